/*
 * Renders the current layer's image as a textured quad, fitted and centred on the GL surface, with
 * pinch zoom, tap and long-press handling on top. Each layer's pixel array is kept in a
 * TextureItem and uploaded to GL only from draw or getCurrentTextureId, so setImageData and
 * setLayer just store data, refit the on-screen rectangle and ask for a frame. In the idle state,
 * and when enabled, the full-resolution original is cut into strips or a grid of
 * OriginalTextureItem slices. These are uploaded over frames and then drawn over the preview.
 * State changes decide whether pinch zoom applies, and the pinch matrix is multiplied into every
 * draw and handed to other views for scissoring and mapping.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.Decoration.GLSuperImposeAGIF;
import com.sec.android.mimage.photoretouching.lpe.states.AppState;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.core.PinchHelper;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLMainContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Receives app state changes to switch pinch zoom on or off, and pinch callbacks to react when
 * zoom returns to full view.
 */
public class GLPreviewView extends GLBaseView implements Listeners.StateChangeListener, PinchHelper.OnScaleListener {

    //===============================================================================================================
	// >=================================> VARIABLES
    //===============================================================================================================
	
    private LayerManager mLayerManager;
    /**
     * Layer whose texture is drawn; stays -1 until setLayer finds stored data, so earlier
     * setImageData calls only store pixels without refitting.
     */
    public int mCurrentLayer = -1;
    
    /**
     * Size in pixels of the shown image, which initSizes fits into the screen.
     */
    private int mImageWidth;
    private int mImageHeight;
    
    /**
     * Fitted on-screen rectangle computed by initSizes, in screen pixels with a top-left origin.
     */
    private int mLeft;
    private int mTop;
    private int mViewWidth;
    private int mViewHeight;
    
    /**
     * Orthographic projection from initSizes; the longer screen axis spans -ratio..ratio so quads
     * keep their aspect.
     */
    private float[] mProjectionMatrix = new float[16];
    /**
     * Textures keyed by layer id; an entry is created by the first setImageData for that id and
     * removed by removeLayer or cleanUp.
     */
    private SparseArray<TextureItem> mLayerTextures = new SparseArray<TextureItem>();
    
    /**
     * Last state from onStateChange; the long-press and surface paths compare it with its low
     * eight bits masked off, while draw and onTouch compare it whole.
     */
    private int mCurrState = 256;
    
    private PinchHelper mPinchHelper;
    
    /**
     * The same array is given to PinchHelper on creation and multiplied in front of the projection
     * in draw whenever mPinchZoom is set.
     */
    private float[]  mPinchMatrix = new float[16];
    /**
     * Set by onStateChange to true only in idle and drawing; enablePinch can override it until the
     * next state change.
     */
    private boolean mPinchZoom = true;
    
    /**
     * Time of the last ACTION_DOWN in idle, used to tell a tap from a hold.
     */
    private long mTouchDownTime;

	/**
	 * Effects reference copy of the preview; -1 means none, and cleanUp and onSurfaceChanged
	 * delete it and set it back to -1.
	 */
	private int mEffectsReferenceTexture;
	
    /**
     * True while a long press shows the undo-all image; draw neither rebuilds nor draws original
     * slices meanwhile.
     */
    private boolean mLongClicked = false;
    
    /**
     * Longest press in milliseconds that counts as a tap, and also the delay before the tap is
     * acted on so a double tap can cancel it.
     */
    private static final int MAX_CLICK_DURATION = 300;
	private static final String TAG = "PEDIT_GLPreviewView";
	
    /**
     * False means the slice array is rebuilt on the next draw; updateOriginalSlice sets it and
     * onOriginalDataUpdated clears it.
     */
    private boolean isUpdateOri = false;
    
    /**
     * Number of horizontal strips the original is cut into when its width fits a single GL
     * texture.
     */
    public static final int NUM_ORIGINAL_SLICES = 10;
    /**
     * Slices of the full original, indexed by position: strip index from the top, or row-major
     * index in the grid case.
     */
    private OriginalTextureItem[] mOriginalTextureItems;
    
    /**
     * On-screen rectangle of the fitted image, used by applyScissor when neither the pinch nor the
     * GIF case applies.
     */
    private Rect mVisibleRect = new Rect();
    
    /**
     * Identity returned by getPinchMatrix when pinch zoom is off.
     */
    private Matrix mDummyMatrix = new Matrix();
    
    private float[] mIdentityMatrix = new float[16];
  
	/**
	 * Size of a GIF overlay set by setGIFImageSize; -1 means none, and pinch and scissor then use
	 * the preview bound rect instead.
	 */
	private int mGIFImageWidth = -1;
	private int mGIFImageHeight = -1;
	/**
	 * Grid sizes for originals or previews too wide for one texture; static and rewritten by
	 * calNumberSlice, so every instance sees the latest values.
	 */
	public static int NUM_ORI_HOR_SLICES = 3;
	public static int NUM_ORI_VER_SLICES = 4;
	public static int NUM_PRE_HOR_SLICES = 1;
	public static int NUM_PRE_VER_SLICES = 1;
	
	/**
	 * Full-screen rectangle built by updatePinch; null until then, so onTouch ignores events
	 * before the view has a size.
	 */
	private Rect mViewRect;
	
	private GLSuperImposeAGIF mGLSuperImposeView;

    //===============================================================================================================
	// >=================================> CONSTRUCTOR
    //===============================================================================================================
	
    public GLPreviewView(GLContext context, int id, LayerManager layerManager) {
        super(context, id);
        mLayerManager = layerManager;
        
        // Returned by getPinchMatrixGL when pinch zoom is off.
        android.opengl.Matrix.setIdentityM(mIdentityMatrix, 0);
        
        // The pinch helper is created once here and reused across layers and states.
        initPinch();
    }

    //===============================================================================================================
	// >=================================> CLICK CONTROLS
    //===============================================================================================================
    
