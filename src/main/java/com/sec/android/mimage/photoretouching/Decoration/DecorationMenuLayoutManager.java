/*
 * Builds and runs the sticker tray. It reads sticker categories from a content-provider table,
 * turns each row into a DecorationTabInfo, inflates one icon tab per category plus the
 * top-stickers and settings tabs, and binds a ViewPager adapter to the same list. init must run
 * before setTab, and reInit, configurationChanged and the package broadcast all repeat that pair,
 * so the tab views, mStickerPagerInfo and the pager pages stay aligned index for index (mirrored
 * in RTL). A second path fetches a popular-sticker list with Volley, parses its XML, drops
 * packages already marked downloaded and shows the rest in a grid or an error panel. The host
 * state object (SuperImpose or Stickers) supplies the request queue, the last used tab title and
 * location updates.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import com.sec.android.mimage.photoretouching.common.MultiDirectionSlidingDrawer;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;
import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.ResourceDispatcher;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.SuperImpose;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.EditableStickerUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.states.stickers.Stickers;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Instances are tied to one Activity: every view lookup, intent launch and runOnUiThread call
 * casts mContext to Activity, so any other Context fails as soon as init runs.
 */
public class DecorationMenuLayoutManager {
    /**
     * Entries for the tabs that follow the categories, rebuilt by each init from the
     * StickerConstants manage arrays. Entry 0 (top stickers) is left out when ultra power saving,
     * disabled data or a missing sticker center rules it out, so this list can be one shorter than
     * those arrays.
     */
    public ArrayList<DecorationTabInfo> mStickerDownloadManagerInfo;
    /**
     * Holds only the single cover entry added in init; setTab hands it to the pager adapter in
     * state 524298 in place of the sticker list.
     */
    public ArrayList<DecorationTabInfo> mCoverPagerInfo;
    /**
     * Main category list: position i here is child i of the tab LinearLayout and, in left-to-right
     * layouts, pager page i. In RTL the pager shows a reversed copy, so page p maps to position
     * size - 1 - p, and every index conversion in this class relies on that.
     */
    public ArrayList<DecorationTabInfo> mStickerPagerInfo;

    /**
     * Created on the first visit to the top-stickers view with a three-thread pool, then reused by
     * every grid adapter that loads popular-sticker images; it is shut down only in destroy.
     */
    private ResourceDispatcher mDownloadResourceDispatcher;
    /**
     * Single-thread dispatcher handed to the pager adapter; setTab shuts the previous one down
     * before creating its replacement, so each new adapter gets a fresh executor.
     */
    private ResourceDispatcher mAniconResourceDispatcher;

    /**
     * Set by configurationChanged so that the page-selected callback fired during the rebuild
     * keeps the stickers popup open; that callback clears the flag again after one use.
     */
    private boolean mIsConfig;
    /**
     * Reversed copy of mStickerPagerInfo used as adapter data in RTL, refilled on every setTab so
     * that it follows the latest init.
     */
    private ArrayList<DecorationTabInfo> mTempStickerPagerInfo;
    public static final int COVER_TYPE1 = 200;
    private TabHost mTabHostLayout;
    /**
     * Logical tab position in left-to-right order. A value equal to mStickerPagerInfo.size(), one
     * past the last category, marks the top-stickers tab as chosen, and isDownloadSelected tests
     * for exactly that value.
     */
    private int mCurrTabPos;
    private View mDecorationDivider;
    private LinearLayout mDecorationTabContainer;
    private ViewPager mDecorationMenuViewPager;
    private DecorationViewPagerAdapter mDecorationMenuViewPagerAdapter;
    private RequestQueue mRequestQueue;
    private LinearLayout mDownloadableStickerView;
    private LinearLayout mStickerHeaderView;
    private View.OnClickListener mTabOnClickListener;
    private View.OnClickListener mDownloadClickListener;
    private View.OnClickListener mManageClickListener;
    private StickerPackageBroadcastReceiver mStickerPackageReceiver;

    private LinearLayout mAddPlus;
    private ImageView mDividerImage;
    private RelativeLayout.LayoutParams mParentLayoutParams;
    private RelativeLayout.LayoutParams mDividerImageLayoutParams;
    private RelativeLayout.LayoutParams mHScrollViewLayoutParams;
    private FrameLayout mDrawerHandle;

    final private int POPUP_LAYOUT_MARGIN_END = 52;
    private static final int POP_UP_WINDOW_MARGIN_END = 50;
    public static final int TABLET_STICKER_TRAY_WIDTH = 41;
    public static final int PHONE_STICKER_TRAY_WIDTH = 45;
    private static final int POPULAR_STICKER_RETRY_MAX_COUNT = 2;
    private static final int STICKER_POP_UP_PADDING = 10;
    private static final int STICKER_POP_UP_HEIGHT = 50;
    private static final int STICKER_POP_UP_WIDTH = 250;
    private static final int STICKER_POP_UP_FONT_SIZE = 15;
    private static final int ENABLE_STICKERS_POPUP_HANDLER_DURATION = 500;
    protected SuperImpose mSuperImpose = null;
    protected Stickers mSPESticker = null;
    /**
     * Host screen state. 524290 is the only value for which page selection, setTabIndex and the
     * sticker branch of setTab do anything, and destroy resets it to 0.
     */
    private int mCurrentState = 524290;
    private Context mContext;
    /**
     * Orientation captured when the manager activity is launched. refreshTabFromManage rebuilds
     * the tray only when the orientation on return equals it, and the initial -1 never matches.
     */
    private int mOrientationBeforeManagerLaunch = -1;

    final public static int STICKER_CHINA_WATERMARK1 = 1;
    final public static int STICKER_CHINA_ELEMENT1 = 2;
    final public static int STICKER_CHINA_ELEMENT2_FACES = 3;
    /**
     * Optional callback told when the drawer opens or closes; both drawer listeners check it for
     * null before calling.
     */
    private DrawListners mTestInterface;
    private MultiDirectionSlidingDrawer mTrayDrawer;
    private LinearLayout mDownloadProgressBarLayout;
    private static final int STICKER_OK_FONT_SIZE = 13;
    private static final int STICKER_OK_BTN_SIZE = 24;
    private static final int STICKER_OK_BTN_BOTTOM_MARGIN = 20;
    private static final int STICKER_DOWNLOAD_SCROLLVIEW_TOP_MARGIN = 20;
    private static final int STICKER_DOWNLOAD_SCROLLVIEW_BOTTOM_MARGIN = 5;
    private static final int STICKER_NETWORK_SETTINGS_BTN_BOTTOM_MARGIN = 30;
    private static final int STICKER_NETWORK_SETTINGS_BTN_RADIUS = 50;
    /**
     * Popular packages from the last server reply, minus those already downloaded.
     * getDataFromParser appends into this same list and returns it, and the success callback
     * clears it before parsing.
     */
    private ArrayList<PopularStickerPkgInfo> mPopularStickerPkgInfoList;
    private ScrollView mScrollView;
    private Button networkBtn;
    private View mDivderUpperTray;
    /**
     * Set by the broadcast receiver after a package install so that the next init opens tab 1
     * instead of restoring the earlier tab; init clears it as soon as it has used it.
     */
    private boolean isDownloadStickerUpdated;
    private HorizontalScrollView mHorizontalScrollView;
    private DecorationMenuLayoutManagerDbHelper mDbHelper;
    private static final int DOWNLOAD_DISPATCHER_THREAD_POOL = 3;
    private static final String TAG = DecorationMenuLayoutManager.class.getName();
    private static final String TAG_DB = DecorationMenuLayoutManager.class.getName() + "_DB";
    final public static int STICKER_TYPE_EXPRESSION = 11;
    final public static int STICKER_TYPE_FLOWERS = 12;
    final public static int STICKER_TYPE_DECORATION = 15;
    final public static int STICKER_TYPE_ACCESSORIES = 17;
    final public static int STICKER_TYPE_STAMP = 16;
    final public static int STICKER_TYPE_PRESET = 18;
    final public static int STICKER_TYPE_DAVINCI_DECORATION = 19;
    final public static int STICKER_TYPE_DAVINCI_EXPRESSION = 20;
    final public static int STICKER_TYPE_DAVINCI_FACEDECORARTIONS = 21;
    final public static int STICKER_TYPE_DAVINCI_CALLIGRAPHY = 22;
    final public static int STICKER_TYPE_DAVINCI_SHAPES = 23;
    final public static int STICKER_RECENT = 0;
    private static final String STICKER_CHINA_URL_TAG = "china-sticker-server-url";
    /**
     * Mirrors the drawer's open state through the open and close listeners; showTabView opens the
     * drawer only while this is false.
     */
    private boolean mIsExpand;
    private View mTrayTopDivider;
    /**
     * True while a show or hide slide is running. drawerHide does nothing while it is set, so a
     * hide request that arrives during the show slide is dropped rather than queued.
     */
    private boolean mAnimate;
    /**
     * True while the top-stickers tab is the selected one. The delayed tab restore in init and
     * refreshTabFromManage check it to keep the download view in place of a sticker page.
     */
    private boolean isPlusTabSelected;
    /**
     * Set by getDataFromParser when the reply's resultCode is not "0" or its resultMsg is not
     * "Success"; it is passed to isServerResponseProper as the server-failure flag.
     */
    private boolean serverResult;
    /**
     * Number of popular packages skipped because a downloaded category already matches them. A
     * non-zero count together with an empty list selects the everything-downloaded message.
     */
    private int downloadCount;
    private RelativeLayout mTabwidgetLayout;
    private boolean mIsTabletDevice;
    private RelativeLayout mStickersLayout;
    private GridView mGridView;

    /**
     * Exactly one host field is filled: a SuperImpose goes to mSuperImpose and anything else is
     * cast to Stickers. Another type therefore throws ClassCastException, while a null appState
     * leaves both fields null, the case init logs as an unknown state.
     */
    public DecorationMenuLayoutManager(Context context, Object appState) {
        mContext = context;
        if (appState instanceof SuperImpose)
            this.mSuperImpose = (SuperImpose) appState;
        else {
            this.mSPESticker = (Stickers) appState;
        }
    }

    /**
     * Full column list for reading category rows in init. The names must exist in the category
     * table, because init reads each of them with getColumnIndexOrThrow.
     */
    private String[] getCategoryProjection() {
        String[] proj = new String[] {
                "initial_order",
                "package_name",
                "package_title",
                "artist_name",
                "package_thumb_res_off",
                "package_thumb_res_on",
                "category_id",
                "is_download",
                "re_arranged_order",
                "is_visible",
                "sticker_type",
                "version",
        };
        return proj;
    }

