package com.sec.android.mimage.photoretouching.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.sec.android.mimage.photoretouching.R;

import com.sec.android.mimage.photoretouching.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Signature: a typed signature placed on a photo, and the photo saved with it. */
@RunWith(RobolectricTestRunner.class)
public class SignatureJobTest {
    @Test
    public void typedSignatureIsPlacedAndSavedOnThePhoto() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        File photo = new File(dir, "letter.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        StartCommand run = new StartCommand();
        Intent intent = StartCommand.intent("", ".signature.SignatureActivity", null, "FilePath=" + photo.getPath());
        run.start(intent);
        assertTrue(run.tap("j_bottom_menu_signature_text"));
        assertEquals(SignatureTextActivity.class, run.top().getClass());
        ((EditText) run.top().findViewById(R.id.j_signature_editText)).setText("Kim");
        assertTrue(run.tap("custom_bar_done"));
        assertTrue(run.tap("custom_bar_save"));
        File saved = null;
        for (int i = 0; i < 50 && saved == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (File f : run.savedFiles()) if (f.getName().startsWith("letter_")) saved = f;
        }
        assertNotNull(run.savedFiles().toString(), saved);
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(640, result.getWidth());
        int marked = 0;
        for (int y = 0; y < result.getHeight(); y += 2) {
            for (int x = 0; x < result.getWidth(); x += 2) {
                if (Color.red(result.getPixel(x, y)) > 200) marked++;
            }
        }
        assertTrue("the signature's strokes are on the saved photo", marked > 100);
    }
}
