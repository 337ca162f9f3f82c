/*
 * Decodes the images shown in a grid on background threads and stores each result on its adapter
 * item. A batch starts with setNoOfBitmapsToLoad, which sets the target count and a fresh decode
 * pool. displayImage with a Uri then queues one PhotosLoader per item. Each loader either copies
 * evenly spaced frames of an animated GIF into consecutive items starting at its position, or
 * decodes one still image; it then submits each decoded item's write runnable to a separate
 * four-thread pool and counts every success or failure. The loader whose result brings the count
 * to the target passes the failed items to the activity, once, through a check made under this
 * object's lock.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;

import com.obrovio.agifDecoder.QuramAGIFDecoder;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.agif.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.agif.util.QuramUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** ImageLoader class used to display PhotoItem in Grid*/
public class ImageLoader {

    /**
     * Decode pool, replaced on each new batch after shutdown(), which still lets tasks already
     * submitted to the old pool finish.
     */
    private ExecutorService executorService;
    /**
     * File-write pool of four daemon threads at priority 5 (MAX_PRIORITY - 5), shut down only by
     * destroy.
     */
    private ExecutorService mWriteFileExecutorService;
    ImageListAdapter adapter;
    private MotionPhotoViewGIF  mPhotView;
    Context mContext;

    /**
     * Target of the batch; it also stops GIF frame decoding once the shared decoded count reaches
     * it.
     */
    int noOBitmapstoLoad = 0;
    /**
     * Raised once per kept GIF frame, still image or failed item, so it meets the target only when
     * every expected item has an outcome.
     */
    volatile AtomicInteger noOBitmapsLoaded;
    /**
     * Set under the lock once the activity is told, so each batch closes its dialog only once.
     */
    volatile boolean dialogDismissed = false;
    protected ArrayList<Integer> removeList;
    MotionPhotoActivity activity;

    public ImageLoader(Context context, MotionPhotoActivity activity ,ImageListAdapter adapter, MotionPhotoViewGIF photView) {
        this.adapter = adapter;
        mContext = context;
        this.activity = activity;
        this.mPhotView = photView;
        ThreadFactory loadingThreadFactory = new LoadingThreadFactory(Thread.MAX_PRIORITY - 5);
        mWriteFileExecutorService = Executors.newFixedThreadPool(4, loadingThreadFactory);
    }

    /**
     * Raises the target without resetting the counters or removeList. With 10 of 10 loaded, adding
     * 5 makes the dialog wait for 5 more results. The new pool uses the default thread factory.
     */
    public void addNoOfBitmapsToLoad(int nOOfBitmaps) {
        noOBitmapstoLoad += nOOfBitmaps;
        shutDownExecutor();
        executorService = Executors.newFixedThreadPool(5);
        dialogDismissed = false;

    }

    /**
     * Must run before any PhotosLoader starts, because it creates the counter and removeList that
     * run() writes to, and restarts the shared decoded count.
     */
    public void setNoOfBitmapsToLoad(int nOOfBitmaps) {
        noOBitmapstoLoad = nOOfBitmaps;
        noOBitmapsLoaded = new AtomicInteger(0);
        synchronized (QuramUtil.class) { QuramUtil.noOfImagesDecoded = 0; }
        ThreadFactory loadingThreadFactory = new LoadingThreadFactory(Thread.MAX_PRIORITY);
        shutDownExecutor();
        executorService = Executors.newFixedThreadPool(5, loadingThreadFactory);

        dialogDismissed = false;
        removeList = new ArrayList<Integer>();
    }

    /**
     * Queues only when newThread is true; the item's maxNum then limits how many GIF frames it
     * receives.
     */
    public void displayImage(Uri url, int position, boolean newThread) {
        if(newThread == true) {
            queuePhoto(url, adapter.getItem(position).mainImageView, position, adapter.getItem(position));
        }
    }

    /**
     * Decodes on the calling thread, scaled to the preview size. A failure removes position from
     * itemsAddMode, a success is also shown in the photo view, and the face rect is cleared either
     * way.
     */
    public  void displayImage(String filePath, int position, boolean newThread) {
        Bitmap bitmap = DecodeUtil.getBitmapFromUri( filePath ,
                QuramUtil.getPreviewWidth(), QuramUtil.getPreviewHeight(), DecodeUtil.RESIZE_LESS_THAM_MAX);

        if ( bitmap != null ) {
            this.adapter.getItem(position).setBitmap(bitmap, position);
        }
        this.adapter.getItem(position).setFaceRect(null);

        if (bitmap == null)
            this.adapter.itemsAddMode.remove(position);
        else
            mPhotView.setImageBitmap(bitmap);
    }

    public  void displayImage(int RID,  Button imageView) {
        imageView.setBackgroundResource(RID);
    }

