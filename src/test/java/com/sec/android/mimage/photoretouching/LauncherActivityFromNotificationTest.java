/*
 * Opens the editor through StartCommand on a yellow PNG in external storage, then starts
 * AIProcessingService and takes the content intent of its foreground notification. That intent
 * must name LauncherActivityFromNotification, and the activity launched from it must be finishing
 * as soon as setup completes. Afterwards close() pauses, stops and destroys every activity
 * StartCommand started, last first, so none outlives the test.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.aiservice.AIProcessingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;

import core.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityFromNotificationTest {
    /**
     * Keeps the stack of activity controllers that the start calls push and that close() tears
     * down.
     */
    private final StartCommand run = new StartCommand();

    @After
    public void close() {
        for (int i = run.stack.size() - 1; i >= 0; i--) run.stack.get(i).pause().stop().destroy();
    }

    /**
     * While the editor is open, tapping the AI processing notification starts
     * LauncherActivityFromNotification, which moves the editor's task to the front and closes its own.
     */
    @Test
    public void notificationBringsTheEditorForwardAndCloses() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "notified.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + photo.getAbsolutePath()));
        // Checks that the editor is the tracked current activity before the notification is used.
        assertSame(editor, ActivityTracker.currentActivity);

        ServiceController<AIProcessingService> service = Robolectric.buildService(AIProcessingService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's PendingIntent is unwrapped to the Intent it holds, so the test can
        // launch it as a tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivityFromNotification.class.getName(), tap.getComponent().getClassName());

        Activity launcher = Robolectric.buildActivity(LauncherActivityFromNotification.class, tap).setup().get();
        assertTrue(launcher.isFinishing());
        // The service is destroyed here, because close() tears down only the activity stack.
        service.destroy();
    }
}
