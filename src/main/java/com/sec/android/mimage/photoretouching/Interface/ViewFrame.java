/*
 * Hosts the image edit view for an editor screen and forwards lifecycle, key, touch, draw and
 * layout events to the object a subclass passes to setInterface, which must implement both
 * TestInterface and InitViewCallback. setInterface stores that object and calls initMainView,
 * which inflates or looks up the edit view depending on the current ViewStatus mode and wires its
 * draw, touch and layout callbacks back to the interface. Until setInterface runs, the forwarding
 * methods do nothing. The current mode also decides the init order in setView, whether
 * onConfigurationChanged rebuilds the view, and whether destroy tears views down. In the collage
 * modes a CollageAnimationView sits next to the edit view, behind it.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.sec.android.mimage.photoretouching.Gui.ActivityLayout;
import com.sec.android.mimage.photoretouching.Gui.ImageEditView;
import com.sec.android.mimage.photoretouching.Gui.MirrorAnimationView;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.multigrid.Gui.CollageAnimationView;
import com.sec.android.mimage.photoretouching.multigrid.Interface.split.MultigridStyleView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public abstract class ViewFrame {
	
	public interface InitViewCallback {
		int getActionHeight();
		int getBottomButtonHeight();
		int getStatusHeight();
	}
	
	public interface CropLassoOnLayoutCallback {
		Rect getDrawCanvasRoi();
	}
	
	public interface TestInterface {
		void changeImage(int mode);
		void refreshView();
		void onLayout();
		void onDraw(Canvas canvas);
		void onOptionsItemSelected(int id);
		boolean OnTouch(View v, MotionEvent event);
		void initActionbar();
		void initButtons();
		void initView();
		void initDialog();
		void initSubView();
		void initProgressText();
		void onResume();
		void backPressed();
		void setConfigurationChanged();
		
		void newIntent(PhotoRetouching.NewIntentCallback callback);
		boolean onFrameKeyUp(int keyCode, KeyEvent event);
		void initTrayLayout();
		void initEffect();
		void onDestroy();
	}
	
	
	
	private Context mContext = null;
	private TestInterface mTestInterface = null;
	private ViewFrame.InitViewCallback mInitViewCallback = null;
	/**
	 * Created on the constructing thread, so its postDelayed tasks run on that thread's looper.
	 */
	private Handler mHandler;
	
	protected ImageEditView mImageEditView = null;
	private CollageAnimationView mCollageAnimationView = null;
	
	public ViewFrame(Context maincontext) {
		mContext = maincontext;
		mHandler = new Handler();
		QuramUtil.LogD("ViewFrame C'tor");
	}
	
	/**
	 * In INIT_COLLAGE_VIEW and mode 504430592 the animation view is moved under
	 * editview_main_layout with the edit view brought back in front of it, before onResume is
	 * forwarded.
	 */
	public void resume() {
		if ((ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW) 
			|| (ViewStatus.getCurrentMode() == 504430592)) {
			ViewGroup vGroup = (ViewGroup) ((Activity)mContext).findViewById(R.id.editview_main_layout);
			if (vGroup != null) {
				initCollageAnimationView(vGroup, mImageEditView);
			}
		}
		
		if (mTestInterface != null) {
			mTestInterface.onResume();
		}
	}
	
	public void pause() {
		QuramUtil.LogD("ViewFrame pause");
	}
	
	/**
	 * Resets the sub mode, runs the interface init steps in a mode-specific order, then requests a
	 * layout and a redraw. CROP_VIEW calls initActionbar in line before every other step. The
	 * other modes go through runOnUiThread, which schedules initActionbar on mHandler 400 ms
	 * later, so it is deferred rather than run in line with the rest.
	 */
	public void setView() {
		ViewStatus.SubMode.setMode(ViewStatus.SubMode.NONE);
		
		switch (ViewStatus.getCurrentMode()) {
			case 504430592:
			case ViewStatus.INIT_COLLAGE_VIEW:
				if (mTestInterface != null) {
					mTestInterface.initDialog();
					mTestInterface.initTrayLayout();
					((Activity)mContext).runOnUiThread(new Runnable() {
						public void run() {
							mHandler.postDelayed(new Runnable() {
								public void run() {
									mTestInterface.initActionbar();
								}
							}, 400);
						}
					});
					
					mTestInterface.initEffect();
					mTestInterface.initButtons();
					mTestInterface.initView();
				}
				break;
			case ViewStatus.CROP_VIEW:
				if (mTestInterface != null) {
					mTestInterface.initActionbar();
					mTestInterface.initDialog();
					mTestInterface.initTrayLayout();
					mTestInterface.initEffect();
					mTestInterface.initButtons();
					mTestInterface.initView();
				}
				break;
			default:
				if (mTestInterface != null) {
					mTestInterface.initDialog();
					mTestInterface.initTrayLayout();
					mTestInterface.initEffect();
					((Activity)mContext).runOnUiThread(new Runnable() {
						public void run() {
							mHandler.postDelayed(new Runnable() {
								public void run() {
									mTestInterface.initActionbar();
								}
							}, 400);
						}
					});
					mTestInterface.initButtons();
					mTestInterface.initView();
				}
				break;
		}
		
		setViewPosition();
		invalidateViews();
	}
	
	public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		if (mTestInterface != null) {
			mTestInterface.newIntent(callback);
		}
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mTestInterface != null) {
			return mTestInterface.onFrameKeyUp(keyCode, event);
		}
		return false;
	}
	
	/**
	 * Initialises the sub view and then sends the redraw through the activity's UI thread; nothing
	 * happens while no interface is set.
	 */
	public void setSubMenuView() {
		if (mTestInterface != null) {
			mTestInterface.initSubView();
			invalidateViewsWithThread();
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if (mTestInterface != null) {
			ret = mTestInterface.OnTouch(v, event);
		}
		
		return ret;
	}
	
	/**
	 * The one argument is cast to both TestInterface and InitViewCallback, so an object lacking
	 * either throws ClassCastException here. Both fields are set before initMainView because the
	 * callbacks it installs call mTestInterface. initMainView never sets the InitViewCallback
	 * itself, so the lookup afterwards hands it to whichever edit view is now attached to the
	 * activity.
	 */
	protected void setInterface(Object myInterface) {
		mTestInterface = (TestInterface) myInterface;
		mInitViewCallback = (ViewFrame.InitViewCallback) myInterface;
		
		initMainView();

		ImageEditView iView = (ImageEditView)((Activity)mContext).findViewById(R.id.editview);
		if(iView != null) {
			iView.setInitViewCallback(mInitViewCallback);
		}
	}

	/**
	 * Only the three View layer type constants are passed on; any other value is ignored, as is
	 * every call while the edit view is null.
	 */
	protected void setViewLayerType(int layerType) {
		if (mImageEditView != null) {
			switch (layerType) {
				case View.LAYER_TYPE_NONE:
				case View.LAYER_TYPE_HARDWARE:
				case View.LAYER_TYPE_SOFTWARE:
					mImageEditView.setLayerType(layerType, null);
					break;
				default:
					break;
			}
		}
	}
	
	protected void setActivityLayoutThumbnail(Bitmap thumbnail, Matrix matrix, ActivityLayout.ActivityLayoutTouchUpCallback callback) {
		ActivityLayout vGroup = (ActivityLayout) ((Activity)mContext).findViewById(R.id.main_activity_layout);
		vGroup.setEnableInterceptForThumbnail(thumbnail, matrix, callback);
	}
	
	protected void setEditViewImageBitmap(Bitmap bitmap) {
		if (mImageEditView != null) {
			mImageEditView.setImageBitmap(bitmap);
		}
	}
	
	protected void setEditViewImageMatrix(Matrix matrix) {
		if (mImageEditView != null) {
			mImageEditView.setImageMatrix(matrix);
		}
	}
	
	/**
	 * Outside the full-screen mode the edit view is destroyed. Except in mode PEN_VIEW it is
	 * rebuilt from a fresh inflation with every callback attached again. setConfigurationChanged
	 * is forwarded in all modes.
	 */
	public void onConfigurationChanged() {
		
		boolean isFullScreen = false;
		
		if ( ( ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW ) ) {
			isFullScreen = true;
		}
		
		// The old edit view is destroyed before a replacement is inflated; the freshly inflated
		// instance has no callbacks, so each one is attached again below.
		if (isFullScreen == false) {
			if (mImageEditView != null) {
				mImageEditView.destroy();
			}
			if (ViewStatus.getCurrentMode() != ViewStatus.PEN_VIEW) {
				ViewGroup mainViewLayout = (ViewGroup) ((Activity)mContext).findViewById(R.id.main_view_layout);
				ViewGroup mainView = (ViewGroup) ((Activity)mContext).getLayoutInflater().inflate(R.layout.editor_main_view_layout, null);
				if (mainView != null) {
					// The edit view is looked up inside the inflated tree rather than through the
					// activity, because the tree is not yet attached to main_view_layout here.
					mImageEditView = (ImageEditView) mainView.findViewById(R.id.editview);
					if (mImageEditView != null) {
						mImageEditView.setOnDrawCallback(new ImageEditView.OnDrawCallback() {
							@SuppressLint("WrongCall")
							@Override
							public void onDraw(Canvas canvas) {
								if ( canvas != null ) {
									mTestInterface.onDraw(canvas);
								}
							} } );
						
						mImageEditView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								QuramUtil.LogD("sj, VF - onTouch() 3 - event.x : " + event.getX() + " / event.y : " + event.getY());
								
								boolean ret = mTestInterface.OnTouch(v, event);
								invalidateViews();
								
								return ret;
							}
						});
						
						mImageEditView.setOnLayoutCallback(new ImageEditView.OnLayoutCallback() {
							@SuppressLint("WrongCall")
							@Override
							public void setViewSize() {
								mTestInterface.onLayout();
							}
						});
						
						mImageEditView.setInitViewCallback(mInitViewCallback);
		                
						// The old contents of main_view_layout are replaced only when the inflated
						// layout contains an edit view; otherwise the field stays null and the
						// previous views remain in place.
						if (mainView != null) {
							mainViewLayout.removeAllViews();
							mainViewLayout.addView(mainView, new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						}
					}
					
					// In the collage modes the animation view moves from its old parent into the
					// new tree, behind the edit view, and its canvas is cleared.
					if ((ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW) 
							|| (ViewStatus.getCurrentMode() == 504430592)) {
						initCollageAnimationView(mainView, mImageEditView);
						clearCollageAnimationView();
					}
				}
			}
		}
		// This runs after any rebuild, so the interface already sees the new edit view.
		if (mTestInterface != null) {
			mTestInterface.setConfigurationChanged();
			
		}
	}
	
	protected void setImageEditViewPinchZoomCallback(ImageEditView.ImageEditViewPinchZoomCallback callback) {
		if (mImageEditView != null) {
			mImageEditView.setPinchZoomCallback(callback);
		}
	}
	
	protected ImageEditView getImageEditView() {
		return mImageEditView;
	}
	
	/**
	 * A null animation clears any set animation through setAnimation(null) instead of starting
	 * one.
	 */
	protected void startImageEditViewAnimation(Animation animation) {
		if (mImageEditView != null) {
			if (animation != null) {
				mImageEditView.startAnimation(animation);
			} else {
				mImageEditView.setAnimation(null);
			}
		}
	}

	/**
	 * The animation view is brought to the front of its parent for the run, so for its duration it
	 * draws above the edit view that initCollageAnimationView had put in front.
	 */
	protected void startCollageAnimation(int duration, boolean effect, ArrayList<MultigridStyleView.AnimationObjectInfo> animationObjInfo,
										CollageAnimationView.CollageAnimationViewCallback callback) {
		if (mCollageAnimationView != null) {
			ViewGroup vGroup = (ViewGroup) mCollageAnimationView.getParent();
			vGroup.bringChildToFront(mCollageAnimationView);
			mCollageAnimationView.runAnimation(duration, effect, animationObjInfo, mImageEditView, callback);
		}
	}
	
	protected void clearCollageAnimationView() {
		if (mCollageAnimationView != null) {
			mCollageAnimationView.clearCanvas();
		}
	}

	protected void startMirrorAnimation(int duration,
			Bitmap previewImageBitmap,
			int previewImageSide,
			RectF previewImageRoi,
			RectF drawRoiForPreviewImage,
			MirrorAnimationView.MirrorAnimationViewCallback callback) {
	}
	
	/**
	 * False when no collage animation view exists, otherwise that view's own running state.
	 */
	protected boolean runningCollageAnimation() {
		boolean ret = false;
		if (mCollageAnimationView != null) {
			ret = mCollageAnimationView.runningAnimation();
		}
		return ret;
	}
	
	/**
	 * onDestroy is forwarded first. Views are torn down only in mode KILL_VIEW. The context is
	 * cleared last, which turns invalidateViewsWithThread into a no-op.
	 */
	public void destroy() {
		if (mTestInterface != null) {
			mTestInterface.onDestroy();
		}
		
		if (ViewStatus.getCurrentMode() == ViewStatus.KILL_VIEW) {
			if (mImageEditView != null) {
				mImageEditView.destroy();
				mImageEditView.setImageBitmap(null);
			}
			if (mCollageAnimationView != null) {
				// The animation view is detached before being destroyed, and the field is cleared
				// so a later resume or init creates a new one.
				ViewGroup parent = (ViewGroup) mCollageAnimationView.getParent();
				parent.removeView(mCollageAnimationView);
				mCollageAnimationView.destroy();
				mCollageAnimationView = null;
			}
		}
		
		mContext = null;
	}
	
	/**
	 * postInvalidate may be called from any thread, while invalidateViews below calls invalidate,
	 * which belongs on the UI thread.
	 */
	public void postInvalidateViews() {
		if (mImageEditView != null) {
			mImageEditView.postInvalidate();
		}
	}
	
	public void invalidateViews() {
		if (mImageEditView != null) {
			mImageEditView.invalidate();
		}
	}
	
	public void invalidateViews(Rect roi) {
		if (mImageEditView != null) {
			mImageEditView.invalidate(roi);
		}
	}
	
	/**
	 * Both variants route the invalidate through the activity's UI thread and read mImageEditView
	 * only when the task runs, so a view replaced in between is the one redrawn.
	 */
	public void invalidateViewsWithThread() {
		if (mContext != null) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					if (mImageEditView != null) {
						mImageEditView.invalidate();
					}
				}
			});
		}
	}
	
	public void invalidateViewsWithThread(final Rect roi) {
		if (mContext != null) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					if (mImageEditView != null) {
						mImageEditView.invalidate(roi);
					}
				}
			});
		}
	}
	
	/**
	 * The argument is a delay in milliseconds: 100 asks for a redraw about a tenth of a second
	 * later.
	 */
	public void invalidateViews(int time) {
		if (mImageEditView != null) {
			mImageEditView.postInvalidateDelayed(time);
		}
	}
	
	/**
	 * Gives 0 while no edit view exists; the height getter below follows the same rule.
	 */
	protected int getImageEditViewWidth() {
		int ret = 0;
		if (mImageEditView != null) {
			ret = mImageEditView.getViewBufferWidth();
		}		
		return ret;
	}
	
	protected int getImageEditViewHeight() {
		int ret = 0;
		if (mImageEditView != null) {
			ret = mImageEditView.getViewBufferHeight();
		}		
		return ret;
	}
	
	protected void setImageDataToImageEditView(ImageDataInterface imageData) {
		if (mImageEditView != null) {
			mImageEditView.changeImageData(imageData);
		}
	}
	
	/**
	 * Looks up editview in the activity instead of using mImageEditView, and a missing view is
	 * caught as a NullPointerException and logged rather than thrown.
	 */
	public void setViewPosition() {
		ImageEditView iView = (ImageEditView)((Activity)mContext).findViewById(R.id.editview);
		try {
			iView.requestLayout();			
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A View can have only one parent, so an existing animation view is removed from its old
	 * parent before being added to mainView; otherwise one is created on first use. Bringing
	 * frontView to the front afterwards keeps the edit view drawn over the animation view just
	 * added.
	 */
	private void initCollageAnimationView(ViewGroup mainView, View frontView) {
		if (mCollageAnimationView != null) {
			ViewGroup parent = (ViewGroup) mCollageAnimationView.getParent();
			parent.removeView(mCollageAnimationView);
		} else {
			mCollageAnimationView = new CollageAnimationView(mContext);
		}
		mainView.addView(mCollageAnimationView);
		mainView.bringChildToFront(frontView);
	}
	
	/* Sets up the image edit view and its callbacks for the current mode. */
	private void initMainView() {
		// PEN_VIEW and KILL_VIEW leave mImageEditView as it is.
		switch (ViewStatus.getCurrentMode()) {
			case ViewStatus.PEN_VIEW:
			case ViewStatus.KILL_VIEW:
				/* nothing to do. */
				break;
			case 504430592:
			case ViewStatus.INIT_COLLAGE_VIEW:
			case ViewStatus.INIT_NORMAL_VIEW:
			case ViewStatus.INIT_NOIMAGE_VIEW:
			case ViewStatus.INIT_MOTION_PHOTO_VIEW:
				if (mImageEditView != null) {
					mImageEditView.destroy();
				}
				// The INIT modes inflate a fresh editor_main_view_layout and swap it into
				// main_view_layout before looking up editview through the activity, because
				// Activity.findViewById finds only attached views.
				ViewGroup mainViewLayout = (ViewGroup) ((Activity)mContext).findViewById(R.id.main_view_layout);
				ViewGroup mainView = (ViewGroup) ((Activity)mContext).getLayoutInflater().inflate(R.layout.editor_main_view_layout, null);
				if (mainView != null) {
					mainViewLayout.removeAllViews();
					mainViewLayout.addView(mainView, new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					
					mImageEditView = (ImageEditView) ((Activity)mContext).findViewById(R.id.editview);
					if (mImageEditView != null) {
						mImageEditView.setOnDrawCallback(new ImageEditView.OnDrawCallback() {
							@SuppressLint("WrongCall")
							@Override
							public void onDraw(Canvas canvas) {
								if ( canvas != null ) {
									mTestInterface.onDraw(canvas);
								}
							} } );
						
						mImageEditView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								QuramUtil.LogD("sj, VF - onTouch() 1 - event.x : " + event.getX() + " / event.y : " + event.getY());
								
								boolean ret = mTestInterface.OnTouch(v, event);
								invalidateViews();
								
								return ret;
							}
						});
						
						mImageEditView.setOnLayoutCallback(new ImageEditView.OnLayoutCallback() {
							@SuppressLint("WrongCall")
							@Override
							public void setViewSize() {
								mTestInterface.onLayout();
							}
						});
					}
					
					// INIT_NORMAL_VIEW looks the edit view up once more; the collage modes add the
					// animation view to the new tree behind the edit view.
					if (ViewStatus.getCurrentMode() == ViewStatus.INIT_NORMAL_VIEW) {
						mImageEditView = (ImageEditView) ((Activity)mContext).findViewById(R.id.editview);
					} else if ((ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW) 
								|| (ViewStatus.getCurrentMode() == 504430592)) {
						initCollageAnimationView(mainView, mImageEditView);
					} 
				}
				break;
			// Other modes reuse the editview already in the activity's layout instead of inflating
			// one; here the draw callback also skips drawing while mTestInterface is null.
			default:
				if (mImageEditView != null) {
					mImageEditView.destroy();
				}
				mImageEditView = (ImageEditView) ((Activity)mContext).findViewById(R.id.editview);
				if (mImageEditView != null) {
					mImageEditView.setOnDrawCallback(new ImageEditView.OnDrawCallback() {
						@SuppressLint("WrongCall")
						@Override
						public void onDraw(Canvas canvas) {
							if ( ( canvas != null )&&(mTestInterface != null) ) {
								mTestInterface.onDraw(canvas);
							}
						} } );
					
					mImageEditView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							QuramUtil.LogD("sj, VF - onTouch() 2 - event.x : " + event.getX() + " / event.y : " + event.getY());
							
							boolean ret = mTestInterface.OnTouch(v, event);
							invalidateViews();
							
							return ret;
						}
					});
					
					mImageEditView.setOnLayoutCallback(new ImageEditView.OnLayoutCallback() {
						@SuppressLint("WrongCall")
						@Override
						public void setViewSize() {
							mTestInterface.onLayout();
						}
					});
				}
				break;
		}
	}
}
