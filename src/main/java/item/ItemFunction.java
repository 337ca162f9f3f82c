package item;

import java.util.function.Function;

import controller.EditorController;

/**
 * Checks on optional editor parts: 16 whether the controller holds unsaved edits, 17 whether the
 * "service" extra is the collage's ("collage_service"), 18 whether any service started the editor.
 */
public final class ItemFunction implements Function<Object, Boolean> {
    private final int kind;

    public ItemFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Boolean apply(Object value) {
        switch (kind) {
            case 16:
                return ((EditorController) value).hasUnsavedEdits();
            case 17:
                return "collage_service".equals(value);
            case 18:
                return value != null && !((String) value).isEmpty();
            default:
                return Boolean.FALSE;
        }
    }
}
