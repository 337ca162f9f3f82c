/*
 * request sends image-to-text to runDescribeImage and edits to runEditImage. runEditImage uses
 * insert mode when it is forced or when the content is an AIDrawingRequestContent. Each path
 * builds one JSON instance, calls predict, and checks mIsCanceled before answering, so a cancel
 * during the HTTP exchange ends with CANCEL instead of a result. cancel runs on another thread and
 * shares mIsCanceled and mConnection with the request thread. Disconnecting the live connection
 * makes the blocking read throw, and sendFailure reports that throw as CANCEL. Each request clears
 * mIsCanceled when it starts, so only a cancel that arrives after that point takes effect.
 */
package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSourceBase;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeBase64;
import com.samsung.android.lvmmanager.ai.response.Base64Sender;
import com.samsung.android.lvmmanager.ai.response.ByteArrayJpegEncodedSender;
import com.samsung.android.lvmmanager.ai.response.ImageResponse;
import com.samsung.android.lvmmanager.ai.response.ResponseSender;
import com.samsung.android.lvmmanager.ai.type.AIDrawingRequestContent;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.ai.type.ImageToPromptRequestContent;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Connector source for the cloud image models over HTTP: each request posts JSON instances to
 * ENDPOINT/MODEL:predict and reads the predictions (images as base64, or text).
 */
public class GcloudHttp extends ConnectorSourceBase {
    private static final String TAG = "GcloudHttp";
    private static final String DESCRIBE_MODEL = "imagetext@001";

    private String mEndpoint;
    /**
     * Model used for edits. Its toString gives the model segment of the URL.
     */
    private ImagenType mImagenType = ImagenType.TYPE_006;
    private boolean mForceAiDrawing = false;
    /**
     * Used for both the connect and the read timeout, so 70 becomes 70000 ms for each.
     */
    private int mTimeoutInSec = 70;
    /**
     * Written by cancel on one thread and read by the request thread.
     */
    private volatile boolean mIsCanceled = false;
    /**
     * Non-null only while predict is inside its HTTP exchange, which lets cancel disconnect it.
     */
    private volatile HttpURLConnection mConnection;

