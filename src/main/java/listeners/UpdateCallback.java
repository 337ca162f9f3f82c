/*
 * One consumer per answer kind lets each answer be passed as its own callback while all share one
 * listener; the kind fixed at construction picks which listener method gets the event.
 */
package listeners;

import java.util.function.Consumer;

import update.ChangeEvent;
import update.StateChangeListener;

/** Passes one kind of update-check answer to the screen: 0 available, 1 not necessary, 2 failed, 3 no such app, 4 download url. */
public class UpdateCallback implements Consumer<ChangeEvent> {
    private final StateChangeListener listener;
    private final int kind;

    public UpdateCallback(StateChangeListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void accept(ChangeEvent event) {
        switch (kind) {
            case 0:
                listener.onUpdateAvailable(event);
                break;
            case 1:
                listener.onUpdateNotNecessary(event);
                break;
            case 2:
                listener.onUpdateCheckFail(event);
                break;
            case 3:
                listener.onNoMatchingApplication(event);
                break;
            // Every kind above 3, not only 4, goes to the download-url method.
            default:
                listener.onGetDownloadUrlSuccess(event);
        }
    }
}
