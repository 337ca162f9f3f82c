/*
 * Runs a distortion-correction engine on the photo being edited and lets the user compare the
 * result with the original. On entry, a background task scales the preview to half the file's
 * pixel size, runs the engine and scales the result back into previewOutput while a progress view
 * is shown. The user then switches between the input and corrected previews through sub-state
 * commands, which also swap the selected button. Done copies the corrected preview into the image
 * data and queues a job that corrects the full original buffer; cancel shows the stored preview
 * again.
 */
package com.sec.android.mimage.spe.ultrawide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.ldc.swldc;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;

public class DistortionCorrection extends AppState{
	
	/**
	 * previewInput is the preview buffer read from the image data; previewOutput holds the
	 * corrected pixels at the same preview width and height, so either can be handed to the
	 * preview view unchanged.
	 */
	private int[] previewInput, previewOutput;
	private boolean isChanged = false; // if true, it is showing previewed image. If false, it is showing original image
	private boolean hasChanges = false; // if true, it has been applied once. if false, it is not applied yet
	/**
	 * Half of the image file's width and height, the size the engine works on for the preview
	 * pass.
	 */
	private int widthPreviewEngine, heightPreviewEngine;

	private String TAG = "DistortionCorrection";
	
	public DistortionCorrection(int type, GLContext glContext, AppManager appManager, DialogManager dialogManager, ActionBarManager actionBarManager, StateManager stateManager, GLPreview previewView) {
		super(type, glContext, appManager, dialogManager, actionBarManager, stateManager, previewView);
	}

	@Override
	public void init() {
		// The engine runs off the UI thread, so previewOutput stays null until the task's
		// background step finishes.
		InitDistortionCorrection InitDistortionCorrection = new InitDistortionCorrection(mContext);
		InitDistortionCorrection.execute();
		isChanged = false;
		// true marks the Original button as selected, matching isChanged being false.
		enableButtonCorrection(true);
		setContentDesciptionForShapeCorrection();
	}

	@Override
	public void onExit() {
		previewOutput = null;
		previewOutput = null;
	}

