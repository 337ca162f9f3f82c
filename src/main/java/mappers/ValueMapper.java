package mappers;

import android.content.Context;
import android.os.Bundle;

import java.util.function.Function;

/**
 * Values read by the settings screen: 19 whether a saved state showed Photo Assist, 20 the
 * application context, 21 the preference key to highlight.
 */
public class ValueMapper implements Function<Object, Object> {
    private final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 19:
                return ((Bundle) o).getBoolean("PHOTO_ASSIT_SETINGS", false);
            case 20:
                return ((Context) o).getApplicationContext();
            case 21:
                return ((Bundle) o).getString("highlightKey");
            default:
                return o;
        }
    }
}
