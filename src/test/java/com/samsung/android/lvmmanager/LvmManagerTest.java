package com.samsung.android.lvmmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.GcloudHttp;
import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.ai.direct.SCSConfiguration;
import com.samsung.android.lvmmanager.ai.rdu.RduToken;
import com.samsung.android.lvmmanager.ai.rdu.RduTokenDatabase;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.ai.type.ImageToPromptRequestContent;
import com.samsung.android.lvmmanager.ai.type.SketchGuidedEditingRequestContent;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import scsvision.VisionServiceStandIn;

/**
 * Edit requests as the editor's AI processing service sends them: through LvmManager and an
 * SCSAccessServer to the stand-in vision service on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class LvmManagerTest {
    private VisionServiceStandIn mServer;
    private Context mContext;
    private String mClientId;

    @Before
    public void setUp() throws Exception {
        mServer = VisionServiceStandIn.start();
        String[] hostPort = mServer.getTarget().split(":");
        SCSConfiguration.getInstance().setConfigServer(hostPort[0], Integer.parseInt(hostPort[1]));
        mContext = RuntimeEnvironment.getApplication();
        mClientId = "client-" + UUID.randomUUID();
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    /** Left half red, right half blue; the mask marks the right half. */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                bitmap.setPixel(x, y, x < 32 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    private static Bitmap rightHalfMask() {
        Bitmap mask = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                mask.setPixel(x, y, Color.WHITE);
            }
        }
        return mask;
    }

    private EditImageRequestContent content(Bitmap image, Bitmap mask) {
        Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        return new EditImageRequestContent(image, mask, rect, rect, false, false, false, false, false, false, 1,
                AIDelegate.RESPONSE_IMAGE_TYPE.BYTE_ARRAY_JPEG_ENCODED, false, null);
    }

    private SCSAccessServer cloud() {
        SCSAccessServer server = new SCSAccessServer();
        server.setTimeoutTime(70);
        server.setClientInfo(new ClientInfo(mClientId, "key", mContext.getPackageName(), "signing", "ssp-token", "ssp-server"));
        return server;
    }

    /** Waits for the one callback of a request. */
    private static class Outcome implements AIDelegate.Callback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile RESULT_CODE code;
        volatile AIDelegate.ResponseResult result;

        @Override
        public void onResponse(RESULT_CODE resultCode, AIDelegate.ResponseResult responseResult) {
            code = resultCode;
            result = responseResult;
            done.countDown();
        }

        Outcome await() throws InterruptedException {
            assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
            return this;
        }
    }

    private static int colourAt(byte[] jpeg, int x, int y) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(bitmap);
        return bitmap.getPixel(x, y);
    }

    private static void assertNear(int expected, int actual) {
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected %08x, got %08x", expected, actual), distance < 60);
    }

    /** A prompt makes a text-guided edit; the edited image comes back with only the masked part changed. */
    @Test
    public void textGuidedEditReturnsEditedImage() throws Exception {
        EditImageRequestContent content = content(photo(), rightHalfMask());
        content.prompt = "make it glow";
        Outcome outcome = new Outcome();
        new LvmManager().requestEditImage(mContext, content, cloud(), outcome);

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.DONE, outcome.code);
        assertFalse(outcome.result.isError);
        assertEquals(1, outcome.result.bytesImages.length);
        assertNear(Color.RED, colourAt(outcome.result.bytesImages[0], 8, 24));
        assertNear(Color.YELLOW, colourAt(outcome.result.bytesImages[0], 56, 24));
        assertTrue(mServer.getRequests().contains("text"));
    }

    /** A sketch makes a sketch-guided edit: the drawn strokes appear inside the mask, once per sample. */
    @Test
    public void sketchGuidedEditDrawsTheSketch() throws Exception {
        Bitmap sketch = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 40; x < 56; x++) {
            for (int y = 16; y < 32; y++) {
                sketch.setPixel(x, y, Color.GREEN);
            }
        }
        SketchGuidedEditingRequestContent content = new SketchGuidedEditingRequestContent(content(photo(), rightHalfMask()));
        content.sampleCount = 2;
        content.setImageToPromptRequestContent(new ImageToPromptRequestContent(new ArrayList<>(Collections.singletonList(sketch))));
        Outcome outcome = new Outcome();
        new LvmManager().requestSketchGuidedEditing(mContext, content, cloud(), outcome);

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.DONE, outcome.code);
        assertEquals(2, outcome.result.bytesImages.length);
        assertNear(Color.GREEN, colourAt(outcome.result.bytesImages[1], 48, 24));
        assertNear(Color.BLUE, colourAt(outcome.result.bytesImages[1], 60, 4));
        assertTrue(mServer.getRequests().contains("sketch"));
    }

    /** Cancelling a request the server is still working on ends it with CANCEL and no image. */
    @Test
    public void cancelStopsRunningRequest() throws Exception {
        mServer.setAnswerDelayMs(20000);
        LvmManager manager = new LvmManager();
        Outcome outcome = new Outcome();
        manager.requestEditImage(mContext, content(photo(), rightHalfMask()), cloud(), outcome);
        for (int i = 0; i < 200 && !mServer.getRequests().contains("stream"); i++) {
            Thread.sleep(50);
        }
        assertTrue(mServer.getRequests().contains("stream"));

        manager.cancelAll();

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.CANCEL, outcome.code);
        assertNull(outcome.result);
        assertTrue(mServer.getRequests().contains("cancel"));
        assertFalse(mServer.getRequests().contains("edit"));
    }

    /** Image-to-prompt describes the photo: the prompt comes back in the predictions. */
    @Test
    public void imageToPromptReturnsPrompt() throws Exception {
        Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        GcloudHttp source = new GcloudHttp();
        source.setEndpoint(mServer.getHttpEndpoint());
        Outcome outcome = new Outcome();
        source.request(mContext, AIDelegate.REQ_TYPE.REQ_TYPE_IMG_TO_TXT,
                new ImageToPromptRequestContent(new ArrayList<>(Collections.singletonList(blue))), outcome);

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.DONE, outcome.code);
        assertEquals("a 40x30 picture, mostly blue", outcome.result.predictions);
    }

    /** An edit the server refuses ends with the error type and message its trailers name. */
    @Test
    public void refusedEditReportsServerError() throws Exception {
        Bitmap emptyMask = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        emptyMask.eraseColor(Color.BLACK);
        Outcome outcome = new Outcome();
        new LvmManager().requestEditImage(mContext, content(photo(), emptyMask), cloud(), outcome);

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.ERROR, outcome.code);
        assertEquals(AIDelegate.ERROR_TYPE.ERROR_UNSUPPORTED_INPUT_CONTENTS, outcome.result.errorType);
        assertEquals("1027", outcome.result.errorCode);
        assertEquals("the mask marks nothing to edit", outcome.result.errorMessage);
    }

    /** A server that does not answer in time ends the request with a timeout error. */
    @Test
    public void slowServerTimesOut() throws Exception {
        mServer.setAnswerDelayMs(20000);
        SCSAccessServer source = cloud();
        source.setTimeoutTime(1);
        Outcome outcome = new Outcome();
        new LvmManager().requestEditImage(mContext, content(photo(), rightHalfMask()), source, outcome);
        for (int i = 0; i < 200 && !mServer.getRequests().contains("stream"); i++) {
            Thread.sleep(50);
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.ERROR, outcome.code);
        assertEquals(AIDelegate.ERROR_TYPE.ERROR_TIMEOUT, outcome.result.errorType);
    }

    /** The RDU token is fetched once, stored in its database and read back for the next request. */
    @Test
    public void rduTokenIsStoredAndReused() throws Exception {
        LvmManager manager = new LvmManager();
        for (int i = 0; i < 2; i++) {
            Outcome outcome = new Outcome();
            manager.requestEditImage(mContext, content(photo(), rightHalfMask()), cloud(), outcome);
            assertEquals(AIDelegate.Callback.RESULT_CODE.DONE, outcome.await().code);
        }

        assertEquals(1, Collections.frequency(mServer.getRequests(), "token"));
        // Room keeps its queries off the main thread.
        RduToken token = Executors.newSingleThreadExecutor()
                .submit(() -> RduTokenDatabase.getInstance(mContext).getRduTokenDao().getRduToken(mClientId)).get();
        assertNotNull(token);
        assertEquals(mServer.getTarget(), token.serverUrl);
        assertTrue(token.validTime > System.currentTimeMillis());
    }
}
