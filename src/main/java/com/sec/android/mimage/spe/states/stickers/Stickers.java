/*
 * Holds the stickers laid over the picture in one list whose order is the drawing order, and
 * handles selecting, moving, deleting, saving and cancelling them. Pictures, tray resources,
 * doodle bitmaps with their strokes and text rendered by addTextSticker all end in the full
 * addSticker, and only doodle stickers are registered in mDoodleInfo. Touch handling hit-tests
 * from the end of the list so the sticker drawn last wins, and mSelected changes only through
 * setSelected, so at most one sticker carries the selected flag. init and doDone copy the list
 * into mStickersAtInit, which doCancel uses to drop later additions. Text settings live in
 * mTextEditorParams and mTextBackground, are stored by saveTEPrefs and read back by loadTEPrefs,
 * and the lazily made edit view switches mCurrState between the text editor sub state and the main
 * state.
 */
package com.sec.android.mimage.spe.states.stickers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sec.android.mimage.photoretouching.Decoration.DecorationItem;
import com.sec.android.mimage.photoretouching.Decoration.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.Decoration.StickerBuilder;
import com.sec.android.mimage.photoretouching.Decoration.StickerItem;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.DoodleInfo;
import com.sec.android.mimage.spe.core.DoodleInfo.StrokeInfo;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLMosaicSticker;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.GLSticker;
import com.sec.android.mimage.spe.util.Utils;

import java.util.ArrayList;

/**
 * The sticker state (524288): the stickers on the picture in render order (doodle stickers from
 * the drawing state, image stickers, text stickers), selection and moving by touch, the text
 * editor for text stickers, and the sticker tray. Sub state 524289 is the text editor.
 */
public class Stickers extends AppState implements ITextEditor, IOnStylesClickListener {
    /**
     * SharedPreferences file shared by saveTEPrefs and loadTEPrefs; the keys inside it are fixed
     * strings on both sides, so renaming one side loses stored settings.
     */
    private static final String PREFS = "text_editor";
    /**
     * Value put in mCurrState and Utils.currStickerState while the edit view is shown; onSubState
     * opens the editor when this value is asked for.
     */
    public static final int SUB_STATE_TEXT_EDITOR = 524289;

    /**
     * Drawing order: draw and save walk it from index 0, so later stickers cover earlier ones,
     * while getColorAt and onTouchEvent walk it from the end to find the topmost.
     */
    private final ArrayList<GLSticker> mStickers = new ArrayList<>();
    /**
     * Snapshot taken by init and doDone; doCancel keeps only the stickers this list contains.
     */
    private final ArrayList<GLSticker> mStickersAtInit = new ArrayList<>();
    /**
     * Links doodle stickers to their strokes; a sticker counts as a doodle sticker wherever
     * getStrokes(sticker) is non-null.
     */
    private final DoodleInfo mDoodleInfo = new DoodleInfo();
    /**
     * Assigned only in setSelected, so the previous sticker is always told it is no longer
     * selected.
     */
    private GLSticker mSelected;
    /**
     * True from a down on a sticker until any action other than down or move; moves are applied
     * only while it is set.
     */
    private boolean mTouched;
    /**
     * Position of the previous touch event, of any action, from which onTouchEvent takes the move
     * delta.
     */
    private float mLastX, mLastY;

    private DecorationMenuLayoutManager mDecorationMenuLayoutManager;
    private RequestQueue mNetworkQueue;
    private String mLastUsedTabTitle;
    private boolean mTabOnStickerMenuTouch;
    private final ArrayList<String> mEventCMH = new ArrayList<>();
    /**
     * -1 means no texture yet; getDepthTextureId builds one lazily from the depth bitmap.
     */
    private int mDepthTextureId = -1;
    /**
     * Texture replaced by updateDepthMap and waiting for getDepthTextureId to delete it; -1 when
     * none waits.
     */
    private int mOldDepthTextureId = -1;
    /** Last value of the depth seek bar of 3D stickers; 0 when it was not moved. */
    public int prevSeekBarValue;

    private TextEditorEditText mEditText;
    /**
     * Start values: empty text, white, middle alignment; resetStickerTextParams rebuilds exactly
     * these.
     */
    private TextEditorParams mTextEditorParams = new TextEditorParams(new SpannableString(""), 0, TextEditorEditText.MIDDLE_ALIGNMENT,
            Color.WHITE, 0, 0, 0);
    private boolean mIsColorPicker;
    private boolean mStyleVisible;
    private int mColorPickerIndex;
    /**
     * Fill drawn behind text stickers; transparent until setEditTextBackground or loadTEPrefs sets
     * it.
     */
    private int mTextBackground = Color.TRANSPARENT;
    private String mStylesPrefs;

