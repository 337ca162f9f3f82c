package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.mask.Brush;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback {

	private View mViewGroup;
	private ViewGroup mFrameMenu;
	private EffectController mEffect;
	private Brush mBrush;

	private boolean pressDone = false;
	private boolean pressCancel = false;
	
	private ImageInfo mImageInfo = null;

	private boolean fillSettingMode = false;
	
	public LayoutInflater mInflater = null;
	
	final Handler handler = new Handler();
	private boolean handlerState = false;
		
	private HorizontalScrollView mHorizontalScrollView = null;
	private int current_index = -1;
	
	private boolean mSpothealingFirst = true;
	
	LinearLayout mOk;
	LinearLayout mCancel;
	LinearLayout mExtraMirrorLayer;
	ImageView mExtraIcon;
	public int mAction;
	
	private CustomBar mCustomBarClass = null;
	private LinearLayout mCustomBar = null;
	
	public int mOldAction = -1;
	
	private Context mContext = null;
	
	/**
	 * Builds the workspace layout and the top bar for the current mAction.
	 */
	public class Builder {
		LinearLayout current_layout;
		private View.OnClickListener mOkCancelListener;
		ViewGroup extraMenuLayout = null;
		ViewGroup extraLayout = null;
		ViewGroup mMultigridViewLayout = null;
		
		private int[] viewList = null;

		private Context context;

		// Configure the top menu for the current action
		private void initByConfig() {

			View.OnClickListener doneListener = null;
			View.OnClickListener cancelListener = null;

			View.OnTouchListener tExtraListener = null;
			View.OnClickListener ExtraListener = null;
			View.OnClickListener saveListener = null;
			
			// 1857 and 1858 enter fill setting mode here, so later checks in the else branch never
			// see them.
			if (mAction == 1858
					|| mAction == 1857) {
				fillSettingMode = true;

				ExtraListener = mEffect.getMirrorListener();

				if (mOkCancelListener != null) {
					doneListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							bottomSubMenuBackAction();
						}
					};

					cancelListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// pressDone/pressCancel make cancel act once. pressCancel is set but
							// never cleared here, so later presses are ignored.
							if ((!pressDone && !pressCancel)) {
								QuramUtil.LogD("Cancel pressed");
								EffectCancel();																	

								if (mBrush != null) {
									mBrush.setVisible(false);
									mBrush.resetFillSettingMode();
								}

								pressCancel = true;
								setClickOK(false);
								
								// The outer listener runs only when a view is given.
								if (arg0 != null) {
									mOkCancelListener.onClick(arg0);
								}

								// Clearing fillSettingMode ends the redraw loop; resetting
								// handlerState lets a later call start a new one.
								fillSettingMode = false;
								handlerState = false;																
							}
						}
					};
				}

				setTopMenu((ViewGroup) mViewGroup, doneListener,
						cancelListener, ExtraListener, null, null);

				// Redraw periodically while fill setting mode is active
				if (!handlerState) {
					handlerState = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (fillSettingMode) {
								draw();
								handler.postDelayed(this, 30L);
							}
						}
					});
				}

				// While mSpothealingFirst is set, OK starts disabled.
				if (mSpothealingFirst) {
					setOKEnable(false);
				}
			} else {
				if (mOkCancelListener != null) {
					doneListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							bottomSubMenuBackAction();
						}
					};

					cancelListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if ((!pressDone && !pressCancel)) {
								QuramUtil.LogD("QX Cancel pressed");
								pressCancel = true;
								setClickOK(false);
								mOkCancelListener.onClick(arg0);
							}
						}
					};

					saveListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Save is ignored while the rotate animation plays. mContext must be a
							// PhotoRetouching or the cast throws.
							if (!mEffect.isPlayingRotateAnim()) {
								((PhotoRetouching) mContext).isSaveClick = true;
								((PhotoRetouching) mContext).onBackPressed();
								QuramUtil.LogD("zpt, savelistener_1");
							}
						}
					};
				}

				// Crop-type actions get the crop listener as the extra button, plus save.
				if (mAction == 2323
						|| mAction == 2339
						|| mAction == 2307
						|| mAction == 2387
						|| mAction == 2355
						|| mAction == 2403
						|| mAction == 2371
						|| mAction == 2419) {
					ExtraListener = mEffect.getCropListener();
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, ExtraListener, null, saveListener);
				} else if (mAction == 566) {					
					ExtraListener = mEffect.getMirrorListener();
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, ExtraListener, null, null);
					
					// Mirror type : true - vertical, false - horizontal
					if (mEffect.getMirrortype() == false) {
						Resources res = mExtraMirrorLayer.getResources();
						String str = res.getString(R.string.mirror_horizontal);
						res.getString(R.string.mirror_vertical);
						TextView extraText = (TextView) mExtraMirrorLayer.findViewById(R.id.custom_bar_extra_button);
						extraText.setText(str);
						
						ImageView extraIcon = (ImageView) mExtraMirrorLayer.findViewById(R.id.custom_bar_extra_button_icon);
						extraIcon.setImageResource(R.drawable.custom_bar_btn_mirror_horizontal);
						
					} else { // MIRROR_VERTICAL
						Resources res = mExtraMirrorLayer.getResources();
						res.getString(R.string.mirror_horizontal);
						String str = res.getString(R.string.mirror_vertical);
						TextView extraText = (TextView) mExtraMirrorLayer.findViewById(R.id.custom_bar_extra_button);
						extraText.setText(str);
						
						ImageView extraIcon = (ImageView) mExtraMirrorLayer.findViewById(R.id.custom_bar_extra_button_icon);
						extraIcon.setImageResource(R.drawable.custom_bar_btn_mirror_vertical);
					}				
				} else if (mAction == 516
						|| mAction == 547
						|| mAction == 560
						|| mAction == 514
						|| mAction == 515
						|| mAction == 551
						|| mAction == 1828
						|| mAction == 1841
						|| mAction == 536
						|| mAction == 544
						|| mAction == 563
						|| mAction == 552
						|| mAction == 553
						|| mAction == 562
						|| mAction == 537
						|| mAction == 545
						|| mAction == 546
						|| mAction == 533
						|| mAction == 534
						|| mAction == 528
						|| mAction == 535
						|| mAction == 529
						|| mAction == 530
						|| mAction == 561
						|| mAction == 568
						|| mAction == 569
						|| mAction == 576
						|| mAction == 577
						|| mAction == 578
						|| mAction == 513
						|| mAction == 514
						|| mAction == 517
						|| mAction == 518
						|| mAction == 520
						|| mAction == 531
						|| mAction == 519
						|| mAction == 532) {					
					// Extra touch listener shows the original image while pressed.
					View.OnTouchListener tExtraListener1 = mEffect.getOriginalImageViewTouchListener();
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, null, tExtraListener1, saveListener);
				} else if (mAction == 261
						|| mAction == 257
						|| mAction == 258
						|| mAction == 259
						|| mAction == 263
						|| mAction == 264
						|| mAction == 260
						|| mAction == 262) {
					// tExtraListener is always null here. The show-previous touch handling is
					// attached through setShowPrevious instead.
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, null, tExtraListener, saveListener);
					mCustomBarClass.setShowPrevious(mAction,
							mEffect.getOriginalImageViewTouchListener(),
							mImageInfo.isPortrait());
				} else if (mAction == 1857
						|| mAction == 521
						|| mAction == 565
						|| mAction == 564
						|| mAction == 567) {
					// Mirror-type actions get the mirror listener as the extra button, plus save.
					ExtraListener = mEffect.getMirrorListener();
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, ExtraListener, null, saveListener);
				} else if (mAction == 2305) {
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, null, null, null);
				} else {
					// The top menu is rebuilt unless the action is 2304, or is 2561/2562 while
					// mOldAction is set; in those cases the existing bar stays in place.
					if ((mOldAction == -1 || (mAction != 2561 && mAction != 2562))
							&& mAction != 2304) {
						if (mAction != 1538 && mAction != 1539) {
							setTopMenu((ViewGroup) mViewGroup, doneListener,
									cancelListener, null, null, saveListener);
						} else {
							setTopMenu((ViewGroup) mViewGroup, doneListener,
									cancelListener, null, null, saveListener);
						}
					}
				}

				// Pen actions put a new bottom list into decoration slot 1 and hide slot 2.
				// mHorizontalScrollView must already be set.
				if (mAction == 1280
						|| mAction == 1281
						|| mAction == 1282) {
					mFrameMenu = new PenModeBottomListView(mContext,
							WorkSpace.this, false);

					LinearLayout l = (LinearLayout) mHorizontalScrollView
							.findViewById(R.id.extramenu_decoration_1);
					l.removeAllViews();
					l.addView(mFrameMenu);

					LinearLayout l1 = (LinearLayout) mHorizontalScrollView
							.findViewById(R.id.extramenu_decoration_2);
					l1.setVisibility(View.INVISIBLE);
				}

				if (mAction == 1857) {
					setOKEnable(false);
					fillSettingMode = false;
				}
			}
		}

		/**
		 * Visibility is set directly on the calling thread; nothing is posted.
		 */
		private void setVisiblePost(final View v, final int flag) {
		    v.setVisibility(flag);
		}
		
		/**
		 * Shows exactly one workspace layout for mAction and hides the rest, keeping the shown one
		 * in mMultigridViewLayout. If that layout is missing, the field keeps its previous value.
		 */
		private void setViewLayout(View v) {
			if(v != null) {
				LinearLayout normal_layout = (LinearLayout)v.findViewById(R.id.workspace_view_layout);
				ViewGroup multi_grid_2_layout = (ViewGroup)v.findViewById(R.id.workspace_multi_grid_view_2_layout);
				ViewGroup multi_grid_3_layout = (ViewGroup)v.findViewById(R.id.workspace_multi_grid_view_3_layout);
				ViewGroup multi_grid_4_layout = (ViewGroup)v.findViewById(R.id.workspace_multi_grid_view_4_layout);
				
				LinearLayout normal_large_layout = null;
				// The large layout is looked up only in landscape; in portrait it stays null and
				// is left untouched.
				if(!mImageInfo.isPortrait()){
					normal_large_layout = (LinearLayout)v.findViewById(R.id.workspace_view_large_layout);
				}
					 
				switch(mAction) {
					// 771 and 4867 use the 2-grid, 8963 the 3-grid, 13059 the 4-grid; any other
					// action uses the normal layout.
					case 771:
					case 4867:
						if (normal_layout != null) {	
							setVisiblePost(normal_layout, View.GONE);
						}
						
						if (normal_large_layout != null) {	
							setVisiblePost(normal_large_layout, View.GONE);
						}
						
						if (multi_grid_2_layout != null) {
							setVisiblePost(multi_grid_2_layout, View.VISIBLE);
							mMultigridViewLayout = multi_grid_2_layout;
						}
						
						if (multi_grid_3_layout != null) {
							setVisiblePost(multi_grid_3_layout, View.GONE);
						}
						
						if (multi_grid_4_layout != null) {
							setVisiblePost(multi_grid_4_layout, View.GONE);
						}						 
						break;
					case 8963:
						if (normal_layout != null) {		
							setVisiblePost(normal_layout, View.GONE);
						}
						
						if (normal_large_layout != null) {	
							setVisiblePost(normal_large_layout, View.GONE);
						}
						
						if (multi_grid_2_layout != null) {				
							setVisiblePost(multi_grid_2_layout, View.GONE);
						}
						
						if (multi_grid_3_layout != null) {
							setVisiblePost(multi_grid_3_layout, View.VISIBLE);
							mMultigridViewLayout = multi_grid_3_layout;
						}
						
						if (multi_grid_4_layout != null) {
							setVisiblePost(multi_grid_4_layout, View.GONE);
						}
						break;
					case 13059:
						if (normal_layout != null) {		
							setVisiblePost(normal_layout, View.GONE);
						}
						
						if (normal_large_layout != null) {	
							setVisiblePost(normal_large_layout, View.GONE);
						}
						
						if (multi_grid_2_layout != null) {				
							setVisiblePost(multi_grid_2_layout, View.GONE);
						}
						
						if (multi_grid_3_layout != null) {
							setVisiblePost(multi_grid_3_layout, View.GONE);
						}
						
						if (multi_grid_4_layout != null) {
							setVisiblePost(multi_grid_4_layout, View.VISIBLE);
							mMultigridViewLayout = multi_grid_4_layout;
						}
						break;
					default:
						if (normal_layout != null) {		
							setVisiblePost(normal_layout, View.VISIBLE);							
							mMultigridViewLayout = normal_layout;
						}
						
						if (normal_large_layout != null) {	
							setVisiblePost(normal_large_layout, View.GONE);
						}
						
						if (multi_grid_2_layout != null) {				
							setVisiblePost(multi_grid_2_layout, View.GONE);
						}
						
						if (multi_grid_3_layout != null) {
							setVisiblePost(multi_grid_3_layout, View.GONE);
						}
						
						if (multi_grid_4_layout != null) {
							setVisiblePost(multi_grid_4_layout, View.GONE);
						}
						break;
				}
			}
		}

		/**
		 * Inflates the workspace with a cancel-only bar. With no mOkCancelListener, both listeners
		 * are null and a plain bar is built.
		 */
		private View create() {
			ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.workspace, null);
			View.OnClickListener cancelListener = null;
			if (mOkCancelListener != null) {
				cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if ((!pressDone && !pressCancel)) {
							QuramUtil.LogD("Cancel pressed");
							pressCancel = true;
							setClickOK(false);							
							mOkCancelListener.onClick(arg0);				
						}
					}
				};
			}

			setTopMenu(layout, null, cancelListener, null, null, null);

			extraLayout = layout;
			setViewLayout(extraLayout);

			return layout;
		}

		/**
		 * Resets the bar to done/cancel with no extra button. Unlike the fill-mode cancel, this
		 * cancel does not call EffectCancel.
		 */
		public void setCurrentStatus() {
			View.OnClickListener doneListener = null;
			View.OnClickListener cancelListener = null;

			if (mOkCancelListener != null) {
				doneListener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						bottomSubMenuBackAction();
					}
				};

				cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if ((!pressDone && !pressCancel)) {
							QuramUtil.LogD("Cancel pressed");

							if (mBrush != null) {
								mBrush.setVisible(false);
								mBrush.resetFillSettingMode();
							}

							pressCancel = true;
							setClickOK(false);
							
							mOkCancelListener.onClick(arg0);

							fillSettingMode = false;
							handlerState = false;							 
						}
					}
				};
			}

			setTopMenu((ViewGroup) mViewGroup, doneListener,
					cancelListener, null, null, null);
		}

		/**
		 * Replaces the top bar. The old bar is cleared and its drawables unbound before new fields
		 * are set. A done listener with no cancel falls through to the plain bar.
		 */
		private void setTopMenu(ViewGroup layout, View.OnClickListener done,
				View.OnClickListener cancel, View.OnClickListener extra,
				View.OnTouchListener mextra, View.OnClickListener save) {
			
			LinearLayout topMenuLayout = (LinearLayout) layout
					.findViewById(R.id.workspace_topMenu);
			topMenuLayout.removeAllViews();

			if (mCustomBarClass != null) {
				mCustomBarClass.clearCustomBar();
			}
			mCustomBarClass = null;

			if (mCustomBar != null) {
				QuramUtil.unbindDrawables(mCustomBar);
			}
			mCustomBar = null;

			if (done != null && cancel != null) {
				CustomBar customBar = new CustomBar(context, false, done, save, done,
						cancel, extra, mextra, ImageInfo.getPortrait());
				mCustomBarClass = customBar;
				mCustomBar = customBar.getCustomBar();
				mOk = customBar.getDone();
				mCancel = customBar.getCancel();
				mExtraMirrorLayer = customBar.getExtraLayer();
				mExtraIcon = customBar.getExtraIcon();
			} else if (done == null && cancel != null) {
				CustomBar customBar = new CustomBar(context, false, done, save, null,
						cancel, extra, mextra, ImageInfo.getPortrait());
				mCustomBarClass = customBar;
				mCustomBar = customBar.getCustomBar();
				mOk = customBar.getDone();
				mCancel = customBar.getCancel();
				mExtraMirrorLayer = customBar.getExtraLayer();
				mExtraIcon = customBar.getExtraIcon();
			} else {
				// A plain bar leaves mExtraMirrorLayer and mExtraIcon holding the previous bar's
				// views.
				CustomBar customBar = new CustomBar(context, false);
				mCustomBarClass = customBar;
				mCustomBar = customBar.getCustomBar();
				mOk = customBar.getDone();
				mCancel = customBar.getCancel();
			}

			LinearLayout.LayoutParams lp;
			boolean viewIconText = false;
			if (mImageInfo.isPortrait()) {
				 
				lp = new LinearLayout.LayoutParams(
			               Constants.getCanvasWidthPortraitWorkspace(),
			               mContext.getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_port));
		 
				viewIconText = false;
			} else {
				
				lp = new LinearLayout.LayoutParams(
		               Constants.getCanvasWidthLandscapeWorkspace(),
		               mContext.getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_land));	
				
				viewIconText = true;
			}

			// This switch reads Mode.get(), not mAction. For mirror-type modes the extra label
			// shows only in landscape.
			switch (Mode.get()) {
				case 521:
				case 564:
				case 565:
				case 566:
				case 567:
				case 1857:
				case 1858:
					if (viewIconText) {
						// The extra text can be null, for example on a plain bar.
						if (mCustomBarClass.getExtraText() != null) {
							mCustomBarClass.getExtraText().setVisibility(
									View.VISIBLE);
						}
					} else {
						if (mCustomBarClass.getExtraText() != null) {
							mCustomBarClass.getExtraText().setVisibility(
									View.GONE);
						}
					}
					break;
			}

			topMenuLayout.addView(mCustomBar, lp);
		}

		/**
		 * current_index -1 means no selection. Otherwise extraMenuLayout and viewList must be set
		 * and the index must be in range.
		 */
		public void setHorizontalButtonPress() {
			if(current_index != -1) {
				LinearLayout layout = (LinearLayout)extraMenuLayout.findViewById(viewList[current_index]);
				current_layout = layout;
					
				current_layout.setSelected(true);
			}			
		}
	}
	
	interface SubMenuPortraitActionCallback {
		public void initEffectPortrait(MaskManager maskManager, ImageInfo imageInfo);
	}

	class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {
		/**
		 * The binder stub forwards each paste to the enclosing object's handler.
		 */
		private final IClipboardDataPasteEvent.Stub mBinder = new IClipboardDataPasteEvent.Stub() {
			@Override
			public void onClipboardDataPaste(ClipboardData data) {
				IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
			}
		};

		@Override
		public void onClipboardDataPaste(ClipboardData data) {
			// Assumes bitmap clipboard data; any other type makes the cast throw.
			ClipboardDataBitmap bmp = (ClipboardDataBitmap) data;
			String path = bmp.GetBitmapPath();
			setClipboardBitmap(path);
		}

		@Override
		public IBinder asBinder() {
			return mBinder;
		}
	}
}
