/*
 * Runs a pet-portrait image edit through the SDK's ImageEditorGenerator, as one VCTask. run checks
 * the PetPortraitRequestContent, builds app credentials from ClientInfo and makes a mutable copy
 * of the base bitmap. It then packs style, input type, region of interest, seed and optional user
 * text into a request Bundle, starts generation and calls prepare. The generator and task are kept
 * in fields so cancel can reach them. onRunComplete releases the generator, then either maps the
 * task's exception to an error callback or returns the output bitmaps with DONE.
 */
package com.samsung.android.lvmmanager.ai.direct.visualcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.error.ErrorLookup;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.ai.type.PetPortraitRequestContent;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;
import com.samsung.android.sdk.scs.ai.AiServices;
import com.samsung.android.sdk.scs.ai.visual.ImageEditorGenerator;
import com.samsung.android.sdk.scs.ai.visual.ImageEditorParam;
import com.samsung.android.sdk.scs.ai.visual.ImageEditorResult;
import com.samsung.android.sdk.scs.ai.visual.VisualAppInfo;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.Task;

import java.util.Optional;

public class PetPortrait implements VCTask {
    private static final String TAG = "PetPortrait";
    /**
     * Set by run from generate and read by cancel for its task id; null until a run reaches
     * generation, and each later run overwrites it.
     */
    private Task task;
    /**
     * Created fresh by each run, then released by onRunComplete or by cancel.
     */
    private ImageEditorGenerator generator = null;

    /**
     * Stops at the first failed rule and logs which one failed. The order is: content present,
     * base image present and not recycled, style non-empty, bounding box present and non-empty.
     * Null content is still checked because run passes the cast request straight in. A recycled
     * bitmap must be rejected here because run later calls copy on it.
     */
    private boolean checkValidation(@NonNull PetPortraitRequestContent mutableContent) {
        if (mutableContent == null) {
            LogFilter.e(TAG, "@checkValidation, mutableContent is null");
            return false;
        } else if (mutableContent.baseImage == null) {
            LogFilter.e(TAG, "@checkValidation, base img is null");
            return false;
        } else if (mutableContent.baseImage.isRecycled()) {
            LogFilter.e(TAG, "@checkValidation, base img is recycled");
            return false;
        } else if (StringUtil.isNullOrEmpty(mutableContent.style)) {
            LogFilter.e(TAG, "@checkValidation, style is null or empty");
            return false;
        } else if (mutableContent.boundingBox == null || mutableContent.boundingBox.isEmpty()) {
            LogFilter.e(TAG, "@checkValidation, bounding box is null or empty");
            return false;
        }
        return true;
    }

    @Nullable
    private VisualAppInfo getAppInfo(@NonNull Context context, @NonNull ClientInfo clientInfo) {
        // Each getter goes through Optional, so a null clientInfo, or a getter that returns null,
        // gives a null field instead of a NullPointerException.
        return new VisualAppInfo.Builder()
                .setAppId(Optional.ofNullable(clientInfo).map(ClientInfo::getClientId).orElse(null))
                .setAccessToken(Optional.ofNullable(clientInfo).map(ClientInfo::getSspToken).orElse(null))
                .setApiKey(Optional.ofNullable(clientInfo).map(ClientInfo::getClientKey).orElse(null))
                .setServerUrl(Optional.ofNullable(clientInfo).map(ClientInfo::getSspServer).orElse(null))
                .setSigningKey(Optional.ofNullable(clientInfo).map(ClientInfo::getPackageSigningKey).orElse(null))
                .setPackageName(context.getPackageName())
                .build();
    }

    /**
     * Falls back to 1000 when there is no task, no exception, or an exception that is not a
     * ResultException; otherwise returns the SDK result code. For example, an
     * IllegalStateException gives 1000.
     */
    private int getExceptionCode(Task task) {
        LogFilter.i(TAG, "@getExceptionCode");
        if (task == null) {
            LogFilter.i(TAG, "@getExceptionCode, task is null");
            return 1000;
        }

        Exception exception = task.getException();
        if (exception == null) {
            LogFilter.i(TAG, "@getExceptionCode, exception is null");
            return 1000;
        }
        return exception instanceof ResultException ?
                ((ResultException) exception).getResultCode() : 1000;
    }

    /**
     * Never returns null: it prefers the exception's message and falls back to toString, which for
     * a message-less exception is its class name.
     */
    @NonNull
    private String getExceptionMessage(Task task) {
        if (task == null) {
            LogFilter.i(TAG, "@getExceptionMessage, task is null");
            return "unknown exception";
        }

        Exception exception = task.getException();
        if (exception == null) {
            return "unknown exception";
        }
        return exception.getMessage() == null ? exception.toString() : exception.getMessage();
    }

