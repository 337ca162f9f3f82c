/*
 * Keeps a red-dot marker and a list of sticker package names in a private SharedPreferences file,
 * driven by a process-complete broadcast whose extras carry a process number, type, package name
 * and version. Only the types "TypeC" and "TypeE" are handled, and only when Utils reports the
 * red-dot feature as supported. Process 1 records the package and sets show_red_dot, unless either
 * editor state flag is 1, in which case it clears the marker and broadcasts through Utils. Process
 * 2, or a missing version name, removes the package and keeps the marker only while other names
 * remain in the list.
 */
package com.sec.android.mimage.photoretouching.Decoration.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class StickerPackageReceiver extends BroadcastReceiver {

    public static final String TAG = StickerPackageReceiver.class.getSimpleName();

    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().contentEquals("samsung.stickercenter.intent.PROCESS_COMPLETE")) {

            // -1 is returned when the extra is absent; it matches neither process value, but a
            // missing version name can still trigger removal below.
            int process = intent.getIntExtra("extra_process_no", -1);
            String type = intent.getStringExtra("extra_type");
            String packageName = intent.getStringExtra("extra_package_name");
            String versionName = intent.getStringExtra("extra_version_name");
            String versionCode = intent.getStringExtra("extra_version_code");

            Log.d(TAG, "process = " + process + "pkgname = " + packageName + "type = " + type + "versionName =" + versionName +"versioncode = " + versionCode);

            // A null type skips all work, including removal.
            if (type != null) {
                if (type.equals("TypeC") || type.equals("TypeE")) {

                    // Check if SharedPreferenece is exists, if not create it
                    SharedPreferences prefs = context.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);

                    // Check the state of stickers from single and PEpro editor
                    int isInStickerPEPro = prefs.getInt("is_in_pe_pro_sticker_state", -1);
                    // Both flags default to -1 when never written; this receiver only reads them.
                    int isInStickerSPE = prefs.getInt("is_in_spe_sticker_state", -1);

                    if (process == 1) {
                        // With either editor in state 1 the marker is cleared and the package is
                        // not added to the list.
                        if (isInStickerPEPro == 1 || isInStickerSPE == 1) {
                            if (Utils.isRedDotFeatureSupport(context)) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("show_red_dot", false);
                                Utils.sendBrToGallery(context);
                                editor.commit();
                                Log.d(TAG, "StickerPackageReceiver insert first case");
                            }
                        } else if (isInStickerPEPro == -1 && isInStickerSPE == -1) {
                            if (Utils.isRedDotFeatureSupport(context)) {
                                writeStringToSharedPref(context, packageName);
                                // Mark that the red dot should be shown
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("show_red_dot", true);
                                editor.commit();
                                Log.d(TAG, "StickerPackageReceiver insert third case");
                            }
                        } else {
                            if (Utils.isRedDotFeatureSupport(context)) {
                                writeStringToSharedPref(context, packageName);
                                // Mark that the red dot should be shown
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("show_red_dot", true);
                                editor.commit();
                                Log.d(TAG, "StickerPackageReceiver insert second case");
                            }
                        }
                    }

                    // This is not an else: both blocks can run for one broadcast. Example: process
                    // 1 with a null version name first appends the package, then removes it, and
                    // show_red_dot ends true only if other packages remain.
                    if (process == 2 || versionName == null) {
                        if (Utils.isRedDotFeatureSupport(context)) {
                            // Remove the package and hide the red dot once no packages are left
                            deleteStringFromSharedPref(context, packageName);
                            // The list is read after deleteStringFromSharedPref has committed, and
                            // commit writes synchronously, so the removal is already reflected
                            // here.
                            String stickerPkgs = prefs.getString("show_red_dot_packages", "");
                            if (stickerPkgs.length() != 0) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("show_red_dot", true);
                                editor.commit();
                                Log.d(TAG, "StickerPackageReceiver delete first case");
                            } else {
                                // Hide the red dot
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("show_red_dot", false);
                                editor.commit();
                                Log.d(TAG, "StickerPackageReceiver delete 2nd case");
                                // Send broadcast message to notify
                                Utils.sendBrToGallery(context);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every copy of the name from the "/"-terminated list and commits the result.
     */
    private void deleteStringFromSharedPref(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
        String stickerPkgs = prefs.getString("show_red_dot_packages", "");

        // Every whole entry equal to the name is removed. Example: "a/b/" with "a" becomes "b/", and "a/a/" with
        // "a" becomes "".
        String updatedStickerPkgs = "/" + stickerPkgs;
        // A single replace is not enough: adjacent copies share a slash, so "/a/a/" becomes "/a/"
        // after one pass, and the loop repeats until no copy is left. The leading "/" added above
        // lets the first entry match, and substring(1) strips it afterwards.
        while (updatedStickerPkgs.contains("/" + packageName + "/")) {
            updatedStickerPkgs = updatedStickerPkgs.replace("/" + packageName + "/", "/");
        }
        updatedStickerPkgs = updatedStickerPkgs.substring(1);
        Log.d(TAG, "StickerPackageReceiver deleteStringFromSharedPref " + updatedStickerPkgs);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("show_red_dot_packages", updatedStickerPkgs);
        editor.commit();
    }

    /**
     * Appends the name with a trailing "/" without checking for duplicates: "b/" plus "a" gives
     * "b/a/", and adding "a" twice gives "a/a/", which the delete method removes completely.
     */
    private void writeStringToSharedPref(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
        String stickerPkgs = prefs.getString("show_red_dot_packages", "");
        stickerPkgs = stickerPkgs + packageName + "/";

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("show_red_dot_packages", stickerPkgs);
        editor.commit();
    }
}
