/*
 * Runs the portrait retouching screen: it detects faces in the current image, applies the chosen
 * face effect to the preview as the seekbar moves, draws face circles and red-eye animations over
 * the image, and then either commits or discards the result. The constructor takes ImageData and
 * HistoryManager from the TrayManager and sets up PortraitEffect callbacks and a SeekbarManager.
 * Seekbar progress goes through ApplyPreviewHandler to a ThreadPool job that calls
 * PortraitEffect.addEvent and then redraws. Sub-mode buttons re-run PortraitEffect.init and reset
 * the seekbar. The done and cancel buttons end in doDone, which applies the preview and records
 * history, or doCancel, which resets the preview; both return to NORMAL_VIEW. Saving runs in
 * SaveAsyncTask, which waits for the history manager's thread before writing the file.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.beautyface.jni.BeautyEngine;
import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PortraitEffect;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HelpPopupManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.SeekbarManager;
import com.sec.android.mimage.photoretouching.Interface.SeekbarThreadManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PortraitView extends ViewFrame implements
        ViewFrame.TestInterface, ViewFrame.InitViewCallback {
	
	/**
	 * Created in initPortraitView on the constructing thread. It delays the first effect init,
	 * queues returnWithoutSaving's status change and posts the release redraw runnable.
	 */
	private Handler mHandler;
    /**
     * Undo, redo, undo-all and redo-all set this to true. It is passed to PortraitEffect.init and
     * initPortraitEngine so the engine runs again on the restored image, and it is cleared after
     * the next successful sub-mode init.
     */
    private boolean forceInitPortraitEngineCheck = false;        
    
	/**
	 * Set when a sub-mode button finds no faces. While it is true, OnTouch ignores every touch and
	 * a configuration change keeps the seekbar invisible. Only onDestroy resets it.
	 */
	private boolean mCurrentEffectTypeNoFace = false;		
	
	/**
	 * Filled on each red-eye tap from the image file's rotation and the screen orientation, then
	 * passed to applypreviewRedEye.
	 */
	int rotation = 0;
	Boolean isPortrait = false;
	
	/**
	 * These ids are used both to register the undo-all and redo-all dialogs and to open them from
	 * the long-press handlers of the undo and redo buttons.
	 */
	private final static int UNDOALL_DIALOG = 1;
	private final static int REDOALL_DIALOG = 2;
	
	private Context mContext = null;
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private SeekbarManager mSeekbarManager = null;
	private HelpPopupManager mHelpPopupManager = null;
	private Paint mPaint = null;
	private Paint mClearPaint = null;
	private Paint mLinePaint = null;
	private Paint mDashPathEffectPaint = null;
	private PortraitEffect mPortraitEffect = null;
	private HistoryManager mHistoryManager = null;
	private SeekbarThreadManager mSeekbarThreadManager = null;
	/**
	 * Colour handed to QuramDrawUtil.drawCanvasWithPath when a mask ROI is drawn.
	 */
	private int mColor = Color.WHITE;
	private RedEyeAnimation mRedEyeAnimation = null;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Id of the selected sub-mode button. It chooses the overlay in onDraw, enables red-eye
	 * handling in OnTouch and decides which effects initByConfigPortraitEffect re-applies.
	 */
	private int mCurrentEffectType = 0;
	
	/**
	 * True when either preview dimension divided by getOriginalToPreviewRatio is below 100. For
	 * example, a 40-pixel-wide preview at ratio 0.5 gives 80, so the flag is set. Computed in
	 * initPortraitView and again in refreshImageAndBottomButtons.
	 */
	private boolean	mIsMinimum = false;
	private Rect mProgressTextRect = null;
	/**
	 * Preview bitmap taken from ImageData that onDraw shows. It is repainted from the preview
	 * output buffer after each effect step, layout, cancel and history change.
	 */
	private Bitmap mViewBitmap = null;
	/**
	 * Set by a long press. While it is true, onDraw shows the unedited preview input buffer, and
	 * the next release clears it.
	 */
	private boolean	mDrawOriginal = false;
	/**
	 * Stored by newIntent when a save dialog must come first. SaveAsyncTask.onPostExecute uses it
	 * to load the new image after a successful save.
	 */
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
	/**
	 * Menu item that SaveAsyncTask replays through runOptionItem after a successful save, unless
	 * it is the save-as item.
	 */
	private int mOptionItemId = 0;
	private GestureDetector	mGestureDetector = null;	
	/**
	 * Output size for the next save, set to maximum by most save paths or to the medium size by
	 * the save-option dialog.
	 */
	private int mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
	/**
	 * Set while a long-press label toast is shown, so that the click event which follows the long
	 * press does not also trigger the button's action.
	 */
	private boolean mLongpressButton = false;
	
	private float mTouchDownProgress = -1f;

	/**
	 * OnTouch sets isReverseAnimRunning on release. The gesture listener's onDown clears it, or
	 * resets mAlpha to 50 when it was already clear.
	 */
	private boolean isReverseAnimRunning = false;
	private int mAlpha = 50;	
	
	/**
	 * Record which dialog pause() closed, so that onResume reopens the same one.
	 */
	private boolean msetas = false;
	private boolean msave = false;
	
	/**
	 * Applies seekbar steps one at a time so that only the newest step is queued while a job runs.
	 */
	private ApplyPreviewHandler mApplyPreviewHandler = null;
	/**
	 * Multiplier that ApplyPreviewHandler uses for brightness, large-eye and slim-face steps; for
	 * example, step 3 becomes 30.
	 */
	private int stepIncrementalValue = 10;

/**
 * Set when a red-eye tap lands inside the preview. Together with isPortraitApplied, it decides
 * whether leaving commits through doDone or returns without saving.
 */