    @Override
    public void onLongClick() {
    	// Set first so draw stops building or drawing original slices while the older image is on
    	// screen.
    	mLongClicked = true;
    	if(mLayerManager != null){
    		HistoryManager historyManager = mLayerManager.getHistoryManager();
        	HistoryEvent event = null;
        	// Clearing the low eight bits keeps only the upper state bits, so any idle sub-state
        	// still counts as idle here.
        	int state = mCurrState & ~0xff;
        	// With undo history, the undo-all event's stored preview is read back from file and
        	// shown in place of the current one; without history nothing is swapped.
        	if(state == AppState.STATE_IDLE &&
        			historyManager.hasUndoHistory(mCurrentLayer)){
            	event = historyManager.getUndoAllEvent(mCurrentLayer);
            	mLayerManager.showPreviousText(true);
            }
            if (event != null) {
                Utils.insertLog(mContext.getAppContext(), "E106");
                int width = event.getPreviewWidth();
                int height = event.getPreviewHeight();
                int[] data = FileHandler.getIntArray(event.getPreviewId());
                // Goes through setImageData so the fitted rectangle and pinch are reset to the
                // older image's size.
                setImageData(data, width, height, mCurrentLayer);
                mContext.requestRender();
            }
    	}
    }
    
    /**
     * Puts back the current preview from ImageData, replacing what onLongClick showed;
     * mLongClicked is cleared last so the next draw resumes original slices.
     */
    public void onLongClickUp() {
        int state = mCurrState & ~0xff;
    	// The label is hidden in every state, even when no older image was shown.
    	mLayerManager.showPreviousText(false);
        if(state == AppState.STATE_IDLE){
            ImageData data = mLayerManager.getImageData();
            setImageData(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(),
            		mCurrentLayer);
        }
        mLongClicked = false;
        mContext.requestRender();
    }

    //===============================================================================================================
	// >=================================> IMAGE DATA AND RENDERING
    //===============================================================================================================
    
    public void setImageSize(int width, int height) {
    	// Only stores the size; nothing is refitted until initSizes runs.
    	mImageWidth = width;
        mImageHeight = height;
    }
    
	public void setGIFImageSize(int w, int h,GLSuperImposeAGIF mGLSuperImposeView){
    	mGIFImageWidth = w;
        mGIFImageHeight = h;
        this.mGLSuperImposeView = mGLSuperImposeView;
        
        // From now on updatePinch uses the GIF size as the zoomed content, and applyScissor clips
        // to the GIF area.
        resetMatrix();
        initSizes();
        updatePinch(true);
	}
    
    public void setImageData(int[] data, int width, int height, int layerId) {
        // The first data for a layer id creates its TextureItem; later calls refill the same item
        // and keep its GL texture id for reuse.
        TextureItem textureItem = mLayerTextures.get(layerId);
        if (textureItem == null) {
            textureItem = new TextureItem(layerId);
            mLayerTextures.put(layerId, textureItem);
        }
        // Only stores the array and marks the item unloaded; the GL upload happens later in draw
        // on the GL thread.
        textureItem.setImageData(data, width, height);
        // Only the shown layer refits the size, projection and pinch; other layers just keep data
        // for a later setLayer.
        if (layerId == mCurrentLayer) {
            mImageWidth = width;
            mImageHeight = height;
            resetMatrix();
            initSizes();
            updatePinch(true);
        }
        mContext.requestRender();
    }

    /**
     * Deletes the GL texture and drops the entry; mCurrentLayer is left as is, so removing the
     * shown layer makes draw skip the quad until another layer is set.
     */
    public void removeLayer(int layerId) {
        TextureItem item = mLayerTextures.get(layerId);
        if (item != null) {
            item.destroy();
            mLayerTextures.remove(layerId);
        }
    }

    /**
     * Ids without stored data are ignored and the current layer stays as it was.
     */
    public void setLayer(int layerId) {
        TextureItem item = mLayerTextures.get(layerId);
        if (item != null) {
            mCurrentLayer = layerId;
            mImageWidth = item.getWidth();
            mImageHeight = item.getHeight();
            resetMatrix();
            initSizes();
            updatePinch(true);
            mContext.requestRender();
        }
    }
    
    public RectF getPreviewRect(){
		// A fresh copy, so callers can change it without moving the view.
		return new RectF(getBoundRect());
    }
    
    /**
     * Uploads pending pixels first so the returned id holds current data; returns -1 when the
     * current layer has nothing stored. Like every GLES20 call it must run on the GL thread.
     */
    public int getCurrentTextureId() {
        TextureItem item = mLayerTextures.get(mCurrentLayer);
        if (item != null) {
            if (!item.mLoaded) {
                item.onLoad();
            }
            return item.textureId;
        } else {
            return -1;
        }
    }

    @Override
    protected boolean onLoad() {
        // Textures load lazily per item in draw, so there is nothing to load here.
        return true;
    }

    @Override
    protected void createBuffer() {
        // Turns the rectangle given to setSize into two triangles in normalized device
        // coordinates, two floats per vertex, which draw reads as six vertices.
        float[] mVertices = GLUtil.getOrthoNormalizedCoordinates(getLeft(), getTop(), getWidth(), getHeight(),
                mContext.getScreenWidth(), mContext.getScreenHeight());

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < mVertices.length; ++i) {
        	sb.append(mVertices[i++]).append(",");
        	sb.append(mVertices[i]).append("\n");
        }
        // Direct buffer in native byte order, as GL reads it from native memory; four bytes per
        // float.
        mVertexBuffer = ByteBuffer.allocateDirect(mVertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(mVertices);

        mVertexBuffer.position(0);
    }
    
    /**
     * Scratch matrix reused by draw each frame for projection times combined matrix.
     */
    float temp[] = new float[16];

    /**
     * Effect progress in 0..1, set by setEffectProgress.
     */
    float mProgress = 0;
    
