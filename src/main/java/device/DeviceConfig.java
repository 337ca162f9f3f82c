package device;

import android.os.Build;

/** The device's model and platform level, read once at start. */
public final class DeviceConfig {
    public final String model;
    public final int sdkInt;

    public DeviceConfig(String model, int sdkInt) {
        this.model = model;
        this.sdkInt = sdkInt;
    }

    static DeviceConfig current() {
        return new DeviceConfig(Build.MODEL, Build.VERSION.SDK_INT);
    }
}
