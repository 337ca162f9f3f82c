/*
 * Hosts an expandable bottom sheet that shows sticker pages under a row of tabs, and feeds
 * location and weather data to editable stickers. onCreateView2 inflates the layout, and
 * onActivityCreated sizes the sheet from orientation and density, then wires the pager, adapter
 * and tab manager. When location permission was granted and a network is available, it also
 * creates a Volley queue and registers gps and network listeners. Each usable fix posts
 * MSG_UPDATE_LOC_DATA to the handler, which hands the current location and the queue to
 * EditableStickerUtil. The static mCurrentStickerCategory is shared by newInstance, the pager
 * listener and the tab listener. setRequiredPagesAndTabs, setOnDecorationAttachInterfaceListener
 * and setLocationPermission have to be called before onActivityCreated, because the adapter, the
 * tab loop and the location start-up read them there.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.samsung.android.sdk.rcl.RclExpansionFragment;
import com.samsung.android.sdk.rcl.RclExpansionHelper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.attach.AttachViewPager;
import com.sec.android.mimage.photoretouching.lpe.util.EditableStickerUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class StickerFragment
extends RclExpansionFragment {
    /**
     * Sheet heights in dp for landscape and portrait. setMinMaxHeight multiplies the same values
     * by the display density to get pixels.
     */
    private static final int DEFAULT_MAX_HEIGHT_LAND = 360;
    private static final int DEFAULT_MAX_HEIGHT_PORT = 533;
    private static final int DEFAULT_MIN_HEIGHT_LAND = 206;
    private static final int DEFAULT_MIN_HEIGHT_PORT = 279;
    private static final String KEY_CURRENT_CATEGORY = "current_category";
    /**
     * Minimum distance in meters and minimum time in milliseconds between updates, matching the
     * literals passed to requestLocationUpdates.
     */
    private static final float LOCATION_DISTANCE = 100.0f;
    private static final int LOCATION_INTERVAL = 1000;
    /**
     * Volley request tags. onDestroy cancels the outstanding requests by these tags before
     * stopping the queue.
     */
    public static final String LOCATION_JSON_REQ_TAG = "location_json_request";
    /**
     * Sent by LocationListener.onLocationChanged and removed from the queue in onDestroy.
     */
    public static final int MSG_UPDATE_LOC_DATA = 3201;
    public static final String TAG = "StickerFragment";
    public static final String WEATHER_JSON_REQ_TAG = "weather_json_request";
    /**
     * Static, so the selected category survives fragment recreation. It is read by
     * initPagesAdapter and the tab manager as the initial page.
     */
    public static int mCurrentStickerCategory = 0;
    /**
     * Updated only in onExpansionFinish, so it reflects the last completed expansion, not one in
     * progress.
     */
    private boolean isFragmentViewExpanded = false;
    /**
     * Read once in onActivityCreated; a later change has no effect until the activity is created
     * again.
     */
    private boolean isLocationPermissionGranted;
    ImageView handlerView = null;
    public AttachViewPager mAttachViewPager;
    public Context mContext;
    public int mCurrentOrientation;
    private RclExpansionHelper mExpansionHelper;
    Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3201: {
                    // The location lookup runs on every fix. On a China model the weather lookup
                    // uses only the context, and on every other model it uses the fix and the
                    // shared queue.
                    EditableStickerUtil.initLocation(StickerFragment.this.getCurrentLocation(), StickerFragment.this.mQueue, "location_json_request");
                    if (Utils.isJadeChina() || Utils.isGreatChina()) {
                        EditableStickerUtil.initWeather(StickerFragment.this.mContext);
                        break;
                    }
                    EditableStickerUtil.initWeather(StickerFragment.this.getCurrentLocation(), StickerFragment.this.mQueue, "weather_json_request");
                }
            }
        }
    };
    public boolean mIsFullMode;
    private LocationManager mLocationManager;
    /**
     * Index 0 is gps and index 1 is network. getCurrentLocation relies on this order to prefer
     * gps, and startReceivingLocationUpdates relies on it to pick each listener by index.
     */
    private final LocationListener[] mLocationListeners;
    private DecorationAttachFragment.OnDecorationAttachInterfaceListener mOnStickerStateListener;
    private RequestQueue mQueue;
    public LabelStickerPagersAdapter mStickerPagerAdapter;
    public StickerTabManager mStickerTabManager;
    private ViewPager.OnPageChangeListener mViewPagerListener;
    private int maxHeight;
    private int minHeight;
    public int[] requiredStickerPages;
    public int[] requiredTabs;
    private View root;
    private RelativeLayout stickerTabContainer;
    private FrameLayout viewPagerContainer;

    /**
     * Builds both location listeners, in gps then network order, and a pager listener that stores
     * each newly selected page as the shared category.
     */
    public StickerFragment() {
        LocationListener[] listeners = new LocationListener[2];
        listeners[0] = new LocationListener("gps", this.getActivity());
        listeners[1] = new LocationListener("network", this.getActivity());
        this.mLocationListeners = listeners;
        this.mViewPagerListener = new ViewPager.OnPageChangeListener(){

            public void onPageScrollStateChanged(int state) {
                Log.d("StickerFragment", "onPageScrollStateChanged");
            }

            public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
                Log.d("StickerFragment", "onPageScrolled");
            }

            public void onPageSelected(int position) {
                // Keeps the static category in step with swipes, so a recreated view opens on the
                // same page.
                mCurrentStickerCategory = position;
            }
        };
    }

    public boolean isFragmentViewExpanded() {
        return this.isFragmentViewExpanded;
    }

    public RclExpansionHelper getRclExpansionHelper() {
        return this.mExpansionHelper;
    }

    public void setOnDecorationAttachInterfaceListener(DecorationAttachFragment.OnDecorationAttachInterfaceListener lOnStickerStateListener) {
        this.mOnStickerStateListener = lOnStickerStateListener;
    }

    /**
     * Called again on every orientation change with fresh heights, so the helper always gets the
     * current pixel bounds.
     */
    public void enableExpansion(View target, int customMinHeight, int customMaxHeight) {
        this.enableExpansion(target.getId(), customMinHeight, customMaxHeight);
        this.setExpansionMode(1);
    }

    public void setMode(boolean isFullMode) {
        this.mIsFullMode = isFullMode;
    }

    public void setRequiredPagesAndTabs(int[] stickerCategories, int[] tabs) {
        this.requiredStickerPages = stickerCategories;
        this.requiredTabs = tabs;
    }

    /**
     * Records the category both in the static field, which initPagesAdapter reads, and in the
     * arguments bundle.
     */
    public static Fragment newInstance(int currentCategory) {
        mCurrentStickerCategory = currentCategory;
        StickerFragment mFragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putInt("current_category", currentCategory);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.root = inflater.inflate(R.layout.decoration_attach_view_container, container, false);
        this.stickerTabContainer = (RelativeLayout)this.root.findViewById(R.id.deco_attach_view_tab_container);
        View dividerView = this.stickerTabContainer.findViewById(R.id.divider);
        if (Utils.isC5Model()) {
            dividerView.setBackgroundColor(this.getResources().getColor(R.color.divider_color_c5, null));
        }
        // mContext is first assigned here. setMinMaxHeight's caller in onActivityCreated and
        // getNumColumn both read it, so neither works before this view is created.
        this.mContext = this.getActivity();
        return this.root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is only available once super.onActivityCreated has run.
        this.mExpansionHelper = this.getExpansionHelper();
        this.viewPagerContainer = (FrameLayout)this.root.findViewById(R.id.deco_attach_view_container);
        // Heights must be set before the enableExpansion call below, which passes them to the
        // helper.
        this.setMinMaxHeight(this.mContext.getResources().getConfiguration().orientation);
        this.enableExpansion(this.viewPagerContainer.findViewById(R.id.deco_attach_view_viewpager), this.minHeight, this.maxHeight);
        this.mCurrentOrientation = this.getResources().getConfiguration().orientation;
        // Needs viewPagerContainer, assigned above, to find the pager.
        this.initPagesAdapter();
        EditableStickerUtil.initTime();
        // Both checks must pass. Without a queue or without listeners, the handler message is
        // never sent and no location or weather request is made.
        if (this.isLocationPermissionGranted && EditableStickerUtil.isNetworkAvailable(this.getActivity())) {
            this.mQueue = Volley.newRequestQueue(this.getActivity());
            this.startReceivingLocationUpdates();
        } else {
            Log.d("StickerFragment", "Location permission =" + this.isLocationPermissionGranted + " OR Internet connection not available...");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mCurrentOrientation = newConfig.orientation;
        this.mStickerTabManager.onConfigurationChanged(newConfig);
        this.mStickerPagerAdapter.onConfigurationChanged(newConfig);
        // 2 is landscape and 1 is portrait. Any other value keeps the previous heights, which are
        // still passed to enableExpansion below.
        if (this.mCurrentOrientation == 2) {
            this.setMinMaxHeight(2);
        } else if (this.mCurrentOrientation == 1) {
            this.setMinMaxHeight(1);
        }
        this.enableExpansion(this.viewPagerContainer.findViewById(R.id.deco_attach_view_viewpager), this.minHeight, this.maxHeight);
    }

    private void setMinMaxHeight(int orientation) {
        if (orientation == 2) {
            // With density 3.0, landscape gives 618 to 1080 px and portrait gives 837 to 1599 px.
            // The cast truncates fractional pixels.
            this.minHeight = (int)(206.0f * this.getDensity());
            this.maxHeight = (int)(360.0f * this.getDensity());
        } else if (orientation == 1) {
            this.minHeight = (int)(279.0f * this.getDensity());
            this.maxHeight = (int)(533.0f * this.getDensity());
        }
    }

    private void initPagesAdapter() {
        Log.d("StickerFragment", "initAttachViewPager()");
        // An existing adapter is reused. onDestroyView nulls it, so a recreated view gets a new
        // adapter built from the current pages and category.
        if (this.mStickerPagerAdapter == null) {
            this.mStickerPagerAdapter = new LabelStickerPagersAdapter(this, this.mOnStickerStateListener, this.requiredStickerPages, mCurrentStickerCategory);
        }
        this.mAttachViewPager = (AttachViewPager)this.viewPagerContainer.findViewById(R.id.deco_attach_view_viewpager);
        this.mAttachViewPager.setBackgroundColor(this.getResources().getColor(R.color.deco_pages_bg_c9_device, null));
        // Keeps up to three pages on each side of the visible one built, so nearby tabs switch
        // without rebuilding.
        this.mAttachViewPager.setOffscreenPageLimit(3);
        this.mAttachViewPager.setAdapter(this.mStickerPagerAdapter);
        // The stored category is applied before the listener is added, so the initial selection
        // does not go through it.
        this.mAttachViewPager.setCurrentItem(mCurrentStickerCategory);
        this.mAttachViewPager.addOnPageChangeListener(this.mViewPagerListener);
        // Created last because it needs both the pager and the adapter-backed pages, and it
        // installs the tab host as a page change listener.
        this.mStickerTabManager = new StickerTabManager(this.root, this.mAttachViewPager, this.requiredTabs, mCurrentStickerCategory);
    }

    @Override
    protected void onExpansionClose() {
        super.onExpansionClose();
    }

    @Override
    protected void onExpansionStart(boolean isExpanding) {
        super.onExpansionStart(isExpanding);
    }

    @Override
    protected void onExpansionFinish(boolean isExpanding) {
        // The flag is stored before the adapter is told, so callers of isFragmentViewExpanded see
        // the new state from that point on.
        this.isFragmentViewExpanded = isExpanding;
        if (this.mStickerPagerAdapter != null) {
            this.mStickerPagerAdapter.updateOnExpansionFinish(isExpanding, this.mExpansionHelper);
        }
        // The handle image lives in the activity's layout and is looked up on each finish. If it
        // is absent, only the image swap is skipped.
        this.handlerView = (ImageView)this.getActivity().findViewById(R.id.handler_image);
        if (this.handlerView != null) {
            if (isExpanding) {
                this.handlerView.setImageResource(R.drawable.decoration_tab_handler_01);
            } else {
                this.handlerView.setImageResource(R.drawable.decoration_tab_handler_02);
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.d("StickerFragment", "onDestroyView()");
        super.onDestroyView();
        // Collapses the sheet before the pager and adapter are torn down.
        this.setExpansion(false);
        if (this.mStickerPagerAdapter != null) {
            this.mStickerPagerAdapter.destroy();
            // Nulled so that initPagesAdapter builds a fresh adapter if the view is recreated.
            this.mStickerPagerAdapter = null;
        }
        if (this.mAttachViewPager != null) {
            // Detaching the adapter and listeners releases the pages and callbacks held by this
            // pager.
            this.mAttachViewPager.setAdapter(null);
            this.mAttachViewPager.removeAllViewsInLayout();
            this.mAttachViewPager.removeAllViews();
            this.mAttachViewPager.clearOnPageChangeListeners();
            this.mAttachViewPager = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.d("StickerFragment", "onDestroy()");
        super.onDestroy();
        this.mViewPagerListener = null;
        if (this.viewPagerContainer != null) {
            this.viewPagerContainer.removeAllViewsInLayout();
            this.viewPagerContainer.removeAllViews();
            this.viewPagerContainer = null;
        }
        this.root = null;
        if (this.mStickerTabManager != null) {
            this.mStickerTabManager.destroyAttachViewTabManager();
            this.mStickerTabManager = null;
        }
        // The queue exists only when onActivityCreated passed the permission and network checks.
        if (this.mQueue != null) {
            this.mQueue.cancelAll("location_json_request");
            this.mQueue.cancelAll("weather_json_request");
            this.mQueue.stop();
        }
        if (this.mHandler != null) {
            // Drops any queued location message. Nulling the handler makes onLocationChanged stop
            // posting if a listener fires before removal.
            this.mHandler.removeMessages(3201);
            this.mHandler = null;
        }
        // Runs after the handler is cleared, so a fix arriving in between is not forwarded.
        this.stopReceivingLocationUpdates();
        Runtime.getRuntime().gc();
    }

    /**
     * Returns the dp-to-px scale factor of the default display, for example 3.0 on an xxhdpi
     * screen. It throws if the fragment is not attached.
     */
    public float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public void setLocationPermission(boolean isPermissionGranted) {
        this.isLocationPermissionGranted = isPermissionGranted;
    }

    /**
     * Landscape (2) gives 6 columns. Portrait and any other orientation give 4.
     */
    public int getNumColumn() {
        int orientation = this.mContext.getResources().getConfiguration().orientation;
        this.mContext.getResources().getConfiguration();
        if (orientation == 2) {
            return 6;
        }
        return 4;
    }

    /**
     * Returns null before initPagesAdapter has run or after onDestroy.
     */
    public FrameLayout getTabContentView() {
        if (this.mStickerTabManager == null) {
            return null;
        }
        return this.mStickerTabManager.getTabContentView();
    }

    /**
     * Only stores the values. The next onActivityCreated, or a configuration change to portrait or
     * landscape, overwrites them through setMinMaxHeight before they reach the helper.
     */
    public void updateExpansionWH(int attachSheetMinHeight, int attachSheetMaxHeight) {
        this.minHeight = attachSheetMinHeight;
        this.maxHeight = attachSheetMaxHeight;
    }

    /**
     * Returns the first listener fix that reports valid, gps before network. A listener can report
     * valid through onStatusChanged before any fix has arrived. In that case its location is still
     * the 0,0 placeholder, so an exact (0,0) result is skipped and the next listener is checked.
     */
    public Location getCurrentLocation() {
        Location currentLocation = null;
        for (LocationListener locationListener : this.mLocationListeners) {
            Location tempLocation = locationListener.current();
            if (tempLocation == null || EditableStickerUtil.doubleEquals(tempLocation.getLatitude(), 0.0) && EditableStickerUtil.doubleEquals(tempLocation.getLongitude(), 0.0)) continue;
            currentLocation = tempLocation;
            break;
        }
        // Repeats the 0,0 test on the chosen fix. A null result means neither listener held a
        // usable location.
        if (currentLocation != null) {
            double lati = currentLocation.getLatitude();
            double longi = currentLocation.getLongitude();
            boolean locationAvailable = !EditableStickerUtil.doubleEquals(lati, 0.0) || !EditableStickerUtil.doubleEquals(longi, 0.0);
            if (!locationAvailable) {
                currentLocation = null;
            }
        } else {
            Log.d("StickerFragment", "current location is null");
            currentLocation = null;
        }
        return currentLocation;
    }

    /**
     * "location" is Context.LOCATION_SERVICE. The manager is fetched once and then reused.
     */
    private void initializeLocationManager(Context ctx) {
        if (this.mLocationManager == null) {
            this.mLocationManager = (LocationManager)ctx.getSystemService("location");
        }
    }

    /**
     * Network is registered before gps, each in its own try, so a missing provider or denied
     * permission for one still lets the other register. Updates are limited to one per second and
     * one per 100 meters of movement.
     */
    private void startReceivingLocationUpdates() {
        this.initializeLocationManager(this.getActivity());
        try {
            this.mLocationManager.requestLocationUpdates("network", 1000L, 100.0f, this.mLocationListeners[1]);
        } catch (SecurityException ex) {
            Log.d("StickerFragment", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d("StickerFragment", "provider does not exist " + ex.getMessage());
        }
        try {
            this.mLocationManager.requestLocationUpdates("gps", 1000L, 100.0f, this.mLocationListeners[0]);
        } catch (SecurityException ex) {
            Log.d("StickerFragment", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d("StickerFragment", "provider does not exist " + ex.getMessage());
        }
    }

    /**
     * Creates the manager on demand, so this works even if updates were never started.
     */
    public boolean isNetworkLocationProviderEnabled() {
        this.initializeLocationManager(this.getActivity());
        return this.mLocationManager.isProviderEnabled("network");
    }

    /**
     * Returns early when neither fine nor coarse location permission is granted (0 is
     * PERMISSION_GRANTED), leaving the remaining listeners registered. Any other exception is
     * logged per listener and the loop continues.
     */
    protected void stopReceivingLocationUpdates() {
        if (this.mLocationManager != null) {
            for (LocationListener locationListener : this.mLocationListeners) {
                try {
                    if (this.getActivity().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0 && this.getActivity().checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        return;
                    }
                    this.mLocationManager.removeUpdates(locationListener);
                    locationListener.reset();
                } catch (Exception ex) {
                    Log.d("StickerFragment", "fail to remove location listeners, ignore", ex);
                }
            }
        }
    }

    /**
     * Both validity flags use the LocationProvider status values: 0 out of service, 1 temporarily
     * unavailable, 2 available. Each instance keeps both flags, whichever provider it is
     * registered for.
     */
    private class LocationListener
    implements android.location.LocationListener {
        int mValidOfGPS = 1;
        int mValidOfNetwork = 1;
        Location mLastLocation;
        Context mContext;

        public LocationListener(String provider, Context context) {
            // Placeholder fix named after the provider, with 0,0 coordinates until the first real
            // update.
            this.mLastLocation = new Location(provider);
            this.mContext = context;
        }

        public Location current() {
            Log.d("StickerFragment", "mValidOfGPS " + this.mValidOfGPS + " mValidOfNetwork " + this.mValidOfNetwork);
            // Returns the shared mLastLocation object, not a copy, when either flag is 2. For
            // example, after onStatusChanged("gps", 2) but before any fix, it returns the 0,0
            // placeholder.
            return this.mValidOfGPS == 2 | this.mValidOfNetwork == 2 ? this.mLastLocation : null;
        }

        @Override
        public void onLocationChanged(Location newLocation) {
            Log.d("StickerFragment", "newLocation " + newLocation);
            // A 0,0 fix is dropped and sets no flag, so it can never become the current location.
            if (EditableStickerUtil.doubleEquals(newLocation.getLatitude(), 0.0) && EditableStickerUtil.doubleEquals(newLocation.getLongitude(), 0.0)) {
                return;
            }
            if ("gps".equals(newLocation.getProvider())) {
                this.mValidOfGPS = 2;
            } else if ("network".equals(newLocation.getProvider())) {
                this.mValidOfNetwork = 2;
            }
            // Copies into the existing object, so references returned earlier by current() see the
            // new fix.
            this.mLastLocation.set(newLocation);
            // Null after onDestroy, which stops further lookups.
            if (StickerFragment.this.mHandler != null) {
                StickerFragment.this.mHandler.sendMessage(StickerFragment.this.mHandler.obtainMessage(3201));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("StickerFragment", "onProviderDisabled " + provider);
            if ("gps".equals(provider)) {
                this.mValidOfGPS = 1;
            } else if ("network".equals(provider)) {
                this.mValidOfNetwork = 1;
            }
            // If the network provider is also off, both flags are cleared and current() returns
            // null until a new fix or status arrives.
            if (!StickerFragment.this.isNetworkLocationProviderEnabled()) {
                this.reset();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("StickerFragment", "onProviderEnabled " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("StickerFragment", "onStatusChanged - status[" + status + "] - provider[" + provider + "]");
            if ("gps".equals(provider)) {
                // Stores the raw status, so a later report of 0 or 1 makes this listener's
                // location unavailable again.
                this.mValidOfGPS = status;
            }
            if ("network".equals(provider)) {
                this.mValidOfNetwork = status;
            }
        }

        public void reset() {
            Log.d("StickerFragment", "reset()");
            // Clears validity only. mLastLocation keeps its last coordinates for the next time a
            // flag becomes 2.
            this.mValidOfGPS = 1;
            this.mValidOfNetwork = 1;
        }
    }

    /**
     * Connects the tab host to the pager both ways: tab taps move the pager, and pager swipes move
     * the selected tab.
     */
    private class StickerTabManager {
        private DecorationTabHost mTabContainer;
        private ViewPager mViewPager = null;

        public StickerTabManager(View parent, ViewPager viewPager, int[] requiredTabStringIds, int selectedPosition) {
            this.mTabContainer = (DecorationTabHost)parent.findViewById(R.id.deco_attach_sheet_tab_container);
            this.mTabContainer.setType(DecorationTabHost.Type.FullScreenWidth);
            this.mTabContainer.setTabsTextAllCaps(true);
            this.mTabContainer.setTabsTextBoldOnSelect(false);
            this.mTabContainer.setTabsTextSize(15.0f);
            this.mTabContainer.isDecorationTab(true);
            int i = 0;
            // One tab per string id, in array order, so tab index i maps to page index i. A null
            // array throws here.
            while (i < requiredTabStringIds.length) {
                this.mTabContainer.addTab(requiredTabStringIds[i], false);
                ++i;
            }
            this.mTabContainer.setTab(selectedPosition);
            this.mViewPager = viewPager;
            this.mTabContainer.setOnTabChangeListener(new DecorationTabHost.OnTabChangeListener(){

                @Override
                public void onTabSelected(int index) {
                    // Maps the tab index to its category through requiredStickerPages, so that
                    // array must be at least as long as the tab list.
                    StickerTabManager.this.mViewPager.setCurrentItem(index);
                    StickerFragment.this.mStickerPagerAdapter.setMainTab(StickerFragment.this.requiredStickerPages[index]);
                    mCurrentStickerCategory = index;
                }
            });
            // This sets the pager's single legacy listener, separate from the list filled by
            // addOnPageChangeListener, so the fragment's own listener still receives swipes.
            this.mViewPager.setOnPageChangeListener(this.mTabContainer);
        }

        public FrameLayout getTabContentView() {
            return this.mTabContainer.getTabContentView();
        }

        public void destroyAttachViewTabManager() {
            // Each part is released only once and then nulled, so a second call does nothing.
            if (this.mViewPager != null) {
                this.mViewPager.removeAllViewsInLayout();
                this.mViewPager.removeAllViews();
                this.mViewPager.addOnPageChangeListener(null);
                this.mViewPager = null;
            }
            if (this.mTabContainer != null) {
                this.mTabContainer.setOnTabChangeListener(null);
                this.mTabContainer.removeAllViewsInLayout();
                this.mTabContainer.removeAllViews();
                this.mTabContainer = null;
            }
        }

        public void onConfigurationChanged(Configuration config) {
            TabWidget view = this.mTabContainer.getTabWidget();
            if (this.mViewPager != null && this.mViewPager.getAdapter() != null) {
                // Rebuilds the pages so their layout follows the new configuration.
                this.mViewPager.getAdapter().notifyDataSetChanged();
            }
            int i = 0;
            while (i < view.getChildCount()) {
                ViewGroup.LayoutParams lp = view.getChildAt(i).getLayoutParams();
                // Each tab gets half the window width. For example, a 1920 px wide window gives
                // 960 px per tab.
                lp.width = Utils.getWindowWidth(StickerFragment.this.mContext) / 2;
                view.getChildAt(i).setLayoutParams(lp);
                ++i;
            }
        }

    }

}
