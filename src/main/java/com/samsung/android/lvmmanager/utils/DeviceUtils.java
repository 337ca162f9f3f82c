package com.samsung.android.lvmmanager.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to manage device information
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    public static final String HEADER_MOBILE_COUNTRY_CODE_KEY = "mcc";
    public static final String HEADER_MOBILE_NETWORK_COUNTRY_CODE_KEY = "network-country-code";

    /**
     * Return the device's serial number.
     *
     * @return A hardware serial number, if available, or an empty string on failure.
     */
    @RequiresPermission("android.permission.READ_PRIVILEGED_PHONE_STATE")
    public static String getDeviceId() {
        // Stays empty when Build.getSerial() throws, for example without the privileged
        // phone-state permission.
        String serialNum = "";
        try {
            serialNum = Build.getSerial();
            LogFilter.i(TAG, "Device ID is " + (TextUtils.isEmpty(serialNum) ? "empty" : "available"));
        } catch (Exception e) {
            LogFilter.i(TAG, e.getMessage());
        }

        return serialNum;
    }

    public static boolean isShopDemo(Context context) {
        // A missing setting reads as 0. Only the exact value 1 counts as demo mode.
        return Settings.Secure.getInt(context.getContentResolver(), "shopdemo", 0) == 1;
    }

    /**
     * Insert mcc information to headers if SIM state is ready.
     * @param context to get telephony service
     * @param headers headers to set mcc
     * @return headers after setMcc
     */
    @NonNull
    public static Map<String, String> setMcc(@NonNull Context context, @Nullable Map<String, String> headers) {
        // The caller's map is changed in place and returned. A new map is created only when none
        // is passed.
        Map<String, String> newHeaders = headers == null ? new HashMap<>() : headers;
        if(context == null) {
            return newHeaders;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The MCC is the first three characters of the SIM operator. For example, "310260" gives
        // "310".
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simOperator = telephonyManager.getSimOperator();
            LogFilter.i(TAG, "@setMcc, sim operator: " + simOperator);
            // mcc: first 3 letters of simOperator string
            // mnc: the rest
            if(!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3)
                newHeaders.put(HEADER_MOBILE_COUNTRY_CODE_KEY, simOperator.substring(0, 3));
        } else {
            LogFilter.i(TAG, "@setMcc, failed to get sim info. remove mcc if possible");
            // Removing the key keeps an earlier value in a reused map from being sent without a
            // ready SIM.
            newHeaders.remove(HEADER_MOBILE_COUNTRY_CODE_KEY);
        }

        return newHeaders;
    }

    /**
     * Insert network country code information to headers if it is available.
     * @param context to get telephony service
     * @param headers headers to set network country code
     * @return headers after setNetworkCountryCode
     */
    @NonNull
    public static Map<String, String> setNetworkCountryCode(@NonNull Context context, @Nullable Map<String, String> headers) {
        Map<String, String> newHeaders = headers == null ? new HashMap<>() : headers;
        if(context == null) {
            return newHeaders;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing or empty ISO leaves the map as it was. On success the value is stored as the
        // platform returns it, for example "us".
        if (telephonyManager != null  && !TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
            LogFilter.i(TAG, "@setCountryCode, network countryISO : " + telephonyManager.getNetworkCountryIso());
            newHeaders.put(HEADER_MOBILE_NETWORK_COUNTRY_CODE_KEY, telephonyManager.getNetworkCountryIso());
        } else {
            LogFilter.i(TAG, "@setCountryCode, failed to get getNetworkCountryIso info.");
        }

        return newHeaders;
    }
}
