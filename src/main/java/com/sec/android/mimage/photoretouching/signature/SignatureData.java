/*
 * Keeps the bitmaps and transform values for an editor that layers up to three front bitmaps over
 * one rear bitmap, each held as an original plus a preview. Front slots are kept packed, so live
 * entries sit in indices 0 to mNumSignature - 1, and mCurrentSignatureIndex marks the selected one
 * or -1 for none. The rear preview must exist (setRearBitmapOrg, then setPreview) before
 * setPreviewFrontBitmap can build a front preview. Bitmaps held here are owned by this object and
 * are recycled when a slot is replaced, deleted or cleared; new front bitmaps may also be written
 * to disk on a background thread.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;

public class SignatureData {
    
    public static final int ALL = 0;
    public static final int MASK_BITMAP = 1;
    public static final int FRAME_BITMAP = 2;
    public static final int FRONT_BITMAP_ORG = 3;
    public static final int REAR_BITMAP_ORG = 4;
    public static final int FRONT_BITMAP_PREVIEW = 5;
    public static final int REAR_BITMAP_PREVIEW = 6;
    
    public static final int SIGNATURE_MAX_WIDTH = 2500;
    public static final int SIGNATURE_MAX_HEIGHT = 1500;
    
    /**
     * Capacity of both front arrays; an append writes at index mNumSignature, so callers must keep
     * the count below this before adding.
     */
    public static final int MAX_SIGNATURE_NUM = 3;
    
    /**
     * -1 means no front bitmap is selected; an append selects its slot and the delete methods
     * reset it.
     */
    private int mCurrentSignatureIndex = -1;
    private int mNumSignature = 0;
    
    private Bitmap mRearBitmapOrg = null;
    private Bitmap mRearBitmapPreview = null;
    private Bitmap mFrontBitmapOrg[] = null;
    private Bitmap mFrontBitmapPreview[] = null;
    
    private float mAngle = 0;
    private PointF mCenterPt = null;
    /**
     * Ratio of rear preview width to rear original width, computed by setPreview.
     */
    private float mRearScale = 0;
    
    private String mFilePath = null;
    private Context mContext = null;
    
    public boolean doingEdit = false;
    
    public SignatureData(Context context) {
        mContext = context;
        
        mCenterPt = new PointF();
        
        mFrontBitmapOrg = new Bitmap[MAX_SIGNATURE_NUM];
        mFrontBitmapPreview = new Bitmap[MAX_SIGNATURE_NUM];
        
        mCurrentSignatureIndex = -1;
        mNumSignature = 0;
    }
    
    public int getNumSignature() {
        return mNumSignature;
    }
    
    public void setNumSignature(int num) {
        mNumSignature = num;
    }
    
    public int getCurrentSignatureIndex() {
        return mCurrentSignatureIndex;
    }
    
    public void setCurrentSignatureIndex(int index) {
        mCurrentSignatureIndex = index;
    }
    
    // Moves the signature at index to the last slot, compacting the others to the front.
    public void reOrdering(int index) {
        // Requires 0 <= index < mNumSignature with at least one entry. Only the Org slot is nulled
        // because the compaction loop keys on Org; the stale preview at index is overwritten
        // either by a later entry shifting down or by the saved temp. Example with A,B,C and index
        // 0: B moves to 0, C to 1, and A lands in slot 2, giving B,C,A.
        Bitmap tempBitmapOrg = mFrontBitmapOrg[index];
        Bitmap tempBitmapPreview = mFrontBitmapPreview[index];
        mFrontBitmapOrg[index] = null;
        
        // Fills each empty slot below the last with the nearest non-empty slot above it, moving
        // Org and Preview together so the pairs stay aligned.
        for (int i = 0; i < mNumSignature - 1; i++) {
            if (mFrontBitmapOrg[i] == null) {
                for (int j = i; j < mNumSignature; j++) {
                    if (mFrontBitmapOrg[j] != null) {
                        mFrontBitmapOrg[i] = mFrontBitmapOrg[j];
                        mFrontBitmapPreview[i] = mFrontBitmapPreview[j];
                        mFrontBitmapOrg[j] = null;
                        mFrontBitmapPreview[j] = null;
                        break;
                    }
                }
            }
        }
        
        mFrontBitmapOrg[mNumSignature - 1] = tempBitmapOrg;
        mFrontBitmapPreview[mNumSignature - 1] = tempBitmapPreview;
    }
    
    public void deleteSignature(int index) {
        
        // recycleBitmap returns null, so each call frees the pixels and empties the slot in one
        // step; the empty Org slot is what the loop below looks for.
        mFrontBitmapOrg[index] = recycleBitmap(mFrontBitmapOrg[index]);
        mFrontBitmapPreview[index] = recycleBitmap(mFrontBitmapPreview[index]);
        
        // Same compaction as in reOrdering, run before the count drops so it scans every old
        // entry. Example with A,B,C and index 1: slot 1 is refilled from C, giving A,C with slot 2
        // empty, then the count becomes 2.
        for (int i = 0; i < mNumSignature - 1; i++) {
            if (mFrontBitmapOrg[i] == null) {
                for (int j = i; j < mNumSignature; j++) {
                    if (mFrontBitmapOrg[j] != null) {
                        mFrontBitmapOrg[i] = mFrontBitmapOrg[j];
                        mFrontBitmapPreview[i] = mFrontBitmapPreview[j];
                        mFrontBitmapOrg[j] = null;
                        mFrontBitmapPreview[j] = null;
                        break;
                    }
                }
            }
        }
        
        mNumSignature--;
        
        // Indices have shifted, so any selection is dropped.
        mCurrentSignatureIndex = -1;
    }
    
    public void deleteAllSignature() {
        
        // Only the first mNumSignature slots are visited, relying on the packing that appends and
        // deletes maintain.
        for (int i = 0; i < mNumSignature; i++) {
            mFrontBitmapOrg[i] = recycleBitmap(mFrontBitmapOrg[i]);
            mFrontBitmapPreview[i] = recycleBitmap(mFrontBitmapPreview[i]);
        }
        
        mNumSignature = 0;
        mCurrentSignatureIndex = -1;
    }
    
    /**
     * ALL and the FRONT cases walk every slot up to MAX_SIGNATURE_NUM regardless of the count, and
     * unlisted values do nothing; mNumSignature is not changed here.
     */
    public void recycleBitmap(int which) {
        switch (which) {
            case ALL:
                mRearBitmapOrg = recycleBitmap(mRearBitmapOrg);
                mRearBitmapPreview = recycleBitmap(mRearBitmapPreview);
                for (int i = 0; i < MAX_SIGNATURE_NUM; i++) {
                    mFrontBitmapOrg[i] = recycleBitmap(mFrontBitmapOrg[i]);
                    mFrontBitmapPreview[i] = recycleBitmap(mFrontBitmapPreview[i]);
                }
                break;
            case REAR_BITMAP_ORG:
                mRearBitmapOrg = recycleBitmap(mRearBitmapOrg);
                break;
            case REAR_BITMAP_PREVIEW:
                mRearBitmapPreview = recycleBitmap(mRearBitmapPreview);
                break;
            case FRONT_BITMAP_ORG:
                for (int i = 0; i < MAX_SIGNATURE_NUM; i++) {
                    mFrontBitmapOrg[i] = recycleBitmap(mFrontBitmapOrg[i]);
                }
                break;
            case FRONT_BITMAP_PREVIEW:
                for (int i = 0; i < MAX_SIGNATURE_NUM; i++) {
                    mFrontBitmapPreview[i] = recycleBitmap(mFrontBitmapPreview[i]);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * index is read only for the FRONT cases; unlisted which values, empty slots and recycled
     * bitmaps all yield null, so callers need only a null check.
     */
    public Bitmap getBitmap(int which, int index) {
        Bitmap returnBitmap = null;
        
        switch (which) {
            case REAR_BITMAP_ORG:
                returnBitmap = mRearBitmapOrg;
                break;
            case REAR_BITMAP_PREVIEW:
                returnBitmap = mRearBitmapPreview;
                break;
            case FRONT_BITMAP_ORG:
                returnBitmap = mFrontBitmapOrg[index];
                break;
            case FRONT_BITMAP_PREVIEW:
                returnBitmap = mFrontBitmapPreview[index];
                break;
            default:
                break;
        }

        if (returnBitmap == null || returnBitmap.isRecycled()) {
            return null;
        }
        
        return returnBitmap;
    }
    
    public int setFrontBitmapOrg(Bitmap bitmap, boolean bUsedSignature, boolean isEdit) {
        
        // A null bitmap returns -1 and leaves count and selection unchanged.
        if (bitmap == null) {
            return -1;
        }
        
        int index = -1; 
        
        // Editing overwrites the selected slot, so mCurrentSignatureIndex must be a valid index;
        // otherwise the bitmap goes into the first free slot, which becomes the selection.
        if (isEdit) {
            index = mCurrentSignatureIndex;
        } else {
            index = mNumSignature;
            mCurrentSignatureIndex = index;
            mNumSignature++;
        }
        
        // The slot's old bitmap is recycled before a mutable ARGB_8888 copy takes its place; the
        // argument itself is recycled before return, so the caller must not use it afterward.
        mFrontBitmapOrg[index] = recycleBitmap(mFrontBitmapOrg[index]);
        mFrontBitmapOrg[index] = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // A separate copy for the save thread, so replacing or recycling the slot does not affect it.
        final Bitmap saveBitmap = bUsedSignature ? null : mFrontBitmapOrg[index].copy(Bitmap.Config.ARGB_8888, false);
        
        String newfilename = Image.getSaveFileName();
        
        QuramUtil.LogD("kyc, newfilename : " + newfilename);
        // The .png name is used both for the path registered below and for the file the save
        // thread writes.
        if(newfilename.endsWith(".jpg")){
           Image.setPng(true);
           newfilename = newfilename.replaceFirst(".jpg", ".png");
           QuramUtil.LogD("kyc, newfilename : " + newfilename);
        }
        // Registering and saving happen only when bUsedSignature is false; this cast requires the
        // constructor's context to be a SignatureActivity.
        if (!bUsedSignature) {
            ((SignatureActivity) mContext).setDefaultSignature(Constants.MY_SIGNATURE_DIR + "/" + newfilename, null);
        }
        
        // Copied into a final local so the anonymous Runnable can capture it.
        final String tmp = newfilename;
        QuramUtil.LogD("kyc, tmp : " + tmp);
        if (!bUsedSignature) {
            Thread saveThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Runs off the calling thread: a failed mkdirs is only logged and the save is
                    // still attempted, then the copy is recycled since this thread is its only
                    // user.
                    File nf = new File(Constants.MY_SIGNATURE_DIR);
                    if (!nf.exists()) {
                        if (!nf.mkdirs()) {
                            QuramUtil.LogE("make directory!!, fail");
                        }
                    }
                    Image.save(mContext, saveBitmap, tmp, Constants.MY_SIGNATURE_DIR, null);
                    recycleBitmap(saveBitmap);
                }
            });
            saveThread.start();
        }
        
        recycleBitmap(bitmap);
        
        // The slot written, which callers can pass to setPreviewFrontBitmap.
        return index;
    }
    
    public Bitmap getRearBitmapOrg() {
        return mRearBitmapOrg;
    }
    
    public void setRearBitmapOrg(Bitmap bitmap) {
    	// The previous rear original is recycled first, and ownership of bitmap passes to this
    	// object.
    	mRearBitmapOrg = recycleBitmap(mRearBitmapOrg);
        mRearBitmapOrg = bitmap;
    }
    
    public void setPreviewFrontBitmap(int index) {
        // Requires mRearBitmapPreview from setPreview and an Org bitmap in the slot, or the size
        // reads below throw; the field is reassigned at the end.
        recycleBitmap(mFrontBitmapPreview[index]);
        
        float orgWidth = mRearBitmapPreview.getWidth();
        float orgHeight = mRearBitmapPreview.getHeight();
        
        float currWidth = mFrontBitmapOrg[index].getWidth();
        float currHeight = mFrontBitmapOrg[index].getHeight();

        int maxWidth = mFrontBitmapOrg[index].getWidth();
        int maxHeight = mFrontBitmapOrg[index].getHeight();

        if (currWidth < maxWidth || currHeight < maxHeight) {
            float scale;
            if ((currWidth / maxWidth) < (currHeight / maxHeight)) {
                scale = (currWidth / maxWidth);
            } else {
                scale = (currHeight / maxHeight);
            }
            maxWidth = (int) (scale * maxWidth);
            maxHeight = (int) (scale * maxHeight);
        }
        
        // When the front original exactly matches the rear preview's size, a mutable copy is
        // taken; otherwise createScaledBitmap gets maxWidth by maxHeight, which start as the front
        // original's own size.
        if (orgWidth == currWidth && orgHeight == currHeight) {
            mFrontBitmapPreview[index] = mFrontBitmapOrg[index].copy(Bitmap.Config.ARGB_8888, true);
        } else {
            mFrontBitmapPreview[index] = Bitmap.createScaledBitmap(mFrontBitmapOrg[index], maxWidth, maxHeight, true);
        }
    }
    
    public void setPreview(float imgWidth, float imgHeight) {
        // Recycled before the null check, so with no rear original the field can still point to a
        // recycled bitmap, which getBitmap reports as null.
        recycleBitmap(mRearBitmapPreview);
        
        if (mRearBitmapOrg == null) {
            return;
        }

        float orgWidth = mRearBitmapOrg.getWidth();
        float orgHeight = mRearBitmapOrg.getHeight();
        
        float width = imgWidth;
        float height = imgHeight;
        
        int maxWidth;
        int maxHeight;

        // Fits the original inside imgWidth by imgHeight keeping its aspect ratio; the axis with
        // the larger shrink ratio sets the size. Example: 4000x3000 into 1000x1000 gives height
        // ratio 3 and width ratio 4, so width wins: 1000x750. A 2000x4000 original gives 4 and 2,
        // so height wins: 500x1000.
        if (Math.abs(orgHeight / height) > Math.abs(orgWidth / width)) {
            maxWidth = (int) (height * orgWidth / orgHeight);
            maxHeight = (int) height;
        } else {
            maxWidth = (int) width;
            maxHeight = (int) (width * orgHeight / orgWidth);
        }
        
        // An exact size match takes a full-size mutable copy instead of resampling.
        if (orgWidth == width && orgHeight == height) {
            mRearBitmapPreview = mRearBitmapOrg.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            mRearBitmapPreview = Bitmap.createScaledBitmap(mRearBitmapOrg, maxWidth, maxHeight, true);
        }
        
        // Float division: the 4000-wide example gives 1000 / 4000 = 0.25, and the exact-match case
        // gives 1.
        mRearScale = maxWidth / orgWidth;
    }
    
    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }
    
    public float getRearScale() {
        return mRearScale;
    }

    public void setRearScale(float scale) {
        mRearScale = scale;
    }
    
    /**
     * Skips null and already recycled bitmaps and always returns null, so field =
     * recycleBitmap(field) frees the pixels and drops the reference together.
     */
    public Bitmap recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        
        return null;
    }
    
    /**
     * Returns the internal instance, so changes made by the caller alter the stored center.
     */
    public PointF getCenterPt() {
        return mCenterPt;
    }

    public void setCenterPt(PointF center) {
        // Copies the coordinates rather than keeping the caller's PointF; center must not be null.
        mCenterPt.set(center.x, center.y);
    }
    
    public void setFilePath(String path) {
        mFilePath = path;
    }
    
    public String getFilePath() {
        return mFilePath;
    }
    
    public void clear() {
        // Front slots are freed before the rear pair; angle, center, scale and file path keep
        // their values.
        deleteAllSignature();
        
        mRearBitmapOrg = recycleBitmap(mRearBitmapOrg);
        mRearBitmapPreview = recycleBitmap(mRearBitmapPreview);
    }
}