    /**
     * Called from the task's completion listener; the generator is released first so it is freed
     * on both the error path and the success path.
     */
    private void onRunComplete(AIDelegate.Callback callback, Task task) {
        LogFilter.i(TAG, "@runPetPortrait, onComplete");

        generator.release();
        if (!task.isSuccessful()) {
            LogFilter.e(TAG, "@runPetPortrait, is not successful");
            // The int code becomes text for ErrorLookup and the callback, e.g. 1000 becomes
            // "1000".
            String exceptionCode = getExceptionCode(task) + "";
            String exceptionMessage = getExceptionMessage(task);
            Utils.sendErrorCallback(TAG, callback, ErrorLookup.lookup(exceptionCode), exceptionMessage, exceptionCode);
            return;
        }

        if (task.isSuccessful()) {
            ImageEditorResult result = (ImageEditorResult) task.getResult();
            Bundle bundle = result.getBundle();

            // Output bitmaps are read from the result Bundle under "outputBitmapList".
            var resultList = bundle.<Bitmap>getParcelableArrayList("outputBitmapList");
            // Copied into an array because ResponseResult carries Bitmap[]; two returned bitmaps
            // give an array of length 2.
            Bitmap[] images = new Bitmap[resultList.size()];
            for (int i = 0; i < resultList.size(); i++) {
                images[i] = resultList.get(i);
            }

            AIDelegate.ResponseResult responseResult = new AIDelegate.ResponseResult();
            responseResult.isError = false;
            responseResult.errorMessage = null;
            responseResult.responseImageType = AIDelegate.RESPONSE_IMAGE_TYPE.BITMAP;
            responseResult.bitmapImages = images;

            callback.onResponse(AIDelegate.Callback.RESULT_CODE.DONE, responseResult);
        }
    }

    /**
     * Does nothing before run has created both generator and task; otherwise requests cancellation
     * by task id and releases the generator.
     */
    @Override
    public void cancel() {
        LogFilter.i(TAG, "@cancel");
        if (generator != null && task != null) {
            generator.cancel(task.getTaskId());
            generator.release();
            LogFilter.i(TAG, "@cancel, cancellation requested");
        }
    }

    /**
     * Failures before generation report ERROR_UNKNOWN with code "0000" and return without touching
     * the fields. The completion listener is attached right after generate and before prepare.
     */
    @Override
    public void run(@NonNull Context context, @NonNull ClientInfo clientInfo, @NonNull AIDelegate.RequestContent request, @NonNull AIDelegate.Callback callback) {
        LogFilter.i(TAG, "@runPetPortrait");

        // Assumes the caller passed a PetPortraitRequestContent; any other request type throws
        // ClassCastException here.
        var petPortraitContent = (PetPortraitRequestContent) request;
        if (!checkValidation(petPortraitContent)) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNKNOWN, "invalid arguments", "0000");
            return;
        }

        VisualAppInfo visualAppInfo = getAppInfo(context, clientInfo);
        if (visualAppInfo == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNKNOWN, "app info creation failed", "0000");
            return;
        }

        // The SDK gets its own mutable bitmap with the same config, so the caller's baseImage is
        // not handed over.
        Bitmap copiedImg = petPortraitContent.baseImage.copy(petPortraitContent.baseImage.getConfig(), true);

        // asPetPortraitMode switches to the pet-portrait builder; the bounding box becomes the
        // region of interest.
        ImageEditorParam.PetPortraitModeBuilder<Bitmap> petPortraitModeBuilder = new ImageEditorParam.ParamBuilder()
                .asBitmap()
                .input(copiedImg)
                .asPetPortraitMode()
                .style(petPortraitContent.style)
                .petPortraitInputType(petPortraitContent.inputType)
                .regionOfInterest(petPortraitContent.boundingBox)
                .seedIndex(petPortraitContent.seedNum);

        // User text is optional and set only when non-empty.
        if (!StringUtil.isNullOrEmpty(petPortraitContent.userInput)) {
            petPortraitModeBuilder.userInput(petPortraitContent.userInput);
        }

        Bundle data = petPortraitModeBuilder.build();

        // The service version is added to the built Bundle only when present.
        if (petPortraitContent.serviceVersion != null) {
            LogFilter.i(TAG, "@run, svc ver " + petPortraitContent.serviceVersion.getVersion());
            data.putString("serviceVersion", petPortraitContent.serviceVersion.getVersion());
        }

        if (data == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNKNOWN, "request creation failed", "0000");
            return;
        }

        // The second argument is 8 here, where Portrait passes 0.
        generator = AiServices.getImageEditorGenerator(
                context.getApplicationContext(),
                8);

        // Kept in the field so cancel can find its task id.
        task = generator.generate(visualAppInfo, data);
        task.addOnCompleteListener(task1 -> {
            // Passes this run's callback together with the completed task.
            onRunComplete(callback, task1);
        });

        generator.prepare();
    }
}
