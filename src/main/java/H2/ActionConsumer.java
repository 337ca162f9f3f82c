package H2;

import android.animation.Animator;

import java.util.function.Consumer;

/** Kind 2: a running expand or collapse animation of the vertical seek bar is cancelled. */
public final class ActionConsumer implements Consumer<Animator> {
    private final int kind;

    public ActionConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Animator animator) {
        if (kind == 2) {
            animator.cancel();
        }
    }
}
