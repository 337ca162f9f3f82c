/*
 * Adapts a ViewPager to two collaborators: page count comes from the ViewPagerInterface, while
 * page views and effect bitmaps come from the ViewPagerManager. The pager calls instantiateItem to
 * get a page view from the manager's updateBitmap and add it to the pager, and destroyItem to
 * remove it. Page state is never saved or restored.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.mimage.photoretouching.Interface.ViewPagerManager;

public class ViewPagerAdapter extends PagerAdapter {
    
    /**
     * Supplies the page count and per-page effect and background data; only getCount is called by
     * this adapter.
     */
    public interface ViewPagerInterface {
        int getCount();
        Bitmap applyEffect(int number);
        int getBGColor();
        void setBackgroundColor(int position);
    }
    
    public ViewPagerInterface mViewPagerInterface = null;
    public ViewPagerManager mViewPagerManager = null;
    
    public ViewPagerAdapter(ViewPagerManager vpm, ViewPagerInterface vpi) {
        super();
        mViewPagerInterface = vpi;
        mViewPagerManager = vpm;
    }

    @Override
    public int getCount() {
        return mViewPagerInterface.getCount();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == ((View) arg1) ? true : false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
    
    public Bitmap getBitmap(int position) {
        // Delegates to the manager, not to the ViewPagerInterface.
        return mViewPagerManager.getEffect(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null first argument asks the manager to build the view for this position.
        View layout = (View) mViewPagerManager.updateBitmap(null, position);
        ((ViewPager) container).addView(layout, (((ViewPager) container).getChildCount() <= position) ? ((ViewPager) container).getChildCount() : position);
        return layout;
    }



    @Override
    public void startUpdate(View container) {
        // Lets the manager prepare before the pager adds or removes pages.
        mViewPagerManager.startUpdate();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no page state survives a pager save/restore cycle.
        return null;
    }

    @Override
    public void finishUpdate(View arg0) {
    }
    


    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public void notifyDataSetChanged() {        
        super.notifyDataSetChanged();
    }
}
