package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.aiservice.AIProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import core.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityFromNotificationTest {
    /**
     * Tapping the AI processing notification starts LauncherActivityFromNotification, which moves
     * the task of the activity in front (the editor) forward and closes its own task.
     */
    @Test
    public void notificationBringsTheTrackedTaskForwardAndCloses() {
        ActivityTracker.register(RuntimeEnvironment.getApplication());
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(editor, ActivityTracker.currentActivity);

        ServiceController<AIProcessingService> service = Robolectric.buildService(AIProcessingService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        Activity launcher = Robolectric.buildActivity(LauncherActivityFromNotification.class, tap).setup().get();
        assertTrue(launcher.isFinishing());
        service.destroy();
    }
}
