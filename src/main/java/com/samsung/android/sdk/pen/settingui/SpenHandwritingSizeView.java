/*
 * Shows five pen-size buttons, each holding a stroke preview, and a selector highlight that sits
 * on the chosen button. The constructor takes its scale from the shorter screen side. initView
 * then inflates the layout, wires the buttons and places the selector on the first one. Sizes mean
 * nothing until setPenInfo runs: it fills mPenSizeList with five sizes spread between the pen
 * plugin's scaled min and max, draws the previews and moves the selector to the first size not
 * below the current one. Button clicks and setPenInfo report sizes through the ActionListener, and
 * close releases the previews and images and drops the context.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;
import com.samsung.android.spen.R;

import java.util.ArrayList;

public class SpenHandwritingSizeView extends RelativeLayout {

	private static final String TAG = "SpenHandwritingSizeView";

	private RelativeLayout				mTotalLayout;
	private RelativeLayout[]			mSizeButton;
	private SpenHandwritingPreview[]	mPenPreview;
	private RelativeLayout				mSizeSelector;
	/**
	 * Shorter side of the display in pixels, with 1520, 1532 and 0 replaced by 1440; setPenInfo
	 * scales the plugin's min and max by it.
	 */
	int 								mCanvasSize = 0;
	/**
	 * Index chosen by the last setPenInfo; clicks move the selector without updating it.
	 */
	int 								mSelectedIndex = 0;

	private Context				mContext;
	private SpenUtilLayout		mUtilLayout;
	private SPenUtilImage		mUtilImage;
	private ActionListener		mActionListener;
	private String				mCustom_imagepath;
	private SpenPenPluginManager 		mPenPluginManager;
	private ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
	/**
	 * Sizes shown by the five buttons, filled by setPenInfo; they are all zero before that, so a
	 * click then reports size 0.
	 */
	private int[] 				mPenSizeList;

	/**
	 * Static, so each new instance overwrites the value read for the previous one.
	 */
	private static int PREVIEW_STROKE_END_MARGIN;

	private static final int  SCREEN_WIDTH_WQHD = 1440;
	private static final int  SCREEN_WIDTH_WQHD_TB = 1520;
	private static final int  SCREEN_WIDTH_WQHD_TB_SPECIAL = 1532;
	private static final float SCREEN_UNIT = 360;

	public SpenHandwritingSizeView(Context context, String custom_imagepath, SpenPenPluginManager aPenManager) {
		super(context);

		mContext = context;
		mCustom_imagepath = custom_imagepath;
		mUtilImage = new SPenUtilImage(mContext, mCustom_imagepath, 1f);
		mUtilLayout = new SpenUtilLayout(mContext);
		mPenPluginManager = aPenManager;
		mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();
		mPenSizeList = new int[5];

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
	    // Taking the shorter side keeps the scale the same in portrait and landscape.
	    if(metrics.widthPixels < metrics.heightPixels) {
			mCanvasSize  = metrics.widthPixels;
	    } else {
			mCanvasSize  = metrics.heightPixels;
	    }

		Log.i(TAG, "canvas size: " + mCanvasSize);

		// Those two widths and a reported size of 0 are treated as 1440, so min and max scale as
		// on a 1440-wide screen.
		if(mCanvasSize == SCREEN_WIDTH_WQHD_TB || mCanvasSize == SCREEN_WIDTH_WQHD_TB_SPECIAL || mCanvasSize == 0) {
			mCanvasSize = SCREEN_WIDTH_WQHD;
		}

		PREVIEW_STROKE_END_MARGIN = mUtilLayout.getDimensionPixelSize("handwriting_size_setting_preview_end_margin");
		initView();
	}

	private void initView() {
		final RelativeLayout.LayoutParams layoutParamsTotal =
			new RelativeLayout.LayoutParams(
				mUtilLayout.getDimensionPixelSize("handwriting_total_layout_width"),
				mUtilLayout.getDimensionPixelSize("handwriting_size_setting_height"));

		setLayoutParams(layoutParamsTotal);

		mTotalLayout = (RelativeLayout)mUtilLayout.getLayout("setting_handwriting_size_view");

		mSizeButton = new RelativeLayout[5];
		mSizeButton[0] = (RelativeLayout)mTotalLayout.findViewById(R.id.handwriting_size_button_1);
		mSizeButton[1] = (RelativeLayout)mTotalLayout.findViewById(R.id.handwriting_size_button_2);
		mSizeButton[2] = (RelativeLayout)mTotalLayout.findViewById(R.id.handwriting_size_button_3);
		mSizeButton[3] = (RelativeLayout)mTotalLayout.findViewById(R.id.handwriting_size_button_4);
		mSizeButton[4] = (RelativeLayout)mTotalLayout.findViewById(R.id.handwriting_size_button_5);
		// All buttons share one listener, which tells them apart by comparing the clicked view
		// against this array.
		for (RelativeLayout btn : mSizeButton) {
			btn.setOnClickListener(mSizeClickListenter);
		}

		mPenPreview = new SpenHandwritingPreview[5];
		mPenPreview[0] = (SpenHandwritingPreview)mTotalLayout.findViewById(R.id.handwriting_size_button_preview_1);
		mPenPreview[1] = (SpenHandwritingPreview)mTotalLayout.findViewById(R.id.handwriting_size_button_preview_2);
		mPenPreview[2] = (SpenHandwritingPreview)mTotalLayout.findViewById(R.id.handwriting_size_button_preview_3);
		mPenPreview[3] = (SpenHandwritingPreview)mTotalLayout.findViewById(R.id.handwriting_size_button_preview_4);
		mPenPreview[4] = (SpenHandwritingPreview)mTotalLayout.findViewById(R.id.handwriting_size_button_preview_5);
		for (SpenHandwritingPreview pre : mPenPreview) {
			pre.setPenPlugin(mPenPluginManager);
		}

		mSizeSelector = (RelativeLayout)mTotalLayout.findViewById(R.id.handwriting_size_selector);
		mUtilImage.setViewBackground(mSizeSelector, mUtilImage.setDrawableImg("memo_handwriting_setting_selected"));
		// The selector starts at the first button's position by copying only its top and left
		// margins.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mSizeButton[0].getLayoutParams();
		RelativeLayout.LayoutParams selectorLayoutParams =
			(RelativeLayout.LayoutParams)mSizeSelector.getLayoutParams();
		selectorLayoutParams.topMargin = param.topMargin;
		selectorLayoutParams.leftMargin = param.leftMargin;
		mSizeSelector.setLayoutParams(selectorLayoutParams);

		this.addView(mTotalLayout);
	}

	/**
	 * Finds which of the five buttons was clicked, reports its size if a listener is set, then
	 * moves the selector onto that button.
	 */
	private final OnClickListener mSizeClickListenter = new OnClickListener() {

		public void onClick(View v) {
			for (int i = 0; i < 5; i++) {
				if (!mSizeButton[i].equals(v)) {
					continue;
				}
				if (mActionListener != null) {
					Log.d(TAG, "onClick, size=" + mPenSizeList[i]);
					mActionListener.onSizeChanged(mPenSizeList[i]);
				}
				RelativeLayout.LayoutParams buttonParam =
				(RelativeLayout.LayoutParams)mSizeButton[i].getLayoutParams();
				// The selector is given the button's own LayoutParams object, so it takes the same
				// position and size.
				mSizeSelector.setLayoutParams(buttonParam);
				break;
			}
		}
	};

	public void setPenInfo(SpenSettingPenInfo aPenInfo) {

		// The plugin is loaded on demand when its object has not been created, so the calls below
		// can read its limits.
		int penIndex = mPenPluginManager.getPenPluginIndexByPenName(aPenInfo.name);
		 if (mPenPluginInfoList.get(penIndex).getPenPluginObject() == null) {
			mPenPluginManager.loadPenPlugin(mContext, aPenInfo.name);
		 }

		 float minSize = mPenPluginInfoList.get(penIndex).getPenPluginObject().getMinSettingValue();
		 float maxSize = mPenPluginInfoList.get(penIndex).getPenPluginObject().getMaxSettingValue();
		 String advSetting = mPenPluginInfoList.get(penIndex).getPenPluginObject().getAdvancedSetting();
		 // Setting values are per 360 units of canvas. With canvas 1080, min 1 and max 36: min 3,
		 // max 108, step 26, sizes 3, 29, 55, 81, 108.
		 int minValue = Math.round(mCanvasSize * minSize / SCREEN_UNIT);
		 int maxValue = Math.round(mCanvasSize * maxSize / SCREEN_UNIT);

		 // Integer division drops the remainder, so the last button is set to maxValue directly;
		 // with min 2 and max 13 the step is 2 and the sizes are 2, 4, 6, 8, 13.
		 int step = (maxValue - minValue) / 4;

		Log.d(TAG, "setPenInfo name=" + aPenInfo.name);
		Log.d(TAG, "setPenInfo size=" + aPenInfo.size);
		Log.d(TAG, "setPenInfo minValue=" + minValue);
		Log.d(TAG, "setPenInfo maxValue=" + maxValue);

		boolean isFound = false;

		int size = 0;
		for (int i = 0; i < 5; i++) {
			mPenPreview[i].setPenType(aPenInfo.name);
			mPenPreview[i].setStrokeColor(aPenInfo.color);
			mPenPreview[i].setStrokeAlpha(30);
			if (advSetting != null) {
				mPenPreview[i].setStrokeAdvancedSetting(advSetting);
			}

			if (i == 4) {
				size = maxValue;
			} else {
				size = minValue + (i * step);
			}

			Log.d(TAG, "setPenInfo i=" + i + " : size="+ size);

			mPenPreview[i].setStrokeSize(size);
			mPenSizeList[i] = size;
			// Marker pens draw their previews with 4 points, the others with 10.
			if (aPenInfo.name.contains("Marker")) {
				mPenPreview[i].setStrokePointNum(4);
			} else {
				mPenPreview[i].setStrokePointNum(10);
			}
			mPenPreview[i].setStrokeEndMargin(PREVIEW_STROKE_END_MARGIN);


			// Selects the first button whose size is at least the current pen size; with sizes 3,
			// 29, 55, 81, 108 and current 50, index 2 is picked. If the pen size exceeds maxValue,
			// no button is selected and mSelectedIndex keeps its old value.
			if ((aPenInfo.size <= size) && (isFound == false)) {

				Log.d(TAG, "setPenInfo - found !! index=" + i);

				isFound = true;
				mSelectedIndex = i;
				RelativeLayout.LayoutParams buttonParam =
				(RelativeLayout.LayoutParams)mSizeButton[i].getLayoutParams();
				mSizeSelector.setLayoutParams(buttonParam);

				// A current size that falls between steps is snapped up to the button's size and
				// the listener is told, so 50 becomes 55.
				if (aPenInfo.size != size) {
					if (mActionListener != null) {
						Log.d(TAG, "setPenInfo, onSizeChanged=" + mPenSizeList[i]);
						mActionListener.onSizeChanged(mPenSizeList[i] );
					}
				}
			} else {
				// Only unselected previews are redrawn here; the selected one is redrawn by the
				// task posted below.
				mPenPreview[i].invalidate();
			}
		}

		// Posting with zero delay runs the redraw on this thread's looper after the current
		// message, so it comes after the selector's layout change.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				mPenPreview[mSelectedIndex].invalidate();
		   }
		}, 0);
	}

	public void setActionListener(ActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * Clearing mContext at the end makes a second call do nothing.
	 */
	public void close() {
		if (mContext != null) {
			mActionListener = null;
			for (SpenHandwritingPreview pre : mPenPreview) {
				pre.close();
			}
			mPenPreview = null;

			mUtilLayout = null;

			mUtilImage.unbindDrawables(this);
			mUtilImage = null;
			mContext = null;
		}
	}

	/**
	 * Receives a pixel size either from a button click or from setPenInfo snapping the current
	 * size.
	 */
	public interface ActionListener {
		void onSizeChanged(int size);
	}
}