    public Stickers(int state, GLContext glContext, AppManager appManager, DialogManager dialogManager,
            ActionBarManager actionBarManager, StateManager stateManager, GLPreview previewView) {
        super(state, glContext, appManager, dialogManager, actionBarManager, stateManager, previewView);
        // The doodle info is bound to the preview and state manager once, for the whole life of
        // the state.
        mDoodleInfo.setPreviewView(previewView, this, stateManager);
    }

    public int getMainState() {
        return mStateManager.getMainState();
    }

    @Override
    public void init() {
        // Snapshot for doCancel: the stickers present when the state is entered survive a cancel.
        mStickersAtInit.clear();
        mStickersAtInit.addAll(mStickers);
        mGLContext.requestRender();
    }

    @Override
    protected void onSubState(int subState) {
        if (subState == SUB_STATE_TEXT_EDITOR) {
            showTextEditView(0);
        }
    }

    public void setCurrentSubState(int subState) {
        // Any value is stored, but onSubState acts only on SUB_STATE_TEXT_EDITOR.
        mCurrState = subState;
        onSubState(subState);
    }

    // ---- the stickers ----

    public ArrayList<GLSticker> getStickers() {
        return mStickers;
    }

    public GLSticker getSelectedView() {
        return mSelected;
    }

    public DoodleInfo getDoodleInfo() {
        return mDoodleInfo;
    }

    /**
     * Adds a doodle sticker: bitmap placed at left, top, width, height in screen pixels. A sticker
     * with mosaic strokes repaints its mosaic from the picture under it. The shrink factors size
     * the handle frame and are not used for the picture itself.
     */
    public GLSticker addSticker(Bitmap bitmap, float left, float top, float width, float height, boolean hasMosaic,
            boolean select, float shrinkLeft, float shrinkTop, float shrinkRight, float shrinkBottom, ArrayList<StrokeInfo> strokes) {
        GLSticker sticker = hasMosaic ? new GLMosaicSticker(mGLContext, mPreviewView, mAppManager, mStateManager)
                : new GLSticker(mGLContext, mPreviewView, mAppManager, mStateManager, false);
        sticker.setBitmap(bitmap);
        // setScreenPosition takes a centre: a sticker at left 100, top 200, size 300 by 100 is
        // centred at 250, 250, with rotation 0.
        sticker.setScreenPosition(left + width / 2, top + height / 2, width, height, 0);
        mStickers.add(sticker);
        if (strokes != null) {
            // Strokes are registered only when given, which is what marks the sticker as a doodle
            // sticker for clearStrokes, onKeyDelete and doCancel.
            mDoodleInfo.register(sticker, strokes);
            if (hasMosaic) {
                // Runs after register, in line with updateEffectedMosaics, which repaints only
                // stickers that getStrokes finds.
                mDoodleInfo.updateMosaic(sticker);
            }
        }
        if (select) {
            setSelected(sticker);
        }
        mGLContext.requestRender();
        return sticker;
    }

    /** Adds a drawing as a selected sticker at left, top, width, height in screen pixels. */
    public GLSticker addSticker(Bitmap bitmap, float left, float top, float width, float height) {
        // Shrink factors of 1 and no strokes: a plain selected sticker.
        return addSticker(bitmap, left, top, width, height, false, true, 1, 1, 1, 1, null);
    }

