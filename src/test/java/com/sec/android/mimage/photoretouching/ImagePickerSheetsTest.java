/*
 * Drives the gallery picker and the camera fragment inside a real activity under Robolectric. Each
 * is hosted as a child of SheetParent, which records the callbacks it sends. Before each test,
 * phone() empties the camera library's save folder, points the media.dir property at it, and
 * registers the MediaProvider, free storage and permissions, so photos written by photo() can show
 * up in the sheets; restore() puts the property back afterwards. Loading that happens in the
 * background is awaited by until(), which pumps the main looper until a condition holds, or by
 * settle(), which pumps for a fixed time. path() turns a returned content uri back into its file
 * so assertions compare real paths.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;
import com.samsung.android.sdk.rclcamera.RclCameraFragment;
import com.samsung.android.sdk.rclcamera.util.ProviderUtil;
import com.sec.android.gallery3d.rcl.provider.cache.ThumbnailCache;
import com.sec.android.gallery3d.rcl.provider.view.GalleryPickerFragment;
import com.sec.android.seccamera.SecCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The image picker's two sheets as its attach sheet holds them: the gallery sheet returns the
 * phone's photos picked there, the camera sheet a photo taken there. Both report to their parent
 * fragment, as they do to the attach sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerSheetsTest {
    /**
     * View id of the FrameLayout that SheetParent creates, which each sheet is added into;
     * CONTAINER + 1 is the id of the activity's root, which the parent goes into.
     */
    private static final int CONTAINER = 0x7e000001;
    /**
     * The media.dir value as it was before phone() changed it, or null if it was unset; restore()
     * puts it back from here.
     */
    private String mediaDirBefore;
    /**
     * Folder the camera library reports for saved images: photo() writes here, and the camera test
     * expects the taken picture here too.
     */
    private File cameraDir;

    /** Stands where the attach sheet stands: the parent both sheets report to. */
    public static class SheetParent extends Fragment implements GalleryPickerFragment.StatusListener, RclCameraFragment.OnCameraListener {
        /**
         * Every uri delivered through onResult, appended in the order the sheet lists them; it
         * stays empty until the sheet reports a result.
         */
        final List<Uri> picked = new ArrayList<>();
        /**
         * Holds only the latest count from onSelectedItemCount, so after several taps it shows the
         * final selection size.
         */
        int selectedCount;
        Uri taken;
        /**
         * -1 means no camera error has been reported; onError overwrites it, and the camera test
         * stops waiting once it reaches 0 or more.
         */
        int error = -1;

        /**
         * Gives the parent a view carrying CONTAINER, so the child transaction in host() has a
         * container to add the sheet into.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout f = new FrameLayout(getActivity());
            f.setId(CONTAINER);
            return f;
        }

        public void onItemSelected(GalleryPickerFragment f, Uri uri) { }
        public void onItemDeselected(GalleryPickerFragment f, Uri uri) { }
        public void onSelectedItemCount(GalleryPickerFragment f, int count) { selectedCount = count; }
        public void onResult(GalleryPickerFragment f, int result, List<Uri> uris) { picked.addAll(uris); }
        public void onGalleryButtonIsClicked(String packageName) { }
        public void onMultiSelectedItemList(ArrayList<Uri> uris) { }
        public void onMultiDeselectedItemList(ArrayList<Uri> uris) { }
        public void onCameraOpened(RclCameraFragment f) { }
        public void onSurfaceTextureAvailable() { }
        public boolean onCaptureAvailable() { return true; }
        public void onError(RclCameraFragment f, int e) { error = e; }
        public void onGalleryButtonClicked(RclCameraFragment f) { }
        public void onPictureTaken(RclCameraFragment f, Uri uri) { taken = uri; }
        public boolean onRecordAvailable() { return false; }
        public void onRecordButtonClicked(RclCameraFragment f) { }
        public void onRecordingFinished(RclCameraFragment f) { }
        public void onRecordingStarted(RclCameraFragment f) { }
        public void onShutterButtonClicked(RclCameraFragment f) { }
        public void onVideoTaken(RclCameraFragment f, Uri uri) { }
        public void onSwitchButtonClicked(RclCameraFragment f) { }
    }

    @Before
    public void phone() {
        // The phone: photos in its camera folder, listed by the media store; free storage.
        // The camera library resolves its folder once, so every test uses the folder it resolved.
        cameraDir = new File(ProviderUtil.getImageSavingDir());
        // The folder must exist for listFiles below and for photo() to write into it; mkdirs
        // returning false for an existing folder is ignored.
        cameraDir.mkdirs();
        File[] left = cameraDir.listFiles(); // what an earlier test left there
        // listFiles returns null when the path is not a readable folder, in which case the loop
        // runs zero times; clearing old files keeps the gallery counts of 2 and 3 exact.
        for (File f : left == null ? new File[0] : left) f.delete();
        mediaDirBefore = System.getProperty("media.dir");
        // Set before the provider is registered on the next line, so the property is already in
        // place when that provider is created.
        System.setProperty("media.dir", cameraDir.getPath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Registers 1,000,000 blocks, with 500,000 free and 500,000 available, for external
        // storage, so any free-space query sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
    }

    @After
    public void restore() {
        // System.setProperty rejects a null value, so an unset property is cleared instead of
        // being restored.
        if (mediaDirBefore == null) System.clearProperty("media.dir");
        else System.setProperty("media.dir", mediaDirBefore);
    }

    /**
     * Writes a 40x30 JPEG of one colour into the camera folder and stamps its modified time; the
     * gallery tests give each photo a different time so the newest-first order they assert is
     * fixed, e.g. b.jpg at 2,000,000 ms comes before a.jpg at 1,000,000 ms.
     */
    private File photo(String name, int color, long modified) throws Exception {
        File f = new File(cameraDir, name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Stamped after the stream closes, since writing the file would set its modified time to
        // the moment of writing.
        f.setLastModified(modified);
        return f;
    }

    /**
     * Builds a fresh activity whose content is a FrameLayout with id CONTAINER + 1, adds a
     * SheetParent there, then adds the sheet through the parent's child fragment manager, which
     * makes the parent the sheet's parent fragment.
     */
    private SheetParent host(Fragment sheet) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        root.setId(CONTAINER + 1);
        a.setContentView(root);
        SheetParent parent = new SheetParent();
        a.getFragmentManager().beginTransaction().add(CONTAINER + 1, parent).commitNow();
        // Depends on the previous commitNow having created the parent's view, because CONTAINER
        // exists only in that view; commitNow also means the sheet's view exists when host
        // returns.
        parent.getChildFragmentManager().beginTransaction().add(CONTAINER, sheet).commitNow();
        return parent;
    }

    /**
     * Pumps the main looper and sleeps 20 ms, up to 250 rounds (about 5 s), stopping as soon as
     * done is true; it does not fail on timeout but leaves that to the caller's assertions. The
     * final idle runs tasks posted after the last check.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fixed 15 rounds of idle plus 20 ms sleep (about 300 ms) with no condition, used where
     * there is nothing to poll.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Queries the _data column of the row the uri names and returns it as a file path; the query
     * is expected to return a row, because the result of moveToFirst is not checked.
     */
    private static String path(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Depth-first search that checks v itself first, then its children in index order, returning
     * the first instance of type found, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Job: the gallery sheet lists the phone's photos, newest first, and returns the one tapped. */
    @Test
    public void gallerySheetReturnsThePhotoTapped() throws Exception {
        photo("a.jpg", Color.RED, 1_000_000L);
        File newest = photo("b.jpg", Color.BLUE, 2_000_000L);
        GalleryPickerFragment sheet = new GalleryPickerFragment();
        sheet.initialize(GalleryPickerFragment.MEDIA_TYPE_IMAGE, GalleryPickerFragment.PICK_MODE_SINGLE);
        SheetParent parent = host(sheet);
        GridView grid = find(sheet.getView(), GridView.class);
        // Both photos must reach the adapter within about 5 s; the assert on the next line reports
        // it if they did not.
        until(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());

        // Position 0 holds the newest photo, b.jpg, under newest-first order; the clicked view is
        // passed as null because the click is dispatched by position and id.
        grid.performItemClick(null, 0, grid.getItemIdAtPosition(0));

        assertEquals(1, parent.picked.size());
        // The returned uri is resolved through the media store so that file paths are compared,
        // not uris.
        assertEquals(newest.getAbsolutePath(), path(parent.picked.get(0)));
    }

    /** In multi-pick mode a tap past the maximum is refused; done returns the picks in tap order. */
    @Test
    public void multiPickStopsAtTheMaximumAndReturnsOnDone() throws Exception {
        File first = photo("a.jpg", Color.RED, 3_000_000L);
        File second = photo("b.jpg", Color.GREEN, 2_000_000L);
        photo("c.jpg", Color.BLUE, 1_000_000L);
        GalleryPickerFragment sheet = new GalleryPickerFragment();
        sheet.initialize(GalleryPickerFragment.MEDIA_TYPE_IMAGE, GalleryPickerFragment.PICK_MODE_MULTIPLE);
        sheet.setMaxPickCount(2);
        SheetParent parent = host(sheet);
        GridView grid = find(sheet.getView(), GridView.class);
        until(() -> grid.getAdapter().getCount() == 3);

        // Taps a.jpg, b.jpg and c.jpg in that order; with a maximum of 2 the third tap must be
        // refused, and nothing may be returned before done is pressed.
        for (int i = 0; i < 3; i++) grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
        assertEquals(2, parent.selectedCount);
        assertTrue(parent.picked.isEmpty());

        sheet.getView().findViewById(com.sec.android.gallery3d.rcl.provider.R.id.pick_done).performClick();

        // Expects a.jpg then b.jpg, the tap order, which here is also newest first (3,000,000 ms,
        // then 2,000,000 ms).
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()),
                Arrays.asList(path(parent.picked.get(0)), path(parent.picked.get(1))));
    }

    /** Job: a photo taken in the camera sheet is saved to the camera folder and returned. */
    @Test
    public void cameraSheetReturnsAPhotoTaken() throws Exception {
        // Registers one back-facing camera under id 0 in the shadow, so the sheet has a device to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        RclCameraFragment sheet = new RclCameraFragment(context);
        sheet.initialize(false, Camera.CameraInfo.CAMERA_FACING_BACK, 202);
        SheetParent parent = host(sheet);

        // The device: the preview surface comes up and the sensor gives a frame.
        TextureView preview = find(sheet.getView(), TextureView.class);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        // Gives the camera opening work time to run before its camera object is read.
        settle();
        // Reads the listener's private mCamera field by reflection to reach the SecCamera it
        // opened, so that the shadow of the underlying Camera can deliver a preview frame.
        Field engineCamera = preview.getSurfaceTextureListener().getClass().getDeclaredField("mCamera");
        engineCamera.setAccessible(true);
        // One 4:2:0 YUV frame for 320x240 holds 76,800 luma bytes plus half as many chroma bytes,
        // 115,200 bytes in all; every byte is set to 128.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(((SecCamera) engineCamera.get(preview.getSurfaceTextureListener())).getCamera()).invokePreviewCallback(frame);
        settle();

        sheet.takePicture();
        // Stops on either a picture or an error, so a failure ends the wait early instead of
        // running the full 5 s.
        until(() -> parent.taken != null || parent.error >= 0);

        // The error code goes in the failure message, so a failed capture shows which error was
        // reported.
        assertNotNull("error " + parent.error, parent.taken);
        File saved = new File(path(parent.taken));
        assertEquals(cameraDir.getAbsolutePath(), saved.getParentFile().getAbsolutePath());
        assertTrue(saved.length() > 0);
    }

    /** A thumbnail the gallery sheet shows stays drawable when it is put again under its key or evicted. */
    @Test
    public void shownThumbnailIsNotRecycledWhenPutAgainOrEvicted() {
        // Clears the cache first, so this test starts with no entries.
        ThumbnailCache.clear();
        ThumbnailCache cache = ThumbnailCache.getCache(RuntimeEnvironment.getApplication());
        Bitmap shown = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The same bitmap is put twice under the same key, so the value being replaced is the very
        // bitmap that is now stored.
        cache.put("/a.jpg", 1L, 1, shown);
        cache.put("/a.jpg", 1L, 1, shown);
        // Advances the main looper by one second, so any recycling the cache posts there has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown.isRecycled());
        // Trimming to size 0 evicts every entry, shown included.
        cache.trimToSize(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown.isRecycled());
    }
}
