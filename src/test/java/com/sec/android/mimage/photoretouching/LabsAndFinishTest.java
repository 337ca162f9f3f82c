/*
 * Drives two features under Robolectric. The Labs screen's switch is tapped twice, and each tap is
 * checked for both the broadcast action it sends and the preference it stores. FinishService is
 * started in the foreground, bound through its AIDL interface, given a boundary rect and a bitmap,
 * and asked to show its overlay. For that test an overlay permission and a running task topped by
 * SPEActivity are set up, and a LocalBroadcastManager receiver records exit_broadcast to confirm
 * the service tells the app to exit.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sec.android.mimage.photoretouching.service.FinishService;
import com.sec.android.mimage.photoretouching.service.IFinishService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabsAndFinishTest {
    /** The Labs screen, opened as the editor opens it, turns depth stickers on and off: each change is kept and broadcast. */
    @Test
    public void labsSwitchSendsItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent().setClassName(app.getPackageName(), "com.sec.android.mimage.photoretouching.PhotoEditorLabsActivity");
        PhotoEditorLabsActivity a = Robolectric.buildActivity(PhotoEditorLabsActivity.class, open).setup().get();
        Switch toggle = a.findViewById(R.id.switch_id);
        // The starting state is read, not set, so the test holds whichever way the preference
        // began; each expected action flips on it.
        boolean was = toggle.isChecked();
        toggle.performClick();
        // Robolectric keeps every broadcast sent through the application in order, so the last
        // entry is the one the tap just sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(was ? "com.sec.android.mimage.photoretouching.DISABLE_3D_STICKER" : "com.sec.android.mimage.photoretouching.ENABLE_3D_STICKER",
                sent.get(sent.size() - 1).getAction());
        // The old state is the default, so a missing key fails the check instead of passing it.
        assertEquals(!was, a.getSharedPreferences("PE_3D_Stickers_Pref", 0).getBoolean("PE_3D_Stickers", was));
        // A second tap must send the opposite action.
        toggle.performClick();
        assertEquals(was ? "com.sec.android.mimage.photoretouching.ENABLE_3D_STICKER" : "com.sec.android.mimage.photoretouching.DISABLE_3D_STICKER",
                sent.get(sent.size() - 1).getAction());
    }

    /** The finish service lays the editor's last picture over the screen in its boundary, then tells the app to exit. */
    @Test
    public void finishServiceShowsItsOverlayAndSendsExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reports that drawing over other apps is allowed, which the overlay window needs.
        ShadowSettings.setCanDrawOverlays(true);
        android.app.ActivityManager.RunningTaskInfo editorTask = new android.app.ActivityManager.RunningTaskInfo();
        editorTask.topActivity = new android.content.ComponentName(app, SPEActivity.class);
        // The editor's activity becomes the top of the only running task.
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setTasks(List.of(editorTask));
        List<String> exits = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exits.add(intent.getAction());
            }
        }, new IntentFilter("exit_broadcast"));
        // startCommand(0, 1) passes no flags and start id 1; the next line checks that the service
        // went to the foreground.
        FinishService service = Robolectric.buildService(FinishService.class, new Intent(app, FinishService.class)).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Binds in-process, where asInterface finds the local binder and returns the service's own
        // stub instead of a proxy.
        IFinishService finish = IFinishService.Stub.asInterface(service.onBind(new Intent(app, FinishService.class)));
        Bitmap last = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        last.eraseColor(Color.BLUE);
        // The rect spans 10 to 410 by 20 to 320, so it is 400 by 300; the overlay image width is
        // later expected to be 400, the boundary's width, not the bitmap's 40.
        finish.setBoundary(new Rect(10, 20, 410, 320));
        finish.setBitmap(last);
        finish.showBlurImage();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        // The last view added to the window manager is taken as the overlay.
        View overlay = wm.getViews().get(wm.getViews().size() - 1);
        ImageView image = overlay.findViewById(R.id.image);
        assertEquals(400, image.getLayoutParams().width);
        assertTrue(shadowOf(image.getDrawable()) != null);
        // Runs anything still queued; after that, exactly one exit_broadcast must have arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exit_broadcast"), exits);
    }
}