    /**
     * The colour of the topmost visible sticker at screen point x, y, or 0 (transparent) where no
     * sticker covers it; the point's place on the picture (0..1) is where the caller reads the
     * picture instead.
     */
    public int getColorAt(int x, int y, float imageX, float imageY) {
        // From the end, so the sticker drawn last, the topmost, answers first; hidden stickers are
        // passed over.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            GLSticker sticker = mStickers.get(i);
            int[] pt = sticker.isVisible() ? sticker.getPointOnBitmap(x, y) : null;
            if (pt != null) {
                // getPointOnBitmap gives bitmap pixel coordinates; null means the point lies
                // outside this sticker.
                return sticker.getBitmap().getPixel(pt[0], pt[1]);
            }
        }
        // 0 is fully transparent black, meaning no sticker covers the point.
        return 0;
    }

    /** Adds a picture as a sticker in the middle of the picture, at most half its width. */
    public void addImageStickerIPE(Bitmap bitmap) {
        RectF visible = mPreviewView.getVisibleRect();
        // Fits the bitmap into half the visible width and half its height, and can enlarge:
        // visible 1000 by 800 and a 400 by 200 bitmap give min(1.25, 2) = 1.25, a 500 by 250
        // sticker centred in the visible rect.
        float scale = Math.min(visible.width() / 2f / bitmap.getWidth(), visible.height() / 2f / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        addSticker(bitmap, visible.centerX() - w / 2, visible.centerY() - h / 2, w, h, false, true, 1, 1, 1, 1, null);
    }

    /** A tray sticker: its resource (an id, or a downloaded item) decoded and placed in the middle. */
    public void addSticker(Object res) {
        addTraySticker(decodeTrayRes(res), null);
    }

    /** A sticker of the China tray (an editable one, a date for example) keeps its item. */
    public void getChinaStickerBitmap(DecorationItem item) {
        // Uses the item's own bitmap when it has one, else decodes its resource id.
        addTraySticker(item.getBmp() != null ? item.getBmp() : decodeTrayRes(item.getResId()), item);
    }

    /** The tray orders its stamps by the picture's tags only while the picture engine result is applied. */
    public boolean isIPEActive() {
        return mStateManager.isIPE();
    }

    private Bitmap decodeTrayRes(Object res) {
        // An Integer is taken as a resource id, a StickerItem is mapped to its resource by
        // StickerBuilder, and anything else gives -1.
        int resId = res instanceof Integer ? (Integer) res
                : res instanceof StickerItem ? StickerBuilder.getOrignalResToDecode(((StickerItem) res).getItemRes()) : -1;
        // Only positive ids are decoded; otherwise null, which addTraySticker ignores.
        return resId > 0 ? BitmapFactory.decodeResource(mContext.getResources(), resId) : null;
    }

    private void addTraySticker(Bitmap bitmap, DecorationItem item) {
        // Nothing is added when decoding gave no bitmap.
        if (bitmap == null) {
            return;
        }
        RectF visible = mPreviewView.getVisibleRect();
        // Same half-size fit as addImageStickerIPE.
        float scale = Math.min(visible.width() / 2f / bitmap.getWidth(), visible.height() / 2f / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        GLSticker sticker = addSticker(bitmap, visible.centerX() - w / 2, visible.centerY() - h / 2, w, h, false, true, 1, 1, 1, 1, null);
        // The item is attached after adding; plain tray stickers get null.
        sticker.setDecorationItem(item);
    }

    private void setSelected(GLSticker sticker) {
        // Clears the flag on the old sticker first so at most one is marked; a null argument just
        // deselects.
        if (mSelected != null) {
            mSelected.setSelected(false);
        }
        mSelected = sticker;
        if (sticker != null) {
            sticker.setSelected(true);
        }
    }

    public void resetSelection() {
        setSelected(null);
        mGLContext.requestRender();
    }

    public boolean isTouched() {
        return mTouched;
    }

    /** Selects the topmost sticker under the finger and moves it with the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit tests use whole pixels, while moves use the exact float positions.
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                GLSticker hit = null;
                // Stops at the first hit from the end, the topmost visible sticker; a down on
                // empty space selects nothing.
                for (int i = mStickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (mStickers.get(i).isVisible() && mStickers.get(i).hasPoint(x, y)) {
                        hit = mStickers.get(i);
                    }
                }
                setSelected(hit);
                mTouched = hit != null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta from the previous event: down at x 100 then a move to 130 translates by
                // 30, and a next move to 135 by 5.
                if (mTouched && mSelected != null) {
                    mSelected.translate(event.getX() - mLastX, event.getY() - mLastY);
                }
                break;
            default:
                // Up, cancel and any other action end the drag but keep the selection.
                mTouched = false;
                break;
        }
        // Stored for every action, so the first move is measured from the down point.
        mLastX = event.getX();
        mLastY = event.getY();
        mGLContext.requestRender();
        // The event counts as consumed only while a sticker is selected.
        return mSelected != null;
    }

    /** Deletes the selected sticker. */
    public void onKeyDelete() {
        if (mSelected != null) {
            GLSticker sticker = mSelected;
            // Deselected before removal so the sticker no longer carries the selected flag.
            setSelected(null);
            // Only doodle stickers have strokes to unregister.
            if (mDoodleInfo.getStrokes(sticker) != null) {
                mDoodleInfo.unregister(sticker);
            }
            mStickers.remove(sticker);
            mGLContext.requestRender();
        }
    }

    @Override
    public void draw() {
        // Index 0 first, so later stickers are drawn on top.
        for (int i = 0; i < mStickers.size(); i++) {
            mStickers.get(i).draw();
        }
    }

    /**
     * Paints the stickers on a canvas that holds the picture: the visible rect of the preview
     * maps onto the whole canvas.
     */
    public void save(Canvas canvas, boolean fromDoodle) {
        RectF visible = mPreviewView.getVisibleRect();
        // An empty visible rect would give an infinite or NaN scale, so nothing is painted.
        if (visible.width() <= 0 || visible.height() <= 0) {
            return;
        }
        canvas.save();
        // Maps screen coordinates onto the canvas: a visible rect at left 100, top 50, 1000 by
        // 750, on a 4000 by 3000 canvas moves 100, 50 to the origin and scales by 4, so screen
        // point 350, 175 lands at 1000, 500.
        canvas.scale(canvas.getWidth() / visible.width(), canvas.getHeight() / visible.height());
        canvas.translate(-visible.left, -visible.top);
        for (GLSticker sticker : mStickers) {
            sticker.save(canvas, 1f, 0, 0);
        }
        // Restores the canvas matrix so the caller's later drawing is not transformed.
        canvas.restore();
    }

    /** Turns the stickers with the picture. */
    public void rotate(int rotate, boolean clockwise) {
        for (GLSticker sticker : mStickers) {
            sticker.rotateImgClipInfo(rotate, clockwise);
        }
    }

    /** The picture's place changed (crop, zoom): the stickers follow it. */
    public void onClipUpdate() {
        for (GLSticker sticker : mStickers) {
            // Each sticker rebuilds its vertices for the new picture place; one render is
            // requested after all of them.
            sticker.updateVertexBuffer();
        }
        mGLContext.requestRender();
    }

    // ---- doodle strokes kept in stickers ----

    public ArrayList<StrokeInfo> getStickerStrokes() {
        return mDoodleInfo.getStrokes();
    }

    public void updateStrokes(ArrayList<StrokeInfo> strokes) {
        mDoodleInfo.updateStrokes(strokes);
        mGLContext.requestRender();
    }

    /** Drops the doodle stickers whose strokes are all undone. */
    public void clearStrokes() {
        // Collected first and removed afterwards, since removing from mStickers inside its own
        // for-each would throw ConcurrentModificationException.
        ArrayList<GLSticker> empty = new ArrayList<>();
        for (GLSticker sticker : mStickers) {
            // Only doodle stickers that mDoodleInfo reports as not visible are dropped; image and
            // text stickers stay.
            if (mDoodleInfo.getStrokes(sticker) != null && !mDoodleInfo.isVisible(sticker)) {
                empty.add(sticker);
            }
        }
        for (GLSticker sticker : empty) {
            // Drops the selection when the removed sticker held it.
            if (sticker == mSelected) {
                setSelected(null);
            }
            mStickers.remove(sticker);
        }
    }

    /**
     * An eraser stroke kept in a new sticker cuts its shape out of the stickers drawn before it:
     * eraseBitmap is in the new sticker's bitmap pixels.
     */
    public void updateEffectedStickers(GLSticker sticker, Bitmap eraseBitmap) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_OUT keeps the destination only where the eraser bitmap is transparent, so its opaque
        // pixels cut holes.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Chain: eraser bitmap pixels to screen, then screen to the other sticker's bitmap pixels.
        Matrix toScreen = sticker.getBitmapToScreenMatrix();
        for (GLSticker other : mStickers) {
            if (other == sticker || other.getBitmap() == null) {
                continue;
            }
            Matrix toOther = new Matrix();
            // A matrix that cannot be inverted, a zero scale for example, leaves that sticker
            // untouched.
            if (!other.getBitmapToScreenMatrix().invert(toOther)) {
                continue;
            }
            Matrix m = new Matrix(toScreen);
            m.postConcat(toOther);
            // An immutable bitmap cannot back a Canvas, so it is copied as mutable ARGB_8888
            // first, and setBitmap hands the result back to the sticker.
            Bitmap bmp = other.getBitmap().isMutable() ? other.getBitmap() : other.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(bmp).drawBitmap(eraseBitmap, m, paint);
            other.setBitmap(bmp);
        }
    }

    /** Repaints the mosaic stickers that overlap a place on the screen. */
    public void updateEffectedMosaics(ClipInfo screenClip) {
        // ClipInfo holds a centre and size: centre 200, 200 with size 100 by 50 gives the rect
        // 150, 175 to 250, 225.
        RectF rect = new RectF(screenClip.getCenterX() - screenClip.getWidth() / 2, screenClip.getCenterY() - screenClip.getHeight() / 2,
                screenClip.getCenterX() + screenClip.getWidth() / 2, screenClip.getCenterY() + screenClip.getHeight() / 2);
        for (GLSticker sticker : mStickers) {
            ClipInfo c = sticker.getScreenClipInfo();
            RectF r = new RectF(c.getCenterX() - c.getWidth() / 2, c.getCenterY() - c.getHeight() / 2,
                    c.getCenterX() + c.getWidth() / 2, c.getCenterY() + c.getHeight() / 2);
            // Only mosaic stickers with strokes that overlap the area are repainted;
            // RectF.intersects is false for rects that only touch at an edge.
            if (sticker.isMosaic() && RectF.intersects(rect, r) && mDoodleInfo.getStrokes(sticker) != null) {
                mDoodleInfo.updateMosaic(sticker);
            }
        }
    }

    /** The picture's depth map as a texture, for stickers placed behind parts of the scene. */
    public int getDepthTextureId() {
        // A texture marked by updateDepthMap is deleted here, where new textures are also made,
        // rather than in updateDepthMap itself.
        if (mOldDepthTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[] { mOldDepthTextureId }, 0);
            mOldDepthTextureId = -1;
        }
        // Built once per depth map; without image data or a depth bitmap the result stays -1.
        if (mDepthTextureId == -1 && mImageData != null && mImageData.getDepthBitmap() != null) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Uploads the depth bitmap to level 0 of the bound texture, with the linear filtering
            // set just above.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mImageData.getDepthBitmap(), 0);
            mDepthTextureId = ids[0];
        }
        return mDepthTextureId;
    }

    public void updateDepthMap() {
        // Only marks the current texture for deletion; a second call before getDepthTextureId
        // keeps the first pending id, since mDepthTextureId is already -1 then.
        if (mDepthTextureId != -1) {
            mOldDepthTextureId = mDepthTextureId;
        }
        mDepthTextureId = -1;
        mGLContext.requestRender();
    }

    // ---- the sticker tray ----

    public DecorationMenuLayoutManager getDecorationMenuLayoutManager() {
        // Made on first use and kept until onDestroy destroys it.
        if (mDecorationMenuLayoutManager == null) {
            mDecorationMenuLayoutManager = new DecorationMenuLayoutManager(mContext, this);
        }
        return mDecorationMenuLayoutManager;
    }

    /** The sticker button opens or closes the tray; the text button opens the text editor. */
    public void togglePopup(int btnId) {
        DecorationMenuLayoutManager manager = getDecorationMenuLayoutManager();
        // Flips the drawer by its current state, whatever btnId is given.
        if (manager.isDrawerOpened()) {
            manager.closeDrawer();
        } else {
            manager.openDrawer();
        }
    }

    public void setStateToSuperImposeAndInit() {
        getDecorationMenuLayoutManager().init();
    }

    public void reInitStickerBroadcastReceiver() {
        getDecorationMenuLayoutManager().initStickerPackageBroadcastReceiver();
    }

    public void enableNetworkButton() {
        getDecorationMenuLayoutManager().enableNetworkButton();
    }

    public ArrayList<String> getEventCMH() {
        return mEventCMH;
    }

    public RequestQueue getNetworkQueue() {
        if (mNetworkQueue == null) {
            // Built on the application context so the queue holds no reference to the activity;
            // onDestroy stops it.
            mNetworkQueue = Volley.newRequestQueue(mContext.getApplicationContext());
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
        // Runtime check only; this class never asks for the permission.
        return mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Location stickers are not offered: no location is asked for. */
    public void startReceivingLocationUpdates() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** A watermark text comes back from its editor as the "text" extra and becomes a text sticker. */
    public void updateTextForWaterMark(Intent data) {
        // A null intent, a missing extra or an empty string adds nothing.
        String text = data == null ? null : data.getStringExtra("text");
        if (text != null && !text.isEmpty()) {
            addTextSticker(new SpannableString(text));
        }
    }

    public void resetSeekbar() {
        // Back to 0, the value meaning the depth bar was not moved.
        prevSeekBarValue = 0;
    }

    // ---- text stickers ----

    /** Renders text as a bitmap, in the editor's colour and alignment, and adds it as a sticker. */
    private void addTextSticker(CharSequence text) {
        RectF visible = mPreviewView.getVisibleRect();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getEditTextColor());
        // Text size follows the preview: a visible height of 600 gives 50, and below 288 the floor
        // of 24 holds.
        paint.setTextSize(Math.max(24f, visible.height() / 12f));
        // Lines wrap at 80% of the visible width and shorter text takes its own width; the +1
        // keeps the width above zero for an empty string, and a desired 120.3 gives 122.
        int width = (int) Math.ceil(Math.min(visible.width() * 0.8f, StaticLayout.getDesiredWidth(text, paint))) + 1;
        // Only left alignment maps to normal; every other value centres the text.
        Layout.Alignment align = mTextEditorParams.getAlignment() == TextEditorEditText.LEFT_ALIGNMENT ? Layout.Alignment.ALIGN_NORMAL
                : Layout.Alignment.ALIGN_CENTER;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(align).build();
        // At least 1 pixel high, since createBitmap rejects a zero height.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background fills the whole bitmap before the text is drawn over it.
        canvas.drawColor(mTextBackground);
        layout.draw(canvas);
        // Centred in the visible rect and selected, with no strokes.
        addSticker(bitmap, visible.centerX() - width / 2f, visible.centerY() - bitmap.getHeight() / 2f, width, bitmap.getHeight(),
                false, true, 1, 1, 1, 1, null);
    }

    @Override
    public void onTextButtonClick() {
        showTextEditView(0);
    }

    /** Opens the text editor over the picture, with the keyboard. */
    @Override
    public void showTextEditView(int penId) {
        Activity activity = (Activity) mContext;
        // The edit view is made and added to the activity's content view once; later calls reuse
        // it and only clear its text.
        if (mEditText == null) {
            mEditText = new TextEditorEditText(activity);
            mEditText.setTextEditor(this);
            mEditText.setGravity(Gravity.CENTER);
            mEditText.setTextColor(getEditTextColor());
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(mEditText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mEditText.setText("");
        setTextEditorVisibility(true);
        showKeyboard();
        // mCurrState and Utils.currStickerState change together; closeTextEditor sets both back to
        // mMainState.
        mCurrState = SUB_STATE_TEXT_EDITOR;
        Utils.currStickerState = SUB_STATE_TEXT_EDITOR;
    }

    /** Done in the text editor: the text becomes a sticker. */
    @Override
    public void onTextEditorDone() {
        // Blank or whitespace-only text makes no sticker, but the editor still closes.
        if (mEditText != null && mEditText.getText() != null && mEditText.getText().toString().trim().length() > 0) {
            // The text is copied, spans included, before the edit view is reused.
            SpannableString text = new SpannableString(mEditText.getText());
            mTextEditorParams.setText(text);
            addTextSticker(text);
        }
        closeTextEditor();
    }

    @Override
    public void onTextEditViewDonePress() {
        onTextEditorDone();
    }

    private void closeTextEditor() {
        // The keyboard is hidden while the view is still visible and holds its window token.
        hideKeyboard();
        setTextEditorVisibility(false);
        mCurrState = mMainState;
        Utils.currStickerState = mMainState;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the editor first, then clears a selection; false lets the caller handle back
        // when neither applies.
        if (mEditText != null && mEditText.getVisibility() == View.VISIBLE) {
            closeTextEditor();
            return true;
        }
        if (mSelected != null) {
            resetSelection();
            return true;
        }
        return false;
    }

    @Override
    public void setTextEditorVisibility(boolean visibility) {
        if (mEditText != null) {
            mEditText.setVisibility(visibility ? View.VISIBLE : View.GONE);
            if (visibility) {
                // Focus puts the view in place for showSoftInput to attach the keyboard to it.
                mEditText.requestFocus();
            }
        }
    }

    @Override
    public void showKeyboard() {
        showKeyboard(false);
    }

    @Override
    public void showKeyboard(boolean delay) {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, 0);
        }
    }

    @Override
    public void hideKeyboard() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean isColorPicker() {
        return mIsColorPicker;
    }

    @Override
    public void setIsColorPicker(boolean isTEColorPicker) {
        mIsColorPicker = isTEColorPicker;
    }

    @Override
    public void setColorPicker(int color) {
        mTextEditorParams.setColor(color);
        if (mEditText != null) {
            mEditText.setTextColor(color);
        }
    }

    @Override
    public int getEditTextColor() {
        return mTextEditorParams.getColor();
    }

    @Override
    public int getEditTextColor(int index, int max) {
        // Spreads hues over the circle: index 3 of 12 gives 90 degrees at full saturation and
        // value; a max of 0 is treated as 1.
        return Color.HSVToColor(new float[] { 360f * index / Math.max(1, max), 1f, 1f });
    }

    @Override
    public int getEditTextBackground() {
        return mTextBackground;
    }

    @Override
    public int getEditTextBackground(int black, int max) {
        // Black with alpha in proportion: 5 of 10 gives alpha 127 after integer division; a max of
        // 0 counts as 1.
        return Color.argb(255 * black / Math.max(1, max), 0, 0, 0);
    }

    @Override
    public void setEditTextBackground(int fontColor, int textTransparency) {
        mTextEditorParams.setTextTransparent(textTransparency);
        // Transparency is a percent turned into alpha: 40 gives 255 - 10200 / 100 = 153, 0 gives
        // opaque and 100 fully clear, while the font colour's RGB is kept.
        mTextBackground = Color.argb(255 - textTransparency * 255 / 100, Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor));
    }

    @Override
    public TextEditorParams getTextEditorParams() {
        return mTextEditorParams;
    }

    @Override
    public void updateTextEditorParams() {
        if (mEditText != null) {
            // Copies the editor's current text, spans included, into the params.
            mTextEditorParams.setText(new SpannableString(mEditText.getText()));
        }
    }

    @Override
    public void resetStickerTextParams() {
        // Same values as the field's start value, with the background back to transparent.
        mTextEditorParams = new TextEditorParams(new SpannableString(""), 0, TextEditorEditText.MIDDLE_ALIGNMENT, Color.WHITE, 0, 0, 0);
        mTextBackground = Color.TRANSPARENT;
    }

    @Override
    public void setTextAlignment() {
        // Toggles: middle becomes left, and any other value, left included, becomes middle.
        int align = mTextEditorParams.getAlignment() == TextEditorEditText.MIDDLE_ALIGNMENT ? TextEditorEditText.LEFT_ALIGNMENT
                : TextEditorEditText.MIDDLE_ALIGNMENT;
        mTextEditorParams.setAlignment(align);
        if (mEditText != null) {
            // The edit view's gravity mirrors the choice; addTextSticker reads the same value for
            // the bitmap layout.
            mEditText.setGravity(align == TextEditorEditText.LEFT_ALIGNMENT ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        }
    }

    @Override
    public void setStyleVisibility(boolean visibility) {
        mStyleVisible = visibility;
    }

    @Override
    public void setStylesPrefs(String style) {
        mStylesPrefs = style;
        // Each style change is written at once, together with the other text settings.
        saveTEPrefs();
    }

    @Override
    public String getStylesPrefs() {
        return mStylesPrefs;
    }

    @Override
    public void onClick(int position) {
        setTextStylePos(position);
    }

    @Override
    public void setTextStylePos(int pos) {
        mTextEditorParams.setTypeFace(pos);
    }

    @Override
    public void saveTEPrefs() {
        // apply writes in the background; these keys must match the ones read in loadTEPrefs.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt("color", mTextEditorParams.getColor());
        editor.putInt("align", mTextEditorParams.getAlignment());
        editor.putInt("typeface", mTextEditorParams.getTypeFace());
        editor.putInt("transparent", mTextEditorParams.getTextTransparent());
        editor.putInt("background", mTextBackground);
        editor.putString("style", mStylesPrefs);
        editor.apply();
    }

    @Override
    public void loadTEPrefs() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each key falls back to the current value, so a missing key leaves that setting as it is.
        mTextEditorParams.setColor(prefs.getInt("color", mTextEditorParams.getColor()));
        mTextEditorParams.setAlignment(prefs.getInt("align", mTextEditorParams.getAlignment()));
        mTextEditorParams.setTypeFace(prefs.getInt("typeface", mTextEditorParams.getTypeFace()));
        mTextEditorParams.setTextTransparent(prefs.getInt("transparent", mTextEditorParams.getTextTransparent()));
        mTextBackground = prefs.getInt("background", mTextBackground);
        mStylesPrefs = prefs.getString("style", mStylesPrefs);
    }

    @Override
    public void saveTextEditorPrefs() {
        saveTEPrefs();
    }

    @Override
    public void setColorPickerIndex(int index) {
        mColorPickerIndex = index;
        mTextEditorParams.setColorPickerIndex(index);
    }

    @Override
    public void setColorPickerBarIndex(int index) {
        setColorPickerIndex(index);
    }

    @Override
    public void showColorPickerDialog(int index) {
        setColorPickerIndex(index);
        // Records the index and marks the picker as shown; nothing is drawn here.
        mIsColorPicker = true;
    }

    @Override
    public void showColorPickerView() {
        mIsColorPicker = true;
    }

    @Override
    public void hideColorPickerView(boolean isAnimation) {
        mIsColorPicker = false;
    }

    @Override
    public int initTextEditorHeight() {
        // 0 before the edit view exists, and also before it has been laid out.
        return mEditText == null ? 0 : mEditText.getHeight();
    }

    @Override
    public void setStyleText(SpannableString styleText) {
        if (mEditText != null) {
            mEditText.setText(styleText);
        }
    }

    // Presentation hooks of the original editor layout; the text editor here has no such views.
    @Override public void updateDoneCancelLayout() { }
    @Override public void setTextEditorHovering() { }
    @Override public void setTextEditorBtnContentDescription(boolean bold, boolean italics, boolean underline) { }
    @Override public void setStylesButtonSelector(boolean selected) { }
    @Override public void setAlignmentContentDescription(int resId) { }
    @Override public void setAlignmentButtonRes(int resId) { }
    @Override public void setAlignmentButtonSelector(boolean selected) { }
    @Override public void checkOverlapWithFooter() { }
    @Override public void setStyleViewLayout() { }
    @Override public void setBgContentDescription(int resId) { }
    @Override public void setBgButtonResources(int resId) { }
    @Override public void setBgButtonSelector(boolean selected, int resId) { }
    @Override public void setDrawableMirror() { }
    @Override public void setTextStyleBackground() { }
    @Override public void setTextStyleAdapter(int lang) { }
    @Override public void updatePickerPos() { }
    @Override public void setButtonBackgrounds() { }

    // ---- state life cycle ----

    @Override
    public void doDone() {
        // Deselects and makes the current stickers the new snapshot, so a later cancel keeps them.
        resetSelection();
        mStickersAtInit.clear();
        mStickersAtInit.addAll(mStickers);
    }

    /** Cancel drops the stickers added since the state was entered. */
    @Override
    public void doCancel() {
        for (GLSticker sticker : mStickers) {
            // Unregistered before retainAll, since afterwards the dropped stickers are no longer
            // in the list to find.
            if (!mStickersAtInit.contains(sticker) && mDoodleInfo.getStrokes(sticker) != null) {
                mDoodleInfo.unregister(sticker);
            }
        }
        // retainAll only removes, so a sticker deleted since the snapshot is not brought back.
        mStickers.retainAll(mStickersAtInit);
        resetSelection();
    }

    @Override
    public boolean hasChanges() {
        // True whenever any sticker exists, not only after edits made since init.
        return !mStickers.isEmpty();
    }

    @Override
    public void reset() {
        // Clears the snapshot too, so a later cancel has nothing to keep.
        mStickers.clear();
        mStickersAtInit.clear();
        mDoodleInfo.reset();
        setSelected(null);
        mGLContext.requestRender();
    }

    @Override
    public void onSurfaceCreated() {
        for (GLSticker sticker : mStickers) {
            // Each sticker releases its textures; the depth ids are only forgotten, so
            // getDepthTextureId builds a new texture on next use.
            sticker.releaseTextures();
        }
        mDepthTextureId = -1;
        mOldDepthTextureId = -1;
    }

    @Override
    public void onSurfaceChanged() {
        for (GLSticker sticker : mStickers) {
            sticker.onSurfaceChanged();
        }
    }

    @Override
    public void onOrientationChanged() {
        // An orientation change reuses the picture-place update.
        onClipUpdate();
    }

    public void onHeightChanged(int keyboardHeight, int orientation) {
    }

    public void onLanguageChanged() {
        if (mDecorationMenuLayoutManager != null) {
            mDecorationMenuLayoutManager.onLanguageChangeForStickers();
        }
    }

    public void onResume() {
    }

    @Override
    public void onExit() {
        // Leaving closes an open editor first, restoring the main state, then deselects.
        if (mEditText != null && mEditText.getVisibility() == View.VISIBLE) {
            closeTextEditor();
        }
        resetSelection();
    }

    @Override
    public void onDestroy() {
        if (mDecorationMenuLayoutManager != null) {
            mDecorationMenuLayoutManager.destroy();
        }
        if (mNetworkQueue != null) {
            // Stops the queue made by getNetworkQueue; nothing happens if it was never made.
            mNetworkQueue.stop();
        }
    }
}