    @Override
    protected void draw() {
        // Lazy upload: pixels stored by setImageData reach GL only here, where the context is
        // current.
        TextureItem item = mLayerTextures.get(mCurrentLayer);
        if (item != null) {
            if (!item.mLoaded) {
                item.onLoad();
            }

            try {
                // Program index 2 supplies the attributes and uniforms looked up by name below.
                GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(2);
                GLES20.glUseProgram(pInfo.programId);
                int posLocation = pInfo.getLocation("a_Position");
                int textureLocation = pInfo.getLocation("a_TextureCoordinate");

                mVertexBuffer.position(0);
                // Two floats per vertex from the fitted quad; texture coordinates come from
                // GLUtil's shared buffer.
                GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

                int blendingColorLocation = pInfo.getLocation("u_blending_color");
                GLES20.glUniform4fv(blendingColorLocation, 1, GLUtil.BACKGROUND_BLACK, 0);

                int samplerLocation = pInfo.getLocation("u_Sampler");
                // The sampler reads texture unit 0, where the layer texture is bound below.
                GLES20.glUniform1i(samplerLocation, 0);

                int matLocation = pInfo.getLocation("u_Matrix");

                // The final matrix is pinch × projection × combined; multiplyMM applies the right
                // operand first, so the combined matrix acts on vertices before projection and
                // pinch.
                android.opengl.Matrix.multiplyMM(temp, 0, mProjectionMatrix, 0, mCombinedMatrix, 0);
                if (mPinchZoom) {
                	float temp2[] = new float[16];
                    android.opengl.Matrix.multiplyMM(temp2, 0, mPinchMatrix, 0 ,temp ,0);
                	GLES20.glUniformMatrix4fv(matLocation, 1, false, temp2, 0);
                	// The helper is updated once for every frame drawn with pinch zoom.
                	mPinchHelper.update();
                } else {
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, temp, 0);
                }

                GLES20.glEnableVertexAttribArray(posLocation);
                GLES20.glEnableVertexAttribArray(textureLocation);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.textureId);
                if (mPinchZoom) {
                    // GL scissor y counts from the bottom, so the top-origin rect is flipped as
                    // screenHeight − bottom; a 1920-high screen with bottom 1920 gives y 0.
                    GLES20.glScissor(mViewRect.left, mContext.getScreenHeight() - mViewRect.bottom,
                                     mViewRect.width(), mViewRect.height());
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                    // The scissor is reset to the full screen so views drawn later are not
                    // clipped.
                    GLES20.glScissor(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
                } else {
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                GLES20.glDisableVertexAttribArray(posLocation);
                GLES20.glDisableVertexAttribArray(textureLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Rebuilds the slice array after the original changed, but not while the long-press image
        // is shown.
        if(!isUpdateOri && !mLongClicked){
			updateOriginalSlice();
        }
        
        // Slices are drawn only when the whole state equals idle, no long press is active and the
        // array exists.
        if(isUpdateOri && mCurrState == AppState.STATE_IDLE && !mLongClicked && mOriginalTextureItems != null){
        	// The first such frame after a rebuild uploads every missing slice and gets false, so
        	// slices are drawn from the following frame once all were loaded.
        	boolean isOrgValid = updateOriginal();
			if(isOrgValid){
				GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(2);
		        GLES20.glUseProgram(pInfo.programId);
		        int posLocation = pInfo.getLocation("a_Position");
		        int textureLocation = pInfo.getLocation("a_TextureCoordinate");
		
		        mVertexBuffer.position(0);
		        
		        Log.i(TAG, "trying to draw original, mOriginalTextureItems size: " + mOriginalTextureItems.length);
		
		        // Texture coordinates are shared; only positions change per slice, each taken from
		        // the slice's own vertex buffer.
		        GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
		
		        int blendingColorLocation = pInfo.getLocation("u_blending_color");
		        GLES20.glUniform4fv(blendingColorLocation, 1, GLUtil.BACKGROUND_BLACK, 0);
		
		        int samplerLocation = pInfo.getLocation("u_Sampler");
		        GLES20.glUniform1i(samplerLocation, 0);
		
		        int matLocation = pInfo.getLocation("u_Matrix");
		        
		        // Same matrix as the preview quad, so slices line up with the preview under zoom.
		        android.opengl.Matrix.multiplyMM(temp, 0, mProjectionMatrix, 0, mCombinedMatrix, 0);
		        float temp2[] = new float[16];
		        android.opengl.Matrix.multiplyMM(temp2, 0, mPinchMatrix, 0 ,temp ,0);
		        GLES20.glUniformMatrix4fv(matLocation, 1, false, temp2, 0);
		        
		        GLES20.glEnableVertexAttribArray(textureLocation);
		        
		        ImageData data = mLayerManager.getImageData();
				if(data.getOriginalBuffer() == null || !data.checkValidOriginalData())
					return ;
		        
		        // draw the loaded slices of the original image
		        int numberOriginalSlice = NUM_ORIGINAL_SLICES;
		        // The count must match how updateOriginalSlice sized the array: ten strips when
		        // the width fits one texture, a grid otherwise.
		        if(Utils.isOverGLTextureSize(data.getOriginalWidth()))
		        	numberOriginalSlice = NUM_ORI_HOR_SLICES * NUM_ORI_VER_SLICES;
		        for(int i = 0; i < numberOriginalSlice; i++){
		        	OriginalTextureItem originalItem = mOriginalTextureItems[i];
		        	// Slices not uploaded yet are skipped, leaving the preview visible in their
		        	// place.
		        	if(!originalItem.mLoaded)
		        		continue;
		        	
		        	Log.i(TAG, "draw originalItem: " + originalItem.id);
		        	originalItem.mVertexBuffer.position(0);
		        	
		        	GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, originalItem.mVertexBuffer);
		        	
		        	GLES20.glEnableVertexAttribArray(posLocation);
		        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalItem.textureId);
		        	GLES20.glScissor(mViewRect.left, mContext.getScreenHeight() - mViewRect.bottom,
		                    mViewRect.width(), mViewRect.height());
	                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
	                GLES20.glScissor(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
	                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	                GLES20.glDisableVertexAttribArray(posLocation);
		        }
				
				GLES20.glDisableVertexAttribArray(textureLocation);
			}
    	}
    }
    
    @Override
    public void cleanUp() {
        // Deletes all GL textures this view owns: layers, original slices and the effects
        // reference, then drops the layer manager, so methods that read mLayerManager must not run
        // afterwards.
        final int size = mLayerTextures.size();
        for (int i = 0; i < size; i++) {
            TextureItem item = mLayerTextures.valueAt(i);
            if (item != null) {
                item.destroy();
            }
        }
        mLayerTextures.clear();
        
        if (mOriginalTextureItems != null) {
            releaseOriginalTextureItem();
        }
        if (mEffectsReferenceTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mEffectsReferenceTexture}, 0);
            mEffectsReferenceTexture = -1;
        }
        
        mLayerManager = null;
        if (mPinchHelper != null) {
        	mPinchHelper.cleanUp();
        }
    }

