package action;

import java.util.function.Consumer;

import controller.EditorController;
import device.MediaObserver;
import update.Subscription;

/**
 * Actions run on optional editor parts: 17 shows a view (the generative-edit settings notice), 18 stops the media observer, 19 ends an update
 * subscription, 20 lays the controller's views out again for a new layout direction, 21 closes the settings screen (its
 * page is hidden by policy), 23 ends an update subscription of the settings page.
 */
public final class ActionConsumer implements Consumer<Object> {
    private final int kind;

    public ActionConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object target) {
        switch (kind) {
            case 17:
                ((android.view.View) target).setVisibility(android.view.View.VISIBLE);
                break;
            case 18:
                ((MediaObserver) target).stop();
                break;
            case 19:
            case 23:
                ((Subscription) target).cancel();
                break;
            case 20:
                ((EditorController) target).onLayoutDirectionChanged();
                break;
            case 21:
                ((android.app.Activity) target).finish();
                break;
            default:
                break;
        }
    }
}