	@Override
	public void draw() {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onOrientationChanged() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSurfaceChanged() {
	}
	
	@Override
	public void onSurfaceCreated() {
	}
	
	@Override
	public void onSubState(int command) {
		switch (command) {
		case 1048577: // show original
			// The guard ignores a repeated command for the view that is already shown, so no
			// duplicate log event is sent and the button state is not reset.
			if (isChanged) {
				Utils.insertEventSALog(Constants.SCREEN_STYLE_TRANFER, Constants.FEATURE_SHAPE_CORRECTION_ORIGINAL, "Original");
				mPreviewView.setPreviewData(previewInput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
				isChanged = false;
				enableButtonCorrection(true);
			}
			break;
		case 1048578: // show correction
			if (!isChanged) {
				Utils.insertEventSALog(Constants.SCREEN_STYLE_TRANFER, Constants.FEATURE_SHAPE_CORRECTION_CORRECTION, "Correction");
				mPreviewView.setPreviewData(previewOutput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
				isChanged = true;
				enableButtonCorrection(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the progress view before the engine pass and hides it afterwards; the progress
	 * callback is used only to report an engine failure.
	 */
	private class InitDistortionCorrection extends AsyncTask<Void, Void, Void> {

		private View dialog;
		
		public InitDistortionCorrection(Context mContext) {
			dialog = ((Activity) mContext).findViewById(R.id.custom_progress_dialog);
		}

		@Override
		protected void onPreExecute() {
			dialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Catching Error keeps the task alive when the engine throws an Error, so the failure
			// can be reported instead of ending the background thread.
			try {
				applyEngineForPreViewImage();
			} catch (Error e) {
				Log.i("DistortionCorrection", "doInBackground: error: " + e.getMessage());
				// Routes the failure to onProgressUpdate, which runs on the UI thread where the
				// toast and doCancel can touch views.
				publishProgress();
			}
			return null;
		}
		
		 @Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			Utils.showToastShort(mContext, mContext.getResources().getString(R.string.engine_load_fail_uwpe));
			doCancel();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.getVisibility() == View.VISIBLE) dialog.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a bitmap from the preview, scales it to the engine size, corrects it and scales it
	 * back. For a 4000x3000 file the engine works on 2000x1500 pixels, whatever the preview size.
	 */
	public void applyEngineForPreViewImage() {
		previewInput = mImageData.getPreviewBuffer();
		int widthPreviewInput = mImageData.getPreviewWidth();
		int heightPreviewInput = mImageData.getPreviewHeight();
		int[] sizeImage = Utils.getSizeOfImage(mImageData.getFilePath());
		widthPreviewEngine = sizeImage[0] / 2;
		heightPreviewEngine = sizeImage[1] / 2;
		Log.i(TAG, "applyEngineForPreViewImage: widthPreviewEngine " + widthPreviewEngine + " heightPreviewEngine " + heightPreviewEngine);
		Bitmap bitmap = Bitmap.createBitmap(previewInput, widthPreviewInput, heightPreviewInput, Bitmap.Config.ARGB_8888);
		Bitmap temp = Bitmap.createScaledBitmap(bitmap, widthPreviewEngine, heightPreviewEngine, true);
		int[] input = new int[widthPreviewEngine * heightPreviewEngine];
		int[] output = new int[input.length];
		temp.getPixels(input, 0, widthPreviewEngine, 0, 0, widthPreviewEngine, heightPreviewEngine);
		// The scaled pixels are already in input, so both bitmaps can be recycled before the
		// engine pass.
		bitmap.recycle();
		temp.recycle();
		applyEngine(input, output, widthPreviewEngine, heightPreviewEngine);
		bitmap = Bitmap.createBitmap(output, widthPreviewEngine, heightPreviewEngine, Bitmap.Config.ARGB_8888);
		temp = Bitmap.createScaledBitmap(bitmap, widthPreviewInput, heightPreviewInput, true);
		previewOutput = new int[widthPreviewInput * heightPreviewInput];
		temp.getPixels(previewOutput, 0, widthPreviewInput, 0, 0, widthPreviewInput, heightPreviewInput);
		bitmap.recycle();
		temp.recycle();
	}
	
	/**
	 * Replaces the full-size original buffer with its corrected copy at the same dimensions.
	 */
	public void applyEngineForOriginalImage() {
		if (mImageData == null || mImageData.getOriginalBuffer() == null || mImageData.getOriginalBuffer() == null) return;
		int currentOriginalWidth = mImageData.getCurrentOriginalWidth();
		int currentOriginalHeight = mImageData.getCurrentOriginalHeight();
		int[] outputOriginalBuffer = new int[currentOriginalWidth * currentOriginalHeight];
		applyEngine(mImageData.getOriginalBuffer(), outputOriginalBuffer, currentOriginalWidth,
				currentOriginalHeight);
		mImageData.setOriginalBuffer(outputOriginalBuffer, currentOriginalWidth, currentOriginalHeight);
	}

	/**
	 * Converts ARGB pixels to YUV, runs the engine and converts back into output at the given
	 * width and height. outWidthHeight is filled by the ARGB-to-YUV conversion and is the size
	 * handed to the engine and to the conversion back.
	 */
	public void applyEngine(int[] input, int[] output, int width, int height) {
		swldc.getInstance();
		swldc.init();
		try {
		
		int[] outWidthHeight = new int[2];
		Log.i(TAG, "applyOriginal: width " + width + " height " + height);
		byte[] inputYUV = Utils.convertARGBToYUV(input, width, height, outWidthHeight);
		byte[] outputYUV = new byte[inputYUV.length];
		
		if (mImageData != null) {
			// Parameters, including the image's zoom ratio, are only set when image data exists.
			swldc.setparam(outWidthHeight[0], outWidthHeight[1], outWidthHeight[0], outWidthHeight[1], 0, 0, mImageData.getZoomRatioDC());
		}
		
		swldc.runswldc(inputYUV, outputYUV);
		Utils.convertYUVToARGB(output, outputYUV, width, height, outWidthHeight);
		} finally {
			swldc.deinit();
		}
	}

	@Override
	public void doDone() {
		Utils.insertEventSALog(Constants.SCREEN_STYLE_TRANFER, Constants.FEATURE_SHAPE_CORRECTION_APPLY, "Apply");
		// Only commits when the corrected preview is showing; otherwise the state just returns to
		// the previous one with nothing applied.
		if (isChanged) {
			hasChanges = isChanged;
			mStateManager.resetEffectTone();
			// apply original image
			mAppManager.getThreadManager().addOriginalJob(new Runnable() {
				public void run() {
					applyBitmapOriginal();
					applyEngineForOriginalImage();
				}
			});
			// Copies the corrected preview into both preview buffers of the image data, which must
			// each hold at least preview width times height entries.
			System.arraycopy(previewOutput, 0, mImageData.getPreviewBuffer(), 0, previewOutput.length);
			System.arraycopy(previewOutput, 0, mImageData.getPreviewOutputBuffer(), 0, previewOutput.length);
			mStateManager.updateSaveReset();
			mImageData.setAppliedDistortionCorreciton(true);
		}
		mStateManager.startInDepthAnimation(mStateManager.getPrevState(), false);
	}

	@Override
	public void doCancel() {
		Utils.insertEventSALog(Constants.SCREEN_STYLE_TRANFER, Constants.FEATURE_SHAPE_CORRECTION_CANCEL, "Cancel");
		// Cancel restores the image data's preview buffer, which doDone overwrites only on apply.
		isChanged = false;
		mPreviewView.setPreviewData(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		mStateManager.startInDepthAnimation(mStateManager.getPrevState(), false);
	}

	@Override
	public boolean hasChanges() {
		return hasChanges;
	}

	@Override
	public void reset() {
		hasChanges = false;
		isChanged = false;
		mImageData.setAppliedDistortionCorreciton(false);
	}
	
	/**
	 * Colours and selects the two toggle buttons: a true argument selects Original, false selects
	 * Correction.
	 */
	public void enableButtonCorrection(boolean orignal){
		TextView correction = (TextView)((Activity)mContext).findViewById(R.id.ultrawise_correction_btn);
		TextView original = (TextView)((Activity)mContext).findViewById(R.id.ultrawise_original_btn);

		correction.setTextColor(mContext.getResources().getColor(orignal?R.color.text_ultra_wise_button_unselected_color
				:R.color.text_ultra_wise_button_selected_color));
		original.setTextColor(mContext.getResources().getColor(orignal?R.color.text_ultra_wise_button_selected_color
				:R.color.text_ultra_wise_button_unselected_color));
		correction.setSelected(!orignal);
		original.setSelected(orignal);	
	}
	public void setContentDesciptionForShapeCorrection(){
		((Activity)mContext).findViewById(R.id.ultrawise_original_btn).setContentDescription((Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.original_uwpe))));
		((Activity)mContext).findViewById(R.id.ultrawise_correction_btn).setContentDescription((Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.corrected_uwpe))));
	}
	
	@Override
	public boolean hasDataUpdated() {
		return isChanged;
	}
}
