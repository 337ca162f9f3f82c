// Stand-in for the vendor framework class com.samsung.android.feature.SemFloatingFeature (device feature flags): every feature is off unless set as a java system property.
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature sInstance = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return sInstance;
    }

    public boolean getBoolean(String tag) {
        return Boolean.parseBoolean(System.getProperty(tag, "false"));
    }

    public boolean getBoolean(String tag, boolean def) {
        return Boolean.parseBoolean(System.getProperty(tag, Boolean.toString(def)));
    }

    public int getInt(String tag) {
        return getInt(tag, -1);
    }

    public int getInt(String tag, int def) {
        try {
            return Integer.parseInt(System.getProperty(tag, Integer.toString(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getString(String tag) {
        return System.getProperty(tag, "");
    }

    public String getString(String tag, String def) {
        return System.getProperty(tag, def);
    }
}
