/*
 * Sets up process-wide state when the app starts. attachBaseContext runs before onCreate. It
 * measures total RAM and the large heap class, decides the on-device generative editing level and
 * the pet studio flag, stores them in static DeviceUtils fields and logs them. onCreate then
 * initializes BixbyApi when that API reports support, keeping the instance for getBixbyApi, and
 * finally initializes the SDK layer.
 */
package com.sec.android.mimage.photoretouching;

import U0.AppFeatureHelper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby2.Sbixby;
import com.samsung.android.sdk.scs.base.feature.Feature;

import java.util.Arrays;

import M2.CloudFeatureFilter;

import device.FeatureConfig;
import device.DeviceUtils;

import sdk.SdkConfig;
import sdk.SdkInitializer;

public class PhotoEditorApplication extends Application {
    public static final int DEFAULT_MODE = 0;

    /**
     * Stays null when BixbyApi reports no support, so callers of getBixbyApi must handle null.
     */
    public BixbyApi bixbyApi;

    /**
     * Built with the application itself and registered as the start-state listener in onCreate.
     */
    public final AppFeatureHelper featureHelper = new AppFeatureHelper(this);

    public final BixbyApi getBixbyApi() {
        return this.bixbyApi;
    }

    @Override // android.app.Application
    public final void attachBaseContext(Context base) {
        String onDeviceAiStatus;
        // super must run first so getSystemService below has a base context to work with.
        super.attachBaseContext(base);
        FeatureConfig defaultLevel = DeviceUtils.defaultSupportLevel;
        long totalRamMb;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService("activity");
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // totalMem is in bytes, and dividing by 1048576 gives whole mebibytes, so
                // 8,000,000,000 bytes becomes 7629. A missing service or an exception records 0
                // instead.
                totalRamMb = memoryInfo.totalMem / 1048576;
            } else {
                totalRamMb = 0;
            }
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.a_2.logErrorAppended(e, new StringBuilder("getRamInMB failed e="), "PE_Feature");
            totalRamMb = 0;
        }
        DeviceUtils.totalRamMb = totalRamMb;
        int largeMemoryClass;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService("activity");
            // getLargeMemoryClass reports megabytes; 512 is used when the service is missing or
            // the call throws.
            largeMemoryClass = activityManager != null ? activityManager.getLargeMemoryClass() : 512;
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.a_2.logErrorAppended(e, new StringBuilder("getHeapSize failed e="), "PE_Feature");
            largeMemoryClass = 512;
        }
        DeviceUtils.heapSizeMb = largeMemoryClass;
        if (DeviceUtils.isDeviceCapable()) {
            try {
                int iCheckFeature = Feature.checkFeature(this, "FEATURE_GEN_EDIT_ON_DEVICE");
                onDeviceAiStatus = "check FEATURE_VISUAL_GEN_EDIT_ON_DEVICE : " + iCheckFeature;
                // Result codes 1 and 5 set NOT_SUPPORT and any other code sets SUPPORT. If the
                // check throws, supportLevel keeps its earlier value and only the logged message
                // records the failure.
                if (iCheckFeature != 1 && iCheckFeature != 5) {
                    DeviceUtils.supportLevel = FeatureConfig.SUPPORT;
                } else {
                    DeviceUtils.supportLevel = FeatureConfig.NOT_SUPPORT;
                }
            } catch (Exception e) {
                onDeviceAiStatus = "fail to check FEATURE_VISUAL_GEN_EDIT_ON_DEVICE : " + e;
            }
        } else {
            DeviceUtils.supportLevel = FeatureConfig.NOT_SUPPORT;
            onDeviceAiStatus = "";
        }
        if (DeviceUtils.isOnDeviceAiReady()) {
            boolean petStudioSupported = true;
            // The flag starts true and turns false when cloud AI isn't available, or when the
            // setting lists features and none passes the filter built with 17. When
            // isOnDeviceAiReady is false, the flag isn't written here at all.
            if (DeviceUtils.isCloudAiCapable()) {
                // an unset value leaves the feature enabled
                String enabledFeatures = Settings.Secure.getString(getContentResolver(), "cloud_ai_enabled_features");
                if (enabledFeatures != null && !Arrays.stream(enabledFeatures.split(",")).anyMatch(new CloudFeatureFilter(17))) {
                    petStudioSupported = false;
                }
            } else {
                petStudioSupported = false;
            }
            DeviceUtils.petStudioSupported = petStudioSupported;
        }
        Log.i("PE_Feature", "init features ram size :" + DeviceUtils.totalRamMb + " heapSize : " + DeviceUtils.heapSizeMb + " support pet studio : " + DeviceUtils.petStudioSupported + " ondevice AI : " + onDeviceAiStatus);
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        // The SDK is initialized and the instance created only on supported devices; featureHelper
        // then receives its start-state callbacks.
        if (BixbyApi.isBixbySupported()) {
            Sbixby.initialize(getApplicationContext());
            this.bixbyApi = BixbyApi.createInstance(getApplicationContext(), "PhotoEditor");
            BixbyApi bixbyApi = this.bixbyApi;
            bixbyApi.setStartStateListener(this.featureHelper);
        }
        com.samsung.context.sdk.samsunganalytics.internal.sender.c.b = this;
        String str = SdkConfig.appId;
        SdkInitializer.INSTANCE.initialize(this, false);
    }
}
