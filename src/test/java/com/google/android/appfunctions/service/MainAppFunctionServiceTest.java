/*
 * Robolectric tests of the app-function service. Each request binds MainAppFunctionService with
 * the service-interface intent, sends an ExecuteAppFunctionRequest through its binder, and waits
 * on the main looper for the response or exception. The setup writes a blue 320x240 PNG into
 * DCIM/Agent and publishes that folder as the media.dir property. Tests then check the intent a
 * function started and open it through a shared StartCommand, whose activity stack is torn down
 * after each test.
 */
package com.google.android.appfunctions.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.appsearch.GenericDocument;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.OutcomeReceiver;

import com.android.extensions.appfunctions.AppFunctionException;
import com.android.extensions.appfunctions.AppFunctionService;
import com.android.extensions.appfunctions.ExecuteAppFunctionRequest;
import com.android.extensions.appfunctions.ExecuteAppFunctionResponse;
import com.sec.android.mimage.photoretouching.SPEActivity;
import com.sec.android.mimage.photoretouching.StartCommand;

import java.io.File;
import java.io.FileOutputStream;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import util.EditorUtils;

/** Requests that an agent sends to the app's app-function service, as the platform delivers them. */
@RunWith(RobolectricTestRunner.class)
public class MainAppFunctionServiceTest {
    /**
     * Function ids are this prefix plus the method name after '#'.
     */
    private static final String FUNCTIONS = "com.sec.android.mimage.photoretouching.crossapp.function.AppSchemaFunctions#";
    /**
     * Prefix of the parameter document schema types.
     */
    private static final String PARAMS = "com.google.android.appfunctions.schema.common.v1.photos.";
    /**
     * Media item id "1" in the requests corresponds to this uri, as the assertions below expect.
     */
    private static final Uri PHOTO = Uri.parse("content://media/external/images/media/1");

    private final Application app = RuntimeEnvironment.getApplication();

