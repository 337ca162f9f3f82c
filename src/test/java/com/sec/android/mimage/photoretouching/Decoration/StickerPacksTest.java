/*
 * Tests the sticker pack manager screen and the broadcast receiver that tracks installed and
 * removed packs, all under Robolectric. Packs are seeded into the sticker categories provider
 * through DecorationMenuLayoutManagerDbHelper.getInsertCV, and the manager is started through
 * StartCommand by its class name. The tests drive it by tapping ids, views and dialog buttons,
 * then read the provider again through packOrder. Receiver tests send the process-complete
 * broadcast and idle the main looper so the receiver has run before the red-dot preferences are
 * read. A last test counts how often a ResourceDispatcher task loads when its first result is
 * null.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;

import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;
import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.AbstractResourceDispatcherTask;
import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.ResourceDispatcher;
import com.sec.android.mimage.photoretouching.Decoration.stickermanager.StickerItemTouchHelperAdapter;
import com.sec.android.mimage.photoretouching.Decoration.stickermanager.StickerItemTouchHelperCallback;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sticker packs: the manager screen that lists and reorders them, and the receiver that marks new ones. */
@RunWith(RobolectricTestRunner.class)
public class StickerPacksTest {
    /**
     * Preloaded pack titles in their stored order. The first, Recent, is absent from the order the
     * first test expects from packOrder, which skips rows whose initial_order is 0.
     */
    private static final String[] TITLES = {"Recent", "Date stamps and shapes", "Decorations", "Stamps"};

    /** The tray's preloaded packs, stored as the decoration tray stores them on its first start. */
    private static void preloadPacks() {
        Application app = RuntimeEnvironment.getApplication();
        DecorationMenuLayoutManagerDbHelper db = new DecorationMenuLayoutManagerDbHelper(app);
        // Each pack gets its index as the first constructor value and the app's package plus that
        // index as its package name. Its rearrange order also equals the index, so the stored
        // order follows TITLES.
        for (int i = 0; i < TITLES.length; i++) {
            DecorationTabInfo info = new DecorationTabInfo(i, app.getPackageName() + "." + i, TITLES[i], null,
                    String.valueOf(i), "sticker_menu_recent", null, false, null, null, "Preload", "0");
            info.setReArrangeOrder(i);
            app.getContentResolver().insert(DBColumns.StickerCategoriesTableColumns.CONTENT_URI, db.getInsertCV(info));
        }
    }