    public void initSizes() {
        final float width = mContext.getScreenWidth();
        final float height = mContext.getScreenHeight();
        // Longer screen side over shorter, e.g. 1920 / 1080 ≈ 1.778 for a portrait 1080×1920
        // screen.
        final float ratio = (width > height ? width / height : height / width);

        // The longer axis gets the -ratio..ratio range so a unit square stays square on screen.
        if (width > height) {
            android.opengl.Matrix.orthoM(mProjectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, -1.0f, 1.0f);
        } else {
            android.opengl.Matrix.orthoM(mProjectionMatrix, 0, -1.0f, 1.0f, -ratio, ratio, -1.0f, 1.0f);
        }

		final int left = 0;
		final int top = 0;
		final int right = mContext.getScreenWidth();
		final int bottom = mContext.getScreenHeight();
		
        // Dividing by the larger ratio makes the image fit both ways: 4000×3000 on 1080×1920 gives
        // 3.70 and 1.56, factor 3.70, view 1080×810.
        final float imageRatioX = (float) mImageWidth / (right - left);
        final float imageRatioY = (float) mImageHeight / (bottom - top);
        final float ratioFactor = Math.max(imageRatioX, imageRatioY); 

        mViewWidth = Math.round(mImageWidth / ratioFactor);
        mViewHeight = Math.round(mImageHeight / ratioFactor);

        // Centres the fitted rectangle; in that example left is 0 and top is (1920 − 810) / 2 =
        // 555.
        mLeft = ((right - left) - mViewWidth) / 2 + left;
        mTop = ((bottom - top) - mViewHeight) / 2 + top;
        
        // The fitted rectangle goes to the base view and to mVisibleRect for scissoring.
        setSize(mLeft, mTop, mViewWidth, mViewHeight);
        mVisibleRect.set(mLeft, mTop, mLeft + mViewWidth, mTop + mViewHeight);
    }
    
    public void onOrientationChanged(int orientation) {
    	// Refits to the new screen size before pinch is reset, then rebuilds each slice's quad,
    	// since slice positions come from the bound rect.
    	initSizes();
    	updatePinch(true);
    	mPinchHelper.onOrientationChanged();
    	
        if(mOriginalTextureItems != null){
        	for(OriginalTextureItem item : mOriginalTextureItems){
        		if(item != null){
        			item.initSizes();
        		}
        	}
        }
    }
   
	// load the original slices that are not loaded yet; true only if all were already loaded
	private boolean updateOriginal(){
		
		ImageData data = mLayerManager.getImageData();
		
		// Without image data or a valid original there is nothing to draw.
		if(data == null || (data != null && data.getOriginalBuffer() == null || !data.checkValidOriginalData()))
			return false;
		
		// An original with as many pixels as the preview adds no detail, so slices are not drawn;
		// e.g. a 1000×750 preview and a 750000-int original.
		int prevSize = data.getPreviewWidth() * data.getPreviewHeight();
		int oriSize = data.getOriginalBuffer().length;
		
		if (prevSize == oriSize)
			return false;

        int numberOriginalSlice = NUM_ORIGINAL_SLICES;
        if(Utils.isOverGLTextureSize(data.getOriginalWidth()))
        	numberOriginalSlice = NUM_ORI_HOR_SLICES * NUM_ORI_VER_SLICES;
        // Loads every missing slice in this one call; true only if none needed loading, so drawing
        // starts the frame after all have loaded.
        boolean isValid = true;
        for(int i = 0; i < numberOriginalSlice; i++){
        	OriginalTextureItem originalItem = mOriginalTextureItems[i];
        	if(!originalItem.mLoaded){
        		Log.i(TAG, "not loaded.. loading: " + originalItem.id);
        		originalItem.onLoad();
        		isValid = false;
        	}
        }
        
        return isValid;
	}
    