    /**
     * Any state other than 524288 brings back the sticker pager and hides the download grid and
     * its header; 524288 leaves visibility as it is. The three views are assigned in init, so this
     * must not run before init.
     */
    public void setCurrentState(int state) {
        mCurrentState = state;
        if (mCurrentState != 524288) {
            mDecorationMenuViewPager.setVisibility(View.VISIBLE);
            mDownloadableStickerView.setVisibility(View.GONE);
            mStickerHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole tray: looks up views, reloads the category list from the content provider
     * (seeding it on a fresh launch), inflates the tab icons, wires the listeners and restores the
     * selected tab. The first call, while mTabHostLayout is still null, also syncs download flags
     * with installed packages; later calls keep the current tab. Any exception is logged and ends
     * the rebuild early, so the lists can be left partly filled.
     */
    public void init() {
        Cursor mCursor = null;
        Cursor cur = null;
        mDbHelper = new DecorationMenuLayoutManagerDbHelper(mContext);
        try {
            // In these regional builds, location updates are started through whichever host state
            // exists, and only when that host reports location permission and a network is
            // available.
            if (Utils.isGreatChina() || Utils.isJadeChina()) {
                EditableStickerUtil.initTime();
                if ((mSuperImpose != null) && mSuperImpose.isLocationPermissionGranted()
                        && EditableStickerUtil.isNetworkAvailable(mContext)) {
                    mSuperImpose.startReceivingLocationUpdates();
                } else if (mSPESticker != null && mSPESticker.isLocationPermissionGranted() && EditableStickerUtil.isNetworkAvailable(mContext)) {
                    mSPESticker.startReceivingLocationUpdates();
                } else {
                    Log.e(TAG, "Uknown stateeee.eee");
                }
            }

            mIsTabletDevice = Utils.isTabletDevice();
            int currentTab = (mTabHostLayout == null) ? -1 : mCurrTabPos; // Before Re-creating Tabs we save current Tab
            boolean isDownloadUpdateRequired = mTabHostLayout == null; // Update Download Table only for First Time
            // Activity creation We won't get create event afterwards. We doesn't need update download table on
            // Re-Init.
            initStickerPackageBroadcastReceiver();
            mDecorationTabContainer = (LinearLayout) ((Activity) mContext).findViewById(R.id.decoration_container);
            mDecorationDivider = ((Activity) mContext).findViewById(R.id.viewpager_divider);
            mDecorationMenuViewPager = (ViewPager) ((Activity) mContext).findViewById(R.id.decorationmenuviewpager);
            mTabHostLayout = (TabHost) mDecorationTabContainer.findViewById(R.id.tabhost);
            mHorizontalScrollView = (HorizontalScrollView) mTabHostLayout.findViewById(R.id.tabhsv);
            mTabwidgetLayout = (RelativeLayout) mDecorationTabContainer.findViewById(R.id.tabwidget_container);
            mGridView = (GridView) mDecorationTabContainer.findViewById(R.id.downloadable_grid);
            mDownloadableStickerView = (LinearLayout) ((Activity) mContext).findViewById(R.id.download_view_id);
            mScrollView = (ScrollView) mDownloadableStickerView.findViewById(R.id.scroll_container);
            mDownloadProgressBarLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.download_progress_bar);
            mStickerHeaderView = (LinearLayout) ((Activity) mContext).findViewById(R.id.sticker_header_layout);
            mAddPlus = (LinearLayout) mTabHostLayout.findViewById(R.id.tab_plus);
            mDividerImage = (ImageView) mTabHostLayout.findViewById(R.id.tab_divider);
            mDivderUpperTray = ((Activity) mContext).findViewById(R.id.sticker_header_popular_divider);
            mTrayTopDivider = ((Activity) mContext).findViewById(R.id.tray_top_divider);
            LinearLayout tabLinearLayout = getTabLinearLayout();
            LinearLayout plusLinearLayout = getPlusLinearLayout();
            if (mTabHostLayout != null && tabLinearLayout != null && plusLinearLayout != null) {
                tabLinearLayout.removeAllViews(); // clear views before init to avoid duplicates
                plusLinearLayout.removeAllViews();
            }
            if (Utils.isStickerCenter(mContext))
                checkRTLModeForPlusButton();
            // When the top-stickers tab is available, the tab strip only gets its height here.
            // Without it the strip also gets side margins, because no plus button sits at its end.
            if (!Utils.isUtraPowerSavingMode(mContext) && !Utils.isSupportDisableData() && Utils.isStickerCenter(mContext)) {
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mTabwidgetLayout.getLayoutParams();
                lParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
            } else {
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mTabwidgetLayout.getLayoutParams();
                lParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.grid_sticker_item_horizontal_spacing));
                lParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.grid_sticker_item_horizontal_spacing));
                lParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
            }

            // New lists on every call. The adapter built by an earlier setTab still holds the old
            // list until setTab runs again, which is why reInit always pairs init with setTab.
            mStickerPagerInfo = new ArrayList<DecorationTabInfo>();
            mTempStickerPagerInfo = new ArrayList<DecorationTabInfo>();
            mStickerDownloadManagerInfo = new ArrayList<DecorationTabInfo>();
            mCoverPagerInfo = new ArrayList<DecorationTabInfo>();
            mPopularStickerPkgInfoList = new ArrayList<PopularStickerPkgInfo>();

            // The Volley queue is borrowed from the host state and used for every popular-sticker
            // request made by this class.
            if (mSuperImpose != null) {
                mRequestQueue = mSuperImpose.getNetworkQueue();
            } else if(mSPESticker != null) {
                mRequestQueue = mSPESticker.getNetworkQueue();
            } else {
                Log.e(TAG, "UNKNOWN app stateeeeeeeeeeeeeeeeeeee");
            }

            // The first call reads only package_name and is_download, which is enough for
            // updateDownloadStickerInfoInDB to sync the table with installed packages. Later calls
            // go straight to the visible rows, sorted by the user's arrangement.
            if (isDownloadUpdateRequired) {
                cur = mContext
                        .getContentResolver()
                        .query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
                                new String[] {
                                        "package_name",
                                        "is_download"
                                }, null, null, null, null);
            } else
                cur = mContext
                        .getContentResolver()
                        .query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
                                getCategoryProjection(),
                                "is_visible=?",
                                new String[] {
                                    String.valueOf(1) },
                                "re_arranged_order ASC", null);

            if (cur != null) {
                // A non-empty table is read row by row below; an empty one means a fresh launch,
                // and the else branch seeds it.
                if (!cur.isClosed() && cur.getCount() > 0) {
                    if (isDownloadUpdateRequired) {
                        mDbHelper.updateDownloadStickerInfoInDB(cur, false);
                        cur.close();
                        // After the sync, the narrow cursor is closed and replaced by the full
                        // query, restricted to visible rows and ordered by re_arranged_order,
                        // which the row loop needs.
                        cur = mContext.getContentResolver().query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI, getCategoryProjection(),
                                "is_visible=?", new String[] {
                                    String.valueOf(1)
                        }, "re_arranged_order ASC", null);
                    }
                    cur.moveToFirst();
                    do {
                        DecorationTabInfo info = null;
                        int index = cur.getInt(cur
                                .getColumnIndexOrThrow("initial_order"));
                        String pkgName = cur.getString(cur
                                .getColumnIndexOrThrow("package_name"));
                        String pkgTitle = cur.getString(cur
                                .getColumnIndexOrThrow("package_title"));
                        String artistName = cur.getString(cur
                                .getColumnIndexOrThrow("artist_name"));
                        String thumbResOff = cur.getString(cur
                                .getColumnIndexOrThrow("package_thumb_res_off"));
                        String thumbResOn = cur.getString(cur
                                .getColumnIndexOrThrow("package_thumb_res_on"));
                        String categoryId = cur.getString(cur
                                .getColumnIndexOrThrow("category_id"));
                        // is_download is stored as an integer, and any value above 0 counts as
                        // downloaded.
                        boolean isDownload = cur.getInt(cur
                                .getColumnIndexOrThrow("is_download")) > 0 ? true
                                : false;
                        String stickerType = cur.getString(cur
                                .getColumnIndexOrThrow("sticker_type"));
                        String stickerVersion = cur.getString(cur
                                .getColumnIndexOrThrow("version"));
                        // Downloaded categories take their tray icons from the sticker-center
                        // provider. The URI path carries the row's sticker type, the query filters
                        // by package name, and each returned row is compared by name again, so
                        // when several rows match, the images of the last one win.
                        if (isDownload) {
                            Uri uri = null;
                            uri = Uri.parse("content://com.samsung.android.stickercenter.provider/sticker/" + stickerType + "/*");
                            String[] PROJECTION = new String[] {
                                    "PKG_NAME", "TRAY_OFF_IMAGE",
                                    "TRAY_ON_IMAGE"
                            };
                            String selection = "PKG_NAME" + "=?";
                            if (uri != null) {
                                mCursor = mContext.getContentResolver().query(uri, PROJECTION, selection
                                        , new String[] {
                                            pkgName
                                        }, null);
                            }
                            // Either blob may be missing. The matching Bitmap then stays null, and
                            // because setSelectedStateList needs both images, the tab keeps
                            // whatever image its layout provides.
                            byte[] bitmap = null;
                            byte[] bitmap_on = null;
                            Bitmap off = null, on = null;
                            int count = 0;
                            if (mCursor != null) {
                                count = mCursor.getCount();
                                if (count > 0) {
                                    mCursor.moveToFirst();
                                    do {
                                        String mPkg_name = mCursor.getString(mCursor
                                                .getColumnIndexOrThrow("PKG_NAME"));
                                        if (mPkg_name.equals(pkgName)) {
                                            bitmap = mCursor.getBlob(mCursor
                                                    .getColumnIndexOrThrow("TRAY_OFF_IMAGE"));
                                            if (bitmap != null) {
                                                off = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
                                            }
                                            bitmap_on = mCursor.getBlob(mCursor
                                                    .getColumnIndexOrThrow("TRAY_ON_IMAGE"));
                                            if (bitmap_on != null) {
                                                on = BitmapFactory.decodeByteArray(bitmap_on, 0, bitmap_on.length);
                                            }
                                        }

                                    } while (mCursor.moveToNext());
                                } else {
                                    Log.d(TAG_DB, "mCursor count 0 when reloading");
                                }
                                // The provider cursor is closed once per category row here; the
                                // outer finally block closes only cur.
                                mCursor.close();
                            } // query cursor is not null
                            // isDownload is true on this branch, so the conditional keeps the
                            // row's own package name, the same expression the preloaded branch
                            // below uses.
                            info = new DecorationTabInfo(index, (isDownload ? pkgName : mContext.getPackageName()),
                                    pkgTitle, artistName, categoryId, thumbResOff, thumbResOn, isDownload, off, on,
                                    stickerType, stickerVersion);

                        } else {
                            // Preloaded categories carry no bitmaps; their icons are resolved
                            // later by drawable name from the resources of this app's package.
                            info = new DecorationTabInfo(index, (isDownload ? pkgName : mContext.getPackageName()),
                                    pkgTitle, artistName, categoryId, thumbResOff, thumbResOn, isDownload, null, null,
                                    stickerType, stickerVersion);
                        }

                        if (info != null)
                            mStickerPagerInfo.add(info);
                    } while (cur.moveToNext());

                    cur.close();
                } else {
                    // The seeding order fixes the tab order on first launch: Recent at position 0,
                    // then downloaded packages, then the preloaded categories. Each is both
                    // inserted into the table and appended to mStickerPagerInfo.
                    insertRecentSticker(STICKER_RECENT);
                    insertDownloadStickerCategories();
                    insertPreLoadStickerCategories();
                } // Fresh launch cursor is returning zero count.
            } // cursor not null.

            // Entry 0 of the manage arrays is the top-stickers tab and is skipped when it cannot
            // work; later entries are always added. Example: with the sticker center present both
            // entries 0 and 1 are added, without it only entry 1 is added.
            for (int ii = 0; ii < StickerConstants.mStickerDownloadManageTabResStrings.length; ii++) {
                if ((Utils.isUtraPowerSavingMode(mContext) || Utils.isSupportDisableData() || !Utils.isStickerCenter(mContext))
                        && ii == 0)
                    continue;
                mStickerDownloadManagerInfo.add(new DecorationTabInfo(ii, "com.sec.android.mimage.photoretouching",
                        StickerConstants.mStickerDownloadManageTabTitles[ii], null, "-1",
                        StickerConstants.mStickerDownloadManageTabResStrings[ii], null, false, null, null, "Preload",
                        "0"));
            }

            // Chooses the tab to reopen. After a package install, tab 1 is forced and its title
            // saved. Otherwise the title remembered by the host wins over the saved position.
            // Example: tabs [Recent, A, B], saved position 2 but saved title A, so currentTab
            // becomes 1 through getCurrentTabPos.
            String packTitle = "";
            if (mSuperImpose != null)
                packTitle = mSuperImpose.getLastUsedTabTitle();
            else if (mSPESticker != null)
                packTitle = mSPESticker.getLastUsedTabTitle();
            if (isDownloadStickerUpdated) {
                isDownloadStickerUpdated = false;
                currentTab = 1;
                updateLastUsedTabTitle(currentTab);
            } else
                if (packTitle.length() > 0 && currentTab != -1 && currentTab < mStickerPagerInfo.size()) {
                    // currentTab < size guards against a list that has shrunk since the previous
                    // init, as happens after a package is removed.
                    if (!mStickerPagerInfo.get(currentTab).getPackageTitle().equals(packTitle))
                        currentTab = getCurrentTabPos(packTitle);
                }

            mDecorationMenuViewPager.setVisibility(View.VISIBLE);
            // The cover list is rebuilt with its one entry on every call, like the other lists
            // above.
            mCoverPagerInfo.add(
                    new DecorationTabInfo(COVER_TYPE1, "com.sec.android.mimage.photoretouching",
                            "Cover",
                            null, "200", "ic_cover", null, false, null, null, "Preload",
                            "0"));

            mDecorationMenuViewPager.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // This listener helps us to update states of tabs
            // When the tab is touched we donot get State changes,
            // Instead we need a listener for updates.
            mDecorationMenuViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Only the sticker state reacts to page changes; the cover state uses a
                    // single-page adapter and leaves tab state alone.
                    switch (mCurrentState) {
                    case 524290:
                        // With the SPE host, page 0 is logged as the Recent tab and any other page
                        // as a sticker tab with index arg0 - 1, so the first non-recent tab
                        // reports 0. The other host logs the raw page index.
                        if (getSPESticker() != null) {
                            if (arg0 == 0) {
                                if (Utils.isGreatChina())
                                    Utils.insertEventHaveValueSALog(
                                            Constants.SELECT_STICKER_SCREEN,
                                            Constants.CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_RECENT_TAB_ID,
                                            Constants.CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_RECENT_TAB_EVENT_NAME,
                                            arg0);
                                else
                                    Utils.insertEventHaveValueSALog(
                                            com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
                                            com.sec.android.mimage.spe.util.Constants.FEATURE_RECENT,
                                            com.sec.android.mimage.spe.util.Constants.FEATURE_RECENT_NAME, arg0);
                            } else
                                if (Utils.isGreatChina())
                                    Utils.insertEventHaveValueSALog(
                                            Constants.SELECT_STICKER_SCREEN,
                                            Constants.CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_TAB_ID,
                                            Constants.CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_TAB_EVENT_NAME,
                                            arg0 - 1);
                                else
                                    Utils.insertEventHaveValueSALog(
                                            com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
                                            com.sec.android.mimage.spe.util.Constants.FEATURE_SELECT_STICKER_TAB,
                                            com.sec.android.mimage.spe.util.Constants.FEATURE_SELECT_STICKER_TAB_NAME,
                                            arg0 - 1);

                        } else {
                            Utils.insertEventHaveValueSALog(
                                    Constants.SELECT_STICKER_SCREEN,
                                    Constants.SELECT_STICKER_SCREEN_SELECT_TAB_ID,
                                    Constants.SELECT_STICKER_SCREEN_SELECT_TAB_EVENT_NAME, arg0);
                        }
                        // A page change caused by the configuration rebuild keeps the popup; only
                        // the other page changes hide it.
                        if (mIsConfig == false)
                            hideStickersPopUp();
                        else
                            mIsConfig = false;

                        clearAllTabSelectedStates();
                        LinearLayout tabLinearLayout = getTabLinearLayout();
                        LinearLayout plusLinearLayout = getPlusLinearLayout();
                        if (tabLinearLayout != null) {
                            // Pages are reversed in RTL, so the page index is mirrored into a tab
                            // position. Example: 5 categories and page 0 in RTL select tab 4. From
                            // here on arg0 holds the tab position, and that is what gets scrolled
                            // to, stored and saved.
                            if (Utils.isRTL(mContext)) {
                                arg0 = mStickerPagerInfo.size() - 1 - arg0;
                                tabLinearLayout.getChildAt(arg0).setSelected(true);
                            } else
                                tabLinearLayout.getChildAt(arg0).setSelected(true);
                        }
                        scrollToSelectedPosition(arg0);
                        mCurrTabPos = arg0;
                        // Saving the title lets the next init reopen this category even if
                        // positions shift because of an install or removal.
                        updateLastUsedTabTitle(arg0);
                        break;

                    default:
                        break;
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });

            // Each tab view carries its category's initIndex as view id, so a click is matched
            // back to a list position, and an id with no match falls back to position 0. The pager
            // index is mirrored in RTL. Example: 4 categories and a tap on position 1 in RTL show
            // page 2.
            mTabOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStickersPopUp();
                    int index = 0;
                    int id = v.getId();
                    mDecorationMenuViewPager.setVisibility(View.VISIBLE);
                    if (mDownloadableStickerView.getVisibility() == View.VISIBLE) {
                        mDownloadableStickerView.setVisibility(View.GONE);
                    }
                    mStickerHeaderView.setVisibility(View.GONE);
                    for (int i = 0; i < mStickerPagerInfo.size(); i++) {
                        if (mStickerPagerInfo.get(i).getInitIndex() == id) {
                            index = i;
                            break;
                        }
                    }
                    clearAllTabSelectedStates();
                    LinearLayout tabLinearLayout = getTabLinearLayout();
                    if (tabLinearLayout != null) {
                        isPlusTabSelected = false;
                        tabLinearLayout.getChildAt(index).setSelected(true);
                    }
                    mCurrTabPos = index;
                    if (Utils.isRTL(mContext))
                        index = mStickerPagerInfo.size() - 1 - index;
                    mDecorationMenuViewPager.setCurrentItem(index);
                }
            };

            // The top-stickers tab hides any popup first and then switches the tray to the
            // download view.
            mDownloadClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStickersPopUp();
                    launchDownloadStickers();
                }
            };

            // The settings tab opens the sticker manager activity and waits for its result.
            mManageClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchStickerManagerIntent();
                }
            };

            if (mTabHostLayout != null) {
                // setup() must be called before the TabHost is used. Its own TabWidget is hidden
                // because the tabs are custom views added to tab_ll and tab_plus.
                mTabHostLayout.setup();
                mTabHostLayout.getTabWidget().setVisibility(View.GONE);
                LinearLayout ll;
                LinearLayout.LayoutParams lp;
                LayoutInflater inflater = LayoutInflater.from(mContext);

                for (int i = 0; i < mStickerPagerInfo.size(); i++) {
                    DecorationTabInfo info = mStickerPagerInfo.get(i);
                    // Each tab is 41 dp wide on tablets and 45 dp on phones, converted to pixels.
                    // Tablets give every tab weight 1 so the strip stretches to fill; phones use
                    // weight 0 and let the strip scroll.
                    ll = (LinearLayout) inflater.inflate(R.layout.sticker_tab_widget, getTabLinearLayout(), false);
                    lp = new LinearLayout.LayoutParams(com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                            Utils.isTabletDevice() ? TABLET_STICKER_TRAY_WIDTH : PHONE_STICKER_TRAY_WIDTH),
                                    LayoutParams.MATCH_PARENT, Utils.isTabletDevice() ? 1f : 0f);
                    ll.setLayoutParams(lp);
                    ImageView iconTab = (ImageView) ll.findViewById(R.id.tab_image);
                    // Preloaded tabs resolve their icon names inside the resources of their
                    // package, which addStickerTab and init set to this app's own package.
                    if (!info.isDownloadTab()) {
                        Resources mPERes = mContext.getApplicationContext().getPackageManager()
                                .getResourcesForApplication(info.getPackageName());
                        int id = mPERes.getIdentifier(info.getTabIconResOff(), "drawable", info.getPackageName());
                        Bitmap resBitmap = BitmapFactory.decodeResource(mPERes, id);
                        iconTab.setImageBitmap(resBitmap);
                        // Position 0 (Recent) has only an off icon, so its states come from
                        // tinting that single drawable; other tabs pair their off and on images.
                        if (i == 0) {
                            setSelectedStateList(iconTab);
                        } else {
                            id = mPERes.getIdentifier(info.getTabIconResOn(), "drawable", info.getPackageName());
                            Bitmap onResBitmap = BitmapFactory.decodeResource(mPERes, id);
                            // For the three categories whose ids equal mStickerChina[1], [2] or
                            // [3], when the feature check also holds, the on image additionally
                            // gets the selected tint.
                            if (Utils.isBixbyFeatureSupported()
                                    && (info.getCategoryId().equals(Integer.toString(StickerConstants.mStickerChina[1]))
                                            || info.getCategoryId().equals(Integer.toString(StickerConstants.mStickerChina[2]))
                                            || info.getCategoryId()
                                                    .equals(Integer.toString(StickerConstants.mStickerChina[3])))) {
                                setSelectedStateList(true, iconTab, resBitmap, onResBitmap);
                            } else
                                setSelectedStateList(false, iconTab, resBitmap, onResBitmap);
                        }
                    } else {
                        // Downloaded tabs use the images decoded from the provider earlier in this
                        // call.
                        setSelectedStateList(false, iconTab, info.getOffBmp(), info.getOnBmp());
                    }
                    // This id is the value mTabOnClickListener compares with getInitIndex to find
                    // the clicked position.
                    ll.setId(info.getInitIndex());
                    ll.setOnClickListener(mTabOnClickListener);

                    // With TalkBack on, the description adds the tab's position and the list size
                    // through tab_p1sd_of_p2sd, here i + 1 and mStickerPagerInfo.size(); with it
                    // off, only the name is set.
                    String recentContentDis = "";
                    if (i == 0) {
                        recentContentDis = Utils.getString(mContext, R.string.tab_recent) + ", " + String.format(
                                Utils.getString(mContext, R.string.tab_p1sd_of_p2sd), (i + 1), mStickerPagerInfo.size());
                        if (Utils.isTalkBackEnabled(mContext))
                            ll.setContentDescription(recentContentDis);
                        else
                            ll.setContentDescription(Utils.getString(mContext, R.string.tab_recent));
                    } else if (info.isDownloadTab()) {
                        String downloadTabName = info.getPackageTitle()
                                + ", " + String.format(
                                        Utils.getString(mContext, R.string.tab_p1sd_of_p2sd), (i + 1),
                                        mStickerPagerInfo.size());
                        if (Utils.isTalkBackEnabled(mContext))
                            ll.setContentDescription(downloadTabName);
                        else
                            ll.setContentDescription(info.getPackageTitle());
                    } else {
                        String level = String.format(Utils.getString(mContext, R.string.tab_p1sd_of_p2sd), (i + 1), mStickerPagerInfo.size());
                        if (Utils.isTalkBackEnabled(mContext)) {
                            ll.setContentDescription(info.getPackageTitle() + ", " + level);
                        } else if ((Utils.isGreatChina() || Utils.isJadeChina()) && Utils.isBixbyFeatureSupported()) {
                            // Preloaded descriptions index the string arrays by initIndex, so
                            // those arrays must cover every preloaded initIndex in use.
                            ll.setContentDescription(Utils.getString(mContext, StickerConstants.mStickerManager_China_PreloadResStrings[info.getInitIndex()]));
                        } else {
                            ll.setContentDescription(
                                    Utils.getString(mContext, StickerConstants.mStickerManagerPreloadResStrings[info.getInitIndex()]));
                        }
                    }

                    addTab(ll);
                    Utils.setHovering(mContext, ll);

                }
                // For the SPE host, each tab's right focus points at the next tab's id and each
                // left focus at the previous tab's id, giving directional-key navigation along the
                // strip in child order.
                if (mSPESticker != null) {
                    for (int i = 0; i < getTabLinearLayout().getChildCount() - 1; i++) {
                        int id = getTabLinearLayout().getChildAt(i + 1).getId();
                        getTabLinearLayout().getChildAt(i).setNextFocusRightId(id);
                    }
                    for (int i = getTabLinearLayout().getChildCount() - 1; i > 0; i--) {
                        int id = getTabLinearLayout().getChildAt(i - 1).getId();
                        getTabLinearLayout().getChildAt(i).setNextFocusLeftId(id);
                    }
                }

                // The manage tabs follow the category tabs. When the top-stickers entry is present
                // and allowed, it goes into the separate plus container that
                // checkRTLModeForPlusButton pins to the strip's end; otherwise the first entry is
                // the settings one and it is appended to the scrolling strip.
                for (int i = 0; i < mStickerDownloadManagerInfo.size(); i++) {
                    DecorationTabInfo info = mStickerDownloadManagerInfo.get(i);
                    if (i == 0 && !Utils.isUtraPowerSavingMode(mContext) && !Utils.isSupportDisableData()
                            && Utils.isStickerCenter(mContext)) {
                        ll = (LinearLayout) inflater.inflate(R.layout.sticker_tab_widget, getPlusLinearLayout(), false);
                    } else
                        ll = (LinearLayout) inflater.inflate(R.layout.sticker_tab_widget, getTabLinearLayout(), false);
                    lp = new LinearLayout.LayoutParams(com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                            Utils.isTabletDevice() ? TABLET_STICKER_TRAY_WIDTH : PHONE_STICKER_TRAY_WIDTH),
                                    LayoutParams.MATCH_PARENT, Utils.isTabletDevice() ? 1f : 0f);
                    lp.rightMargin = 0;
                    ll.setLayoutParams(lp);
                    ImageView iconTab = (ImageView) ll.findViewById(R.id.tab_image);
                    Resources mPERes = mContext.getApplicationContext().getPackageManager()
                            .getResourcesForApplication(info.getPackageName());
                    int id = mPERes.getIdentifier(info.getTabIconResOff(), "drawable", info.getPackageName());
                    Bitmap resBitmap = BitmapFactory.decodeResource(mPERes, id);
                    iconTab.setImageBitmap(resBitmap);
                    setSelectedStateList(iconTab);
                    ll.setId(mStickerPagerInfo.size() + i); // add Index of Pager Info and Manage Info
                    ll.setOnClickListener(i == 0 && !Utils.isUtraPowerSavingMode(mContext)
                            && !Utils.isSupportDisableData() && Utils.isStickerCenter(mContext) ? mDownloadClickListener
                                    : mManageClickListener);
                    if (i == 0 && !Utils.isUtraPowerSavingMode(mContext) && !Utils.isSupportDisableData()
                            && Utils.isStickerCenter(mContext)) {
                        if (Utils.isTalkBackEnabled(mContext))
                            ll.setContentDescription(
                                    Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.top_stickers)));
                        else
                            ll.setContentDescription(Utils.getString(mContext, R.string.top_stickers));
                        addPlusTab(ll);
                    } else {
                        // Without the plus tab, the divider beside the plus container is hidden.
                        if (mTabHostLayout != null && (Utils.isUtraPowerSavingMode(mContext)
                                || Utils.isSupportDisableData() || !Utils.isStickerCenter(mContext))) {
                            ImageView dividerImage = (ImageView) mTabHostLayout.findViewById(R.id.tab_divider);
                            dividerImage.setVisibility(View.GONE);
                        }

                        if (Utils.isTalkBackEnabled(mContext))
                            ll.setContentDescription(Utils.getContenDescriptionButton(mContext,
                                    Utils.getString(mContext, R.string.sticker_settings)));
                        else
                            ll.setContentDescription(Utils.getString(mContext, R.string.sticker_settings));
                        addTab(ll);
                        // Right focus from the settings tab goes to id mStickerPagerInfo.size(),
                        // which is the id given to the top-stickers tab as manage entry 0.
                        if (mSPESticker != null && !Utils.isUtraPowerSavingMode(mContext)
                                && !Utils.isSupportDisableData() && Utils.isStickerCenter(mContext))
                            ll.setNextFocusRightId(mStickerPagerInfo.size());
                    }
                    Utils.setHovering(mContext, ll);
                }
                StickerConstants.loadCDForStickerItems(mContext);
            }

            // The drawer handle is pushed to the right edge: its left margin is the screen width
            // minus its unconstrained measured width. Example: a 1080 px screen and a 96 px handle
            // give a margin of 984.
            mTrayDrawer = (MultiDirectionSlidingDrawer) mDecorationTabContainer.findViewById(R.id.drawer);
            mDrawerHandle = (FrameLayout) mDecorationTabContainer.findViewById(R.id.handle);
            ImageView handleImage = (ImageView) mTrayDrawer.findViewById(R.id.handle_image);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) handleImage.getLayoutParams();
            int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            handleImage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int handlerWidth = handleImage.getMeasuredWidth();
            param.leftMargin = displayWidth - handlerWidth;

            handleImage.setLayoutParams(param);
            mTrayDrawer.setOnDrawerCloseListener(mTrayDrawerCloseListener);
            mTrayDrawer.setOnDrawerOpenListener(mTrayDrawerOpenListener);
            // The restore is posted, even with zero delay, so that it runs after the current call
            // stack; by then reInit's setTab has attached the new adapter that setCurrentItem
            // needs.
            final int fCurrentTab = currentTab;
            if (currentTab != -1)

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // If the top-stickers tab is active, nothing is restored, so the download
                        // view stays.
                        if (isPlusTabSelected == false) {
                            if (mDecorationMenuViewPager != null && fCurrentTab < mStickerPagerInfo.size()) {
                                if (Utils.isRTL(mContext))
                                    mDecorationMenuViewPager.setCurrentItem(mStickerPagerInfo.size() - 1 - fCurrentTab);
                                else
                                    mDecorationMenuViewPager.setCurrentItem(fCurrentTab);
                            }

                            // Tab 0 is marked selected and focusable directly, and in LTR the
                            // strip is scrolled fully to its start; in RTL the last position gets
                            // the same marking.
                            if (fCurrentTab == 0 && getTabLinearLayout() != null) {
                                getTabLinearLayout().getChildAt(fCurrentTab).setSelected(true);
                                getTabLinearLayout().getChildAt(fCurrentTab).setFocusable(true);
                                if (!Utils.isRTL(mContext))
                                    mHorizontalScrollView.fullScroll(View.FOCUS_LEFT);
                            }

                            if (Utils.isRTL(mContext) && getTabLinearLayout() != null
                                    && fCurrentTab == mStickerPagerInfo.size() - 1) {
                                getTabLinearLayout().getChildAt(fCurrentTab).setSelected(true);
                                getTabLinearLayout().getChildAt(fCurrentTab).setFocusable(true);
                            }
                        }
                    }
                }, 0);
            setPopupWindowParams();
            setNetworkSettingsParams();
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e(TAG, "tab insertion failed" + e1);
        } catch (Exception e) {
            Log.d(TAG, "Error in Stickers init method " + e.getMessage());
        } finally {
            // Closes the category cursor on every exit path, including both exceptions above.
            mDbHelper.closeCursor(cur);
        }
    }

    /**
     * Acts only once createStickersPopWindow has found the popup layout. In multi-window landscape
     * the popup gets a 50 dp end margin, otherwise none.
     */
    private void setPopupWindowParams() {
        if (mStickersLayout != null) {
            RelativeLayout.LayoutParams popUpWindowParams = (RelativeLayout.LayoutParams) mStickersLayout.getLayoutParams();
            Configuration config = mContext.getResources().getConfiguration();
            int orientation = config.orientation;
            if (((Activity) mContext).isInMultiWindowMode() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                popUpWindowParams.setMarginEnd(
                        com.sec.android.mimage.spe.util.Utils.getPx(mContext, POP_UP_WINDOW_MARGIN_END));
            } else {
                popUpWindowParams.setMarginEnd(0);
            }
            mStickersLayout.setLayoutParams(popUpWindowParams);
        }
    }

    /**
     * Jumps to the category titled "Stamp"; if no category has that title, getCurrentTabPos falls
     * back to 0 or 1. The tab selection and page change run on the UI thread, so this may be
     * called from another thread.
     */
    public void showStampTab() {
        hideStickersPopUp();
        final int index = getCurrentTabPos("Stamp");
        mDecorationMenuViewPager.setVisibility(View.VISIBLE);
        if (mDownloadableStickerView.getVisibility() == View.VISIBLE) {
            mDownloadableStickerView.setVisibility(View.GONE);
        }
        mStickerHeaderView.setVisibility(View.GONE);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mCurrTabPos stores the tab position first; only after that is the index mirrored
                // for the pager in RTL.
                int finalIndex = index;
                LinearLayout tabLinearLayout = getTabLinearLayout();
                if (tabLinearLayout != null) {
                    isPlusTabSelected = false;
                    tabLinearLayout.getChildAt(finalIndex).setSelected(true);
                }
                mCurrTabPos = finalIndex;
                if (Utils.isRTL(mContext))
                    finalIndex = mStickerPagerInfo.size() - 1 - finalIndex;
                mDecorationMenuViewPager.setCurrentItem(finalIndex);
            }
        });
    }

    /**
     * Shows the spinner and then fetches the popular list. When isChina holds, a first request
     * fetches an XML reply whose serverURL StickerConstants turns into the list URL; otherwise the
     * URL comes straight from StickerConstants. A failure of the first request is only logged by
     * MyErrorListener.
     */
    private void preparePopularStickerData() {
        showDownloadProgressbar();
        boolean isChina = isChina(mContext);
        if (isChina) {
            String url = "https://cn-ms.samsungapps.com/getCNVasURL.as";
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        String serverurl = getChinaServerUrlFromParser(response);
                        Log.e(TAG, "china server url =" + serverurl);
                        getPopularStickerInfoFromServer(StickerConstants.getDownloadChinaUrl(mContext, serverurl),
                                mRequestQueue);
                    } catch (XmlPullParserException | IOException e) {
                        Log.e(TAG, "" + e);
                    }
                }
            }, new MyErrorListener());
            // The tag allows RequestQueue.cancelAll with this tag to drop the request while it is
            // pending.
            request.setTag(STICKER_CHINA_URL_TAG);
            mRequestQueue.add(request);
        } else {
            String url = StickerConstants.getDownloadUrl(mContext);
            getPopularStickerInfoFromServer(url, mRequestQueue);
        }
    }

    /**
     * The views are looked up again on each call. The error panel and the grid are hidden so that
     * only the spinner shows while the request runs.
     */
    private void showDownloadProgressbar() {
        mDownloadProgressBarLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.download_progress_bar);
        if (mDownloadProgressBarLayout != null) {
            mDownloadProgressBarLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout mNetworkAccessErrorLayout = (LinearLayout) ((Activity) mContext)
                .findViewById(R.id.no_popular_sticker_layout);
        if (mNetworkAccessErrorLayout != null) {
            mNetworkAccessErrorLayout.setVisibility(View.GONE);
        }

        if (mGridView != null) {
            mGridView.setVisibility(View.GONE);
        }
    }

    private void hideDownloadProgressBar() {
        mDownloadProgressBarLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.download_progress_bar);
        if (mDownloadProgressBarLayout != null) {
            mDownloadProgressBarLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the popup text from resources so that it follows a new locale without rebuilding the
     * tray.
     */
    public void onLanguageChangeForStickers() {
        TextView stickersPopupTxt = (TextView) ((Activity) mContext)
                .findViewById(R.id.lite_popup_window_middle_text_id);
        if (stickersPopupTxt != null) {
            stickersPopupTxt.setText(R.string.tap_to_see_more_stickers);
        }
    }

    /**
     * Static, so it holds no reference to this manager; it only logs the error.
     */
    private static class MyErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Log.d(TAG, " onErrorResponse is  " + volleyError);
        }
    }

    /**
     * Calling equals on the literal accepts a null MCC and returns false for it.
     */
    private boolean isChina(Context context) {
        if ("460".equals(StickerConstants.getMcc(context))) {
            return true;
        }
        return false;
    }

    /**
     * Reads downloaded TypeC and TypeE packages from the provider, numbers their initial indices
     * after the preloaded titles and stores them. Example: 8 preloaded titles and 3 TypeC packages
     * give TypeC indices 8, 9 and 10, and TypeE packages start at 11.
     */
    private void insertDownloadStickerCategories() {
        int preloadLength = 0;
        if (Utils.isGreatChina() && Utils.isBixbyFeatureSupported())
            preloadLength = StickerConstants.mSticker_China_PreloadTabResStrings.length;
        else
            preloadLength = StickerConstants.mStickerPreloadTabResStrings.length;
        ArrayList<DownloadPackagesInfo> downloadStickerPagerInfo = new ArrayList<DownloadPackagesInfo>();
        ArrayList<DownloadPackagesInfo> typeCDownloadStickerPager = queryDownloadStickers("TypeC", preloadLength);
        ArrayList<DownloadPackagesInfo> typeEDownloadStickerPager = queryDownloadStickers("TypeE",
                preloadLength + (typeCDownloadStickerPager == null ? 0 : typeCDownloadStickerPager.size()));
        if (typeCDownloadStickerPager != null && !typeCDownloadStickerPager.isEmpty())
            downloadStickerPagerInfo.addAll(typeCDownloadStickerPager);
        if (typeEDownloadStickerPager != null && !typeEDownloadStickerPager.isEmpty())
            downloadStickerPagerInfo.addAll(typeEDownloadStickerPager);

        // Sorted with CustomComparator and then reversed, so the list ends up in the opposite of
        // the comparator's order before orders are assigned.
        Collections.sort(downloadStickerPagerInfo, new CustomComparator());
        Collections.reverse(downloadStickerPagerInfo);
        if (!downloadStickerPagerInfo.isEmpty()) {
            for (int i = 0; i < downloadStickerPagerInfo.size(); i++) {
                DecorationTabInfo info = downloadStickerPagerInfo.get(i);
                // Order i + 1 leaves 0 to the Recent row, which init inserts before this call.
                info.setReArrangeOrder(i + 1);
                // A failed insert is only logged, and the entry still joins the in-memory list, so
                // its tab shows for this session.
                try {
                    mContext.getContentResolver().insert(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
                            mDbHelper.getInsertCV(info));
                } catch (Exception e) {
                    Log.e(TAG_DB, "insert downloadstickers insert error" + e);
                }
                mStickerPagerInfo.add(info);
            }
        }
    }

    /**
     * Lists every package of one sticker type as tab info, with consecutive initial indices
     * starting at initLength, each paired with the provider's _ID. Errors are logged and the rows
     * read so far are returned; the result is never null.
     */
    private ArrayList<DownloadPackagesInfo> queryDownloadStickers(String stickerType, int initLength) {
        Uri uri = null;
        Cursor mCursor = null;
        ArrayList<DownloadPackagesInfo> downloadStickerPagerInfo = new ArrayList<DownloadPackagesInfo>();
        try {
            uri = Uri.parse("content://com.samsung.android.stickercenter.provider/sticker/" + stickerType + "/*");
            if (uri != null) {
                mCursor = mContext.getContentResolver().query(uri, null, null, null, null);
            }
            if (mCursor != null) {
                int count = mCursor.getCount();
                if (count > 0) {
                    mCursor.moveToFirst();
                    int ii = initLength;
                    do {
                        DecorationTabInfo info = null;
                        int index = mCursor.getInt(mCursor.getColumnIndexOrThrow("_ID"));
                        String packageName = mCursor
                                .getString(mCursor.getColumnIndexOrThrow("PKG_NAME"));
                        String type = mCursor.getString(mCursor.getColumnIndexOrThrow("TYPE"));
                        String contentName = mCursor
                                .getString(mCursor.getColumnIndexOrThrow("CONTENT_NAME"));
                        String cpName = mCursor.getString(mCursor.getColumnIndexOrThrow("CP_NAME"));
                        byte[] bitmap = null;
                        Bitmap off = null;
                        byte[] bitmap_on = null;
                        Bitmap on = null;
                        bitmap = mCursor.getBlob(mCursor.getColumnIndexOrThrow("TRAY_OFF_IMAGE"));
                        if (bitmap != null)
                            off = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
                        bitmap_on = mCursor.getBlob(mCursor.getColumnIndexOrThrow("TRAY_ON_IMAGE"));
                        if (bitmap_on != null)
                            on = BitmapFactory.decodeByteArray(bitmap_on, 0, bitmap_on.length);
                        String versionCode = mCursor
                                .getString(mCursor.getColumnIndexOrThrow("VERSION_CODE"));
                        // Category id "-1" and no icon names: downloaded tabs draw from the
                        // decoded tray images instead.
                        info = new DecorationTabInfo(ii, packageName, contentName, cpName, "-1", null, null, true, off, on,
                                type, versionCode);
                        downloadStickerPagerInfo.add(new DownloadPackagesInfo(info, index));
                        ii++;
                    } while (mCursor.moveToNext());
                } else {
                    Log.e(TAG_DB, "cursor count is zero fresh launch");
                }
                mCursor.close();
            } else {
                Log.e(TAG_DB, "cursor is null");
            }
        } catch (Exception e) {
            Log.d(TAG_DB, "Exception in insertDownloadStickerCategories DMLM = " + e);
        } finally {
            mDbHelper.closeCursor(mCursor);
        }
        return downloadStickerPagerInfo;

    }

    /**
     * Switches the tray from the sticker pager to the top-stickers view. The popular list is
     * requested only after the user has accepted data charges; otherwise a consent panel is shown,
     * and its OK button stores the consent and then starts the request. In both cases the plus tab
     * becomes the selected tab.
     */
    private void launchDownloadStickers() {
        if (mSPESticker != null)
            Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_TOP_STICKER,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_TOP_STICKER_NAME);
        // The image dispatcher is created once and reused across visits until destroy.
        if (mDownloadResourceDispatcher == null) {
            mDownloadResourceDispatcher = new ResourceDispatcher(createDownloadDispatcherExecutorService());
        }

        mDecorationMenuViewPager.setVisibility(View.GONE);
        mDownloadableStickerView.setVisibility(View.VISIBLE);
        mStickerHeaderView.setVisibility(View.VISIBLE);
        setHeaderLayoutParams();
        // Consent lives in the decoration_pref preferences, so it survives restarts and is asked
        // for only once.
        if (isUserAcceptedForDataCharges()) {
            preparePopularStickerData();
        } else {
            View mNetworkAccessErrorLayout = ((Activity) mContext).findViewById(R.id.no_popular_sticker_layout);
            if (mNetworkAccessErrorLayout != null) {
                mNetworkAccessErrorLayout.setVisibility(View.VISIBLE);
                ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                        .setText(R.string.data_charges_may_apply);
                mNetworkAccessErrorLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideStickersPopUp();
                    }
                });
                Button okBtn = (Button) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_btn);
                okBtn.setVisibility(View.VISIBLE);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // commit writes synchronously, so a rebuild that follows right away
                        // already sees the consent.
                        SharedPreferences pref = mContext.getSharedPreferences("decoration_pref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("is_data_chrgs_agreed", true);
                        editor.commit();
                        view.setVisibility(View.GONE);
                        hideStickersPopUp();
                        // For the SPE host the scroll container is shown again and its margins
                        // follow the layout: full-window portrait clears the message's top margin,
                        // while landscape or multi-window shows the download view and moves the
                        // scroll view down 5 dp.
                        if (getSPESticker() != null) {
                            LinearLayout downloadableStickerLayout = (LinearLayout) ((Activity) mContext)
                                    .findViewById(R.id.download_view_id);
                            ScrollView scrollView = (ScrollView) downloadableStickerLayout
                                    .findViewById(R.id.scroll_container);
                            scrollView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView
                                    .getLayoutParams();
                            LinearLayout mNetworkAccessErrorLayout = (LinearLayout) ((Activity) mContext)
                                    .findViewById(R.id.no_popular_sticker_layout);
                            TextView noPopularTv = (TextView) mNetworkAccessErrorLayout
                                    .findViewById(R.id.no_popular_tv);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noPopularTv
                                    .getLayoutParams();
                            mNetworkAccessErrorLayout.setGravity(Gravity.CENTER);
                            if (!((Activity) mContext).isInMultiWindowMode()) {
                                int orientation = mContext.getResources().getConfiguration().orientation;
                                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    params.topMargin = 0;
                                } else {
                                    downloadableStickerLayout.setVisibility(View.VISIBLE);
                                    layoutParams.topMargin = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                                            STICKER_DOWNLOAD_SCROLLVIEW_BOTTOM_MARGIN);
                                    scrollView.setLayoutParams(layoutParams);
                                }
                            } else {
                                downloadableStickerLayout.setVisibility(View.VISIBLE);
                                layoutParams.topMargin = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                                        STICKER_DOWNLOAD_SCROLLVIEW_BOTTOM_MARGIN);
                                scrollView.setLayoutParams(layoutParams);
                            }
                        }
                        preparePopularStickerData();
                    }
                });
            }
        }
        // size() is one past the last category, the value isDownloadSelected treats as the
        // top-stickers tab.
        mCurrTabPos = mStickerPagerInfo.size();
        clearAllTabSelectedStates();
        LinearLayout plusLinearLayout = getPlusLinearLayout();
        if (plusLinearLayout != null) {
            isPlusTabSelected = true;
            plusLinearLayout.getChildAt(0).setSelected(true);
        }
        updateNoTextViewParams();
    }

    /**
     * Styles the no-stickers panel. The message style depends on whether a network is available,
     * and the OK button gets a 24 dp height, 13 dp text and a rounded outline. In full-window
     * portrait the download view fills its parent and the method returns early; otherwise the view
     * takes the pager's height and the margins below apply.
     */
    private void updateNoTextViewParams() {
        LinearLayout downloadableStickerLayout = (LinearLayout) ((Activity) mContext)
                .findViewById(R.id.download_view_id);
        ScrollView scrollView = (ScrollView) downloadableStickerLayout.findViewById(R.id.scroll_container);
        LinearLayout mNetworkAccessErrorLayout = (LinearLayout) ((Activity) mContext)
                .findViewById(R.id.no_popular_sticker_layout);
        TextView noPopularTv = (TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv);
        if (!Utils.isNetworkAvailable(mContext)) {
            noPopularTv.setTextAppearance(R.style.there_was_problem_text_style);
        } else {
            noPopularTv.setTextAppearance(R.style.network_error_text_style);
        }
        Button okButton = (Button) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_btn);
        LinearLayout.LayoutParams btnParam = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        btnParam.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext, STICKER_OK_BTN_SIZE);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, STICKER_OK_FONT_SIZE);

        GradientDrawable okBtnDrawable = new GradientDrawable();
        okBtnDrawable.setCornerRadius(STICKER_NETWORK_SETTINGS_BTN_RADIUS);
        okBtnDrawable.setStroke(com.sec.android.mimage.spe.util.Utils.getPx(mContext, 1),
                mContext.getResources().getColor(R.color.network_settings_btn_bg));
        okButton.setBackground(okBtnDrawable);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        if (!((Activity) mContext).isInMultiWindowMode()) {
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                downloadableStickerLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = 0;
                scrollView.setLayoutParams(layoutParams);
                mNetworkAccessErrorLayout.setGravity(Gravity.CENTER);
                return;
            }
        }
        // In landscape or multi-window the download view takes the pager's pixel height, so the
        // two can swap without the tray changing size.
        downloadableStickerLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mDecorationMenuViewPager.getLayoutParams();
        downloadableStickerLayout.getLayoutParams().height = lParams.height;
        // Without the OK button the panel sits 5 dp from the top; with it, 20 dp, plus a 20 dp gap
        // below the button.
        if (okButton.getVisibility() == View.GONE) {
            layoutParams.topMargin = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                    STICKER_DOWNLOAD_SCROLLVIEW_BOTTOM_MARGIN);
        } else {
            layoutParams.topMargin = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                    STICKER_DOWNLOAD_SCROLLVIEW_TOP_MARGIN);
            btnParam.bottomMargin = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                    STICKER_OK_BTN_BOTTOM_MARGIN);
        }
        scrollView.setLayoutParams(layoutParams);
        if (Utils.isDesktopMode(mContext))
            mNetworkAccessErrorLayout.setGravity(Gravity.CENTER);
        mNetworkAccessErrorLayout.setGravity(Gravity.CENTER);
    }

    /**
     * False until the consent button in launchDownloadStickers stores true.
     */
    private boolean isUserAcceptedForDataCharges() {
        SharedPreferences preferences = mContext.getSharedPreferences("decoration_pref",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("is_data_chrgs_agreed", false);
    }

    /**
     * Returns the first position whose title equals packageTitle exactly. With an empty title or
     * no match it returns 0 when the recent table has rows and 1 when it has none. It also posts a
     * UI-thread switch back to the sticker pager. Example: titles [Recent, Flowers, Stamp] and
     * "Stamp" give 2; "Hearts" gives 0 or 1.
     */
    public int getCurrentTabPos(String packageTitle) {
        int match = -1;
        if (packageTitle.length() > 0) {
            for (int i = 0; i < mStickerPagerInfo.size(); i++) {
                if (mStickerPagerInfo.get(i).getPackageTitle().equals(packageTitle)) {
                    match = i;
                    break;
                }
            }
        }
        ((Activity) (mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDecorationMenuViewPager.setVisibility(View.VISIBLE);
                mDownloadableStickerView.setVisibility(View.GONE);
                mStickerHeaderView.setVisibility(View.GONE);
            }
        });
        if (match == -1) {
            Cursor recentCursor = mContext.getContentResolver().query(DBColumns.StickerRecentTableColumns.CONTENT_URI,
                    new String[] {
                            "_id"
                    }, null, null, null, null);
            // Only the recent table's row count matters here; the cursor is closed in both
            // branches.
            if (recentCursor != null && recentCursor.getCount() > 0) {
                recentCursor.close();
                match = 0;
            } else {
                if (recentCursor != null) {
                    recentCursor.close();
                }
                match = 1;
            }
        }
        return match;
    }

    /**
     * Sizes the header above the popular grid: sticker_header_height in full-window portrait, and
     * the default height with the recent background colour in landscape or multi-window. Both
     * header texts get a side margin of 6.1% of the window width, for example (int)(1440 * 0.061)
     * = 87 px. The find-more link is hidden here and shown again by isServerResponseProper where
     * it applies.
     */
    private void setHeaderLayoutParams() {
        int windowWidth = Utils.getWindowWidth(mContext);
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) ((Activity) mContext)
                .findViewById(R.id.sticker_header_layout).getLayoutParams();
        if (!((Activity) mContext).isInMultiWindowMode()) {
            int orientation = mContext.getResources().getConfiguration().orientation;

            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                lParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_header_height);
            } else {
                lParams.height = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.sticker_header_default_height);
                ((Activity) mContext).findViewById(R.id.sticker_header_layout)
                        .setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
            }
        } else {
            lParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_header_default_height);
            ((Activity) mContext).findViewById(R.id.sticker_header_layout)
                    .setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));

        }

        TextView stickerPopularText = (TextView) ((Activity) mContext)
                .findViewById(R.id.sticker_header_popular_text);
        stickerPopularText.setTextAppearance(R.style.sticker_popular_text_style);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickerPopularText.getLayoutParams();
        if(params != null){
            params.setMarginStart((int) (windowWidth * 0.061));
            stickerPopularText.setLayoutParams(params);
        }

        TextView stickerFindMoreText = (TextView) ((Activity) mContext)
                .findViewById(R.id.sticker_find_more_text);

        stickerFindMoreText.setVisibility(View.GONE);
        stickerFindMoreText.setTextAppearance(R.style.sticker_find_more_text_style);
        stickerFindMoreText.setText(com.sec.android.mimage.spe.util.Utils.getAppLabel(mContext));

        stickerFindMoreText.setContentDescription(Utils.getContenDescriptionButton(mContext,
                com.sec.android.mimage.spe.util.Utils.getAppLabel(mContext)));
        if (Utils.isButtonBackgroundShown(mContext))
            stickerFindMoreText.setBackgroundResource(R.drawable.show_background);

        LinearLayout.LayoutParams paramsFindMoreText = (LinearLayout.LayoutParams) stickerFindMoreText.getLayoutParams();
        if (paramsFindMoreText != null) {
            paramsFindMoreText.setMarginEnd((int) (windowWidth * 0.061));
            stickerFindMoreText.setLayoutParams(paramsFindMoreText);
        }

    }

    /**
     * Chooses what the download view shows after a reply, testing in this order: no network,
     * roaming, server failure, empty list with downloads already matched, non-empty list, anything
     * else. Each branch sets the header, grid, error panel, network button and find-more link.
     * Only the non-empty branch returns true, and only while the download view is still visible;
     * that tells the caller to attach the grid adapter.
     */
    private boolean isServerResponseProper(View gridview, boolean isServerResultFailed,
            ArrayList<PopularStickerPkgInfo> popularStickerPkgInfoList) {
        LinearLayout stickerHeaderLayout = (LinearLayout) ((Activity) mContext)
                .findViewById(R.id.sticker_header_layout);
        TextView stickerFindMoreText;
        if (stickerHeaderLayout != null) {
            String galaxyBrandName = com.sec.android.mimage.spe.util.Utils.getAppLabel(mContext);
            Log.d(TAG, "galaxyBrandName : " + galaxyBrandName);
            stickerFindMoreText = (TextView) ((Activity) mContext).findViewById(R.id.sticker_find_more_text);

            networkBtn = (Button) ((Activity) mContext).findViewById(R.id.no_network_btn);
            // The error panel is found through the grid's parent, so gridview must already be
            // attached to its layout.
            View v = (View) gridview.getParent();
            View mNetworkAccessErrorLayout = v.findViewById(R.id.no_popular_sticker_layout);
            ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                    .setTextAppearance(R.style.network_error_text_style);
            // The scroll container holding the error panel is shown by default, and only the
            // success branch hides it again.
            mScrollView.setVisibility(View.VISIBLE);
            if (!Utils.isNetworkAvailable(mContext)) {
                Log.d(TAG, "There was a problem connecting!response size: " + popularStickerPkgInfoList);
                if (v != null) {
                    stickerHeaderLayout.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.download_view_id)
                            .getLayoutParams()).gravity = Gravity.CENTER;
                    gridview.setVisibility(View.GONE);
                    stickerFindMoreText.setVisibility(View.GONE);
                    mNetworkAccessErrorLayout.setVisibility(View.VISIBLE);
                    networkBtn.setVisibility(View.VISIBLE);
                    ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                            .setText(R.string.there_was_a_problem_connecting);
                    ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                            .setTextAppearance(R.style.there_was_problem_text_style);
                    // The button disables itself on tap so that repeated taps do not open several
                    // settings screens; enableNetworkButton or a failed launch turns it back on.
                    networkBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            networkBtn.setEnabled(false);
                            startConnectionActivity();
                        }
                    });
                    return false;
                }

            } else if (Utils.isNetworkRoaming(mContext)) {
                if (v != null) {
                    stickerHeaderLayout.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.download_view_id)
                            .getLayoutParams()).gravity = Gravity.CENTER;
                    gridview.setVisibility(View.GONE);
                    stickerFindMoreText.setVisibility(View.VISIBLE);
                    mNetworkAccessErrorLayout.setVisibility(View.VISIBLE);
                    networkBtn.setVisibility(View.GONE);
                    // The message wording depends on the exact label returned by getAppLabel.
                    if (galaxyBrandName != null && galaxyBrandName.equals("Galaxy Apps")) {
                        ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                                .setText(R.string.go_to_galxayapps_to_checkout_more_stickers);
                    } else
                        ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                                .setText(R.string.go_to_the_galaxystore_to_checkout_more_stickers);
                    stickerFindMoreText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            launchSamsungAppsStickerCategories();

                        }

                    });
                    return false;
                }
            } else if (isServerResultFailed) {
                // The flag is serverResult from the parser, or true when the request's error
                // callback calls this method.
                if (v != null) {
                    stickerHeaderLayout.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.download_view_id)
                            .getLayoutParams()).gravity = Gravity.CENTER;
                    gridview.setVisibility(View.GONE);
                    stickerFindMoreText.setVisibility(View.GONE);
                    mNetworkAccessErrorLayout.setVisibility(View.VISIBLE);
                    networkBtn.setVisibility(View.GONE);
                    ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                            .setText(R.string.couldnt_access_galaxyapps);

                    return false;
                }
            } else if (popularStickerPkgInfoList != null && popularStickerPkgInfoList.isEmpty() && downloadCount > 0) {
                Log.d(TAG, "You've downloaded all available stickers.More stickers coming soon.");
                if (v != null) {
                    stickerHeaderLayout.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.download_view_id)
                            .getLayoutParams()).gravity = Gravity.CENTER;
                    gridview.setVisibility(View.GONE);
                    stickerFindMoreText.setVisibility(View.VISIBLE);
                    mNetworkAccessErrorLayout.setVisibility(View.VISIBLE);
                    networkBtn.setVisibility(View.GONE);
                    if (galaxyBrandName != null && galaxyBrandName.equals("Galaxy Apps")) {
                        ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                                .setText(R.string.go_to_galxayapps_to_checkout_more_stickers);
                    } else
                        ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                                .setText(R.string.go_to_the_galaxystore_to_checkout_more_stickers);
                    stickerFindMoreText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            launchSamsungAppsStickerCategories();

                        }

                    });
                    return false;
                }
            } else if (popularStickerPkgInfoList != null && !popularStickerPkgInfoList.isEmpty()) {
                if (mDownloadableStickerView.getVisibility() == View.VISIBLE) {
                    stickerHeaderLayout.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.download_view_id)
                            .getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                    gridview.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                    LinearLayout downloadableStickerLayout = (LinearLayout) ((Activity) mContext)
                            .findViewById(R.id.download_view_id);
                    downloadableStickerLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    stickerFindMoreText.setVisibility(View.VISIBLE);
                    mNetworkAccessErrorLayout.setVisibility(View.GONE);
                    networkBtn.setVisibility(View.GONE);
                    stickerFindMoreText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            launchSamsungAppsStickerCategories();

                        }

                    });
                    return true;
                }
            } else {
                // Reached with a null list, or an empty list where no downloads matched.
                Log.d(TAG, "No stickers  available. It may not be supported in this country or on this device.");
                if (v != null) {
                    stickerHeaderLayout.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.download_view_id)
                            .getLayoutParams()).gravity = Gravity.CENTER;
                    gridview.setVisibility(View.GONE);
                    stickerFindMoreText.setVisibility(View.GONE);
                    mNetworkAccessErrorLayout.setVisibility(View.VISIBLE);
                    networkBtn.setVisibility(View.GONE);
                    ((TextView) mNetworkAccessErrorLayout.findViewById(R.id.no_popular_tv))
                            .setText(R.string.no_sticker_available);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Styles the network-settings button: height, top margin and horizontal padding come from
     * dimensions, the bottom margin is 0 in full-window portrait and 30 dp otherwise, the text is
     * 13 dp, and the outline is rounded with a 1 dp stroke.
     */
    private void setNetworkSettingsParams() {
        Button networkBtn = (Button) ((Activity) mContext).findViewById(R.id.no_network_btn);
        LinearLayout.LayoutParams networkbtnParams = (LinearLayout.LayoutParams) networkBtn.getLayoutParams();
        networkbtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.network_button_height);
        networkbtnParams.topMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.network_button_margin_top);
        if (!((Activity) mContext).isInMultiWindowMode()) {
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                networkbtnParams.bottomMargin = 0;
            } else {
                networkbtnParams.bottomMargin = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                        STICKER_NETWORK_SETTINGS_BTN_BOTTOM_MARGIN);
            }
        } else {
            networkbtnParams.bottomMargin = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                    STICKER_NETWORK_SETTINGS_BTN_BOTTOM_MARGIN);
        }
        GradientDrawable networkBtnDrawable = new GradientDrawable();
        networkBtnDrawable.setCornerRadius(com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                STICKER_NETWORK_SETTINGS_BTN_RADIUS));
        networkBtnDrawable.setStroke(com.sec.android.mimage.spe.util.Utils.getPx(mContext, 1),
                mContext.getResources().getColor(R.color.network_settings_btn_bg));
        networkBtn.setBackground(networkBtnDrawable);
        int networkBtnPadding = mContext.getResources().getDimensionPixelSize(R.dimen.network_button_padding);
        networkBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, STICKER_OK_FONT_SIZE);
        networkBtn.setPadding(networkBtnPadding, 0, networkBtnPadding, 0);
        networkBtn.setLayoutParams(networkbtnParams);
    }

    /**
     * Opens the system connection settings by explicit component with request code 14. If that
     * activity is missing, the exception is caught and the button that started the launch is
     * enabled again.
     */
    private void startConnectionActivity() {
        Intent intent = new Intent();
        ComponentName regInfoDisplayActivity;
        regInfoDisplayActivity = new ComponentName("com.android.settings",
                "com.android.settings.Settings$ConnectionsSettingsActivity");

        intent.setComponent(regInfoDisplayActivity);
        try {
            ((Activity) mContext).startActivityForResult(intent, 14);
        } catch (ActivityNotFoundException e) {
            networkBtn.setEnabled(true);
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Opens the app store's sticker category through a custom-scheme data URI with request code 3.
     * The intent is started only when some activity resolves it; otherwise a toast reports that
     * nothing was found.
     */
    private void launchSamsungAppsStickerCategories() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://CategoryList/0000005278"));
        intent.putExtra("type", "sticker");
        intent.putExtra("source", "PHOTO_EDITOR");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (((Activity) mContext).getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            ((Activity) mContext).startActivityForResult(intent, 3);
        } else {
            Log.d(TAG, "Activity Not Found !");
            Toast.makeText(mContext, "Target Activity Not Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps the view's current drawable in a StateListDrawable: selected shows a clone tinted
     * deco_tab_selected_tint, focused shows a clone tinted holo blue, and any other state shows
     * the original tinted deco_tab_normal_tint. StateListDrawable uses the first matching state
     * set, so selected wins over focused, and the empty set, which matches everything, has to come
     * last. mutate() keeps each clone's tint off the shared constant state.
     */
    private void setSelectedStateList(ImageView imageView) {
        Drawable dr = imageView.getDrawable();
        if (dr != null) {
            Drawable clone = dr.getConstantState().newDrawable().mutate();
            Drawable clone1 = dr.getConstantState().newDrawable().mutate();
            clone.setTint(mContext.getResources().getColor(R.color.deco_tab_selected_tint));
            clone1.setTint(mContext.getResources().getColor(android.R.color.holo_blue_light));
            dr.setTint(mContext.getResources().getColor(R.color.deco_tab_normal_tint));
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] { android.R.attr.state_selected }, clone);
            states.addState(new int[] { android.R.attr.state_focused }, clone1);
            states.addState(new int[] {}, dr);
            imageView.setImageDrawable(states);
        }
    }

    /**
     * Same state layout built from two bitmaps: the on image when selected, a holo-blue tinted
     * copy of the off image when focused, and the off image otherwise. addTint also tints the on
     * image. If either bitmap is null the view is left unchanged.
     */
    private void setSelectedStateList(boolean addTint, ImageView imageView, Bitmap offBitmap, Bitmap onBitmap) {
        if (onBitmap != null && offBitmap != null) {
            Drawable onDr = new BitmapDrawable(mContext.getResources(), onBitmap);
            Drawable offDr = new BitmapDrawable(mContext.getResources(), offBitmap);
            Drawable clone1 = offDr.getConstantState().newDrawable().mutate();
            clone1.setTint(mContext.getResources().getColor(android.R.color.holo_blue_light));
            if (addTint)
                onDr.setTint(mContext.getResources().getColor(R.color.btn_text_selected));
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] { android.R.attr.state_selected }, onDr);
            states.addState(new int[] { android.R.attr.state_focused }, clone1);
            states.addState(new int[] {}, offDr);
            imageView.setImageDrawable(states);
        }
    }

    /**
     * Opens the sticker manager by action with request code 13, first recording the orientation
     * for refreshTabFromManage. The package receiver is unregistered while the manager runs, and
     * the next init registers it again. The activity is started only if the action resolves.
     */
    public void launchStickerManagerIntent() {
        if (mSPESticker != null)
            Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_MY_STICKER,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_MY_STICKER_NAME);
        mOrientationBeforeManagerLaunch = mContext.getResources().getConfiguration().orientation;
        Intent intent = new Intent("com.sec.android.mimage.photoretouching.Decoration.stickermanager.StickerManagerActivity");
        PackageManager packageManager = ((Activity) mContext).getPackageManager();
        try {
            if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
                ((Activity) mContext).startActivityForResult(intent, 13);
                unregisterStickerPackageReceiver(mContext);
            }
        } catch (ActivityNotFoundException e) {
            Log.d("Activity Not Found !", "" + e);
            Toast.makeText(mContext, "Target Activity Not Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts the rows already in the category table (Recent plus downloaded ones) minus one for
     * Recent, and uses the result as the offset for preloaded orders. Example: Recent and 3
     * downloads give 4 rows and an offset of 3, so preloaded tab 1 gets order 4. A failed query
     * leaves the offset at 0.
     */
    private void insertPreLoadStickerCategories() {
        Cursor cur = null;
        int numDownloadDefaultStickers = 0;
        try {
            cur = mContext.getContentResolver().query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
                    new String[] {
                            "initial_order"
                    }, null, null, null, null);
            if (cur != null)
                numDownloadDefaultStickers = cur.getCount() - 1;
        } catch (Exception e) {
            Log.d(TAG, "Error in insertPreLoadStickerCategories " + e.getMessage());
        } finally {
            mDbHelper.closeCursor(cur);
        }

        if ((Utils.isGreatChina() || Utils.isJadeChina()) && Utils.isBixbyFeatureSupported()) {
            insertChinaModelsPreLoadStickerCategories(numDownloadDefaultStickers);
        } else {
            insertGlobalModelsPreLoadStickerCategories(numDownloadDefaultStickers);
        }
    }

    /**
     * With an offset of 0, the Recent row's re-arranged order equals index, which init passes as
     * 0.
     */
    private void insertRecentSticker(int index) {

        addStickerTab(index, StickerConstants.mStickerGlobal[index], 0);
    }

    /**
     * Starts at 1 because position 0 of mStickerGlobal is Recent, which is inserted separately
     * before the downloaded categories.
     */
    private void insertGlobalModelsPreLoadStickerCategories(int numDownloadDefaultStickers) {
        for (int ii = 1; ii < StickerConstants.mStickerGlobal.length; ii++) {
            addStickerTab(ii, StickerConstants.mStickerGlobal[ii], numDownloadDefaultStickers);
        }
    }

    /**
     * Creates one preloaded category. The tab name comes from the title in US English, the stored
     * package name is this app's package plus the lower-cased name, and the order is initIndex
     * plus the download offset. The row is inserted with that package name; afterwards the
     * in-memory entry's package name is set to this app's package so init can load its icons from
     * the app's own resources. Recent (initIndex 0) gets no on icon.
     */
    private void addStickerTab(int initIndex, int stickerCategoryId, int numDownloadDefaultStickers) {
        Uri uri;
        String tabName = Utils.getTabName(mContext, StickerConstants.mStickerPreloadTabTitles[initIndex], Locale.US);
        DecorationTabInfo info = new DecorationTabInfo(initIndex,
                mContext.getPackageName() + "." + tabName.toLowerCase(), tabName, null,
                Integer.toString(stickerCategoryId), StickerConstants.mStickerPreloadTabResStrings[initIndex],
                initIndex == 0 ? null : StickerConstants.mStickerPreloadTabOnResStrings[initIndex], false, null, null,
                "Preload", "0");
        info.setReArrangeOrder(initIndex + numDownloadDefaultStickers);
        uri = mContext.getContentResolver().insert(DBColumns.StickerCategoriesTableColumns.CONTENT_URI, mDbHelper
                .getInsertCV(info));
        info.setPackageName((info.isDownloadTab() ? info.getPackageName() : mContext.getPackageName()));
        mStickerPagerInfo.add(info);
        Log.e(TAG_DB, "after Preload Sticker inserted  " + initIndex + " " + uri.getPath());
    }

    /**
     * Starts at 1, like the global variant, so Recent is left out.
     */
    private void insertChinaModelsPreLoadStickerCategories(int numDownloadDefaultStickers) {
        for (int ii = 1; ii < StickerConstants.mStickerChina.length; ii++) {
            addChinaStickerTab(ii, StickerConstants.mStickerChina[ii], numDownloadDefaultStickers);
        }
    }

    /**
     * With the feature check on, titles and icons come from the mSticker_China arrays; otherwise
     * the global titles and icons are used together with the mStickerChina category ids. The rest
     * matches addStickerTab.
     */
    private void addChinaStickerTab(int initIndex, int stickerCategoryId, int numDownloadDefaultStickers) {
        Uri uri;
        DecorationTabInfo info;
        if (Utils.isBixbyFeatureSupported()) {
            String tabName = Utils.getTabName(mContext, StickerConstants.mSticker_China_PreloadTabTitles[initIndex],
                    Locale.US);
            info = new DecorationTabInfo(initIndex,
                    mContext.getPackageName() + "." + tabName.toLowerCase(), tabName, null,
                    Integer.toString(stickerCategoryId), StickerConstants.mSticker_China_PreloadTabResStrings[initIndex],
                    initIndex == 0 ? null : StickerConstants.mSticker_China_PreloadTabOnResStrings[initIndex], false,
                    null, null, "Preload", "0");
        } else {
            String tabName = Utils.getTabName(mContext, StickerConstants.mStickerPreloadTabTitles[initIndex], Locale.US);
            info = new DecorationTabInfo(initIndex, mContext.getPackageName() + "." + tabName.toLowerCase(), tabName,
                    null, Integer.toString(stickerCategoryId),
                    StickerConstants.mStickerPreloadTabResStrings[initIndex], initIndex == 0 ? null
                            : StickerConstants.mStickerPreloadTabOnResStrings[initIndex], false, null, null, "Preload",
                    "0");
        }
        info.setReArrangeOrder(initIndex + numDownloadDefaultStickers);
        uri = mContext.getContentResolver().insert(DBColumns.StickerCategoriesTableColumns.CONTENT_URI, mDbHelper
                .getInsertCV(info));
        info.setPackageName((info.isDownloadTab() ? info.getPackageName() : mContext.getPackageName()));
        mStickerPagerInfo.add(info);
        Log.e(TAG_DB, "after Preload Sticker inserted - CHINA " + initIndex + " " + uri.getPath());
    }

    /**
     * When Utils.isButtonBackgroundShown is true, each tab's background view gets the
     * show_background drawable; otherwise nothing changes.
     */
    private void setTabButtonBackgrounds() {
        if (Utils.isButtonBackgroundShown(mContext)) {
            for (int i = 0; i < getTabLinearLayout().getChildCount(); i++) {
                ((LinearLayout) getTabLinearLayout().getChildAt(i))
                        .findViewById(R.id.tab_item_image_background)
                        .setBackground(mContext.getResources().getDrawable(R.drawable.show_background));
            }
        }
    }

    /**
     * Same as setTabButtonBackgrounds, applied to the children of the plus container.
     */
    private void setPlusButtonBackground() {
        if (Utils.isButtonBackgroundShown(mContext)) {
            LinearLayout plusLinearLayout = getPlusLinearLayout();
            for (int i = 0; i < plusLinearLayout.getChildCount(); i++) {
                LinearLayout bgLayout = (LinearLayout) ((LinearLayout) plusLinearLayout.getChildAt(i))
                        .findViewById(R.id.tab_item_image_background);
                bgLayout.setBackground(mContext.getResources().getDrawable(R.drawable.show_background));
            }
        }
    }

    /**
     * Unselects every tab and every plus child; the plus container is cleared only when the tab
     * strip has been found.
     */
    private void clearAllTabSelectedStates() {
        LinearLayout tabLinearLayout = getTabLinearLayout();
        if (tabLinearLayout != null) {
            for (int i = 0; i < tabLinearLayout.getChildCount(); i++)
                tabLinearLayout.getChildAt(i).setSelected(false);
        }
        LinearLayout plusLinearLayout = getPlusLinearLayout();
        if (plusLinearLayout != null && tabLinearLayout != null) {
            for (int i = 0; i < plusLinearLayout.getChildCount(); i++)
                plusLinearLayout.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Scrolls the tab strip so that the tab at position becomes fully visible. The visible width
     * is the display width minus the start and end paddings, and the tab's left edge in window
     * coordinates is compared with it. Example in LTR: a 1080 px display with start 24 and end 60
     * gives 996; a 120 px tab at x 980 overshoots by 120 + 980 - 24 - 996 = 80, so the strip
     * scrolls 80 px right.
     */
    private void scrollToSelectedPosition(int position) {
        LinearLayout thumbLayout = (LinearLayout) mTabHostLayout.findViewById(R.id.tab_ll);
        int thumbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_tab_item_width);
        int childCount = 0;
        if (thumbLayout != null) {
          childCount = thumbLayout.getChildCount();
        }
        int tabLayoutPaddingStart = mContext.getResources().getDimensionPixelSize(R.dimen.deco_sticker_tab_item_margin_end);
        int tabLayoutPaddingEnd = 0;
        // No end padding is reserved when the plus tab is absent, since nothing sits at the
        // strip's end.
        if (Utils.isUtraPowerSavingMode(mContext) || Utils.isSupportDisableData()) {
            tabLayoutPaddingEnd = 0;
        } else {
            tabLayoutPaddingEnd = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_tab_right_margin);
        }
        int[] location = new int[2];
        getTabLinearLayout().getChildAt(position).getLocationInWindow(location);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int hScrollWidth = display.getWidth() - tabLayoutPaddingEnd - tabLayoutPaddingStart;

        float posX = location[0];

        if (mHorizontalScrollView != null) {
            // In RTL the end padding replaces the start padding. A tab past the visible width
            // scrolls by its overshoot, and a tab left of the padding scrolls left by the gap,
            // except position childCount - 2, which jumps to the far left.
            if (Utils.isRTL(mContext)) {
                tabLayoutPaddingStart = tabLayoutPaddingEnd;
                if (posX > hScrollWidth) {
                    mHorizontalScrollView.smoothScrollBy((int) (posX - hScrollWidth), 0);
                } else if (posX < tabLayoutPaddingStart) {
                    if (position == childCount - 2) {
                        mHorizontalScrollView.fullScroll(View.FOCUS_LEFT);
                    } else {
                        if (posX > 0)
                            mHorizontalScrollView.smoothScrollBy((int) (posX - tabLayoutPaddingStart), 0);
                    }

                }
            }

            else {
                if (thumbWidth + posX - tabLayoutPaddingStart > hScrollWidth) {
                    // Position childCount - 2 jumps to the very end instead of scrolling by a
                    // measured amount.
                    if (position == childCount - 2) {
                        mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    } else {
                        mHorizontalScrollView.smoothScrollBy((int) (thumbWidth + posX - tabLayoutPaddingStart
                                - hScrollWidth), 0);
                    }
                } else if (posX < tabLayoutPaddingStart) {
                    // The gap is negative here, so the strip scrolls back left.
                    mHorizontalScrollView.smoothScrollBy((int) (posX - tabLayoutPaddingStart), 0);
                }
            }
        }
    }

    /**
     * Skipped when the strip has not been found; addPlusTab below behaves the same for the plus
     * container.
     */
    private void addTab(LinearLayout ll) {
        LinearLayout tabLinearLayout = getTabLinearLayout();
        if (tabLinearLayout != null)
            tabLinearLayout.addView(ll);
    }

    private void addPlusTab(LinearLayout ll) {
        LinearLayout plusLinearLayout = getPlusLinearLayout();
        if (plusLinearLayout != null)
            plusLinearLayout.addView(ll);
    }

    /**
     * Shows the tab container and divider and slides the container up from one own height below
     * into place over 300 ms. setFillAfter keeps the final position, and mAnimate is true while
     * the slide runs. The animation starts on the UI thread and only once mTrayDrawer exists,
     * which init sets.
     */
    public void drawerShow() {
        if (mDecorationTabContainer != null) {
            mDecorationTabContainer.setVisibility(View.VISIBLE);
            mDecorationDivider.setVisibility(View.VISIBLE);
            final Animation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    if (mTrayDrawer != null)
                        mTrayDrawer.checkifHeightisProperandInvalidate();
                    mAnimate = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mAnimate = false;
                }
            });
            animation.setFillAfter(true);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    if (mTrayDrawer != null) {
                        mDecorationTabContainer.startAnimation(animation);
                    }
                }
            });
        }
    }

    /**
     * Closes the drawer, hides the container and divider at once, then plays a 300 ms slide down
     * if requested. It is ignored while another slide runs. The SuperImpose host is told only
     * through the slide's end callback, so with isAnimRequired false it is not told here.
     */
    public void drawerHide(boolean isAnimRequired) {
        if (mDecorationTabContainer != null && mAnimate == false) {

            closeDrawer();

            final boolean isAnim = isAnimRequired;
            mDecorationTabContainer.setVisibility(View.GONE);
            mDecorationDivider.setVisibility(View.GONE);

            final Animation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);

            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    mAnimate = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mAnimate = false;

                    if (mSuperImpose != null)
                        mSuperImpose.setSuperImposeStateAfterClosingTabsWithAnimation();
                }
            });
            animation.setFillAfter(true);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    if (mTrayDrawer != null && isAnim == true) {
                        mDecorationTabContainer.startAnimation(animation);
                    }
                }
            });

        }
    }

    /**
     * Looked up on each call; null before init and after destroy clears mTabHostLayout.
     * getPlusLinearLayout below works the same way.
     */
    public LinearLayout getTabLinearLayout() {
        LinearLayout mTabLinearLayout = null;
        if (mTabHostLayout != null)
            mTabLinearLayout = (LinearLayout) mTabHostLayout.findViewById(R.id.tab_ll);
        return mTabLinearLayout;
    }

    public LinearLayout getPlusLinearLayout() {
        LinearLayout mPlusLinearLayout = null;
        if (mTabHostLayout != null)
            mPlusLinearLayout = (LinearLayout) mTabHostLayout.findViewById(R.id.tab_plus);
        return mPlusLinearLayout;
    }

    /**
     * Builds the pager for the current state and sizes the tray. It needs init first, since it
     * uses the lists and views that init creates, and it replaces the single-thread dispatcher
     * each time.
     */
    public void setTab() {
        if (mTabHostLayout != null) {
            if (mAniconResourceDispatcher != null) {
                mAniconResourceDispatcher.shutdown();
            }
            mAniconResourceDispatcher = new ResourceDispatcher(createAniconDispatcherExecutorService());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDecorationTabContainer
                    .getLayoutParams();
            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mDecorationMenuViewPager.getLayoutParams();
            int windowHeight = Utils.getWindowHeight(mContext);
            switch (mCurrentState) {
            case 524290:
                mDivderUpperTray.setVisibility(View.VISIBLE);
                mTrayTopDivider.setVisibility(View.VISIBLE);
                mTabwidgetLayout.setVisibility(View.VISIBLE);
                int orientation = mContext.getResources().getConfiguration().orientation;
                // In the sticker state the container is 31% of the window height plus one tab row,
                // the same in both orientations and on both device kinds. The pager takes that
                // height minus the tab row, which it leaves as bottom margin. Example: a 2000 px
                // window and a 150 px row give a 770 px container and a 620 px pager.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.height = mIsTabletDevice ? (int) (windowHeight * 0.31)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height)
                            : (int) (windowHeight * 0.31)
                                    + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
                } else {
                    params.height = mIsTabletDevice ? (int) (windowHeight * 0.31)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height)
                            : (int) (windowHeight * 0.31)
                                    + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
                }
                lParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
                lParams.height = params.height - lParams.bottomMargin;
                mDecorationTabContainer.setLayoutParams(params);
                mDecorationMenuViewPager.setLayoutParams(lParams);
                // In RTL the adapter gets the reversed copy, so page p holds category size - 1 -
                // p, matching the mirrored index math used by the click and page listeners.
                if (Utils.isRTL(mContext)) {
                    mTempStickerPagerInfo.clear();
                    mTempStickerPagerInfo.addAll(mStickerPagerInfo);
                    Collections.reverse(mTempStickerPagerInfo);
                    // The event handler comes from the SPE host when it exists, otherwise from
                    // SuperImpose.
                    mDecorationMenuViewPagerAdapter = new DecorationViewPagerAdapter(((Activity) mContext), this,
                            mTempStickerPagerInfo, mAniconResourceDispatcher,
                            (mSPESticker != null ? mSPESticker.getEventCMH() : mSuperImpose.getEventCMH()));
                } else
                    mDecorationMenuViewPagerAdapter = new DecorationViewPagerAdapter(((Activity) mContext), this,
                            mStickerPagerInfo, mAniconResourceDispatcher,
                            (mSPESticker != null ? mSPESticker.getEventCMH() : mSuperImpose.getEventCMH()));
                mDecorationMenuViewPager.setAdapter(mDecorationMenuViewPagerAdapter);
                break;
            // Cover state: no tab strip, a container of 55% of the window height in landscape and
            // 44% in portrait, and a pager that fills it with the single cover entry and no
            // dispatcher.
            case 524298:
                mDivderUpperTray.setVisibility(View.GONE);
                mTrayTopDivider.setVisibility(View.GONE);
                mTabHostLayout.setBackgroundColor(mContext.getResources().getColor(R.color.sticker_bg_color));
                mTabHostLayout.getTabContentView()
                        .setBackgroundColor(mContext.getResources().getColor(R.color.sticker_bg_color));
                mTabwidgetLayout.setVisibility(View.GONE);
                int orientation1 = mContext.getResources().getConfiguration().orientation;
                if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
                    params.height = (int) (windowHeight * 0.55);
                } else {
                    params.height = (int) (windowHeight * 0.44);
                }
                mDecorationTabContainer.setLayoutParams(params);
                lParams.height = LayoutParams.MATCH_PARENT;
                lParams.bottomMargin = 0;
                mDecorationMenuViewPager.setLayoutParams(lParams);
                mDecorationMenuViewPagerAdapter = new DecorationViewPagerAdapter(((Activity) mContext), this,
                        mCoverPagerInfo, null,
                        (mSPESticker != null ? mSPESticker.getEventCMH() : mSuperImpose.getEventCMH()));
                mDecorationMenuViewPager.setAdapter(mDecorationMenuViewPagerAdapter);
                break;
            }

        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Attaching the adapter again reloads the pages before the new tab is selected. The tab
     * position is saved as the last used title, and the pager index is mirrored in RTL.
     */
    public void setTabIndex(int index) {
        mDecorationMenuViewPager.setAdapter(mDecorationMenuViewPagerAdapter);
        switch (mCurrentState) {
        case 524290:
            clearAllTabSelectedStates();
            LinearLayout tabLinearLayout = getTabLinearLayout();
            if (tabLinearLayout != null) {
                isPlusTabSelected = false;
                tabLinearLayout.getChildAt(index).setSelected(true);
            }
            mCurrTabPos = index;
            if (Utils.isRTL(mContext)) {
                updateLastUsedTabTitle(index);
                mDecorationMenuViewPager.setCurrentItem(mStickerPagerInfo.size() - 1 - index);
            } else {
                updateLastUsedTabTitle(index);
                mDecorationMenuViewPager.setCurrentItem(index);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Shows the tray, and opens the drawer too when doOpen is set and it is not already open.
     */
    public void showTabView(boolean doOpen) {
        setVisibilityDirectly();
        if (doOpen) {
            if (!mIsExpand) {
                openDrawer();
            }
        }
    }

    public void setVisibilityDirectly() {
        if (mDecorationTabContainer != null) {
            drawerShow();
        }
    }

    /**
     * Runs when the sticker manager returns. If the orientation has not changed meanwhile, the old
     * tab bitmaps are recycled, the download flags are synced again with the update flag true, and
     * the tray is rebuilt. Afterwards the top-stickers view is restored if that tab was active;
     * otherwise the host's tab-on-touch flag is cleared 100 ms later.
     */
    public void refreshTabFromManage() {
        if (mDownloadableStickerView != null) {
            mDownloadableStickerView.setVisibility(View.GONE);
        }
        if (mStickerHeaderView != null) {
            mStickerHeaderView.setVisibility(View.GONE);
        }
        if (mContext.getResources().getConfiguration().orientation == mOrientationBeforeManagerLaunch) { // same orientation
            removeBitmapsFromPagerInfo();
            Cursor cur = null;
            try {
                cur = mContext.getContentResolver().query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
                        new String[] {
                                "package_name",
                                "is_download"
                        }, null, null, null, null);
                if (cur != null && !cur.isClosed() && cur.getCount() > 0) {
                    mDbHelper.updateDownloadStickerInfoInDB(cur, true);
                }
                reInit();
            } catch (Exception e) {
                Log.e(TAG, "refreshTabFrom Manage Exception " + e.getMessage());
            } finally {
                mDbHelper.closeCursor(cur);
            }
        }
        // The plus children are marked selected again, because the rebuild cleared every tab
        // selection.
        if(isPlusTabSelected == true) {
            mDecorationMenuViewPager.setVisibility(View.GONE);
            if(mDownloadableStickerView != null) mDownloadableStickerView.setVisibility(View.VISIBLE);
            if(mStickerHeaderView != null) mStickerHeaderView.setVisibility(View.VISIBLE);
            LinearLayout plusLinearLayout = getPlusLinearLayout();
            if(plusLinearLayout != null) {
               for (int i = 0; i < plusLinearLayout.getChildCount(); i++)
                   plusLinearLayout.getChildAt(i).setSelected(true);
            }
        }

        else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(mSuperImpose != null){
                        mSuperImpose.setTabOnStickerMenuTouch(false);
                    } else if(mSPESticker != null) {
                        mSPESticker.setTabOnStickerMenuTouch(false);
                    }
                }
            }, 100);
        }
    }

    /**
     * Positions outside the list are ignored. The title is kept by the host, and init later
     * matches it to reopen the same category.
     */
    public void updateLastUsedTabTitle(int pos) {
        if (mStickerPagerInfo != null && mStickerPagerInfo.size() > pos) {
            String title = mStickerPagerInfo.get(pos).getPackageTitle();
            if (mSuperImpose != null)
                mSuperImpose.setLastUsedTabTitle(title);
            else if (mSPESticker != null)
                mSPESticker.setLastUsedTabTitle(title);
        }
    }

    /**
     * Recycled bitmaps can no longer be drawn, so the callers rebuild the tray or tear it down
     * right afterwards.
     */
    private void removeBitmapsFromPagerInfo() {
        Bitmap offBmp, onBmp = null;
        if (mStickerPagerInfo != null) {
            for (int i = 0; i < mStickerPagerInfo.size(); i++) {
                offBmp = mStickerPagerInfo.get(i).getOffBmp();
                onBmp = mStickerPagerInfo.get(i).getOnBmp();
                if (offBmp != null && !offBmp.isRecycled())
                    offBmp.recycle();
                if (onBmp != null && !onBmp.isRecycled())
                    onBmp.recycle();
            }
        }
    }

    /**
     * Registers once for the sticker center's process-complete broadcast.
     * launchStickerManagerIntent clears the field, so the next init, which calls this, registers a
     * fresh receiver.
     */
    public void initStickerPackageBroadcastReceiver() {
        if (mStickerPackageReceiver == null) {
            mStickerPackageReceiver = new StickerPackageBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("samsung.stickercenter.intent.PROCESS_COMPLETE");
            mContext.registerReceiver(mStickerPackageReceiver, filter);
        }
    }

    /**
     * An IllegalArgumentException for a receiver that is not registered is only logged; the field
     * is cleared in any case so that a later registration starts fresh.
     */
    private void unregisterStickerPackageReceiver(Context context) {
        if (mStickerPackageReceiver != null) {
            try {
                context.unregisterReceiver(mStickerPackageReceiver);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, " unregisterStickerPackageReceiver is  " + e.getMessage());
            } finally {
                mStickerPackageReceiver = null;
            }
        }
    }

    /**
     * Handles install and removal of TypeC and TypeE packages. Process 2, or a missing version
     * name, deletes the package's row and rebuilds; process 1 inserts a row, flags the update so
     * that init opens tab 1, and rebuilds. Process 1 with no version name runs both branches in
     * turn. Both branches leave the download view for the pager.
     */
    class StickerPackageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().contentEquals("samsung.stickercenter.intent.PROCESS_COMPLETE")) {
                int process = intent.getIntExtra("extra_process_no", -1);
                String type = intent.getStringExtra("extra_type");
                String packageName = intent.getStringExtra("extra_package_name");
                String versionName = intent.getStringExtra("extra_version_name");
                String versionCode = intent.getStringExtra("extra_version_code");
                Log.d(TAG_DB, "process = " + process + "pkgname = " + packageName + "type = " + type + "versionName ="
                        + versionName + "versioncode = " + versionCode);
                // Other package types are ignored.
                if ("TypeC".equals(type) || "TypeE".equals(type)) {
                    if (process == 2 || versionName == null) {
                        mDbHelper.deleteFromDB(packageName);
                        mDownloadableStickerView.setVisibility(View.GONE);
                        mStickerHeaderView.setVisibility(View.GONE);
                        reInitWithTabChange();
                    }
                    if (process == 1) {
                        mDbHelper.insertIntoDB(packageName, type);
                        isDownloadStickerUpdated = true;
                        mDownloadableStickerView.setVisibility(View.GONE);
                        mStickerHeaderView.setVisibility(View.GONE);
                        reInitWithTabChange();
                    }
                }
            }

        } // End of Method
    } // End of Broadcast receiver class.

    /**
     * networkBtn is assigned in isServerResponseProper, so a reply must have been handled before
     * this is called.
     */
    public void enableNetworkButton() {
        networkBtn.setEnabled(true);
    }

    /**
     * Tears down in order: receiver, tab bitmaps, tab views, both dispatchers, adapter, then
     * pager. Clearing mTabHostLayout makes a later init behave like a first launch and sync the
     * download flags again.
     */
    public void destroy() {
        unregisterStickerPackageReceiver(mContext);
        removeBitmapsFromPagerInfo();
        if (mTabHostLayout != null && getTabLinearLayout() != null && getPlusLinearLayout() != null) {
            getTabLinearLayout().removeAllViews();
            getPlusLinearLayout().removeAllViews();
            mTabHostLayout = null;
        }
        if (mAniconResourceDispatcher != null) {
            mAniconResourceDispatcher.shutdown();
        }
        if (mDownloadResourceDispatcher != null) {
            mDownloadResourceDispatcher.shutdown();
        }
        if (mDecorationMenuViewPagerAdapter != null) {
            mDecorationMenuViewPagerAdapter.destroy();
            mDecorationMenuViewPagerAdapter = null;
        }
        if (mDecorationMenuViewPager != null) {
            mDecorationMenuViewPager.removeAllViewsInLayout();
            mDecorationMenuViewPager.removeAllViews();
            mDecorationMenuViewPager.setAdapter(null);
            mDecorationMenuViewPager = null;
        }
        mTestInterface = null;
        mCurrentState = 0;
        mDecorationTabContainer = null;
        mIsExpand = false;
        if (mTrayDrawer != null) {
            mTrayDrawer.setExpanded(false);
        }

    }

    /**
     * Rebuilds the tray for a new configuration. mIsConfig keeps the popup through the rebuild's
     * page change. If the top-stickers tab was selected, it is reopened, which fetches the popular
     * list again, and the popup margins are recomputed.
     */
    public void configurationChanged() {
        mIsConfig = true;
        removeBitmapsFromPagerInfo();
        reInit();
        if (mCurrentState == 524290) {
            if (isDownloadSelected()) {
                launchDownloadStickers();
                setPopupWindowParams();
            }
        }
        setStickersPopUpParams();
        setNetworkSettingsParams();
    }

    /**
     * True only while mCurrTabPos sits one past the last category, the value
     * launchDownloadStickers stores, and the top-stickers tab is allowed.
     */
    private boolean isDownloadSelected() {
        return (mCurrTabPos == mStickerPagerInfo.size() && !Utils.isUtraPowerSavingMode(mContext)
                && Utils.isStickerCenter(mContext));
    }

    /**
     * init must come before setTab, because setTab builds the adapter over the lists that init has
     * just replaced.
     */
    private void reInit() {
        init();
        setTab();
    }

    /**
     * Shows the popup 500 ms later, only in the sticker state, when the preference is on (missing
     * counts as off here) and the top-stickers tab is available.
     */
    public void enableStickersPopUp() {
        SharedPreferences preferences = mContext.getSharedPreferences("decoration_pref",
                Context.MODE_PRIVATE);
        boolean isStickersPopEnabled = preferences.getBoolean("Stickers_PopUp", false);
        if (mCurrentState == 524290 && isStickersPopEnabled && !Utils.isUtraPowerSavingMode(mContext)
                && !Utils.isSupportDisableData() && Utils.isStickerCenter(mContext)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    createStickersPopWindow();
                }
            }, ENABLE_STICKERS_POPUP_HANDLER_DURATION);
        }
    }

    /**
     * Marks both bubble drawables as auto-mirrored; the returned drawables are not kept.
     */
    private void setDrawableMirror(){
        Drawable bubbleLeft =  mContext.getResources().getDrawable(R.drawable.lite_sticker_bubble_left);
        bubbleLeft.setAutoMirrored(true);
        Drawable bubbleRight = mContext.getResources().getDrawable(R.drawable.lite_sticker_bubble_right);
        bubbleRight.setAutoMirrored(true);
    }

    /**
     * With the SPE host outside state 524288, nothing is shown and the popup preference is
     * switched off. Otherwise the popup appears when rl_custom_layout is hidden, is brought to the
     * front with desktop or default padding, and a tap on its text hides it and opens the
     * top-stickers view.
     */
    public void createStickersPopWindow() {
        setDrawableMirror();
        RelativeLayout rlLayout = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_custom_layout);
        mStickersLayout = (RelativeLayout) ((Activity) mContext).findViewById(R.id.lite_rl_custom_layout);
        FrameLayout mLitePopupWindowLayout = (FrameLayout) ((Activity) mContext)
                .findViewById(R.id.lite_popup_window_go_text);
        setStickersPopUpParams(); // setting the parameters for the popup.
        if (getSPESticker() != null
                && (getSPESticker().getMainState() != 524288)) {
            SharedPreferences preferences = mContext.getSharedPreferences("decoration_pref",
                    Context.MODE_PRIVATE);
            boolean isStickersPopEnabled = preferences.getBoolean("Stickers_PopUp", true);
            if (isStickersPopEnabled) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("Stickers_PopUp", false);
                editor.commit();
            }
        } else {
            if ((mStickersLayout != null) && (rlLayout.getVisibility() == View.INVISIBLE || rlLayout.getVisibility() == View.GONE)) {
                mStickersLayout.setVisibility(View.VISIBLE);
                mStickersLayout.bringToFront();
                if (Utils.isDesktopMode(mContext)) {
                    mStickersLayout.setPadding(0, 0, 10, 40);
                } else {
                    mStickersLayout.setPadding(0, 0, 20, 100);
                }
                mLitePopupWindowLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideStickersPopUp();
                        launchDownloadStickers();

                    }
                });
            }

        }

    }

    /**
     * The popup text box is 250 x 50 dp with 15 sp text and 10 dp padding on every side but the
     * top. In landscape the popup gets a 52 dp end margin, otherwise 0.
     */
    private void setStickersPopUpParams() {
        RelativeLayout popupLayout = (RelativeLayout) ((Activity) mContext)
                .findViewById(R.id.lite_rl_custom_layout);
        RelativeLayout.LayoutParams popupParams = (RelativeLayout.LayoutParams) popupLayout.getLayoutParams();
        FrameLayout stickerPopLayout = (FrameLayout) ((Activity) mContext)
                .findViewById(R.id.lite_popup_window_layout_id);
        LinearLayout.LayoutParams stickerPopUpParams = (LinearLayout.LayoutParams) stickerPopLayout.getLayoutParams();
        stickerPopUpParams.width = com.sec.android.mimage.spe.util.Utils.getPx(mContext, STICKER_POP_UP_WIDTH);
        stickerPopUpParams.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext, STICKER_POP_UP_HEIGHT);
        stickerPopLayout.setLayoutParams(stickerPopUpParams);
        TextView stickerPopUpTxt = (TextView) ((Activity) mContext)
                .findViewById(R.id.lite_popup_window_middle_text_id);
        stickerPopUpTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, STICKER_POP_UP_FONT_SIZE);
        stickerPopUpTxt.setPadding(com.sec.android.mimage.spe.util.Utils.getPx(mContext, STICKER_POP_UP_PADDING),
                0, com.sec.android.mimage.spe.util.Utils.getPx(mContext, STICKER_POP_UP_PADDING),
                com.sec.android.mimage.spe.util.Utils.getPx(mContext, STICKER_POP_UP_PADDING));
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popupParams.setMarginEnd(com.sec.android.mimage.spe.util.Utils.getPx(mContext, POPUP_LAYOUT_MARGIN_END));
        } else
            popupParams.setMarginEnd(0);
        popupLayout.setLayoutParams(popupParams);

    }

    /**
     * Hides a visible popup only when the top-stickers feature is usable, and switches the
     * preference off so enableStickersPopUp will not show it again.
     */
    public void hideStickersPopUp() {
        RelativeLayout stickersLayout = (RelativeLayout) ((Activity) mContext)
                .findViewById(R.id.lite_rl_custom_layout);
        if ((stickersLayout != null) && (stickersLayout.getVisibility() == View.VISIBLE)) {
            if (!Utils.isUtraPowerSavingMode(mContext) && !Utils.isSupportDisableData() && Utils.isStickerCenter(mContext)) {
                disableStickersPopUp();
                stickersLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Writes false only while the flag is still on; a missing flag counts as on here.
     */
    private void disableStickersPopUp() {
        SharedPreferences preferences = mContext.getSharedPreferences("decoration_pref",
                Context.MODE_PRIVATE);
        boolean isStickersPopEnabled = preferences.getBoolean("Stickers_PopUp", true);
        if (isStickersPopEnabled) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("Stickers_PopUp", false);
            editor.commit();
        }
    }

    /**
     * Places the plus container at the strip's end: parent right in LTR and parent left in RTL,
     * with the divider beside it, 1 px wide in multi-window and 3 px otherwise. The scrolling
     * strip keeps an end margin for the plus container unless ultra power saving or disabled data
     * rules the plus tab out.
     */
    private void checkRTLModeForPlusButton() {
        mParentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (((Activity) mContext).isInMultiWindowMode()) {
            mDividerImageLayoutParams = new RelativeLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        } else {
            mDividerImageLayoutParams = new RelativeLayout.LayoutParams(3, LayoutParams.MATCH_PARENT);
        }
        mHScrollViewLayoutParams = (RelativeLayout.LayoutParams) mHorizontalScrollView.getLayoutParams();
        if (Utils.isRTL(mContext)) {
            mParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mDividerImageLayoutParams.addRule(RelativeLayout.RIGHT_OF, mAddPlus.getId());
        } else {
            mParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mDividerImageLayoutParams.addRule(RelativeLayout.LEFT_OF, mAddPlus.getId());
        }
        mDividerImageLayoutParams.topMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.sticker_tab_divider_margin);
        mDividerImageLayoutParams.bottomMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.sticker_tab_divider_margin);
        mParentLayoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_auto_margin_end));
        mAddPlus.setLayoutParams(mParentLayoutParams);
        mDividerImage.setLayoutParams(mDividerImageLayoutParams);
        if (!Utils.isUtraPowerSavingMode(mContext) && !Utils.isSupportDisableData()) {
            mHScrollViewLayoutParams.setMarginEnd(
                    mContext.getResources().getDimensionPixelSize(R.dimen.sticker_tab_right_margin));
        } else
            mHScrollViewLayoutParams.setMarginEnd(0);
        mHScrollViewLayoutParams.setMarginStart(mContext.getResources()
                .getDimensionPixelSize(R.dimen.deco_sticker_tab_item_margin_end));
    }

    /**
     * Rebuilds the tray after a package change, then clears the host's tab-on-touch flag 300 ms
     * later.
     */
    private void reInitWithTabChange() {
        init();
        setTab();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(mSuperImpose != null){
                    mSuperImpose.setTabOnStickerMenuTouch(false);
                } else if(mSPESticker != null) {
                    mSPESticker.setTabOnStickerMenuTouch(false);
                }
            }
        }, 300);
    }

    public void openDrawer() {
        if (mTrayDrawer != null) {
            mTrayDrawer.animateOpen();
        }
    }

    public void closeDrawer() {
        if (mTrayDrawer != null) {
            mTrayDrawer.animateClose();
            hideStickersPopUp();
        }
    }

    /**
     * Swaps the handle image, notifies the optional listener and records the drawer as open.
     */
    private MultiDirectionSlidingDrawer.OnDrawerOpenListener mTrayDrawerOpenListener = new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
        public void onDrawerOpened() {
            ((ImageView) mTrayDrawer.findViewById(R.id.handle_image))
                    .setImageResource(R.drawable.decoration_tab_handler_01);
            if (mTestInterface != null) {
                mTestInterface.drawerOpenListner();
            }
            mIsExpand = true;
        }
    };

    /**
     * Counterpart of the open listener: it swaps the handle image, notifies the listener and
     * records the drawer as closed.
     */
    private MultiDirectionSlidingDrawer.OnDrawerCloseListener mTrayDrawerCloseListener = new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
        public void onDrawerClosed() {
            ((ImageView) mTrayDrawer.findViewById(R.id.handle_image))
                    .setImageResource(R.drawable.decoration_tab_handler_02);
            if (mTestInterface != null) {
                mTestInterface.drawerCloseListner();
            }
            mIsExpand = false;
        }
    };

    /**
     * Reports the flag kept by the drawer listeners rather than querying the drawer itself.
     */
    public boolean isDrawerOpened() {
        Log.d(TAG, "GSEStickers isDrawerOpened...." + mIsExpand);
        return mIsExpand;
    }

    public interface DrawListners {
        public void drawerOpenListner();

        public void drawerCloseListner();
    }

    /**
     * Does nothing until init has found the handle.
     */
    public void setDrawerHandleVisibility(int visibility) {
        if (mDrawerHandle != null) {
            ImageView handleImage = (ImageView) mDrawerHandle.findViewById(R.id.handle_image);
            handleImage.setVisibility(visibility);
        }
    }

    public FrameLayout getTabContentView() {
        return mTabHostLayout.getTabContentView();
    }

    /**
     * One thread, so the pager's image tasks run one at a time.
     */
    private ExecutorService createAniconDispatcherExecutorService() {
        return Executors.newFixedThreadPool(1);
    }

    private ExecutorService createDownloadDispatcherExecutorService() {
        return Executors.newFixedThreadPool(DOWNLOAD_DISPATCHER_THREAD_POOL);
    }

    /**
     * Columns of the recent-sticker table, one per value that getInsertRecentCV writes, plus _id.
     */
    public String[] getRecentProjection() {
        String[] proj = new String[] {
                "_id",
                "item_package_name",
                "item_res_name",
                "is_download",
                "sticker_type",
                "item_no_of_times_used",
                "is_gif",
        };
        return proj;
    }

    /**
     * Builds the insert values for one recent-sticker row; booleans go through the ContentValues
     * Boolean overload.
     */
    public ContentValues getInsertRecentCV(String pkgName, String itemRes, boolean isDownload,
            String sticker_type, int numTimes, boolean isGif) {
        ContentValues cv = new ContentValues();
        cv.put("item_package_name", pkgName);
        cv.put("item_res_name", itemRes);
        cv.put("is_download", isDownload);
        cv.put("sticker_type", sticker_type);
        cv.put("item_no_of_times_used", numTimes);
        cv.put("is_gif", isGif);
        return cv;
    }

    /**
     * Fetches the popular list. On success the list is cleared, the reply parsed and the spinner
     * hidden, and the grid adapter is attached only if the top-stickers tab is still selected and
     * isServerResponseProper accepts the result. On an error the error-panel container is shown
     * and a failure message chosen.
     */
    public void getPopularStickerInfoFromServer(String url, RequestQueue queue) {
        Log.e(TAG, "server url =" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG, " onResponse success!!  ");
                    mPopularStickerPkgInfoList.clear();
                    mScrollView.setVisibility(View.GONE);
                    LinearLayout downloadableStickerLayout = (LinearLayout) ((Activity) mContext)
                            .findViewById(R.id.download_view_id);
                    downloadableStickerLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    mPopularStickerPkgInfoList = getDataFromParser(response);
                    hideDownloadProgressBar();
                    if (mPopularStickerPkgInfoList != null) {
                        for (PopularStickerPkgInfo info : mPopularStickerPkgInfoList) {
                            Log.e(TAG, "info :" + info);
                        }
                    }
                    if (isDownloadSelected()) {
                        if (isServerResponseProper(mGridView, serverResult, mPopularStickerPkgInfoList)) {
                            DownloadableGridAdapter adapter = new DownloadableGridAdapter(mContext, mGridView,
                                    mPopularStickerPkgInfoList, mDownloadResourceDispatcher);
                            mGridView.setAdapter(adapter);
                        }
                    }
                } catch (XmlPullParserException | IOException e) {
                    Log.d(TAG, " PopularSticker Parser Error  is  " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, " onErrorResponse is  " + volleyError);
                mScrollView.setVisibility(View.VISIBLE);
                hideDownloadProgressBar();
                isServerResponseProper(mGridView, true, null);
            }
        });
        // Starts with a 1700 ms timeout and retries twice; multiplier 1 adds the current timeout
        // on each retry, so the three attempts wait 1700, 3400 and 6800 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(1700, POPULAR_STICKER_RETRY_MAX_COUNT, 1f));
        request.setTag("sticker_info_queue");
        queue.add(request);
    }

    /**
     * Parses the popular-sticker XML with a pull parser. It resets downloadCount and serverResult,
     * then walks the events: a resultCode other than "0" or a resultMsg other than "Success" stops
     * parsing and flags failure, a currencyInfo tag starts one currency object shared by every
     * later package, and each appInfo builds a package from its child tags. Entries are appended
     * to mPopularStickerPkgInfoList, which the caller clears first, and that same list is
     * returned.
     */
    public ArrayList<PopularStickerPkgInfo> getDataFromParser(String response)
            throws XmlPullParserException, IOException {
        boolean done = false;
        PopularStickerCurrencyInfo mPopularStickerCurrencyInfo = null;
        PopularStickerPkgInfo mPopularStickerPkgInfo = null;
        downloadCount = 0;
        serverResult = false;
        String imageUrl = null;
        String stickerName = null;
        String price = " ";
        String packageName = " ";
        String discountPrice = " ";
        boolean isDiscountAvailable = false;
        Cursor cur = null;
        String resultCode = null;
        String resultMsg = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(response));
        int eventType = xmlPullParser.getEventType();
        // Any failure while parsing stops parsing and returns what was collected so far.
        try {
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                String name = null;
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    name = xmlPullParser.getName();
                    if (name.equalsIgnoreCase("resultCode")) {
                        resultCode = xmlPullParser.nextText();
                    } else if (name.equalsIgnoreCase("resultMsg")) {
                        resultMsg = xmlPullParser.nextText();
                    } else if (name.equalsIgnoreCase("currencyInfo")) {
                        mPopularStickerCurrencyInfo = new PopularStickerCurrencyInfo();
                    } else if (mPopularStickerCurrencyInfo != null && (name.startsWith("currency")
                            || name.equalsIgnoreCase("digitGroupingSymbol") || name.equalsIgnoreCase("decimalSymbol"))) {
                        // Tags starting with "currency" land here once currencyInfo has been seen,
                        // even inside appInfo, because this branch is tested before the appInfo
                        // children.
                        if (name.equalsIgnoreCase("currencyUnit")) {
                            mPopularStickerCurrencyInfo.setCurrencyUnit(xmlPullParser.nextText());
                        } else if (name.equalsIgnoreCase("currencyUnitPrecedes")) {
                            mPopularStickerCurrencyInfo
                                    .setCurrencyUnitPrecedence(xmlPullParser.nextText().equals("1") ? true : false);
                        } else if (name.equalsIgnoreCase("currencyUnitDivision")) {
                            mPopularStickerCurrencyInfo
                                    .setCurrencyUnitDivision(xmlPullParser.nextText().equals("1") ? true : false);
                        } else if (name.equalsIgnoreCase("digitGroupingSymbol")) {
                            mPopularStickerCurrencyInfo.setDigitGroupingSymbol(xmlPullParser.nextText());
                        } else if (name.equalsIgnoreCase("currencyUnitHasPenny")) {
                            mPopularStickerCurrencyInfo
                                    .setCurrencyUnitHasPenny(xmlPullParser.nextText().equals("1") ? true : false);
                        } else if (name.equalsIgnoreCase("decimalSymbol")) {
                            mPopularStickerCurrencyInfo.setDecimalSymbol(xmlPullParser.nextText());
                        }
                    } else if (name.equalsIgnoreCase("appInfo")) {
                        // Each package starts from the default field values declared above, and
                        // its child tags overwrite them.
                        mPopularStickerPkgInfo = new PopularStickerPkgInfo(imageUrl, stickerName, price, packageName,
                                isDiscountAvailable, discountPrice, mPopularStickerCurrencyInfo);
                    } else if (mPopularStickerPkgInfo != null) {
                        if (name.equalsIgnoreCase("iconImgURL")) {
                            mPopularStickerPkgInfo.setImgURL(xmlPullParser.nextText());
                        } else if (name.equalsIgnoreCase("productName")) {
                            mPopularStickerPkgInfo.setStickerName(xmlPullParser.nextText());
                        } else if (name.equalsIgnoreCase("appId")) {
                            mPopularStickerPkgInfo.setPackageName(xmlPullParser.nextText());
                        } else if (name.equalsIgnoreCase("price")) {
                            mPopularStickerPkgInfo.setPrice(xmlPullParser.nextText());
                        } else if (name.equalsIgnoreCase("discountPrice")) {
                            mPopularStickerPkgInfo.setDiscountedPrice(xmlPullParser.nextText());
                        } else if (name.equalsIgnoreCase("discountFlag")) {
                            mPopularStickerPkgInfo
                                    .setDiscountAvailable(xmlPullParser.nextText().equalsIgnoreCase("Y") ? true : false);
                        }

                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = xmlPullParser.getName();
                    if (name.equalsIgnoreCase("resultCode")) {
                        if (resultCode != null && !resultCode.equalsIgnoreCase("0")) {
                            done = true;
                            serverResult = true;
                        }
                    } else if (name.equalsIgnoreCase("resultMsg")) {
                        if (resultMsg != null && !resultMsg.equalsIgnoreCase("Success")) {
                            done = true;
                            serverResult = true;
                        }
                    } else if (name.equalsIgnoreCase("appInfo")) {
                        // At each appInfo end the category table is queried. If any downloaded
                        // row's package name is contained in the appId, the package counts as
                        // downloaded and is skipped; otherwise it is added. Example: two packages,
                        // one matching a downloaded name, give a list of one and downloadCount 1.
                        boolean isMatch = false;
                        cur = mContext
                                .getContentResolver()
                                .query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
                                        new String[] {
                                                "package_name",
                                                "is_download"
                                        }, null, null, null, null);
                        if (cur != null) {
                            cur.moveToFirst();
                            do {
                                boolean isDownload = cur.getInt(
                                        cur.getColumnIndexOrThrow("is_download")) > 0 ? true
                                                : false;
                                if (isDownload) {
                                    String pkgName = cur.getString(
                                            cur.getColumnIndexOrThrow("package_name"));
                                    if ((mPopularStickerPkgInfo != null)
                                            && (mPopularStickerPkgInfo.getPackageName() != null)
                                            && mPopularStickerPkgInfo.getPackageName().contains(pkgName)) {
                                        isMatch = true;
                                        break;
                                    }
                                }
                            } while (cur.moveToNext());
                            cur.close();
                            cur = null;
                        } // query cursor is not null
                        if (!isMatch)
                            mPopularStickerPkgInfoList.add(mPopularStickerPkgInfo);
                        else
                            downloadCount++;
                    }
                    break;
                default:
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "Recent DB insertion failed OR getDataFromParser Exception " + e.getMessage());
        } finally {
            mDbHelper.closeCursor(cur);
        }
        return mPopularStickerPkgInfoList;
    }

    /**
     * Returns the text of the last serverURL tag, or null when there is none; parser errors go to
     * the caller.
     */
    public String getChinaServerUrlFromParser(String response) throws XmlPullParserException, IOException {
        XmlPullParser parser = null;
        String serverURL = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        parser.setInput(new StringReader(response));
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                .next()) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;

            case XmlPullParser.START_TAG:
                String name = parser.getName();
                if (name.equalsIgnoreCase("serverURL"))
                    serverURL = parser.nextText();
                break;
            }
        }
        return serverURL;
    }

    public Stickers getSPESticker() {
        return mSPESticker;
    }

    /**
     * Opens the gallery picker for one image with the given request code, using a different target
     * activity before and from API level P. setDataAndType replaces the earlier setType value. A
     * missing activity is only logged.
     */
    public void addImageFromGallery(int requestCode) {
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            i.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
        } else {
            i.setClassName("com.sec.android.gallery3d",
                    "com.samsung.android.gallery.app.activity.external.GalleryExternalActivity");
        }
        i.setAction("android.intent.action.PICK");
        i.setType("image/*");
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        try {
            ((Activity) mContext).startActivityForResult(i, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Add Image from gallery Exception " + e.getMessage());
        }
    }
}
