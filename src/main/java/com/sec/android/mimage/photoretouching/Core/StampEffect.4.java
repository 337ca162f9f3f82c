package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Builds the stamp view hierarchy at one of three sizes (thumbnail, preview or original). It keeps
 * the layer views as fields so each rebuild can empty and replace them.
 */
public class StampEffect {
    private Context mContext = null;
    private ImageData mImageData = null;
    private int mId = 0;
    
    private RelativeLayout mStampParentLayer = null;
    private FrameLayout mOriginalStampLayer = null;
    private FrameLayout mStampLayer = null;
    private FrameLayout mResizedStampLayer = null;
    private FrameLayout mOriginalStampLayer2 = null;
    private FrameLayout mStampLayer2 = null;
    private FrameLayout mResizedStampLayer2 = null;
    private FrameLayout mOriginalStampLayer3 = null;
    private FrameLayout mStampLayer3 = null;
    private FrameLayout mResizedStampLayer3 = null;
    private LinearLayout mMiddleLayer = null;
    
    private int mBaseW = 0;
    private int mBaseH = 0;
    
    private float mResizeRatio = 1.0f;
    
    public boolean mDone = false;
    
    private Bitmap mTempBitmap = null;
    
    // type: 0 = thumbnail, 1 = preview, otherwise original
    public void setStampLayer(int type, int id) {        
        // Every call builds a fresh parent and fresh layers, so no view from an earlier stamp
        // stays attached.
        if(mStampParentLayer != null) {
            mStampParentLayer.removeAllViews();
            mStampParentLayer = null;
        }
        
        mStampParentLayer = new RelativeLayout(mContext);
        
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // With no image data, the parent keeps MATCH_PARENT. mBaseW, mBaseH and mResizeRatio also
        // keep their previous values, which start at 0, 0 and 1.0, so the layers may be built 0x0.
        if(mImageData != null) {
            if(type == 1) {
                param.width = mImageData.getPreviewWidth();
                param.height = mImageData.getPreviewHeight();
            } else if(type == 0) {
                param.width = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_thumbnail_size);
                param.height = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_thumbnail_size);
            } else {
                param.width = mImageData.getOriginalWidth();
                param.height = mImageData.getOriginalHeight();
            }
            