    /**
     * Reads pack titles sorted by ascending re_arranged_order and skips rows whose initial_order
     * is 0. Try-with-resources closes the cursor even when the query's loop throws.
     */
    private static List<String> packOrder() {
        List<String> order = new ArrayList<>();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = resolver.query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI, new String[]{"package_title"},
                "initial_order != 0", null, "re_arranged_order ASC")) {
            while (c.moveToNext()) order.add(c.getString(0));
        }
        return order;
    }

    /** Job: the manager, started by its action, lists the packs; a pack dragged up keeps its place once the screen is left. */
    @Test
    public void managerListsThePacksAndKeepsANewOrder() throws Exception {
        preloadPacks();
        StartCommand run = new StartCommand();
        Activity manager = run.start(StartCommand.intent(
                "com.sec.android.mimage.photoretouching.Decoration.stickermanager.StickerManagerActivity", "", null, ""));
        List<String> texts = run.texts();
        // indexOf returns -1 for a missing title. The last clause makes sure the first title is
        // listed at all, and the chain fixes the relative order of the three; on failure the
        // message prints all visible texts.
        assertTrue(texts.toString(), texts.indexOf("Date stamps and shapes") < texts.indexOf("Decorations")
                && texts.indexOf("Decorations") < texts.indexOf("Stamps") && texts.indexOf("Date stamps and shapes") >= 0);

        // The title stands beside the back arrow, not under it.
        android.view.View back = manager.findViewById(R.id.return_layout_edit_mode), title = manager.findViewById(R.id.action_bar_select_sticker_text_id);
        // The back arrow must be shown, and the title's left edge must be at or right of the
        // arrow's right edge.
        assertTrue(back.isShown() && title.getLeft() >= back.getRight());

        RecyclerView list = manager.findViewById(R.id.recycler_view_id);
        // The touch helper callback is built on the list's own adapter. Calling onMove with the
        // holders at positions 1 and 0 swaps the first two rows as a drag would, without a
        // gesture.
        StickerItemTouchHelperCallback drag = new StickerItemTouchHelperCallback((StickerItemTouchHelperAdapter) list.getAdapter());
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        // Leaving through the back arrow must finish the screen and store the new order.
        assertTrue(run.tap("return_layout_edit_mode"));

        assertTrue(manager.isFinishing());
        // After the move of position 1 above position 0, Decorations comes first and Stamps keeps
        // its place.
        assertEquals(Arrays.asList("Decorations", "Date stamps and shapes", "Stamps"), packOrder());
    }

    /** A downloaded pack's deletion, confirmed while the sticker store is not connected, leaves the manager running. */
    @Test
    public void deletingAPackWithoutTheStickerStoreKeepsTheManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only this one pack is stored, so it is the row at adapter position 0 below.
        DecorationTabInfo cats = new DecorationTabInfo(1, "pack.cats", "Cats", null, "1", null, null, true, null, null, "TypeC", "1");
        app.getContentResolver().insert(DBColumns.StickerCategoriesTableColumns.CONTENT_URI, new DecorationMenuLayoutManagerDbHelper(app).getInsertCV(cats));
        StartCommand run = new StartCommand();
        Activity manager = run.start(StartCommand.intent(
                "com.sec.android.mimage.photoretouching.Decoration.stickermanager.StickerManagerActivity", "", null, ""));
        RecyclerView list = manager.findViewById(R.id.recycler_view_id);
        // The row's checkbox selects the pack, the delete layout asks for confirmation, and the
        // latest dialog's positive button confirms it.
        assertTrue(run.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox_list_id)));
        assertTrue(run.tap("delete_sticker_layout"));
        assertTrue(run.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)));
        // After the confirmed deletion, the manager must stay open and the pack's title must still
        // be listed.
        assertFalse(manager.isFinishing());
        assertTrue(run.texts().contains("Cats"));
    }

    /** The sticker tray's receiver takes a finished-process broadcast that names no sticker type without a crash. */
    @Test
    public void trayReceiverTakesABroadcastWithoutAType() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the tray's receiver on a manager built with a null second argument. The
        // broadcast carries only a process number, with no type, package or version. Idling the
        // looper delivers it, and the test passes if nothing throws.
        new DecorationMenuLayoutManager(app, null).initStickerPackageBroadcastReceiver();
        app.sendBroadcast(new Intent("samsung.stickercenter.intent.PROCESS_COMPLETE").putExtra("extra_process_no", 2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a process-complete broadcast for one TypeC pack and idles the main looper so the
     * receiver has handled it before the caller asserts. In the red-dot test, process 1 marks a
     * pack and process 2 unmarks it.
     */
    private static void packageBroadcast(int process, String pkg, String version) {
        Intent done = new Intent("samsung.stickercenter.intent.PROCESS_COMPLETE")
                .putExtra("extra_process_no", process).putExtra("extra_type", "TypeC")
                .putExtra("extra_package_name", pkg).putExtra("extra_version_name", version);
        RuntimeEnvironment.getApplication().sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job: a pack installed from the sticker store is marked new (red dot) until it is removed again. */
    @Test
    public void receiverMarksNewPacksUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs a gallery package with a version code in the shadow package manager. The last
        // part of the red-dot test expects the receiver to address a broadcast to it.
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.sec.android.gallery3d";
        gallery.setLongVersionCode(540200002L);
        shadowOf(app.getPackageManager()).installPackage(gallery);
        SharedPreferences dot = app.getSharedPreferences("sticker_red_dot_pref", 0);

        packageBroadcast(1, "pack.cats", "1.0");
        packageBroadcast(1, "pack.dogs", "1.0");
        assertTrue(dot.getBoolean("show_red_dot", false));
        // Marked packages are kept as one string, each name followed by a slash, in the order they
        // arrived.
        assertEquals("pack.cats/pack.dogs/", dot.getString("show_red_dot_packages", ""));

        packageBroadcast(2, "pack.cats", "1.0");
        assertTrue(dot.getBoolean("show_red_dot", false));
        packageBroadcast(2, "pack.dogs", "1.0");
        // The flag stays on while any package remains and goes off with the last one, which also
        // leaves the list as an empty string.
        assertFalse(dot.getBoolean("show_red_dot", true));
        assertEquals("", dot.getString("show_red_dot_packages", "?"));

        // A pack whose name ends with a removed one's stays marked whole.
        packageBroadcast(1, "wild.pack.cats", "1.0");
        packageBroadcast(1, "pack.cats", "1.0");
        packageBroadcast(2, "pack.cats", "1.0");
        // Removing pack.cats must strip only its exact entry, so wild.pack.cats/ remains as the
        // whole value.
        assertEquals("wild.pack.cats/", dot.getString("show_red_dot_packages", ""));
        // Clears the list again so the next part starts with no marks.
        packageBroadcast(2, "wild.pack.cats", "1.0");

        // While an editor shows its sticker tray, a new pack is not marked and the gallery is told.
        dot.edit().putInt("is_in_spe_sticker_state", 1).commit();
        // The tray-state preference was written with commit, which writes synchronously, so the
        // receiver sees it when this broadcast arrives.
        packageBroadcast(1, "pack.birds", "1.0");
        assertFalse(dot.getBoolean("show_red_dot", true));
        assertEquals("", dot.getString("show_red_dot_packages", "?"));
        // The most recent broadcast the application sent is taken as the receiver's reply, and it
        // must be addressed to the gallery package.
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.sec.android.gallery3d", told.getPackage());
    }

    /** A pack icon whose load came back empty is loaded again when its row binds it again. */
    @Test
    public void dispatcherLoadsAnIconAgainAfterAnEmptyLoad() throws Exception {
        // A one-element array lets the local class count calls, since a captured local must be
        // effectively final.
        final int[] loads = {0};
        class Icon extends AbstractResourceDispatcherTask<String> {
            Icon() { super("pack.cats"); }
            public void onPreDispatch() {}
            /**
             * The first load returns null, the empty result, and every later load returns the icon
             * text.
             */
            public Object onDispatch() { return loads[0]++ == 0 ? null : "icon"; }
            public void onPostDispatch(Object value, boolean fromCache) {}
            public void onDestroy() {}
        }
        ResourceDispatcher dispatcher = new ResourceDispatcher();
        android.view.View row = new android.view.View(RuntimeEnvironment.getApplication());
        // Both tasks bind the same row view. Waiting on each future and idling the looper in
        // between lets the first, empty result settle. The count of 2 shows that the second bind
        // loaded again instead of reusing the empty result.
        dispatcher.dispatch(row, new Icon()).getFuture().get();
        shadowOf(Looper.getMainLooper()).idle();
        dispatcher.dispatch(row, new Icon()).getFuture().get();
        assertEquals(2, loads[0]);
    }
}
