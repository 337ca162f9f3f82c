/*
 * Runs image edits, image-to-prompt and pet portrait cloning against a VisionServiceStandIn server
 * that each test starts fresh. It checks both the results and the kinds of request the server
 * recorded. setUp points the SCSConfiguration singleton at that server, empties the RDU token
 * database and creates the editor's AIProcessingService; tearDown closes the server. Answers
 * arrive on callbacks, so the Outcome and Results helpers hold a one-count latch that the callback
 * releases and the test waits on. Tests that need a slow answer set the server's delay and poll
 * its request log before they act.
 */
package com.samsung.android.lvmmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.samsung.android.lvmmanager.ai.type.PetPortraitRequestContent;
import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.aiservice.AIProcessingService;

import genai.ProcessingListener;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import sampling.SamplingConfig;
import scsvision.VisionServiceStandIn;

/**
 * Edit requests from the editor's AI processing service, and as it sends them: through LvmManager
 * and an SCSAccessServer to the stand-in vision service on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class LvmManagerTest {
    /**
     * A new server per test, closed in tearDown, so no recorded request carries over from one test
     * to the next.
     */
    private VisionServiceStandIn mServer;
    private Context mContext;
    /**
     * A random id per test keeps this test's row in the token database apart;
     * rduTokenIsStoredAndReused looks the token up by it.
     */
    private String mClientId;
    /**
     * Kept so unbindCancelsRunningRequest can unbind the created service through Robolectric.
     */
    private ServiceController<AIProcessingService> mServiceController;
    private AIProcessingService mService;

    @Before
    public void setUp() throws Exception {
        mServer = VisionServiceStandIn.start();
        // The target is split at its colon: the first part becomes the host and the second is
        // parsed as the integer port.
        String[] hostPort = mServer.getTarget().split(":");
        SCSConfiguration.getInstance().setConfigServer(hostPort[0], Integer.parseInt(hostPort[1]));
        mContext = RuntimeEnvironment.getApplication();
        mClientId = "client-" + UUID.randomUUID();
        // Tokens of earlier tests name their servers, which are gone.
        Executors.newSingleThreadExecutor().submit(() -> RduTokenDatabase.getInstance(mContext).clearAllTables()).get();
        // create() runs only onCreate; the tests call runGenAI on the instance directly, and a
        // later unbind goes through this controller.
        mServiceController = Robolectric.buildService(AIProcessingService.class).create();
        mService = mServiceController.get();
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
                // Columns below 32 are red and the rest blue, which lines up with the mask's white
                // half.
                bitmap.setPixel(x, y, x < 32 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    private static Bitmap rightHalfMask() {
        Bitmap mask = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Black everywhere first, then white on columns 32 to 63; the tests treat the white part
        // as the area to edit.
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
        // Both rectangles are the full image bounds and the response type is JPEG-encoded bytes;
        // the flags are false, the integer is 1 and the last argument is null.
        return new EditImageRequestContent(image, mask, rect, rect, false, false, false, false, false, false, 1,
                AIDelegate.RESPONSE_IMAGE_TYPE.BYTE_ARRAY_JPEG_ENCODED, false, null);
    }

    private SCSAccessServer cloud() {
        // A new SCSAccessServer per call, whose client info carries mClientId, so the RDU token it
        // obtains is stored under this test's id.
        SCSAccessServer server = new SCSAccessServer();
        server.setTimeoutTime(70);
        server.setClientInfo(new ClientInfo(mClientId, "key", mContext.getPackageName(), "signing", "ssp-token", "ssp-server"));
        return server;
    }

    /** Waits for the one callback of a request. */
    private static class Outcome implements AIDelegate.Callback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile because onResponse may run on another thread than the one that
         * reads them after await.
         */
        volatile RESULT_CODE code;
        volatile AIDelegate.ResponseResult result;

        @Override
        public void onResponse(RESULT_CODE resultCode, AIDelegate.ResponseResult responseResult) {
            // Both fields are set before countDown, so a thread returning from await sees them
            // filled in.
            code = resultCode;
            result = responseResult;
            done.countDown();
        }

        Outcome await() throws InterruptedException {
            // Fails with "no answer" after 30 seconds instead of hanging the test run.
            assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
            return this;
        }
    }

    private static void assertNear(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha; for example
        // 0xffff0000 against 0xfff01010 gives 15 + 16 + 16 = 47, which is under 60 and passes.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected %08x, got %08x", expected, actual), distance < 60);
    }

    /** What the editor's AI processing service hands back to its listener. */
    private static class Results implements ProcessingListener {
        /**
         * Either callback releases the latch, so await returns on the first answer of either kind.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile List<Bitmap> images;
        /**
         * Set only on failure, so a null code after await means the processing finished.
         */
        volatile String code;

        @Override
        public void onProcessingDone(List<Bitmap> results) {
            images = results;
            done.countDown();
        }

        @Override
        public void onProcessingFailed(String resultCode, String message) {
            code = resultCode;
            done.countDown();
        }

        Results await() throws InterruptedException {
            assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
            return this;
        }
    }

    private static void assertNear(int expected, Bitmap bitmap, int x, int y) {
        assertNear(expected, bitmap.getPixel(x, y));
    }

    /**
     * The editor's AI processing service sends a prompt as a text-guided edit through LvmManager;
     * the edited image comes back to its listener with only the masked part changed.
     */
    @Test
    public void textGuidedEditFromProcessingService() throws Exception {
        Results results = new Results();
        // A prompt with no sketch makes the service send a text-guided edit, which the server logs
        // as "text".
        mService.runGenAI(new LvmManager(), photo(), rightHalfMask(), null, null, false, "make it glow", results, mService, false, false);

        results.await();
        assertNull(results.code);
        assertEquals(1, results.images.size());
        assertNear(Color.RED, results.images.get(0), 8, 24);
        // (8, 24) lies outside the mask and must stay red; (56, 24) lies inside it and must come
        // back yellow.
        assertNear(Color.YELLOW, results.images.get(0), 56, 24);
        assertTrue(mServer.getRequests().contains("text"));
    }

    /** A sketch given to the service makes a sketch-guided edit: the strokes appear inside the mask, once per sample. */
    @Test
    public void sketchGuidedEditFromProcessingService() throws Exception {
        Bitmap sketch = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 40; x < 56; x++) {
            for (int y = 16; y < 32; y++) {
                sketch.setPixel(x, y, Color.GREEN);
            }
        }
        Results results = new Results();
        // A sketch with a null prompt makes the service choose the sketch-guided edit.
        mService.runGenAI(new LvmManager(), photo(), rightHalfMask(), sketch, null, false, null, results, mService, false, false);

        results.await();
        // One image per sample; image 1 is checked below, so sampleCount must be at least 2 for
        // this test.
        assertEquals(SamplingConfig.sampleCount, results.images.size());
        // (48, 24) lies in the green square at columns 40 to 55 and rows 16 to 31; (60, 4) is
        // masked but outside the strokes and keeps the photo's blue.
        assertNear(Color.GREEN, results.images.get(1), 48, 24);
        assertNear(Color.BLUE, results.images.get(1), 60, 4);
        assertTrue(mServer.getRequests().contains("sketch"));
    }

    /** Unbinding from the service while the server still works on the edit cancels it. */
    @Test
    public void unbindCancelsRunningRequest() throws Exception {
        // A 20-second delay keeps the edit in progress long enough to unbind during it.
        mServer.setAnswerDelayMs(20000);
        Results results = new Results();
        mService.runGenAI(new LvmManager(), photo(), rightHalfMask(), null, null, false, "make it glow", results, mService, false, false);
        // Polls up to 200 times every 50 ms, about 10 seconds, until the server has logged
        // "stream", so the unbind hits a request already sent.
        for (int i = 0; i < 200 && !mServer.getRequests().contains("stream"); i++) {
            Thread.sleep(50);
        }
        assertTrue(mServer.getRequests().contains("stream"));

        mServiceController.unbind();

        results.await();
        // The listener receives the CANCEL result code as its enum name, a string.
        assertEquals(AIDelegate.Callback.RESULT_CODE.CANCEL.name(), results.code);
        assertTrue(mServer.getRequests().contains("cancel"));
        // No "text" entry shows the edit was never answered.
        assertFalse(mServer.getRequests().contains("text"));
    }

    /** Image-to-prompt describes the photo: the prompt comes back in the predictions. */
    @Test
    public void imageToPromptReturnsPrompt() throws Exception {
        Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        GcloudHttp source = new GcloudHttp();
        // This source is aimed at the server's HTTP endpoint directly rather than at the
        // SCSConfiguration target.
        source.setEndpoint(mServer.getHttpEndpoint());
        Outcome outcome = new Outcome();
        source.request(mContext, AIDelegate.REQ_TYPE.REQ_TYPE_IMG_TO_TXT,
                new ImageToPromptRequestContent(new ArrayList<>(Collections.singletonList(blue))), outcome);

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.DONE, outcome.code);
        // The expected prompt carries the bitmap's 40x30 size and its colour.
        assertEquals("a 40x30 picture, mostly blue", outcome.result.predictions);
    }

    /** An edit the server refuses ends with the error type and message its trailers name. */
    @Test
    public void refusedEditReportsServerError() throws Exception {
        Bitmap emptyMask = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // An all-black mask marks no pixel to edit, which the server refuses.
        emptyMask.eraseColor(Color.BLACK);
        Outcome outcome = new Outcome();
        new LvmManager().requestEditImage(mContext, content(photo(), emptyMask), cloud(), outcome);

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.ERROR, outcome.code);
        assertEquals(AIDelegate.ERROR_TYPE.ERROR_UNSUPPORTED_INPUT_CONTENTS, outcome.result.errorType);
        // The error code arrives as a string, not a number.
        assertEquals("1027", outcome.result.errorCode);
        assertEquals("the mask marks nothing to edit", outcome.result.errorMessage);
    }

    /** A server that does not answer in time ends the request with a timeout error. */
    @Test
    public void slowServerTimesOut() throws Exception {
        mServer.setAnswerDelayMs(20000);
        SCSAccessServer source = cloud();
        // A timeout of 1 against a 20-second answer delay, so the timeout must come first.
        source.setTimeoutTime(1);
        Outcome outcome = new Outcome();
        new LvmManager().requestEditImage(mContext, content(photo(), rightHalfMask()), source, outcome);
        for (int i = 0; i < 200 && !mServer.getRequests().contains("stream"); i++) {
            Thread.sleep(50);
        }

        // Advances the paused main looper by two seconds of simulated time, past the timeout of 1,
        // so work posted there with that delay runs before await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        outcome.await();
        assertEquals(AIDelegate.Callback.RESULT_CODE.ERROR, outcome.code);
        assertEquals(AIDelegate.ERROR_TYPE.ERROR_TIMEOUT, outcome.result.errorType);
    }

    /** The RDU token is fetched once, stored in its database and read back for the next request. */
    @Test
    public void rduTokenIsStoredAndReused() throws Exception {
        LvmManager manager = new LvmManager();
        // Two requests from one manager, each awaited before the next, so the second can find the
        // token the first stored.
        for (int i = 0; i < 2; i++) {
            Outcome outcome = new Outcome();
            manager.requestEditImage(mContext, content(photo(), rightHalfMask()), cloud(), outcome);
            assertEquals(AIDelegate.Callback.RESULT_CODE.DONE, outcome.await().code);
        }

        // Across both requests the server logged "token" exactly once.
        assertEquals(1, Collections.frequency(mServer.getRequests(), "token"));
        // Room keeps its queries off the main thread.
        RduToken token = Executors.newSingleThreadExecutor()
                .submit(() -> RduTokenDatabase.getInstance(mContext).getRduTokenDao().getRduToken(mClientId)).get();
        assertNotNull(token);
        // The stored token names the server it came from and holds a validity time still in the
        // future.
        assertEquals(mServer.getTarget(), token.serverUrl);
        assertTrue(token.validTime > System.currentTimeMillis());
    }

    /** A cloned pet portrait request is a pet portrait request with the same style, box, input type, seed and user input. */
    @Test
    public void petPortraitRequestClonesItsFields() {
        Rect box = new Rect(8, 8, 40, 40);
        PetPortraitRequestContent request = new PetPortraitRequestContent(photo(), rightHalfMask(), null, null, false, false, false, false, false, false, 1,
                AIDelegate.RESPONSE_IMAGE_TYPE.BITMAP, false, null, "dog", box, 2);
        request.seedNum = 7;
        request.userInput = "sitting";

        // clone returns Object; the cast itself checks that the copy is a
        // PetPortraitRequestContent, and would throw otherwise.
        PetPortraitRequestContent copy = (PetPortraitRequestContent) request.clone();
        assertEquals("dog", copy.style);
        // Rect.equals compares coordinates, so this passes whether the box was copied or shared.
        assertEquals(box, copy.boundingBox);
        assertEquals(2, copy.inputType);
        assertEquals(7, copy.seedNum);
        assertEquals("sitting", copy.userInput);
    }
}
