package com.sec.android.mimage.photoretouching;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (see README): starts the program in its host, Robolectric, by the intent the
 * platform would send, taps through it, saves a PNG of the window after each step under
 * target/screens/ and prints what the screen shows. Run by start.sh with -Dstart.* properties;
 * the tests use the same steps through {@link #start} and {@link #tap}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents that the program started, in order (those no Activity here takes included). */
    public final List<Intent> sent = new ArrayList<>();
    private Map<String, Long> filesBefore = new HashMap<>();
    private int step;

    @Test
    public void run() throws Exception {
        // A phone's screen (Robolectric's default is a small 320x470 dp one).
        RuntimeEnvironment.setQualifiers(PHONE);
        // --device NAME: the phone's Build.DEVICE, for features the code offers by device name.
        String device = System.getProperty("start.device", "");
        if (!device.isEmpty()) org.robolectric.shadows.ShadowBuild.setDevice(device);
        for (String named : (System.getProperty("start.photo", "") + "," + System.getProperty("start.extras", "")).split("[,;=\\[\\]]")) {
            File file = new File(named.trim().replaceFirst("^file://", "")).getAbsoluteFile();
            if (named.contains("/") && file.getParentFile() != null && file.getParentFile().isDirectory()) beside.add(file);
        }
        String service = System.getProperty("start.service", "");
        if (!service.isEmpty()) {
            startService(service, System.getProperty("start.extras", ""), System.getProperty("start.message", ""));
            return;
        }
        storeServer();
        // Without --media the phone's photos are its camera folder, where the camera sheet saves (the media store lists one folder).
        if (System.getProperty("media.dir") == null) System.setProperty("media.dir", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath());
        String photo = System.getProperty("start.photo", "");
        Intent intent = intent(System.getProperty("start.action", ""), System.getProperty("start.component", ""),
                photo.isEmpty() ? null : new File(photo), System.getProperty("start.extras", ""));
        shareApps();
        start(intent);
        report("start");
        for (String t : System.getProperty("start.taps", "").split(",")) {
            if (t.isBlank()) continue;
            boolean done = step(t.trim());
            String label = t.trim().matches("(drag|seek|type|key):.*") ? t.trim() : "tap " + t.trim();
            report(done ? label : label + " (" + refused + ")");
        }
    }

    /** Why the last step was not done. */
    private String refused = "not found";

    /**
     * A step of --taps: drag:VIEW:x/y;x/y;... moves a finger through points given as fractions of the
     * view (hold: it rests there as long as a long press), drag:VIEW:TARGET holds VIEW and drags it onto
     * TARGET, seek:VIEW:F drags a seek bar's thumb to fraction F of its range (seek:F the seek bar on the
     * screen), type:FIELD:text types into a field (type:text the focused one), key:NAME presses a key
     * (key:ENTER); anything else is a tap.
     */
    public boolean step(String what) throws Exception {
        refused = "not found";
        String[] parts = what.split(":", 3);
        if (parts.length < 2 || !parts[0].matches("drag|seek|type|key")) return tap(what);
        if (parts[0].equals("key")) {
            // A key of the keyboard (key:ENTER), to the window on top, which hands it to its focused view.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + parts[1].toUpperCase());
            Dialog dialog = ShadowDialog.getLatestDialog();
            android.view.Window.Callback to = dialog != null && dialog.isShowing() ? dialog : top();
            to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            follow();
            return code != KeyEvent.KEYCODE_UNKNOWN;
        }
        String name = parts.length == 3 ? parts[1] : "", rest = parts[parts.length - 1];
        View v = name.isEmpty() ? null : find(name);
        if (!name.isEmpty() && v == null) return false;
        if (parts[0].equals("type")) return type(v, rest);
        if (parts[0].equals("seek")) {
            View bar = v instanceof android.widget.AbsSeekBar ? v : of(android.widget.AbsSeekBar.class, v != null ? v : screenRoot());
            if (bar == null && v == null) bar = of(android.widget.AbsSeekBar.class, top().getWindow().getDecorView());
            if (bar == null) return false;
            android.widget.AbsSeekBar seek = (android.widget.AbsSeekBar) bar;
            float track = seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight(), range = Math.max(1, seek.getMax() - seek.getMin());
            float from = seek.getPaddingLeft() + track * (seek.getProgress() - seek.getMin()) / range;
            return drag(seek, new float[][] {{from, seek.getHeight() / 2f}, {seek.getPaddingLeft() + track * Float.parseFloat(rest), seek.getHeight() / 2f}});
        }
        if (v == null) v = screenRoot();
        View target = rest.contains("/") ? null : find(rest);
        if (target != null) {
            // An item held (a long press picks it up) and dragged onto another.
            int[] a = new int[2], b = new int[2];
            v.getLocationInWindow(a);
            target.getLocationInWindow(b);
            return drag(v, new float[][] {{v.getWidth() / 2f, v.getHeight() / 2f}, null,
                    {b[0] - a[0] + target.getWidth() / 2f, b[1] - a[1] + target.getHeight() / 2f}});
        }
        List<float[]> points = new ArrayList<>();
        for (String p : rest.split(";")) {
            String[] xy = p.trim().split("/");
            points.add(p.trim().equals("hold") ? null : new float[] {Float.parseFloat(xy[0]) * v.getWidth(), Float.parseFloat(xy[1]) * v.getHeight()});
        }
        return drag(v, points.toArray(new float[0][]));
    }

    /** The root of the window the user sees on top: the dialog showing, else the top Activity's. */
    private View screenRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T of(Class<T> type, View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = of(type, ((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A finger put down on the view at the first point (view pixels) and moved through the others, as the
     * window delivers it: events go to the window's root, a MOVE each 16 ms (of the program's clock and
     * the wall clock) over at most 12 pixels; a null point rests the finger there for a long press.
     */
    public boolean drag(View v, float[][] points) throws Exception {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!v.isShown()) {
            refused = "not shown";
            return false;
        }
        long down = SystemClock.uptimeMillis();
        float[] last = points[0];
        finger(root, down, MotionEvent.ACTION_DOWN, at[0] + last[0], at[1] + last[1]);
        for (int i = 1; i < points.length; i++) {
            if (points[i] == null) {
                for (long end = SystemClock.uptimeMillis() + android.view.ViewConfiguration.getLongPressTimeout() + 200; SystemClock.uptimeMillis() < end; ) {
                    pace();
                }
                continue;
            }
            float[] p = points[i];
            int moves = (int) Math.max(1, Math.ceil(Math.hypot(p[0] - last[0], p[1] - last[1]) / 12));
            for (int m = 1; m <= moves; m++) {
                pace();
                finger(root, down, MotionEvent.ACTION_MOVE, at[0] + last[0] + (p[0] - last[0]) * m / moves, at[1] + last[1] + (p[1] - last[1]) * m / moves);
            }
            last = p;
        }
        pace();
        finger(root, down, MotionEvent.ACTION_UP, at[0] + last[0], at[1] + last[1]);
        follow();
        return true;
    }

    /** 16 ms of a finger's move, on the program's clock and the wall clock (which some views time touches by). */
    private static void pace() throws InterruptedException {
        Thread.sleep(16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static void finger(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        // Not recycled: a view may keep the event to replay it later (the crop screen's double-tap wait does).
        root.dispatchTouchEvent(e);
    }

    /** Types text into the field (an EditText in it, else the focused one) through its input connection, as a keyboard does. */
    public boolean type(View field, String text) throws Exception {
        View edit = field == null ? screenRoot().findFocus() : field;
        if (!(edit instanceof android.widget.EditText)) edit = of(android.widget.EditText.class, field == null ? screenRoot() : field);
        if (edit == null && field == null) edit = of(android.widget.EditText.class, top().getWindow().getDecorView());
        if (edit == null) return false;
        if (!edit.isEnabled()) {
            refused = "disabled: the field takes no text";
            return false;
        }
        edit.requestFocus();
        android.view.inputmethod.InputConnection input = edit.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        if (input == null) ((TextView) edit).append(text);
        else input.commitText(text, 1);
        follow();
        return true;
    }

    /** The intent: the launcher tap by default; ACTION_EDIT / ACTION_SEND (or any action) with a photo; a component. */
    public static Intent intent(String action, String component, File photo, String extras) {
        Intent intent = new Intent(action.isEmpty() ? Intent.ACTION_MAIN : (action.contains(".") ? action : "android.intent.action." + action));
        if (action.isEmpty() && component.isEmpty()) intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (!component.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent.setComponent(new ComponentName(pkg, component.startsWith(".") ? pkg + component : component));
        }
        if (photo != null) {
            Uri uri = Uri.fromFile(photo.getAbsoluteFile());
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intent.setDataAndType(uri, "image/*");
            }
        }
        for (String kv : extras.split(",")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            String key = kv.substring(0, eq).trim(), value = kv.substring(eq + 1).trim();
            // key=[a;b] is a list of strings (file paths), or of uris where each is one (file:///…, content://…)
            if (value.startsWith("[") && value.endsWith("]")) {
                List<String> items = List.of(value.substring(1, value.length() - 1).split(";"));
                if (items.stream().allMatch(i -> i.contains("://"))) intent.putParcelableArrayListExtra(key, new ArrayList<>(items.stream().map(Uri::parse).toList()));
                else intent.putStringArrayListExtra(key, new ArrayList<>(items));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    public static final String PHONE = "w360dp-h780dp-xhdpi";

    /** Sets up the phone, resolves the intent as the platform would and starts its Activity. */
    public Activity start(Intent intent) throws Exception {
        phone();
        return launch(intent, null);
    }

    /** The phone: the media store and clipboard stand-ins registered, the gallery and camera apps, and what follows. */
    public void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File media = MediaProvider.folder();
        media.mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The clipboard of copied edits; --clipboard DATA is what the user copied (the edits as JSON).
        Robolectric.setupContentProvider(clipboard.ClipboardProviderStandIn.class, "clipboard");
        String copied = System.getProperty("start.clipboard", "");
        if (!copied.isEmpty()) {
            android.os.Bundle data = new android.os.Bundle();
            data.putString("data", copied);
            app.getContentResolver().call(Uri.parse("content://clipboard"), "save", null, data);
        }
        otherApps();
        // The phone the program expects: storage mounted with free space, a back camera, and the user granting
        // the permissions that the manifest asks for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        if (Camera.getNumberOfCameras() == 0) {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
        }
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
        filesBefore = files(app);
    }

    /** The intent each Activity started for a result was asked with, to hand its result back under. */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent, Intent request) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) intent.addCategory(Intent.CATEGORY_DEFAULT);
            List<ResolveInfo> found = ours(intent);
            if (found.isEmpty()) throw new IllegalStateException("no Activity in the manifest takes " + intent);
            intent.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) throw e;
            // The launcher is not in the build yet: start the first screen of the manifest that is.
            type = null;
            for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                try {
                    type = (Class<? extends Activity>) Class.forName(info.name);
                    break;
                } catch (ClassNotFoundException notBuilt) {
                    // next one
                }
            }
            if (type == null) throw e;
            System.out.println("== " + intent.getComponent().getClassName() + " is not in the build; starting " + type.getName());
            intent = new Intent(app, type);
        }
        // As on a phone, the screen below is paused before the new one starts and stopped once it shows.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.get().isDestroyed()) {
            // One that finished in its onCreate (below) gives way to the screen it started, over the one under it, already paused.
            stack.remove(below);
            below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        } else if (below != null) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // A screen that finished in its own onCreate is destroyed without being started or resumed, and hides nothing.
        if (controller.get().isFinishing()) controller.destroy();
        else {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            if (below != null) below.stop();
        }
        stack.add(controller);
        if (request != null) requests.put(controller.get(), request);
        follow();
        return top();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Starts the Activities that the top one started, and hands results back to the one below a finished one. */
    public void follow() throws Exception {
        // A second of the program's clock, in steps, so that what its own threads post back (a
        // decoded photo) and short delays run before the next step.
        settle(10, 20);
        preview();
        Activity a = top();
        ShadowActivity shadow = shadowOf(a);
        Intent next = shadow.getNextStartedActivity();
        if (next != null) sent.add(next);
        String ours = RuntimeEnvironment.getApplication().getPackageName();
        // Only this program's Activities run here; an intent to another app is only recorded as sent.
        if (next != null && next.getComponent() != null && ours.equals(next.getComponent().getPackageName())
                || next != null && next.getComponent() == null && next.getAction() != null
                && !ours(next).isEmpty()) {
            // Started on a copy: the intent the program sent stays as it was asked, for the result.
            ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult();
            launch(new Intent(next), asked != null && asked.intent == next && asked.requestCode >= 0 ? next : null);
            return;
        }
        ShadowActivity.IntentForResult pick = shadow.peekNextStartedActivityForResult();
        if (pick != null && "android.intent.action.MULTIPLE_PICK".equals(pick.intent.getAction()) && ours(pick.intent).isEmpty()) {
            // The gallery's multiple picker: the user selects the photos of the media folder, which
            // it names by their media store uris (ids in name order, as the media store stand-in).
            shadow.getNextStartedActivityForResult();
            ArrayList<Uri> photos = new ArrayList<>();
            File[] files = MediaProvider.folder().listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp|dng|heic)$"));
            if (files != null) {
                java.util.Arrays.sort(files, java.util.Comparator.comparing(File::getName));
                for (int i = 0; i < files.length && photos.size() < pick.intent.getIntExtra("select_num_key", Integer.MAX_VALUE); i++) {
                    photos.add(android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1));
                }
            }
            Intent selection = new Intent().putExtra("selectedCount", photos.size()).putParcelableArrayListExtra("selectedItems", photos);
            answer(pick.intent, Activity.RESULT_OK, selection);
            follow();
            return;
        }
        String chosen = System.getProperty("start.pick", "");
        if (pick != null && (Intent.ACTION_PICK.equals(asked(pick).getAction()) || Intent.ACTION_GET_CONTENT.equals(asked(pick).getAction()))
                && ours(pick.intent).isEmpty()) {
            // --pick FILE: the gallery's single pick hands back the media store row of FILE (a photo of --media DIR);
            // without it the user backs out of the gallery.
            shadow.getNextStartedActivityForResult();
            answer(pick.intent, chosen.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, chosen.isEmpty() ? null : new Intent().setData(mediaRow(new File(chosen))));
            follow();
            return;
        }
        if (pick != null && takePicture(shadow, pick)) {
            follow();
            return;
        }
        if (a.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            Activity below = top();
            System.out.println("== " + a.getClass().getName() + " finished: " + result(a));
            // As on a phone: the finished screen pauses, the one below gets its result (only a caller that asked for
            // one), restarts and resumes, then the finished one stops and is destroyed; one that finished in its
            // onCreate is destroyed already, and the one below, only paused, resumes.
            boolean shown = !a.isDestroyed();
            if (shown) done.pause();
            Intent request = requests.remove(a);
            if (request != null) shadowOf(below).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            if (shown) stack.get(stack.size() - 1).restart();
            stack.get(stack.size() - 1).resume();
            if (shown) done.stop().destroy();
            follow();
        }
    }

    /**
     * Another app's screen (the gallery, the camera) answers the top one, which was paused and stopped under it and now
     * restarts and resumes: RESULT_OK with what it hands back, or RESULT_CANCELED when the user backed out of it.
     */
    private void answer(Intent asked, int code, Intent result) {
        ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
        under.pause().stop();
        shadowOf(under.get()).receiveResult(asked, code, result);
        under.restart().resume();
    }

    /** The result an Activity set: its code and data (what it hands back, see {@link #handed}). */
    private String result(Activity a) {
        int code = shadowOf(a).getResultCode();
        Intent data = shadowOf(a).getResultIntent();
        return handed("result " + (code == Activity.RESULT_OK ? "OK" : code == Activity.RESULT_CANCELED ? "CANCELED" : String.valueOf(code))
                + (data == null ? "" : ", data " + data.toUri(0) + (data.getExtras() != null ? " " + data.getExtras() : "")));
    }

    /** The media store's row of this photo (as the gallery hands back a picked one), else its file uri. */
    public static Uri mediaRow(File photo) {
        Uri row = Uri.fromFile(photo);
        try (android.database.Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_data"}, null, null, null)) {
            while (rows != null && rows.moveToNext()) {
                if (photo.getAbsolutePath().equals(rows.getString(1))) row = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0));
            }
        }
        return row;
    }

    /** The Activities of this program that take the intent (the phone's gallery and camera are other apps). */
    private static List<ResolveInfo> ours(Intent intent) {
        List<ResolveInfo> found = new ArrayList<>(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0));
        found.removeIf(r -> !RuntimeEnvironment.getApplication().getPackageName().equals(r.activityInfo.packageName));
        return found;
    }

    /** What a started intent asks for: a chooser's intent is the one it offers. */
    private static Intent asked(ShadowActivity.IntentForResult pick) {
        Intent offered = Intent.ACTION_CHOOSER.equals(pick.intent.getAction()) ? pick.intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
        return offered != null ? offered : pick.intent;
    }

    /** The phone's gallery and camera, which the start command answers for, and its contacts: resolvable as other apps' Activities. */
    private static void otherApps() {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName gallery = new ComponentName("gallery", "gallery.Gallery"), camera = new ComponentName("camera", "camera.Camera");
        pm.addActivityIfNotPresent(gallery);
        pm.addActivityIfNotPresent(camera);
        pm.addIntentFilterForActivity(gallery, filter(Intent.ACTION_VIEW, null));
        for (String action : new String[] {Intent.ACTION_VIEW, Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, "android.intent.action.MULTIPLE_PICK"}) {
            pm.addIntentFilterForActivity(gallery, filter(action, "image/*"));
        }
        pm.addIntentFilterForActivity(camera, filter(MediaStore.ACTION_IMAGE_CAPTURE, null));
        // The phone's contacts take a picture as a contact's photo (the editor's Set as offers them).
        ComponentName contacts = new ComponentName("contacts", "contacts.ContactPhoto");
        android.content.pm.ActivityInfo contactPhoto = pm.addActivityIfNotPresent(contacts);
        contactPhoto.nonLocalizedLabel = "Contact photo";
        contactPhoto.icon = android.R.drawable.sym_def_app_icon;
        pm.addIntentFilterForActivity(contacts, filter(Intent.ACTION_ATTACH_DATA, "image/*"));
    }

    /** The phone's Messages and Email, which take a shared photo (ACTION_SEND of images); what is sent to them is printed. */
    private static void shareApps() {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String name : new String[] {"Messages", "Email"}) {
            ComponentName app = new ComponentName(name.toLowerCase(), name.toLowerCase() + "." + name);
            pm.addActivityIfNotPresent(app).nonLocalizedLabel = name;
            pm.addIntentFilterForActivity(app, filter(Intent.ACTION_SEND, "image/*"));
        }
    }

    private static IntentFilter filter(String action, String type) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            if (type != null) filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        return filter;
    }

    /**
     * The camera answers IMAGE_CAPTURE with what it sees, --camera FILE: written as a JPEG to EXTRA_OUTPUT,
     * or without one handed back as the "data" bitmap; without --camera the user backs out of it.
     */
    private boolean takePicture(ShadowActivity shadow, ShadowActivity.IntentForResult pick) throws Exception {
        String seen = System.getProperty("start.camera", "");
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(asked(pick).getAction()) || !ours(pick.intent).isEmpty()) return false;
        shadow.getNextStartedActivityForResult();
        if (seen.isEmpty()) {
            answer(pick.intent, Activity.RESULT_CANCELED, null);
            return true;
        }
        Bitmap picture = BitmapFactory.decodeFile(seen);
        Uri output = asked(pick).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = null;
        if (output != null) {
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } else {
            result = new Intent().putExtra("data", picture);
        }
        answer(pick.intent, Activity.RESULT_OK, result);
        return true;
    }

    /**
     * With --camera FILE, a camera preview on the screen: its TextureView gets the surface the display gives,
     * and a camera previewing into it gets a frame of FILE (NV21), as the camera shadow takes them.
     */
    private void preview() throws Exception {
        String seen = System.getProperty("start.camera", "");
        if (seen.isEmpty() || stack.isEmpty()) return;
        List<TextureView> views = new ArrayList<>();
        textureViews(top().getWindow().getDecorView(), views);
        for (TextureView v : views) {
            TextureView.SurfaceTextureListener listener = v.getSurfaceTextureListener();
            if (listener == null) continue;
            if (v.getSurfaceTexture() == null) {
                SurfaceTexture surface = new SurfaceTexture(0);
                v.setSurfaceTexture(surface);
                listener.onSurfaceTextureAvailable(surface, Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));
                settle(10, 20);
            }
            Camera camera = cameraOf(listener);
            if (camera != null && shadowOf(camera).isPreviewing()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                shadowOf(camera).invokePreviewCallback(nv21(BitmapFactory.decodeFile(seen), size.width, size.height));
                settle(3, 20);
            }
        }
    }

    private static void textureViews(View v, List<TextureView> out) {
        if (v instanceof TextureView && v.isShown()) out.add((TextureView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textureViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The camera that a preview listener drives: a field holding a Camera, or a vendor camera over one (getCamera). */
    private static Camera cameraOf(Object listener) throws Exception {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                java.lang.reflect.Method get = null;
                try {
                    get = f.getType().getMethod("getCamera");
                } catch (NoSuchMethodException none) {
                    // not a camera
                }
                if (!Camera.class.isAssignableFrom(f.getType()) && (get == null || get.getReturnType() != Camera.class)) continue;
                f.setAccessible(true);
                Object held = f.get(listener);
                if (held != null) return held instanceof Camera ? (Camera) held : (Camera) get.invoke(held);
            }
        }
        return null;
    }

    /** The photo scaled to the preview size as an NV21 frame (BT.601: luma, then interleaved V and U per 2x2 block). */
    private static byte[] nv21(Bitmap photo, int w, int h) {
        Bitmap scaled = Bitmap.createScaledBitmap(photo, w, h, true);
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = scaled.getPixel(x, y), r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                frame[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (x % 2 == 0 && y % 2 == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    frame[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    frame[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return frame;
    }

    /**
     * --service .Class: starts the program's Service as another app (or the program) does, by startService with
     * --extras; with --message N it binds the Service and sends it message N with --extras as its data. Then it
     * prints what the Service does (toasts, its notification, broadcasts, replies, saved files) until it is done.
     */
    @SuppressWarnings("unchecked")
    private void startService(String name, String extras, String message) throws Exception {
        phone();
        Application app = RuntimeEnvironment.getApplication();
        Intent call = intent("", name, null, extras).setAction(null);
        if (app.getPackageManager().resolveService(call, 0) == null) throw new IllegalStateException("no Service in the manifest takes " + call);
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(call.getComponent().getClassName());
        ServiceController<? extends Service> controller = Robolectric.buildService(type, call).create();
        Service service = controller.get();
        List<Message> replies = new ArrayList<>();
        System.out.println("== service " + type.getName() + (message.isEmpty() ? ": started " : ": bound, message " + message + " sent ") + call + (call.getExtras() != null ? " " + call.getExtras() : ""));
        if (message.isEmpty()) {
            controller.startCommand(0, 1);
        } else {
            Message m = Message.obtain(null, Integer.parseInt(message));
            if (call.getExtras() != null) m.setData(call.getExtras());
            m.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> replies.add(Message.obtain(reply))));
            new Messenger(service.onBind(call)).send(m);
        }
        int toasts = 0, quiet = 0;
        String shown = "";
        java.util.Set<File> told = new java.util.HashSet<>();
        // Until the Service stopped itself, or it is out of the foreground and nothing new came for a second; each
        // round looks before it lets the program run (a short run's notification is gone after one settle).
        for (int round = 0; round < 300 && quiet < 5; round++, settle(5, 40)) {
            boolean news = false;
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
                news = true;
            }
            for (Intent b : newBroadcasts()) {
                System.out.println("   broadcast: " + b);
                news = true;
            }
            for (Message reply : replies) System.out.println(handed("   reply: message " + reply.what + " " + reply.getData()));
            news |= !replies.isEmpty();
            replies.clear();
            Notification n = shadowOf(service).getLastForegroundNotification();
            boolean foreground = n != null && !shadowOf(service).isForegroundStopped();
            String now = n == null ? (shown.isEmpty() ? "" : "(removed)") : java.util.stream.Stream.of(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_SUB_TEXT)
                    .map(n.extras::getCharSequence).filter(java.util.Objects::nonNull).map(String::valueOf).collect(java.util.stream.Collectors.joining(" ")) + (foreground ? "" : " (removed)");
            if (!now.equals(shown)) System.out.println("   notification: " + now);
            news |= !now.equals(shown);
            shown = now;
            for (File f : savedFiles()) {
                String copy = keep(f);
                if (told.add(f)) System.out.println("   saved: " + f + copy + row(f));
            }
            quiet = news || foreground ? 0 : quiet + 1;
            if (shadowOf(service).isStoppedBySelf() && !news) {
                System.out.println("   stopped itself");
                break;
            }
        }
        controller.destroy();
    }

    /**
     * About's update check: the app store installed, the internet up, and the store's update server (the stand-in,
     * on loopback; its newest version --store-version N, else the installed one) in the app's update_server_url setting.
     */
    private static void storeServer() throws Exception {
        Application app = storeAndInternet();
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        store.UpdateServerStandIn server = new store.UpdateServerStandIn(app.getPackageName(), Long.parseLong(System.getProperty("start.storeVersion", String.valueOf(installed))));
        app.getSharedPreferences("photo_editor_settings", 0).edit().putString("update_server_url", server.url()).commit();
    }

    /** The phone has the app store installed and the internet up. */
    public static Application storeAndInternet() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo appStore = new PackageInfo();
        appStore.packageName = "com.sec.android.app.samsungapps";
        appStore.applicationInfo = new android.content.pm.ApplicationInfo();
        appStore.applicationInfo.packageName = appStore.packageName;
        appStore.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(appStore);
        internetUp();
        return app;
    }

    /** The phone's internet is up. */
    public static void internetUp() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Taps the view with this id name, else the visible view showing this text; "back" presses back. */
    public boolean tap(String what) throws Exception {
        Activity a = top();
        if (what.equals("back")) {
            // A dialog that shows takes back first.
            Dialog dialog = ShadowDialog.getLatestDialog();
            android.view.Window.Callback to = dialog != null && dialog.isShowing() ? dialog : a;
            to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            follow();
            return true;
        }
        View v = find(what);
        if (v == null) {
            // An item of the options (overflow) menu with this title.
            Menu menu = shadowOf(a).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (menu.getItem(i).isVisible() && what.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                    shadowOf(a).clickMenuItem(menu.getItem(i).getItemId());
                    follow();
                    return true;
                }
            }
            return false;
        }
        return tap(v);
    }

    /** The view with this id name, else the visible view showing this text: in the top window, else in the dialog showing. */
    public View find(String what) {
        Activity a = top();
        int id = a.getResources().getIdentifier(what, "id", a.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View root : new View[] {a.getWindow().getDecorView(), dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null}) {
            if (root == null) continue;
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) v = withText(root, what);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Taps this view or the first parent that takes clicks or touches: a click where it has a click listener, else a finger
     * on it (its touch listener, or its own touch handling, which clicks it once: a switch toggles once); a disabled one refuses it.
     */
    public boolean tap(View v) throws Exception {
        View clickable = v;
        while (!clickable.isClickable() && !takesTouch(clickable) && clickable.getParent() instanceof View) {
            if (clickable.getParent() instanceof AdapterView) {
                // A row of a list or grid: the list takes the tap as an item click.
                AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                follow();
                return true;
            }
            clickable = (View) clickable.getParent();
        }
        if (!clickable.isEnabled()) {
            refused = "disabled: the tap is refused";
            return false;
        }
        if (!v.isShown()) {
            // A view that is not on the screen (gone, or in a hidden bar) can't be tapped.
            refused = "not shown";
            return false;
        }
        if (clickable.hasOnClickListeners()) clickable.performClick();
        else touch(clickable);
        follow();
        return true;
    }

    /** Whether the view has a touch listener (the editor's buttons act on touch, not on click). */
    private static boolean takesTouch(View v) throws Exception {
        java.lang.reflect.Field listeners = View.class.getDeclaredField("mListenerInfo");
        listeners.setAccessible(true);
        Object info = listeners.get(v);
        if (info == null) return false;
        java.lang.reflect.Field touch = info.getClass().getDeclaredField("mOnTouchListener");
        touch.setAccessible(true);
        return touch.get(info) != null;
    }

    /** A finger down and up on the view's centre, for views that act on touch rather than on click. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // A label the program wraps over lines ("Add\nimage") is tapped by its words ("Add image").
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim().replaceAll("\\s+", " "))) return v;
        if (text.equals(String.valueOf(v.getContentDescription()))) return v;
        // An empty field by the hint it shows.
        if (v instanceof android.widget.EditText && text.equalsIgnoreCase(String.valueOf(((TextView) v).getHint()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts of the top Activity's window, in view order (none for one that finished in its onCreate: it never showed). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (!top().isDestroyed()) collect(top().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Steps of 100 ms of the program's clock, each after wallMs of real time for its own threads. */
    private static void settle(int steps, long wallMs) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(wallMs);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Draws the top window into target/screens/NN-label.png. */
    public File screenshot(String label) throws Exception {
        // The program's own animation threads go by the wall clock (the effect screen's fade into
        // the chosen filter takes 0.68 s), which the looper's steps don't move: let them end first.
        settle(7, 100);
        View root = top().getWindow().getDecorView();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The dialog's window over the Activity's, where its gravity puts it, dimmed behind as it asks.
            android.view.WindowManager.LayoutParams at = dialog.getWindow().getAttributes();
            View face = dialog.getWindow().getDecorView();
            if ((at.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (at.dimAmount * 255), 0, 0, 0));
            Rect place = new Rect();
            Gravity.apply(at.gravity == 0 ? Gravity.CENTER : at.gravity, face.getWidth(), face.getHeight(), new Rect(0, 0, w, h), at.x, at.y, place);
            canvas.translate(place.left, place.top);
            face.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", step++, label.replaceAll("[^A-Za-z0-9_.-]+", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * The files the program wrote since the start, under its data and external folders and the photo folder; one in a
     * hidden folder only when the program hands it back (its result, reply or a broadcast names it; the copy it hands to
     * another screen, .collage/.collage_temp.jpg, is a working file).
     */
    public List<File> savedFiles() {
        List<File> out = new ArrayList<>();
        String named = Uri.decode(handed.toString());
        for (Map.Entry<String, Long> e : files(RuntimeEnvironment.getApplication()).entrySet()) {
            Long before = filesBefore.get(e.getKey());
            if ((before == null || before < e.getValue()) && (!caches.contains(e.getKey()) || named.contains(e.getKey()))) out.add(new File(e.getKey()));
        }
        return out;
    }

    /** What the program handed back (results, replies, broadcasts), to find the files it names. */
    private final StringBuilder handed = new StringBuilder();

    private String handed(String told) {
        handed.append(told).append('\n');
        return told;
    }

    private static Map<String, Long> files(Application app) {
        Map<String, Long> map = new HashMap<>();
        List<File> roots = new ArrayList<>(List.of(app.getFilesDir(), app.getCacheDir(), MediaProvider.folder()));
        File ext = app.getExternalFilesDir(null);
        if (ext != null) roots.add(ext);
        roots.add(Environment.getExternalStorageDirectory());
        // Robolectric keeps the external storage's public folders (Pictures/, DCIM/) apart from it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (pictures != null) roots.add(pictures.getParentFile());
        for (File r : roots) walk(r, map, false);
        // The files named on the command line: the program also saves beside them (NAME_edited.jpg) or to them.
        for (File named : beside) {
            String base = named.getName().replaceFirst("\\.[^.]*$", "");
            File[] files = named.getParentFile().listFiles(f -> f.isFile() && (f.getName().equals(named.getName()) || f.getName().startsWith(base + "_")));
            if (files != null) for (File f : files) map.put(f.getAbsolutePath(), f.lastModified());
        }
        return map;
    }

    private static final List<File> beside = new ArrayList<>();

    /** The files in hidden folders (.Studio/tempHistoryInfo): the program's working caches, unless it hands one back (.collage/.collage_result.jpg). */
    private static final java.util.Set<String> caches = new java.util.HashSet<>();

    private static void walk(File f, Map<String, Long> map, boolean hidden) {
        File[] children = f.listFiles();
        if (children == null) {
            if (f.isFile()) map.put(f.getAbsolutePath(), f.lastModified());
            if (f.isFile() && hidden) caches.add(f.getAbsolutePath());
            return;
        }
        for (File c : children) walk(c, map, hidden || c.isDirectory() && c.getName().startsWith("."));
    }

    private int toasts;
    private final Map<String, String> kept = new HashMap<>();

    /** Copies a file the program saved into target/screens/saved/ (Robolectric's folders go when the run ends). */
    private String keep(File f) throws Exception {
        if (!f.isFile()) return " (gone)";
        String name = kept.computeIfAbsent(f.getPath(), path -> kept.containsValue(f.getName()) ? f.getParentFile().getName() + "-" + f.getName() : f.getName());
        // A hidden file's copy (.collage_result.jpg) without its dot, so that a listing shows it.
        File copy = new File("target/screens/saved", name.replaceFirst("^\\.", ""));
        copy.getParentFile().mkdirs();
        // Copied again only when the file changed since (each report, and each round of a Service, asks again).
        if (copy.length() != f.length() || copy.lastModified() <= f.lastModified()) {
            java.nio.file.Files.copy(f.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return " -> " + copy;
    }

    /**
     * Waits, at most 30 s of real time with the program's clock going on, until the program's saves are
     * done: none of its threads is running its code and its files have stopped changing.
     */
    private void waitForSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, Long>> before = null;
        String busy = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            Map<String, Long> sizes = new HashMap<>(), times = files(app);
            for (String f : times.keySet()) sizes.put(f, new File(f).length());
            List<Map<String, Long>> now = List.of(times, sizes);
            busy = working();
            if (busy == null && now.equals(before)) return;
            before = now;
            settle(1, 100);
        }
        System.out.println("== still working after 30 s: " + (busy != null ? busy : "files changing"));
    }

    /** A thread of the program's (not the JVM's, the host's or the platform's) running its code now, or null. */
    private static String working() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = e.getValue();
            if (e.getKey() == Thread.currentThread() || e.getKey().getState() != Thread.State.RUNNABLE || frames.length == 0) continue;
            // A thread waiting in the JVM's native I/O (a server's accept, a read) is not working; one in the
            // platform's native code (a bitmap's pixels) is.
            if (frames[0].isNativeMethod() && frames[0].getClassName().matches("(java|javax|jdk|sun)\\..*")) continue;
            for (StackTraceElement f : frames) {
                if (!f.getClassName().matches(HOST)) return e.getKey().getName() + " in " + f;
            }
        }
        return null;
    }

    private static final String HOST = "(java|javax|jdk|sun|com\\.sun|org\\.robolectric|org\\.junit|org\\.apache\\.maven|android|com\\.android\\.internal|dalvik|libcore|kotlin|kotlinx)\\..*";

    private void report(String label) throws Exception {
        waitForSaves();
        File png = screenshot(label);
        System.out.println("== " + label + ": " + top().getClass().getName() + " -> " + png);
        for (String t : texts()) System.out.println("   text: " + t);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> asked = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), asked);
            for (String t : asked) System.out.println("   dialog text: " + t);
        }
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        if (top().isFinishing()) System.out.println("   finishing: " + result(top()));
        // The broadcasts are read before the saved files (a file they name in a hidden folder is one the program saved).
        List<Intent> told = newBroadcasts();
        for (File f : savedFiles()) System.out.println("   saved: " + f + keep(f) + row(f));
        for (Intent i : sent) {
            Intent offered = i.getParcelableExtra(Intent.EXTRA_INTENT) instanceof Intent in ? in : null;
            System.out.println("   sent: " + i + (i.getExtras() != null ? " " + i.getExtras() : "")
                    + (offered != null && offered.getExtras() != null ? " " + offered.getExtras() : "") + carried(offered != null ? offered : i));
        }
        for (Intent b : told) System.out.println("   broadcast: " + b);
        sent.clear();
    }

    private int broadcasts;

    /** The broadcasts sent since the last look, each noted as handed back (a file one names is a saved file). */
    private List<Intent> newBroadcasts() {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        List<Intent> fresh = new ArrayList<>(all.subList(broadcasts, all.size()));
        broadcasts = all.size();
        for (Intent b : fresh) handed(b.toUri(0) + " " + b.getExtras());
        return fresh;
    }

    /** The media store row of a saved photo (the program inserts one for a photo it saves to the gallery), or "". */
    private static String row(File f) {
        Uri row = mediaRow(f);
        return "content".equals(row.getScheme()) ? " (media store row " + row + ")" : "";
    }

    /** The file of the media store photo (a row) that an intent carries (its data or stream), or "". */
    private static String carried(Intent i) {
        Uri u = i.getData() != null ? i.getData() : i.getParcelableExtra(Intent.EXTRA_STREAM);
        if (u == null || !"media".equals(u.getAuthority()) || !String.valueOf(u.getLastPathSegment()).matches("\\d+")) return "";
        try (android.database.Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(u, new String[] {"_data"}, null, null, null)) {
            return row != null && row.moveToFirst() ? " (the photo " + row.getString(0) + ")" : "";
        }
    }
}
