package G2;

import android.graphics.RectF;

/** The area a morphing stroke may be drawn in. */
public interface MorphBoundsProvider {
    RectF getMorphBounds();
}
