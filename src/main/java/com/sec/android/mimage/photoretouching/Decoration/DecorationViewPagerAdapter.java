/*
 * Supplies the pages of a ViewPager from a list of DecorationTabInfo, where each page is an
 * inflated layout whose GridView is filled by a GridAdapter. instantiateItem sets the grid's
 * padding from the window size, the orientation, the tablet flag and the menu manager's current
 * state. setImageContext then builds the adapter and sets the column count and item spacing. Each
 * page's grid and adapter are recorded in two maps keyed by package title, which destroyItem and
 * destroy use to release images. destroy() sets both maps to null, so it must come after the last
 * page is created.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.GraphicUtils;
import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.ResourceDispatcher;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DecorationViewPagerAdapter extends PagerAdapter {
    private static final String TAG = DecorationViewPagerAdapter.class.getName();

    /**
     * Page list shared with the caller. getCount and every position lookup read it directly, and a
     * null list means zero pages.
     */
    private ArrayList<DecorationTabInfo> tabsInfo;
    /**
     * Grid of each live page, keyed by package title; a repeated title overwrites the earlier
     * entry. destroy() sets this map to null.
     */
    private Map<String, View> mPageViewsMap = new HashMap<String, View>();
    /**
     * Every GridAdapter created by setImageContext, keyed by package title. destroyItem does not
     * remove entries here, so destroy() can still release the images of pages already torn down.
     */
    private Map<String, BaseAdapter> mAdapterMap = new HashMap<String, BaseAdapter>();
    private Activity mContext;
    private DecorationMenuLayoutManager menuLayoutManager;

    private ArrayList<String> eventsCMH;
    private ImageLoader imageLoader;
    /**
     * Column count last chosen by setImageContext; only states 524290 and 524298 update it.
     */
    private int mNumColumn;
    private ResourceDispatcher mResourceDispatcher;

    public DecorationViewPagerAdapter(Activity act, DecorationMenuLayoutManager manager,
            ArrayList<DecorationTabInfo> mTabTypes, ResourceDispatcher mResourceDispatcher, ArrayList<String> events) {
        this.mContext = act;
        menuLayoutManager = manager;
        tabsInfo = mTabTypes;
        this.eventsCMH = events;
        // A single ImageLoader is shared by all GridAdapters this pager creates.
        imageLoader = new ImageLoader(act);
        this.mResourceDispatcher = mResourceDispatcher;
    }

    @Override
    public int getCount() {
        return tabsInfo == null ? 0 : tabsInfo.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;
        // With no tab list, null is returned and nothing is added to the container.
        if (tabsInfo == null) {
            Log.e(TAG, "Tab info is NULL>>>>>>>>");
            view = null;
        } else {
            DecorationTabInfo info = tabsInfo.get(position);
            int state = menuLayoutManager.getCurrentState();

            view = inflater.inflate(R.layout.gridview, null);
            // The tag holds the page position as an Integer.
            view.setTag(Integer.valueOf(position));

            GridView mGridView = (GridView) view.findViewById(R.id.decoration_gridview);

            int windowHeight = Utils.getWindowHeight(mContext);
            int windowWidth = Utils.getWindowWidth(mContext);
            // 524290: sticker tabs, 524298: downloaded packages
            switch (state) {
                // Padding is a fraction of the window size. For example, a 1920-pixel-wide
                // landscape phone gets (int)(1920*0.077) = 147 px on each side, while a tablet
                // gets (int)(1920*0.015) = 28 px. Top padding scales the same way from the tab
                // height, which is 31% of the window height plus the tab dimension.
                case 524290:
                    boolean isTabletDevice = Utils.isTabletDevice();
                    int orientation = mContext.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        int horizontalSpacing = (int) (windowWidth * 0.077);
                        int horizontalSpacingTab = (int) (windowWidth * 0.015);
                        int currentTabHeight = (int) (windowHeight * 0.31)
                                + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
                        if (isTabletDevice)
                            horizontalSpacing = horizontalSpacingTab;
                        int verticalSpacing = (int) (currentTabHeight * 0.061);
                        int verticalSpacingTab = (int) (currentTabHeight * 0.022);
                        if (isTabletDevice)
                            verticalSpacing = verticalSpacingTab;
                        mGridView.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
                    } else {
                        int horizontalSpacing = (int) (windowWidth * 0.05);
                        int horizontalSpacingTab = (int) (windowWidth * 0.021);
                        int currentTabHeight = (int) (windowHeight * 0.31)
                                + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
                        if (isTabletDevice)
                            horizontalSpacing = horizontalSpacingTab;
                        int verticalSpacing = (int) (currentTabHeight * 0.05);
                        int verticalSpacingTab = (int) (currentTabHeight * 0.016);
                        if (isTabletDevice)
                            verticalSpacing = verticalSpacingTab;
                        mGridView.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
                    }
                    setImageContext(position, tabsInfo, mGridView);
                    break;
                // packagesTabHeight is 0, so top padding is 2.4% (landscape) or 3% (portrait) of
                // 55% or 44% of the window height. For example, a 1080-pixel portrait height gives
                // (int)(475*0.03) = 14 px.
                case 524298:
                    orientation = mContext.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        int menuHeight = (int) (windowHeight * 0.55);
                        int packagesTabHeight = 0;
                        int viewPagerHeight = menuHeight - packagesTabHeight;
                        int paddingSide = (int) (windowWidth * 0.024);
                        int paddingTopBottom = (int) (viewPagerHeight
                                * 0.024);

                        mGridView.setPadding(paddingSide, paddingTopBottom, paddingSide, 0);
                    } else {
                        int menuHeight = (int) (windowHeight * 0.44);
                        int packagesTabHeight = 0;
                        int viewPagerHeight = menuHeight - packagesTabHeight;
                        int paddingSide = (int) (windowWidth * 0.03);
                        int paddingTopBottom = (int) (viewPagerHeight
                                * 0.03);

                        mGridView.setPadding(paddingSide, paddingTopBottom, paddingSide, 0);
                    }
                    setImageContext(position, tabsInfo, mGridView);
                    break;
            }

            // Any other state leaves the grid with no padding and no adapter, but the page is
            // still registered and added.
            mPageViewsMap.put(info.getPackageTitle(), mGridView);
            collection.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int pos, Object object) {
        // The object is the page view that instantiateItem returned, so its grid can be found by
        // id. Its item images are released before the view leaves the pager.
        GridView gview = (GridView) (((View) object).findViewById(R.id.decoration_gridview));
        destroy(gview);
        (((ViewPager) collection)).removeView((View) object);
        // The map is null after destroy(), so this check lets late teardown calls pass. The key is
        // the title at pos, which matches the one used when the page was created.
        if (mPageViewsMap != null && tabsInfo != null) {
            mPageViewsMap.remove(tabsInfo.get(pos).getPackageTitle());
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity test works because instantiateItem returns the page view itself as the key
        // object.
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across saves.
        return null;
    }

    /**
     * Creates the page's GridAdapter and records it, then sets column count and item spacing by
     * state, orientation and device type. State 524290 uses 8 columns on tablets and 7 (landscape)
     * or 5 (portrait) on phones; 524298 always uses 5.
     */
    public void setImageContext(int position, ArrayList<DecorationTabInfo> pagesInfo, GridView mGridView) {
        GridAdapter gridAdapter = new GridAdapter(mContext, mGridView, position, pagesInfo, menuLayoutManager,
                imageLoader, mResourceDispatcher, eventsCMH);
        mGridView.setAdapter(gridAdapter);
        mAdapterMap.put(pagesInfo.get(position).getPackageTitle(), gridAdapter);

        int horizontalSpacing = 0;
        int verticalSpacing = 0;
        int windowHeight = Utils.getWindowHeight(mContext);
        int windowWidth = Utils.getWindowWidth(mContext);
        if (menuLayoutManager.getCurrentState() == 524290) {
            boolean isTabletDevice = Utils.isTabletDevice();
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isTabletDevice)
                    mNumColumn = 8;
                else
                    mNumColumn = 7;

                mGridView.setNumColumns(mNumColumn);

                int currentTabHeight = (int) (windowHeight * 0.31)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
                int currentTabWidth = windowWidth;
                horizontalSpacing = (int) (windowWidth * 0.033);
                int horizontalSpacingTab = (int) (currentTabWidth * 0.004);
                verticalSpacing = (int) (currentTabHeight * 0.033);
                int verticalSpacingTab = (int) (currentTabHeight * 0.002);
                if (isTabletDevice) {
                    horizontalSpacing = horizontalSpacingTab;
                    verticalSpacing = verticalSpacingTab;
                }
            } else {
                if (isTabletDevice)
                    mNumColumn = 8;
                else
                    mNumColumn = 5;

                mGridView.setNumColumns(mNumColumn);
                int currentTabHeight = (int) (windowHeight * 0.31)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
                int currentTabWidth = windowWidth;
                // For example, a 1080-pixel-wide portrait phone gets (int)(1080*0.017) = 18 px
                // between columns, and a tablet of that width gets (int)(1080*0.003) = 3 px.
                horizontalSpacing = (int) (currentTabWidth * 0.017);
                int horizontalSpacingTab = (int) (currentTabWidth * 0.003);
                verticalSpacing = (int) (currentTabHeight * 0.017);
                int verticalSpacingTab = (int) (currentTabHeight * 0.003);
                if (isTabletDevice) {
                    horizontalSpacing = horizontalSpacingTab;
                    verticalSpacing = verticalSpacingTab;
                }
            }

        } else if (menuLayoutManager.getCurrentState() == 524298) {
            mNumColumn = 5;
            mGridView.setNumColumns(mNumColumn);
            int currentTabHeight = (int) (windowHeight * 0.5);
            int currentTabWidth = windowWidth;
            horizontalSpacing = (int) (currentTabWidth * 0.008);
            verticalSpacing = (int) (currentTabHeight * 0.008);
        }
        // States other than the two leave both spacings at 0 and the column count untouched.
        mGridView.setHorizontalSpacing(horizontalSpacing);
        mGridView.setVerticalSpacing(verticalSpacing);
        // Turning off padding clipping lets items scroll through the padding set in
        // instantiateItem instead of being cut off at it.
        mGridView.setClipToPadding(false);
        mGridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        gridAdapter.notifyDataSetChanged();
        mGridView.invalidateViews();
    }

    /**
     * Releases one page's images and detaches its adapter. destroyItem calls it with the grid
     * found in the page view.
     */
    private void destroy(GridView gridview) {
        if (gridview != null) {
            GridAdapter adapter = (GridAdapter) gridview.getAdapter();
            recycleAdapaterBitmap(adapter);
            gridview.setAdapter(null);
        }
    }

    /**
     * Assumes each adapter item is a ViewGroup. It drops the sticker bitmap reference and removes
     * the ImageView from the item, but unlike destroy() it does not pass the drawable to
     * GraphicUtils.recycleDrawable.
     */
    public void recycleAdapaterBitmap(GridAdapter adapter) {
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup view = (ViewGroup) adapter.getItem(i);
            if (view != null) {
                ImageView iv = (ImageView) view.findViewById(R.id.sticker_image);
                if (iv != null) {
                    iv.setImageBitmap(null);
                    view.removeView(iv);
                }

            }
        }
    }

    public void destroy() {
        // The first pass recycles each sticker drawable found in any recorded adapter, including
        // adapters of pages already destroyed.
        for (Map.Entry<String, BaseAdapter> stringBaseAdapterEntry : mAdapterMap.entrySet()) {
            BaseAdapter adapter = stringBaseAdapterEntry.getValue();
            if (adapter != null && adapter instanceof GridAdapter) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    ViewGroup view = (ViewGroup) adapter.getItem(i);
                    if (view != null) {
                        // An item whose page was destroyed may no longer contain a sticker_image view.
                        ImageView iv = (ImageView) view.findViewById(R.id.sticker_image);
                        if (iv != null) {
                            GraphicUtils.recycleDrawable(iv.getDrawable());
                            iv.setImageBitmap(null);
                        }
                    }
                }
            }

        }

        // The second pass detaches adapters from grids still registered as live pages.
        for (Map.Entry<String, View> stringViewEntry : mPageViewsMap.entrySet()) {
            View view = stringViewEntry.getValue();
            if (view != null && view instanceof GridView) {
                ((GridView) view).setAdapter(null);
            }
        }

        mPageViewsMap.clear();
        // Once the maps are null, instantiateItem and setImageContext would fail on put, so this
        // must be the adapter's last use.
        mPageViewsMap = null;
        mAdapterMap.clear();
        mAdapterMap = null;
    }
}
