/*
 * Builds binder-backed executors for the visual services, where the service type picks the package
 * to bind and the intent action and stub converter to use. createImageEditor supplies the fixed
 * action strings and Stub::asInterface converters. createService chooses the on-device or
 * image-editor pair, and getServicePackage resolves the target package.
 */
package com.samsung.android.sdk.scs.ai.gateway;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

import android.content.Context;
import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(LIBRARY)
public class LvmServiceExecutorFactory extends AiServiceExecutorFactory implements ILvmServiceExecutorFactory {


    public LvmServiceExecutorFactory(Context context) {
        super(context);
    }


    @Override
    public AiServiceExecutor<? extends IInterface> createImageEditor(
            @NonNull ServiceType serviceType,
            @NonNull String executorKey) {
        // On-device and image-editor services are reached through different actions and AIDL
        // stubs, so both pairs are passed and createService picks one.
        return createService(serviceType, executorKey,
                "visual.intent.action.BIND_ON_DEVICE_SERVICE", LvmOnDeviceService.Stub::asInterface,
                "visual.intent.action.BIND_IMAGE_EDITOR_SERVICE", ImageEditorService.Stub::asInterface);
    }


    @Override
    @NonNull
    public <T extends IInterface> AiServiceExecutor<T> createService(
            @NonNull ServiceType serviceType,
            @NonNull String executorKey,
            @NonNull String onDeviceServiceAction,
            @NonNull ServiceStubFactory<T> onDeviceFactory,
            @NonNull String imageEditorServiceAction,
            @NonNull ServiceStubFactory<T> imageEditorFactory) {

        // For example, AI_CORE resolves to com.samsung.android.aicore, and the on-device action
        // below is then bound inside that package.
        final String servicePackage = getServicePackage(serviceType);

        if (ServiceType.AI_CORE.equals(serviceType)) {
            // The method reference adapts the stub factory to IServiceFactory, so the executor can
            // convert the IBinder it receives once bound.
            final IServiceFactory<T> serviceFactory = onDeviceFactory::asInterface;
            return new AiServiceExecutor<>(
                    this.context, serviceType, serviceFactory, onDeviceServiceAction, servicePackage);
        } else {
            // Any type other than AI_CORE, such as SIVS, uses the image-editor action and stub.
            final IServiceFactory<T> serviceFactory = imageEditorFactory::asInterface;
            return new AiServiceExecutor<>(
                    this.context, serviceType, serviceFactory, imageEditorServiceAction, servicePackage);
        }
    }


    @Override
    @NonNull
    public String getServicePackage(@NonNull ServiceType serviceType) {
        // Only AI_CORE maps to the on-device package, and every other type falls to the cloud
        // package.
        switch (serviceType) {
            case AI_CORE: return "com.samsung.android.aicore";
            default:      return "com.samsung.android.visual.cloudcore";
        }
    }

}
