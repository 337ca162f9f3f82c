/*
 * Hosts a bottom-docked sheet that shows either a label child fragment or a sticker child
 * fragment, chosen by a static type code that newInstance sets and saved state can restore. Once
 * the activity exists, onActivityCreated converts the dp default heights to pixels, docks the root
 * to the bottom and adds the chosen child, handing it the listener and the min/max heights. For
 * stickers it first checks both location permissions, and the child is added right away when they
 * are granted, after onRequestPermissionsResult, or in onResume once permission appears while the
 * settings dialog is still up. Expansion callbacks keep mIsFullMode in step and pass it to
 * whichever child exists.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.samsung.android.sdk.rcl.RclExpansionFragment;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DecorationAttachFragment extends Fragment
        implements RclExpansionFragment.OnExpansionStatusListener {
    private static final String TAG = DecorationAttachFragment.class.getName();

    /**
     * Full-mode flag, changed only through changeMode and passed on to any existing child. It
     * gates decideAttachSheetMoveArea.
     */
    public boolean mIsFullMode;

    /**
     * Sheet heights in pixels, computed in onActivityCreated as the dp defaults times display
     * density. At density 3.0, 279 becomes 837 and 533 becomes 1599.
     */
    public int mAttachSheetMinHeight;
    public int mAttachSheetMaxHeight;
    private static final int DEFAULT_MIN_HEIGHT = 279;
    private static final int DEFAULT_MAX_HEIGHT = 533;

    private static final String KEY_FULL_MODE = "full_mode";
    private static final String KEY_CURRENT_DECO_TYPE = "current_deco_type";
    private static final String KEY_MIN_HEIGHT = "min_height";
    private static final String KEY_MAX_HEIGHT = "max_height";
    /**
     * Static, so newInstance, onActivityCreated and onSaveInstanceState all share one value; the
     * most recent newInstance call decides the type for any instance that has no saved state.
     */
    public static int currentDecorationType;

    private StickerFragment stickerFragment;
    private LabelFragment labelFragment;
    private FrameLayout.LayoutParams mAttachViewLayoutParams;
    public Context mContext;
    public int mCurrentOrientation;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the location request.
     */
    private static final int LOC_PERMISSION_REQUEST = 111;
    public boolean mInitContainer;
    private AlertDialog dialogPermission;
    /**
     * Decides whether the sticker child is attached from initSubDecorationFragment, and is passed
     * to StickerFragment.setLocationPermission.
     */
    private boolean isPermissionGranted;

    private FrameLayout mRoot;
    public OnDecorationAttachInterfaceListener mOnAttachInterfaceListener;

    /**
     * Records the type both in the static field and in the arguments bundle before returning the
     * new fragment.
     */
    public static DecorationAttachFragment newInstance(int decorationType) {
        Log.d(TAG, "DecorationAttachFragment newInstance()");
        currentDecorationType = decorationType;
        DecorationAttachFragment fragment = new DecorationAttachFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CURRENT_DECO_TYPE, currentDecorationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // Inflated without a parent; updateRootParams reads the root's layout params later, in
        // onActivityCreated.
        mRoot = (FrameLayout) inflater.inflate(R.layout.decoration_main_fragment, null);
        // Animates the root to translation 0 and full alpha over 150 ms.
        mRoot.animate()
                .translationYBy(100).translationY(0).alphaBy(0).alpha(1)
                .setDuration(150);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.mCurrentOrientation = getResources().getConfiguration().orientation;

        // dp to px: the truncating int cast drops any fraction, e.g. 279 × 2.625 = 732.375 becomes
        // 732.
        mAttachSheetMinHeight = (int) (DEFAULT_MIN_HEIGHT * getDensity());
        mAttachSheetMaxHeight = (int) (DEFAULT_MAX_HEIGHT * getDensity());

        // Runs after the heights are set and sets bottom gravity on the root.
        updateRootParams(mAttachSheetMinHeight);
        // A saved type takes priority over the static one; if the key is absent the static value
        // is kept.
        if (savedInstanceState != null) {
            currentDecorationType = savedInstanceState.getInt(KEY_CURRENT_DECO_TYPE, currentDecorationType);
        }
        initSubDecorationFragment(currentDecorationType);
    }

    /**
     * Each branch looks up its child by tag first, so a child the child fragment manager has
     * already restored is not added a second time.
     */
    private void initSubDecorationFragment(int decorationType) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft;
        int pageNoToShow;
        switch (decorationType) {
            case 524291: // label
                labelFragment = (LabelFragment) getChildFragmentManager().findFragmentByTag("LabelFragment");
                if (labelFragment == null) {
                    ft = fm.beginTransaction();
                    pageNoToShow = 0;
                    labelFragment = (LabelFragment) LabelFragment.newInstance(getActivity(), pageNoToShow);

                    // Listener and heights must be set before the commit, because the child is
                    // created and shown from this transaction.
                    labelFragment.setOnDecorationAttachInterfaceListener(mOnAttachInterfaceListener);

                    labelFragment.updateExpansionWH(mAttachSheetMinHeight, mAttachSheetMaxHeight);
                    Bundle l_args = new Bundle();
                    labelFragment.setArguments(l_args);
                    ft.add(R.id.main_frag_container, labelFragment, "LabelFragment");
                    ft.commit();
                }
                break;
            case 524290: // sticker

                //ask for Permission if any
                if (Build.VERSION.RELEASE.startsWith("M") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    launchPermissionDialogue();
                } else {
                    isPermissionGranted = true;
                }
                // When permission is still missing, the sticker is attached later from
                // onRequestPermissionsResult or onResume instead.
                if (isPermissionGranted) {
                    attachStickerFragment(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * isStateLoss is true only from onRequestPermissionsResult, where the result can arrive after
     * state has been saved; commitAllowingStateLoss avoids the IllegalStateException a plain
     * commit would throw then.
     */
    private void attachStickerFragment(boolean isStateLoss) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft;

        int pageNoToShow;
        // The tag lookup stops a second sticker fragment being added when both onResume and the
        // permission result reach this method.
        stickerFragment = (StickerFragment) getChildFragmentManager().findFragmentByTag("StickerFragment");
        if (stickerFragment == null) {
            ft = fm.beginTransaction();
            pageNoToShow = 0;
            stickerFragment = (StickerFragment) StickerFragment.newInstance(pageNoToShow);
            // The current flag goes to the child, so after a denial the sticker fragment is still
            // attached but told permission is false.
            stickerFragment.setLocationPermission(isPermissionGranted);
            stickerFragment.setRequiredPagesAndTabs(StickerConstants.requiredStickerPages_C9, StickerConstants.requiredTabs_C9);

            stickerFragment.setOnDecorationAttachInterfaceListener(mOnAttachInterfaceListener);

            stickerFragment.updateExpansionWH(mAttachSheetMinHeight, mAttachSheetMaxHeight);
            Bundle s_args = new Bundle();
            stickerFragment.setArguments(s_args);
            ft.add(R.id.main_frag_container, stickerFragment, "StickerFragment");
            if (isStateLoss) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setOnDecorationAttachInterfaceListener(OnDecorationAttachInterfaceListener onAttachInterfaceListener) {
        this.mOnAttachInterfaceListener = onAttachInterfaceListener;
    }

    /**
     * Only acts outside full mode; if both children exist, the sticker fragment takes precedence
     * over the label fragment.
     */
    public void decideAttachSheetMoveArea(View movableView) {
        if (!mIsFullMode) {
            if (stickerFragment != null) {
                Log.d(TAG, "decideAttachSheetMoveArea() - sticker");
                stickerFragment.enableExpansion(movableView, mAttachSheetMinHeight, mAttachSheetMaxHeight);
            } else if (labelFragment != null) {
                Log.d(TAG, "decideAttachSheetMoveArea() - label");

                labelFragment.enableExpansion(movableView, mAttachSheetMinHeight, mAttachSheetMaxHeight);
            }
        }
    }

    /**
     * Returns the child's setExpansion result, or false when the fragment is not an expansion
     * fragment.
     */
    public boolean enableFragmentExpansion(Fragment fragment, boolean enable) {
        if (fragment instanceof RclExpansionFragment) {
            return ((RclExpansionFragment) fragment).setExpansion(enable);
        }

        return false;
    }

    /**
     * Stores the mode, then forwards it to any child that is present; children removed in
     * onDestroyView are null and skipped.
     */
    public void changeMode(boolean isFullMode) {
        this.mIsFullMode = isFullMode;
        if (stickerFragment != null) stickerFragment.setMode(mIsFullMode);
        if (labelFragment != null) labelFragment.setMode(mIsFullMode);
    }

    public void updateRootParams(int minHeight) {
        if (mRoot != null) {
            Log.d(TAG, "update root params...");
            mAttachViewLayoutParams = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
            mAttachViewLayoutParams.gravity = Gravity.BOTTOM;
            mRoot.setLayoutParams(mAttachViewLayoutParams);
            mRoot.requestLayout();
        }

    }

    /**
     * Saving the type lets onActivityCreated restore the same child after recreation even if the
     * static field was reset.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        outState.putInt(KEY_MIN_HEIGHT, mAttachSheetMinHeight);
        outState.putInt(KEY_MAX_HEIGHT, mAttachSheetMaxHeight);
        outState.putBoolean(KEY_FULL_MODE, mIsFullMode);
        outState.putInt(KEY_CURRENT_DECO_TYPE, currentDecorationType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart(Object o, boolean isFullMode) {
        Log.d(TAG, "onStart().." + isFullMode);
        checkChangeStatus(isFullMode);
    }

    @Override
    public void onProgress(Object o, int i) {

    }

    @Override
    public void onFinish(Object o, boolean isFullMode) {
        Log.d(TAG, "onFinish().." + isFullMode);
        checkChangeStatus(isFullMode);
    }

    @Override
    public void onRequest(Object o, boolean b) {

    }

    @Override
    public void onClose(Object o) {
        // Closing the sheet tells the host listener that the decoration fragment is gone.
        mOnAttachInterfaceListener.onDecorationFragmentRemoved();
    }

    /**
     * Host callbacks; the same listener is handed to whichever child fragment is created.
     */
    public interface OnDecorationAttachInterfaceListener {
        public void onDecorationItemAdded(DecorationItem decorationItem);

        public void onDecorationFragmentAdded();

        public void onDecorationFragmentRemoved();
    }

    private void checkChangeStatus(boolean fullMode) {
        if (fullMode != mIsFullMode) {
            changeMode(fullMode);
        }
    }

    /**
     * Needs an attached activity to reach the window manager; the density is the dp-to-px factor
     * used for the sheet heights.
     */
    public float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.density;
    }

    @Override
    public void onResume() {

        // Handles the return from the settings screen opened by the custom dialog: if that dialog
        // is still showing and both permissions are now granted, it is dismissed and the sticker
        // is attached.
        if (dialogPermission != null && dialogPermission.isShowing()
                && isLocationPermissionGranted(getActivity())) {
            dialogPermission.dismiss();
            isPermissionGranted = true;
            attachStickerFragment(false);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView()");
        // Children are removed with state-loss commits, and any IllegalStateException is logged;
        // the references are nulled so changeMode and decideAttachSheetMoveArea then skip them.
        try {
            if (stickerFragment != null) {
                getChildFragmentManager().beginTransaction().remove(stickerFragment).commitAllowingStateLoss();
                stickerFragment = null;
            }
            if (labelFragment != null) {
                getChildFragmentManager().beginTransaction().remove(labelFragment).commitAllowingStateLoss();
                labelFragment = null;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        }

        if (mRoot != null) {
            mRoot.removeAllViewsInLayout();
            mRoot = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing a still-visible permission dialog keeps it from outliving the fragment.
        if (dialogPermission != null && dialogPermission.isShowing()) {
            dialogPermission.dismiss();
        }

        if (mRoot != null) {
            mRoot.removeAllViewsInLayout();
            mRoot = null;
        }
    }

    /**
     * Collects each location permission not yet granted; the flag becomes true only when both fine
     * and coarse are granted.
     */
    public void launchPermissionDialogue() {

        int hasFineLocPermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocPermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> missingPermission = new ArrayList<String>();

        if (hasFineLocPermission != PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = false;
            missingPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (hasCoarseLocPermission != PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = false;
            missingPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (hasFineLocPermission == PackageManager.PERMISSION_GRANTED && hasCoarseLocPermission == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
        }

        if (!missingPermission.isEmpty()) {
            // After an earlier prompt in the decoration screen, a false rationale for both
            // permissions means the system request would not show a dialog, so a custom dialog
            // pointing to app settings is shown instead.
            if (Utils.hasPermissionDialogShownDE(getActivity())) {  // if popup shown in decoration screen previously
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    requestPermissions(missingPermission.toArray(new String[missingPermission.size()]), LOC_PERMISSION_REQUEST);

                } else {
                    displayCustomDialogue();
                }
            } else {
                // First time in this screen, the system permission request is always used.
                requestPermissions(missingPermission.toArray(new String[missingPermission.size()]), LOC_PERMISSION_REQUEST);
            }
        }
    }

    private void displayCustomDialogue() {

        // Builds the dialog body for the location permission group; the buttons are added below.
        AlertDialog.Builder builder = new CommonUtil(getActivity(), getActivity()).populateDialogue(Manifest.permission_group.LOCATION);

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens this app's details page in system settings, where the user can grant the
                // permission by hand.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + "com.sec.android.mimage.photoretouching"));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking for a handling activity first avoids an ActivityNotFoundException; a
                // toast is shown instead.
                if (getActivity().getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                    getActivity().startActivity(i);
                } else {
                    Log.d("Activity Not Found !", "");
                    Toast.makeText(getActivity(), "Target Activity Not Found", Toast.LENGTH_LONG).show();
                }

                // Both buttons end the decoration screen through the listener; permission granted
                // in settings is picked up in onResume if this fragment survives.
                if (mOnAttachInterfaceListener != null) {
                    mOnAttachInterfaceListener.onDecorationFragmentRemoved();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mOnAttachInterfaceListener != null) {
                    mOnAttachInterfaceListener.onDecorationFragmentRemoved();
                }
            }
        });

        dialogPermission = builder.create();

        dialogPermission.show();

    }

    /**
     * Grant requires every requested permission: the loop stops at the first denial, and a result
     * array shorter than the permission array counts as denial. With fine granted and coarse
     * denied the result is false; an empty result, as from a cancelled request, is also false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionGrant;
        switch (requestCode) {

            case LOC_PERMISSION_REQUEST: {
                permissionGrant = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionGrant = true;
                    } else {
                        permissionGrant = false;
                        break;
                    }
                }

                if (permissionGrant) {
                    isPermissionGranted = true;
                } else {
                    isPermissionGranted = false;
                }
                // The sticker is attached whether or not permission was granted, with a state-loss
                // commit because this callback can run after state is saved.
                attachStickerFragment(true);
                break;
            }

        }
    }

    /**
     * True only when both fine and coarse location are granted; either one missing gives false.
     */
    public boolean isLocationPermissionGranted(Context context) {

        int hasFineLocPermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocPermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (hasFineLocPermission != PackageManager.PERMISSION_GRANTED || hasCoarseLocPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

}
