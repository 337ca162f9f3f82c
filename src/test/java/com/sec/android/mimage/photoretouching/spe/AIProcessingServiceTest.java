/*
 * Tests AIProcessingService through Robolectric's service controller. The first test checks that
 * the ProcessingBinder from onBind hands back the service itself, and that a start command puts up
 * a foreground notification with the ongoing and no-clear flags whose content intent opens
 * LauncherActivityFromNotification. It also checks that onUnbind removes that notification. The
 * second test starts a local vision server, points SCSConfiguration at its host and port, and
 * sends a 64x48 photo with a fully white mask through runGenAI. It then waits up to 30 seconds on
 * a latch for the listener's answer.
 */
package com.sec.android.mimage.photoretouching.spe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.samsung.android.lvmmanager.LvmManager;
import com.samsung.android.lvmmanager.ai.direct.SCSConfiguration;
import com.sec.android.mimage.photoretouching.LauncherActivityFromNotification;
import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.aiservice.AIProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import genai.ProcessingListener;
import scsvision.VisionServiceStandIn;
import service.ProcessingBinder;
import service.ProcessingCallback;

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
        // getService must return the very instance the controller created.
        assertSame(service, ((ProcessingBinder) service.onBind(new Intent())).getService());

        controller.startCommand(0, 1);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // Masking the flags keeps only the two bits under test, so other flags do not matter, and
        // both bits must be set.
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
                notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivityFromNotification.class.getName(), opened.getComponent().getClassName());

        service.onUnbind(new Intent());
        // onUnbind alone, with no destroy yet, is enough to leave the shadow with no foreground
        // notification.
        assertNull(shadowOf(service).getLastForegroundNotification());
        controller.destroy();
    }

    /** A generative edit sent through the service comes back to the client's listener at the photo's size. */
    @Test
    public void editRequestIsHandedBackToTheListener() throws Exception {
        VisionServiceStandIn server = VisionServiceStandIn.start();
        try {
            // The target is "host:port", so it is split at the colon and the port is parsed as an
            // int.
            String[] hostPort = server.getTarget().split(":");
            SCSConfiguration.getInstance().setConfigServer(hostPort[0], Integer.parseInt(hostPort[1]));
            ServiceController<AIProcessingService> controller = Robolectric.buildService(AIProcessingService.class).create();
            ProcessingCallback service = ((ProcessingBinder) controller.get().onBind(new Intent())).getService();
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            Bitmap mask = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            mask.eraseColor(Color.WHITE);
            // Either callback counts the latch down once, so await returns as soon as the edit
            // either succeeds or fails.
            CountDownLatch done = new CountDownLatch(1);
            // Slot 0 receives the result list and slot 1 receives the "code message" failure text;
            // the null check below prints slot 1 if it was set.
            Object[] outcome = new Object[2];
            service.runGenAI(new LvmManager(), photo, mask, null, null, false, "", new ProcessingListener() {
                @Override
                public void onProcessingDone(List<Bitmap> results) {
                    outcome[0] = results;
                    done.countDown();
                }

                @Override
                public void onProcessingFailed(String code, String message) {
                    outcome[1] = code + " " + message;
                    done.countDown();
                }
            }, RuntimeEnvironment.getApplication(), false, false);

            assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
            assertNull(String.valueOf(outcome[1]), outcome[1]);
            Bitmap result = ((List<Bitmap>) outcome[0]).get(0);
            // The result must keep the photo's 64x48 size.
            assertEquals(64, result.getWidth());
            assertEquals(48, result.getHeight());
            // The server must have received an "edit" request, which shows the call went over the
            // network.
            assertTrue(server.getRequests().contains("edit"));
            controller.destroy();
        } finally {
            // The server is closed in finally, so it stops even when an assertion fails.
            server.close();
        }
    }
}
