/*
 * Hosts a two-tab attach sheet with a camera page and a gallery page inside a view pager, and
 * passes the photos picked there to an OnAttachInterfaceListener. newInstance sets the shared
 * multi-pick flag, and onCreateView inflates the root. onActivityCreated then runs
 * initAttachViewPager, which builds the adapter, the pager and the tab manager, so it needs mRoot
 * to exist already. The current page index in mAttachViewCategory is written by tab taps and by
 * swipes, and the margin, height, help and logging code all read it. Expansion callbacks from the
 * embedded fragments go through checkChangeStatus into changeMode, which keeps the host listener
 * and the adapter in step on collapsed or full mode.
 */
package com.sec.android.mimage.photoretouching.lpe.attach;

import android.Manifest;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.rcl.RclExpansionFragment;
import com.samsung.android.sdk.rclcamera.RclCameraFragment;
import com.sec.android.gallery3d.rcl.provider.view.GalleryPickerFragment;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the gallery picker, camera and expansion listener interfaces, so the embedded
 * fragments report selections, shutter presses, errors and expand or collapse progress straight
 * back to this fragment.
 */
public class AttachSheetFragment extends Fragment implements GalleryPickerFragment.StatusListener, RclCameraFragment.OnCameraListener, RclExpansionFragment.OnExpansionStatusListener {
    /**
     * Feature id and the two detail values that updateTab passes to Utils.insertLog when the
     * gallery tab (category 1) or the camera tab (category 0) is selected.
     */
    public static final String PHOTOEDITOR_DECORATION_FEATURE_ID = "D100";
    public static final String DE_IMAGE_GALLERY = "Image_GALLERY";
    public static final String DE_IMAGE_CAMERA = "Image_CAMERA";
    /**
     * Static copy of the listener, set together with mOnAttachInterfaceListener. onDestroy clears
     * it only while it still holds this instance's listener, so a newer instance's listener
     * survives.
     */
    public static OnAttachInterfaceListener sOnAttachInterfaceListener;
    public AttachViewTabManager mAttachViewTabManager;
    public AttachViewPager mAttachViewPager;
    public boolean mInitContainer;
    public PagersAdapter mPagersAdapter;
    public Context mContext;
    /**
     * Current page index. Category 0 gets camera layout and logging, 1 gets gallery layout and
     * logging, and any other value gets the fallback margins in selectCameraTab.
     */
    public int mAttachViewCategory = 1;
    public OnAttachInterfaceListener mOnAttachInterfaceListener;
    /**
     * Collapsed height that decideAttachSheetMoveArea passes to setHeight and to the adapter;
     * mAttachSheetMaxHeight is the matching expanded height.
     */
    public int mAttachSheetHeight;
    public int mAttachSheetMaxHeight;
    public int mCurrentOrientation;
    /**
     * Label laid over the camera preview in onCameraOpened. The hide runnable sets it back to
     * null, so a later onCameraOpened creates a fresh one.
     */
    public TextView mSwipeInfoText;
    public boolean isTabShowing;

    /**
     * Delay in milliseconds before the swipe label is hidden on the camera page.
     */
    static final int SWPIE_INFO_DEFAULT_TIME = 2000;

    public static final String TAG = AttachSheetFragment.class.getSimpleName();

    FrameLayout mAttachView;
    ViewGroup.LayoutParams mAttachViewLayoutParams;
    View mRoot;

    /**
     * Static, so the two-second debounce in onGalleryButtonIsClicked holds across instances of
     * this fragment.
     */
    private static long lastClickTime = 0;
    private final static long minClickDiff = 2000;
    /**
     * Request code passed to requestPermissions for the camera permission request.
     */
    private final int MY_REQUEST_PERMISSION = 12;

    /**
     * Set in onStop and cleared in onResume. Together with isPermissionCameraGranted, it lets
     * onResume see that camera permission was granted while the fragment was stopped.
     */
    private boolean isStop = false;
    /**
     * True while the camera help is still due. selectCameraTab shows the help once and then sets
     * this false; onCreateView, onActivityCreated and the tab manager constructor set it true
     * again.
     */
    private boolean isVisiableHelpText;

