/*
 * Lets the user place image stickers over a background layer and bake them into it. Each sticker
 * is a GLSuperImpose view held in the mSIViews slot array; mOrder lists slot indexes from top
 * (index 0) to bottom, and mStickerCount counts the filled slots. Touches go to the selected view
 * first, then to the others in mOrder, and an unconsumed horizontal drag inside the preview moves
 * a 0..100 seek value. On done, the stickers are merged into the preview buffer on the calling
 * thread and recorded in history, while a job on OriginalThreadManager merges at original
 * resolution from cloned slot and order arrays; the layers and slots are then released. The class
 * also serves decoration features: tray and cover stickers, depth maps, a 360 viewer, and save-as
 * with share or set-as.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sec.android.mimage.photoretouching.Decoration.DecorationItem;
import com.sec.android.mimage.photoretouching.Decoration.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.Decoration.StickerBuilder;
import com.sec.android.mimage.photoretouching.Decoration.StickerItem;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.attach.AttachSheetFragment;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLDecoration;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSticker360;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSuperImpose;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerData;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.Viewer360;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements GLSuperImpose.SIListener so that the sticker views can report exit clicks and
 * selection back here; each view this class creates gets `this` passed twice as constructor
 * arguments.
 */
public class SuperImpose extends AppState implements GLSuperImpose.SIListener {
    private static final String TAG = "PEDIT_SuperImpose";

    /**
     * Size in pixels, set in initPerspective as bubbleWidthRAW times the display density: for
     * example 30 * 2.75 = 82.5, which truncates to 82.
     */
    public      int               bubbleWidth;

    public      boolean           buttonMovementAllowed = true;
    /**
     * Reset to false each time onSurfaceCreated runs.
     */
    public      boolean           showAlldetectedQuads = false;
    public      float             zFar = 20000f;
    public      boolean           isGifAdded = false;
    boolean isDoubleTapped = false;
    int longPressIndex;
    GestureDetector gestureDetector;
    private static int MAXGIFSAVEW = 1920;
    private static int MAXGIFSAVEH = 1080;
    private static int MAX_ORIGINAL_GIFSTICKERW = 1280;
    private static int MAX_ORIGINAL_GIFSTICKERH = 720;

    int         thresh = 70, threshmax = 100;
    double      cmin = 500, cmax = 5000000;
    double      approxPolyDPepsilonCanny = 0.06;
    double      approxPolyDPepsilonThreshold = 0.02;
    double      quadCentreDistance = 20.0;
    public      long startTimeG;

    public      static   int CVTypeCur;
    public      Bitmap buttonbitmap;
    public      Bitmap movebmp;
    public      GLContext	    glsurfaceView;
    public      int	            resultWidth;
    public      int	            resultHeight;
    public      int             leftMargin = 0;
    public      int             rightMargin = 0;
    public      int             topMargin = 0;
    public      int             bottomMargin = 0;
    /**
     * Density-scaled like bubbleWidth, from moveiconWidthRAW: 30 * 3.0 gives 90 px.
     */
    public      int 			moveiconWidth;
    public      final float[]   modelViewProjectionMatrix = new float[16];
    private     final float[]   projectionMatrix     = new float[16];
    private     final float[]   viewProjectionMatrix = new float[16];
    /**
     * fovX holds the horizontal field of view in degrees. It is derived from fovY and the screen
     * aspect in onSurfaceCreated and onOrientationChange.
     */
    float distanceZ;
    float fovX;
    public static final int colourPadding = 0;
    public static final int bubbleWidthRAW = 30;
    public static final int bubbleWidthRAWPadding = 30;
    public static final int moveiconWidthRAW = 30;
    public static final int moveiconWidthRAWPadding = 15;
    public static float[] modelMatrix = new float[16];
    public static float[] viewMatrix = new float[16];
    /**
     * Vertical field of view in degrees. Half of it goes into the tangent that produces fovX.
     */
    public static float fovY = 45;
    public static float pitch = 90;
    public static final int minimumDistanceBetweenBubbles = 120;
    ArrayList<float []> color;

    ///borders
    public static final int BORDER_COLOR  = 0xFFFFFFFF;
    public static final int BORDER_WIDTH = 4;
    public static final float BORDER_LINE_R = 1.0f;
    public static final float BORDER_LINE_G = 1.0f;
    public static final float BORDER_LINE_B = 1.0f;
    public static final float BORDER_LINE_A = 1.0f;
    /**
     * Colour triples use components from 0 to 255, not 0 to 1 like the BORDER_LINE values.
     */
    float[] color1 = {255f, 0f, 0f};
    float[] color2 = {0f, 255f, 0f};
    float[] color3 = {0f, 0f, 255f};
    float[] gold = {255f, 215f, 0f};

    private GLPreviewView mPreviewView;

    /**
     * The logo bitmap and its layer id are only stored and returned through the accessors below.
     */
    private Bitmap logoBitmap;
    private int logoLayerId;

    /**
     * True while the attach sheet is shown. The container's touch listener cancels the state only
     * while this is set, and hideAttachGallery clears it.
     */
    private boolean isShowAttach;
    private AttachSheetFragment mAttachSheetFragment;

    public int getLogoLayerID() {
        return logoLayerId;
    }

    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public void setLogoBitmap(Bitmap b) {
        logoBitmap = b;
    }

    public void setLogoLayerId(int layerId) {
        logoLayerId = layerId;
    }

    /**
     * When true, draw paints only the selected view, and onTouchEvent sends touches to the
     * selected view and then to gestureDetector instead of the seek-bar logic.
     */
    private boolean isPerspectiveSubMode = false;

    public boolean isPerspectiveSubMode() {
        return isPerspectiveSubMode;
    }

    public void setPerspectiveSubMode(boolean b) {
        isPerspectiveSubMode = b;
    }

    public SuperImpose(final int id, GLContext view, GLPreviewView previewView,
                       LayerManager layerManager, DialogManager dialogManager,
                       ActionBarManager actionBarManager, StateManager stateManager,
                       HistoryManager historyManager, final int bgId) {
        // The shared managers go to AppState. The background layer id is kept because every merge
        // reads that layer's image.
        super(id, view, layerManager, dialogManager, actionBarManager, stateManager,
                historyManager);

        this.mPreviewView = previewView;
        mBGLayer = bgId;
        // Creates the one-slot arrays. Without this call mSIViews and mOrder stay null, and both
        // addImageToView variants return null.
        initPerspective(view, layerManager);
    }

    /**
     * Left empty; onOrientationChange still calls it first.
     */
    @Override
    public void init() {

    }

