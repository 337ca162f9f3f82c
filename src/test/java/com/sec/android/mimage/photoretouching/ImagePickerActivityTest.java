package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.samsung.android.sdk.rclcamera.util.ProviderUtil;
import com.sec.android.gallery3d.rcl.provider.view.GalleryPickerFragment;
import com.sec.android.seccamera.SecCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayDeque;
import java.util.ArrayList;

/** The image picker as another app starts it (by its component): its attach sheet hands back a photo picked in its gallery sheet or taken in its camera sheet. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    private String mediaDirBefore;
    private File photos;

    @Before
    public void phone() {
        // The phone's camera folder (where the camera library, which resolves it once, saves), as the media store lists it.
        photos = new File(ProviderUtil.getImageSavingDir());
        photos.mkdirs();
        File[] left = photos.listFiles(); // what an earlier test left there
        for (File f : left == null ? new File[0] : left) f.delete();
        mediaDirBefore = System.getProperty("media.dir");
        System.setProperty("media.dir", photos.getPath());
    }

    @After
    public void restore() {
        System.clearProperty("start.pick");
        if (mediaDirBefore == null) System.clearProperty("media.dir");
        else System.setProperty("media.dir", mediaDirBefore);
    }

    private File photo(String name, int color, long modified) throws Exception {
        File f = new File(photos, name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        f.setLastModified(modified);
        return f;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static Cursor row(Uri uri) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        c.moveToFirst();
        return c;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Uri result(Activity picker) throws InterruptedException {
        for (int i = 0; i < 250 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Uri> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals(1, picked.size());
        return picked.get(0);
    }

    /** Job: started by its component, the picker opens on its gallery sheet and returns the photo tapped there. */
    @Test
    public void pickerReturnsThePhotoPickedInItsGallerySheet() throws Exception {
        photo("old.jpg", Color.RED, 1_000_000L);
        File newest = photo("new.jpg", Color.BLUE, 2_000_000L);
        StartCommand run = new StartCommand();
        Activity picker = run.start(StartCommand.intent("", ".ImagePickerActivity", null, ""));
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 100 && grid.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, grid.getItemIdAtPosition(0));

        try (Cursor c = row(result(picker))) {
            assertEquals(newest.getAbsolutePath(), c.getString(0));
        }
    }

    /** Job: the gallery sheet's GALLERY button opens the phone's gallery app, and the photo picked there is returned. */
    @Test
    public void pickerReturnsThePhotoPickedInTheGalleryApp() throws Exception {
        File chosen = photo("chosen.jpg", Color.GREEN, 1_000_000L);
        StartCommand run = new StartCommand();
        Activity picker = run.start(StartCommand.intent("", ".ImagePickerActivity", null, ""));
        System.setProperty("start.pick", chosen.getPath()); // the photo picked in the gallery
        assertTrue(run.tap("gallery_button"));

        android.content.Intent gallery = run.sent.get(run.sent.size() - 1);
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        assertEquals(StartCommand.mediaRow(chosen), result(picker));
    }

    /** Job: on its camera sheet the picker takes a photo, saves it and returns it. */
    @Test
    public void pickerReturnsAPhotoTakenInItsCameraSheet() throws Exception {
        StartCommand run = new StartCommand();
        Activity picker = run.start(StartCommand.intent("", ".ImagePickerActivity", null, ""));
        assertTrue(run.tap("Camera"));

        // The device: the preview surface comes up and the sensor gives a frame.
        TextureView preview = find(picker.getWindow().getDecorView(), TextureView.class);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        settle();
        Field engineCamera = preview.getSurfaceTextureListener().getClass().getDeclaredField("mCamera");
        engineCamera.setAccessible(true);
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(((SecCamera) engineCamera.get(preview.getSurfaceTextureListener())).getCamera()).invokePreviewCallback(frame);
        settle();

        assertTrue(run.tap("capture_button"));

        try (Cursor c = row(result(picker))) {
            File taken = new File(c.getString(0));
            assertTrue(taken.getPath(), taken.length() > 0);
        }
    }

    /** Closed at once (a quick pick or back press) in its caller's process, the picker ends without unbinding the service it had not bound yet, which the platform refuses. */
    @Test
    public void pickerClosedAtOnceEndsCleanly() throws Exception {
        new StartCommand().phone();
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        android.content.Intent intent = StartCommand.intent("", ".ImagePickerActivity", null, "").putExtra("parent_pid", android.os.Process.myPid());
        org.robolectric.android.controller.ActivityController<ImagePickerActivity> picker = org.robolectric.Robolectric.buildActivity(ImagePickerActivity.class, intent).create().start().resume();
        picker.get().finish(); // within the 250 ms before its bind
        picker.pause().stop().destroy();
        assertTrue(picker.get().isDestroyed());
    }

    /** The gallery sheet given a new max height takes it at the next layout. */
    @Test
    public void gallerySheetTakesANewMaxHeight() throws Exception {
        Activity picker = new StartCommand().start(StartCommand.intent("", ".ImagePickerActivity", null, ""));
        settle();
        ArrayDeque<Fragment> fragments = new ArrayDeque<>(picker.getFragmentManager().getFragments());
        while (!(fragments.peek() instanceof GalleryPickerFragment)) fragments.addAll(fragments.poll().getChildFragmentManager().getFragments());
        GalleryPickerFragment sheet = (GalleryPickerFragment) fragments.peek();
        View container = (View) sheet.getView().getParent();
        assertEquals(300, container.getHeight());

        sheet.setMaxHeight(200);
        container.requestLayout();
        settle();

        assertEquals(200, container.getHeight());
    }
}