            mStampParentLayer.setLayoutParams(param);
        }
        
        if (type == 1) {
            if(mImageData != null) {
                float scale = 0;
                // The scale is the default background size over the preview's shorter side, so
                // dividing by it again gives a base in preview pixels. For example, with a default
                // size of 600 and an 1100x800 preview, the scale is 600/800 = 0.75 and the listed
                // ids get a base of 600/0.75 = 800, the full shorter side. A square image takes
                // the else branch with the same result. A zero side makes the scale infinite and
                // the base 0.
                if (mImageData.getPreviewWidth() > mImageData.getPreviewHeight()) {                    
                    scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)mImageData.getPreviewHeight();
                } else {
                    scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)mImageData.getPreviewWidth();
                }                
                
                switch(id) {
                    case 827326612:
                    case 827326617:
                    case 827326622:
                    case 827326623:
                    case 827326630:
                    case 827326634:
                    case 827326635:
                    case 827326636:
                        mBaseW = (int) ((float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / scale);
                        mBaseH = mBaseW;
                        break;
                        
                    default:
                        // Ids not listed use the smaller margin size, so the base is except_margin
                        // * shorterSide / default. With a margin size of 500 in the example above,
                        // that is 500/0.75 = 666.
                        mBaseW = (int)((float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_except_margin_size) / scale);
                        mBaseH = mBaseW;
                        break; 
                }
                
                // This is the base size relative to the default background. In the example it is
                // 800/600 ≈ 1.33 for listed ids and 666/600 ≈ 1.11 otherwise.
                mResizeRatio = (float)mBaseW / (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size);
            }
            
            if(mMiddleLayer != null) {
                mMiddleLayer.removeAllViews();
                mMiddleLayer = null;
            }
            
            mMiddleLayer = new LinearLayout(mContext);
            
            FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMiddleLayer.setLayoutParams(middleParams);
            
            if(mStampLayer != null) {
                mStampLayer.removeAllViews();
                mStampLayer = null;
            }
            
            mStampLayer = new FrameLayout(mContext);
            // The stamp layers are square, mBaseW by mBaseH. They take RelativeLayout params
            // because their parent is a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
            mStampLayer.setLayoutParams(params);
            
            
            // The id decides how many stacked layers the stamp needs: two ids get a second layer,
            // one id gets a second and a third, and all others use one.
            switch(id) {
                case 827326603:
                case 827326608:
                    if(mStampLayer2 != null) {
                        mStampLayer2.removeAllViews();
                        mStampLayer2 = null;
                    }
                    
                    mStampLayer2 = new FrameLayout(mContext);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
                    mStampLayer2.setLayoutParams(params1);
                    break;
                    
                case 827326605:
                    if(mStampLayer2 != null) {
                        mStampLayer2.removeAllViews();
                        mStampLayer2 = null;
                    }
                    
                    mStampLayer2 = new FrameLayout(mContext);
                    RelativeLayout.LayoutParams params1_1 = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
                    mStampLayer2.setLayoutParams(params1_1);
                    
                    if(mStampLayer3 != null) {
                        mStampLayer3.removeAllViews();
                        mStampLayer3 = null;
                    }
                    
                    mStampLayer3 = new FrameLayout(mContext);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
                    mStampLayer3.setLayoutParams(params2);
                    break;
            }
        } else if(type == 0) {
            if(mImageData != null) {
                int thumbnailWidth = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_thumbnail_size);
                // Thumbnails ignore the image size. The base is the thumbnail size itself for
                // listed ids, or thumbnail * except_margin / default otherwise. This branch
                // matches a different id set from the preview and original branches.
                float scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)thumbnailWidth;
                
                switch(id) {
                    case 10:
                    case 15:
                    case 20:
                    case 21:
                    case 28:
                    case 32:
                    case 33:
                    case 34:
                        mBaseW = (int) ((float) mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / scale);
                        mBaseH = mBaseW;
                        break;
                        
                    default:
                        mBaseW = (int) ((float) mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_except_margin_size) / scale);
                        mBaseH = mBaseW;
                        break; 
                }
                
                mResizeRatio = (float) mBaseW / (float) mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size);
            }
            
            // A layer handed in through setResizedStampLayer is emptied and dropped here whenever
            // a thumbnail layout is rebuilt.
            if(mResizedStampLayer != null) {
                mResizedStampLayer.removeAllViews();
                mResizedStampLayer = null;
            }
            
            mResizedStampLayer = new FrameLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
            mResizedStampLayer.setLayoutParams(params);
            
            switch(id) {
                case 1:
                case 6:
                    if(mResizedStampLayer2 != null) {
                        mResizedStampLayer2.removeAllViews();
                        mResizedStampLayer2 = null;
                    }
                    
                    mResizedStampLayer2 = new FrameLayout(mContext);
                    // All thumbnail layers hold this one params object, so changing its size
                    // resizes them together. The preview branch gives each layer its own params.
                    mResizedStampLayer2.setLayoutParams(params);
                    break;
                    
                case 3:
                    if(mResizedStampLayer2 != null) {
                        mResizedStampLayer2.removeAllViews();
                        mResizedStampLayer2 = null;
                    }
                    
                    mResizedStampLayer2 = new FrameLayout(mContext);
                    mResizedStampLayer2.setLayoutParams(params);
                    
                    if(mResizedStampLayer3 != null) {
                        mResizedStampLayer3.removeAllViews();
                        mResizedStampLayer3 = null;
                    }
                    
                    mResizedStampLayer3 = new FrameLayout(mContext);
                    mResizedStampLayer3.setLayoutParams(params);
                    break;
            }
        } else {
            if(mImageData != null) {
                float scale = 0;
                if (mImageData.getOriginalWidth() > mImageData.getOriginalHeight()) {                    
                    scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)mImageData.getOriginalHeight();
                } else {
                    scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)mImageData.getOriginalWidth();
                }                
                
                switch(id) {
                    case 827326612:
                    case 827326617:
                    case 827326622:
                    case 827326623:
                    case 827326630:
                    case 827326634:
                    case 827326635:
                    case 827326636:
                        mBaseW = (int)((float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / scale);
                        mBaseH = mBaseW ;
                        break;
                        
                    default:
                        mBaseW = (int)((float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_except_margin_size) / scale);
                        mBaseH = mBaseW;
                        break; 
                }
                
                mResizeRatio = (float) mBaseW / (float) mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size);
            }
            
            if(mMiddleLayer != null) {
                mMiddleLayer.removeAllViews();
                mMiddleLayer = null;
            }
            
            mMiddleLayer = new LinearLayout(mContext);
            
            FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMiddleLayer.setLayoutParams(middleParams);
            // 0x19 is an alpha of 25/255, about 10%, so this is a faint black backdrop.
            mMiddleLayer.setBackgroundColor(0x19000000);
            mMiddleLayer.setVisibility(View.GONE);
            mMiddleLayer.setVisibility(View.VISIBLE);
            
            if(mOriginalStampLayer != null) {
                mOriginalStampLayer.removeAllViews();
                mOriginalStampLayer = null;
            }
            
            mOriginalStampLayer = new FrameLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
            mOriginalStampLayer.setLayoutParams(params);
            
            switch(id) {
                case 827326603:
                case 827326608:
                    if(mOriginalStampLayer2 != null) {
                        mOriginalStampLayer2.removeAllViews();
                        mOriginalStampLayer2 = null;
                    }
                    
                    mOriginalStampLayer2 = new FrameLayout(mContext);
                    mOriginalStampLayer2.setLayoutParams(params);
                    break;
                    
                case 827326605:
                    if(mOriginalStampLayer2 != null) {
                        mOriginalStampLayer2.removeAllViews();
                        mOriginalStampLayer2 = null;
                    }
                    
                    mOriginalStampLayer2 = new FrameLayout(mContext);
                    mOriginalStampLayer2.setLayoutParams(params);
                    
                    if(mOriginalStampLayer3 != null) {
                        mOriginalStampLayer3.removeAllViews();
                        mOriginalStampLayer3 = null;
                    }
                    
                    mOriginalStampLayer3 = new FrameLayout(mContext);
                    mOriginalStampLayer3.setLayoutParams(params);
                    break;
            }
        }
        
        // The order of adding sets the drawing order, so layers 2 and 3 are drawn over the first.
        // Each switch here must match the one that created the layers, or addView receives null.
        if (type == 1) {
            mStampParentLayer.addView(mStampLayer);
            
            QuramUtil.LogD("ZQ setStampLayer: styleNum=" + id);
            
            switch(id) {
                case 827326603:
                case 827326608:
                    mStampParentLayer.addView(mStampLayer2);
                    break;
                    
                case 827326605:
                    mStampParentLayer.addView(mStampLayer2);
                    mStampParentLayer.addView(mStampLayer3);
                    break;
            }
        } else if (type == 0) {
            mStampParentLayer.addView(mResizedStampLayer);
            
            switch(id) {
                case 1:
                case 6:
                    mStampParentLayer.addView(mResizedStampLayer2);
                    break;       
                
                case 3:
                    mStampParentLayer.addView(mResizedStampLayer2);
                    mStampParentLayer.addView(mResizedStampLayer3);
                    break;
            }
        } else {
            mStampParentLayer.addView(mOriginalStampLayer);
            
            switch(id) {
                case 827326603:
                case 827326608:
                    mStampParentLayer.addView(mOriginalStampLayer2);
                    break;
                    
                case 827326605:
                    mStampParentLayer.addView(mOriginalStampLayer2);
                    mStampParentLayer.addView(mOriginalStampLayer3);
                    break;
            }
        }
    }
    
    public void setResizedStampLayer(FrameLayout layout) {
        mResizedStampLayer = layout;
    }
    
    /**
     * This clears contents and hides views but keeps the fields. The next setStampLayer call
     * empties and replaces those views.
     */
    public void resetStampLayer() {
        if(mStampLayer != null) {
            mStampLayer.setBackground(null);
            mStampLayer.removeAllViews();
        }
        
        if(mStampParentLayer != null) {
            mStampParentLayer.removeAllViews();
            mStampParentLayer.setBackground(null);
            mStampParentLayer.setVisibility(View.GONE);
        }

        if(mMiddleLayer != null) {
            mMiddleLayer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Making the views visible swaps in a new middle layer only when one already exists. Hiding
     * them also clears the stamp layer's content and background.
     */
    public void setStampViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mMiddleLayer != null) {
                mMiddleLayer = null;
            
                mMiddleLayer = new LinearLayout(mContext);
                
                FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mMiddleLayer.setLayoutParams(middleParams);
                mMiddleLayer.setBackgroundColor(0x19000000);
                mMiddleLayer.setVisibility(View.VISIBLE);
            }
            
            if(mStampLayer != null) {
                mStampLayer.setVisibility(View.VISIBLE);
            }
        } else {
            if(mStampLayer != null) {
                mStampLayer.setBackground(null);
                mStampLayer.removeAllViews();
                mStampLayer.setVisibility(View.GONE);
            }

            if(mMiddleLayer != null) {
                mMiddleLayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the original-size layout for the stored mId, so mId must already hold the wanted
     * stamp. mImageData must be set because it is dereferenced without a check.
     */
    public int[] applyOriginal() {
        QuramUtil.LogD("ZQ applyOriginal: mId=" + mId);

        setStampLayer(2, mId);
        
        makeStamp(2, mId, false);

        return mImageData.getOriginalInputData();
    }

    /**
     * Synchronized so that overlapping preview requests do not rebuild the shared layer fields at
     * the same time.
     */
    public synchronized Bitmap applyPreview(int id, boolean applyDone) {
        resetStampLayer();
        
        // The id is passed through changeId first, and every later step uses the result.
        id = changeId(id);
        
        setStampLayer(1, id);
        
        setStampViewVisibility(View.VISIBLE);
        
        // mDone is set before makeStamp runs.
        mDone = applyDone;
        
        makeStamp(1, id, true);
        
        // Returns whatever mTempBitmap holds once makeStamp has returned.
        return mTempBitmap;
    }
}