    private ProgressDialog mDialog;

    private RelativeLayout attachViewTabContainer;

    /**
     * Bundle keys. onSaveInstanceState writes all four, and newInstance also writes the category
     * key into the arguments.
     */
    private static final String KEY_FULL_MODE = "full_mode";
    private static final String KEY_MIN_HEIGHT = "min_height";
    private static final String KEY_MAX_HEIGHT = "max_height";
    private static final String KEY_CURRENT_CATEGORY = "current_category";

    private static final int DEFAULT_MIN_HEIGHT = 768;
    private static final int DEFAULT_MAX_HEIGHT = 2560;

    private boolean isPermissionCameraGranted;

    public boolean mIsFullMode;

    /**
     * The multi-pick flag is a static on PagersAdapter, so it applies to every instance, not just
     * the one created here. The category is stored in the arguments bundle.
     */
    public static AttachSheetFragment newInstance(final int category, boolean isMultiPickImage) {
        Log.d(TAG, "newInstance()");
        PagersAdapter.isMultiPickImage = isMultiPickImage;
        AttachSheetFragment fragment = new AttachSheetFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CURRENT_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        mRoot = inflater.inflate(R.layout.attach_view_container, null);
        attachViewTabContainer = mRoot.findViewById(R.id.attach_view_tab_container);
        // The enter animation plays on the root each time the view is created.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.enter_attach);
        mRoot.startAnimation(animation);
        mInitContainer = true;
        isVisiableHelpText = true;
        // mContext is the host activity. The tab manager, logging and the permission check use it.
        mContext = getActivity();
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // The pager always starts on page 1, the gallery, whenever the activity is created; the
        // category argument is not read here.
        mAttachViewCategory = 1;
        mInitContainer = true;
        isVisiableHelpText = true;
        // Only has an effect if an adapter already exists at this point, since onDestroyView sets
        // it to null.
        if (PagersAdapter.isMultiPickImage && mPagersAdapter != null) {
            mPagersAdapter.hideHelpCamera();
        }

        // Must be assigned before initAttachViewPager, which finds the pager inside this container
        // and applies margins to it.
        mAttachView = mRoot.findViewById(R.id.attach_view_container);
        mCurrentOrientation = getResources().getConfiguration().orientation;
        initAttachViewPager();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored for isPortraitFullMode and isLandscapeFullMode.
        mCurrentOrientation = newConfig.orientation;
        if (mPagersAdapter != null)
            mPagersAdapter.updateExpandValueOfFragments(mAttachViewCategory);

        if (mAttachView != null && mRoot != null) {
            // Reapplies the container and divider sizes from dimension resources, which can
            // resolve differently under the new configuration.
            com.sec.android.mimage.spe.util.Utils.updateFrameLayoutParamsForView(getContext(), mAttachView, 0, 0, 0, 0, R.dimen.attach_view_bottom_tab_height, 0);
            Utils.updateViewGroupParamsForView(getContext(), mRoot.findViewById(R.id.divider), 0, R.dimen.attach_sheet_divider_height);
        }
        if (mAttachViewTabManager != null) {
            // Reapplies the category-dependent margins, then resizes the tab strip to the new
            // dimensions.
            mAttachViewTabManager.selectCameraTab();
            mAttachViewTabManager.updateLayout();
        }
        // On the camera page, schedules the swipe label to hide after 2000 ms.
        if (getCurrentCategory() == 0)
            hideSwipeInfo(SWPIE_INFO_DEFAULT_TIME);
    }

    @Override
    public void onSurfaceTextureAvailable() {
    }

