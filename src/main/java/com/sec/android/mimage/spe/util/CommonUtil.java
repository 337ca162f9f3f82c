/*
 * Builds the non-cancelable dialog shown when a runtime permission is missing. populateDialogue
 * inflates a custom layout and fills its message, setting the app name in a medium sans-serif
 * span. It also shows the label and icon of the platform storage permission group, found through
 * PackageManager. The helpers load a package item's label and icon, falling back to the item name
 * or to null. mContext supplies resources and the PackageManager, and mActivity supplies the root
 * view passed to the inflater.
 */
package com.sec.android.mimage.spe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

import java.util.List;

public class CommonUtil {


    private static final String TAG = "SPE_CommonUtil";
    private Context mContext;
    private Activity mActivity;


    public CommonUtil(Context context, Activity att) {
        mContext = context;
        mActivity = att;
    }

    /**
     * Returns null when the package resources or the drawable can't be loaded; every exception is
     * swallowed, so callers only check for null.
     */
    public static Drawable loadDrawable(PackageManager pm, String pkg, int id) {
        Drawable dr = null;
        try {
            dr = pm.getResourcesForApplication(pkg).getDrawable(id, null);
        } catch (Exception e) {
            // Didn't work.
        }
        return dr;
    }

    /**
     * The inflater comes from a light device-default dialog theme wrapper, while the builder uses
     * the plain context; the builder is returned unshown for the caller to create and display.
     */
    public AlertDialog.Builder populateDialogue() {

        ContextThemeWrapper ct = new ContextThemeWrapper(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.runtime_permission_custom_dialogue,
                (ViewGroup) mActivity.findViewById(R.id.layout_root));

        TextView runtimeString = (TextView) layout.findViewById(R.id.runtime_permission_string);

        String currentString = mContext.getResources().getString(R.string.unable_to_open_ps_tap_settings_go_to_application_info_permissions_then_allow_the_following_permissions_and_try_again);
        String appName = mContext.getResources().getString(com.samsung.android.sdk.bixby.R.string.app_name);
        if (currentString != null && appName != null) {
            // Only the first %s gets the medium typeface. index1 is its position in the template,
            // and the replacement text starts there, so the span covers index1 to index1 plus the
            // app name length. For template 'Open %s now' and name 'Editor', that is characters 5
            // to 11.
            if (currentString.contains("%s")) {
                int index1 = currentString.indexOf("%s");
                int length = appName.length();
                String newString = currentString.replace("%s", appName);

                SpannableStringBuilder sb = new SpannableStringBuilder(newString);
                TypefaceSpan Robomed = new TypefaceSpan("sans-serif-medium");
                sb.setSpan(Robomed, index1, index1 + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                runtimeString.setText(sb);
            } else {
                runtimeString.setText(currentString);
            }
        }

        ImageView image = (ImageView) layout.findViewById(R.id.storage_icon);
        TextView textview = (TextView) layout.findViewById(R.id.storage_text);
        StorageIconInfo storageInfo = getIconForStorage();
        // When no storage group is found, the layout keeps its default icon and text.
        if (storageInfo != null) {
            textview.setText(storageInfo.label.toString());
            image.setImageDrawable(storageInfo.icon);
        }
        builder.setView(layout);
        builder.setCancelable(false);

        return builder;

    }

    /**
     * Scans the permission groups and stops at android.permission-group.STORAGE, loading label and
     * icon for every group visited, not only the match. Returns null when none matches or
     * PackageManager is null.
     */
    private StorageIconInfo getIconForStorage() {
        PackageManager packageManager = mContext.getPackageManager();
        StorageIconInfo groupnfo = null;
        if (packageManager != null) {
            List<PermissionGroupInfo> pgiList = packageManager.getAllPermissionGroups(0);
            for (PermissionGroupInfo pgi : pgiList) {
                CharSequence label = loadItemInfoLabel(pgi);
                Drawable icon = loadItemInfoIcon(pgi);
                if (pgi.name.equals("android.permission-group.STORAGE")) {
                    groupnfo = new StorageIconInfo(icon, label);
                    break;
                }
            }
        }
        return groupnfo;
    }

    private CharSequence loadItemInfoLabel(PackageItemInfo packageItemInfo) {
        CharSequence label = packageItemInfo.loadLabel(mContext.getPackageManager());
        // Falls back to the raw item name when loadLabel gives null.
        return label != null ? label : packageItemInfo.name;
    }

    private Drawable loadItemInfoIcon(PackageItemInfo packageItemInfo) {

        // An icon id of 0 or less means no icon resource, so null is returned without loading
        // package resources.
        return packageItemInfo.icon > 0 && mContext.getPackageManager() != null
                ? loadDrawable(mContext.getPackageManager(), packageItemInfo.packageName, packageItemInfo.icon)
                : null;
    }

    /**
     * Carries the storage group's icon and label to populateDialogue; the icon may be null.
     */
    static class StorageIconInfo {
        public StorageIconInfo(Drawable icon, CharSequence label) {
            this.icon = icon;
            this.label = label;
        }

        Drawable icon;
        CharSequence label;
    }

}
