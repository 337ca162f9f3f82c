/*
 * Builds the bitmaps placed on an image as stickers or covers. getCoverBitmap and getCoverData run
 * a mosaic or out-focus pass from Engine over a pixel array. getStickerBitmap decodes a sticker
 * from an app resource id, another package's drawables or a content provider, and for editable
 * stickers draws text onto a mutable copy through setEditableTextInfos. getOrignalResToDecode maps
 * a thumbnail name to its full-size resource, and isPreloadChinaEditable decides when that
 * editable path is taken. The last bitmap built is kept in mOrgObjectBmp, which getCoverBitmap
 * always replaces and getStickerBitmap replaces only when it decodes something.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.util.EditTextInfo;
import com.sec.android.mimage.photoretouching.lpe.util.EditableStickerUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class StickerBuilder {

    private final static String TAG = "StickerBuilder";
    /**
     * Shared by getCoverBitmap and getStickerBitmap, which both return it, so a later call
     * replaces what this field held after an earlier one.
     */
    private Bitmap mOrgObjectBmp;
    private Context mContext;
    private ArrayList<EditTextInfo> info;

    public StickerBuilder() {
    }

    /**
     * getStickerBitmap, setEditableTextInfos and isPreloadChinaEditable read mContext, so they
     * need this constructor; getCoverBitmap, getCoverData and getOrignalResToDecode never touch
     * it.
     */
    public StickerBuilder(Context context) {
        mContext = context;
    }

    public void setEditTextInfo(ArrayList<EditTextInfo> info) {
        this.info = info;
    }

    /**
     * Returns a new width x height ARGB_8888 bitmap holding the processed pixels, with value
     * passed straight to the Engine call. For a type other than 1 or 2 no pixels are set, so the
     * bitmap stays fully transparent. srcOrgObjectData must hold at least width*height pixels in
     * row order, since setPixels reads that many with stride width.
     */
    public Bitmap getCoverBitmap(int type, int value, int[] srcOrgObjectData, int width, int height) {
        mOrgObjectBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (type == 2) {// 2: out-focus
            // Engine gets the source and a separate output array of the same length, which starts
            // as a copy of the source pixels.
            int[] property = Arrays.copyOf(srcOrgObjectData, srcOrgObjectData.length);
            int[] faceROI = {0, 0, 0, 0};
            Engine.runOutfocusInPortraitPreviewWithROI(srcOrgObjectData, width, height, property, width, height,
                    value, faceROI, 1);
            mOrgObjectBmp.setPixels(property, 0, width, 0, 0, width, height);
        } else if (type == 1) {// 1: mosaic
            int[] property = Arrays.copyOf(srcOrgObjectData, srcOrgObjectData.length);
            Engine.applyPixelize(srcOrgObjectData, property, width, height, value);
            mOrgObjectBmp.setPixels(property, 0, width, 0, 0, width, height);
        }
        return mOrgObjectBmp;
    }

    /**
     * Same processing as getCoverBitmap, but returns the pixel array and touches no bitmap or
     * field. For any type other than 1 or 2 the result is an unchanged copy of the source, never
     * the source array itself.
     */
    public int[] getCoverData(int type, int value, int[] srcOrgObjectData, int width, int height) {
        int[] property = Arrays.copyOf(srcOrgObjectData, srcOrgObjectData.length);
        if (type == 2) {// 2: out-focus
            int[] faceROI = {0, 0, 0, 0};
            Engine.runOutfocusInPortraitPreviewWithROI(srcOrgObjectData, width, height, property, width, height,
                    value, faceROI, 1);

        } else if (type == 1) {// 1: mosaic
            Engine.applyPixelize(srcOrgObjectData, property, width, height, value);
        }
        return property;
    }

    /**
     * Decodes a sticker into mOrgObjectBmp and returns that field. item is either an Integer
     * resource id of this app or a StickerItem; anything else is only logged. When nothing is
     * decoded (an unknown item type, a non-download StickerItem whose package name does not
     * contain this app's, or a missing package), the field is not replaced, so the call returns
     * whatever it held before, null on a new builder. width and height do not affect the result.
     */
    public Bitmap getStickerBitmap(Object item, int width, int height, DecorationItem decorationItem) {
        Bitmap resBitmap = null;
        if (item instanceof Integer) {
            // For date stickers, ids 1, 2 and 3 are keys for Utils.getCustomBitmap rather than
            // resource ids; every other id is decoded from this app's resources.
            if (decorationItem != null && decorationItem.isDateSticker()
                    && ((Integer)item == 1 || (Integer)item == 2 || (Integer)item == 3)) {
                resBitmap = Utils.getCustomBitmap((Integer)item);
            } else {
                resBitmap = BitmapFactory.decodeResource(mContext.getResources(), (Integer)item);
            }
            if (decorationItem != null) {
                // setEditableTextInfos recycles the decoded bitmap and returns a mutable copy, or
                // null when the item's text info list is null.
                resBitmap = setEditableTextInfos(resBitmap, decorationItem.getEditTextInfo());
            }
            
        } else if (item instanceof StickerItem) {
            try {
                if (((StickerItem) item).isGif()) {

                    BitmapFactory.Options options;

                    String packageName = ((StickerItem) item).getPackageName();
                    // Any package name containing this app's package name, such as this app's
                    // package plus a suffix, is read from this app's own resources.
                    if (packageName.contains(mContext.getPackageName())) {
                        packageName = mContext.getPackageName();
                    }
                    String itemRes = ((StickerItem) item).getItemRes();

                    Resources mDownloadPackageRes = mContext.getApplicationContext().getPackageManager()
                            .getResourcesForApplication(packageName);
                    int id = mDownloadPackageRes.getIdentifier(itemRes, "drawable", packageName);
                    options = new BitmapFactory.Options();
                    // A sample size of 1 decodes the drawable at full resolution.
                    options.inSampleSize = 1;

                    resBitmap = BitmapFactory.decodeResource(mDownloadPackageRes, id, options);

                } else if (((StickerItem) item).isDownload()) {
                    String packageName = ((StickerItem) item).getPackageName();
                    String type = ((StickerItem) item).getType();
                    String fileName = ((StickerItem) item).getItemRes();
                    // The provider path is built from the item's type, package and resource name,
                    // with a fixed LG segment and a # before the file name.
                    String contentUri = "content://com.samsung.android.stickercenter.provider/sticker/" + type + '/'
                            + packageName + '/' + "LG" + "/#" + fileName;

                    ParcelFileDescriptor pfd;
                    FileDescriptor fd;

                    Uri uri = null;
                    pfd = null;
                    uri = Uri.parse(contentUri);
                    try {
                        pfd = mContext.getContentResolver().openFileDescriptor(uri, "r");
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, e + "");
                    }

                    // A failed open returns null at once, skipping the final copy and leaving
                    // mOrgObjectBmp as it was.
                    if (pfd == null) {
                        Log.e(TAG, "getStickerBtimap original sticker pfd is null");
                        return null;
                    }

                    fd = pfd.getFileDescriptor();
                    resBitmap = BitmapFactory.decodeFileDescriptor(fd);

                    try {
                        // The descriptor is closed only after decodeFileDescriptor has finished; a
                        // close failure is logged and the decoded bitmap is kept.
                        pfd.close();
                    } catch (IOException e) {
                        Log.e(TAG, e + "");
                    }

                } else {
                    String packageName = ((StickerItem) item).getPackageName();
                    // Only items from this app's own package are decoded in this branch; for any
                    // other package resBitmap stays null.
                    if (packageName.contains(mContext.getPackageName())) {
                        packageName = mContext.getPackageName();
                        String itemRes = ((StickerItem) item).getItemRes();

                        Resources mDownloadPackageRes = mContext.getApplicationContext().getPackageManager()
                                .getResourcesForApplication(packageName);
                        // When Utils.isGreatChina or Utils.isJadeChina holds and the package
                        // suffix names an editable tab, or for date stickers, the full-size
                        // original mapped from the thumbnail name is decoded and then gets its
                        // text drawn on.
                        if (((Utils.isGreatChina() || Utils.isJadeChina()) && isPreloadChinaEditable((StickerItem)item))
                            || (decorationItem != null && decorationItem.isDateSticker())) {

                            int id = getOrignalResToDecode(itemRes) ;
                            
                            // As in the Integer branch, 1 to 3 select a custom bitmap instead of a
                            // resource id.
                            if (id == 1 || id == 2|| id == 3) {
                                resBitmap = Utils.getCustomBitmap(id);
                            } else {
                                resBitmap = BitmapFactory.decodeResource(mDownloadPackageRes, id);
                            }
                            if (decorationItem != null) {
                                resBitmap = setEditableTextInfos(resBitmap, decorationItem.getEditTextInfo());
                            }
                        } else {
                            // non-editable sticker: decode the drawable directly
                            int id = mDownloadPackageRes.getIdentifier(itemRes, "drawable", packageName);
                            resBitmap = BitmapFactory.decodeResource(mDownloadPackageRes, id);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                resBitmap = null;
                Log.e(TAG, e + "");
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Unknown type @@");
        }

        if (resBitmap != null) {

            int bitmapWidth = resBitmap.getWidth();
            int bitmapHeight = resBitmap.getHeight();

            // Scaling to the bitmap's own width and height gives a bitmap of the same size, which
            // becomes the stored result.
            mOrgObjectBmp = Bitmap.createScaledBitmap(resBitmap, bitmapWidth, bitmapHeight, true);
        }
        return mOrgObjectBmp;
    }

    /**
     * Returns a mutable ARGB_8888 copy of bmp with each text info drawn on it in list order, and
     * recycles bmp, so callers must use only the returned bitmap. Returns null, leaving bmp
     * untouched, if infos or bmp is null or bmp is already recycled; an empty list gives a plain
     * copy.
     */
    public Bitmap setEditableTextInfos(Bitmap bmp, ArrayList<EditTextInfo> infos) {
        Bitmap newBitamp = null;
        if (infos != null && bmp != null && !bmp.isRecycled()) {
            newBitamp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                Log.d("PresetResourceId", "setEditableTextInfos....bmp..." + newBitamp);
                for (EditTextInfo textInfo : infos) {
                    EditTextInfo newInfo = new EditTextInfo(textInfo);
                    // Each info is fitted to bmp's resolution on a new EditTextInfo built from the
                    // entry, so the list entry object is not the one updated.
                    newInfo.updateAsPerBMPResolution(bmp);
                    EditableStickerUtil.updateStickerWithText(mContext, newInfo, newBitamp);
                }
                // Recycling waits until the loop ends because every iteration reads bmp's
                // resolution.
                bmp.recycle();
        }
        return newBitamp;
    }

    /**
     * True when the part of the package name after its last dot starts with one of four tab names,
     * each read in Locale.US and lower-cased. For a package ending in .watermark2, the suffix
     * watermark2 matches if the watermark tab name is watermark. The suffix is not lower-cased, so
     * the match is case-sensitive; a name without a dot is compared whole.
     */
    private boolean isPreloadChinaEditable(StickerItem item) {

        String pkgName = item.getPackageName();
        String type = pkgName.substring(pkgName.lastIndexOf('.') + 1, pkgName.length());

        String typew = Utils.getTabName(mContext, R.string.watermark, Locale.US).toLowerCase();
        String typee = Utils.getTabName(mContext, R.string.elements, Locale.US).toLowerCase();
        String typef = Utils.getTabName(mContext, R.string.elements_faces,
                Locale.US).toLowerCase();
        String typep = Utils.getTabName(mContext,
                R.string.sticker_preset, Locale.US).toLowerCase();
        Log.d("StickerBuilder", "sticker builder " + type + " " + typew + " " + typee + " " + typef + " " + typep);
        boolean isType = false;
        if (type.startsWith(typew) || type.startsWith(typee) || type.startsWith(typef) || type.startsWith(typep)) {
            isType = true;
        }

        return isType;
    }

    /**
     * Looks itemRes up in four thumbnail-name lists in fixed order: preset, China elements, China
     * faces, China watermark. The first list containing it wins, and the entry at the same index
     * of its original-resource array is returned; index 3 in the faces names gives
     * mSticker_China_FacesOriginalRes[3]. Returns -1 when no list matches. Each names array must
     * line up index by index with its original-resource array.
     */
    public static int getOrignalResToDecode(String itemRes) {
        int mOriginalResToDecode = -1;
        int index = -1;
        index = EditableStickerUtil.getEditableStickerIndex(itemRes, StickerConstants.mPresetThumbResNames);
        if (index == -1) {
            index = EditableStickerUtil.getEditableStickerIndex(itemRes, StickerConstants.mSticker_China_ElementsThumbResNames);
            if (index == -1) {
                index = EditableStickerUtil.getEditableStickerIndex(itemRes, StickerConstants.mSticker_China_FacesThumbResNames);
                if (index == -1) {
                    index = EditableStickerUtil.getEditableStickerIndex(itemRes, StickerConstants.mSticker_China_WatermarkThumbResNames);
                    if (index == -1) {
                        Log.e(TAG, "## nothing matched");
                        return -1;
                    } else {
                        mOriginalResToDecode = StickerConstants.mSticker_China_WatermarkOriginalRes[index];
                    }
                } else {
                    mOriginalResToDecode = StickerConstants.mSticker_China_FacesOriginalRes[index];
                }
            } else {
                mOriginalResToDecode = StickerConstants.mSticker_China_ElementsOriginalRes[index];
            }
        } else {
            mOriginalResToDecode = StickerConstants.mPresetOriginalRes[index];
        }
        return mOriginalResToDecode;
    }

}
