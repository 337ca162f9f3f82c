/*
 * Moves a sticker request from a client to a worker thread and carries the outcome back. The
 * main-looper instance keeps the client's reply messenger and forwards the request data as message
 * 0 to the service's worker handler. The worker instance saves the picture and hands a result
 * bundle to the service. When a 1003 arrives with that bundle, it is relayed through the service
 * to the client. The two instances share only the service's fields.
 */
package messaging;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.sec.android.mimage.photoretouching.service.MyStickerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Messages of the personal-sticker service. On the main looper: 1002 is a client's request (data
 * "clipped_filepath", reply to msg.replyTo), handed to the worker; 1003 is the worker's result,
 * sent back to the client as 1001. On the worker looper: 0 saves the clipped picture as a personal
 * sticker, unless the stickers already reach MAX_STICKERS.
 */
public class StickerHandler extends Handler {
    public static final int MAX_STICKERS = 100;
    public static final String STICKER_DIR = "my_stickers";
    private final MyStickerService service;

    public StickerHandler(MyStickerService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    public StickerHandler(MyStickerService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                service.replyMessenger = msg.replyTo;
                // With no worker handler yet, the request is dropped and no reply is sent.
                if (service.workerHandler != null) {
                    service.workerHandler.obtainMessage(0, msg.getData()).sendToTarget();
                }
                break;
            case 1003:
                Bundle result = (Bundle) msg.obj;
                try {
                    // Flags missing from the bundle read as false, so a limit result also reports
                    // no success.
                    MyStickerService.sendResult(service, result.getBoolean("response_data"), result.getBoolean("is_sticker_limit_exceeded"));
                } catch (RemoteException | NullPointerException e) {
                    MyStickerService.logFailure("sendResult: " + e);
                }
                break;
            case 0:
                service.onResult(addSticker((Bundle) msg.obj));
                break;
            default:
                super.handleMessage(msg);
        }
    }

    private Bundle addSticker(Bundle data) {
        Bundle result = new Bundle();
        File dir = new File(service.getFilesDir(), STICKER_DIR);
        dir.mkdirs();
        String[] existing = dir.list();
        // A failed listing (null) does not block the save, but 100 or more saved files do: 100
        // files returns only the limit flag.
        if (existing != null && existing.length >= MAX_STICKERS) {
            result.putBoolean("is_sticker_limit_exceeded", true);
            return result;
        }
        Bitmap sticker = data == null || data.getString("clipped_filepath") == null ? null : service.decodeClippedBitmap(data);
        if (sticker == null) {
            return result;
        }
        // Naming by the current millisecond keeps successive saves apart.
        File out = new File(dir, "sticker_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            result.putBoolean("response_data", sticker.compress(Bitmap.CompressFormat.PNG, 100, os));
        } catch (IOException e) {
            Log.e("SPE_MyStickerService", "save sticker: " + e);
        }
        // The decoded picture is recycled after saving, whether or not compression succeeded.
        sticker.recycle();
        return result;
    }
}