    /**
     * Reuses an existing adapter and otherwise creates one for the starting category. It wires the
     * pager, creates the tab manager (which adds its own page listener to the same pager), and
     * then fixes the sheet heights.
     */
    private void initAttachViewPager() {
        Log.d(TAG, "initAttachViewPager()");
        if (mPagersAdapter == null) {
            mPagersAdapter = new PagersAdapter(getChildFragmentManager(), getActivity(), this, mAttachViewCategory);
            mPagersAdapter.setExpandValue(mAttachView.findViewById(R.id.attach_view_viewpager));
        }

        mAttachViewPager = (AttachViewPager) mAttachView.findViewById(R.id.attach_view_viewpager);
        // Keeps up to three pages on each side of the current one attached, so switching tabs does
        // not tear down the camera or gallery fragment.
        mAttachViewPager.setOffscreenPageLimit(3);
        mAttachViewPager.setAdapter(mPagersAdapter);
        mAttachViewPager.setCurrentItem(mAttachViewCategory);
        // This listener updates the category and sends analytics; the tab manager's listener,
        // added next, moves the tab indicator.
        mAttachViewPager.addOnPageChangeListener(mViewPagerListener);
        mAttachViewTabManager = new AttachViewTabManager(mRoot, mAttachViewPager, mAttachViewCategory);
        // Needs mPagersAdapter to be non-null, because it calls setExpandValue on it
        // unconditionally.
        decideAttachSheetMoveArea();
        if (mAttachViewTabManager != null)
            mAttachViewTabManager.selectCameraTab();
    }

    /**
     * Uses fixed heights of 768 and 2560 and forces collapsed mode first. Because
     * changeMode(false) leaves mIsFullMode false, the setHeight call below always runs on this
     * path. Nothing happens if the fragment is detached from its activity.
     */
    public void decideAttachSheetMoveArea() {
        Log.d(TAG, "decideAttachSheetMoveArea()");
        if (getActivity() != null) {
            int maxHeight = 2560;
            int minHeight = 768;

            changeMode(false);

            mAttachSheetHeight = minHeight;
            if (!mIsFullMode)
                this.setHeight(mAttachSheetHeight);

            mAttachSheetMaxHeight = maxHeight;

            mPagersAdapter.setExpandValue(mAttachSheetHeight, mAttachSheetMaxHeight);
        }
    }

    /**
     * Notifies the listener and the adapter on every call, even when the mode does not change;
     * checkChangeStatus is the caller that filters out unchanged values.
     */
    public void changeMode(boolean fullScreen) {
        mIsFullMode = fullScreen;

        if (mOnAttachInterfaceListener != null)
            mOnAttachInterfaceListener.onChangedLayoutMode(fullScreen);

        if (mPagersAdapter != null)
            mPagersAdapter.setMode(mIsFullMode);

        // Entering full mode also hides the camera help overlay.
        if (fullScreen && mPagersAdapter != null)
            mPagersAdapter.hideHelpCamera();
    }