    /** Binds the service as the system does, sends the request, and returns the response or the error. */
    private Object execute(String function, GenericDocument parameters) throws InterruptedException {
        // Bound with the same action and package the system would use.
        Intent bind = new Intent(AppFunctionService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ServiceController<MainAppFunctionService> service = Robolectric.buildService(MainAppFunctionService.class, bind).create();
        AppFunctionService.AppFunctionBinder binder = (AppFunctionService.AppFunctionBinder) service.get().onBind(bind);
        // Holds the response or the exception, whichever callback fires. Null means neither has
        // fired yet.
        AtomicReference<Object> outcome = new AtomicReference<>();
        // "agent" is the caller's package name.
        binder.executeAppFunction(
                new ExecuteAppFunctionRequest.Builder(app.getPackageName(), function).setParameters(parameters).build(),
                "agent", new CancellationSignal(),
                new OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException>() {
                    @Override public void onResult(ExecuteAppFunctionResponse result) { outcome.set(result); }
                    @Override public void onError(AppFunctionException error) { outcome.set(error); }
                });
        // Polls for up to 20 seconds. Each round idles the main looper so posted work runs, then
        // sleeps 5 ms. On timeout it returns null, and the callers' casts or checks then fail.
        long end = System.currentTimeMillis() + 20000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Destroyed after every request, so each call gets a fresh service.
        service.destroy();
        return outcome.get();
    }

    private static GenericDocument.Builder<?> document(String type) {
        // Empty namespace and id. Only the schema type varies.
        return new GenericDocument.Builder<>("", "", type);
    }

    private Intent startedActivity() {
        // Pops the next started activity, or null when none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Keeps the activities it starts in stack, which close() destroys.
     */
    private final StartCommand run = new StartCommand();

    /** The media store's photo 1, which the requests name. */
    @Before
    public void phone() throws Exception {
        File photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Agent");
        photos.mkdirs();
        System.setProperty("media.dir", photos.getPath());
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Blue so openedOnThePhoto can check that the first work pixel is Color.BLUE.
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(photos, "photo.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The editor keeps one open instance, so each test closes it. */
    @After
    public void close() {
        // Topmost first: each activity goes through pause, stop and destroy.
        for (int i = run.stack.size() - 1; i >= 0; i--) run.stack.get(i).pause().stop().destroy();
        // Clears the property set in phone().
        System.clearProperty("media.dir");
    }

    /** Starts the editor that the function started, as the platform would: it shows the photo. */
    private SPEActivity openedOnThePhoto(Intent started) throws Exception {
        // Starts the activity from the intent and returns it, so its controller can be inspected.
        SPEActivity editor = (SPEActivity) run.start(started);
        assertEquals(PHOTO, editor.controller.sourceUri);
        assertEquals(320, editor.controller.imageData.width);
        assertEquals(Color.BLUE, editor.controller.imageData.workPixels[0]);
        return editor;
    }

    private static void assertDone(Object outcome) {
        // The message includes the outcome, so an unexpected exception is shown when the test
        // fails.
        assertTrue("expected a result, got " + outcome, outcome instanceof ExecuteAppFunctionResponse);
        // A successful call returns a result document with no properties.
        assertTrue(((ExecuteAppFunctionResponse) outcome).getResultDocument().getPropertyNames().isEmpty());
    }

    @Test
    public void showMediaItemOpensThePhotoInTheEditor() throws Exception {
        assertDone(execute(FUNCTIONS + "showMediaItem", document("").setPropertyString("mediaItemId", "1").build()));
        Intent edit = startedActivity();
        // The editor is started with ACTION_EDIT on the photo's uri, limited to this app's
        // package.
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(PHOTO, edit.getData());
        assertEquals(app.getPackageName(), edit.getPackage());
        assertEquals("com.sec.android.mimage.photoretouching.PhotoRetouching", run.start(edit).getClass().getName());
        // The on-screen texts are in the failure message, to show what appeared instead.
        assertTrue(run.texts().toString(), run.texts().containsAll(java.util.List.of("UNDO", "REDO", "SAVE")));
    }

    @Test
    public void showMediaItemFilterEditorOpensTheEditorInItsEffectTool() throws Exception {
        // A filter request carries the id and the filter name in a nested parameters document.
        GenericDocument params = document(PARAMS + "SetMediaItemFilterParams")
                .setPropertyString("mediaItemId", "1").setPropertyString("filter", "mono").build();
        assertDone(execute(FUNCTIONS + "showMediaItemFilterEditor",
                document("").setPropertyDocument("setMediaItemFilterParams", params).build()));
        Intent editor = startedActivity();
        assertEquals("com.sec.android.mimage.photoretouching.SPEActivity", editor.getComponent().getClassName());
        // The photo uri travels as the filepath extra, and the service extra selects the tool.
        assertEquals(PHOTO, editor.getParcelableExtra("filepath"));
        assertEquals("spe_effect", editor.getStringExtra("service"));
        // The effect panel (its slider) is on screen, under the action bar's top bar.
        SPEActivity opened = openedOnThePhoto(editor);
        assertTrue(opened.controller.bottomMenu.effectBar.isShown());
        assertTrue(opened.controller.actionBarManager.actionBar.isShowing());
    }

    @Test
    public void showMediaItemStraightenEditorOpensTheEditorInItsCropTool() throws Exception {
        // The photo uri is wrapped in its own typed document inside the straighten parameters.
        GenericDocument uri = document("com.google.android.appfunctions.schema.common.v1.types.Uri")
                .setPropertyString("uri", PHOTO.toString()).build();
        GenericDocument params = document(PARAMS + "StraightenMediaItemParams")
                .setPropertyDocument("mediaItemUri", uri).setPropertyBoolean("autoStraighten", true).build();
        assertDone(execute(FUNCTIONS + "showMediaItemStraightenEditor",
                document("").setPropertyDocument("straightenMediaItemParams", params).build()));
        Intent editor = startedActivity();
        assertEquals("com.sec.android.mimage.photoretouching.SPEActivity", editor.getComponent().getClassName());
        assertEquals(PHOTO, editor.getParcelableExtra("filepath"));
        assertEquals("spe_crop", editor.getStringExtra("service"));
        SPEActivity opened = openedOnThePhoto(editor);
        // Opening in the crop tool sets the static cropMode flag, and the effect bar stays hidden.
        assertTrue(EditorUtils.cropMode);
        assertFalse(opened.controller.bottomMenu.effectBar.isShown());
    }

    /** Requests the app cannot run are answered with the library's error codes, and open nothing. */
    @Test
    public void refusedRequestsReturnTheLibrarysErrors() throws Exception {
        // An unknown function is refused with code 1003 and a message naming it.
        AppFunctionException unknown = (AppFunctionException) execute(FUNCTIONS + "deleteMediaItems", document("").build());
        assertEquals(1003, unknown.getErrorCode());
        assertTrue(unknown.getErrorMessage().contains("deleteMediaItems is not available"));

        // A missing media id gives code 1001.
        AppFunctionException noPhoto = (AppFunctionException) execute(FUNCTIONS + "showMediaItem", document("").build());
        assertEquals(1001, noPhoto.getErrorCode());

        // A file name instead of a numeric id also gives 1001.
        AppFunctionException notAnId = (AppFunctionException) execute(FUNCTIONS + "showMediaItem",
                document("").setPropertyString("mediaItemId", "photo.png").build());
        assertEquals(1001, notAnId.getErrorCode());

        // A filter request without its filter property gives 1001 as well.
        GenericDocument noFilter = document(PARAMS + "SetMediaItemFilterParams").setPropertyString("mediaItemId", "1").build();
        AppFunctionException missing = (AppFunctionException) execute(FUNCTIONS + "showMediaItemFilterEditor",
                document("").setPropertyDocument("setMediaItemFilterParams", noFilter).build());
        assertEquals(1001, missing.getErrorCode());
        // None of the four refused requests queued an activity start.
        assertNull(startedActivity());
    }
}
