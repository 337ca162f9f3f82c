/*
 * Builds the runtime-permission explanation dialog. Each populateDialogue variant inflates the
 * same custom layout with a dialog-themed inflater and fills the message with the app name. It
 * then shows the label and icon of a permission group found by getIconForPermission. The Context
 * supplies resources and the PackageManager, and the Activity supplies the view passed as the
 * inflation parent, so both are needed from construction. The caller receives the builder to add
 * buttons and show it.
 */
package com.sec.android.mimage.photoretouching.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.List;

public class CommonUtil {
    private Context mContext;
    private Activity mActivity;
    private static final String TAG = "PEDIT_CommonUtil";

    public CommonUtil(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * Returns null on any exception, such as an unknown package or missing resource.
     */
    public static Drawable loadDrawable(PackageManager pm, String pkg, int resId) {
        Drawable drawable = null;
        try {
            drawable = pm.getResourcesForApplication(pkg).getDrawable(resId, null);
        } catch (Exception e) {

        }
        return drawable;
    }
    public AlertDialog.Builder populateDialogue() {

        // Only the inflater uses this dialog theme; the builder itself is created on mContext.
        ContextThemeWrapper ct = new ContextThemeWrapper(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);

        // Build an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Inflate custom view
        LayoutInflater inflater = (LayoutInflater) ct.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.runtime_permission_custom_dialogue,
                (ViewGroup) mActivity.findViewById(R.id.layout_root)
                );

        TextView runtimeString = (TextView)layout.findViewById(
                R.id.runtime_permission_string
                );


        String currentString = mContext.getResources().getString(R.string.unable_to_open_ps_tap_settings_go_to_application_info_permissions_then_allow_the_following_permissions_and_try_again);
        String appName = mContext.getResources().getString(R.string.app_name);

        // If either string is null the message view keeps its layout text. With "%s" present, the
        // app name is substituted literally and bolded at its first occurrence in the result. If
        // Utils.isIndianChar is true for its first character, String.format is used with no bold.
        if (currentString != null && appName != null) {
            if (currentString.contains("%s")) {
                if (!Utils.isIndianChar(appName.toCharArray()[0])) {
                    String newString = currentString.replace("%s", appName);
                    SpannableStringBuilder sp = new SpannableStringBuilder(
                            newString);
                    sp.setSpan(new StyleSpan(Typeface.BOLD),
                            newString.indexOf(appName),
                            newString.indexOf(appName) + appName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    runtimeString.setText(sp);
                } else {
                    runtimeString.setText(String.format(currentString, appName));
                }
            } else {
                runtimeString.setText(currentString);
            }
        }

        ImageView image = (ImageView) layout.findViewById(R.id.storage_icon);
        TextView textview = (TextView) layout.findViewById(R.id.storage_text);

        CommonUtil.StorageIconInfo storageInfo = getIconForPermission(Manifest.permission_group.STORAGE);

        // If the group is not found, the icon and text views keep their layout contents.
        if (storageInfo != null) {
            textview.setText(storageInfo.label.toString());
            image.setImageDrawable(storageInfo.icon);
        }

        builder.setView(layout);
        // Cancelable, unlike the variant that takes a permission name.
        builder.setCancelable(true);
        return builder;
    }

    /**
     * Returns the first permission group whose name equals the argument; null if the
     * PackageManager is null or nothing matches. Label and icon are loaded for each group visited,
     * before its name is checked.
     */
    public CommonUtil.StorageIconInfo getIconForPermission(String permission) {
        CommonUtil.StorageIconInfo storageInfo = null;
        PackageManager packageManager = mContext.getPackageManager();

        if (packageManager != null) {
            final List<PermissionGroupInfo> groupInfos = packageManager.getAllPermissionGroups(0);

            for (final PermissionGroupInfo groupInfo : groupInfos) {
                final CharSequence label = loadItemInfoLabel(groupInfo);
                final Drawable icon = loadItemInfoIcon(groupInfo);

                if (groupInfo.name.equals(permission)) {
                    storageInfo = new CommonUtil.StorageIconInfo(icon, label);
                    break;
                }
            }
        }

        return storageInfo;
    }

    /**
     * Falls back to the group's raw name when no label loads.
     */
    private CharSequence loadItemInfoLabel(final PackageItemInfo itemInfo) {
        CharSequence label = itemInfo.loadLabel(mContext.getPackageManager());
        if (label == null) {
            label = itemInfo.name;
        }
        return label;
    }

    /**
     * An icon id of 0 means no icon resource and gives null without a lookup.
     */
    private Drawable loadItemInfoIcon(final PackageItemInfo itemInfo) {
        return itemInfo.icon > 0 && mContext.getPackageManager() != null ? loadDrawable(mContext.getPackageManager(), itemInfo.packageName, itemInfo.icon) : null;
    }

    /**
     * Public mutable fields with a package-private constructor, so instances are created only in
     * this package, as getIconForPermission does.
     */
    public static class StorageIconInfo {
        public Drawable icon;
        public CharSequence label;
        StorageIconInfo(final Drawable drawable, final CharSequence label) {
            this.icon = drawable;
            this.label = label;
        }
    }

    /**
     * Same as populateDialogue() but shows the named permission group instead of storage.
     */
    public AlertDialog.Builder populateDialogue(String permissionName) {

        ContextThemeWrapper ct = new ContextThemeWrapper(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);

        // Build an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Inflate custom view
        LayoutInflater inflater = (LayoutInflater) ct.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.runtime_permission_custom_dialogue,
                (ViewGroup) mActivity.findViewById(R.id.layout_root)
                );

        TextView runtimeString = (TextView)layout.findViewById(
                R.id.runtime_permission_string
                );


        String currentString = mContext.getResources().getString(R.string.unable_to_open_ps_tap_settings_go_to_application_info_permissions_then_allow_the_following_permissions_and_try_again);
        String appName = mContext.getResources().getString(R.string.app_name);

        if (currentString != null && appName != null) {
            if (currentString.contains("%s")) {
                if (!Utils.isIndianChar(appName.toCharArray()[0])) {
                    String newString = currentString.replace("%s", appName);
                    SpannableStringBuilder sp = new SpannableStringBuilder(
                            newString);
                    sp.setSpan(new StyleSpan(Typeface.BOLD),
                            newString.indexOf(appName),
                            newString.indexOf(appName) + appName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    runtimeString.setText(sp);
                } else {
                    runtimeString.setText(String.format(currentString, appName));
                }
            } else {
                runtimeString.setText(currentString);
            }
        }

        ImageView image = (ImageView) layout.findViewById(R.id.storage_icon);
        TextView textview = (TextView) layout.findViewById(R.id.storage_text);

        CommonUtil.StorageIconInfo storageInfo = getIconForPermission(permissionName);

        if (storageInfo != null) {
            textview.setText(storageInfo.label.toString());
            image.setImageDrawable(storageInfo.icon);
        }

        builder.setView(layout);
        // Not cancelable, so back and outside taps do not dismiss it; the caller's buttons must
        // close it.
        builder.setCancelable(false);
        return builder;
    }
}