    @Override
    public void onSurfaceChanged() {
        super.onSurfaceChanged();

        // Delete all layer textures so that they get reloaded
        final int size = mLayerTextures.size();
        for (int i = 0; i < size; i++) {
            TextureItem item = mLayerTextures.valueAt(i);
            if (item != null) {
                GLES20.glDeleteTextures(1, new int[] { item.textureId }, 0);
                // Resetting the id makes onLoad create a fresh texture instead of binding the
                // deleted one.
                item.textureId = -1;
                item.mLoaded = false;
            }
        }

        // Refits before setImageData so the new screen size applies to the reloaded preview.
        initSizes();

        int state = mCurrState & ~0xff;
        
        // Only idle reloads the current preview here; other layers keep their stored pixels and
        // reupload lazily in draw.
        if(state == AppState.STATE_IDLE){
            ImageData data = mLayerManager.getImageData();
            if(data != null)
            	setImageData(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(),
            			mCurrentLayer);
        }
        
        if (mEffectsReferenceTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mEffectsReferenceTexture}, 0);
            mEffectsReferenceTexture = -1;
        }
        
		// Slice textures are deleted and their quads rebuilt; updateOriginal uploads them again on
		// later idle frames.
		if(mOriginalTextureItems != null && Constants.USE_ORIGINAL_FOR_IDLE){
			for(OriginalTextureItem item : mOriginalTextureItems){
				item.initSizes();
				item.onSurfaceChanged();
			}
			mContext.requestRender();
		}
    }
    
    private void initPinch() {
    	mPinchHelper = new PinchHelper(mContext, mPinchMatrix, this);
        // Set to identity after the helper receives the array, so the first draw has no zoom.
        android.opengl.Matrix.setIdentityM(mPinchMatrix, 0);
    }
    
    public int getPointerType() {
		// Falls back to 1000 when no helper exists.
		return mPinchHelper != null ? mPinchHelper.getPointerIconType() : 1000;
    }

    public boolean onTouch(MotionEvent event) {
    	boolean consumed = false;
    	// Events outside mViewRect, or before updatePinch created it, are not consumed.
    	if(mViewRect != null && 			
    			mViewRect.contains((int)event.getX(),(int)event.getY())){
	        // Tap detection runs only in idle; in the drawing state events still go to pinch.
	        if(mCurrState != AppState.STATE_DRAWING){
	        	if(mCurrState == AppState.STATE_IDLE){
	        		if(event.getAction() == MotionEvent.ACTION_DOWN)
	        			mTouchDownTime = System.currentTimeMillis(); 
	        		else if(event.getAction() == MotionEvent.ACTION_UP){
	        			// A release within 300 ms of the press counts as a tap.
	        			if((System.currentTimeMillis() - mTouchDownTime) < MAX_CLICK_DURATION){
	        				
	        				// While animations run, the tap is dropped and the event is neither
	        				// passed to pinch nor consumed.
	        				if(StateManager.isRuningAnim || mLayerManager.isBototmBarAnimating())
	        					return consumed;
	        				
	        				// The click waits MAX_CLICK_DURATION so a second tap can register as a
	        				// double tap first; then onPreviewClick is skipped. The null check
	        				// covers cleanUp running during the wait.
	        				mContext.postDelayed(
	        						new Runnable() {
	        							@Override
										public void run() {
	        								if(!mPinchHelper.isDoubleTap()){
		                						if(mLayerManager != null)
						        					mLayerManager.onPreviewClick();
	        								}
		                				}
	        						},MAX_CLICK_DURATION);
	        			} 
	        		}
	        	}
		    }
		       
			// With zoom on, every event inside the view goes to the helper and is consumed; with
			// zoom off nothing is consumed.
			if(mPinchZoom){
		   		mPinchHelper.onTouch(event);
				mContext.requestRender();
				consumed = true;
			}
    	}
        return consumed;
    }

	public boolean onZoomByScroll(MotionEvent event){
    	float value = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
    	float scale = 1;
    	// Scrolling up multiplies by 1.1 per unit and scrolling down divides: value 1 gives 1.1,
    	// value −1 gives 1 / 1.1 ≈ 0.909, value 0 leaves 1.
    	if (value > 0)
    	    scale = 1.1f * value;
    	else if (value < 0)
    	    scale = -(1 / (1.1f * value));
    
    	// Zoom is centred on the pointer position.
    	float focusX = event.getX();
    	float focusY = event.getY();
    	
    	mPinchHelper.setScaleWithAnimation(scale,focusX,focusY);
    	return true;
	}    
      
    public void setScale(float scale) {
        // Zooms about the screen centre; does nothing before updatePinch has built mViewRect.
        if (mViewRect != null && mPinchHelper != null) {
        	mPinchHelper.setScaleWithAnimation(scale,mViewRect.centerX(), mViewRect.centerY());
        }
    }

    private void updatePinch(boolean anim) {
	    // Runs only once the base view has a size, as mSizeSet shows.
	    if(mPinchHelper != null && mSizeSet){
	    	
			// A GIF size takes priority over the fitted preview rect as the content the helper
			// zooms.
			if(mGIFImageWidth != -1 && mGIFImageHeight != -1){
		         mPinchHelper.setImageDimensions(mGIFImageWidth, mGIFImageHeight);
			}else{
		         mPinchHelper.setImageDimensions((int)getBoundRect().width(),(int)getBoundRect().height());
			}
	       
	         
			int left = 0;
			int top = 0;
			int right = mContext.getScreenWidth();
			int bottom = mContext.getScreenHeight();
			
	    	// The view rectangle always covers the whole screen, so touches anywhere reach pinch.
	    	mViewRect = new Rect(left, top, right, bottom);
	        
	    	mPinchHelper.setViewDimensions(mContext.getScreenWidth(), mContext.getScreenHeight(),
	    			mViewRect);
	    	// Every caller in this class passes true, so each refit also resets the zoom.
	    	if(anim)
	    		mPinchHelper.reset();
	    }
    }
    
    //===============================================================================================================
	// >=================================> OBSERVER METHODS
    //===============================================================================================================
    
    @Override
    public void onScale(float scale) {
    }
    
    @Override
    public void onZoomOut(float scale){
    	// History is shown only when zoom has returned exactly to 1; the check is an exact float
    	// comparison.
    	if(mPinchHelper.getScale() == 1){
    		mLayerManager.showHistory();
    	}
    }
    
    @Override
    public void onStateChange(int oldState, int newState) {
        mCurrState = newState;
        // Pinch applies only in idle and drawing; in other states draw uses the plain projection
        // matrix.
        mPinchZoom = (mCurrState == AppState.STATE_IDLE || mCurrState == AppState.STATE_DRAWING);
        mPinchHelper.setDrawingState(mCurrState == AppState.STATE_DRAWING);
        // Each state change also resets the zoom.
        updatePinch(true);
    }
    
    //===============================================================================================================
 	// >=================================> SELECTION
    //===============================================================================================================
    
    public void clearSelectionBorder() {
        
    }

    private GLSelectionBorder mSelectionBorder;
    private boolean mSelectionToolOpen = false;

    /** The border of the selection over this preview, made on first use. */
    public GLSelectionBorder getSelectionBorder(LayerManager layerManager) {
        // Created once; later calls return the same border even if given a different manager.
        if (mSelectionBorder == null) {
            mSelectionBorder = new GLSelectionBorder(mContext, this, layerManager);
        }
        return mSelectionBorder;
    }

    /** Whether the selection tool thumbs are open over the main screen. */
    public void setSelectionToolOpen(boolean open) {
        // Only stores the flag and asks for a frame.
        mSelectionToolOpen = open;
        mContext.requestRender();
    }

    //===============================================================================================================
  	// >=================================> EFFECTS REFERENCE LOGIC
    //===============================================================================================================
    
    public void loadReference(){
    	
    	// Runs on the GL thread through queueEvent; the texture is created once and refilled with
    	// the current preview on each call.
    	mContext.queueEvent(new Runnable() {
			@Override
			public void run() {
		        if (mEffectsReferenceTexture == -1) {
		        	mEffectsReferenceTexture = GLUtil.createTexture();
		        }
		        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mEffectsReferenceTexture);
		        
		        ImageData dataImage = mLayerManager.getImageData();
		        int[] imageData = null; 
		        if(dataImage != null)
		        	imageData = dataImage.getPreviewBuffer();
		        
		        // Without preview data the texture keeps its old content and is just unbound.
		        if (imageData != null) {
		            ByteBuffer bb = ByteBuffer.allocateDirect(imageData.length * 4)
		                    .order(ByteOrder.nativeOrder());
		            // Each int becomes four bytes in native order, uploaded as RGBA unsigned bytes
		            // at the preview size.
		            IntBuffer ib = bb.asIntBuffer().put(imageData);
		            ib.position(0); bb.position(0);
		            
		            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 
		            		mLayerManager.getImageData().getPreviewWidth(), 
		            		mLayerManager.getImageData().getPreviewHeight(), 
		            		0, GLES20.GL_RGBA,
		                    GLES20.GL_UNSIGNED_BYTE, ib);
		            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		        }
		        
		        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);    	
			}
    	});
    }
    
    public void setEffectProgress(int progress) {
    	Utils.l("setEffectProgress: " + progress);
    	// Percent to fraction, e.g. 50 becomes 0.5.
    	mProgress = progress / 100.0f;
    }

    //===============================================================================================================
	// >=================================> INNER CLASSES
    //===============================================================================================================
    
    public static class TextureItem {
        /**
         * -1 until the first onLoad; kept across setImageData so the same GL texture is refilled.
         */
        public int textureId = -1;
        private int width;
        private int height;
        /**
         * The caller's array is held by reference, so changes to it before the next upload are
         * what reaches GL.
         */
        private int[] imageData;
        public boolean mLoaded = false;

        /**
         * The layer id is not stored; the SparseArray key identifies the item.
         */
        public TextureItem(int layerId){
        }
        
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setImageData(int[] data, int imageWidth, int imageHeight) {
        	Log.i(TAG,"setImageData");
            imageData = data;
            width = imageWidth;
            height = imageHeight;
            // Marking unloaded makes the next draw or getCurrentTextureId upload these pixels.
            mLoaded = false;
        }
        
		public void onLoad() {
			Utils.l("TextureItem::onLoad");
			
            // Creates the texture once; later loads reuse the id.
            if (textureId == -1) {
                textureId = GLUtil.createTexture();
            }
            
            // With no pixels the texture stays empty, yet the item still counts as loaded, so draw
            // does not retry.
            if (imageData != null) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                // Four bytes per int, uploaded as RGBA; width × height must equal the array
                // length.
                ByteBuffer bb = ByteBuffer.allocateDirect(imageData.length * 4)
                                          .order(ByteOrder.nativeOrder());
                IntBuffer ib = bb.asIntBuffer().put(imageData);
                ib.position(0); bb.position(0);
                
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                                                            GLES20.GL_UNSIGNED_BYTE, ib);
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
            
            mLoaded = true;
		}

        /**
         * Also drops the pixel array; removeLayer and cleanUp remove the entry right after.
         */
        public void destroy() {
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
            }
            textureId = -1;
            imageData = null;
        }
    }
	
	/*
	 * Original reference texture. The id indicates the position order of this texture
	 */
	class OriginalTextureItem{
		public int textureId = -1;
		/**
		 * Size of this slice in original pixels, set by initSizes.
		 */
		private int sliceHeight;
		private int sliceWidth;
		public boolean mLoaded = false;
		private int width;
		private int height;
		/**
		 * Position of the slice: strip index from the top, or row-major grid index.
		 */
		private int id;
        /**
         * Quad for this slice's part of the fitted image, in normalized coordinates, rebuilt by
         * initSizes.
         */
        private FloatBuffer mVertexBuffer;
        
		public OriginalTextureItem(int id){
			this.id = id;
		}
		
		public int getWidth(){
			return width;
		}
		
		public int getHeight(){
			return height;
		}
		
		public void initSizes() {
			ImageData data = mLayerManager.getImageData();
			if(data != null){		
				// Wide originals use a NUM_ORI_HOR_SLICES × NUM_ORI_VER_SLICES grid; others use
				// NUM_ORIGINAL_SLICES full-width strips.
				if(Utils.isOverGLTextureSize(data.getOriginalWidth())){

					// E.g. width 9001 with 3 columns gives 3000 per column; the last column (ids
					// 2, 5, 8, …) adds the remainder 1 for 3001.
					int preOffsetW = data.getOriginalWidth() / NUM_ORI_HOR_SLICES;
					
					// check if id is last slice in the each row. Then modulo value should be added.
					if((id+1) % NUM_ORI_HOR_SLICES == 0){
						preOffsetW += data.getOriginalWidth() % NUM_ORI_HOR_SLICES;
					}
					sliceWidth = preOffsetW;
					
					// check if id is in the last row of slices
					int preOffsetH = data.getOriginalHeight()/ NUM_ORI_VER_SLICES;
					// The slice's row is id / columns; only the last row takes the height
					// remainder.
					if((id / NUM_ORI_HOR_SLICES) == NUM_ORI_VER_SLICES - 1){
						// reached last row and adds modulo if exists
						preOffsetH += data.getOriginalHeight() % NUM_ORI_VER_SLICES;
					}
					sliceHeight = preOffsetH;
					
					
					// The slice's screen size is its share of the bound rect, so the slices tile
					// the fitted image.
					RectF boundRect = new RectF(getBoundRect());
					float width = 0;
					float height = 0;
					
					// sliceWidth and sliceHeight already hold the last column's and row's remainder.
					width = boundRect.width() * sliceWidth / data.getOriginalWidth();
					
					height = boundRect.height() * sliceHeight / data.getOriginalHeight();
					
					// Offsets use the base slice size because only slices before this one count,
					// and those never carry a remainder.
					float left = boundRect.left + (id % NUM_ORI_HOR_SLICES) * boundRect.width()*((data.getOriginalWidth()/NUM_ORI_HOR_SLICES))/data.getOriginalWidth();
					float top = boundRect.top + (id / NUM_ORI_HOR_SLICES) * boundRect.height()*((data.getOriginalHeight() / NUM_ORI_VER_SLICES))/data.getOriginalHeight();
					
					float[] tmp = GLUtil.getOrthoNormalizedCoordinates(left, 
							top, width, height, mContext.getScreenWidth(), mContext.getScreenHeight());
					
					mVertexBuffer = ByteBuffer.allocateDirect(tmp.length * 4)
							.order(ByteOrder.nativeOrder())
							.asFloatBuffer()
							.put(tmp);
					
				}else{
					// Strips are H / 10 rows tall and full width; e.g. height 3001 gives 300 rows,
					// and the last strip gets 3001 − 2700 = 301.
					sliceHeight = data.getOriginalHeight()/NUM_ORIGINAL_SLICES;
					sliceWidth = data.getOriginalWidth();

					if(id == NUM_ORIGINAL_SLICES-1){
						sliceHeight = data.getOriginalHeight() - sliceHeight*(NUM_ORIGINAL_SLICES-1);
					}

					RectF boundRect = new RectF(getBoundRect());
					float width = boundRect.width();
					float height = boundRect.height() * sliceHeight / data.getOriginalHeight();
					float left = boundRect.left;
					// Strip top is the bound top plus id base strips scaled to the screen.
					float top = boundRect.top + (id) * (boundRect.height()*((data.getOriginalHeight()/NUM_ORIGINAL_SLICES))/data.getOriginalHeight());

					float[] tmp = GLUtil.getOrthoNormalizedCoordinates(left, 
							top, width, height, mContext.getScreenWidth(), mContext.getScreenHeight());
					
					mVertexBuffer = ByteBuffer.allocateDirect(tmp.length * 4)
							.order(ByteOrder.nativeOrder())
							.asFloatBuffer()
							.put(tmp);
				}
			}
		}
		
		public void onOriginalUpdated(){
			// Rebuilds the quad and forces a reupload on the next updateOriginal.
			initSizes();
			mLoaded = false;
		}
		
		public void onLoad() {

			Log.i(TAG, "OriginalItem, onLoad: " + id);
			
            // Creates the texture once and reuses the id across reloads.
            if (textureId == -1) {
                textureId = GLUtil.createTexture();
            }
            
            if(mLayerManager != null){
            	ImageData imageData = mLayerManager.getImageData();
                if(imageData != null){
                	
                	// Panorama originals, or a missing buffer, leave the slice unloaded.
                	boolean isPanorama = Utils.isPanoramaImage(imageData.getOriginalWidth(),imageData.getOriginalHeight());
                	
                	int[] data = imageData.getOriginalBuffer();
                    if (data != null && !isPanorama) {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                        // Holds only this slice's pixels, four bytes per pixel.
                        ByteBuffer bb = ByteBuffer.allocateDirect(sliceWidth * sliceHeight * 4)
                                                  .order(ByteOrder.nativeOrder());
                        
                        Log.i(TAG, "offset is: " + sliceWidth*id);
                        IntBuffer ib = bb.asIntBuffer();
                        
                        if(Utils.isOverGLTextureSize(imageData.getOriginalWidth())){
                        	// copy this slice row by row out of the full original buffer
                            
                        	int w = imageData.getOriginalWidth() / NUM_ORI_HOR_SLICES;
                            int h = imageData.getOriginalHeight() / NUM_ORI_VER_SLICES;
                            
                            // Index of the slice's first pixel: row × base height × full width,
                            // plus column × base width; e.g. width 9001, 3 columns, id 4 is row 1,
                            // column 1, so 9001 × h + 3000.
                            int start = (imageData.getOriginalWidth() * h * (id / NUM_ORI_HOR_SLICES)) + ((id % NUM_ORI_HOR_SLICES) * w);
                            // Copies sliceHeight rows of sliceWidth pixels, stepping one full
                            // image width per row.
                            for (int y = 0;y < sliceHeight;y++){
                            	ib.put(data, start + (imageData.getOriginalWidth() * y), sliceWidth);
                            }
                            
                        }else{
                            // Strips are contiguous in the buffer, so one copy starting at id ×
                            // base strip rows × width is enough.
                            ib = bb.asIntBuffer().put(data, sliceWidth*(imageData.getOriginalHeight() / NUM_ORIGINAL_SLICES)*id, sliceWidth*sliceHeight);
                        }
                        
                        ib.position(0); bb.position(0);
                        
                        // Minification uses the mipmaps generated after upload, since slices are
                        // usually drawn smaller than their pixel size.
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, sliceWidth, sliceHeight, 0, GLES20.GL_RGBA,
                                                                    GLES20.GL_UNSIGNED_BYTE, ib);
                        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                        
                        Log.i(TAG, "Original Item loaded: " + id);
                        mLoaded = true;
                    }else{
                    	Log.i(TAG, "original buffer is null");
                    }
                }
            }
		}
		
        public void onSurfaceChanged() {
        	// The texture is deleted; updateOriginal recreates and reloads it on later idle
        	// frames.
        	destroy();
        }
		
        public void destroy() {
            // Acts only when a texture exists; otherwise mLoaded is left as it was.
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
                textureId = -1;
                mLoaded = false;
            }
        }
	}

    
    
    
	/*
	 * compute the slice counts for the given width and height from the max GL texture size
	 * isOriginal == true : original data
	 * isOriginal == false : preview data
	 */
	public static void calNumberSlice(int w, int h, boolean isOriginal){
		if(isOriginal){ // original data
			// Each axis needs one slice per MAX_TEXTURE_SIZE plus one.
			int NUM_ORI_HOR_SLICES_TEMP = (w/(GLMainContext.MAX_TEXTURE_SIZE)) + 1;
			int NUM_ORI_VER_SLICES_TEMP = (h/(GLMainContext.MAX_TEXTURE_SIZE)) + 1;
			
			// The longer axis keeps its count and the other is raised to floor(10 / count) + 1 if
			// larger, so the product always exceeds NUM_ORIGINAL_SLICES; with a maximum of 4096,
			// 9000×5000 gives 3 and 2, then 3 columns and max(4, 2) = 4 rows, 12 slices.
			if(NUM_ORI_HOR_SLICES_TEMP > NUM_ORI_VER_SLICES_TEMP){
				NUM_ORI_HOR_SLICES = NUM_ORI_HOR_SLICES_TEMP;
				
				NUM_ORI_VER_SLICES = ((NUM_ORIGINAL_SLICES/NUM_ORI_HOR_SLICES_TEMP) + 1 > NUM_ORI_VER_SLICES_TEMP)? 
						(NUM_ORIGINAL_SLICES/NUM_ORI_HOR_SLICES_TEMP) + 1 : NUM_ORI_VER_SLICES_TEMP;
			}else{
				NUM_ORI_VER_SLICES = NUM_ORI_VER_SLICES_TEMP;
				
				NUM_ORI_HOR_SLICES = ((NUM_ORIGINAL_SLICES/NUM_ORI_VER_SLICES_TEMP) + 1 > NUM_ORI_HOR_SLICES_TEMP)? 
						(NUM_ORIGINAL_SLICES/NUM_ORI_VER_SLICES_TEMP) + 1 : NUM_ORI_HOR_SLICES_TEMP;
			}
			
			Log.d(TAG, "NUM_ORI_HOR_SLICES = "+NUM_ORI_HOR_SLICES+" NUM_ORI_VER_SLICES = "+NUM_ORI_VER_SLICES);
		}else{ // preview data
			// Preview counts are the per-axis minimums with no such adjustment.
			NUM_PRE_HOR_SLICES = (w/(GLMainContext.MAX_TEXTURE_SIZE)) + 1;
			NUM_PRE_VER_SLICES = (h/(GLMainContext.MAX_TEXTURE_SIZE)) + 1;
			
			Log.d(TAG, "NUM_PRE_HOR_SLICES = "+NUM_PRE_HOR_SLICES+" NUM_PRE_VER_SLICES = "+NUM_PRE_VER_SLICES);
		}
	}
	
	private void updateOriginalSlice(){
		
		ImageData data = mLayerManager.getImageData();
		
		// Without image data or with the feature off it returns early and isUpdateOri stays false,
		// so this runs again on the next draw.
		if(data == null || !Constants.USE_ORIGINAL_FOR_IDLE){
			return;
		}
		
		// Grid case: the grid size is recomputed first, then the array is built to match it.
		if(Utils.isOverGLTextureSize(data.getOriginalWidth())){ 

			if(data!=null)
				calNumberSlice(data.getOriginalWidth(), data.getOriginalHeight(), true);
			
			// The old slices' textures are deleted before the array is replaced.
			if(mOriginalTextureItems != null){
				releaseOriginalTextureItem();
				mOriginalTextureItems = null;
			}
			mOriginalTextureItems = new OriginalTextureItem[NUM_ORI_HOR_SLICES * NUM_ORI_VER_SLICES];
			for(int i = 0; i < NUM_ORI_HOR_SLICES * NUM_ORI_VER_SLICES; i++){
				mOriginalTextureItems[i] = new OriginalTextureItem(i);
			}

		}else{
			if(mOriginalTextureItems != null){
				releaseOriginalTextureItem();
				mOriginalTextureItems = null;
			}
			mOriginalTextureItems = new OriginalTextureItem[NUM_ORIGINAL_SLICES];
			for(int i = 0; i < NUM_ORIGINAL_SLICES; i++){
				mOriginalTextureItems[i] = new OriginalTextureItem(i);
			}
		}
		
		// Each new slice computes its geometry and starts unloaded; uploads happen in
		// updateOriginal.
		for(OriginalTextureItem item : mOriginalTextureItems){
			item.onOriginalUpdated();
		}
		// No further rebuilds until onOriginalDataUpdated clears the flag.
		isUpdateOri = true;
	}

	
	public void onOriginalDataUpdated() {
		// Only clears the flag; the rebuild happens in the next draw on the GL thread.
		Log.i(TAG, "Original data is updated");
		if(Constants.USE_ORIGINAL_FOR_IDLE)
			isUpdateOri = false;
	}

    //=======================================================================
    // GETTER - SETTER
    //=======================================================================
    
	public boolean isLongClicked(){
		return mLongClicked;
	}

	public Buffer getVertexBuffer() {
		// The live quad buffer, not a copy; its position is shared with draw.
		return mVertexBuffer;
	}
    
    public float[] getProjectionMatrix() {
        // The live array; it is rewritten by each initSizes.
        return mProjectionMatrix;
    }

	public void releaseOriginalTextureItem() {
		// Throws if mOriginalTextureItems is null; every caller checks it first.
		for(OriginalTextureItem item : mOriginalTextureItems){
			item.destroy();
		}
	}

	public void applyScissor() {
		
		// Pinch case, unless drawing over a GIF: clip to the zoomed image rect from the helper,
		// with y flipped against the surface height.
		if(mPinchZoom &&
				!(mCurrState == AppState.STATE_DRAWING 
						&& mGIFImageWidth != -1 
						&& mGIFImageHeight != -1) ){
            
			RectF rect = mPinchHelper.getMappedRect();
		    GLES20.glScissor(Math.round(rect.left), Math.round(mContext.getSurfaceHeight()-rect.bottom),
		                     Math.round(rect.width()), Math.round(rect.height()));
		
		}else if(mGIFImageWidth != -1 && mGIFImageHeight != -1){

			// A GIF in multi-window mode is clipped to the overlay's own rect, rounding y up and
			// adding two rows of height.
			if(((Activity) mContext.getContext()).isInMultiWindowMode() && mVisibleRect != null){
				RectF rf =mGLSuperImposeView.getGifPreviewRect();
				GLES20.glScissor(Math.round(rf.left),(int)Math.ceil(mContext.getSurfaceHeight()-rf.bottom),
							     Math.round(rf.width()), Math.round(rf.height())+2);
			}else{
				// A full-screen GIF is fitted centred, keeping its aspect; e.g. 500×500 on
				// 1080×1920 maps to 1080×1080 with top 420, so scissor y is 1920 − 1500 = 420.
				int SW = mContext.getScreenWidth();
				int SH = mContext.getScreenHeight();
				int statusBarHeight = 0;
				SH -= statusBarHeight;
				
				RectF srcRect = new RectF(0f,0f,mGIFImageWidth,mGIFImageHeight);
				RectF dstRect = new RectF(0f,0f,SW,SH);
				Matrix mat = new Matrix();
				mat.setRectToRect(srcRect, dstRect, android.graphics.Matrix.ScaleToFit.CENTER);
				mat.mapRect(srcRect);
				
				GLES20.glScissor(Math.round(srcRect.left-1),Math.round(SH-srcRect.bottom),
								 Math.round(srcRect.width()), Math.round(srcRect.height()));
			}
		}else if(mVisibleRect != null){
            // Otherwise clip to the fitted image rectangle.
            GLES20.glScissor(mVisibleRect.left, mContext.getScreenHeight() - mVisibleRect.bottom,
                             mVisibleRect.width(), mVisibleRect.height());
		}
	}
	
	public Matrix getPinchMatrix(){
		// The helper's Android matrix, or identity when pinch zoom is off.
		return (mPinchZoom?mPinchHelper.getPinchMatrix() : mDummyMatrix);
	}
	
	public float[] getPinchMatrixGL(){
		// The GL pinch array, or identity when pinch zoom is off.
		return (mPinchZoom?mPinchMatrix:mIdentityMatrix);
	}
	
	public Matrix getInversePinch(){
		return mPinchHelper.getInversePinch();
	}
	
	public void enablePinch(boolean doesIt, boolean doAnimate){
		// Holds until the next onStateChange recomputes it; doAnimate also resets the zoom.
		mPinchZoom = doesIt;
		if(doAnimate)
			mPinchHelper.reset();
	}
}
