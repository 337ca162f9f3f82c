/*
 * A TabHost that lays out its own tab row and a zero-size content frame, turns each added string
 * into a centred TextView tab, and paints a 2 dp bar under the current tab after the children are
 * drawn. A tap goes through the click handler to setTab and then to the listener. Pager callbacks
 * move the bar through updateIndicatorPosition and select through setTab without calling the
 * listener. mCurrentTab decides the weight and colour of each tab's text, while mIndicatorPosition
 * and mIndicatorOffset decide only where the bar is drawn.
 */
package com.sec.android.mimage.photoretouching.lpe.attach;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

/**
 * Row of text tabs with a sliding indicator under the selected one. The owner adds tabs by string
 * id, follows taps through OnTabChangeListener and moves the indicator as its pager scrolls (it is
 * the pager's page change listener). The tabs, the current one and the content frame are kept here,
 * not in TabHost's own tab list.
 */
public class MaterialTabHost extends TabHost implements ViewPager.OnPageChangeListener {
    public enum Type {
        FullScreenWidth, Centered, LeftOffset
    }

    public interface OnTabChangeListener {
        void onTabSelected(int index);
    }

    private final TabWidget mTabWidget;
    private final FrameLayout mContent;
    /**
     * -1 until the first tab is added, which sets it to 0.
     */
    private int mCurrentTab = -1;
    private final Paint mIndicatorPaint = new Paint();
    private Type mType = Type.FullScreenWidth;
    private OnTabChangeListener mListener;
    /**
     * This and mTextSize are read only in addTab, so their setters affect only tabs added
     * afterwards.
     */
    private boolean mAllCaps;
    private boolean mBoldOnSelect = true;
    private float mTextSize = 14f;
    private boolean mIsDecorationTab;
    /**
     * Tab index the bar starts from, and the 0 to 1 fraction of the way to the next tab.
     */
    private int mIndicatorPosition;
    private float mIndicatorOffset;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mTabWidget = new TabWidget(context);
        mTabWidget.setId(android.R.id.tabs);
        mTabWidget.setStripEnabled(false);
        mContent = new FrameLayout(context);
        mContent.setId(android.R.id.tabcontent);
        // The tab row fills the host; the content frame is given zero size.
        column.addView(mTabWidget, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        column.addView(mContent, new LinearLayout.LayoutParams(0, 0));
        addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // setup finds the tab row and content frame by their android.R.id ids, so it must follow
        // adding them.
        setup();
        mIndicatorPaint.setColor(context.getColor(R.color.deco_tab_selected_tint));
        setWillNotDraw(false);
    }

    public void setType(Type type) {
        mType = type;
        // Gravity changes at once, but the equal-weight widths of FullScreenWidth are set only in
        // addTab, so the type should be set before tabs are added.
        mTabWidget.setGravity(type == Type.Centered ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    public void setTabsTextAllCaps(boolean allCaps) {
        mAllCaps = allCaps;
    }

    public void setTabsTextBoldOnSelect(boolean bold) {
        mBoldOnSelect = bold;
    }

    public void setTabsTextSize(float sp) {
        mTextSize = sp;
    }

    /**
     * Decoration tabs keep their normal colour when selected; only the indicator moves.
     */
    public void isDecorationTab(boolean isDecorationTab) {
        mIsDecorationTab = isDecorationTab;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    public void addTab(int titleResId) {
        addTab(titleResId, false);
    }

    /**
     * A sub tab is drawn lower than a main tab.
     */
    public void addTab(int titleResId, boolean isSubTab) {
        // Taken before adding, so it is this tab's index, and the click handler keeps it.
        final int index = mTabWidget.getTabCount();
        TextView tab = new TextView(getContext());
        tab.setId(R.id.tv_tab);
        tab.setText(titleResId);
        tab.setAllCaps(mAllCaps);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        tab.setTextColor(getContext().getColor(R.color.deco_tab_normal_tint));
        // Padding is 4 dp for a sub tab and 8 dp otherwise, converted to pixels; 8 dp at density 2
        // gives 16 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isSubTab ? 4 : 8, getResources().getDisplayMetrics());
        tab.setPadding(pad, pad, pad, pad);
        mTabWidget.addView(tab);
        View tabView = mTabWidget.getChildTabViewAt(index);
        tabView.setOnClickListener(v -> {
            setTab(index);
            if (mListener != null) {
                mListener.onTabSelected(index);
            }
        });
        // Width 0 with weight 1 splits the row evenly among the tabs.
        if (mType == Type.FullScreenWidth) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            tabView.setLayoutParams(lp);
        }
        // The first tab added becomes current; the bar already points at index 0.
        if (mCurrentTab < 0) {
            mCurrentTab = 0;
        }
        updateTabTexts();
    }

    @Override
    public TabWidget getTabWidget() {
        return mTabWidget;
    }

    @Override
    public FrameLayout getTabContentView() {
        return mContent;
    }

    @Override
    public int getCurrentTab() {
        return mCurrentTab;
    }

    @Override
    public void setCurrentTab(int index) {
        // Out-of-range indexes are ignored. super is not called, so TabHost's own current tab does
        // not change.
        if (index < 0 || index >= mTabWidget.getTabCount()) {
            return;
        }
        mCurrentTab = index;
        updateTabTexts();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position 1 with offset 0.25 puts the bar a quarter of the way from tab 1 to tab 2.
        updateIndicatorPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Selects the tab and puts the indicator under it, without telling the listener.
     */
    public void setTab(int index) {
        if (index < 0 || index >= mTabWidget.getTabCount()) {
            return;
        }
        setCurrentTab(index);
        // Offset 0 snaps the bar onto the tab and ends any partial slide.
        updateIndicatorPosition(index, 0f);
        updateTabTexts();
    }

    /**
     * Puts the indicator between tab position and the next one, offset 0 to 1 of the way.
     */
    public void updateIndicatorPosition(int position, float offset) {
        mIndicatorPosition = position;
        mIndicatorOffset = offset;
        // Only redraws; the current tab and the text styles stay as they are.
        invalidate();
    }

    private void updateTabTexts() {
        for (int i = 0; i < mTabWidget.getTabCount(); i++) {
            View v = mTabWidget.getChildTabViewAt(i);
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                // Weight and colour follow getCurrentTab, not the indicator position, so a partial
                // swipe restyles nothing.
                boolean selected = i == getCurrentTab();
                t.setTypeface(null, selected && mBoldOnSelect ? Typeface.BOLD : Typeface.NORMAL);
                t.setTextColor(getContext().getColor(selected && !mIsDecorationTab ? R.color.deco_tab_selected_tint : R.color.deco_tab_normal_tint));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the bar is painted over the tabs.
        super.dispatchDraw(canvas);
        View tab = mTabWidget.getChildTabViewAt(mIndicatorPosition);
        // getChildTabViewAt gives null for an index with no tab, for example before any tab is
        // added.
        if (tab == null) {
            return;
        }
        View next = mTabWidget.getChildTabViewAt(mIndicatorPosition + 1);
        float left = tab.getLeft();
        float right = tab.getRight();
        // On the last tab there is no next one, and the offset is ignored.
        if (next != null) {
            // Edges move linearly toward the next tab: a tab at 0..100 with the next at 100..250
            // and offset 0.5 gives a bar from 50 to 175.
            left += (next.getLeft() - left) * mIndicatorOffset;
            right += (next.getRight() - right) * mIndicatorOffset;
        }
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The bar sits along the bottom edge of the whole host, not of the tab row.
        canvas.drawRect(left, getHeight() - height, right, getHeight(), mIndicatorPaint);
    }
}