    private void queuePhoto(Uri url, ImageView imageView, int position, BitmapInfo bitmapInfo) {
        PhotoToLoad p=new PhotoToLoad(url, imageView, position, bitmapInfo);
        if(executorService == null) {
            executorService = Executors.newFixedThreadPool(5);
        }
        PhotosLoader pL = new PhotosLoader(p);
        if(pL!=null)
            executorService.submit(pL);
    }

    /**
     * The instanceof test is false for null, so this does nothing before a pool exists.
     */
    public void shutDownExecutor(){
        if(executorService instanceof ExecutorService && !executorService.isShutdown()){
            executorService.shutdown();
        }
    }

    private Bitmap getBitmap(Uri uri, Rect rect) {
        Bitmap b = null;
        b = DecodeUtil.getBitmapFromUri(mContext.getContentResolver(), uri, rect,
                QuramUtil.getPreviewWidth(), QuramUtil.getPreviewHeight(), DecodeUtil.RESIZE_LESS_THAM_MAX);
        return b;
    }

    private boolean checkImagesCount() {
        if(adapter.itemsAddMode.size() < QuramUtil.THUMB_VIEW_TOTAL_NUM) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized on this, the monitor under which dismissDialogIfAllLoaded reads the list, since
     * loaders add from several threads.
     */
    private synchronized void addToRemoveList(int position) {
        removeList.add(position);
    }

    /**
     * The count check and the setting of dialogDismissed share one locked block, so when loaders
     * finish together only one notifies. With target 3, the third result passes and later calls
     * return. The activity is called outside the lock.
     */
    private void dismissDialogIfAllLoaded() {
        ArrayList<BitmapInfo> failed;
        synchronized (this) {
            if (noOBitmapsLoaded.get() != noOBitmapstoLoad || dialogDismissed)
                return;
            dialogDismissed = true;
            // The failed positions are handed over as their items.
            failed = new ArrayList<BitmapInfo>();
            for (int p : removeList)
                failed.add(adapter.getItem(p));
        }
        activity.dismissDialogAndUpdateLayout(failed);
    }

    /**A class that works on a background thread and decodes a bitmap */
    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            Bitmap bmp = null;

            // A path that can't be resolved counts as one failed item in the last else branch.
            String videoPath = QuramUtil.getPath(activity, photoToLoad.url);
            if(videoPath != null){
                String [] split = videoPath.split("\\.");
                // Text after the last dot; a path without a dot yields the whole path and goes the
                // still-image way.
                String extension = split[split.length - 1];
                if(extension.equalsIgnoreCase("gif")){
                    QuramAGIFDecoder agifDec = new QuramAGIFDecoder(videoPath);
                    int totalFrame = agifDec.getNumOfFrame();
                    int width = agifDec.getWidth();
                    int height = agifDec.getHeight();
                    // Zero size or no frames means the path decoder couldn't read the file. Cloud
                    // folder paths get a second try from the Uri; a second failure counts one
                    // failed item and returns after its own dismiss check.
                    if(width == 0 || height == 0 || agifDec.getNumOfFrame()<= 0) {
                        //Handle cloud
                        if (photoToLoad.url != null && Utils.isCloudFolder(videoPath))
                            agifDec = new QuramAGIFDecoder( mContext , photoToLoad.url, 120L);
                        width = agifDec.getWidth();
                        height = agifDec.getHeight();
                        totalFrame = agifDec.getNumOfFrame();
                        if (width == 0 || height == 0 || agifDec.getNumOfFrame() <= 0) {
                            // Counted as a failed item so the dialog can still close.
                            addToRemoveList(photoToLoad.position);
                            noOBitmapsLoaded.getAndAdd(1);
                            dismissDialogIfAllLoaded();
                            return;
                        }
                    }

                    Bitmap TargetBmp = null;
                    bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    float factor = 1;
                    int index = 0;
                    float actualIndex = 0;
                    // factor spreads maxNum picks over the animation. 30 frames with maxNum 10
                    // give 3.0, keeping frames 0, 3, 6 and so on; 5 frames give 0.5, raised to 1
                    // so all are kept. With maxNum 0 or less the maxNum break never fires.
                    if(photoToLoad.bitmapInfo.maxNum > 0)
                        factor = agifDec.getNumOfFrame() * 1.0f / photoToLoad.bitmapInfo.maxNum;
                    if(factor < 1)
                        factor = 1;
                    for (int i = 0; i < totalFrame ;i++) {
                        // Compares the shared decoded count, restarted with the target, with this
                        // loader's target and stops once enough images exist.
                        if(QuramUtil.noOfImagesDecoded >= noOBitmapstoLoad )
                            break;
                        agifDec.decodeFrame(bmp);
                        // Every frame is decoded in turn, but only the one matching the truncated
                        // actualIndex is kept: with factor 2.5 that is frames 0, 2, 5 and 7.
                        if((int)actualIndex == i) {
                            // Copied because the next decode overwrites bmp.
                            TargetBmp = Bitmap.createBitmap(bmp);
                            Matrix m = new Matrix();
                            // CENTER keeps the aspect ratio inside the preview box: a 400 by 200
                            // frame in a 200 by 200 box scales by 0.5 to 200 by 100.
                            m.setRectToRect(new RectF(0, 0, TargetBmp.getWidth(), TargetBmp.getHeight()),
                                    new RectF(0, 0, QuramUtil.getPreviewWidth(), QuramUtil.getPreviewHeight()),
                                    Matrix.ScaleToFit.CENTER);

                            Bitmap sb = Bitmap.createBitmap(TargetBmp, 0, 0, TargetBmp.getWidth(),
                                    TargetBmp.getHeight(), m, true);

                            // Kept frames fill consecutive items from this task's position, so the
                            // adapter must hold an item for each one.
                            adapter.getItem(photoToLoad.position + index).setBitmap(sb , photoToLoad.position +index);

                            if(bmp == null)
                                addToRemoveList(photoToLoad.position + index);
                            else {
                                mWriteFileExecutorService.submit(adapter.getItem(photoToLoad.position + index).getWritetoFileRunnable());
                            }
                            // The shared count limits decoding across loaders; noOBitmapsLoaded
                            // drives the dialog.
                            synchronized (QuramUtil.class) { QuramUtil.noOfImagesDecoded++; }
                            noOBitmapsLoaded.getAndAdd(1);
                            index++;
                            actualIndex+=factor;
                            Utils.recycleBitmap(TargetBmp);
                        }
                        if(index == photoToLoad.bitmapInfo.maxNum)
                            break;
                    }
                    Utils.recycleBitmap(bmp);
                }else {
                    bmp = getBitmap(photoToLoad.url, adapter.getItem(photoToLoad.position).getEffectRect());
                    if (bmp == null) {
                        // The item shows a placeholder drawable, but its position is still
                        // recorded as failed.
                        Bitmap bp = Utils.decodeResource(mContext, R.drawable.brush);
                        addToRemoveList(photoToLoad.position);
                        adapter.getItem(photoToLoad.position).setBitmap(bp, photoToLoad.position);
                    } else {
                        adapter.getItem(photoToLoad.position).setBitmap(bmp, photoToLoad.position);
                        mWriteFileExecutorService.submit(adapter.getItem(photoToLoad.position).getWritetoFileRunnable());
                    }
                    synchronized (QuramUtil.class) { QuramUtil.noOfImagesDecoded++; }
                    noOBitmapsLoaded.getAndAdd(1);
                }
            } else {
                addToRemoveList(photoToLoad.position);
                noOBitmapsLoaded.getAndAdd(1);
            }
            // Reached by every path except the early GIF failure return, which checks on its own.
            dismissDialogIfAllLoaded();
        }
    }

    /**Displays a decoded bitmap in its item view*/
    class BitmapDisplayer implements Runnable {

        Bitmap bitmap;
        PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photoToLoad = p;
        }

        /**
         * Nothing happens for a null bitmap; a 300 by 200 bitmap gives aspect ratio 1.5.
         */
        public void run() {
            if (bitmap != null) {
                float aspect_ratio = (float)bitmap.getWidth() / bitmap.getHeight();
                photoToLoad.imageView.setImageBitmap(bitmap);
                activity.setItemView(photoToLoad.imageView,aspect_ratio, photoToLoad.bitmapInfo.faceRect, bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }

    /**  Task for the queue  */
    private class PhotoToLoad{
        public Uri url;
        public ImageView imageView;
        public BitmapInfo bitmapInfo;
        public int position;

        public PhotoToLoad(Uri u, ImageView i, int position, BitmapInfo bitmapInfo){
            url=u;
            imageView=i;
            this.bitmapInfo = bitmapInfo;
            this.position = position;
        }
    }

    /**
     * When the pool hasn't terminated yet, shutdownNow tries to stop running loaders by
     * interrupting them. The write pool gets only shutdown(), so queued writes still run.
     */
    public void destroy() {
        if (executorService != null) {
            executorService.shutdown();
            if (!executorService.isTerminated())
                executorService.shutdownNow();
            executorService = null;
        }
        if (mWriteFileExecutorService != null)
            mWriteFileExecutorService.shutdown();
        if(adapter!=null)
            adapter = null;

        if(mContext != null)
            mContext = null;

        if(activity != null)
            activity = null;
        if(removeList != null)
            removeList = null;
    }

    /**
     * Makes daemon threads, which don't keep the JVM alive, at the priority given to the
     * constructor.
     */
    public class LoadingThreadFactory implements ThreadFactory{
        int mPriority = Thread.MAX_PRIORITY;

        public LoadingThreadFactory(int priority) {
            mPriority = priority;
        }
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setPriority(mPriority);
            t.setDaemon(true);
            return t;
        }
    }
}
