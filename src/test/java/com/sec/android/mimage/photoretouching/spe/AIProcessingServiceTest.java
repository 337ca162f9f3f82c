package com.sec.android.mimage.photoretouching.spe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.sec.android.mimage.photoretouching.LauncherActivityFromNotification;
import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.aiservice.AIProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import service.ProcessingBinder;

@RunWith(RobolectricTestRunner.class)
public class AIProcessingServiceTest {
    /**
     * A bound client gets the service from its binder; starting it puts up the ongoing
     * notification that opens LauncherActivityFromNotification, and unbinding takes it down.
     */
    @Test
    public void boundServiceRunsInForegroundWithNotificationThatOpensTheEditor() {
        ServiceController<AIProcessingService> controller = Robolectric.buildService(AIProcessingService.class).create();
        AIProcessingService service = controller.get();
        assertSame(service, ((ProcessingBinder) service.onBind(new Intent())).getService());

        controller.startCommand(0, 1);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
                notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivityFromNotification.class.getName(), opened.getComponent().getClassName());

        service.onUnbind(new Intent());
        assertNull(shadowOf(service).getLastForegroundNotification());
        controller.destroy();
    }
}
