/*
 * Supplies the pages of a sticker ViewPager from an array of page codes. Each code becomes either
 * a sticker grid (codes 0, 1, 10–15, 20–27, 30–32 and 40) or, for codes 2, 3 and 4, a nested tab
 * strip over a sub-ViewPager fed by a second instance of this adapter. Grids get columns, spacing
 * and padding by code and orientation. Their touch and scroll listeners lock the fragment's
 * RclExpansionHelper while the grid is expanded and scrolled away from its top, and unlock it
 * otherwise. Each nested page registers a SubStickerTabManager in a list that destroy, destroyItem
 * and onConfigurationChanged walk, while mGridView and mGridAdapter track only the most recently
 * built grid.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.rcl.RclExpansionHelper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.attach.AttachViewPager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LabelStickerPagersAdapter extends PagerAdapter {
    private final static String TAG = LabelStickerPagersAdapter.class.getSimpleName();

    /**
     * Starts at 3, but the constructor overwrites it with the page-code array length, so getCount
     * reports one page per code.
     */
    public int numbe_of_pages = 3;

    private Context     mContext;
    private Activity    mAct;
    private GridView    mGridView;
    /**
     * Column count chosen by the last setGridViewProperties call: 6 or 4 for codes 0, 1 and 40,
     * and 3 for the sub-sticker codes.
     */
    private int         mNumColumn = 0;
    /**
     * Replaced each time a grid page is built, so destroy and updateOnExpansionFinish reach only
     * the newest grid's adapter.
     */
    private LabelStickerGridAdapter mGridAdapter;
    private DecorationAttachFragment.OnDecorationAttachInterfaceListener onDecorationListener;
    private StickerFragment mFragment;
    /**
     * Page codes indexed by pager position; the code, not the position, decides which kind of page
     * is built.
     */
    private int[] requiredPages;
    private int mCurrentMainCategory;
    /**
     * Written by the tab and page listeners as sub-page position plus 10, 20 or 30 for nested
     * types 2, 3 and 4. For example, position 1 under type 3 gives 21.
     */
    private int mCurrentSubStickerCategory;
    SubStickerTabManager mStickerSubTabManager;
    /** The sub tab manager list. **/
    private List<SubStickerTabManager> mTabManagerList = new ArrayList<SubStickerTabManager>();
    /**
     * pages must be non-null, because its length becomes the page count straight away.
     */
    public LabelStickerPagersAdapter(StickerFragment parent, DecorationAttachFragment.OnDecorationAttachInterfaceListener odl, int[] pages, int currentTab) {
        mFragment = parent;
        mContext = parent.getContext();
        mAct = parent.getActivity();
        onDecorationListener = odl;
        requiredPages = pages;
        numbe_of_pages = requiredPages.length;
        mCurrentMainCategory = currentTab;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getRequiredView(container, position);
    }

    /**
     * Looks up the code for the position. An unknown code returns null and adds nothing to the
     * container. A position past the array end throws.
     */
    private Object getRequiredView(ViewGroup container, int position) {
        Object resultObj = null;
        int requiredPage;
        requiredPage = requiredPages[position];
        switch (requiredPage) {
            case 0:
            case 1:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 32:
            case 40:
                // Passes the position rather than the code: getGridView reads the code again and
                // also needs the position for the view's tag.
                resultObj = this.getGridView(container, position);
                break;
            case 2:
            case 3:
            case 4:
                // Passes the code itself, because getSubStickerTabs picks the nested page set and
                // the tab labels from it.
                resultObj = this.getSubStickerTabs(container, requiredPage);
                break;
            default :
                break;
        }
        return resultObj;
    }

    private View getGridView(ViewGroup container, int position) {
        // Inflated without a parent, so the layout params come from the container when the view is
        // added below.
        View view = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.decoration_gridview_c9, null);
        // SubOnPageListener.onPageSelected compares this Integer tag with the pager's current item
        // to find the grid that is on screen.
        view.setTag(Integer.valueOf(position));
        mGridView = (GridView)view.findViewById(R.id.decoration_gridview);
        setGridViewProperties(requiredPages[position], mGridView);
        container.addView(view);
        return view;
    }

    /**
     * Chooses spacing and padding from the code and the current orientation, creates a
     * LabelStickerGridAdapter for that code, installs the lock-handling listeners and applies the
     * layout values at the end.
     */
    private void setGridViewProperties(int requiredPage, GridView gridView) {
        int hSpacing = 0;
        int vSpacing = 0;
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin);
        int side_margin = margin;
        switch (requiredPage) {
            case 0:
            case 1:
            case 40:
                // Both branches read the same sticker spacing and margin dimensions and differ
                // only in columns: 6 in landscape, 4 otherwise.
                int mOrientation = mContext.getResources().getConfiguration().orientation;
                Configuration mConfig = mContext.getResources().getConfiguration();
                if(mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mNumColumn = 6;
                    gridView.setNumColumns(mNumColumn);
                    hSpacing = (int) mContext.getResources().getDimensionPixelSize(R.dimen.grid_sticker_item_horizontal_spacing);
                    vSpacing = (int) mContext.getResources().getDimensionPixelSize(R.dimen.grid_sticker_item_vertical_spacing);
                    side_margin = (int) mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_sticker_side_margin);
                    margin = mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin_sticker);
                }
                else {
                    mNumColumn = 4;
                    gridView.setNumColumns(mNumColumn);
                    hSpacing = (int) mContext.getResources().getDimensionPixelSize(R.dimen.grid_sticker_item_horizontal_spacing);
                    vSpacing = (int) mContext.getResources().getDimensionPixelSize(R.dimen.grid_sticker_item_vertical_spacing);
                    side_margin = (int) mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_sticker_side_margin);
                    margin = mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin_sticker);
                }
                mGridAdapter = new LabelStickerGridAdapter( mFragment, gridView, requiredPage, onDecorationListener );
                gridView.setAdapter( mGridAdapter );
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 32:
                // In this branch the grid's own column count is left as inflated; only the field
                // records 3.
                mNumColumn = 3;
                if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Spacing scales with screen density. At density 3.0, landscape gives 9 px
                    // horizontal and 12 px vertical, and portrait gives 6 and 9. For an
                    // orientation that is neither, spacings stay 0 and the padding keeps
                    // grid_item_margin.
                    hSpacing = (int) (3f * getDensity());
                    vSpacing = (int) (4f * getDensity());
                    side_margin = (int) mContext.getResources().getDimension(R.dimen.decor_sticker_side_margin_land);
                    margin = 0;
                }
                else if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    hSpacing = (int) (2f * getDensity());
                    vSpacing = (int) (3f * getDensity());
                    side_margin = 0;
                    margin = 0;
                }

                mGridAdapter = new LabelStickerGridAdapter( mFragment, gridView, requiredPage, onDecorationListener );
                gridView.setAdapter( mGridAdapter );
                break;
            default :
                break;
        }
        // On down, move and up events, an expanded panel is locked when the grid is scrolled and
        // unlocked at offset 0, so the panel can collapse only from the grid's top. The cast
        // requires the inflated grid to be a DecorationGridView.
        gridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isReset = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        if (mFragment.isExpanded()) {
                            int comp = ((DecorationGridView) v).computeVerticalScrollOffset();
                            if (comp != 0) {
                                mFragment.getRclExpansionHelper().lock();

                            } else {
                                mFragment.getRclExpansionHelper().unlock();
                            }
                        } else {
                            mFragment.getRclExpansionHelper().unlock();
                            // Returning true consumes the event while the panel is collapsed, so
                            // the grid does not scroll on its own in that state.
                            isReset = true;
                        }
                        break;
                    }
                return isReset;
                }
            }
        );
        // One listener object is shared by every grid this adapter builds.
        gridView.setOnScrollListener( scrollListener );
        gridView.setHorizontalSpacing(hSpacing);
        gridView.setVerticalSpacing(vSpacing);
        // Left and right get side_margin, the top gets margin and the bottom gets none. Turning
        // clipping off lets items scroll through the padding.
        gridView.setPadding(side_margin, margin, side_margin, 0);
        gridView.setClipToPadding(false);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        mGridAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
    }

    /**
     * Detaches the last grid's adapter, releases that adapter, then tears down every nested tab
     * manager still listed.
     */
    public void destroy() {
        if(mGridView != null){
            mGridView.setAdapter(null);
            mGridView.removeAllViewsInLayout();
        }

        if(mGridAdapter != null)
            mGridAdapter.destroy();
        if (mTabManagerList != null) {
            for (SubStickerTabManager tabManager : mTabManagerList) {
                tabManager.destroyAttachViewTabManager();
            }
        }
    }

    @Override
    public int getCount() {
        return numbe_of_pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG,"++++++++++ destroyItem("+position+")");
        ((ViewPager) container).removeView((View) object);
        // Walks backward so that removing an entry does not shift indices still to be visited.
        // Matching is by identity against each manager's root view, so removing a grid page leaves
        // the list unchanged.
        for (int i = mTabManagerList.size() - 1; i >= 0; i--) {
            if (mTabManagerList.get(i).mRootView == object) {
                mTabManagerList.remove(i);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return (v == (View)obj);
    }

    /**
     * Applies the same lock rule as the touch listener, but asks the helper for the expanded state
     * and skips everything when the fragment or helper is null.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            RclExpansionHelper mExpansionHelper = null;
            if(mFragment != null) {
                mExpansionHelper = mFragment.getRclExpansionHelper();
            }
            if (mExpansionHelper != null) {
                if (mExpansionHelper.isExpanded()) {
                    int comp = ((DecorationGridView)view).computeVerticalScrollOffset();
                    if (comp != 0) {
                        Log.d(TAG, "expanded="+mExpansionHelper.isExpanded()+" comp=" + comp + " isExpansionLocked=" + mExpansionHelper.isLocked() + "--" + ((DecorationGridView)view).hashCode());
                        mExpansionHelper.lock();

                    } else {
                        Log.d(TAG, "expanded="+mExpansionHelper.isExpanded()+" comp=" + comp + " isExpansionLocked=" + mExpansionHelper.isLocked() + "--" + ((DecorationGridView)view).hashCode());
                        mExpansionHelper.unlock();
                    }
                } else {
                    mExpansionHelper.unlock();
                }
            }
        }
    };

    public void setMainTab(int tabno) {
        mCurrentMainCategory = tabno;
    }
    /**
     * Get view according to sub tab.
     *
     * @param container The container.
     * @param type The sub sticker page type.
     *
     * @return The View.
     */
    private View getSubStickerTabs(final ViewGroup container, int type) {
        // Init sub tab layout.
        LayoutInflater subLayoutInflate = LayoutInflater.from(mFragment.getActivity());
        // Inflates the nested container holding the sub tab strip, a divider and a FrameLayout
        // that wraps the sub-ViewPager.
        View subPagesLayoutRoot = subLayoutInflate.inflate(R.layout.decoration_attach_view_sub_container, null, false);
        View dividerView = ((RelativeLayout) subPagesLayoutRoot.findViewById(R.id.deco_attach_view_sub_tab_container)).findViewById(R.id.sub_divider);
        // C5 models recolor the divider, using the Resources.getColor overload that takes a theme.
        if(Utils.isC5Model()){
            dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color_c5, null));
        }
        // Init sub viewpager.
        FrameLayout subViewPagerContainer = (FrameLayout) subPagesLayoutRoot.findViewById(R.id.deco_attach_view_sub_container);
        LabelStickerPagersAdapter stickerSubPagerAdapter = null;
        int[] requiredTabStringIds = null;
        // The sub-category base is 10, 20 or 30 by type. Taking it modulo 10 later makes the first
        // sub-tab, position 0, the initial selection.
        int initSubStickerCategory = 10;
        switch (type) {

            case 2:
                // The nested adapter shares this adapter's fragment and listener but takes its own
                // code array and starting category.
                stickerSubPagerAdapter = new LabelStickerPagersAdapter(mFragment, onDecorationListener, StickerConstants.reqWaterMarkSubStickerPages, 10);
                initSubStickerCategory = 10;
                requiredTabStringIds = StickerConstants.reqWaterMarkSubStickerTabs;
                break;
            case 3:
                stickerSubPagerAdapter = new LabelStickerPagersAdapter(mFragment, onDecorationListener, StickerConstants.reqElementSubStickerPages, 20);
                initSubStickerCategory = 20;
                requiredTabStringIds = StickerConstants.reqElementSubStickerTabs;
                break;
            case 4:
                stickerSubPagerAdapter = new LabelStickerPagersAdapter(mFragment, onDecorationListener, StickerConstants.reqMineSubStickerPages, 30);
                initSubStickerCategory = 30;
                requiredTabStringIds = StickerConstants.reqMineSubStickerTabs;
                break;
            default:
                // An unknown type leaves the adapter null and creates a one-entry label array.
                requiredTabStringIds = new int[1];
                break;
        }
        // The existing params are set back onto the view, which makes it request a fresh layout.
        android.widget.FrameLayout.LayoutParams lParams = (android.widget.FrameLayout.LayoutParams) subViewPagerContainer.getLayoutParams();
        subViewPagerContainer.setLayoutParams(lParams);

        AttachViewPager stickerSubViewPager = (AttachViewPager) subViewPagerContainer.findViewById(R.id.deco_attach_view_sub_viewpager);
        // Keeps up to three pages on each side alive, so nearby sub-grids survive swipes without
        // being destroyed and rebuilt.
        stickerSubViewPager.setOffscreenPageLimit(3);
        stickerSubViewPager.setAdapter(stickerSubPagerAdapter);
        // For example, 20 % 10 gives item 0.
        stickerSubViewPager.setCurrentItem(initSubStickerCategory % 10);
        // Added alongside the tab manager's listener, so both are notified of page changes.
        stickerSubViewPager.addOnPageChangeListener(new SubOnPageListener(stickerSubViewPager, type));



        // This local shadows the field of the same name. The manager binds the tab strip to the
        // sub-pager, and listing it lets destroyItem, destroy and onConfigurationChanged reach it.
        SubStickerTabManager mStickerSubTabManager = new SubStickerTabManager(subPagesLayoutRoot, stickerSubViewPager, requiredTabStringIds, initSubStickerCategory, type);
        mTabManagerList.add(mStickerSubTabManager);

        // Add view.
        container.addView(subPagesLayoutRoot);
        return subPagesLayoutRoot;
    }

    /**
     * Only the most recently built grid's adapter is told that expansion finished.
     */
    public void updateOnExpansionFinish(boolean expanded, RclExpansionHelper expansionHelper) {
        if(mGridAdapter != null)
            mGridAdapter.updateGridOnExpansionFinish(expanded, expansionHelper);
    }

    /**
     * Reaches only nested pages through their tab managers; top-level grid pages are not updated
     * here.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mTabManagerList != null) {
            for (SubStickerTabManager tabManager : mTabManagerList) {
                tabManager.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Repeats the spacing and padding rules of the sub-sticker branch of setGridViewProperties for
     * an explicit configuration.
     */
    private void setGridViewMargins(Configuration mConfig, GridView gridView) {
        int orientation = mConfig.orientation;
        int hSpacing = 0;
        int vSpacing = 0;
        int side_margin = 0;
        int margin = 0;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hSpacing = (int) (3f * getDensity());
            vSpacing = (int) (4f * getDensity());
            side_margin = (int) mContext.getResources().getDimension(R.dimen.decor_sticker_side_margin_land);
            margin = 0;
        }
        else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            hSpacing = (int) (2f * getDensity());
            vSpacing = (int) (3f * getDensity());
            side_margin = 0;
            margin = 0;
        }
        gridView.setHorizontalSpacing(hSpacing);
        gridView.setVerticalSpacing(vSpacing);
        gridView.setPadding(side_margin, margin, side_margin, 0);
    }

    /**
     * Reads the default display's metrics through the fragment's activity, so the fragment must be
     * attached when this is called.
     */
    public float getDensity()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        mFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * Owns one nested page: it builds the tab strip from label ids, sizes the tabs and keeps tabs
     * and pager in step in both directions.
     */
    private class SubStickerTabManager {
        /** The view pager. **/
        private ViewPager mViewPager = null;
        /** The tab container. **/
        private DecorationTabHost mTabContainer;
        /** The root view of the sub page. **/
        private View mRootView;

        /**
         * Instantiates a new sub tab manager.
         */
        public SubStickerTabManager(final View parent, final ViewPager viewPager, int[] requiredTabStringIds, final int selectedPosition, final int type) {
            mRootView = parent;
            mTabContainer = (DecorationTabHost) parent.findViewById(R.id.deco_attach_sheet_sub_tab_container);

            // Full-width tabs with all-caps 13-size labels that are not bolded on selection.
            mTabContainer.setType(DecorationTabHost.Type.FullScreenWidth);
            mTabContainer.setTabsTextAllCaps(true);
            mTabContainer.setTabsTextBoldOnSelect(false);
            mTabContainer.setTabsTextSize(13f);
            mTabContainer.isDecorationTab(true);

            // Init.
            for (int i = 0; i < requiredTabStringIds.length; i++) {
                mTabContainer.addTab(requiredTabStringIds[i], true);
            }

            // Type 2 puts the sub_tab margin on both sides of every tab. Other types split the
            // window width minus two margins by four and keep margins only at the outer ends. With
            // a 1080 px window and a 24 px margin, each tab is (1080 − 48) / 4 = 258 px wide.
            for (int i = 0; i < requiredTabStringIds.length; i++) {
                View tab = (ViewGroup) mTabContainer.getTabWidget().getChildAt(i);
                int subTabHeight = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_sub_tab_margin);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                if (type == 2) {
                    p.setMargins(subTabHeight, 0, subTabHeight, 0);
                } else {
                    int windowWidth = Utils.getWindowWidth(mContext);
                    int totalSubTabWidth = windowWidth - subTabHeight * 2;
                    p.width = totalSubTabWidth / 4;
                    int leftMargin = i == 0 ? subTabHeight : 0;
                    int rightMargin = i == (requiredTabStringIds.length - 1) ? subTabHeight : 0;
                    p.setMargins(leftMargin, 0, rightMargin, 0);
                }
                tab.requestLayout();
            }
            // Selects the tab for the starting category, for example 30 % 10 = 0.
            mTabContainer.setTab(selectedPosition % 10);

            mViewPager = viewPager;
            // A tab tap moves the pager and records the sub-category, using the same
            // position-plus-base rule as SubOnPageListener.
            mTabContainer.setOnTabChangeListener(new DecorationTabHost.OnTabChangeListener() {
                @Override
                public void onTabSelected(int position) {
                    mViewPager.setCurrentItem(position);
                    if(type == 2){
                        mCurrentSubStickerCategory = position + 10;
                    }else if(type == 3){
                        mCurrentSubStickerCategory = position + 20;
                    }else if(type == 4){
                        mCurrentSubStickerCategory = position + 30;
                    }else {
                        mCurrentSubStickerCategory = position;
                    }
                }
            });

            // The tab host also serves as the pager's page listener, so swiping moves the selected
            // tab.
            mViewPager.setOnPageChangeListener(mTabContainer);
    }

        /**
         * Clears views and listeners and nulls both references, so a second call does nothing.
         */
        public void destroyAttachViewTabManager() {
            if (mViewPager != null) {
                mViewPager.removeAllViewsInLayout();
                mViewPager.removeAllViews();
                mViewPager.clearOnPageChangeListeners();
                mViewPager = null;
            }
            if (mTabContainer != null) {
                mTabContainer.setOnTabChangeListener(null);
                mTabContainer.removeAllViewsInLayout();
                mTabContainer.removeAllViews();
                mTabContainer = null;
            }
        }

        /**
         * Reapplies spacing to every sub-page child and sets each grid's adapter again so its item
         * views are rebuilt for the new configuration.
         */
        public void onConfigurationChanged(Configuration newConfig) {
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                for (int i = 0; i < mViewPager.getChildCount(); i++) {
                    GridView gv = (GridView) mViewPager.getChildAt(i);
                    setGridViewMargins(newConfig, gv);
                    gv.setAdapter(gv.getAdapter());
                }
            }

            // Picks the per-tab margin layout by checking whether the tab count equals the
            // watermark label count, rather than by the type the constructor used.
            for (int i = 0; i < mTabContainer.getTabWidget().getChildCount(); i++) {
                View tab = (ViewGroup) mTabContainer.getTabWidget().getChildAt(i);
                int subTabHeight = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_sub_tab_margin);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();

                if (mTabContainer.getTabWidget().getChildCount() == StickerConstants.reqWaterMarkSubStickerTabs.length) {
                    p.setMargins(subTabHeight, 0, subTabHeight, 0);
                } else {
                    int windowWidth = Utils.getWindowWidth(mContext);
                    int totalSubTabWidth = windowWidth - subTabHeight * 2;
                    p.width = totalSubTabWidth / 4;
                    int leftMargin = i == 0 ? subTabHeight : 0;
                    int rightMargin = i == mTabContainer.getTabWidget().getChildCount() - 1 ? subTabHeight : 0;
                    p.setMargins(leftMargin, 0, rightMargin, 0);
                }
                tab.requestLayout();
            }
        }
    }

    /**
     * Records the sub-category for the newly selected page and resets the expansion lock from that
     * page's own scroll offset.
     */
    private class SubOnPageListener implements ViewPager.OnPageChangeListener {
        private int stickerCategory;
        AttachViewPager stickerSubViewPager;
        public SubOnPageListener(AttachViewPager stickerSubViewPager, int stickerCategory) {
            this.stickerCategory = stickerCategory;
            this.stickerSubViewPager = stickerSubViewPager;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.d(TAG, "onPageScrolled");
        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected");
            // Same mapping as the tab listener: base 10, 20 or 30 for types 2, 3 and 4 plus the
            // position.
            if(stickerCategory == 2){
                mCurrentSubStickerCategory = position + 10;
            }else if(stickerCategory == 3){
                mCurrentSubStickerCategory = position + 20;
            }else if(stickerCategory == 4){
                mCurrentSubStickerCategory = position + 30;
            }else {
                mCurrentSubStickerCategory = position;
            }

            // Finds the live child whose tag, set in getGridView, matches the current item, so
            // only the page now on screen decides the lock.
            for (int i = 0; i < stickerSubViewPager.getChildCount(); i++) {
                View v = stickerSubViewPager.getChildAt(i);
                if (stickerSubViewPager.getCurrentItem() == ((Integer)v.getTag()).intValue()) {
                    DecorationGridView gview = (DecorationGridView)v.findViewById(R.id.decoration_gridview);
                    // Without this step, the lock would still reflect the scroll offset of the
                    // page that was left.
                    if (mFragment.getRclExpansionHelper().isExpanded()) {
                        int comp = gview.computeVerticalScrollOffset();
                        if (comp != 0) {
                            mFragment.getRclExpansionHelper().lock();
                        } else {
                            mFragment.getRclExpansionHelper().unlock();
                        }
                    } else {
                        mFragment.getRclExpansionHelper().unlock();
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged");
        }
    }
}
