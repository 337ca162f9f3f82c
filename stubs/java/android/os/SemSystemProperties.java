// Stand-in for the vendor framework class android.os.SemSystemProperties (system properties of the device): reads java system properties, else the default.
package android.os;

public class SemSystemProperties {
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, Integer.toString(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getSalesCode() {
        return get("ro.csc.sales_code");
    }

    public static String getCountryIso() {
        return get("ro.csc.countryiso_code");
    }
}