    @Override
    public void loadResources() {

    }
    // initialize variables
    public void initPerspective(GLContext view, LayerManager layerManager) {
        // Kept so that onOrientationChange can read the display metrics again later.
        this.glsurfaceView = view;

        initSuperImpose();

        // get the margins
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();

        // Only the right and bottom margins take the display size in pixels; left and top keep
        // their initial 0.
        rightMargin = metrics.widthPixels;
        bottomMargin = metrics.heightPixels;

        // The crop handle image is decoded with default options, so the decoder may scale it for
        // the screen density.
        buttonbitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable
                .photo_crop_handler, null);
        float density = view.getResources().getDisplayMetrics().density;
        bubbleWidth = (int) (bubbleWidthRAW * density);
        moveiconWidth = (int) (moveiconWidthRAW * density);
    }

    /**
     * Slots are reset to a single empty slot. Because of this, ifMaxCountReached turns true and
     * addImageFromGallery refuses as soon as one sticker is placed. Views held in earlier arrays
     * are not touched here.
     */
    public void initSuperImpose() {
        isGifAdded = false;
        mSIViews = new GLSuperImpose[1];
        mOrder = new int[1];
    }

    /**
     * Derives fovX = 2 * atan(aspect * tan(fovY / 2)). With fovY 45 on a 1080x2220 screen: aspect
     * 0.4865, tan(22.5 degrees) 0.4142, product 0.2015, atan 11.39 degrees, so fovX is about 22.8
     * degrees.
     */
    public void onSurfaceCreated() {
        // Only raises the flag that keeps draw from calling this again.
        onSurfaceCreatedCus(null, null);
        // update fov

        final float verticalFovRadianVal = (float) Math.toRadians(fovY * 0.5f);
        final float tanVal = (float) Math.tan(verticalFovRadianVal);
        final float screenHeight = (float) mContext.getScreenHeight();
        final float screenWidth = (float) mContext.getScreenWidth();

        final float aspectRatio = screenWidth / screenHeight;

        final float finalVal   = (aspectRatio * tanVal);
        final float FovXRadian = (float) Math.atan(finalVal);
        fovX =(float) Math.toDegrees(2.0f * FovXRadian);
        showAlldetectedQuads = false;

    }


    /**
     * Both arguments are ignored. The flag it sets is also what getLaunchState reports.
     */
    public void onSurfaceCreatedCus(GL10 unused, EGLConfig config) {
        onSurfaceCreateCalled = true;
    }

    @Override
    public void draw() {
        ///if onsurfacecreated has not yet called... try calling
        if (!onSurfaceCreateCalled) {
            // The first draw computes fovX if onSurfaceCreated has not run yet.
            onSurfaceCreated();
        }
        if (mSIViews != null) {
            GLSuperImpose curView = getSelectedView();
            if (mSIViews != null && mStickerCount > 0) {
                // mOrder index 0 is the topmost sticker, so walking from mStickerCount - 1 down to
                // 0 paints it after the ones below it.
                for (int i = mStickerCount - 1; i >= 0; i--) {
                    GLSuperImpose view = mSIViews[mOrder[i]];
                    // In perspective sub mode this skips every non-selected view, so only curView
                    // is painted.
                    if (view != null && view != curView && !isPerspectiveSubMode) {
                        view.draw();
                    }
                }
            }
            // the selected view is drawn last, on top of the others
            if (curView != null) {
                curView.draw();
            }
        }
    }

    /**
     * Drops only the references; image data and layers are not released here. Afterwards draw and
     * touch handling see no slots, and addImageToView returns null until initSuperImpose runs
     * again.
     */
    public void freePreviewResourcesCus() {
        mSIViews = null;
        mOrder = null;
        mStickerCount = 0;
    }

    /**
     * Releases each view's ImageData and clears the view, skipping empty slots. doOriginalDone
     * calls this from its background job on the cloned array, after the merge has read the views.
     */
    public void freeResourcesCus(GLSuperImpose[] siViews) {
        if (siViews != null) {
            for (GLSuperImpose siView : siViews) {
                if (siView != null) {
                    siView.getImageData().cleanUp();
                    siView.clear();
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;

        if (!isPerspectiveSubMode) { ///normal mode
            GLSuperImpose curView = getSelectedView();
            // The selected view gets the first chance at every event. If it consumes an UP, the
            // seek bar is hidden when the finger lifts.
            if (curView != null && curView.onTouch(e)) {
                ///hide the seek bar
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    hideSeekBar();
                }
            } else {
                // The other views are tried from the top of the order down; the first that
                // consumes the event wins, and the search stops there.
                for (int i = 0; i < mStickerCount; i++) {
                    GLSuperImpose view = mSIViews[mOrder[i]];
                    if (view != null && view != curView) {
                        if (view.onTouch(e)) {
                            hideSeekBar();
                            return true;
                        }
                    }
                }
                final float x = e.getX();
                final float y = e.getY();
                // A touch outside the preview rect, or with nothing selected, only hides the seek
                // bar and changes no progress.
                if (!mPreviewView.getPreviewRect().contains(x, y) || getSelectedView() == null) {
                    hideSeekBar();
                } else {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The DOWN position starts a drag. mDownX stays -1 whenever no drag is
                            // in progress, and MOVE events ignore it then.
                            mDownX = e.getX();
                            showSeekBar();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mDownX != -1) {
                                final float diff = x - mDownX;
                                // Only the horizontal distance since the last event counts. mDownX
                                // is then moved along so each MOVE adds just its own step.
                                updateSeekBy(diff);
                                mDownX = x;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (mShowSeekBar)
                                hideSeekBar();
                            // Ends the drag. This is the last case, so there is no break after it.
                            mDownX = -1;
                    }
                }
            }
        } else { // perspective sub mode
            GLSuperImpose curView = getSelectedView();
            if (curView != null && curView.onTouch(e)) {
                handled = true;
            } else {
                // not handled by the selected view, pass it to the gesture detector
                if (gestureDetector != null && gestureDetector.onTouchEvent(e)) {
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * A drag across the full screen width equals 400 progress units, clamped to 0..100. On a 1080
     * px wide screen, a 54 px drag adds 54 * 400 / 1080 = 20, so 30 becomes 50. mProgress holds
     * the rounded value.
     */
    private void updateSeekBy(float distance) {
        float val = distance * 400 / mContext.getScreenWidth();

        mSeekProgress += val;
        if (mSeekProgress < 0) {
            mSeekProgress = 0;
        } else if (mSeekProgress > 100) {
            mSeekProgress = 100;
        }

        mProgress = Math.round(mSeekProgress);
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
    }

    @Override
    public void onSurfaceChanged() {
        // Forwards the surface change to every placed sticker; empty slots are skipped.
        if (mSIViews != null) {
            for (GLSuperImpose view : mSIViews) {
                if (view != null) {
                    view.onSurfaceChanged();
                }
            }
        }
    }

    @Override
    public void onSubState(int tab) {

    }

    @Override
    public void onOrientationChange() {
        init();
        Log.i(TAG, mPreviewView.getPreviewRect() + " ");
        if (mSIViews != null) {
            for (GLSuperImpose view : mSIViews) {
                if (view != null) {
                    view.onOrientationChange(mPreviewView.getPreviewRect());
                }
            }
        }
        // get the margins
        DisplayMetrics metrics = glsurfaceView.getResources().getDisplayMetrics();
        rightMargin = metrics.widthPixels;
        bottomMargin = metrics.heightPixels;

        Log.i(TAG, "margin " + rightMargin + " " + bottomMargin);

        final float verticalFovRadianVal = (float) Math.toRadians(fovY * 0.5f);
        final float tanVal = (float) Math.tan(verticalFovRadianVal);
        final float screenHeight = (float) mContext.getScreenHeight();
        final float screenWidth = (float) mContext.getScreenWidth();

        final float aspectRatio = screenWidth / screenHeight;

        final float finalVal   = (aspectRatio * tanVal);
        final float FovXRadian = (float) Math.atan(finalVal);
        fovX =(float) Math.toDegrees(2.0f * FovXRadian);
    }

    @Override
    public void doDone(boolean confirm) {
        // Start time for the timing log written at the end.
        startTimeG = System.currentTimeMillis();
        // create a copy of merged image
        Bitmap result = saveImagePreview();
        if (result != null) {
            ImageData data = mLayerManager.getImageData();
            // The bitmap has the background layer's preview size but is read with the current
            // image's preview width and height, so the two sizes must match or getPixels throws.
            result.getPixels(data.getPreviewBuffer(), 0, data.getPreviewWidth(), 0, 0, data.getPreviewWidth(), data.getPreviewHeight());
            result.recycle();
            // Hands the modified preview buffer back to the ImageData after its pixels were
            // overwritten in place.
            data.setPreviewBuffer(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), false);

            // add to event history
            HistoryEvent event = new HistoryEvent(mLayerManager.getCurrLayer());
            addPreviewToHistory(event, data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), false);
            data.setEdited();
            data.resetOriginal();
            mLayerManager.updateMenuUndoRedo();

            // The event is kept so that doOriginalDone's job can compare it with the history's
            // current event.
            originalSaveHistoryEvent = event;
            doOriginalDone(event);

            // Under Grace UX the attach sheet is removed before leaving the state.
            if (Utils.isGraceUX()) {
                Activity hostActivity = (Activity) mContext.getContext();
                hideAttachGallery();
            }

            mStateManager.setState(AppState.STATE_IDLE);
            Log.i(TAG, "preview update : " + (System.currentTimeMillis() - startTimeG));
        }
    }

    // run as a background job
    private void doOriginalDone(final HistoryEvent event) {
        // get necessary details
        final ImageData imageData = mLayerManager.getImageData();
        // Values are read on the calling thread before queueing, because the job runs later and
        // the slot fields are nulled right after addJob.
        final int width = imageData.getOriginalWidth();
        final int height = imageData.getOriginalHeight();
        final int origBufId = imageData.getOriginalBufferId();
        // clone copies only the array references, not the views. The job needs these copies
        // because freePreviewResourcesCus nulls mSIViews and mOrder immediately after queueing.
        final GLSuperImpose[] originalSiViews = mSIViews.clone();
        final int[] originalOrder = mOrder.clone();
        // Index 0 is the background layer's ImageData; the next index is the ImageData of the
        // sticker at order position 0.
        final ImageData[] layerImageData = getImageDataFromLayer();

        // Without a background layer nothing is queued, and the stickers' layers and slots are
        // left untouched.
        if (layerImageData != null) {
            OriginalThreadManager.addJob(new Runnable() {

                @Override
                public void run() {
                    // The original-resolution pixels are fetched by buffer id. A null result skips
                    // the merge, the history update and the freeing of the cloned views.
                    int[] input = FileHandler.getIntArray(origBufId);

                    if (input != null) {

                        // output is as long as the original buffer, but only w * h entries get
                        // pixels; any remainder stays 0.
                        int[] output = new int[input.length];
                        if (width >= 1 && height >= 1) {
                            Bitmap outputBitmap = saveImageOriginal(originalSiViews, originalOrder,
                                    layerImageData);

                            if (outputBitmap != null) {
                                int w = width;
                                int h = height;
                                int widthOutputBitmap = outputBitmap.getWidth();
                                int heightOutputBitmap = outputBitmap.getHeight();
                                // Clamps the copy to the merged bitmap's size so getPixels stays
                                // within it. For example, an original of 4000x3000 and a bitmap of
                                // 3990x3000 copy 3990x3000.
                                if (w > widthOutputBitmap)
                                    w = widthOutputBitmap;
                                if (h > heightOutputBitmap)
                                    h = heightOutputBitmap;
                                outputBitmap.getPixels(output, 0, w, 0, 0, w, h);
                                outputBitmap.recycle();

                                // check if the original needs to be changed
                                HistoryEvent currEvent = mHistoryManager
                                        .getCurrentEvent(mLayerManager.getCurrLayer());
                                // The live image is changed only if the user has not moved through
                                // the history since done. Either way the history event receives
                                // the pixels below.
                                if (event == currEvent) {
                                    imageData.setOriginalBuffer(output, w, h);
                                }
                                addOriginalToHistory(event, imageData, output, w, h);
                                // Views are freed only after saveImageOriginal has read their
                                // size, position and buffers.
                                freeResourcesCus(originalSiViews);
                            }
                        }
                    }
                }
            }, null);

            // Runs on the calling thread right after queueing, usually before the job starts. The
            // job works from the arrays and ImageData references it captured above.
            deleteSuperImposeLayers();
            freePreviewResourcesCus();
        }
    }

    /**
     * Builds an array of length mOrder.length + 1, with the background at index 0 and, for each
     * order position i, the sticker's ImageData at i + 1. Empty slots leave null entries. The
     * method returns null when the background layer is missing.
     */
    private ImageData[] getImageDataFromLayer() {
        ImageData[] imageData = new ImageData[mOrder.length + 1];
        LayerData mLayerData = mLayerManager.getLayerData(mBGLayer);
        if (mLayerData == null) {
            imageData = null;
        } else {
            imageData[0] = mLayerData.getImageData();
            for (int i = 0; i < mOrder.length; i++) {
                GLSuperImpose view = mSIViews[mOrder[i]];
                if (!(view == null)) {
                    imageData[i + 1] = mLayerManager.getImageData(view.getId());
                }
            }
        }
        return imageData;
    }

    @Override
    public void doCancel() {
        // Re-enables both action bar buttons before leaving the state.
        mActionBarManager.enableDone(true);
        mActionBarManager.enableCancel(true);

        // deleteSuperImposeLayers reads each view's id, and freePreviewResourcesCus nulls
        // mSIViews, so the deletion and the freeing must come before the slots are dropped.
        deleteSuperImposeLayers();
        freeResourcesCus(mSIViews);
        freePreviewResourcesCus();
        if (Utils.isGraceUX()) {
            hideAttachGallery();
        }
        mStateManager.setState(AppState.STATE_IDLE);
    }

    @Override
    public void freeResources() {
    }

    public void cleanUp() {
    }

    /**
     * Deletes the layer of every placed sticker by the view's id; empty slots are skipped.
     */
    public void deleteSuperImposeLayers() {
        if (mSIViews != null) {
            for (GLSuperImpose view : mSIViews) {
                if (view != null) {
                    mLayerManager.deleteSuperImposeLayer(view.getId());
                }
            }
        }

    }

    // implement SIListener
    @Override
    public void onExitClick(GLDecoration obj) {
        clearViewData(mSIViews[0]);
        mSIViews[0] = null;
        mContext.requestRender();
    }

    /**
     * Releases the sticker's image data, then its layer, then the view's own state.
     */
    private void clearViewData(GLSuperImpose view) {
        view.getImageData().cleanUp();
        mLayerManager.deleteSuperImposeLayer(view.getId());
        view.clear();
    }

    /**
     * Removes the given sticker (its exit button was pressed): frees its data and layer, and closes
     * the gap in the slots and the draw order.
     */
    public void removeItem(GLSuperImpose view) {
        if (mSIViews == null) {
            return;
        }
        for (int i = 0; i < mSIViews.length; i++) {
            if (mSIViews[i] == view) {
                clearViewData(view);
                // Shifts the later slots left by one to close the gap. For example, slots [A, B,
                // C] with B removed become [A, C, null].
                for (int j = i; j < mSIViews.length - 1; j++) {
                    mSIViews[j] = mSIViews[j + 1];
                }
                mSIViews[mSIViews.length - 1] = null;
                mStickerCount--;
                // The order is reset to identity [0, 1, ...] for the remaining count, so any
                // earlier top-to-bottom order is lost.
                for (int j = 0; j < mStickerCount; j++) {
                    mOrder[j] = j;
                }
                break;
            }
        }
        mContext.requestRender();
    }

    @Override
    public void onSelected(GLDecoration obj) {
        // swap to top
        if (mOrder.length > 0) {
            // tmp holds every ordered slot except the selected one, hence mStickerCount - 1
            // entries.
            int[] tmp = new int[mStickerCount - 1];
            int i, idx = 0, id = 0, selectedId = 0;
            for (i = 0; i < mStickerCount; i++) {
                id = mOrder[i];

                if (mSIViews[id] != obj) {
                    tmp[idx++] = id;
                    if (mSIViews[id] != null) {
                        mSIViews[id].setSelected(false);
                    }
                } else {
                    selectedId = id;
                }
            }

            // If obj is not found, selectedId stays 0 and slot 0 goes to the top.
            mOrder[0] = selectedId;
            idx = 1;
            for (int val : tmp) {
                mOrder[idx++] = val;
            }

        }
    }

    // show/hide seekbar
    private float   mDownX = -1;
    private boolean mShowSeekBar = false;

    /**
     * Flips the flag and asks for a new frame; both seek bar helpers work this way.
     */
    private void hideSeekBar() {
        mShowSeekBar = false;
        mContext.requestRender();
    }

    private void showSeekBar() {
        mShowSeekBar = true;
        mContext.requestRender();
    }

    /**
     * mOrder[i] is the slot index of the i-th sticker counted from the top. Only the first
     * mStickerCount entries are meaningful.
     */
    private int[] mOrder;
    /**
     * Returns the first selected view in slot order, or null when nothing is selected or the slots
     * were freed.
     */
    public GLSuperImpose getSelectedView() {
        if (mSIViews != null) {
            for (GLSuperImpose view : mSIViews) {
                if (view != null && view.isSelected()) {
                    return view;
                }
            }
        }
        return null;
    }

    // asks for a file name, saves the image and then optionally shares it (1) or sets it as (2)
    public void doSaveAs(final int share) {
        final EditText nameInput = new EditText(mContext.getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext.getContext()).setTitle("Save As")
                .setMessage("Enter File Name").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress indicator shown here is hidden only in onJobDone;
                        // onJobFailed leaves it as it is.
                        mStateManager.showProgress();
                        Runnable saveJob = new Runnable() {
                            @Override
                            public void run() {
                                String path = Environment.getExternalStorageDirectory() + "/"
                                        + nameInput.getText().toString() + ".jpg";
                                saveImage(path);
                                // filePath is set only after saveImage returns, and only when the
                                // file exists; otherwise it is null. onJobDone runs after this
                                // job, so share and set-as then see the new path.
                                filePath = new File(path).exists() ? path : null;
                            }
                        };
                        OriginalThreadManager.addJob(saveJob, new OriginalThreadManager.JobDoneCallBack() {
                            @Override
                            public void onJobFailed() {
                            }

                            @Override
                            public void onJobDone() {
                                // The job-done callback may come off the UI thread, so the dialogs
                                // and progress changes are posted to the view.
                                mContext.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mStateManager.hideProgress();
                                        if (share == 1 && filePath != null) {
                                            doShareVia();
                                        } else if (share == 2 && filePath != null) {
                                            doSetAs();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
        // The EditText is the dialog's content; its text is read later inside the save job.
        builder.setView(nameInput);
        builder.create().show();
    }

    // merges the stickers into the preview image of the background layer
    protected Bitmap saveImagePreview() {
        if (mLayerManager != null) {
            LayerData layerData = mLayerManager.getLayerData(mBGLayer);
            if (layerData != null) {
                ImageData data = layerData.getImageData();
                Bitmap bmp = Bitmap.createBitmap(data.getPreviewWidth(), data.getPreviewHeight(),
                        Bitmap.Config.ARGB_8888);
                int imageWidth = data.getPreviewWidth();
                int imageHeight = data.getPreviewHeight();
                bmp.setPixels(data.getPreviewBuffer(), 0, imageWidth, 0, 0, imageWidth, imageHeight);
                // The (int) cast truncates the rect size, so 1079.6 becomes 1079 before the ratios
                // are taken.
                float previewWidth = (int) mPreviewView.getPreviewRect().width();
                float previewHeight = (int) mPreviewView.getPreviewRect().height();
                Canvas can = new Canvas(bmp);
                // Walks back to front, like draw, so upper stickers cover lower ones.
                for (int i = mStickerCount - 1; i >= 0; i--) {
                    // Only stickers whose mode is 1 are merged into the preview. Each is drawn
                    // with its own opacity.
                    if (mSIViews[mOrder[i]] != null && mSIViews[mOrder[i]].getMode() == 1) {
                        GLSuperImpose view = mSIViews[mOrder[i]];
                        float[] wh = view.getSize();
                        float width = wh[0] / previewWidth * imageWidth;
                        float height = wh[1] / previewHeight * imageHeight;
                        float[] center = view.getCenter();
                        float centerX = (center[0] - mPreviewView.getPreviewRect().left) / previewWidth * imageWidth;
                        float centerY = (center[1] - mPreviewView.getPreviewRect().top) / previewHeight * imageHeight;
                        float angle = view.getAngle();
                        // The view's opacity is given in percent: 50 gives round(127.5) = 128, and
                        // 100 gives 255.
                        int alpha = Math.round(view.getAlpha() * 255f / 100f);
                        ImageData imageData = mLayerManager.getImageData(view.getId());
                        Bitmap tmp = Bitmap.createBitmap(imageData.getPreviewWidth(), imageData.getPreviewHeight(),
                                Bitmap.Config.ARGB_8888);
                        // At alpha 0 the pixels are never copied, so the bitmap stays transparent
                        // and nothing shows.
                        if (alpha > 0) {
                            tmp.setPixels(imageData.getPreviewBuffer(), 0, tmp.getWidth(), 0, 0, tmp.getWidth(),
                                    tmp.getHeight());
                        }
                        Matrix mat = new Matrix();
                        float scaleX = width / tmp.getWidth();
                        float scaleY = height / tmp.getHeight();
                        float iTransX = centerX;
                        float iTransY = centerY;
                        // The matrix scales the sticker to its image-space size, moves its centre
                        // onto (centerX, centerY), and then rotates it about that centre. The
                        // angle is in radians and converted to degrees for Matrix.
                        mat.postScale(scaleX, scaleY);
                        mat.postTranslate(iTransX - width / 2f, iTransY - height / 2f);
                        mat.postRotate((float) (180f * angle / Math.PI), iTransX, iTransY);
                        Paint paint = new Paint();
                        paint.setAlpha(alpha);
                        can.drawBitmap(tmp, mat, paint);
                        tmp.recycle();
                    }
                }
                return bmp;
            }
        }
        return null;
    }

    /**
     * glGetError returns one queued error per call, so the loop drains and logs all of them.
     */
    public void checkGLError(String glOperation) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, glOperation + ": glError " + hex(error));
        }
    }

    /**
     * Pads with spaces to eight hex digits and then turns the spaces into zeros: 0x502 gives
     * "0x00000502".
     */
    public static String hex(int i) {
        return String.format("0x%8s", Integer.toHexString(i)).replace(' ', '0');
    }

    /**
     * Keeps only the last path segment of outpath, or of a time-based .gif name when outpath is
     * null, and places it under DCIM/Photo editor on external storage. "/a/b/pic.jpg" becomes
     * ".../DCIM/Photo editor/pic.jpg".
     */
    private String getOutPathName(String outpath) {
        String outPathNFile = "";
        if (outpath == null) {
            outpath = getSaveFileName();
        }
        String[] tempFile = outpath.split("/");
        outPathNFile = outPathNFile + Environment.getExternalStorageDirectory().toString() + "/DCIM/" +
                "Photo editor/" + tempFile[tempFile.length - 1].toString();
        return outPathNFile;
    }

    // merges the first sticker into the original image of the background layer
    protected Bitmap saveImageOriginal(GLSuperImpose[] siViews, int[] order, ImageData[] layerImageData) {
        GLSuperImpose view = siViews[order[0]];
        Bitmap bmp;
        if (view == null) {
            bmp = null;
        } else {
            ImageData data = layerImageData[0];
            // Index 1 matches order position 0, as filled by getImageDataFromLayer.
            ImageData imageData = layerImageData[1];
            bmp = Bitmap.createBitmap(data.getOriginalWidth(), data.getOriginalHeight(), Bitmap.Config.ARGB_8888);
            int imageWidth = data.getOriginalWidth();
            int imageHeight = data.getOriginalHeight();
            bmp.setPixels(FileHandler.getIntArray(data.getOriginalBufferId()), 0, imageWidth, 0, 0, imageWidth,
                    imageHeight);
            float previewWidth = (int) mPreviewView.getPreviewRect().width();
            float previewHeight = (int) mPreviewView.getPreviewRect().height();
            Canvas can = new Canvas(bmp);
            float[] wh = view.getSize();
            float width = wh[0] / previewWidth * imageWidth;
            float height = wh[1] / previewHeight * imageHeight;
            float[] center = view.getCenter();
            float centerX = (center[0] - mPreviewView.getPreviewRect().left) / previewWidth * imageWidth;
            float centerY = (center[1] - mPreviewView.getPreviewRect().top) / previewHeight * imageHeight;
            float angle = view.getAngle();
            // Opacity is fixed at full here, so the alpha branch below always copies the pixels
            // and the view's own alpha is not applied at original resolution.
            int alpha = 255;
            // A missing or empty sticker ImageData leaves only the background in the result.
            if (imageData != null && imageData.getOriginalWidth() > 0 && imageData.getOriginalHeight() > 0) {
                Bitmap tmp = Bitmap.createBitmap(imageData.getOriginalWidth(), imageData.getOriginalHeight(),
                        Bitmap.Config.ARGB_8888);
                if (alpha == 255) {
                    tmp.setPixels(imageData.getOriginalBuffer(), 0, tmp.getWidth(), 0, 0, tmp.getWidth(),
                            tmp.getHeight());
                }
                Matrix mat = new Matrix();
                float scaleX = width / tmp.getWidth();
                float scaleY = height / tmp.getHeight();
                float iTransX = centerX;
                float iTransY = centerY;
                mat.postScale(scaleX, scaleY);
                mat.postTranslate(iTransX - width / 2f, iTransY - height / 2f);
                mat.postRotate((float) (180f * angle / Math.PI), iTransX, iTransY);
                // Uses the same scale, translate and rotate matrix as saveImagePreview, drawn
                // without a Paint.
                can.drawBitmap(tmp, mat, null);
                tmp.recycle();
            }
        }
        return bmp;
    }

    // merges all stickers into the original image and writes it as JPEG to the given path
    protected void saveImage(String filePath) {
        LayerData layerData = mLayerManager.getLayerData(mBGLayer);
        if (layerData != null) {
            ImageData data = layerData.getImageData();
            Bitmap bmp = Bitmap.createBitmap(data.getOriginalWidth(), data.getOriginalHeight(),
                    Bitmap.Config.ARGB_8888);
            int imageWidth = data.getOriginalWidth();
            int imageHeight = data.getOriginalHeight();
            bmp.setPixels(FileHandler.getIntArray(data.getOriginalBufferId()), 0, imageWidth, 0, 0, imageWidth,
                    imageHeight);
            float previewWidth = (int) mPreviewView.getPreviewRect().width();
            float previewHeight = (int) mPreviewView.getPreviewRect().height();
            Canvas can = new Canvas(bmp);
            for (int i = mStickerCount - 1; i >= 0; i--) {
                if (mSIViews[mOrder[i]] != null) {
                    GLSuperImpose view = mSIViews[mOrder[i]];
                    float[] wh = view.getSize();
                    float width = wh[0] / previewWidth * imageWidth;
                    float height = wh[1] / previewHeight * imageHeight;
                    float[] center = view.getCenter();
                    float centerX = (center[0] - mPreviewView.getPreviewRect().left) / previewWidth * imageWidth;
                    float centerY = (center[1] - mPreviewView.getPreviewRect().top) / previewHeight * imageHeight;
                    float angle = view.getAngle();
                    int alpha = Math.round(view.getAlpha() * 255f / 100f);
                    ImageData imageData = mLayerManager.getImageData(view.getId());
                    // A sticker with an empty original ends the whole save: no file is written,
                    // and doSaveAs then finds no file and leaves filePath null.
                    if (imageData.getOriginalWidth() <= 0 || imageData.getOriginalHeight() <= 0) {
                        return;
                    }
                    Bitmap tmp = Bitmap.createBitmap(imageData.getOriginalWidth(), imageData.getOriginalHeight(),
                            Bitmap.Config.ARGB_8888);
                    // At full opacity the pixels are copied as they are; otherwise each pixel's
                    // alpha is scaled below. If the buffer is null, the sticker stays transparent.
                    if (alpha == 255) {
                        tmp.setPixels(FileHandler.getIntArray(imageData.getOriginalBufferId()), 0, tmp.getWidth(),
                                0, 0, tmp.getWidth(), tmp.getHeight());
                    } else {
                        int[] stickerPixels = FileHandler.getIntArray(imageData.getOriginalBufferId());
                        if (stickerPixels != null) {
                            // scale the alpha channel of every pixel
                            int[] tmpData = new int[stickerPixels.length];
                            for (int j = 0; j < stickerPixels.length; j++) {
                                // Scales the pixel's own alpha by the sticker's opacity: alpha 200
                                // at opacity 128 gives 200 * 128 / 255 = 100.4, which truncates to
                                // 100. The RGB bits are kept unchanged.
                                int pixelAlpha = (int) ((stickerPixels[j] >> 24 & 0xff) * alpha / 255f);
                                tmpData[j] = stickerPixels[j] & 0xffffff | pixelAlpha << 24;
                            }
                            tmp.setPixels(tmpData, 0, tmp.getWidth(), 0, 0, tmp.getWidth(), tmp.getHeight());
                        }
                    }
                    if (angle != 0f) {
                        Matrix mat = new Matrix();
                        mat.postRotate((float) (180f * angle / Math.PI));
                        // size of the bounding box of the rotated sticker
                        float w = width;
                        float h = height;
                        // Bounding box of the rotated rectangle: 400x200 at pi/6 (cos 0.866, sin
                        // 0.5) gives 400 * 0.866 + 200 * 0.5 = 446.4 wide and 400 * 0.5 + 200 *
                        // 0.866 = 373.2 high.
                        width = (float) (Math.abs(w * Math.cos(angle)) + Math.abs(h * Math.sin(angle)));
                        height = (float) (Math.abs(w * Math.sin(angle)) + Math.abs(h * Math.cos(angle)));
                        Bitmap unrotated = tmp;
                        // The rotated bitmap grows to its own bounding box, so scaling it to the
                        // box computed above keeps the sticker at its on-screen size.
                        tmp = Bitmap.createBitmap(unrotated, 0, 0, unrotated.getWidth(), unrotated.getHeight(), mat, true);
                        unrotated.recycle();
                    }
                    Bitmap unscaled = tmp;
                    tmp = Bitmap.createScaledBitmap(unscaled, Math.round(width), Math.round(height), true);
                    unscaled.recycle();
                    // The top-left corner is the centre minus half the box, truncated to whole
                    // pixels.
                    can.drawBitmap(tmp, (int) (centerX - width / 2f), (int) (centerY - height / 2f), null);
                    tmp.recycle();
                }
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                // JPEG at quality 80; the return value of compress is not checked.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                Uri uri = Uri.fromFile(new File(filePath));
                // The media scanner broadcast lets the gallery list the new file.
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                mContext.getAppContext().sendBroadcast(scanFileIntent);
                bmp.recycle();
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, the bitmap is still recycled and no file is
                // written.
                bmp.recycle();
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shares the saved file through a content URI with read permission granted. It looks up the
     * handling activities and drops this app's entry from that local list, while the chooser
     * itself is built from shareIntent with an empty initial-intents array.
     */
    private void doShareVia() {
        Uri uri = Utils.getImageContentUri(mContext.getAppContext(), new File(filePath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> activities = mContext.getAppContext().getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        int loc = -1;
        String packageName = mContext.getAppContext().getPackageName();
        for (int i = 0; i < activities.size(); i++) {
            ResolveInfo info = activities.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                loc = i;
                break;
            }
        }
        if (loc >= 0) {
            activities.remove(loc);
        }
        List<LabeledIntent> intentList = new ArrayList<>();
        Intent shareChooser = Intent.createChooser(shareIntent, "Share Via");
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        ((Activity) mContext.getContext()).startActivity(shareChooser);
    }

    private void doSetAs() {
        // Set-as uses a file URI for filePath, with the MIME type given both as the intent type
        // and as a "mimeType" extra.
        Uri uri = Uri.fromFile(new File(filePath));
        Intent setasIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        String mimeType = "image/*";
        setasIntent.setDataAndType(uri, mimeType);
        setasIntent.putExtra("mimeType", mimeType);
        setasIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> activities = mContext.getAppContext().getPackageManager()
                .queryIntentActivities(setasIntent, 0);
        int loc = -1;
        String packageName = mContext.getAppContext().getPackageName();
        for (int i = 0; i < activities.size(); i++) {
            ResolveInfo info = activities.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                loc = i;
                break;
            }
        }
        if (loc >= 0) {
            activities.remove(loc);
        }
        List<LabeledIntent> intentList = new ArrayList<>();
        Intent shareChooser = Intent.createChooser(setasIntent, "Set As");
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        ((Activity) mContext.getContext()).startActivity(shareChooser);
    }

    /**
     * Places the sticker through the private variant and then marks it as a cover or mosaic. Cover
     * stickers take the type, shape and strength last stored in the mCurrCover fields, which
     * addCoverSticker sets before adding its layer.
     */
    public GLDecoration addImageToView(int id, int recentID, int type, boolean isCover, boolean isMosaic) {
        GLSuperImpose impose = addImageToView(id, type);
        if (impose != null) {
            impose.setCoverSticker(isCover);
            impose.setIsMosaic(isMosaic);
            if (isCover) {
                impose.setCoverType(mCurrCoverType);
                impose.setCoverShape(mCurrCoverShape);
                impose.setCoverStrength(mCurrCoverStrength);
            }
        }
        return impose;
    }

    /**
     * A GIF sticker: the layer holds the first frame; the view gets all frames and their delays.
     */
    public GLDecoration addImageToView(int id, ArrayList<Bitmap> gifBitmapList, ArrayList<Integer> gifTimeList) {
        // When there are no slots or all are full, the new layer is deleted at once, so no layer
        // is left without a view.
        if (mSIViews == null || mOrder == null || mStickerCount == mSIViews.length) {
            mLayerManager.deleteSuperImposeLayer(id);
            return null;
        }
        int index = mStickerCount;
        // Writing the new slot index to mOrder[0] puts the new sticker on top of the order.
        mOrder[0] = index;
        ImageData data = mLayerManager.getImageData(id);
        // gifBitmapList must not be empty; its first frame sets the sticker's size.
        Bitmap first = gifBitmapList.get(0);
        GLSuperImpose impose = new GLSuperImpose(mContext, first, first.getWidth(), first.getHeight(),
                mPreviewView.getPreviewRect(), this, this, gifBitmapList, gifTimeList);
        impose.setPreviewView(mPreviewView);
        impose.setId(id);
        RectF rect = mPreviewView.getPreviewRect();
        // The sticker is fitted to at most half the preview in its limiting side. An 800x600 frame
        // in a 1080x1620 rect gives scale max(0.741, 0.370) * 2 = 1.481, so it becomes 540x405,
        // centred in the rect.
        float scale = Math.max(first.getWidth() / rect.width(), first.getHeight() / rect.height()) * 2f;
        int width = Math.round(first.getWidth() / scale);
        int height = Math.round(first.getHeight() / scale);
        impose.setDimensions((int) (rect.centerX() - width / 2f), (int) (rect.centerY() - height / 2f), width, height, false);
        mSIViews[index] = impose;
        mStickerCount++;
        isGifAdded = true;
        return impose;
    }

    /**
     * Adds a still sticker from the layer's preview buffer. Type 101 makes a GLSticker360 and any
     * other type a plain GLSuperImpose. The method returns null, deleting the layer, once one
     * sticker is placed.
     */
    private GLSuperImpose addImageToView(int id, int type) {
        GLSuperImpose impose;
        if (mStickerCount == 1) {
            mLayerManager.deleteSuperImposeLayer(id);
            Toast.makeText(mContext.getContext(), "Already reached max images1", Toast.LENGTH_SHORT).show();
            impose = null;
        } else {
            int index = mStickerCount;
            if (mOrder == null) {
                impose = null;
            } else {
                mOrder[0] = index;
                ImageData data = mLayerManager.getImageData(id);
                int[] imageData = data.getPreviewBuffer();
                int dataWidth = data.getPreviewWidth();
                int dataHeight = data.getPreviewHeight();
                mSIViews[index] = type == 101
                        ? new GLSticker360(mContext, imageData, dataWidth, dataHeight,
                                mPreviewView.getPreviewRect(), this, this, data, id)
                        : new GLSuperImpose(mContext, imageData, dataWidth, dataHeight,
                                mPreviewView.getPreviewRect(), this, this, data, id, type);
                mSIViews[index].setPreviewView(mPreviewView);
                mSIViews[index].setId(id);
                float widthScale = dataWidth / mPreviewView.getPreviewRect().width();
                float heightScale = dataHeight / mPreviewView.getPreviewRect().height();
                // Same fit as the GIF variant: the larger of the two ratios is doubled, so the
                // sticker takes up at most half the preview width or height.
                float scale = Math.max(widthScale, heightScale) * 2f;
                int width = Math.round(data.getPreviewWidth() / scale);
                int height = Math.round(data.getPreviewHeight() / scale);
                float widthDiff = (mPreviewView.getPreviewRect().width() - width) / 2f;
                float heightDiff = (mPreviewView.getPreviewRect().height() - height) / 2f;
                // Offsets the centred position by (2 - mStickerCount) margins. For the first
                // sticker that is 200 px left and 120 px up: a 540x405 sticker in a 1080x1620 rect
                // at (0, 200) gets left 270 - 200 = 70 and top 200 + 607.5 - 120 = 687.
                int left = (int) (mPreviewView.getPreviewRect().left + widthDiff
                        - (2 - mStickerCount) * mMarginLeftRight);
                int top = (int) (mPreviewView.getPreviewRect().top + heightDiff
                        - (2 - mStickerCount) * mMarginTopDown);
                // keep the sticker inside the preview
                if (left < mPreviewView.getPreviewRect().left + 20f) {
                    left = (int) (mPreviewView.getPreviewRect().left + 20f);
                } else if (left > mPreviewView.getPreviewRect().right - 20f) {
                    left = (int) mPreviewView.getPreviewRect().right - 20;
                }
                if (top < mPreviewView.getPreviewRect().top + 20f) {
                    top = (int) mPreviewView.getPreviewRect().top + 20;
                } else if (top > mPreviewView.getPreviewRect().bottom - 20f) {
                    top = (int) mPreviewView.getPreviewRect().bottom - 20;
                }
                mSIViews[index].setDimensions(left, top, width, height, false);
                mStickerCount++;
                impose = mSIViews[index];
            }
        }
        return impose;
    }

    /**
     * Removes the attach fragment if the container holds one, hides the attach layout and shows
     * the sub action bar again. isShowAttach is cleared first, so the container's touch listener
     * stops cancelling.
     */
    public void hideAttachGallery() {
        isShowAttach = false;
        Activity activity = (Activity) mContext.getContext();
        if (activity.getFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            activity.getFragmentManager().beginTransaction().remove(mAttachSheetFragment).commit();
        }
        View subAttach = ((Activity) mContext.getContext()).findViewById(R.id.attach_view_layout);
        if (subAttach != null) {
            subAttach.setVisibility(View.GONE);
        }
        ((Activity) mContext.getContext()).findViewById(R.id.sub_actionbar_layout).setVisibility(View.VISIBLE);
    }

    public void addImageFromGallery() {
        // With one slot, this is 1 while empty and 0 once a sticker is placed, which refuses with
        // a toast.
        final int maxCount = 1 - mStickerCount;
        Activity activity = (Activity) mContext.getContext();
        if (maxCount <= 0) {
            Toast.makeText(mContext.getContext(), "Already reached max images", Toast.LENGTH_SHORT).show();
        } else if (Utils.isGraceUX()) {
            // An attach sheet already registered under the tag is reused; a new one gets the
            // listener below.
            mAttachSheetFragment = (AttachSheetFragment) activity.getFragmentManager().findFragmentByTag("ATTACH_VIEW");
            if (mAttachSheetFragment == null) {
                mAttachSheetFragment = AttachSheetFragment.newInstance(1, false);
                mAttachSheetFragment.setExpansionFragments(true);
                mAttachSheetFragment.setOnAttachInteractionListener(new AttachSheetFragment.OnAttachInterfaceListener() {
                    @Override
                    public void onAttachGalleryImageSelected(Uri uri) {
                        Intent intent = new Intent();
                        ArrayList<Uri> list = new ArrayList<>();
                        list.add(uri);
                        intent.putParcelableArrayListExtra("selectedItems", list);
                        // A gallery or camera pick is passed to the layer manager as if an
                        // activity returned request code 5 with a "selectedItems" list.
                        mLayerManager.onActivityResult(5, Activity.RESULT_OK, intent);
                        hideAttachGallery();
                    }

                    @Override
                    public void onAttachGalleryMultiImageSelected(List<Uri> uris) {
                    }

                    @Override
                    public void onAttachCameraShutterButtonClicked() {
                    }

                    @Override
                    public void onAttachCameraImageSelected(Uri uri) {
                        Intent intent = new Intent();
                        ArrayList<Uri> list = new ArrayList<>();
                        list.add(uri);
                        intent.putParcelableArrayListExtra("selectedItems", list);
                        mLayerManager.onActivityResult(5, Activity.RESULT_OK, intent);
                        hideAttachGallery();
                    }

                    @Override
                    public void onOtherAppSelected(Intent intent) {
                        // Picking another app falls back to the system picker for at most maxCount
                        // images.
                        mLayerManager.pickGalleryImage(maxCount, Constants.REQUEST_ADD_IMAGE_SUPERIMPOSE);
                    }

                    @Override
                    public void onHideAttachSheet() {
                        doCancel();
                    }

                    @Override
                    public void onChangedLayoutMode(boolean isFullMode) {
                    }
                });
            }
            View container = activity.findViewById(R.id.fragment_container);
            // a touch outside the attach sheet cancels
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isShowAttach) {
                        doCancel();
                        return true;
                    }
                    return false;
                }
            });
            isShowAttach = true;
            // replace keeps at most one fragment in the container, registered under the tag looked
            // up above.
            activity.getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, mAttachSheetFragment, "ATTACH_VIEW").commit();
            View subAttach = ((Activity) mContext.getContext()).findViewById(R.id.attach_view_layout);
            if (subAttach != null) {
                subAttach.setVisibility(View.VISIBLE);
            }
            ((Activity) mContext.getContext()).findViewById(R.id.sub_actionbar_layout).setVisibility(View.INVISIBLE);
        } else {
            // Without Grace UX the system gallery picker is opened directly.
            mLayerManager.pickGalleryImage(maxCount, Constants.REQUEST_ADD_IMAGE_SUPERIMPOSE);
        }
    }

    /*** Decoration host: stickers added from the tray, text editing, 360 view and depth ***/

    /** Alpha of the placement grid of the selected decoration; GLDecoration fades it in and out. */
    public static float GRID_ALPHA = 0f;
    /**
     * The cover settings are read by addImageToView when it creates a cover sticker;
     * addCoverSticker sets the type and strength.
     */
    public int mCurrCoverShape;
    public int mCurrCoverType;
    public int mCurrCoverStrength;

    private DecorationItem mCurrentDecItem;
    private DecorationMenuLayoutManager mDecorationMenuLayoutManager;
    private Viewer360 mViewer360;
    private RequestQueue mNetworkQueue;
    private String mLastUsedTabTitle;
    private boolean mTabOnStickerMenuTouch;
    /**
     * The returned list is this field itself, so callers change the same list.
     */
    private final ArrayList<String> mEventCMH = new ArrayList<String>();
    private RectF mGIFRect;
    private Bitmap mCircleMask;
    /**
     * -1 means no depth texture has been made yet; getDepthTextureId fills it once.
     */
    private int mDepthTextureId = -1;
    /**
     * Computed once and then reused; later changes to the depth bitmap are not picked up.
     */
    private float[] mDepthRange;
    private boolean mIsImageLoading = false;
    private boolean mIsView360Moving = false;
    private String mEditableString;
    private boolean mStyleVisible;
    private boolean mTextAlignLeft;
    private boolean mIsColorPicker;

    public GLPreviewView getPreviewView() {
        return mPreviewView;
    }

    /**
     * Reads the current image of the layer manager, which need not be the background layer of this
     * state.
     */
    public int getPreviewImageWidth() {
        return mLayerManager.getImageData().getPreviewWidth();
    }

    public int getPreviewImageHeight() {
        return mLayerManager.getImageData().getPreviewHeight();
    }

    /**
     * A service id of -1 means no decoration service is running.
     */
    public boolean isSuperImposeService() {
        return mLayerManager.getmServiceId() != -1;
    }

    public boolean isSuperImpose360Service() {
        return mLayerManager.isDecoration360Service();
    }

    /** The panorama viewer, made on first use in the 360 decoration service (null otherwise). */
    public Viewer360 getViewer360() {
        // Created only on the first call in the 360 service; outside it the method keeps returning
        // null.
        if (mViewer360 == null && isSuperImpose360Service()) {
            mViewer360 = new Viewer360(mContext.getAppContext(), mContext, this);
        }
        return mViewer360;
    }

    /** While the panorama moves, the stickers follow it and their handles are hidden. */
    public void onView360Moving() {
        mIsView360Moving = true;
        // Hides the grid at once, without fading, while the panorama moves.
        GRID_ALPHA = 0f;
        mContext.requestRender();
    }

    public void onView360Stop() {
        mIsView360Moving = false;
        forceDrawStickers();
    }

    public void forceDrawStickers() {
        mContext.requestRender();
    }

    /** False until the state drew its first frame; until then stickers follow the preview rect. */
    public boolean getLaunchState() {
        return onSurfaceCreateCalled;
    }

    public void onSelectionUpdated() {
        mContext.requestRender();
    }

    public DecorationItem getCurrentDecItem() {
        return mCurrentDecItem;
    }

    /**
     * Delegates to StickerBuilder with the item's resource string.
     */
    public int getOrignalResToDecode(String itemRes) {
        return StickerBuilder.getOrignalResToDecode(itemRes);
    }

    /** The rect that a GIF background was fitted into (null when the background is no GIF). */
    public RectF getGIFRect() {
        return mGIFRect;
    }

    public void setScreenRect(RectF rect) {
        mGIFRect = rect;
    }

    /** The background layer's preview as a bitmap. */
    public Bitmap getSuperImposeBitmap() {
        ImageData data = mLayerManager.getImageData();
        Bitmap bmp = Bitmap.createBitmap(data.getPreviewWidth(), data.getPreviewHeight(), Bitmap.Config.ARGB_8888);
        bmp.setPixels(data.getPreviewBuffer(), 0, data.getPreviewWidth(), 0, 0, data.getPreviewWidth(), data.getPreviewHeight());
        return bmp;
    }

    /** A white disc on transparent ground, the mask of round stickers. */
    public Bitmap getCircleMask() {
        if (mCircleMask == null || mCircleMask.isRecycled()) {
            mCircleMask = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            new Canvas(mCircleMask).drawCircle(128f, 128f, 128f, paint);
        }
        return mCircleMask;
    }

    public boolean isSuperimposeDepthImage() {
        return mLayerManager.getImageData() != null && mLayerManager.getImageData().getDepthBitmap() != null;
    }

    /** Min, max and mean of the depth map, scaled to 0..1 (its grey level). */
    private float[] getDepthRange() {
        if (mDepthRange == null && isSuperimposeDepthImage()) {
            Bitmap depth = mLayerManager.getImageData().getDepthBitmap();
            int[] pixels = new int[depth.getWidth() * depth.getHeight()];
            depth.getPixels(pixels, 0, depth.getWidth(), 0, 0, depth.getWidth(), depth.getHeight());
            int min = 255, max = 0;
            long sum = 0;
            for (int pixel : pixels) {
                int value = pixel & 0xff;
                min = Math.min(min, value);
                max = Math.max(max, value);
                sum += value;
            }
            // The sum is a long so large maps do not overflow; an empty map yields a mean of 0
            // instead of a division by zero.
            mDepthRange = new float[] {min / 255f, max / 255f, pixels.length == 0 ? 0f : sum / (255f * pixels.length)};
        }
        return mDepthRange == null ? new float[] {0f, 0f, 0f} : mDepthRange;
    }

    public float getMinDepth() {
        return getDepthRange()[0];
    }

    public float getMaxDepth() {
        return getDepthRange()[1];
    }

    public float getAvgDepth() {
        return getDepthRange()[2];
    }

    /** The depth map as a texture, for stickers placed behind parts of the scene. */
    public int getDepthTextureId() {
        if (mDepthTextureId == -1 && isSuperimposeDepthImage()) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mLayerManager.getImageData().getDepthBitmap(), 0);
            mDepthTextureId = ids[0];
        }
        return mDepthTextureId;
    }

    /** Bakes the stickers into the background's preview, so that drawing starts on the result. */
    public void make3DBlendedBitmap() {
        Bitmap result = saveImagePreview();
        if (result != null) {
            ImageData data = mLayerManager.getImageData();
            result.getPixels(data.getPreviewBuffer(), 0, data.getPreviewWidth(), 0, 0, data.getPreviewWidth(), data.getPreviewHeight());
            result.recycle();
        }
    }

    // ---- stickers from the tray ----

    /** A tray sticker: its resource (an id, or a downloaded item) becomes a new sticker layer. */
    public void getStickerBitmap(int index, Object res, DecorationItem item) {
        mCurrentDecItem = item;
        int resId = res instanceof Integer ? (Integer) res
                : res instanceof StickerItem ? getOrignalResToDecode(((StickerItem) res).getItemRes()) : -1;
        Bitmap bmp = resId > 0 ? BitmapFactory.decodeResource(mContext.getResources(), resId) : null;
        if (bmp == null && item != null) {
            bmp = item.getBmp();
        }
        if (bmp != null) {
            mLayerManager.addLayerSuperImpose(bmp, index, 0, false, false);
        }
    }

    public void getChinaStickerBitmap(DecorationItem item) {
        // The item's id is passed as the layer index and its resource id as res.
        getStickerBitmap(item.getId(), item.getResId(), item);
    }

    /** A cover hides a part of the photo: a mosaic (type 1) or a blur square the user places. */
    public void addCoverSticker(int index, int type, int strength) {
        mCurrCoverType = type;
        mCurrCoverStrength = strength;
        // A grey 256x256 square stands in as the cover's image; the cover flag is true, and type 1
        // also sets the mosaic flag.
        Bitmap cover = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.GRAY);
        mLayerManager.addLayerSuperImpose(cover, index, 0, true, type == 1);
    }

    public DecorationMenuLayoutManager initDecorationMenuLayoutManager() {
        if (mDecorationMenuLayoutManager == null) {
            mDecorationMenuLayoutManager = new DecorationMenuLayoutManager(mContext.getAppContext(), this);
        }
        return mDecorationMenuLayoutManager;
    }

    public void reInitStickerBroadcastReceiver() {
        initDecorationMenuLayoutManager().initStickerPackageBroadcastReceiver();
    }

    /** The tray closed: the state goes back to the decoration main state. */
    public void setSuperImposeStateAfterClosingTabsWithAnimation() {
        // Switches to state 524288 through the state manager.
        mStateManager.setState(524288);
    }

    public void onLanguageChange() {
        if (mDecorationMenuLayoutManager != null) {
            mDecorationMenuLayoutManager.onLanguageChangeForStickers();
        }
    }

    public ArrayList<String> getEventCMH() {
        return mEventCMH;
    }

    public RequestQueue getNetworkQueue() {
        if (mNetworkQueue == null) {
            // Created lazily from the application context and reused for every later request.
            mNetworkQueue = Volley.newRequestQueue(mContext.getAppContext().getApplicationContext());
        }
        return mNetworkQueue;
    }

    public String getLastUsedTabTitle() {
        return mLastUsedTabTitle;
    }

    public void setLastUsedTabTitle(String title) {
        mLastUsedTabTitle = title;
    }

    public void setTabOnStickerMenuTouch(boolean touched) {
        mTabOnStickerMenuTouch = touched;
    }

    public boolean isLocationPermissionGranted() {
        // Runtime permission check for fine location on the app context.
        return mContext.getAppContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Location stickers are not offered: no location is asked for. */
    public void startReceivingLocationUpdates() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- selection and count ----

    public void highLightView(GLDecoration view) {
        // Deselects all views first so only the given one is selected, then moves it to the top of
        // the order before redrawing.
        deSelectAllViews();
        view.setSelected(true);
        onSelected(view);
        mContext.requestRender();
    }

    public void deSelectAllViews() {
        if (mSIViews != null) {
            for (GLSuperImpose view : mSIViews) {
                if (view != null) {
                    view.setSelected(false);
                }
            }
        }
        mContext.requestRender();
    }

    public boolean isMaxStickerReached() {
        // The toast reports the slot count as the maximum.
        boolean reached = ifMaxCountReached();
        if (reached) {
            Toast.makeText(mContext.getContext(), mContext.getResources().getString(
                    R.string.maximum_number_of_stickers_pd_reached, mSIViews.length), Toast.LENGTH_SHORT).show();
        }
        return reached;
    }

    public boolean ifMaxCountReached() {
        // False while the slots are freed (null), so callers then see room for more.
        return mSIViews != null && mStickerCount >= mSIViews.length;
    }

    public boolean checkIfImageIsLoading() {
        return mIsImageLoading;
    }

    public void setImageLoadingFalse() {
        mIsImageLoading = false;
    }

    public void onKeyDelete() {
        // Delete removes only the selected sticker, through the same path as the exit button's
        // removeItem.
        GLSuperImpose selected = getSelectedView();
        if (selected != null) {
            removeItem(selected);
        }
    }

    // ---- host events ----

    public void onResume() {
        mContext.requestRender();
    }

    public void onOrientatonChanged() {
        onOrientationChange();
    }

    public void onHeightChanged(int height, int orientation) {
        mContext.requestRender();
    }

    /** A new intent came in: the tray and the text editor close. */
    public void hideAllOnNewIntent() {
        // The tray is hidden without animation, and the color picker flag is cleared.
        if (mDecorationMenuLayoutManager != null) {
            mDecorationMenuLayoutManager.drawerHide(false);
        }
        hideColorPickerView(false);
    }

    // ---- text editor ----

    public void updateEditableString(String text) {
        mEditableString = text;
    }

    /**
     * Resets the text style and color picker flags before returning to the decoration state.
     */
    public void onTextEditorDone() {
        mStyleVisible = false;
        mIsColorPicker = false;
        mStateManager.setState(524288);
    }

    public void setStyleVisibility(boolean visible) {
        mStyleVisible = visible;
    }

    /** Toggles the text between centred and left aligned. */
    public void setTextAlignment() {
        mTextAlignLeft = !mTextAlignLeft;
    }

    public void setTextStyleBackground() {
        mStyleVisible = !mStyleVisible;
    }

    public void hideColorPickerView(boolean isAnimation) {
        mIsColorPicker = false;
    }

    /**
     * Pattern year-month-day, underscore, hour-minute-second in the default time zone, with a
     * ".gif" suffix; getOutPathName uses it when it gets no path.
     */
    public static String getSaveFileName() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strNow = sdfNow.format(new Date(System.currentTimeMillis()));
        return strNow + ".gif";
    }

    public native String getJniString(String input);

    public native void rgbatoargb(int[] pixels, int length);

    private LinearLayout              mStickerThumbnailParent;

    private HorizontalScrollView      mScrollView;
    private SparseArray<View>         mStickerThumbnails;

    /**
     * Float seek value kept in 0..100 by updateSeekBy; mProgress is its rounded copy.
     */
    private float                     mSeekProgress;
    /**
     * Slot array of sticker views, sized by initSuperImpose and nulled by freePreviewResourcesCus.
     */
    private GLSuperImpose[]           mSIViews;

    private int                       mMargin = 50;
    /**
     * Vertical and horizontal offsets that addImageToView applies, scaled by (2 - mStickerCount),
     * when placing a new sticker.
     */
    private int                       mMarginTopDown = 60;
    private int                       mMarginLeftRight = 100;
    /**
     * Layer id of the background image that all merges start from.
     */
    private int                       mBGLayer;

    private int                       mProgress;
    private HistoryEvent    originalSaveHistoryEvent;
    /**
     * Set by the save job in doSaveAs only when the written file exists; share and set-as run only
     * when it is non-null.
     */
    private                 String  filePath = null;            ///file name of the saved image, used for share/set as

    private                 boolean    saveOriginal = false;
    /**
     * Becomes true on the first draw or surface creation and is never cleared in this class.
     */
    private                 boolean onSurfaceCreateCalled = false;

    /**
     * Number of filled slots from the front of mSIViews, between 0 and mSIViews.length.
     */
    private int mStickerCount = 0;
}
