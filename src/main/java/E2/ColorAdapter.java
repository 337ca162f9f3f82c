package E2;

import android.app.Activity;

import palette.ColorTabAdapter;

/** The highlighter's pages: the palette's colours lightened halfway to white, so marks stay see-through. */
public final class ColorAdapter extends ColorTabAdapter {
    public ColorAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getColor(int index) {
        int c = super.getColor(index);
        int r = ((c >> 16) & 0xff) + (255 - ((c >> 16) & 0xff)) / 2;
        int g = ((c >> 8) & 0xff) + (255 - ((c >> 8) & 0xff)) / 2;
        int b = (c & 0xff) + (255 - (c & 0xff)) / 2;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
