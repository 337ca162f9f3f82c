/*
 * Runs a portrait image edit as a VCTask through the SDK's ImageEditorGenerator. run checks the
 * PortraitRequestContent, builds credentials from ClientInfo and works on a mutable copy of the
 * base bitmap. It builds a request Bundle with sample count, style, identity and structure
 * control, face rectangle and seed, then starts generation. Fields keep the current generator and
 * task for cancel. onRunComplete releases the generator and reports either a mapped error or the
 * output bitmaps with DONE.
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
import com.samsung.android.lvmmanager.ai.type.PortraitRequestContent;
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

public class Portrait implements VCTask {
    private static final String TAG = "Portrait";
    /**
     * Holds the task from the latest run; cancel needs its id, and it stays null until generation
     * starts.
     */
    private Task task;
    /**
     * Replaced on every run; onRunComplete and cancel both release it.
     */
    private ImageEditorGenerator generator = null;

    /**
     * Returns false at the first broken rule, logging it: content must be present, the base image
     * present and not recycled, style non-empty and the bounding box present and non-empty. The
     * recycled check matters because run copies the bitmap afterwards.
     */
    private boolean checkValidation(@NonNull PortraitRequestContent mutableContent) {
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
        // A null clientInfo, or a getter returning null, leaves that field null through Optional
        // instead of throwing.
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
     * Gives the ResultException's code when the task failed with one; in every other case,
     * including no task, it gives 1000.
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
     * Uses the exception message when set, else toString; "unknown exception" covers a missing
     * task or a missing exception.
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
     * Runs when the task completes; releasing first means the generator is freed whichever branch
     * follows.
     */
    private void onRunComplete(AIDelegate.Callback callback, Task task) {
        LogFilter.i(TAG, "@runPetPortrait, onComplete");

        generator.release();
        if (!task.isSuccessful()) {
            LogFilter.e(TAG, "@runPetPortrait, is not successful");
            // Turned into text for ErrorLookup, e.g. 1000 becomes "1000".
            String exceptionCode = getExceptionCode(task) + "";
            String exceptionMessage = getExceptionMessage(task);
            Utils.sendErrorCallback(TAG, callback, ErrorLookup.lookup(exceptionCode), exceptionMessage, exceptionCode);
            return;
        }

        if (task.isSuccessful()) {
            ImageEditorResult result = (ImageEditorResult) task.getResult();
            Bundle bundle = result.getBundle();

            // Reads the generated bitmaps from the "outputBitmapList" entry of the result Bundle.
            var resultList = bundle.<Bitmap>getParcelableArrayList("outputBitmapList");
            // The list is copied element by element into the Bitmap[] that ResponseResult expects,
            // with the same length as the list.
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
     * Only acts once run has set both fields; it cancels by task id and then releases the
     * generator.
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
     * Failures before generation send ERROR_UNKNOWN with code "0000" and leave the fields
     * unchanged. The listener is attached right after generate and before prepare.
     */
    @Override
    public void run(@NonNull Context context, @NonNull ClientInfo clientInfo, @NonNull AIDelegate.RequestContent request, @NonNull AIDelegate.Callback callback) {
        LogFilter.i(TAG, "@runPetPortrait");

        // Any request that is not a PortraitRequestContent fails here with ClassCastException.
        var portraitContent = (PortraitRequestContent) request;
        if (!checkValidation(portraitContent)) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNKNOWN, "invalid arguments", "0000");
            return;
        }

        VisualAppInfo visualAppInfo = getAppInfo(context, clientInfo);
        if (visualAppInfo == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNKNOWN, "app info creation failed", "0000");
            return;
        }

        // The SDK gets a separate mutable bitmap in the same config as the caller's image.
        Bitmap copiedImg = portraitContent.baseImage.copy(portraitContent.baseImage.getConfig(), true);

        // sampleCount comes from requestCnt, and the bounding box becomes the face rectangle.
        Bundle data = new ImageEditorParam.ParamBuilder()
                .asBitmap()
                .input(copiedImg)
                .sampleCount(portraitContent.requestCnt)
                .asPortraitMode()
                .style(portraitContent.style)
                .identityControl(portraitContent.idCtrl)
                .structureControl(portraitContent.structCtrl)
                .faceRect(portraitContent.boundingBox)
                .seedIndex(portraitContent.seedNum)
                .build();

        // The service version is written into the Bundle only when one is given.
        if (portraitContent.serviceVersion != null) {
            LogFilter.i(TAG, "@run, svc ver " + portraitContent.serviceVersion.getVersion());
            data.putString("serviceVersion", portraitContent.serviceVersion.getVersion());
        }

        if (data == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNKNOWN, "request creation failed", "0000");
            return;
        }

        // The second argument is 0 here, where PetPortrait passes 8.
        generator = AiServices.getImageEditorGenerator(
                context.getApplicationContext(),
                0);

        // Stored so cancel can find the task id.
        task = generator.generate(visualAppInfo, data);
        task.addOnCompleteListener(task1 -> {
            // Each run's listener carries that run's callback together with the completed task.
            onRunComplete(callback, task1);
        });

        generator.prepare();
    }
}