private boolean mIsEditedImage = false;
	
	public PortraitView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager){
		// Builds the state and then the gesture detector. Many handlers cast mContext to
		// PhotoRetouching or Activity, so the context must be a PhotoRetouching activity.
		super(context);
		initPortraitView(context, trayManager, actionbarManager, dialogManager, buttonManager);
		initGesture();
	}
	
	public void initEffect() {
		// Discards uncommitted preview changes, so the next effect starts from the currently
		// applied image.
		mImageData.resetPreview();
	}

	/**
	 * Shows the action bar, then hops to the UI thread and waits 600 ms before initialising
	 * PortraitEffect with face brightness as the first effect. On success it sets the sub-mode,
	 * seekbar, done button and help popup.
	 */
	public void initView() {	
		// Paired with QuramUtil.deInitilizeArray in onDestroy; addToExtraArray below appends an
		// entry for each selected effect.
		QuramUtil.initilizeArray();
		
		if (mActionBarManager != null) {
			mActionBarManager.show();
		}
		((android.app.Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				mHandler.postDelayed(new Runnable() {			      
					@Override
					public void run() {

						// The delayed runnable may fire after onDestroy has nulled these fields,
						// so it returns without doing anything in that case.
						if (mImageData == null || mPortraitEffect == null) return;
						                                                                    						            
                        // If no face is found, a toast is shown and the view falls back to status
                        // NORMAL_VIEW instead of entering the effect.
                        if (mPortraitEffect.init(ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON, false)) {
							mCurrentEffectType = ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON;	        
	    					ViewStatus.SubMode.setMode(mCurrentEffectType);
	    					mSeekbarManager.init(mCurrentEffectType, 0, 0);
	    					mSeekbarManager.setSeekbarVisibility(View.VISIBLE);	    					
					        
	    					if (mActionBarManager != null) {
		    					mActionBarManager
		    							.ableDone();
					        }
	    					if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON) {
								
	                        	mButtonsManager.setSelectedButton(
										ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON, true);
	        					QuramUtil.addToExtraArray(QuramUtil.getStringForLoggingApi(mCurrentEffectType));
	        					checkHelpPopup(ViewStatus.PORTRAIT_VIEW); 
	        				}					
	    					             	    					
                            // Redraws through the thread variant because face circles must now
                            // appear for the detected faces.
                            invalidateViewsWithThread();
                        } else {
                        	QuramUtil.showToast(mContext,
    								R.string.no_face);
					        
                        	((PhotoRetouching) mContext)
							.changeViewStatus(ViewStatus.NORMAL_VIEW);
                        }                       
					}
				}, 600L);
			}
		});
	}
	
	/**
	 * Builds the listener shared by every sub-mode button. Each press clears the selection, resets
	 * the step to 0 and re-initialises PortraitEffect for the pressed button's id before switching
	 * the mode, seekbar and action bar.
	 */
	private DefaultButtonsListener.DefaultTouchInterface getDefaultTouchInterface(final int buttonId) {

		final DefaultButtonsListener.DefaultTouchInterface TouchInterface = new DefaultButtonsListener.DefaultTouchInterface() {
			
			public void TouchFunction(View v) {
				
				if (mButtonsManager == null
						|| v == null)
					return;
				
				mButtonsManager.setClearSelectedSubButton();				
                                
				// Resets the step before init so that a newly chosen effect starts from zero
				// rather than the previous effect's value.
				mPortraitEffect.setCurrentStep(0);										
				                
				// When init finds no faces, the view redraws, hides the seekbar, shows a toast and
				// disables all buttons with their children, so only the action bar stays usable.
				if (mPortraitEffect.init(v.getId(), forceInitPortraitEngineCheck) == false) {
					mCurrentEffectTypeNoFace = true;					
                    invalidateViews();
                    
					mSeekbarManager.setSeekbarVisibility(View.GONE);
					
					QuramUtil.showToast(mContext,
							R.string.cannot_apply_more_effects_no_faces_detected);
					
					mButtonsManager.setEnabledWithChildren(false);
	                return;
				} else {
					// Clearing the flag here means only the first init after an undo or redo
					// forces the engine to run again.
					forceInitPortraitEngineCheck = false;				
				}
                    				
				mCurrentEffectType = v.getId();
				ViewStatus.SubMode.setMode(mCurrentEffectType);
				QuramUtil.addToExtraArray(QuramUtil.getStringForLoggingApi(mCurrentEffectType));
				
				// Destroying the old animation kills its threads and recycles its frames on every
				// switch; a new one, with all its frames decoded, is built only when red-eye is
				// chosen.
				if (mRedEyeAnimation != null) {
					mRedEyeAnimation.destroy();
				}
				
				if (mCurrentEffectType == ViewStatus.SubMode.REDEYEFIX_BUTTON) {
					mRedEyeAnimation = new RedEyeAnimation(mContext);
				}
				             			             				
				// Only red-eye shows a help popup here, and checkHelpPopup shows it only if the
				// user has not opted out.
				switch (mCurrentEffectType) {
				case ViewStatus.SubMode.REDEYEFIX_BUTTON:
					checkHelpPopup(mCurrentEffectType); 
					break;
				default:
					break;
				}
					
				if (mActionBarManager != null) {
					mActionBarManager
							.ableDone();
				}
				
				if (mDialogsManager != null) {
					mDialogsManager.cancelDialog();
				}
				invalidateViewsWithThread();
				// Red-eye uses the single-argument seekbar init; every other effect uses the
				// three-argument form with zeros.
				if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.REDEYEFIX_BUTTON){
					mSeekbarManager.init(mCurrentEffectType);
				}
				else{
					mSeekbarManager.init(mCurrentEffectType, 0, 0);
				}
				mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
				// The action bar is rebuilt on each switch because the done button's state comes
				// from initPortraitEngine with the current force flag.
				init3DepthActionBar();
				mActionBarManager.changeDoneCancelLayout();
				
				// Marks the pressed button selected last, after setClearSelectedSubButton at the
				// top cleared the previous one.
				v.setSelected(true);
			}
			
			public void TouchFunction(View v, MotionEvent event) {

			}  
			
			public void GestureLongPress(View v) {
				
			}
			
		};					
						
		return TouchInterface;
	}		
	
	// ///////////////////////////////////////////////////////////////
	// //////////////////// Layout Functions ///////////////////////////
	// ///////////////////////////////////////////////////////////////
	private void setMainBtnListener()
	{
		// Registers listeners for the four main bottom buttons only when that bar is showing;
		// otherwise it leaves them untouched and skips the scroll-to-position step at the end.
		if(mButtonsManager.isShowing())
		{
			mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());
		}
		else
		{
			return;
		}
		
		if(mActionBarManager != null && mActionBarManager.isVisibleTitle())
		{
			// For a minimum-size image, only button COLOR_BUTTON keeps a working listener; the others
			// are registered disabled.
			if(mIsMinimum)
			{
				mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {
					
					public void TouchFunction(View v) {	
						if(mViewBitmap != null && mActionBarManager!=null && mActionBarManager.isVisibleTitle())
						{			
							mButtonsManager.setSelectedButton(v, true);
							((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);	
						}
					} 
					public void TouchFunction(View v, MotionEvent event) {}
					public void GestureLongPress(View v) {}
				});
				mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false, null);
			}
			else
			{
				// With a visible title and a full-size image, ADJUSTMENT, COLOR and EFFECT switch
				// to their views, and PORTRAIT returns to NORMAL_VIEW.
				mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON,
						new DefaultButtonsListener.DefaultTouchInterface() {

							public void TouchFunction(View v) {

								if (mActionBarManager!=null && mActionBarManager.isVisibleTitle()) {
									// The flag is checked again at touch time because
									// refreshImageAndBottomButtons can recompute it after the
									// listener was registered.
									if(mIsMinimum)
									{
										QuramUtil.showToastShort(
												mContext,
												QuramUtil
														.getString(
																mContext,
																R.string.alert_dialog_minimum_size_image)); 
									}
									else
									{
										if (mButtonsManager != null) {
											mButtonsManager.setSelectedButton(
													v, true);
											((PhotoRetouching) mContext)
													.changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
										}
									}
								}
							}

							public void TouchFunction(View v,
									MotionEvent event) {
							}
							public void GestureLongPress(View v) {}
						});
				mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON,
						new DefaultButtonsListener.DefaultTouchInterface() {

							public void TouchFunction(View v) {
								if(mViewBitmap != null && mButtonsManager != null)
								{
									mButtonsManager.setSelectedButton(v, true);
									((PhotoRetouching) mContext)
											.changeViewStatus(ViewStatus.COLOR_VIEW);
								}
							}

							public void TouchFunction(View v,
									MotionEvent event) {
							}
							
							public void GestureLongPress(View v) {
								
							}
						});

				mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON,
						new DefaultButtonsListener.DefaultTouchInterface() {

							public void TouchFunction(View v) {

								if (mActionBarManager!=null && mActionBarManager.isVisibleTitle()) {
									if(mIsMinimum)
									{
										QuramUtil.showToastShort(
												mContext,
												QuramUtil
														.getString(
																mContext,
																R.string.alert_dialog_minimum_size_image)); 
									}
									else
									{
										if (mButtonsManager != null) {
											mButtonsManager.setSelectedButton(
													v, true);
											((PhotoRetouching) mContext)
													.changeViewStatus(ViewStatus.EFFECT_VIEW);
										}
									}
								}
									
							}

							public void TouchFunction(View v,
									MotionEvent event) {
							}
							
							public void GestureLongPress(View v) {
								
							}
						});
				mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON,
						new DefaultButtonsListener.DefaultTouchInterface() {

							public void TouchFunction(View v) {

								if (mActionBarManager!=null && mActionBarManager.isVisibleTitle()) {
									mButtonsManager.setSelectedButton(
											v, true);
									((PhotoRetouching) mContext)
											.changeViewStatus(ViewStatus.NORMAL_VIEW);
								}									
							}

							public void TouchFunction(View v,
									MotionEvent event) {
							}
							
							public void GestureLongPress(View v) {
								
							}
						});
			}
			
		}
		else
		{
			// Without a visible title, all four buttons get disabled registrations. In the minimum
			// case, COLOR_BUTTON instead gets a null listener through the two-argument overload.
			if(mIsMinimum)
			{
				mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false, null);				
			}
			else
			{	
				mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, false, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false, false, null);
			}				
		}
		// Masking off the low 16 bits of the previous mode keeps only the bits the *_VIEW
		// constants are compared against, so the bar scrolls to the button of the view the user
		// came from.
		switch (ViewStatus.getPreviousMode() & ~0xffff) {
		case ViewStatus.ROTATE_VIEW:			
			mButtonsManager.movoToPosition(ViewStatus.SubMode.ROTATE_BUTTON);				
			break;
		case ViewStatus.CROP_VIEW:
			mButtonsManager.movoToPosition(ViewStatus.SubMode.CROP_BUTTON);
			break;
		case ViewStatus.COLOR_VIEW:
			mButtonsManager.movoToPosition(ViewStatus.SubMode.COLOR_BUTTON);
			break;
		case ViewStatus.EFFECT_VIEW:
			mButtonsManager.movoToPosition(ViewStatus.SubMode.EFFECT_BUTTON);
			break;
		case ViewStatus.PORTRAIT_VIEW:
			mButtonsManager.movoToPosition(ViewStatus.SubMode.PORTRAIT_BUTTON);
			break;
		case ViewStatus.PEN_VIEW:
			mButtonsManager.movoToPosition(ViewStatus.SubMode.PEN_BUTTON);
			break;
		case ViewStatus.STICKER_VIEW:
			mButtonsManager.movoToPosition(ViewStatus.SubMode.STICKER_BUTTON);
			break;
		case ViewStatus.FRAME_VIEW:
			mButtonsManager.movoToPosition(ViewStatus.SubMode.FRAME_BUTTON);
			break;
		default:
			break;
		}
	}
	
	// ///////////////////////////////////////////////////////////////
		// //////////////////// Button Functions ///////////////////////////
		// ///////////////////////////////////////////////////////////////
	public void initButtons() {

		if (mImageData != null) {

			if (mButtonsManager != null) {
				// Sub-view buttons are initialised with no argument, and the sub bottom bar is
				// laid out to the edit view width before the listeners are attached.
				mButtonsManager.initSubViewButtons(null);
				mButtonsManager.showSubBottomButton(getImageEditViewWidth());
				// Each button in the main list gets a listener from getDefaultTouchInterface, so a
				// press re-inits the effect under that button's id.
				for(int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
		    		View v = mButtonsManager.getMainBtnList().get(i);
		    		mButtonsManager.setBtnListener(v.getId(), getDefaultTouchInterface(v.getId()));
		    	}
			}
			
			if (mButtonsManager != null) {
				mButtonsManager.hide(false);
			}
		}
	}

	public void backPressed() {
		// No red-eye edit and no applied portrait effect means there is nothing to keep, so back
		// leaves without saving; otherwise it commits exactly as the done button does.
		if(!mIsEditedImage && !mPortraitEffect.isPortraitApplied())
		{
			returnWithoutSaving();			
		}
		else
		{
			doDone();
		}
	}
	
	public void initActionbar() {
		// The three-depth bar (done and cancel) is built first; changeDoneCancelLayout and
		// updateActionBarVisibility then adjust it.
		init3DepthActionBar();			
		
		if (mActionBarManager != null) {
			mActionBarManager.changeDoneCancelLayout();
			mActionBarManager.updateActionBarVisibility();
		}
	}
	
	/**
	 * Builds the two-depth action bar: an optional back handler, then buttons 1 and 2 (undo and
	 * redo, with long-press all-dialogs), 4 (return to NORMAL_VIEW), 16 (share) and 5 (save), as
	 * their handlers show. Finally it sets the save button from the history state.
	 */
	private void init2DepthActionBar() {
		
		if (mActionBarManager != null) {			
			
			if (mActionBarManager.isValidBackKey()) {

				mActionBarManager.initActionBarLayout(
						true, -1, -1,
						new ActionbarButtonsListener.TouchInterface() {
							public void TouchFunction(View v) {
								if (mImageData == null
										|| mDialogsManager == null)
									return;

								if (mContext == null)
									return;

								// Back with unsaved edits toggles the save-or-discard dialog;
								// without edits it leaves straight away with status KILL_VIEW.
								if (mImageData.isEdited()) {

									// Dialog 8 is the save, discard or cancel dialog registered in
									// initSaveYesNoCancelForFinish; a second back press while it
									// is shown closes it.
									if (mDialogsManager
											.IsDialogShown(8) == false) {
										mDialogsManager
												.showDialog(8);
									} else {
										mDialogsManager.cancelDialog();
									}

								} else if(mContext != null) {
									((PhotoRetouching) mContext)
											.changeViewStatus(ViewStatus.KILL_VIEW); 
								}
							}

							public void OnLongFunction(View V) {

							}

							public void TouchFunction(View v,
									MotionEvent event) {							
							}
						});
			} else {
				mActionBarManager.initActionBarLayout(
						false,
						0,
						0, null);
			}
			
				mActionBarManager.registCustomizedActionBar(
						1,
						false, true,
						new ActionbarButtonsListener.TouchInterface() {
							public void TouchFunction(View v) {																				
								
								// Set before undo so that the next sub-mode button runs the engine
								// again on the restored image.
								forceInitPortraitEngineCheck = true;
								
								mHistoryManager.undo(mImageData, getImageEditViewWidth(), getImageEditViewHeight());

								// While more undo steps remain, save stays enabled. Once none are
								// left, the image counts as unedited: save is disabled and
								// isEdited is cleared.
								if ((mHistoryManager != null) && mHistoryManager.isUndo()) {									
                                    
									if (mActionBarManager != null) {
									mActionBarManager.ableUndo();
									}
							           mActionBarManager.initSaveBtn(true, false);
								} else {
									mActionBarManager
											.unableUndo();                                    

                                    mActionBarManager.unableSave();
							           mActionBarManager.initSaveBtn(false, false);
									mImageData.setIsEdited(false);
								}

								if ((mHistoryManager != null)
										&& mHistoryManager.isRedo()) {
									if (mActionBarManager != null) {
									mActionBarManager.ableRedo();
									}
								} else {
									if (mActionBarManager != null) {
									mActionBarManager.unableRedo();
									}
								}
								// Rebuilds mViewBitmap from the restored preview output and
								// redraws, so the undone state becomes visible.
								refreshImageAndBottomButtons();
							}

							public void OnLongFunction(View V) {
								mDialogsManager.showDialog(UNDOALL_DIALOG);
							}

							public void TouchFunction(View v,
									MotionEvent event) {
							}
						});

				mActionBarManager.registCustomizedActionBar(
						2,
						false, true,
						new ActionbarButtonsListener.TouchInterface() {
							public void TouchFunction(View v) {

								forceInitPortraitEngineCheck = true;
								
								mHistoryManager.redo(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
								// A redo always leaves the image edited, whatever the history
								// reports afterwards.
								mImageData.setIsEdited(true);

								if ((mHistoryManager != null)&& mHistoryManager.isUndo()) {
									if (mActionBarManager != null) {
										mActionBarManager.ableUndo();
								        mActionBarManager.ableSave();
								        mActionBarManager.initSaveBtn(true, false);
									}
								} else {
									if (mActionBarManager != null) {
									mActionBarManager.unableUndo();
									}
								}

								if ((mHistoryManager != null) && mHistoryManager.isRedo()) {
									if (mActionBarManager != null) {
									mActionBarManager.ableRedo();
									}
								} else {
									if (mActionBarManager != null) {
									mActionBarManager.unableRedo();
									}
								}
								refreshImageAndBottomButtons();
							}

							public void OnLongFunction(View V) {

								mDialogsManager.showDialog(REDOALL_DIALOG);
							}

							public void TouchFunction(View v,
									MotionEvent event) {
							}
						});	

			mActionBarManager
			.registCustomizedActionBar(
					4, true, true,
					new ActionbarButtonsListener.TouchInterface() {
						public void TouchFunction(View v) {														
							((PhotoRetouching) mContext)
									.changeViewStatus(ViewStatus.NORMAL_VIEW);
							mLongpressButton = false;
							
						}

						public void OnLongFunction(View V) {
							mLongpressButton = true;
							// Shows the button's label as a toast at the button's x and at half
							// its y plus 2; for example, y 80 gives 42.
							Point point = mActionBarManager.getButtonPosition(4);
							QuramUtil.showToastActionbar(mContext, R.string.cancel, point.x, (point.y/2) + 2);
							if (!QuramUtil.isNobleFeature()) {
							}		
							mLongpressButton = false;

						}

						public void TouchFunction(View v, MotionEvent event) {
							
						}
					});
		
		mActionBarManager
				.registCustomizedActionBar(
						16, true, true,
						new ActionbarButtonsListener.TouchInterface() {
							public void TouchFunction(View v) {
								// Skips sharing when the click follows a long press or when there
								// is no bitmap or image data.
								if(!mLongpressButton && mViewBitmap != null && mImageData != null)								
								{
									Uri uri = mImageData.getUri();
									
									// Falls back to a file URI built from the image path when
									// ImageData has no content URI.
									if (uri == null) {
										uri = Uri.fromFile(new File(mImageData
												.getPath()));
									}
	
	
									initSetAsOrShareViaLayout(IntentManager
											.makeShareViaIntent(uri, mContext), true);					
								}																							
								mLongpressButton = false;
							}

							public void OnLongFunction(View V) {
								mLongpressButton = true;
								
								Point point = mActionBarManager.getButtonPosition(16);
								QuramUtil.showToastActionbar(mContext,
										R.string.share_via, point.x,
										(point.y / 2) + 2);
								mLongpressButton = false;
							}
							
							public void TouchFunction(View v, MotionEvent event) {
								
							}
						});
		
		mActionBarManager
			.registCustomizedActionBar(
					5, false, true,
					new ActionbarButtonsListener.TouchInterface() {
						public void TouchFunction(View v) {
							
							if (!mLongpressButton) {
								// mOptionItemId 0 matches no case in runOptionItem, so this save
								// triggers no follow-up action; the save size is reset to maximum.
								mOptionItemId = 0;
								mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
    
								SaveAsyncTask task = new SaveAsyncTask();
    
								task.execute();
    
								// The save button is swapped for share right away, before the
								// background save finishes.
								mActionBarManager.buttonGone(5);
								mActionBarManager.buttonVisible(16);               
							}

							mLongpressButton = false;
						}

						public void OnLongFunction(View V) {
							if(mActionBarManager != null && mContext != null)
							{
								mLongpressButton = true;
								
								Point point = mActionBarManager
										.getButtonPosition(5);
								QuramUtil.showToastActionbar(mContext,
										R.string.save, point.x,
										(point.y / 2) + 2);
								
								mLongpressButton = false;
							}
						}
						
						public void TouchFunction(View v, MotionEvent event) {
							
						}
					});
								
			mActionBarManager.setActionBarBtnVisibility();

			// The saved state is passed through in both cases; the edited flag counts only while
			// the history has undo steps.
			if (mImageData != null) {
			    if ((mHistoryManager != null)&& mHistoryManager.isUndo()) {
				     mActionBarManager.initSaveBtn(mImageData.isEdited(),
				     mImageData.isSaved());
			} else {
					mActionBarManager.initSaveBtn(false, mImageData.isSaved());
			}
		         }
	    }
	}
		
	/**
	 * Builds the three-depth bar with done (3) and cancel (4). Calling initPortraitEngine here
	 * runs the engine on every rebuild, and its result becomes the second argument of the done
	 * registration.
	 */
	private void init3DepthActionBar() {
		
		if (mActionBarManager != null) {
			mActionBarManager.initActionBarLayout(
					false,
					0,
					0, null);
			mActionBarManager.registCustomizedActionBar(
					3, 
					mPortraitEffect.initPortraitEngine(forceInitPortraitEngineCheck), false,
					new ActionbarButtonsListener.TouchInterface() {
						public void TouchFunction(View v) {							
				    		
							// Done with nothing applied shows a toast and leaves through
							// returnWithoutSaving instead of writing a history entry.
							if (!mIsEditedImage && !mPortraitEffect.isPortraitApplied()) {				    							    	
						    	QuramUtil.showToast(mContext, R.string.no_content_to_save);
						    	returnWithoutSaving();
						    } else {
						    	mActionBarManager.resetMenu();
						    	doDone();
					        }
						}

						public void OnLongFunction(View V) {
						}

						public void TouchFunction(View v, MotionEvent event) {
							
						}
					});

			mActionBarManager.registCustomizedActionBar(
					4, true, false,
					new ActionbarButtonsListener.TouchInterface() {
						public void TouchFunction(View v) {
							// The menu is reset before doCancel changes the view status.
							mActionBarManager.resetMenu();
							doCancel();
						}

						public void OnLongFunction(View V) {
						}

						public void TouchFunction(View v, MotionEvent event) {
							
						}
					});
			mActionBarManager.setActionBarBtnVisibility();
			
			// Button 12 is hidden after visibility is set, so it stays hidden in this bar.
			mActionBarManager.buttonGone(12);
		}
	}
	
	protected void returnWithoutSaving() {
    	// Hides the seekbar at once; the status change is queued through mHandler with zero delay,
    	// so it runs after the current event finishes.
    	if (mSeekbarManager != null) {
			mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
    	}	    	
    		    	
    	((android.app.Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
    	    	mHandler.postDelayed(new Runnable() {
    				public void run(){
    					if (mContext instanceof PhotoRetouching) {
							((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
						}	
    				}
    				}, 0L);
    		    }
    	});
	}
		
	private void initBrushDialog() {
		
		if (mDialogsManager == null) return;		
	}	
	
	private void initByConfigPortraitEffect() {
		// After a configuration change, re-applies the current step for the six slider effects so
		// the preview matches the seekbar. Red-eye and unknown types only redraw.
		switch(mCurrentEffectType) {				
				
		case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON:
			mPortraitEffect.addEvent(mPortraitEffect.getCurrentStep());
			break;		
		case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON:
			mPortraitEffect.addEvent(mPortraitEffect.getCurrentStep());
			break;
		case ViewStatus.SubMode.OUTOFFOCUS_BUTTON:
			mPortraitEffect.addEvent(mPortraitEffect.getCurrentStep());
			break;
		case ViewStatus.SubMode.SOFTEN_BUTTON:
			mPortraitEffect.addEvent(mPortraitEffect.getCurrentStep());
			break;
		case ViewStatus.SubMode.LARGE_EYE_BUTTON:
			mPortraitEffect.addEvent(mPortraitEffect.getCurrentStep());
			break;
		case ViewStatus.SubMode.SLIM_FACE_BUTTON:
			mPortraitEffect.addEvent(mPortraitEffect.getCurrentStep());
			break;			
		}
		
		invalidateViews();	
	}
	

	
	/**
	 * Draws one circle per valid FaceInfo face. Each face is offset by the draw-canvas ROI and
	 * scaled by the matrix's x and y scale entries m[0] and m[4]; translation is not applied.
	 */
	public void drawFaceRect(Canvas canvas){
		if(mPortraitEffect != null){
			PortraitEffect.FaceInfo faceInfo = mPortraitEffect.getFaceInfo();
			
	        // A 1 dp stroke: densityDpi / 160 gives, for example, 3 px at 480 dpi.
	        float strokeWidth = 1.0f * (mContext.getResources().getDisplayMetrics().densityDpi / 160.0f);
						
			Paint paint = new Paint();			
			paint.setColor(mContext.getResources().getColor(R.color.face_circle_color));
			paint.setStyle(android.graphics.Paint.Style.STROKE);		
			paint.setStrokeWidth(strokeWidth);	
			paint.setAntiAlias(true);
			Rect faceRect = new Rect();
			
			Matrix viewTransformMatrix = mImageData.getViewTransformMatrix();
			float[] m = new float[9];
			viewTransformMatrix.getValues(m);
			float scaleX = m[0];
			float scaleY = m[4];
				
			if (faceInfo != null)
			{
				// Only the first mFacenum entries are examined, and null entries or ones whose
				// isValid is not 1 are skipped.
				for (int i = 0; i < faceInfo.mFacenum; i++)
				{
					if (faceInfo.mFaces[i] != null
							&& faceInfo.mFaces[i].isValid == 1)
					{
						
						faceRect.left = (int)((mImageData.getDrawCanvasRoi().left + faceInfo.mFaces[i].x) * scaleX);
						faceRect.top = (int)((mImageData.getDrawCanvasRoi().top + faceInfo.mFaces[i].y) * scaleY);
						faceRect.right = (int)(faceRect.left + faceInfo.mFaces[i].width * scaleX);
						faceRect.bottom = (int)(faceRect.top + faceInfo.mFaces[i].height * scaleY);
					
						int centerX = faceRect.centerX();
						int centerY = faceRect.centerY();
						
						// The radius averages half the diagonal of a square as wide as the face
						// with half the face height. Width 100 and height 120 give (70.7 + 60) / 2
						// ≈ 65.4.
						float radiusByWidth = (float) ((Math.sqrt(2) * (faceRect.right - faceRect.left)) / 2.0);
						float radiusByHeight = (faceRect.bottom - faceRect.top) / 2.0f;
						
						float radius = (radiusByWidth + radiusByHeight)	/ 2.0f;

						canvas.drawCircle(centerX, centerY, radius, paint);
					}
				}
			}
		}	
	}


	
	/**
	 * Same circle drawing as drawFaceRect, but it reads BeautyEngine face rectangles using Rect
	 * width() and height(), and skips only null entries.
	 */
	public void drawFaceRectForArcSoft(Canvas canvas){
		if(mPortraitEffect != null){
			BeautyEngine.FaceRectInfo faceInfo = mPortraitEffect.getFaceInfOfArcSoft();
			
	        float strokeWidth = 1.0f * (mContext.getResources().getDisplayMetrics().densityDpi / 160.0f);
						
			Paint paint = new Paint();			
			paint.setColor(mContext.getResources().getColor(R.color.face_circle_color));
			paint.setStyle(android.graphics.Paint.Style.STROKE);		
			paint.setStrokeWidth(strokeWidth);	
			paint.setAntiAlias(true);
			Rect faceRect = new Rect();
			
			Matrix viewTransformMatrix = mImageData.getViewTransformMatrix();
			float[] m = new float[9];
			viewTransformMatrix.getValues(m);
			float scaleX = m[0];
			float scaleY = m[4];
				
			if (faceInfo.rtFaces != null && faceInfo.rtFaces.length > 0)
			{
				for (int i = 0; i < faceInfo.rtFaces.length; i++)
				{
					if (faceInfo.rtFaces[i] != null)
					{
						
						faceRect.left = (int)((mImageData.getDrawCanvasRoi().left + faceInfo.rtFaces[i].left) * scaleX);
						faceRect.top = (int)((mImageData.getDrawCanvasRoi().top + faceInfo.rtFaces[i].top) * scaleY);
						faceRect.right = (int)(faceRect.left + faceInfo.rtFaces[i].width() * scaleX);
						faceRect.bottom = (int)(faceRect.top + faceInfo.rtFaces[i].height() * scaleY);
					
						int centerX = faceRect.centerX();
						int centerY = faceRect.centerY();
						
						float radiusByWidth = (float) ((Math.sqrt(2) * (faceRect.right - faceRect.left)) / 2.0);
						float radiusByHeight = (faceRect.bottom - faceRect.top) / 2.0f;
						
						float radius = (radiusByWidth + radiusByHeight) / 2.0f;

						canvas.drawCircle(centerX, centerY, radius, paint);
					}
				}
			}
		}	
	}

	
	// ///////////////////////////////////////////////////////////////
	// //////////////////// Dialog Functions /////////////////////////
	// ///////////////////////////////////////////////////////////////
	public void initDialog() {
		// mDialogsManager.init runs before any registration; each init* method then registers one
		// or two dialogs and brackets its buttons between registButtons and
		// finishRegistingButtons.
		mDialogsManager.init();		
		initUndoRedoAllDialog();	
		initSaveOptionDialog();
		initShareViaDialog();
		initSetAsDialog();
		initSaveYesNoCancelForFinish();
	}

	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {

		if (mImageData != null) {			

		// While the original is being shown, a temporary bitmap is built from the preview input
		// buffer on every draw and recycled right after, so the edited mViewBitmap is never
		// overwritten.
		if (mDrawOriginal) {			
				
			Bitmap tempOriginalViewBitmap = Bitmap.createBitmap(
					mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
					Bitmap.Config.ARGB_8888);
			
			Canvas tempCanvas = new Canvas(tempOriginalViewBitmap);
			
			// The int buffer is read with a stride equal to the preview width, so it must hold at
			// least width × height pixels.
			tempCanvas.drawBitmap(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
			 
			QuramDrawUtil.drawCanvasWithPath(canvas, tempOriginalViewBitmap, mImageData, mColor, mPaint, mClearPaint, mLinePaint, mDashPathEffectPaint);	
			    				
			tempOriginalViewBitmap.recycle();
						
		} else {
			
			// A non-empty mask ROI takes the path-drawing route and an empty one the plain image
			// route; nothing is drawn from mViewBitmap when the ROI is null.
			if(mImageData.getPreviewMaskRoi() != null) {
				
				if(!mImageData.getPreviewMaskRoi().isEmpty())	{
									
					QuramDrawUtil.drawCanvasWithPath(canvas, mViewBitmap, mImageData, mColor, mPaint, mClearPaint, mLinePaint, mDashPathEffectPaint);
					
				} else {																				
					
					QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
				}
			}
		}		
		
		// Red-eye mode depends on mRedEyeAnimation having been created when that button was
		// selected. Effect OUTOFFOCUS_BUTTON uses the FaceInfo circles; the other portrait effects use the
		// BeautyEngine face rectangles.
		switch (mCurrentEffectType) {
			
		case ViewStatus.SubMode.REDEYEFIX_BUTTON:		
			mRedEyeAnimation.drawCanvas(canvas);
			drawFaceRect(canvas);
			break;
		case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON:
			drawFaceRectForArcSoft(canvas);
		    break;
		case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON:
			drawFaceRectForArcSoft(canvas);
			break;		
		case ViewStatus.SubMode.OUTOFFOCUS_BUTTON:		
			drawFaceRect(canvas);
			break; 
		case ViewStatus.SubMode.SOFTEN_BUTTON:		
			drawFaceRectForArcSoft(canvas);
			break; 
		case ViewStatus.SubMode.LARGE_EYE_BUTTON:
			drawFaceRectForArcSoft(canvas);
		    break;
		case ViewStatus.SubMode.SLIM_FACE_BUTTON:
			drawFaceRectForArcSoft(canvas);
		    break;	
		default:
			break;	
		}				
	}
	}
	
	public void initProgressText() {
		
		// The rectangle is reused and resized to the current view size instead of being allocated
		// again.
		if (mProgressTextRect != null) {			
			mProgressTextRect.set(0, 0, mImageData.getViewWidth(),
					mImageData.getViewHeight());						
		} else {			
			mProgressTextRect = new Rect(0, 0, mImageData.getViewWidth(),
					mImageData.getViewHeight());						
		}
	}
	
	// ///////////////////////////////////////////////////////////////
	// /////////// Override Functions for Context
	// /////////////////////////
	// ///////////////////////////////////////////////////////////////

	public void setConfigurationChanged() {
		setViewLayerType(1);
		
		mActionBarManager.changeLanguageOnConfigChange();
	      
	    mDialogsManager.changeLanguage();
			    
		mButtonsManager.changeLanguageOnConfigurationChange();
		
		// The sub bottom bar is scrolled back to its selected button only in portrait orientation.
		if(mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mButtonsManager.moveSubBottomToSelectedPosition();
		}
		
		mButtonsManager.requestLayout();

		if (mHelpPopupManager != null) {
			mHelpPopupManager.configurationChange();
		}
		
		if (mSeekbarManager != null) {
			mSeekbarManager.changeTopMargin();
			// The seekbar reappears only when FaceInfo reports at least one face and no sub-mode
			// init has failed.
			if(mPortraitEffect.getFaceInfo().mFacenum > 0 && mCurrentEffectTypeNoFace == false){
				mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
			}
			else{
				mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);	
			}
		}
		
		// The current step is re-applied first, then the progress rectangle takes the new view
		// size, then the popup layout is refreshed.
		initByConfigPortraitEffect() ;
		initProgressText();
		mDialogsManager.setPopupLayout();
	}
						
	public boolean OnTouch(View v, MotionEvent event) {		
		
		// After a failed face init, touches are not consumed, so nothing here reacts to them.
		if(mCurrentEffectTypeNoFace == true) {
			return false;
		}
				
		// The seekbar gets the event in view coordinates. The event is then transformed in place
		// into preview coordinates, so the x and y below compare against the preview size.
		if (!mDrawOriginal && mSeekbarManager != null) {			
			mSeekbarManager.onTouchEvent(event);	
		}
						
		QuramDrawUtil.transformVirtualPreviewCoordinate(event, 
				mImageData.getSupMatrixBasedOnViewTransform());
		
		float x = event.getX();
		float y = event.getY();
		
		// The detector consumes only double taps here; onDown returns false and long press only
		// sets mDrawOriginal, so ordinary releases reach the switch.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:				
			break;
		case MotionEvent.ACTION_MOVE:			
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		mTouchDownProgress = -1.0f;
		
		// On release in red-eye mode, the image file's rotation and the current orientation go to
		// applypreviewRedEye. The tap must lie inside the preview, edges included; for example,
		// with an 800x600 preview a release at (810, 200) is ignored.
		if (mCurrentEffectType == ViewStatus.SubMode.REDEYEFIX_BUTTON) {							
			String tempPath = QuramUtil.getPath(mContext, mImageData.getUri());
			rotation = QuramUtil.getRotateDegree(tempPath);
			if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				isPortrait= true;
			}
			else
			{
				isPortrait= false;
			}		
			if(x >= 0 && y >= 0
					&& x <= mImageData.getPreviewWidth()
					&& y <= mImageData.getPreviewHeight()){
				mPortraitEffect.applypreviewRedEye(x, y, rotation, isPortrait);
				mRedEyeAnimation.runAnimation(x, y);	
				mIsEditedImage = true;
			}
		}
		
		// The release that ends a long press switches back to the edited image and resets the
		// seekbar's previous progress.
		if (mDrawOriginal) {
			mDrawOriginal = false;
			if (mSeekbarManager != null) {
				mSeekbarManager.resetPreProgressValue();
			}
			invalidateViews();	
		}
		
		 // Any active sub-mode restarts the seekbar, clamps mAlpha to 255 and posts one redraw.
		 if (ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.NONE)
	        { 
			if (mSeekbarManager != null) {
				mSeekbarManager.startseek();
			}
        	isReverseAnimRunning = true;  
    		if( mAlpha> 255)
    		{
    			mAlpha = 255;
    		}
    		mHandler.post(mDrawAnimRunnable);	        		
        }
      
		
		break;
		} 
		
		// Every event that reaches the switch is reported as consumed.
		return true;
	}

	public void onDestroy() {		
		// Tears everything down in order: the assistant layout is emptied, the managers are
		// destroyed and nulled, the progress dialog is dismissed, the red-eye threads are killed
		// and the effect is destroyed. Delayed runnables that fire later therefore find null
		// fields.
		setViewLayerType(2);
		
		LinearLayout assitLayout = ((LinearLayout)((PhotoRetouching) mContext).findViewById(R.id.main_assistant_layout));

		assitLayout.removeAllViews();
		
		mCurrentEffectTypeNoFace = false;
		mImageData = null;
		mPaint = null;
		mClearPaint = null;
		mLinePaint = null;
		mDashPathEffectPaint = null;
		
		mDialogsManager.destroy();
		mDialogsManager = null;
		
		mActionBarManager = null;		
		
		if (mButtonsManager != null) {
			mButtonsManager.free();
		}
		
		mButtonsManager = null;
		
		mSeekbarManager.Destroy();
		mSeekbarManager = null;
		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		if (mRedEyeAnimation != null) {
			mRedEyeAnimation.destroy();
		}
		
		if (mPortraitEffect != null) {
			mPortraitEffect.destroy();
			mPortraitEffect = null;
		}
		

		// Dropping the thread pool reference leaves the handler unable to submit further jobs.
		mApplyPreviewHandler.destroy();
		mApplyPreviewHandler = null;

		
		if(mViewBitmap != null) {			
			mViewBitmap = null;
		}    

		QuramUtil.deInitilizeArray();
	}	

	
	// ///////////////////////////////////////////////////////////////
	// /////////// Override Functions for Context
	// ///////////////////////////////////////////////////////////////
	public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		mNewIntentCallback = callback;

		// With unsaved changes, the save-option dialog (9) opens and the callback waits for
		// SaveAsyncTask. Otherwise the current tray entry is deleted, the new image is loaded and
		// the view returns to NORMAL_VIEW.
		if (mActionBarManager.isEnabledSave()) {
			mDialogsManager.showDialog(9);

		} else {			
			if (mNewIntentCallback != null) {				
				// image delete
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}
	

	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
				// Enter goes to the action bar first; the main buttons get it only when the action
				// bar did not take focus.
				boolean isFocused = false;
				
				if (mActionBarManager != null) {
					isFocused = mActionBarManager.onEnter();
				}
				
				if (mButtonsManager != null) {
					if (!isFocused) {
						mButtonsManager.onkey_main_Enter();
					}						
			}
	           break;
		case KeyEvent.KEYCODE_BACK:
			backPressed();
			break;
		}

		// Every key-up is reported as handled, including keys this switch does not match.
		return true;
	}
	
	public void initSubView() {
	}
	
	public void initTrayLayout() {
		if (mTrayManager != null) {
			mTrayManager.init(false, null, null);
		}
	}
	
	public void changeImage(int trayButtonIdx) {
	}
	
	public void onResume() {
		
		// Replays the set-as menu item or reopens dialog 9 if pause() closed one of them.
		if(msetas) {
			runOptionItem(R.id.photoeditor_menu_setas);
			msetas = false;
		}
		
		if(msave) {
			mDialogsManager.showDialog(9);
			msave = false;
		}
		
		if (mHelpPopupManager != null) {
			mHelpPopupManager.configurationChange();
		}
	}
	
	public void pause() {
		super.pause();	
		
		// Remembers and closes the set-as and save-option dialogs so that onResume can restore
		// them.
		if(mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
			msetas = true;
			mDialogsManager.cancelDialog();
		}
		if(mDialogsManager.IsDialogShown(9)) {
			msave = true;
			mDialogsManager.cancelDialog();
		}	
	}
	
	public int getActionHeight() {
		return 0;
	}
	
	public int getBottomButtonHeight() {
		return 0;
	}
	
	public int getStatusHeight() {
		Rect rectgle= new Rect();
		Window window= ((Activity) mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		// Returns the top of the window's visible display frame, in screen pixels.
		return rectgle.top;
	}

	public void onOptionsItemSelected(int viewid) {
		runOptionItem(viewid);
	}
	
	public void onLayout() {
		// The buttons and action bar take the new width, ImageData takes the new view size, and
		// the preview output is redrawn into a cleared mViewBitmap before the effect is notified.
		mButtonsManager.setViewWidth(getImageEditViewWidth());
		
		mButtonsManager.requestLayout();
		
		mActionBarManager.changeLayoutSize(getImageEditViewWidth());
		
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());

		int[] previewBuffer = mImageData.getPreviewOutputBuffer();
		
		mViewBitmap.eraseColor(0);
		Canvas canvas = new Canvas(mViewBitmap);
		
		canvas.drawBitmap(previewBuffer, 0, mImageData.getPreviewWidth(), 0, 0, 
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint); 
		
		mPortraitEffect.onConfigurationChanged();
	}
	
	
	// //////////////////////////////////////////////////////////
	// ///////////////// Internal Functions ///////////////////////
	// //////////////////////////////////////////////////////////
	private void doCancel() {
		
		mActionBarManager.hide();	
		
		// Resets the out-of-focus value and the preview, then repaints mViewBitmap from the reset
		// output, so the view shows no effect before NORMAL_VIEW is entered.
		mPortraitEffect.outOfFocusValue = 0;
		mImageData.resetPreview();
		
		int[] output = mImageData.getPreviewOutputBuffer();
		mViewBitmap.eraseColor(0);
		Canvas canvas = new Canvas(mViewBitmap);
		        		
		canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), 
				mImageData.getPreviewHeight(), true, mPaint);			  
		
		
		mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);		
		
		((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);						
	}
	
	private void doDone() {
		
		mActionBarManager.hide();			
		// applyPreview runs before PortraitEffect.doDone and the EffectInfo snapshot, so the
		// history entry stores the applied output together with the effect's state.
		mImageData.applyPreview();
		
		mPortraitEffect.doDone();
		
		EffectInfo effectInfo = new EffectInfo(mPortraitEffect);
		
		mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), effectInfo);  							 				
		
		mPortraitEffect.outOfFocusValue = 0;
		
		mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);				

		QuramUtil.insertMultipleStatusLog(mContext);
		
		((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);						
	}
	
	

	
	// ////////////////////////////////////////////////////
	// //////////// Dialog ///////////////////////////////////
	// ////////////////////////////////////////////////////
	private void initUndoRedoAllDialog() {

		// Undo All / Redo All Dialog
		mDialogsManager
				.registDialog(
						4096,
						UNDOALL_DIALOG,
						R.string.undoall,
						true,
						null, android.R.style.Theme_DeviceDefault_Dialog);
		
		// Everything added between registButtons and finishRegistingButtons belongs to the dialog
		// registered just before.
		mDialogsManager.registButtons();		
		mDialogsManager.addNoti(1280, 
				R.string.all_changes_will_be_discarded, null, 
				new DialogButtonsListener.DialogButtonTouchInterface() {

			public void TouchFunction(View v) {
			}
			
		});
		
		mDialogsManager.setPositiveButton(R.string.ok, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Undo-all resets the history to its first state and repaints. With no undo left
				// it disables save and clears isEdited, just as a single undo does.
				forceInitPortraitEngineCheck = true;
				mHistoryManager.undoAll(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
				refreshImageAndBottomButtons();
				
				if ((mHistoryManager != null)&& mHistoryManager.isUndo()) {
					if (mActionBarManager != null) {
					mActionBarManager.ableUndo();
					}
				} else {
					if (mActionBarManager != null) {
					mActionBarManager.initSaveBtn(false, false);				
					mActionBarManager.unableUndo();
					
					mActionBarManager.unableSave();
					mImageData.setIsEdited(false);
					}
				}

				if ((mHistoryManager != null) && mHistoryManager.isRedo()) {
					if (mActionBarManager != null) {
					mActionBarManager.ableRedo();
					}
				} else {
					if (mActionBarManager != null) {
					mActionBarManager.unableRedo();
					}
				}
				
			}				
		});
		
		mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDialogsManager.cancelDialog();			
			}
		});
		
		mDialogsManager.finishRegistingButtons();
		

		
		mDialogsManager.registDialog(
				4096, REDOALL_DIALOG,
				R.string.redoall, true,
				null, android.R.style.Theme_DeviceDefault_Dialog);
		
		mDialogsManager.registButtons();
		mDialogsManager.addNoti(1280,
				R.string.all_changes_will_be_reapplied, null,
				new DialogButtonsListener.DialogButtonTouchInterface() {

					public void TouchFunction(View v) {
					}

				});

		mDialogsManager.setPositiveButton(R.string.ok, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						forceInitPortraitEngineCheck = true;
						// Redo-all replays every step and marks the image edited; save is
						// re-enabled only while undo steps exist.
						mHistoryManager.redoAll(mImageData, getImageEditViewWidth(), getImageEditViewHeight());			            
						mImageData.setIsEdited(true);
						refreshImageAndBottomButtons();
			
						if ((mHistoryManager != null)
								&& mHistoryManager.isUndo()) {
							if (mActionBarManager != null) {
							mActionBarManager.ableUndo();
							mActionBarManager.ableSave();
							}
						} else {
							if (mActionBarManager != null) {
							mActionBarManager.unableUndo();
							}
						}

						if ((mHistoryManager != null)
								&& mHistoryManager.isRedo()) {
							if (mActionBarManager != null) {
							mActionBarManager.ableRedo();
							}
						} else {
							if (mActionBarManager != null) {
							mActionBarManager.unableRedo();
							}
						}
					}
				});
		mDialogsManager.setNegativeButton(R.string.cancel, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mDialogsManager.cancelDialog();
					}
				});

		mDialogsManager.finishRegistingButtons();
	}



	private void initSaveOptionDialog() {	

		// Registered once per DialogsManager. The size buttons only choose mCurrentSaveSize; Save
		// starts SaveAsyncTask with that size and the current mOptionItemId.
		if (mDialogsManager.isRegisterd(9) == false) {			
			DialogButtonsListener.DialogButtonTouchInterface saveListener = new DialogButtonsListener.DialogButtonTouchInterface() {
				public void TouchFunction(View v) {

					// The size buttons were added with their string resource ids, and those ids
					// are what getId is matched against here.
					switch (v.getId()) {
					case R.string.save_max_new:
						mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
						break;

					case R.string.save_medium_new:
						mCurrentSaveSize = QuramUtil.SAVE_GOOD_SIZE;
						break;
					default:
						break;
					}
					
					// Deselects the other size buttons, so only one size appears selected.
					mDialogsManager.setSelectedFalseAnotherButtons(v);
				}
			};

			mDialogsManager.registDialog(
					4096,
					9, R.string.studio_save_as,
					false, true, null, android.R.style.Theme_DeviceDefault_Dialog);

			mDialogsManager.registButtons();
			mDialogsManager.addDialogButton(
							2064,
							R.string.save_max_new, 0, R.string.save_max_new,
							null, saveListener);
			
			mDialogsManager.addDialogButton(
							2080,
							R.string.save_medium_new, 0,
							R.string.save_medium_new, null, saveListener);

			mDialogsManager.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {							
						}
					});			 

			mDialogsManager.setPositiveButton(R.string.save,
					new DialogInterface.OnClickListener() {	

						public void onClick(DialogInterface arg0, int arg1) {

							SaveAsyncTask task = new SaveAsyncTask();

							task.execute();

							mActionBarManager.buttonGone(5);
							mActionBarManager.buttonVisible(16);																						
						}
					});

			mDialogsManager.finishRegistingButtons();
		}
	}
	
	private void initSaveYesNoCancelForFinish() {
		
		// Dialog 8, opened by back with unsaved edits. Save writes at maximum size and sets
		// mOptionItemId to the home item, so after a successful save runOptionItem leaves with
		// KILL_VIEW; Discard leaves straight away.
		mDialogsManager.registDialog(
				4096,
				8,
				R.string.save_changes, true,
				null, android.R.style.Theme_DeviceDefault_Dialog);

		mDialogsManager.registButtons();
		mDialogsManager.addDialogButton(
				1280,
				0, 0, R.string.save_your_changes_or_discard_them, null, null);

		
		mDialogsManager.setPositiveButton(R.string.save,
				new DialogInterface.OnShowListener() {
					
					@SuppressLint("WrongViewCast")
					public void onShow(DialogInterface dialog) {
						// Replacing the AlertDialog button's own click listener at show time means
						// pressing Save runs the save without the dialog's automatic dismissal.
						// This only happens when a TrayManager exists.
						if (mTrayManager != null) {			
							Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
							b.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v) 
								{
									mOptionItemId = R.id.actionbar_btn_home;
							        mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;

							        SaveAsyncTask task = new SaveAsyncTask();

							        task.execute();
							        
							        mActionBarManager.buttonGone(5);
							        mActionBarManager.buttonVisible(16);
								}
							});							 						
						}
					}
				});

		mDialogsManager.setNegativeButton(R.string.discard,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mContext != null) {
							((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
						}									
						}
				});
		
		mDialogsManager.setNeutralButton(R.string.cancel, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
					}
				});
		
		mDialogsManager.finishRegistingButtons();															
	}
	
	private void initPortraitView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager) {	
		// The handler is bound to the thread that builds the view, which is where its posted
		// runnables later run.
		mHandler = new Handler();
		mContext = context;
		
		mTrayManager = trayManager;	
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		
		mButtonsManager = buttonManager;				
		
		setInterface(this);
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Bitmap filtering is off for every preview blit that uses this paint.
		mPaint.setFilterBitmap(false);
		
		mClearPaint = new Paint();
		// The CLEAR transfer mode erases the destination pixels it draws over.
		mClearPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
		
		mLinePaint = new Paint();
		mLinePaint.setStrokeWidth(1);
		mLinePaint
				.setStyle(android.graphics.Paint.Style.STROKE);
		
		mDashPathEffectPaint = new Paint();
		mDashPathEffectPaint.setStrokeWidth(1);
		mDashPathEffectPaint
				.setStyle(android.graphics.Paint.Style.STROKE);
		// The dash pattern is 5 px on and 5 px off, starting 2 px into the pattern.
		mDashPathEffectPaint.setPathEffect(new DashPathEffect(new float[] {5, 5, 5, 5 }, 2));
														
		// ImageData must come from the tray before PortraitEffect and mViewBitmap are created from
		// it.
		mImageData = mTrayManager.getCurrentImageData();		
		mHistoryManager = mTrayManager.getCurrentHistoryManager();		
		                
		mViewBitmap = mImageData.getPreviewBitmap();
			
		mPortraitEffect = new PortraitEffect(mImageData);
		mPortraitEffect.setOnCallback(new PortraitEffect.OnCallback() {

			public void invalidate() {
				invalidateViewsWithThread();
			}

			@Override
			public void afterApplyPreview() {
				// Copies the effect's output into mViewBitmap on whichever thread calls back; the
				// bitmap is not erased first.
				if(mViewBitmap != null && mImageData != null)
				{
					int[] output = mImageData.getPreviewOutputBuffer();
					Canvas canvas = new Canvas(mViewBitmap);
					canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), 
							mImageData.getPreviewHeight(), true, mPaint);			  
				}					
				
			}
		});
				
		mSeekbarManager = new SeekbarManager(context,
				ViewStatus.PORTRAIT_VIEW, null,
				new SeekbarManager.ProgressInterface() {
						public void onProgressChanged(int progress) {							
							// Each progress value goes to ApplyPreviewHandler, which queues only
							// the newest one while a job is running.
							mApplyPreviewHandler.applyStart(progress);
							
						}
						public void onStartTrackingTouch(SeekBar seekbar) {
						}
						public void onStopTrackingTouch(SeekBar seekbar) {												
						}
					});	
		
		initProgressText();
		
		mSeekbarThreadManager = new SeekbarThreadManager();
		mSeekbarThreadManager.setOnCallback(new SeekbarThreadManager.OnCallBack() {
			public void invalidate() {
				
				postInvalidateViews();
			}
			// A second route to the effect: the seekbar thread manager applies the step directly
			// through addEvent.
			public void applyEffect(int progress) {
				mPortraitEffect.addEvent(progress);			
			}
		});

		// Same minimum-size test as in refreshImageAndBottomButtons; it decides which main-button
		// listeners setMainBtnListener registers.
		if (((float) mImageData.getPreviewWidth() / mImageData
				.getOriginalToPreviewRatio()) < 100.0f
				|| ((float) mImageData.getPreviewHeight() / mImageData
						.getOriginalToPreviewRatio()) < 100.0f) {
			mIsMinimum = true;			
		} else {
			mIsMinimum = false;			
		}				
	
		mApplyPreviewHandler = new ApplyPreviewHandler();
		
		initBrushDialog();
		setViewLayerType(1);
	}
	
	private boolean runOptionItem(int viewid) {
		boolean returnValue = false;
		
		Uri uri;
		
		// Recorded before the switch so that, if a save is needed first, SaveAsyncTask can replay
		// this same item afterwards.
		mOptionItemId = viewid;
	    
		switch (viewid) {

		case R.id.actionbar_btn_home:
			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);	
			returnValue = true;
			break;

		case R.id.photoeditor_menu_share:
			// An unedited image is shared at once. An edited one first shows save dialog 9 at
			// maximum size, and the share runs after the save through the replay.
			if(!mImageData.isEdited()) {
				if(mDialogsManager.IsDialogShown(R.id.photoeditor_menu_share) == false) {
					
					uri = mImageData.getUri();
					
					if (uri == null) {
						uri = Uri.fromFile(new File(mImageData
								.getPath()));
					}

					initSetAsOrShareViaLayout(IntentManager
							.makeShareViaIntent(uri, mContext), true);
				}
			} else {		
				mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
				
				if (mDialogsManager.isRegisterd(9)) {
					
					if (mDialogsManager.IsDialogShown(9) == false)
						mDialogsManager.showDialog(9);
			}
			}
			returnValue = true;
			break;
		case R.id.photoeditor_menu_setas:						
			
			// Set-as follows the same rule as share, but it builds the app grid and opens it in
			// the set-as dialog.
			if(!mImageData.isEdited()) {
			
				if(mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas) == false) {
					uri = mImageData.getUri();
					
					if (uri == null) {
						uri = Uri.fromFile(new File(mImageData
								.getPath()));
					}

					initSetAsOrShareViaLayout(IntentManager
							.makeSetAsIntent(uri), false);
					mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
				}
			} else {
				mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;										
				
				if (mDialogsManager.isRegisterd(9)) {
					
					if (mDialogsManager.IsDialogShown(9) == false)
						mDialogsManager.showDialog(9);
			}
			}	

			returnValue = true;
			break;
			
		case R.id.photoeditor_menu_capture:			
			// The capture dialog (7) appears only for an edited image when it is not already
			// shown; otherwise the camera opens.
			if(mDialogsManager.IsDialogShown(7) == false && mImageData.isEdited()) {
				mDialogsManager.showDialog(7);
			} else {
				IntentManager.openCamera(mContext);
			} 
			returnValue = true;
			break;
		case R.id.photoeditor_menu_clipboard:
			// The clipboard item switches view but still returns false.
			if(mContext != null){
				((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
			}
			break;
		default:
			break;
		}
	
		return returnValue;
	}
				
	/**
	 * For sharing, it starts a system chooser over the intent. For set-as, it fills a grid with
	 * the resolved activities, minus this app, and installs it in the set-as dialog.
	 */
	private void initSetAsOrShareViaLayout(final Intent intent, boolean isShareVia) {

		LinearLayout setAsLayout = null;

		if (mImageData == null)
			return;

		final List<ResolveInfo> activities;
		final PackageManager pm;

		pm = mContext.getPackageManager();
		activities = pm.queryIntentActivities(intent, 0);

		int loc = -1;

		String package_name = mContext.getPackageName();		
		
		// leave this application out of the offered targets
		for (int i = 0; i < activities.size(); i++) {

			ResolveInfo info = activities.get(i);

			if (info.activityInfo.packageName.equals(package_name)) {
				loc = i;
				break;
			}
		}

		// Only the first entry from this app's package is removed.
		if (loc >= 0) {
			activities.remove(loc);
		}		
				
		if (isShareVia) {			

			List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

			Intent chooserIntent = Intent.createChooser(
					intent,
					mContext.getString(R.string.share_via));
			// intentList is always empty here, so EXTRA_INITIAL_INTENTS gets an empty array and
			// the chooser lists only what the intent itself resolves to.
			LabeledIntent[] extraIntents = intentList
					.toArray(new LabeledIntent[intentList.size()]);

			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					extraIntents);
			
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			mContext.startActivity(chooserIntent);
          
		} else {
					
			LayoutInflater factory = (LayoutInflater) ((PhotoRetouching) mContext).getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);			
			setAsLayout =  (LinearLayout) factory.inflate(R.layout.set_as_gridview, null);
			final GridView setAsGridView = (GridView) setAsLayout.findViewById(R.id.set_as_gridview);					
			
			ResolverSetAsAdapter adapter = new ResolverSetAsAdapter(mContext,
					activities);
			setAsGridView.setAdapter(adapter);
			
			setAsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					// Removing the listener on the first tap means a quick second tap cannot start
					// another activity.
					setAsGridView.setOnItemClickListener(null);					       											        					        										        					      	    	

					// Copies the original intent and pins it to the tapped activity's component.
					Intent i = new Intent(intent);
					ActivityInfo ai = activities.get(position).activityInfo;
					ComponentName component = new ComponentName(
							ai.applicationInfo.packageName, ai.name);
					i.setComponent(component);
					((PhotoRetouching) mContext).startActivity(i);
					mDialogsManager.cancelDialog();					
				}				
			});
			
			setAsGridView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

					        AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);																																									
					        
							ActivityInfo ai = activities.get(position).activityInfo;

							// open the system details page of the long-pressed application
							Intent in = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package",
									ai.applicationInfo.packageName, null);

							in.setData(uri);
							((PhotoRetouching) mContext).startActivity(in);

							return true;
						}
					});
		}
		
		if (isShareVia) {
			return;
		} else {
			mDialogsManager.setDialogView(R.id.photoeditor_menu_setas, setAsLayout);										
		}
	}
	
	private void checkHelpPopup(int currentMode) {

		// A popup is created and shown only when the user has not opted out and no popup is
		// currently open; the close callback nulls the manager so a later mode can show one again.
		if (HelpPopupManager.isDoNotShowPopup(mContext, currentMode) == false) {
			
			if (mHelpPopupManager == null) {
				initHelpPopup(currentMode);
				mHelpPopupManager.showCurrentModeHelpPopup();
			}				
		}
	}

	private void initHelpPopup(int mode) {
		mHelpPopupManager = new HelpPopupManager(mContext, mode);
		mHelpPopupManager.setHelpPopupCallback(new HelpPopupManager.HelpPopupCallback() {
			public void onPopupClosed() {
				mHelpPopupManager = null;
			}
		});
	}
	
	private void initShareViaDialog() {

		if (mImageData != null) {

			// Registers the share dialog with no buttons, bracketed by finishRegistingButtons like
			// the other registrations.
			mDialogsManager.registDialog(
					4096,
					R.id.photoeditor_menu_share,
					R.string.share_via,
					false, null, android.R.style.Theme_DeviceDefault_Dialog);

			mDialogsManager.finishRegistingButtons();
		}
	}
	
	private void initSetAsDialog() {

		if (mImageData != null) {

			mDialogsManager.registDialog(
					4096,
					R.id.photoeditor_menu_setas,
					R.string.setas,
					false, null, android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}

	private void initGesture() {
		GestureDetector.OnGestureListener gesture = new GestureDetector.SimpleOnGestureListener() {			
			public boolean onDown(MotionEvent e) {

				// A touch-down during the reverse animation only clears that flag; otherwise
				// mAlpha restarts at 50.
				if(isReverseAnimRunning)
				{
					isReverseAnimRunning = false;
				}
				else
				{
					mAlpha = 50;
					
				}
				return false;
			}

			
			public boolean onSingleTapUp(MotionEvent e) {	
				return false;
			}
			
			public void onShowPress(MotionEvent e) {			
			}
			
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			
			
			public void onLongPress(MotionEvent event) {
				
				// The detector passes the initial down event to onLongPress, so this case matches
				// and switches the view to the original image until release.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					mDrawOriginal = true;					
					
					invalidateViews();	
					break;
				}							
			}
			
			public boolean onFling(MotionEvent e1, MotionEvent e2, 
					float velocityX, float velocityY) {
				return false;
			}
			
			public boolean onDoubleTap(MotionEvent e) {						      	
				
				// Consuming double taps makes OnTouch return before its release handling for that
				// event.
				return true;
			}			
		};
		
		mGestureDetector = new GestureDetector(mContext, gesture);
	}
	
	@Override
	public void refreshView() {		
		// The view size is updated before the repaint so the image is laid out for the current
		// dimensions.
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
		refreshImageAndBottomButtons();
	}
	
	private void refreshImageAndBottomButtons() {
			
			if(mImageData != null)
			{
				// Recomputes the minimum flag and fetches the preview bitmap again from ImageData,
				// since undo or redo can change the preview, then clears it and repaints the
				// output buffer.
				if (((float) mImageData.getPreviewWidth() / mImageData
						.getOriginalToPreviewRatio()) < 100.0f
						|| ((float) mImageData.getPreviewHeight() / mImageData
								.getOriginalToPreviewRatio()) < 100.0f) {
					mIsMinimum = true;			
				} else {
					mIsMinimum = false;			
				}
                mViewBitmap = mImageData.getPreviewBitmap();
    
				mViewBitmap.eraseColor(0);											
				
				int[] output = mImageData.getPreviewOutputBuffer();
								
				Canvas canvas = new Canvas(mViewBitmap);
				       		
				canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), 
						mImageData.getPreviewHeight(), true, mPaint);			  
			}
			
			if (mContext != null)
			{				
				if(mImageData != null){	
					
					if((float)mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio() < 100.0f
							|| (float)mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio() < 100.0f)
					{
						mIsMinimum = true;
					}
					else
					{
						mIsMinimum = false;
					}
				}
				
				((android.app.Activity) mContext).runOnUiThread(new Runnable() {			
							public void run() {
							}
						});							
				
			}
			// Redraws on the calling thread after the bitmap is repainted.
			invalidateViews();
		}
	
	/**
	 * Posted on touch release to request one redraw of the views.
	 */
	private Runnable mDrawAnimRunnable = new Runnable() {
		public void run() {
				invalidateViews();
		} 
	};
	// ///////////////////////////////////////////////////////////////
	// //////////////// Thread Functions ///////////////////////////////
	// ///////////////////////////////////////////////////////////////
	class ApplyPreviewHandler {
		/**
		 * Allows at most one effect job at a time. applyStart submits a job only when none is
		 * running; otherwise it stores the raw step in mStep and leaves bWating set. applyEnd then
		 * resubmits mStep, so intermediate steps are dropped and only the newest is applied.
		 */
		private boolean mIsRunning = false;
		private boolean bWating = false;	
		private int mStep = 0;
		private ThreadPool mThreadPool = null;
		
		ApplyPreviewHandler() {
			mThreadPool = new ThreadPool();
		}
		
		public boolean isRunning() {
			return mIsRunning;
		}
		
		public synchronized void applyStart(int step) {
			// The raw step is stored before any mapping, so a resubmission from applyEnd maps it
			// again correctly.
			mStep = step;			
			// Soften maps steps up to 4 by times 10 (3 becomes 30), then 5 to 45, 6 to 50, 7 to 55
			// and 8 to 60; higher steps pass through unchanged.
			if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.SOFTEN_BUTTON){
				if(step <= 4){
					step *= 10;
				}
				else if(step == 5){
					step = 45;
				}
				else if(step == 6){
					step = 50;
				}
				else if(step == 7){
					step = 55;
				}
				else if(step == 8){
					step = 60;
				}
			}
			
			else if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON
					|| ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.LARGE_EYE_BUTTON
					|| ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.SLIM_FACE_BUTTON){
					// Brightness, large eye and slim face scale the step by stepIncrementalValue
					// (4 becomes 40); other effects use the raw step.
					step = stepIncrementalValue  * step;
			}
			
			bWating = true;
		
			if (isRunning() == false) {
				mIsRunning = true;
				
				try {
					mThreadPool.submit(new ApplyPreviewThreadPool(new ThreadCallback() {
	
						@Override
						public void onFinished() {
							applyEnd();
						}
										
					}, step));
				
					// Cleared only after a successful submit, so a step that arrives while a job
					// runs stays marked as waiting.
					bWating = false;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		
		private synchronized void applyEnd() {
			// Called from the job on the pool thread. Being synchronized, it cannot interleave
			// with applyStart; it starts the waiting step, if any, before requesting a redraw.
			mIsRunning = false;						

			if (bWating) {
				applyStart(mStep);
			}
		
			invalidateViewsWithThread();
		}
	
		public void destroy() {
			mThreadPool = null;
		}
	}
	
	/**
	 * Pool job that applies one step on a worker thread and then reports back. If onDestroy has
	 * already nulled the effect, it does nothing and never calls back.
	 */
	class ApplyPreviewThreadPool implements ThreadPool.Job<Void> {
		ThreadCallback mCallback = null;
		int mStep = -1;
		ApplyPreviewThreadPool(ThreadCallback callback, int step) {
			mCallback = callback;
			mStep = step;
		}

		public Void run(ThreadPool.JobContext jc) {
			
			if (mPortraitEffect != null) {
				mPortraitEffect.addEvent(mStep);			
				
				mCallback.onFinished();
				mCallback = null;
			}
			
			return null;
		}
		
	};
	
	/**
	 * Completion hook that ApplyPreviewThreadPool fires after addEvent.
	 */
	public static interface ThreadCallback {
		void onFinished();
	}
	
	/////////////////////////////////////////////////////////////
	///////////////////  Intent Code Areas ///////////////////////////
	/////////////////////////////////////////////////////////////	
	private class SaveAsyncTask extends AsyncTask<String, Void, Void> {

		/**
		 * Becomes true only after saveCurrentImage returns. onPostExecute uses it to decide
		 * whether to load a new image, replay the menu item and show the saved-location toast.
		 */
		private boolean mSaved = false;

		public SaveAsyncTask() {
		}

		protected Void doInBackground(String... params) {

			// Every caller in this class runs execute() without arguments, so the name always
			// comes from QuramUtil.getSimpleDate.
			String fileName = null;                                       
			
			if (params.length > 0) {
				fileName = params[0];
			}
			
		    // The save needs at least 10 × 1024 × 1024 = 10,485,760 bytes of free external memory;
		    // below that, only a toast is shown.
		    if(QuramUtil.getAvailableExternalMemorySize() < 10 * 1024 * 1024) {
		    	
				if(mProgressDialog != null) {
					mProgressDialog.dismiss();
	            }
				
		    	((Activity) mContext).runOnUiThread(new Runnable() {
		    		public void run() {
		    			QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
		    		}
		    	});
		    	
		    } else {
		    	if (mImageData == null || mTrayManager == null) {
		    		                                 
		    		return null;
		        }
				
				String filePath = null;
				
				// Without a stored path, the folder is derived from the path resolved from the
				// image URI.
				if (mImageData.getPath() == null) {
					String tempPath = QuramUtil.getPath(mContext, mImageData.getUri());
					
					filePath = QuramUtil.getFilePath(tempPath);

				} else {					
					filePath = QuramUtil.getFilePath(mImageData.getPath());					
				}				

				if (fileName == null) {
					fileName = QuramUtil.getSimpleDate();
				}
												
				// Polls every 300 ms until the history manager's thread finishes, so the saved
				// image includes the latest history state.
				while(mHistoryManager.isDoingThread()) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}	

					mTrayManager.saveCurrentImage(filePath, fileName,
							mCurrentSaveSize);
					mSaved = true;
				}										
		    
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();				
			
			// A non-cancellable spinner blocks interaction until onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(mContext);					

			mProgressDialog.setMessage(QuramUtil.getString(mContext,
					R.string.processing));
			
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// After a successful save triggered by newIntent, the current tray entry is removed
			// and the pending image is loaded before the dialog closes.
			if (mSaved && mNewIntentCallback != null) {				
				// image delete
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
            if (!mSaved) {
            	return;
            }
            
            // Every item except save-as is replayed, so share, set-as and home continue after
            // their required save.
            if(mOptionItemId != R.id.photoeditor_menu_saveas) {
            	
            	runOptionItem(mOptionItemId);       	
            }
            
            if (mContext != null) {
				if (mImageData != null) {
					// Personal-page images report their private folder; all others report the
					// fixed folder text.
					if (!mImageData.isPersonalPage()) {
						String text = String.format(mContext.getResources()
								.getString(R.string.Image_saved_in_ps),
								"DCIM/Photo editor");
						QuramUtil.showToastShort(mContext, text);
					} else {
						String privateFolder = mImageData.getPrivateSaveFolder(); 
						String text = String.format(mContext.getResources()
								.getString(R.string.Image_saved_in_ps),
								privateFolder);
						QuramUtil.showToastShort(mContext, text);
					}
				} else {
					String text = String.format(mContext.getResources()
							.getString(R.string.Image_saved_in_ps),
							"DCIM/Photo editor");
					QuramUtil.showToastShort(mContext, text);
				}
            }
		}
	}
	
	private class RedEyeAnimation {
		/**
		 * Resource ids of the 30 frames, played in order for each red-eye tap.
		 */
		private int[] mId = {			
				R.drawable.redeyefix_sequence_30fps_01, R.drawable.redeyefix_sequence_30fps_02, 
				R.drawable.redeyefix_sequence_30fps_03, R.drawable.redeyefix_sequence_30fps_04, 
				R.drawable.redeyefix_sequence_30fps_05, R.drawable.redeyefix_sequence_30fps_06,
				R.drawable.redeyefix_sequence_30fps_07, R.drawable.redeyefix_sequence_30fps_08, 
				R.drawable.redeyefix_sequence_30fps_09, R.drawable.redeyefix_sequence_30fps_10, 
				R.drawable.redeyefix_sequence_30fps_11, R.drawable.redeyefix_sequence_30fps_12, 
				R.drawable.redeyefix_sequence_30fps_13, R.drawable.redeyefix_sequence_30fps_14, 
				R.drawable.redeyefix_sequence_30fps_15, R.drawable.redeyefix_sequence_30fps_16, 
				R.drawable.redeyefix_sequence_30fps_17, R.drawable.redeyefix_sequence_30fps_18, 
				R.drawable.redeyefix_sequence_30fps_19, R.drawable.redeyefix_sequence_30fps_20, 
				R.drawable.redeyefix_sequence_30fps_21, R.drawable.redeyefix_sequence_30fps_22, 
				R.drawable.redeyefix_sequence_30fps_23, R.drawable.redeyefix_sequence_30fps_24, 
				R.drawable.redeyefix_sequence_30fps_25,	R.drawable.redeyefix_sequence_30fps_26, 
				R.drawable.redeyefix_sequence_30fps_27, R.drawable.redeyefix_sequence_30fps_28, 
				R.drawable.redeyefix_sequence_30fps_29, R.drawable.redeyefix_sequence_30fps_30
		};
		
		/**
		 * All frames are decoded every time red-eye is selected. When QuramUtil.isNobleFeature()
		 * is true, each frame is rescaled to 150x150 and the decoded original is recycled.
		 */
		private Bitmap[] mAnimationFrame = null;		
		
		private ArrayList<AnimationThread> mAnimationThreadList = null; 
		
		public RedEyeAnimation(Context context) {			
			
			mAnimationThreadList = new ArrayList<AnimationThread>();
			
			mAnimationFrame = new Bitmap[mId.length];
			for(int i = 0; i < mId.length; i++) {
				mAnimationFrame[i] = BitmapFactory.decodeResource(
						context.getResources(), mId[i]);
				if (QuramUtil.isNobleFeature()) {
					Bitmap temp = mAnimationFrame[i];
					mAnimationFrame[i] = Bitmap.createScaledBitmap(
							mAnimationFrame[i], 150, 150, true);
					temp.recycle();
				}
			}
		}
		
		
		public void destroy() {
			
			// Kills every tap's thread, empties the list and recycles all frames; onDraw must not
			// use this instance afterwards.
			for(AnimationThread thread : mAnimationThreadList) {
				if(thread != null) {
				     thread.killThread();
				}
			}
			mAnimationThreadList.clear();
			
			if(mAnimationFrame != null) {				
				for(int i = 0; i < mId.length; i++) {
					QuramUtil.recycleBitmap(mAnimationFrame[i]);
				}
				mAnimationFrame = null;
			}
		}
						
		public void runAnimation(float x, float y) 
		{
			QuramUtil.LogD("runAnimation111");
			// Each tap gets its own thread and list entry, so overlapping taps animate
			// independently until destroy.
			AnimationThread animationThread = new AnimationThread(x, y);
			mAnimationThreadList.add(animationThread);
			animationThread.start();
			QuramUtil.LogD("runAnimation222 mAnimationThreadList.size():" + mAnimationThreadList.size());
		}

		public boolean isRunningAnimation() {
			boolean ret = false;
			// Returns true as soon as one thread still reports running.
			for(AnimationThread thread : mAnimationThreadList) {
				if(thread != null) {
				     ret = thread.isRunning();
				}
				if(ret) {
					break;
				}
			}
			
			return ret;
		}
		
		public void drawCanvas(Canvas canvas) {						
			
			for(AnimationThread thread : mAnimationThreadList) {
				if(thread != null) {
				     thread.drawCanvas(canvas);
				}
			}
		}
				
		/**
		 * Plays the frames centred on one tap, in view coordinates.
		 */
		private class AnimationThread extends Thread {		
			
			private Bitmap mDrawBitmap = null;
			
			private boolean mIconAnimation = false;		
			private boolean mStopThread = false;		
			private boolean mKill = false;
			
			private Rect mDrawPos = null;		
			                  
			                     
			public AnimationThread(float x, float y) {
			 
				Matrix viewTransformMatrix = mImageData.getViewTransformMatrix();
				float[] m = new float[9];
				viewTransformMatrix.getValues(m);
				float scaleX = m[0];
				float scaleY = m[4];
				
				mDrawPos = new Rect(); 
				
				// The tap is offset by the ROI, scaled to view space and shifted by half the first
				// frame's size. For example, tap (100, 50), ROI (20, 10), scale 2 and a 150 px
				// frame give left 165 and top 45.
				int left = (int)((mImageData.getDrawCanvasRoi().left + x) * scaleX - mAnimationFrame[0].getWidth() / 2);
				int top = (int)((mImageData.getDrawCanvasRoi().top + y) * scaleY - mAnimationFrame[0].getHeight() / 2);
				
				mDrawPos.set(left, top, left + mAnimationFrame[0].getWidth(), top + mAnimationFrame[0].getHeight());
			}
			
			public AnimationThread(int[] prevFrameBuffer, int[] currFrameBuffer, int width, int height) {
			}			
			
			
			private void free() {
				mDrawBitmap = null;

				for(AnimationThread thread : mAnimationThreadList) {
				}				
			}
			
		    public void run() {

		    	super.run();		    	
		    	
		    	mStopThread = false;
				mIconAnimation = true;
				
				// Steps through 30 frames, sleeping 1000 / 30 = 33 ms for each (about one second
				// in all) and redrawing after each. killThread is noticed at the start of the next
				// frame.
				for(int i = 0; i < mId.length; i++) {

					if(mKill) {
						free();
						break;
					}
					
					mDrawBitmap = mAnimationFrame[i];
					
				    QuramUtil.LogD("run()");
				    
					try {
						Thread.sleep(1000 / mId.length);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
							                			    		
		    		invalidateViewsWithThread();		    		
		    	}				

				// Once playback ends, the next draw shows the last frame once, then clears it and
				// frees the thread's bitmap.
				mIconAnimation = false;
				mStopThread = true;
			}	
		    
			public void drawCanvas(Canvas canvas) {
				
				QuramUtil.LogD("drawCanvas");
				if (mDrawBitmap != null) {
					canvas.drawBitmap(mDrawBitmap, mDrawPos.left, mDrawPos.top, null);
											
					// After the animation stops, the frame is cleared after a single draw, so the
					// final frame does not linger.
					if (!mIconAnimation) {
						mDrawBitmap = null;
					}
				}
				
				if (mStopThread) {
					free();	
						
					invalidateViewsWithThread();
				}
			}
			

			public void killThread() {
				mKill = true;
				
				wakeUp();				
			}	
		
			public synchronized void wakeUp() {
				notify();
			}
						
			public boolean isRunning() {				
				return !mStopThread;
			}
		}
	}	
	
	/**
	 * Grid adapter for the set-as picker: each row shows an activity's label and icon, and
	 * recycled rows are reused.
	 */
	protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {
	    private final LayoutInflater mInflater;
	    private Context mContext = null;

	    @SuppressWarnings("deprecation")
	    public ResolverSetAsAdapter(Context context, List<ResolveInfo> objects) {
	        super(context, 0, objects);
	        mContext = context;
	        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    }
	    @SuppressWarnings("deprecation")
	    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		public View getView(int position, View row, ViewGroup parent) 
		 {	        
	        if (row == null) {
	            row = mInflater.inflate(R.layout.set_as_picker, parent, false);
	        }

	                TextView text = (TextView) row.findViewById(R.id.setasName);	             
	               // The text colour follows the theme: the dialog's dark-theme colour unless a
	               // light theme is required, in which case black.
	               if (!QuramUtil.isLightThemeRequired()) {
							text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
					}
					else {
							text.setTextColor(Color.BLACK);
					}
					
					ImageView icon = (ImageView) row.findViewById(R.id.setasThumb);

	        PackageManager pm = getContext().getPackageManager();

	        ResolveInfo info = getItem(position);

	        text.setText(info.loadLabel(pm));

	        try {
	            // The icon is loaded from the target app's own resources at device density. If the
	            // package cannot be found, the icon falls back to loadIcon and the content
	            // description and hover setup are skipped.
	            Resources resources = pm.getResourcesForApplication(info.activityInfo.packageName);
	            icon.setImageDrawable(resources.getDrawableForDensity(info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));
	        	
	            row.setContentDescription(text.getText());
	            QuramUtil.setHovering(mContext, icon);
	         
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	            icon.setImageDrawable(info.loadIcon(pm));
	        }
			 return row;   
	    }      
	}
}
