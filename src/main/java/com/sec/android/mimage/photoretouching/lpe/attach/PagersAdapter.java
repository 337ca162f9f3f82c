/*
 * Runs a two-page fragment pager with a camera page at position 0 and a gallery picker page at
 * position 1. getItem creates each page fragment once, keeps it in a field and sets up its
 * expansion against the container view's id, so setExpandValue(View) must run before any page is
 * built. instantiateItem records each live fragment by position in registeredFragments and applies
 * height limits derived from the window height. The expansion, tab-space and multi-window methods
 * reach pages through that map, while help, destroy and the reflection helpers use the cached
 * fields. getItemPosition keeps the gallery page in place but marks any other fragment for
 * rebuilding when the data set changes.
 */
package com.sec.android.mimage.photoretouching.lpe.attach;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.rcl.RclExpansionFragment;
import com.samsung.android.sdk.rclcamera.RclCameraFragment;
import com.sec.android.gallery3d.rcl.provider.view.GalleryPickerFragment;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class PagersAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = PagersAdapter.class.getSimpleName();
    public static final int ATTACHVIEWPAGER_TAB_CAMERA = 0;
    public static final int ATTACHVIEWPAGER_TAB_IMAGES = 1;
    public static final int NUMBER_OF_PAGE = 2;
    private Context mContext = null;
    /**
     * Static and shared by every instance; read when the gallery fragment is first built and on
     * each getItem call, where true also pushes expansion onto the registered pages.
     */
    public static boolean isMultiPickImage = false;
    /**
     * Passed to setMaxPickCount only when the gallery fragment is first built, so it must be set
     * before that happens.
     */
    public static int maxImage = 0;
    /**
     * Fixed at construction; instantiateItem passes it for both pages, so the limits follow this
     * tab rather than the page being instantiated.
     */
    private int mCurrentTab;
    private View mContainer;
    /**
     * Set by setExpandValue(int, int); applyExpandValue works out its limits from the window
     * height instead of reading these.
     */
    public int mMinHeight, mMaxHeight, mContainerId;

    private boolean mIsFullMode;
    private GalleryPickerFragment galleryPickerFragment = null;
    private CameraFragment cameraFragment = null;
    /**
     * Maps position to the fragment currently instantiated: filled in instantiateItem, removed in
     * destroyItem, cleared in destroy; lookups return null for a page not instantiated.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private FragmentManager mFragmentManager = null;

    /**
     * The fragment argument is not kept; currentTab decides which height rule every later
     * instantiateItem applies.
     */
    public PagersAdapter(FragmentManager fm, Context mContext, Fragment fragment, int currentTab) {
        super(fm);
        mFragmentManager = fm;
        this.mContext = mContext;
        this.mContainer = null;
        this.mContainerId = 0;
        this.mMinHeight = 0;
        this.mMaxHeight = 0;
        mCurrentTab = currentTab;
    }

    /**
     * Must be called before getItem or applyExpandValue, because both call mContainer.getId() and
     * a null container throws NullPointerException.
     */
    public void setExpandValue(View container) {
        this.mContainer = container;
    }

    public void setExpandValue(int min, int max) {
        this.mMinHeight = min;
        this.mMaxHeight = max;
    }

    public void setMode(boolean isFullMode) {
        mIsFullMode = isFullMode;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // super returns either a fragment restored by the FragmentManager or a new one from
        // getItem, so registering here covers both routes.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        applyExpandValue(fragment, mCurrentTab);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment temp = null;
        Log.d(TAG, "PagerAdapter getItem() - position(" + position + ")");
        switch (position) {
            case ATTACHVIEWPAGER_TAB_CAMERA:
                // The camera wrapper is reused, but its expansion target and mode are set again on
                // every call.
                if (cameraFragment == null)
                    cameraFragment = new CameraFragment();
                cameraFragment.enableExpansion(mContainer.getId());
                cameraFragment.setExpansionMode(1);
                temp = (Fragment) cameraFragment;
                break;
            case ATTACHVIEWPAGER_TAB_IMAGES:
                // Configuration happens only on first creation; later calls return the cached
                // picker unchanged, so later changes to isMultiPickImage or maxImage do not reach
                // it.
                if (galleryPickerFragment == null) {
                    galleryPickerFragment = new GalleryPickerFragment();
                    // image picker, multi pick (2) or single pick (1)
                    if (isMultiPickImage)
                        galleryPickerFragment.initialize(1, 2);
                    else
                        galleryPickerFragment.initialize(1, 1);
                    galleryPickerFragment.setMaxPickCount(maxImage);
                    galleryPickerFragment.enableExpansion(mContainer.getId());
                    galleryPickerFragment.setExpansionMode(1);
                    // The posted task runs after the current message, when the picker view may
                    // exist; if getView() is still null, focus and the power-saving color are both
                    // skipped.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (galleryPickerFragment.getView() != null) {
                                galleryPickerFragment.getView().requestFocus();
                                if(Utils.isUtraPowerSavingMode(mContext)){
                                    setColorForDoneText(mContext.getResources().getColor(R.color.ultra_power_saving_mode_primary_color));
                                }
                            }
                        }
                    });
                }
                temp = (Fragment) galleryPickerFragment;
                break;
        }
        // setExpansionFragments only reaches fragments already registered, and the page being
        // built here is registered by instantiateItem only after this method returns.
        if (isMultiPickImage) {
            setExpansionFragments(true);
        }
        return temp;
    }

    /**
     * Camera's own destroy runs before its removal; commitAllowingStateLoss lets removal proceed
     * after state is saved. If the gallery removal throws IllegalStateException, the camera
     * removal is skipped, yet the map is still cleared.
     */
    public void destroy() {
        try {
            if (galleryPickerFragment != null) {
                mFragmentManager.beginTransaction().remove(galleryPickerFragment).commitAllowingStateLoss();
                galleryPickerFragment = null;
            }
            if (cameraFragment != null) {
                cameraFragment.destroy();
                mFragmentManager.beginTransaction().remove(cameraFragment).commitAllowingStateLoss();
                cameraFragment = null;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        }
        if (registeredFragments != null) {
            registeredFragments.clear();
        }
    }

    @Override
    public int getCount() {
        return PagersAdapter.NUMBER_OF_PAGE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "++++++++++ destroyItem(" + position + ")");
        // Removing the entry makes getRegisteredFragment return null for this page until it is
        // instantiated again.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Acts only on RclExpansionFragment instances, so null or other fragments are ignored;
     * mContext must be an Activity for the cast. The maximum is always the window height and the
     * minimum is clamped to it.
     */
    public void applyExpandValue(Fragment fragment, int currentTab) {
        int windowHeight = Utils.getWindowHeight(mContext);

        if (fragment instanceof RclExpansionFragment) {
            RclExpansionFragment f = (RclExpansionFragment) fragment;

            if (currentTab == ATTACHVIEWPAGER_TAB_IMAGES) {
                int minHeight = 0;
                // Gallery example: not in multi-window, dimen 1200 and window 1000 gives min 1200,
                // clamped below to 1000; in multi-window a 1600 window gives min 800.
                if (((Activity) mContext).isInMultiWindowMode()) {
                    minHeight = windowHeight / 2;
                } else {
                    minHeight = (int) mContext.getResources().getDimensionPixelSize(R.dimen.picture_fragment_min_height);
                }

                if (windowHeight < minHeight) {
                    minHeight = windowHeight;

                }

                f.enableExpansion(mContainer.getId(), minHeight, windowHeight);
            } else {
                int minHeight = 0;
                int config = mContext.getResources().getConfiguration().orientation;
                // A non-tablet in landscape uses the full window height; multi-window then
                // overrides either choice, so a 1080 window in multi-window always gets min 540.
                if (config == Configuration.ORIENTATION_LANDSCAPE && !Utils.isTabletDevice()) {
                    minHeight = windowHeight;
                } else {
                    minHeight = (int) mContext.getResources().getDimensionPixelSize(R.dimen.camera_fragment_min_height);
                }

                if(((Activity) mContext).isInMultiWindowMode()){
                    minHeight = windowHeight / 2;
                }

                // Keeps the minimum from exceeding the maximum passed to enableExpansion, which is
                // windowHeight.
                if (windowHeight < minHeight) {
                    minHeight = windowHeight;
                }

                f.enableExpansion(mContainer.getId(), minHeight, windowHeight);
            }
        }
    }

    public void updateExpandValueOfFragments(int currentTab) {
        // No null check is needed here: a null fragment fails the instanceof test inside
        // applyExpandValue.
        Fragment fragment = getRegisteredFragment(ATTACHVIEWPAGER_TAB_IMAGES);
        applyExpandValue(fragment, currentTab);

        fragment = getRegisteredFragment(ATTACHVIEWPAGER_TAB_CAMERA);
        if (fragment != null) {
            applyExpandValue(fragment, currentTab);
        }
    }

    /**
     * Sets expansion on both registered pages and also on the inner camera fragment of page 0,
     * which is cast to CameraFragment without a type check.
     */
    public void setExpansionFragments(boolean bExpand) {
        Fragment fragment = null;
        RclExpansionFragment f = null;

        fragment = getRegisteredFragment(ATTACHVIEWPAGER_TAB_IMAGES);
        // Casting null is allowed, so an unregistered gallery page reaches the null check below.
        f = (RclExpansionFragment) fragment;
        if (f != null) {
            f.setExpansion(bExpand);
        }
        fragment = getRegisteredFragment(ATTACHVIEWPAGER_TAB_CAMERA);
        if (fragment != null) {
            ((RclExpansionFragment) fragment).setExpansion(bExpand);
            RclExpansionFragment cameraFragment = (RclExpansionFragment) ((CameraFragment) fragment).getCameraFragment();
            if (cameraFragment != null) {
                cameraFragment.setExpansion(bExpand);
            }
        }
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public void showTabSpace(boolean bIsFullMode) {
        // In full mode the margin equals the bottom tab height, otherwise 0; it is applied as the
        // shutter box extra margin of the inner camera fragment, if any.
        int extraMargin = bIsFullMode ? (int) mContext.getResources().getDimensionPixelSize(R.dimen.attach_view_bottom_tab_height) : 0;
        Fragment fragment = getRegisteredFragment(ATTACHVIEWPAGER_TAB_CAMERA);
        if (fragment instanceof CameraFragment) {
            RclCameraFragment rclCameraFragment = (RclCameraFragment) ((CameraFragment) fragment).getCameraFragment();
            if (rclCameraFragment != null) {
                rclCameraFragment.setShutterBoxExtraMargin(extraMargin);
            }
        }
    }

    public void showHelpCamera() {
        // Uses the cached field, so this works when the camera page is not currently registered.
        if (cameraFragment != null) {
            cameraFragment.showHelpCamera();
        }
    }

    public void hideHelpCamera() {
        if (cameraFragment != null) {
            cameraFragment.hideHelpCamera();
        }
    }


    /**
     * For front (1) and rear (0) cameras, picks the supported size whose width/height is closest
     * to the display's long/short ratio; runs only when both facings exist and each size list is
     * non-empty. Example: display 2220x1080 gives ratio 2.056; 4032x3024 (gap 0.72) loses to
     * 4032x1960 (gap 0.0015).
     */
    private void setPictureSize(RclCameraFragment cameraFragment) {

        if (cameraFragment == null) {
            return;
        }

        // facing 1 is front, 0 is rear
        if (cameraFragment.getSupportedFacing().contains(1) &&
                cameraFragment.getSupportedFacing().contains(0)) {
            List<Size> frontCameraSize = cameraFragment.getSupportedPictureSizes(1);
            List<Size> backCameraSize = cameraFragment.getSupportedPictureSizes(0);

            Point size = new Point();
            ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay().getSize(size);
            // Dividing long side by short side makes the ratio at least 1 in either orientation.
            double ratio = (double) Math.max(size.x, size.y) / Math.min(size.x, size.y);
            double gap = Double.MAX_VALUE;

            Size temp = frontCameraSize.get(0);

            for (Size s : frontCameraSize) {

                double width = s.getWidth();
                double height = s.getHeight();

                // Strict less-than keeps the earliest size when two gaps tie.
                if (Math.abs(ratio - (width / height)) < gap) {
                    gap = Math.abs(ratio - (width / height));
                    temp = s;
                }
            }

            Log.d(TAG, "CAMERA_FRONT " + temp.getWidth() + " " + temp.getHeight() + " Ratio : " + ratio + " Gap : " + gap);
            cameraFragment.setPictureSize(1, temp.getWidth(), temp.getHeight());
            temp = backCameraSize.get(0);
            gap = Double.MAX_VALUE;

            for (Size s : backCameraSize) {

                double width = s.getWidth();
                double height = s.getHeight();

                if (Math.abs(ratio - (width / height)) < gap) {
                    gap = Math.abs(ratio - (width / height));
                    temp = s;
                }
            }

            Log.d(TAG, "CAMERA_REAR " + temp.getWidth() + " " + temp.getHeight() + " Ratio : " + ratio + " Gap : " + gap);
            cameraFragment.setPictureSize(0, temp.getWidth(), temp.getHeight());

        }
    }

    public void notifyMultiWindowStateChangedToRclCamera(boolean isInMultiWindowMode) {
        Fragment fragment = getRegisteredFragment(ATTACHVIEWPAGER_TAB_CAMERA);
        // Forwards only when page 0 is a CameraFragment that already holds an inner camera
        // fragment.
        RclCameraFragment cameraFragment = fragment instanceof CameraFragment ? (RclCameraFragment) ((CameraFragment) fragment).getCameraFragment() : null;
        if (cameraFragment != null) {
            cameraFragment.notifyMultiWindowStateChanged(isInMultiWindowMode);
        }
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate the camera page, where
     * getItem hands back the same cached wrapper; the gallery page stays.
     */
    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment instanceof GalleryPickerFragment) {
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    /**
     * True only when both the wrapper and its inner camera fragment exist.
     */
    public boolean isCameraOpening() {
        if(cameraFragment == null || cameraFragment.getCameraFragment() == null){
            return false;
        }
        return true;
    }

    /**
     * Reads the picker's private mPickerGridView field and calls its public semSetGoToTopEnabled;
     * any failure, including a null cached picker, is caught and printed.
     */
    public void setEnableGoToTop(boolean enable) {
        try {
            Class<?> galleryPickerFragment = Class.forName("com.sec.android.gallery3d.rcl.provider.view.GalleryPickerFragment");
            Field field = galleryPickerFragment.getDeclaredField("mPickerGridView");
            field.setAccessible(true);
            Object mPickerGridViewObj =  field.get(this.galleryPickerFragment);

            Class<?> pickerGridView = Class.forName("com.sec.android.gallery3d.rcl.provider.view.PickerGridView");
            Method method = pickerGridView.getMethod("semSetGoToTopEnabled", boolean.class);
            method.invoke(mPickerGridViewObj, enable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The private color field must be written before initGalleryPickerButtonView runs, so that the
     * rebuilt buttons pick up the new color; failures are caught and printed.
     */
    public void setColorForDoneText(int color) {
        try {
            Class<?> galleryPickerFragment = Class.forName("com.sec.android.gallery3d.rcl.provider.view.GalleryPickerFragment");
            Field field = galleryPickerFragment.getDeclaredField("mConsumerPrimaryColor");
            field.setAccessible(true);
            field.setInt(this.galleryPickerFragment, color);

            Method method = galleryPickerFragment.getDeclaredMethod("initGalleryPickerButtonView");
            method.setAccessible(true);
            method.invoke(this.galleryPickerFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
