package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSourceBase;
import com.samsung.android.lvmmanager.ai.type.AIDrawingRequestContent;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.ai.type.ImageToPromptRequestContent;

public class GcloudHttp extends ConnectorSourceBase {
    private void runEditImage006(Context context, EditImageRequestContent requestContent, AIDelegate.Callback callback) {

    }
    /**
     * This overload takes an extra option string on top of the three-argument form.
     */
    private void runEditImage006(Context context, EditImageRequestContent requestContent, AIDelegate.Callback callback, String option) {

    }
    private void runAiDrawing(Context context, AIDrawingRequestContent requestContent, AIDelegate.Callback callback) {

    }
    /**
     * Unlike the other runners, this one returns a String as well as taking a callback.
     */
    private String runDescribeImage(Context context, ImageToPromptRequestContent requestContent, AIDelegate.Callback callback) {
        return null;
    }
    public void setForceAiDrawingEnable(boolean enable) {

    }
    public void setImagenType(ImagenType imagenType) {

    }
    public void cancel() {

    }
    @Override
    public void runEditImage(@NonNull Context context, @NonNull EditImageRequestContent requestContent, @NonNull AIDelegate.Callback callback) {

    }

    @Override
    public void request(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent content, AIDelegate.Callback callback) {

    }
    @Override
    public void setTimeoutTime(int timeoutInSec) {

    }
    /**
     * toString returns the model identifier rather than the constant name. For example, TYPE_006
     * formats as "imagegeneration@006".
     */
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