    /** Base URL of the model service. */
    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    /**
     * Without an option, no editConfig is sent, so parameters hold only sampleCount.
     */
    private void runEditImage006(Context context, EditImageRequestContent requestContent, AIDelegate.Callback callback) {
        runEditImage006(context, requestContent, callback, null);
    }
    private void runEditImage006(Context context, EditImageRequestContent requestContent, AIDelegate.Callback callback, String option) {
        // This start time is the time value handed to the sender.
        long startMs = System.currentTimeMillis();
        try {
            // JSONObject.put with a null value removes the key, so a null prompt is sent as an
            // empty string and the key stays present.
            JSONObject instance = new JSONObject()
                    .put("prompt", requestContent.prompt == null ? "" : requestContent.prompt)
                    .put("image", image(requestContent.baseImage))
                    .put("mask", new JSONObject().put("image", image(requestContent.maskImage)));
            JSONObject parameters = new JSONObject().put("sampleCount", requestContent.sampleCount);
            // For example, runAiDrawing passes "inpainting-insert", which becomes
            // parameters.editConfig.editMode.
            if (option != null) {
                parameters.put("editConfig", new JSONObject().put("editMode", option));
            }
            JSONArray predictions = predict(mImagenType.toString(), instance, parameters);
            ArrayList<ImageResponse> images = new ArrayList<>();
            // Builds one ImageResponse per prediction, in order. A prediction without
            // bytesBase64Encoded throws JSONException, and the catch reports it.
            for (int i = 0; i < predictions.length(); i++) {
                ImageResponse response = new ImageResponse();
                response.setBase(new ImageTypeBase64(predictions.getJSONObject(i).getString("bytesBase64Encoded")));
                images.add(response);
            }
            // Checked after the network work but before sending, so a cancel that did not break
            // the connection still wins.
            if (mIsCanceled) {
                callback.onResponse(AIDelegate.Callback.RESULT_CODE.CANCEL, null);
                return;
            }
            // Only BASE64 and BYTE_ARRAY_JPEG_ENCODED have senders. BITMAP or a null type ends in
            // ERROR_WRONG_RESPONSE.
            ResponseSender sender = getResponseStrategy(requestContent.responseImageType);
            if (sender == null) {
                Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "unknown or null response image type", "0000");
                return;
            }
            sender.sendBase64(images, callback, startMs);
        } catch (Exception e) {
            // Catches every failure, including the IOException that predict throws for HTTP status
            // 400 and above.
            sendFailure(callback, e);
        }
    }
    private void runAiDrawing(Context context, AIDrawingRequestContent requestContent, AIDelegate.Callback callback) {
        runEditImage006(context, requestContent, callback, "inpainting-insert");
    }
    /**
     * Describes only the first input image; an empty list throws and is reported through
     * sendFailure. Returns the prompt, or null on cancel or failure.
     */
    private String runDescribeImage(Context context, ImageToPromptRequestContent requestContent, AIDelegate.Callback callback) {
        try {
            JSONObject instance = new JSONObject().put("image", image(requestContent.inputImages.get(0)));
            JSONArray predictions = predict(DESCRIBE_MODEL, instance, new JSONObject().put("sampleCount", 1));
            if (mIsCanceled) {
                callback.onResponse(AIDelegate.Callback.RESULT_CODE.CANCEL, null);
                return null;
            }
            // The first prediction must be a string, or JSONException reaches the catch.
            String prompt = predictions.getString(0);
            AIDelegate.ResponseResult result = new AIDelegate.ResponseResult();
            result.predictions = prompt;
            callback.onResponse(AIDelegate.Callback.RESULT_CODE.DONE, result);
            return prompt;
        } catch (Exception e) {
            sendFailure(callback, e);
            return null;
        }
    }
    public void setForceAiDrawingEnable(boolean enable) {
        mForceAiDrawing = enable;
    }
    public void setImagenType(ImagenType imagenType) {
        mImagenType = imagenType;
    }
    public void cancel() {
        mIsCanceled = true;
        // Copying the field to a local keeps a finally block that nulls mConnection at the same
        // moment from causing a NullPointerException between the check and the call.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }
    @Override
    public void runEditImage(@NonNull Context context, @NonNull EditImageRequestContent requestContent, @NonNull AIDelegate.Callback callback) {
        mIsCanceled = false;
        if (mForceAiDrawing || requestContent instanceof AIDrawingRequestContent) {
            // Even an AIDrawingRequestContent is copied through the constructor. The copy has a
            // new logId and only the fourteen constructor values, which covers everything
            // runEditImage006 reads.
            runAiDrawing(context, new AIDrawingRequestContent(requestContent), callback);
        } else {
            runEditImage006(context, requestContent, callback);
        }
    }

    @Override
    public void request(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent content, AIDelegate.Callback callback) {
        LogFilter.i(TAG, "@request, " + reqType);
        if (reqType == AIDelegate.REQ_TYPE.REQ_TYPE_IMG_TO_TXT) {
            // Reset here because this path does not go through runEditImage, which does its own
            // reset.
            mIsCanceled = false;
            // content must match the cast for its kind. A mismatch throws ClassCastException out
            // of request before any callback.
            runDescribeImage(context, (ImageToPromptRequestContent) content, callback);
        } else if (reqType == AIDelegate.REQ_TYPE.REQ_TYPE_EDIT_IMG) {
            runEditImage(context, (EditImageRequestContent) content, callback);
        } else {
            // Every other kind, including REQ_TYPE_TXT_TO_IMG, is refused.
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNSUPPORTED_INPUT_CONTENTS, "not supported request " + reqType, "0000");
        }
    }
    @Override
    public void setTimeoutTime(int timeoutInSec) {
        mTimeoutInSec = timeoutInSec;
    }

    @Nullable
    @Override
    public ResponseSender getResponseStrategy(AIDelegate.RESPONSE_IMAGE_TYPE type) {
        if (type == AIDelegate.RESPONSE_IMAGE_TYPE.BASE64) {
            return new Base64Sender();
        } else if (type == AIDelegate.RESPONSE_IMAGE_TYPE.BYTE_ARRAY_JPEG_ENCODED) {
            return new ByteArrayJpegEncodedSender();
        }
        return null;
    }

    private static JSONObject image(Bitmap bitmap) throws org.json.JSONException {
        // Wraps the bitmap's base64 text as {"bytesBase64Encoded": ...}. The mask is nested one
        // level deeper, under mask.image.
        return new JSONObject().put("bytesBase64Encoded", Utils.convertBitmapToBase64(bitmap));
    }

    /** Posts one instance to the model and returns its predictions. */
    private JSONArray predict(String model, JSONObject instance, JSONObject parameters) throws IOException, org.json.JSONException {
        // A missing endpoint throws here and reaches the callback as ERROR_WRONG_RESPONSE, or as
        // CANCEL if canceled.
        if (StringUtil.isNullOrEmpty(mEndpoint)) {
            throw new IOException("no endpoint");
        }
        // Body shape: {"instances":[instance],"parameters":parameters}, encoded as UTF-8.
        byte[] body = new JSONObject().put("instances", new JSONArray().put(instance)).put("parameters", parameters)
                .toString().getBytes(StandardCharsets.UTF_8);
        // Endpoint E and model M give E/v1/models/M:predict.
        HttpURLConnection connection = (HttpURLConnection) new URL(mEndpoint + "/v1/models/" + model + ":predict").openConnection();
        // Published before any I/O, so cancel can disconnect during the write as well as the read.
        mConnection = connection;
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(mTimeoutInSec * 1000);
            connection.setReadTimeout(mTimeoutInSec * 1000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // For status 400 and above the error stream is read, so the server's error text ends
            // up in the exception message.
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code >= 400) {
                    throw new IOException("http " + code + " " + text);
                }
                // The body must be a JSON object holding a predictions array.
                return new JSONObject(text).getJSONArray("predictions");
            }
        } finally {
            // Cleared before disconnect so that cancel stops seeing a connection that is already
            // finished.
            mConnection = null;
            connection.disconnect();
        }
    }

    /**
     * Cancel wins over the error, because a disconnect caused by cancel surfaces here as an
     * exception.
     */
    private void sendFailure(AIDelegate.Callback callback, Exception e) {
        if (mIsCanceled) {
            callback.onResponse(AIDelegate.Callback.RESULT_CODE.CANCEL, null);
        } else {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, e.getMessage(), "0000");
        }
    }

    public enum ImagenType {
        TYPE_003("imagegeneration@003"),
        TYPE_006("imagegeneration@006");

        private String mImagenType;

        ImagenType(String type) {
            mImagenType = type;
        }

        @Override
        @NonNull
        public String toString() {
            return mImagenType;
        }
    }
}
