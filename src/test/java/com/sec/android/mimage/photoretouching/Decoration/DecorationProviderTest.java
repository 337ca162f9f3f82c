/*
 * Exercises two sticker content providers through insert and query. The first test goes through
 * the application's ContentResolver, so it depends on the provider being registered in the
 * manifest. It inserts two recent stickers with use counts 1 and 5 and expects a count-descending
 * query to return star first. The second test builds the newer editor's DecorationProvider
 * directly with Robolectric and inserts into its recent-sticker table. It then keeps one query's
 * cursor open across a further insert.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecorationProviderTest {
    /** Recent stickers are kept in the provider that the manifest registers and read back, most used first. */
    @Test
    public void recentStickersAreKeptAndReadBack() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each row holds package, resource name and times used. An insert must return a non-null
        // uri for the row to count as stored.
        for (String[] s : new String[][]{{"heart", "1"}, {"star", "5"}}) {
            ContentValues v = new ContentValues();
            v.put(DBColumns.StickerRecentTableColumns.ITEM_PACKAGE_NAME, "pack");
            v.put(DBColumns.StickerRecentTableColumns.ITEM_RES_NAME, s[0]);
            v.put(DBColumns.StickerRecentTableColumns.ITEM_NO_OF_TIMES_USED, Integer.parseInt(s[1]));
            assertTrue(resolver.insert(DBColumns.StickerRecentTableColumns.CONTENT_URI, v) != null);
        }
        try (Cursor c = resolver.query(DBColumns.StickerRecentTableColumns.CONTENT_URI, null, null, null,
                DBColumns.StickerRecentTableColumns.ITEM_NO_OF_TIMES_USED + " DESC")) {
            // Exactly two rows come back, since the table starts empty in each test and both
            // inserts are kept as separate rows.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // With the DESC sort order, star (used 5 times) comes before heart (used once).
            assertEquals("star", c.getString(c.getColumnIndexOrThrow(DBColumns.StickerRecentTableColumns.ITEM_RES_NAME)));
        }
    }

    /** The newest editor's provider: a cursor of one call still reads after another call's insert has finished. */
    @Test
    public void speProviderCursorOutlivesAnotherCall() {
        com.sec.android.mimage.photoretouching.spe.controller.states.decoration.db.DecorationProvider provider = Robolectric.buildContentProvider(
                com.sec.android.mimage.photoretouching.spe.controller.states.decoration.db.DecorationProvider.class).create().get();
        Uri recent = Uri.parse("content://com.sec.android.mimage.photoretouching.decoration/pe_recent_sticker");
        ContentValues v = new ContentValues();
        v.put("item_res_name", "heart");
        provider.insert(recent, v);
        // The second insert runs while this query's cursor is still open. Moving that cursor
        // afterwards must still work and read the first row's name.
        try (Cursor c = provider.query(recent, null, null, null, null)) {
            provider.insert(recent, v);
            assertTrue(c.moveToFirst());
            assertEquals("heart", c.getString(c.getColumnIndexOrThrow("item_res_name")));
        }
    }
}
