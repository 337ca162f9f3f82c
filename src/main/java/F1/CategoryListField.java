package F1;

import android.net.Uri;

import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;

/** The sticker category table of the decoration provider. */
public final class CategoryListField {
    public static final Uri CONTENT_URI = DBColumns.StickerCategoriesTableColumns.CONTENT_URI;

    private CategoryListField() {
    }
}
