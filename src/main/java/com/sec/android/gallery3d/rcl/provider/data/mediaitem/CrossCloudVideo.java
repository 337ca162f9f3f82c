/*
 * Supplies thumbnails and a content URI for one cloud-stored video item. getThumbnail looks in the
 * disk cache first, then decodes the local thumb file, then falls back to getCloudThumbnail, and
 * writes any result back to the disk cache. It also stores a shrunken copy in the memory cache,
 * which getThumbnailFromCache reads. Both caches use the same key built from the item path and
 * mCloudId, plus mDateModified and the resolution type.
 */
package com.sec.android.gallery3d.rcl.provider.data.mediaitem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.sec.android.gallery3d.rcl.provider.cache.ThumbnailCache;
import com.sec.android.gallery3d.rcl.provider.cache.ThumbnailDiskCache;

public class CrossCloudVideo extends CrossMediaItem {
	private static final String TAG = "CrossLocalVideo";
	private static final String CLOUD_ITEM_PATH_STR = "/scloud/video/item";

	private ThumbnailDiskCache thumbnailDiskCache = ThumbnailDiskCache.getCache();

	CrossCloudVideo(Context context) {
		super(context, 2, 16);
	}

	@Override
    public Bitmap getThumbnail(int height, int width, int resolutionType) {
        Bitmap videoThumbnail = null;
        Log.d(TAG, "getVideoThumbnail : " + mCloudId);
        // For mCloudId 42 the key is "/scloud/video/item/42", the same string
        // getThumbnailFromCache looks up.
        String memoryCacheKey = CLOUD_ITEM_PATH_STR + "/" + mCloudId;
        videoThumbnail = thumbnailDiskCache.get(memoryCacheKey, mDateModified, resolutionType);

        if (videoThumbnail == null || videoThumbnail.isRecycled()) {
            // A zero flag means no thumbnail exists, so a broken placeholder is returned; nothing
            // is cached, and mIsBroken = true skips the memory-cache write below.
            if (mCloudIsAvailableThumb == 0) {
                Resources resource = mResource;
                videoThumbnail = getBrokenVideoThumbnail(resource);
                mIsBroken = true;
            } else {
               if (mThumbFilePath != null && !mThumbFilePath.isEmpty()) {
                    videoThumbnail = getThumbBitmap(resolutionType, mThumbFilePath);
               }
			   
               // Also taken when the path is empty or the file decode returned null.
               if (mThumbFilePath == null || videoThumbnail == null) {
                    videoThumbnail = getCloudThumbnail(mCloudId, CLOUD_VIDEO_BASE_URI);
               }

               if (videoThumbnail != null) {
                    videoThumbnail = getResizedThumbnail(videoThumbnail, width);
                    mIsBroken = false;
                    thumbnailDiskCache.put(memoryCacheKey, mDateModified, resolutionType, videoThumbnail);
                }
            }
		}
		
        Log.d(TAG, "getVideoThumbnail mIsBroken " + mIsBroken);

        // On a disk-cache hit mIsBroken is not reset above, so its earlier value decides whether
        // this write happens.
        if (!mIsBroken && videoThumbnail != null) {
            ThumbnailCache mMemoryCache = ThumbnailCache.getCache(mContext);
            // The memory copy is scaled to an eighth of the requested width, e.g. 512 gives 64.
            Bitmap tumb = resizeDownAndCropCenter(videoThumbnail, width/8, false);
            mMemoryCache.put(memoryCacheKey, mDateModified, resolutionType, tumb);
            mIsThumbExist = true;
        }
		
        return videoThumbnail;
    }

	@Override
	public Bitmap getThumbnailFromCache(int resolutionType) {
        Log.d(TAG, "getVideoThumbnailFromCache : " + mIsCloud);
        Bitmap videoThumbnail = null;
		ThumbnailCache memoryCache = ThumbnailCache.getCache(mContext);
        videoThumbnail = memoryCache.get(CLOUD_ITEM_PATH_STR + "/" + mCloudId, mDateModified, resolutionType);
		return videoThumbnail;
	} 	

	@Override
	public Uri getContentUri() {
        final String AUTHORITY = "com.sec.android.gallery3d.provider";
        final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
		return BASE_URI.buildUpon().appendEncodedPath(CLOUD_ITEM_PATH_STR.substring(1) + "/" + mCloudId).build();
	}
}
