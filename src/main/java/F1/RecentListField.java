package F1;

import android.net.Uri;

import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;

/** The recently used stickers table of the decoration provider. */
public final class RecentListField {
    public static final Uri CONTENT_URI = DBColumns.StickerRecentTableColumns.CONTENT_URI;

    private RecentListField() {
    }
}
