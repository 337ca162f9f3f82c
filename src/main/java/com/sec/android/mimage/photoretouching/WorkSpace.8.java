package com.sec.android.mimage.photoretouching;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.mask.Brush;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuType;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import java.util.ArrayList;

/**
 * Workspace that lays out the editing screen for the current action code. It also receives pasted
 * clipboard bitmaps and copy-and-paste callbacks.
 */
public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback {
	private EffectController mEffect;
	private ImageInfo mImageInfo = null;
	private Brush mBrush;
	ClipboardExManager mClipEx;
	IClipboardDataPasteEventImpl mClipPaste;
	private View mViewGroup;
	private MaskManager mMask;

	private ViewGroup mFrameMenu;
	private ViewGroup centerMenu;
	
	private Context mContext = null;
	private CustomBar mCustomBarClass = null;	
	private JBottomCustomMenu mBottomCustomMenu = null;	
	private HistoryManager mHistoryManager = null;	
	private HorizontalScrollView mHorizontalScrollView = null;

	private boolean pressDone = false;
	private boolean pressCancel = false;
	private boolean fillSettingMode = false;
	final Handler handler = new Handler();
	private boolean handlerState = false;
	
	public int mAction;
	public int mOldAction = -1;
	
	public ArrayList<ImageInfo> mBackUpMultigridImageInfo = null;


	/**
	 * Adapter for the clipboard paste event. The clipboard service calls the binder stub, and the
	 * stub forwards to this object's own onClipboardDataPaste.
	 */
	class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {
		private final IClipboardDataPasteEvent.Stub mBinder = new IClipboardDataPasteEvent.Stub() {
			@Override
			public void onClipboardDataPaste(ClipboardData data) {
				IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
			}
		};

		public void onClipboardDataPaste(ClipboardData data) {
			// The pasted data must be a ClipboardDataBitmap, or this cast throws
			// ClassCastException.
			ClipboardDataBitmap bmp = (ClipboardDataBitmap) data;

			String path = bmp.GetBitmapPath();
			setClipboardBitmap(path);
		}

		/**
		 * Hands the stub to the clipboard service, so its callbacks arrive through mBinder.
		 */
		public IBinder asBinder() {
			return mBinder;
		}
	}

	public class Builder {
		private View.OnClickListener mOkCancelListener;
		ViewGroup extraLayout = null;

		/**
		 * Rebuilds the workspace controls for mAction. Does nothing while mViewGroup is null.
		 * Otherwise mImageInfo must already be set.
		 */
		public void initWorkSpaceLayout() {
			if (mViewGroup != null) {
				// Set Layout
				setViewLayout(mViewGroup);

				// Clear first so that pixels outside the canvas ROI stay transparent after
				// setPixels below.
				mImageInfo.getDrawBitmap().eraseColor(Color.TRANSPARENT);
				// Both buffers must hold at least SWidth*SHeight ints. For example, 640x480 needs
				// 307200 each.
				System.arraycopy(mImageInfo.getSBuff(), 0, mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth() * mImageInfo.getSHeight());
				// The image is drawn at the ROI's left/top offset. The whole width x height block
				// must fit inside the draw bitmap, or setPixels throws IllegalArgumentException.
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
						mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
				
				// Empty the bottom controls so repeated calls do not stack views.
				LinearLayout bl = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
				if (bl != null) {
					bl.removeAllViews();
				}

				if (extraLayout != null) {
					LinearLayout extra = (LinearLayout) extraLayout.findViewById(R.id.extramenu_bottomMenu);
					if (extra != null) {
						extra.setVisibility(View.GONE);
					}
				}

				// Actions 1857 and 1858 take the fill-setting branch below. Every other action
				// gets the regular done/cancel/save handling.
				if (mAction != 1858 && mAction != 1857) {
					OnClickListener doneListener = null;
					OnClickListener cancelListener = null;
					OnTouchListener tExtraListener = null;
					OnClickListener saveListener = null;
					OnClickListener ExtraListener = null;
					// Without an outer OK/cancel listener, all three listeners stay null and
					// setTopMenu receives nulls.
					if (mOkCancelListener != null) {
						saveListener = new OnClickListener() {
							public void onClick(View v) {							
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - not spothealing - saveListener");							
								// Save is ignored while the rotate animation is still playing.
								if(!mEffect.isPlayingRotateAnim()) {
									bottomSubMenuBackAction();
									((PhotoRetouching)mContext).isSaveClick = true;
								}
							}
						};

						doneListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - not spothealing - doneListener");
								bottomSubMenuBackAction();
							}
						};

						cancelListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - not spothealing - cancelListener");
								// Only the first done or cancel acts. pressCancel is set here and
								// not cleared in this method.
								if (!pressDone && !pressCancel) {
									fillSettingMode = false;
									pressCancel = true;
									setClickOK(false);
									// Masks bits 8-11. For example, 530 & 0xf00 = 512, so every
									// 0x2xx action is cancelled, while 4867 & 0xf00 = 768 is not.
									if ((mAction & 0xf00) == 512) {
										EffectCancel();
									}

									if (mAction == 1793) {
										EffectCancel();
									}
									if (mAction == 771
											|| mAction == 4867
											|| mAction == 8963
											|| mAction == 13059) {
										// Drop the multigrid backups before notifying the outer
										// listener; the list is left null.
										if (mBackUpMultigridImageInfo != null) {
											for (int i = 0; i < mBackUpMultigridImageInfo.size(); i++) {
												if (mBackUpMultigridImageInfo.get(i) != null) {
													mBackUpMultigridImageInfo.get(i).clear();
												}
											}
											mBackUpMultigridImageInfo.clear();
											mBackUpMultigridImageInfo = null;
										}
										System.gc();
									}
									// Outer listener runs last, after local cancel state is
									// updated.
									mOkCancelListener.onClick(arg0);
								}
							}
						};
					}

					// Picks which extra listener, if any, the top menu gets for this action.
					switch (mAction) {
					case 256:
						tExtraListener = mEffect.getOriginalImageViewTouchListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, tExtraListener,
								saveListener);
						centerMenu = new AdjustView(mContext, mEffect, mAction, WorkSpace.this, mAction);
						mEffect.setAdjustView((AdjustView) centerMenu);
						if (centerMenu != null) {
							LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
							l.removeAllViews();
							l.addView(centerMenu);
						}
						setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_COLOR);
						break;
					case 265:
					case 266:
					case 521:
					case 564:
					case 565:
					case 567:
						ExtraListener = mEffect.getMirrorListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, ExtraListener, null, saveListener);
						break;
					case 512:
					case 513:
					case 514:
					case 515:
					case 516:
					case 517:
					case 518:
					case 519:
					case 520:
					case 528:
					case 529:
					case 530:
					case 531:
					case 532:
					case 533:
					case 534:
					case 535:
					case 536:
					case 537:
					case 544:
					case 545:
					case 546:
					case 547:
					case 551:
					case 552:
					case 553:
					case 560:
					case 561:
					case 562:
					case 563:
					case 568:
					case 569:
					case 576:
					case 577:
					case 578:
					case 1793:
					case 1794:
					case 1795:
					case 1796:
					case 1828:
					case 1829:
					case 1841:
					case 1857:
						tExtraListener = mEffect.getOriginalImageViewTouchListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, tExtraListener, saveListener);
						break;
					case 566:
						ExtraListener = mEffect.getMirrorListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, ExtraListener, null, saveListener);
						break;
					case 769:
						// tExtraListener is still null at this point, so no touch listener is
						// passed.
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, tExtraListener, saveListener);
						break;
					case 770:
					case 1538:
					case 1539:
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, tExtraListener, saveListener);
						break;
					case 2305:
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, null, saveListener);
						break;
					case 2307:
					case 2323:
					case 2339:
					case 2355:
					case 2371:
					case 2387:
					case 2403:
					case 2419:
						ExtraListener = mEffect.getCropListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, ExtraListener, null, saveListener);
						break;
					case 2561:
					case 2562:
						// Top menu is set only when there is no previous action. Otherwise the
						// existing top menu is left as is, and save gets no listener.
						if (mOldAction == -1) {
							setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, null,	null);
						}
						break;
					default:
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, null, saveListener);
						break;
					}

					if (mAction == 1857) {
						setOKEnable(false);
						fillSettingMode = false;
					}
					else if (mAction == 1537) {
						// The paste handler and clipboard manager are created once and reused on
						// later calls. The pasted bitmap reaches setClipboardBitmap through
						// mClipPaste.
						if (mClipPaste == null)
							mClipPaste = new IClipboardDataPasteEventImpl();
						if (mClipEx == null)
							mClipEx = (ClipboardExManager) mContext.getSystemService("clipboardEx");
						mClipEx.getData(getContext(), 3, mClipPaste);

						setClipboardLayout();
					}

					// Save enablement follows Mode.get(), not mAction.
					switch (Mode.get()) {
					case 1538:
					case 1539:
					case 2307:
					case 2339:
					case 2355:
					case 2371:
					case 2387:
					case 2403:
					case 2419:
						mCustomBarClass.setSaveEnable(true);
						break;
					case 2323:
						// For 2323, save is enabled only when the lasso ROI is valid for the
						// current mask.
						mCustomBarClass.setSaveEnable(getView().isValidLassoRoi(mImageInfo, mMask));
						break;
					default:															
						// All other modes decide save enablement from the history state.
						mCustomBarClass.setSaveButtonEnableWorkSpace(mHistoryManager);
						break;
					}
				} else {
					// Fill-setting branch. handlerState is reset so that the redraw loop below is
					// posted.
					fillSettingMode = true;
					handlerState = false;

					OnClickListener doneListener = null;
					OnClickListener cancelListener = null;
					OnClickListener ExtraListener = null;
					OnClickListener saveListener = null;
					
					ExtraListener = mEffect.getMirrorListener();

					if (mOkCancelListener != null) {
						doneListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - spothealing - doneListener");
								bottomSubMenuBackAction();
							}
						};

						saveListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - spothealing - saveListener");
								((PhotoRetouching)mContext).isSaveClick = true;
								bottomSubMenuBackAction();
							}
						};

						cancelListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - spothealing - cancelListener");

								if (!pressDone && !pressCancel) {
									QuramUtil.LogD("Cancel pressed");
									// Undo the effect and hide the brush before notifying the
									// outer listener. The redraw loop stops on its next tick once
									// fillSettingMode is false.
									EffectCancel();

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

					setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, ExtraListener, null, saveListener);

					// Redraw periodically while fill setting mode is active
					if (!handlerState) {
						handlerState = true;

						handler.post(new Runnable() {
							public void run() {

								if (fillSettingMode) {
									draw();
									// Re-posts itself every 30 ms, about 33 redraws a second,
									// until fillSettingMode turns false.
									handler.postDelayed(this, 30);
								}
							}
						});
					}

					setOKEnable(false);
				}
				
				// Second pass: adds the bottom controls for the action, after the top menu is set.
				switch (mAction) {
				case 267:	
				case 268:
				case 521:
				case 565:
						centerMenu = new AdjustView(mContext, mEffect, mAction, WorkSpace.this, mAction);
						// The effect controller must know this AdjustView before the view is added
						// to the layout.
						mEffect.setAdjustView((AdjustView) centerMenu);
						if (mAction == 2305){
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
							centerMenu.setLayoutParams(params);
							LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_rotate_control_layout);
							l.removeAllViews();
							l.addView(centerMenu);

							break;
						}
						if (centerMenu != null) {
							LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
							l.removeAllViews();
							l.addView(centerMenu);
						}
					break;
				case 512:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_EFFECT);
					break;
				case 769:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_FRAME);
					break;
				case 770:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_STICKER);
					break;
				case 771:
				case 4867:
				case 8963:	
				case 13059:
					// Replaces any previous multigrid list view inside the scroll view.
					mFrameMenu = null;

					mFrameMenu = new MultigridBottomListView(mContext, WorkSpace.this);						
						
					LinearLayout l = (LinearLayout) mHorizontalScrollView.findViewById(R.id.extramenu_decoration_1);
					l.removeAllViews();
					l.addView(mFrameMenu);
					// Only 771 releases the backups here. The other multigrid actions keep them
					// for the cancel listener to release.
					if (mAction == 771 && mBackUpMultigridImageInfo != null) {
						for (int i = 0; i < mBackUpMultigridImageInfo.size(); i++) {
							if (mBackUpMultigridImageInfo.get(i) != null) {
								mBackUpMultigridImageInfo.get(i).clear();
							}
						}
						mBackUpMultigridImageInfo.clear();
						mBackUpMultigridImageInfo = null;
					}
					
					break;
				case 1538:
				case 1539:
					if (extraLayout != null) {
						LinearLayout extra = (LinearLayout) extraLayout.findViewById(R.id.extramenu_bottomMenu);
						if (extra != null) {
							extra.setVisibility(View.GONE);
						}
					}
					break;
				case 1792:
						setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_PORTRAIT);
					break;
				case 2305:
					// Resize controls are chosen from Mode.get()'s touch interface.
					setResizeLayout(getTouchInterface(Mode.get()));
					break;
				case 2306:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_ROTATION);
					break;
				case 2307:
				case 2323:
				case 2339:
				case 2355:
				case 2371:
				case 2387:
				case 2403:
				case 2419:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_CROP);
					// Crop buttons must exist before their state is set.
					setCropButtonState();
					break;
				case 2561:
				case 2562:
					setOKEnable(false);
					break;
				default:
					break;
				}

				// Bottom menu is linked to the custom bar only after all controls are rebuilt.
				if(mBottomCustomMenu != null)
					mBottomCustomMenu.setCustomBar(mCustomBarClass);
			}
		}
	}
}