    /**
     * Full mode combined with the orientation recorded in onActivityCreated or
     * onConfigurationChanged.
     */
    public boolean isPortraitFullMode() {
        return mIsFullMode && mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT;
    }
    public boolean isLandscapeFullMode() {
        return mIsFullMode && mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setExpansionFragments(boolean noMinimize) {
        if (mPagersAdapter != null)
            mPagersAdapter.setExpansionFragments(noMinimize);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // True only when the fragment was stopped without camera permission and has it now, for
        // example after the user granted it in settings. Refreshing the adapter lets the camera
        // page be rebuilt.
        if (isStop && !isPermissionCameraGranted && Utils.checkCameraPermission(getActivity())) {
            if (mPagersAdapter != null)
                mPagersAdapter.notifyDataSetChanged();
        }
        isStop = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        isStop = true;
        // Records the permission state at stop time, for the comparison in onResume.
        isPermissionCameraGranted = Utils.checkCameraPermission(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        // Stores the sheet heights, the mode and the current page in the outgoing state bundle.
        outState.putInt(KEY_MIN_HEIGHT, mAttachSheetHeight);
        outState.putInt(KEY_MAX_HEIGHT, mAttachSheetMaxHeight);
        outState.putBoolean(KEY_FULL_MODE, mIsFullMode);
        outState.putInt(KEY_CURRENT_CATEGORY, mAttachViewCategory);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Turns expansion off before destroying the adapter, so the child fragments are released
        // while the adapter still holds them.
        if (mPagersAdapter != null) {
            mPagersAdapter.setExpansionFragments(false);
            mPagersAdapter.destroy();
            mPagersAdapter = null;
        }
        if (mAttachViewPager != null) {
            mAttachViewPager.setAdapter(null);
            mAttachViewPager.removeAllViewsInLayout();
            mAttachViewPager.removeAllViews();
            mAttachViewPager.addOnPageChangeListener(null);
            mAttachViewPager = null;
        }
        super.onDestroyView();
        Log.d(TAG, "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();

        // The page listener, the static listener, the views, the tab manager and the swipe handler
        // references are all dropped when the fragment is destroyed.
        mViewPagerListener = null;

        // Clears the static listener only if it still points at this instance's listener.
        if (sOnAttachInterfaceListener == mOnAttachInterfaceListener)
            sOnAttachInterfaceListener = null;

        if (mAttachView != null) {
            mAttachView.removeAllViewsInLayout();
            mAttachView.removeAllViews();
            mAttachView = null;
        }
        mRoot = null;
        if (mAttachViewTabManager != null) {
            mAttachViewTabManager.destroyAttachViewTabManager();
            mAttachViewTabManager = null;
        }
        if (mSwipeHandler != null)
            mSwipeHandler = null;

        if (mSwipeRun != null)
            mSwipeRun = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Keeps a two-tab MaterialTabHost and the view pager in step both ways. A tab tap goes through
     * updateTab to setCurrentItem, and a swipe moves the indicator and the selected tab. It also
     * adjusts the container margins and the tab strip background for the current category.
     */
    private class AttachViewTabManager {
        private HashMap<View, Integer> mCategoryTabs = new HashMap<View, Integer>();
        private HashMap<Integer, View> mCategoryIndex = new HashMap<Integer, View>();
        private ViewPager mViewPager = null;
        private MaterialTabHost mTabContainer;

        /**
         * Detaches listeners and child views and drops every reference, so nothing here keeps the
         * pager or the tab host alive.
         */
        public void destroyAttachViewTabManager() {
            if (mCategoryTabs != null) {
                mCategoryTabs.clear();
                mCategoryTabs = null;
            }

            if (mViewPager != null) {
                mViewPager.removeAllViewsInLayout();
                mViewPager.removeAllViews();
                mViewPager.addOnPageChangeListener(null);
                mViewPager = null;
            }

            if (mCategoryIndex != null) {
                mCategoryIndex.clear();
                mCategoryIndex = null;
            }

            if (mTabContainer != null) {
                mTabContainer.setOnTabChangeListener(null);
                mTabContainer.removeAllViewsInLayout();
                mTabContainer.removeAllViews();
                mTabContainer = null;
            }
        }

        /**
         * On the camera page the tab strip gets white at alpha 153 of 255, about 60% opacity, so
         * the preview shows through. Every other page gets opaque white.
         */
        public void setBackgrounColor() {
            Drawable drawable;
            if (mAttachViewCategory == 0) {
                drawable = new ColorDrawable(Color.WHITE);
                drawable.setAlpha(153);
            } else {
                drawable = new ColorDrawable(Color.rgb(255, 255, 255));
            }
            attachViewTabContainer.setBackground(drawable);
        }

        /**
         * Adds the Camera tab at index 0 and the Gallery tab at index 1, matching the category
         * values, and selects tab 1. It then wires both listener directions and applies the
         * background and sizes. It relies on mAttachViewPager already being assigned, because
         * selectCameraTab resets its padding.
         */
        public AttachViewTabManager(View top, ViewPager viewPager, int defaultCategory) {
            isVisiableHelpText = true;
            mTabContainer = top.findViewById(R.id.attach_sheet_tab_container);
            mTabContainer.setType(MaterialTabHost.Type.FullScreenWidth);
            mTabContainer.addTab(R.string.camera);
            mTabContainer.addTab(R.string.gallery);
            mTabContainer.setTab(1);

            mViewPager = viewPager;
            selectCameraTab();

            mTabContainer.setOnTabChangeListener(new MaterialTabHost.OnTabChangeListener() {
                @Override
                public void onTabSelected(int index) {
                    // updateTab writes the new index into mAttachViewCategory first, so the checks
                    // below see the tab just tapped.
                    updateTab(index);
                    // Switching to the gallery enables go-to-top after a 300 ms delay; switching
                    // to the camera disables it at once.
                    if (mAttachViewCategory == 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPagersAdapter != null)
                                    mPagersAdapter.setEnableGoToTop(true);
                            }
                        }, 300);
                    } else if (mAttachViewCategory == 0) {
                        mPagersAdapter.setEnableGoToTop(false);
                    }
                }
            });
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Moves the tab indicator with the swipe. For example, position 0 with offset
                    // 0.5 puts it halfway between the two tabs.
                    mTabContainer.updateIndicatorPosition(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    mTabContainer.updateIndicatorPosition(position, 0.0F);
                    mTabContainer.setCurrentTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Go-to-top is enabled again 300 ms after the pager settles, and disabled
                    // while it is being dragged or is settling.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPagersAdapter != null)
                                    mPagersAdapter.setEnableGoToTop(true);
                            }
                        }, 300);
                    } else {
                        mPagersAdapter.setEnableGoToTop(false);
                    }
                }
            });
            setBackgrounColor();
            updateLayout();
        }

        /**
         * Moves the pager, records the category, reapplies margins and the adapter's expand
         * values, asks for camera permission if needed, and logs which tab was chosen.
         */
        private void updateTab(int position) {
            mViewPager.setCurrentItem(position);
            mAttachViewCategory = position;
            selectCameraTab();

            if (mPagersAdapter != null)
                mPagersAdapter.updateExpandValueOfFragments(mAttachViewCategory);

            // The permission request only fires when the camera tab is chosen without camera
            // permission.
            if (!Utils.checkCameraPermission(getContext()) && position == 0) {
                showPermissionDialog();
            }
            if (mAttachViewCategory == 1)
                Utils.insertLog(mContext, PHOTOEDITOR_DECORATION_FEATURE_ID, DE_IMAGE_GALLERY);
            else if (mAttachViewCategory == 0)
                Utils.insertLog(mContext, PHOTOEDITOR_DECORATION_FEATURE_ID, DE_IMAGE_CAMERA);

        }

        /**
         * Lays out the container for whatever category is current. On the gallery page, a bottom
         * margin the size of the tab strip keeps the pager above the tabs. On the camera page the
         * bottom margin is zero, so the preview runs under the translucent tabs.
         */
        public void selectCameraTab() {
            if (mAttachView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mAttachView.getLayoutParams();
                int leftMargin = lp.leftMargin;
                int rightMargin = lp.rightMargin;
                getActivity().getResources().getDimensionPixelSize(R.dimen.attach_view_divider_height);
                if (mAttachViewCategory == 1) {
                    lp.setMargins(leftMargin, 0, rightMargin, getActivity().getResources().getDimensionPixelSize(R.dimen.attach_view_bottom_tab_height));
                    if (mPagersAdapter != null)
                        mPagersAdapter.showTabSpace(false);
                } else if (mAttachViewCategory == 0) {
                    lp.setMargins(leftMargin, 0, rightMargin, 0);
                    Handler handler = new Handler();
                    // Posted with no delay so it runs on a later turn of the message loop, after
                    // the current layout work. The help overlay appears only on the first camera
                    // visit in collapsed mode and is hidden on later ones.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPagersAdapter != null) {
                                mPagersAdapter.showTabSpace(true);
                                if (isVisiableHelpText && !mIsFullMode) {
                                    mPagersAdapter.showHelpCamera();
                                    isVisiableHelpText = false;
                                } else {
                                    mPagersAdapter.hideHelpCamera();
                                }
                            }
                        }
                    }, 0);

                } else {
                    // Fallback for any other category: a 1-pixel top margin plus the tab-height
                    // bottom margin.
                    lp.setMargins(leftMargin, 1, rightMargin, getActivity().getResources().getDimensionPixelSize(R.dimen.attach_view_bottom_tab_height));
                }
                mAttachViewPager.setPadding(0, 0, 0, 0);
                mAttachView.setLayoutParams(lp);
                mAttachView.requestLayout();
                setBackgrounColor();
            }

        }

        /**
         * Sizes the tab host, its tab widget and each tab view to the bottom tab height. It also
         * sets each tab label's text size in pixels from a dimension resource.
         */
        public void updateLayout() {
            Utils.updateViewGroupParamsForView(mContext, mTabContainer, 0, R.dimen.attach_view_bottom_tab_height);
            Utils.updateViewGroupParamsForView(mContext, mTabContainer.getTabWidget(), 0, R.dimen.attach_view_bottom_tab_height);
            for (int i = 0; i < mTabContainer.getTabWidget().getChildCount(); i++) {
                View vi = mTabContainer.getTabWidget().getChildTabViewAt(i);
                TextView textView = (TextView)vi.findViewById(R.id.tv_tab);
                if(textView != null){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.superimpose_widget_scale_size));
                }
                Utils.updateViewGroupParamsForView(mContext, vi, 0, R.dimen.attach_view_bottom_tab_height);
            }
        }
    }

    /**
     * Keeps mAttachViewCategory in step with swipes and records a screen event for the page
     * reached. On the camera page it also schedules the swipe label to hide.
     */
    ViewPager.OnPageChangeListener mViewPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mAttachViewCategory = position;
            if (getCurrentCategory() == 0) {
                Utils.insertEventSALog(Constants.STICKER_SCREEN_ID,
                        Constants.STICKER_SCREEN_CAMERA_ID, Constants.STICKER_SCREEN_CAMERA_EVENT_NAME);
                hideSwipeInfo(SWPIE_INFO_DEFAULT_TIME);
            } else {
                Utils.insertEventSALog(Constants.STICKER_SCREEN_ID,
                        Constants.STICKER_SCREEN_GALLERY_ID, Constants.STICKER_SCREEN_GALLERY_EVENT_NAME);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
            Log.d(TAG, "onPageScrolled");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged");
        }
    };

    /**
     * Sets both the instance listener and the static copy that onDestroy compares against.
     */
    public void setOnAttachInteractionListener(OnAttachInterfaceListener onAttachInterfaceListener) {
        mOnAttachInterfaceListener = onAttachInterfaceListener;
        sOnAttachInterfaceListener = onAttachInterfaceListener;
    }

    public int getHeight() {
        return mAttachSheetHeight;
    }

    /**
     * The camera page adds the tab strip height because its margins leave no space for the tabs.
     * For example, with a tab dimension of 120 px, a requested 768 becomes 888 on the camera page
     * and stays 768 on the gallery page. Does nothing before the pager exists.
     */
    public void setHeight(int height) {
        if (mAttachViewPager != null) {
            mAttachViewLayoutParams = mAttachViewPager.getLayoutParams();
            // The camera page also covers the bottom tab area
            mAttachViewLayoutParams.height = (mAttachViewCategory == 0 ?
                    height + getActivity().getResources().getDimensionPixelSize(R.dimen.attach_view_bottom_tab_height) : height);
            mAttachViewPager.setLayoutParams(mAttachViewLayoutParams);
            mAttachViewPager.requestLayout();
            Log.d(TAG, "Change Height = " + mAttachViewLayoutParams.height);
        }
    }

    public int getCurrentCategory() {
        return mAttachViewCategory;
    }

    /**
     * Calls changeMode only when the reported expansion differs from the current mode, so repeated
     * finish callbacks notify the listener once.
     */
    private void checkChangeStatus(boolean expansion) {
        if (expansion != mIsFullMode)
            changeMode(expansion);
    }

    public interface OnAttachInterfaceListener {
        public void onAttachCameraImageSelected(Uri uri);

        public void onAttachGalleryImageSelected(Uri uri);

        public void onAttachGalleryMultiImageSelected(List<Uri> uri);

        public void onHideAttachSheet();

        public void onChangedLayoutMode(boolean expanded);

        public void onAttachCameraShutterButtonClicked();

        public void onOtherAppSelected(Intent intent);
    }

    /**
     * An expansion that is starting hides the swipe label immediately, and the adapter is told to
     * show the tab space.
     */
    @Override
    public void onStart(Object fragment, boolean expansion) {
        if (expansion)
            hideSwipeInfo(0);
        mPagersAdapter.showTabSpace(true);
    }

    @Override
    public void onProgress(Object fragment, int height) {

    }

    @Override
    public void onFinish(Object object, boolean expansion) {
        Log.d(TAG, "onEnd() isFullMode=" + expansion);
        // The mode is committed only when an expansion or collapse finishes, not while it is still
        // in progress.
        checkChangeStatus(expansion);
    }

    @Override
    public void onRequest(Object fragment, boolean expand) {

    }

    /**
     * A close request from an embedded fragment becomes a request to the host listener to hide the
     * whole sheet.
     */
    @Override
    public void onClose(Object object) {
        if (mOnAttachInterfaceListener != null)
            mOnAttachInterfaceListener.onHideAttachSheet();
    }

    Handler mSwipeHandler = new Handler();
    Runnable mSwipeRun = null;

    /**
     * Creates the hide runnable once and reuses it. Removing any pending callback before posting
     * means repeated calls move the deadline instead of stacking runs. The runnable sets
     * mSwipeInfoText to null, so later runs do nothing until onCameraOpened adds a new label. The
     * handler is recreated if onDestroy cleared it.
     */
    void hideSwipeInfo(int delay) {
        if (mSwipeRun == null) {
            mSwipeRun = new Runnable() {

                @Override
                public void run() {
                    if (mSwipeInfoText != null) {
                        mSwipeInfoText.setVisibility(View.INVISIBLE);
                        mSwipeInfoText = null;
                    }
                }
            };
        }
        if (mSwipeHandler == null)
            mSwipeHandler = new Handler();
        mSwipeHandler.removeCallbacks(mSwipeRun);
        mSwipeHandler.postDelayed(mSwipeRun, delay);
    }

    @Override
    public void onItemSelected(GalleryPickerFragment rclFragment, Uri uri) {

    }

    @Override
    public void onItemDeselected(GalleryPickerFragment galleryPickerFragment, Uri uri) {

    }

    @Override
    public void onSelectedItemCount(GalleryPickerFragment galleryPickerFragment, int count) {

    }

    @Override
    public void onResult(GalleryPickerFragment rclGalleryPickerFragment, int result, List<Uri> uris) {
        // A null or empty result list is ignored.
        if (uris != null && !uris.isEmpty()) {
            if (mOnAttachInterfaceListener != null) {
                // In multi-pick mode every URI is forwarded; otherwise only the last one. For a
                // list [a, b, c], only c is sent.
                if (PagersAdapter.isMultiPickImage) {
                    mOnAttachInterfaceListener.onAttachGalleryMultiImageSelected(uris);
                } else {
                    mOnAttachInterfaceListener.onAttachGalleryImageSelected(uris.get(uris.size() - 1));
                }

                // The picker is collapsed and the sheet returns to collapsed mode only when a
                // listener received the result.
                rclGalleryPickerFragment.setExpansion(false);

                changeMode(false);
            }
        }

    }

    /**
     * Debounces launches of another app's content picker. lastClickTime starts at 0, so the first
     * click passes. After a click accepted at time t, a click at t+1500 ms is ignored and one at
     * t+2000 ms is accepted. Ignored clicks do not update lastClickTime, so they do not extend the
     * window.
     */
    @Override
    public void onGalleryButtonIsClicked(String clickedContentPackageName) {
        Log.d("devtag", "check");
        long clickTime = System.currentTimeMillis();

        // Ignore repeated clicks within minClickDiff
        if (clickTime - lastClickTime >= minClickDiff) {
            if (mOnAttachInterfaceListener != null) {
                Intent intent;
                // A GET_CONTENT intent for images, limited to the package that was tapped; the
                // host listener decides how to launch it.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setPackage(clickedContentPackageName);
                intent.setType("image/*");
                mOnAttachInterfaceListener.onOtherAppSelected(intent);
            }
            lastClickTime = clickTime;
        }
    }

    @Override
    public void onMultiSelectedItemList(ArrayList<Uri> arrayList) {

    }

    @Override
    public void onMultiDeselectedItemList(ArrayList<Uri> arrayList) {

    }


    @Override
    public void onPictureTaken(RclCameraFragment rclCameraFragment, Uri uri) {
        // The URI goes to the listener right away, and the camera fragment is collapsed one second
        // later. The progress dialog from onShutterButtonClicked is dismissed here.
        if (mOnAttachInterfaceListener != null) {
            mOnAttachInterfaceListener.onAttachCameraImageSelected(uri);
            final RclCameraFragment rclFragment = rclCameraFragment;
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rclFragment.setExpansion(false);
                    changeMode(false);
                }
            }, 1000);
        }
        mDialog.dismiss();
    }

    @Override
    public boolean onRecordAvailable() {
        return false;
    }

    @Override
    public void onVideoTaken(RclCameraFragment rclCameraFragment, Uri uri) {

    }

    @Override
    public void onSwitchButtonClicked(RclCameraFragment rclCameraFragment) {

    }

    @Override
    public void onError(RclCameraFragment rclCameraFragment, int error) {
        // The progress dialog is dismissed only if it exists and is showing, and then the host is
        // asked to hide the sheet.
        Log.d(TAG, "Camera onError error code : " + error);
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        if (mOnAttachInterfaceListener != null)
            mOnAttachInterfaceListener.onHideAttachSheet();
    }

    /**
     * Adds the swipe label to the camera fragment's root view once per label lifetime. It is
     * visible only while the camera is collapsed, and on the camera page it hides after 2000 ms.
     */
    @Override
    public void onCameraOpened(RclCameraFragment rclCameraFragment) {
        if (isAdded()) {
            View view = rclCameraFragment.getView();
            if (mSwipeInfoText == null && view != null) {
                mSwipeInfoText = new TextView(view.getContext());
                FrameLayout.LayoutParams lpTextView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mSwipeInfoText.setLayoutParams(lpTextView);
                mSwipeInfoText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                if (!mIsFullMode) {
                }
                ((ViewGroup) view).addView(mSwipeInfoText);
                if (getResources() != null && !rclCameraFragment.isExpanded()) {
                    mSwipeInfoText.setVisibility(View.VISIBLE);
                    if (getCurrentCategory() == 0)
                        hideSwipeInfo(SWPIE_INFO_DEFAULT_TIME);
                } else {
                    mSwipeInfoText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onCaptureAvailable() {
        return true;
    }

    @Override
    public void onGalleryButtonClicked(RclCameraFragment rclCameraFragment) {

    }

    @Override
    public void onRecordButtonClicked(RclCameraFragment rclCameraFragment) {

    }

    @Override
    public void onRecordingFinished(RclCameraFragment rclCameraFragment) {

    }

    @Override
    public void onRecordingStarted(RclCameraFragment rclCameraFragment) {

    }

    /**
     * The dialog can't be cancelled, so it stays up until onPictureTaken or onError dismisses it.
     * setContentView is called after show().
     */
    @Override
    public void onShutterButtonClicked(RclCameraFragment rclCameraFragment) {
        // A transparent window background leaves only the custom progress layout visible. The
        // listener is told about the shutter press after the dialog is up.
        if (getActivity() != null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setCancelable(false);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialog.show();
            mDialog.setContentView(R.layout.progress_dialog);
            if (mOnAttachInterfaceListener != null)
                mOnAttachInterfaceListener.onAttachCameraShutterButtonClicked();
        }
    }

    /**
     * Builds a permission list containing the camera permission only if it is missing; an empty
     * list means nothing is requested. The request is posted to run later, and isAdded is checked
     * again because the fragment may have been detached by then.
     */
    public void showPermissionDialog() {
        int hasCameraPermission = mContext.checkSelfPermission(Manifest.permission.CAMERA);

        final List<String> permissions = new ArrayList<>();
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.CAMERA);

        if (!permissions.isEmpty()) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        requestPermissions(permissions.toArray(new String[permissions.size()]), MY_REQUEST_PERMISSION);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as not granted, as
        // does any denied entry.
        boolean allGranted = grantResults.length != 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }

        if (allGranted) {
            // Refreshing the adapter lets the camera page be rebuilt now that permission is held.
            mPagersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false when the adapter has been released in onDestroyView; otherwise the adapter
     * gives the answer.
     */
    public boolean isCameraOpening() {
        return mPagersAdapter == null ? false : mPagersAdapter.isCameraOpening();
    }
}
