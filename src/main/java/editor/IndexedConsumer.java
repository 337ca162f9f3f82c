package editor;

import java.util.function.Consumer;

import modelist.AnimationListener;

/** Kind 8: tells the carousel's centre listener that an item is centred. */
public final class IndexedConsumer implements Consumer<AnimationListener> {
    private final int kind;

    public IndexedConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(AnimationListener listener) {
        if (kind == 8) {
            listener.onItemCentered();
        }
    }
}
