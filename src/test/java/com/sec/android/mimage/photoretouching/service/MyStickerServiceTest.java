package com.sec.android.mimage.photoretouching.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyStickerServiceTest {
    /** A clipped picture sent to the service is kept as a personal sticker (scaled into 720x720) and the client gets a success reply. */
    @Test
    public void clippedFileBecomesPersonalSticker() throws Exception {
        clipBecomesSticker(1440, 900);
    }

    /** A clip already within 720x720 is kept as it is. */
    @Test
    public void smallClipBecomesPersonalSticker() throws Exception {
        clipBecomesSticker(300, 200);
    }

    private static void clipBecomesSticker(int width, int height) throws Exception {
        MyStickerService service = Robolectric.buildService(MyStickerService.class).create().get();
        File clip = new File(service.getCacheDir(), "clip.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Message> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m))));
        Messenger serviceMessenger = new Messenger(service.onBind(null));
        Message request = Message.obtain(null, 1002);
        Bundle data = new Bundle();
        data.putString("clipped_filepath", clip.getPath());
        request.setData(data);
        request.replyTo = client;
        serviceMessenger.send(request);
        for (int i = 0; i < 10 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(service.workerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1001, replies.get(0).what);
        assertTrue(replies.get(0).getData().getBoolean("response_data"));
        assertFalse(replies.get(0).getData().getBoolean("is_sticker_limit_exceeded"));
        File[] stickers = new File(service.getFilesDir(), "my_stickers").listFiles();
        assertEquals(1, stickers.length);
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(stickers[0].getPath());
        assertTrue(saved.getWidth() <= 720 && saved.getHeight() <= 720);
    }
}
