package tools;

import java.util.function.Consumer;

import ui.EffectPanel;

/** Kind 16: the effect panel lets go of its previews when the editor closes. */
public final class ToolAction implements Consumer<EffectPanel> {
    private final int kind;

    public ToolAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(EffectPanel panel) {
        if (kind == 16) {
            panel.release();
        }
    }
}
