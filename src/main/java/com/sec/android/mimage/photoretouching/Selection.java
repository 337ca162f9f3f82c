/*
 * Drives an interactive mask-selection screen: it builds the layout with a custom top bar and a
 * bottom submenu, turns touches into brush, lasso, rectangle or circle strokes on a shared
 * MaskManager, and hands each finished mask to a listener as a history event. Raw touches enter
 * through onTouch, pass a MultiTouchGestureDetector, and reach MultiTouchScaleGestureListener,
 * which calls touch_down, touch_move and touch_up, or zooms and pans the ImageViewWithMask.
 * Builder owns the view inflation and one floating popup at a time (m_dlg) for area, brush size
 * and mode, with mTouchType recording which popup is open. The constructor must run first, because
 * init creates the bottom menu that later icon and button updates rely on; destroy then nulls the
 * view, mask and image info.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.sec.android.mimage.photoretouching.History.EventSelection;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.common.BottomButtonListener;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.common.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.interfaces.ISelectionEventDoneListener;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.Brush;
import com.sec.android.mimage.photoretouching.mask.ImageViewWithMask;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuSelectionSubmenuType;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuType;
import com.sec.android.mimage.photoretouching.menu.JQuramScrollView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class Selection {
	public static long Ratio = 0;
	/**
	 * Static and shared by every instance: set from computeSelectionArea at setup, after each
	 * single-touch stroke ends and after inversion.
	 */
	public static long OneTapResult = 0;
	public static final int NONE = 0;
	public static final int INSIDE = 1;
	public static final int OUTSIDE = 2;
    public static final int OFFSET_X_VALUE = 0;
    // Layout variant that selects the popup dialog positions
    private static final int MODEL_TYPE = 7;
	private MultiTouchGestureDetector mGesture;
    private Builder build;
	private ImageViewWithMask mView;
	private View mViewGroup;
	private int mSelectedMode = 0;
	private ImageInfo mImageInfo = null;
	private MaskManager mMask = null;
	private Dialog m_dlg = null;
	private Context mContext = null;
	private boolean mOkState = false;
	private Brush mBrush = null;
	private SeekBar selectionSizeSeekbar = null;
	private DrawSizeCircle selectionSizeCircle = null;
	/**
	 * Current brush size for the size popup, kept between mMinValue and mMinValue plus the seek
	 * bar maximum of 18, so 18 to 36; the default 27 shows as progress 9.
	 */
	private int selectionSize = 27;
	private int mMinValue = 18;
	
	private int prevBrushActionType = 0;
	private boolean selectionOutOfIndex = false;
	private boolean selectionOutOfBounds = false;
	private boolean selectionInsideDoIt = false;
	private boolean isSelectionInsideBounds = false;
	public LayoutInflater mInflater = null;
	
	public int OFFSET_Y_VALUE = 0;
	
	private int bSelRectCircleState = 0;
	
	public boolean mNewSelectionToggle = false;

	private EventSelection mSelectionEvent;

	private ISelectionEventDoneListener mSelectionEventDoneListener;
	
	/**
	 * Smallest nonzero mask sum seen while a stroke moves; every ACTION_UP resets it to 3000
	 * before the next stroke starts.
	 */
	private int minimumValueOfselectionArea = 3000;

	private CustomBar mCustomBar = null;
	private boolean mHasSelection = false;
	/**
	 * Object ROI captured at each active touch_down, before a new selection can clear the mask.
	 */
	private Rect mPrevObjRoi;
	
    /**
     * Last event handed to onSingleTouchEvent, kept so checkLastTouchEvent can finish a stroke
     * that never got its ACTION_UP.
     */
    private MotionEvent mLastEvent = null;
    /**
     * Raw coordinates of the first ACTION_DOWN; onTouch uses them to tell whether a stroke that
     * ends off the view began on it.
     */
    private PointF mInitialPoint = null;
    
    /**
     * Pending touch-down that onSingleTouchEvent defers until the next move or up event, then runs
     * once and clears.
     */
    private OnTouchDown mTempTouchDown = null;
    /**
     * Previous stroke position in view coordinates; move deltas are computed against it and it is
     * updated after each move.
     */
    private float mX;
    private float mY;
    
    private Rect mVisibleRect;
	private JBottomCustomMenu mBottomCustomMenu;
	
	LinearLayout mOk;
	LinearLayout mTail;
	RadioGroup rGroup;
	
	private int[] mSelectionAreaResId = new int[] {
		R.id.selection_area_radioButton1, 
		R.id.selection_area_radioButton2, 
		R.id.selection_area_radioButton3
	    };

	private int[] mSelectionAreaLinearLayoutResId = new int[] {
		R.id.selection_area_radioButton1_layout, 
		R.id.selection_area_radioButton2_layout, 
		R.id.selection_area_radioButton3_layout
	    };

	private RadioButton[] mSelectionAreaButton = new RadioButton[mSelectionAreaResId.length];
	private LinearLayout[] mSelectionAreaLinearLayoutButton = new LinearLayout[mSelectionAreaResId.length];

	private int[] mSelectionSizeResId = new int[] {
		R.id.selection_size_radioButton1, 
		R.id.selection_size_radioButton2, 
		R.id.selection_size_radioButton3
	    };

	private RadioButton[] mSelectionSizeButton = new RadioButton[mSelectionSizeResId.length];
	private LinearLayout[] mSelectionSizeLinearLayoutButton = new LinearLayout[mSelectionSizeResId.length];
	
	private int[] mSelectionModeResId = new int[] {
		R.id.selection_mode_radioButton1, 
		R.id.selection_mode_radioButton2, 
		R.id.selection_mode_radioButton3, 
		R.id.selection_mode_radioButton4, 
		R.id.selection_mode_radioButton5
	    };

	private int[] mSelectionModeLinearLayoutResId = new int[] {
		R.id.selection_mode_radioButton1_layout, 
		R.id.selection_mode_radioButton2_layout, 
		R.id.selection_mode_radioButton3_layout, 
		R.id.selection_mode_radioButton4_layout, 
		R.id.selection_mode_radioButton5_layout
	    };
	
	/**
	 * Bottom submenu button ids whose selected highlight setBottomBtnSelected clears whenever a
	 * popup or stroke takes over.
	 */
	private int[] BottomSelectionKey = new int[] {
			R.id.j_bottom_submenu_selection_back,
			R.id.j_bottom_submenu_selection_selection_area,
			R.id.j_bottom_submenu_selection_inverse,
			R.id.j_bottom_submenu_selection_brush_size,
			R.id.j_bottom_submenu_selection_mode
	};

	private RadioButton[] mSelectionModeButton = new RadioButton[mSelectionModeResId.length];
	private LinearLayout[] mSelectionModeLinearLayoutButton = new LinearLayout[mSelectionModeResId.length];
	
	/**
	 * Which popup is open: -1 none, 0 selection area, 2 brush size, 3 selection mode, matching
	 * ACTION.SELECTION_AREA, SELECTION_SIZE and SELECTION_MODE.
	 */
	private int mTouchType = -1;
	/**
	 * Point at the radio and row arrays of whichever popup mTouchType names, so the shared key and
	 * touch listeners can work on any of them.
	 */
	private RadioButton[] mButton = null;
	private LinearLayout[] mLinearLayoutButton = null;
	
	private HistoryManager mHistoryManager = null;
	
	/**
	 * Stores the collaborators before init runs, because Builder.create and hasSelection read
	 * mMask and mImageInfo during setup.
	 */
	public Selection(Context context, ImageInfo imageinfo, MaskManager mask, int action_type, OnClickListener listener, Brush brush, int mode, HistoryManager his) {
		mImageInfo	= imageinfo;
		mMask = mask;
	    mBrush = brush;
		mContext = context;
		mHistoryManager = his;
		init(context, imageinfo, listener, mask, brush);
	}
	
	public void setClickOK(boolean clickok)	{	mClickOK = clickok; 	}
	public boolean isClickOK()				{	return mClickOK;		}
	/**
	 * Only written and read through setClickOK and isClickOK.
	 */
	private boolean mClickOK;
    /**
     * Builds the screen in a fixed order: the preview buffer is copied into the draw bitmap, the
     * mask is sized to the preview, and build.create() runs before any step that touches
     * mBottomCustomMenu, which create itself assigns. On first start the brush defaults to a new
     * magnetic selection. The brush then reloads its saved area and mode, the image view is wired
     * to this object, the image info, mask and brush, and OneTapResult is seeded with the current
     * mask sum.
     */
    private void init(Context contxt, ImageInfo info, OnClickListener listener, MaskManager mask, Brush brush) {
    	mGesture = new MultiTouchGestureDetector(contxt, new MultiTouchScaleGestureListener());
    	mVisibleRect = new Rect();
        build = new Builder(contxt);
        
        if (info.checkNull()) {
        	mImageInfo.setCanvas(null);
        }
        
		// Clears the whole bitmap to transparent, then writes the preview pixels at the canvas ROI
		// offset, using the preview width as the row stride.
		info.getDrawBitmap().eraseColor(0);
		info.getDrawBitmap().setPixels(info.getSBuff(), 0, info.getSWidth(), info.getCanvasRoi().left, info.getCanvasRoi().top, info.getSWidth(), info.getSHeight());
                
		build.setMenuListener(listener);
		// The selection mask gets the preview dimensions and scale, so mask and draw bitmap share
		// one coordinate grid.
		mask.setSMask(info.getSWidth(), info.getSHeight(), info.getScale());
		mask.getSBuff(true);
	
		mViewGroup = build.create();
		
		// On the first start only, the brush defaults to a new selection in magnetic mode and the
		// first-start flag is switched off.
		if (brush.getIsFirstStart()) {
			brush.setActionType(Brush.ACTION_NEW);
			brush.SetSelectMode(Brush.SEL_MAGNETIC);	
			brush.setIsFirstStart(false);	
		}

		/* Restore the previously used selection area and mode */
		brush.changeStep(0);
		// Restores the previously used area and mode; prevBrushActionType starts from the same
		// area so a rectangle or circle stroke can restore it later.
		brush.setActionType(brush.getCurrentSelectArea());
		brush.SetSelectMode(brush.getCurrentSelectMode());
		setSelectionSizeButton(brush.GetSelectMode());
		prevBrushActionType = brush.getCurrentSelectArea();
		
		mView = (ImageViewWithMask)mViewGroup.findViewById(R.id.selection_image);
	    mView.setContext(contxt);
		mView.setImageBitmap(info.getDrawBitmap());	    
		mView.init();
	    
		mView.setSelection(this);
	    if (mImageInfo != null)
	    	mView.setImageInfo(mImageInfo);
	    
	    if (mImageInfo != null && mask != null)
	    	mView.setMask(mask, brush);
	    
	    if (mBottomCustomMenu != null) {
	    	// ACTION_NO is turned into ACTION_NEW so touches select again; the ADD and DEL cases
	    	// keep their value and only refresh the area icon.
	    	switch (mBrush.getActionType()) {
			case Brush.ACTION_NO : 
				mBrush.setActionType(Brush.ACTION_NEW);
				mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.new_selection);
				break;
			case Brush.ACTION_ADD : 
				mBrush.setActionType(Brush.ACTION_ADD);
				mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.add_to_selection);
				break;
			case Brush.ACTION_DEL : 
				mBrush.setActionType(Brush.ACTION_DEL);
				mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.remove_from_selection);
				break;
			default:
				break;
	    	}
	    }
		
	    if (mBottomCustomMenu != null) {
	        SelectionModeChange(brush.GetSelectMode());
	    }
	    
	    // Gives OneTapResult a starting value from the mask that already exists when the screen
	    // opens.
	    OneTapResult = computeSelectionArea();
    }     

    /**
     * Rebuilds the whole view hierarchy with a new Builder while keeping the existing brush, mask
     * and image info, so the selection survives the rebuild. The brush is hidden and the area and
     * mode icons and the size button are refreshed from the brush. If a popup was showing, it is
     * cancelled and MyDialog reopens the one mTouchType names, passing false so the
     * close-if-same-popup toggle is skipped.
     */
    public void init_by_config(Context contxt, ImageInfo info, OnClickListener listener, MaskManager mask, boolean isChanged) {
        build = new Builder(contxt);
        
		info.getDrawBitmap().eraseColor(0);
		info.getDrawBitmap().setPixels(info.getSBuff(), 0, info.getSWidth(), info.getCanvasRoi().left, info.getCanvasRoi().top, info.getSWidth(), info.getSHeight());
                
		build.setMenuListener(listener);
		mask.setSMask(info.getSWidth(), info.getSHeight(), info.getScale());
		mask.getSBuff(true);
	
		mViewGroup = build.create();
		
	    mBrush.setVisible(false);
		
		mView = (ImageViewWithMask)mViewGroup.findViewById(R.id.selection_image);
	    mView.setContext(contxt);
		mView.setImageBitmap(info.getDrawBitmap());	    
		mView.init();
	    
	    if (mImageInfo != null)
	    	mView.setImageInfo(mImageInfo);
	    if (mImageInfo != null && mask != null) { 
	    	mView.setMask(mask, mBrush);
	    }
	    // Maps the brush action-type values 1, 2 and 3 to the add, remove and new icons; any other
	    // value leaves the icon as it is.
	    build.SelectionAreaCheckIcon(mBrush.getActionType());
	    
		setSelectionSizeButton(mBrush.GetSelectMode());
		SelectionModeChange(mBrush.GetSelectMode());
		
        if (m_dlg != null && m_dlg.isShowing()) {
     		m_dlg.cancel();
     		         		
            // MyDialog already builds and shows a new dialog and assigns it to m_dlg, so the show
            // call below acts on that new dialog.
            switch(mTouchType){
	            case 0:
	            	build.MyDialog(0, mContext.getResources().getString(R.string.selection_mode), false);
	            	break;
	            case 2:
	            	build.MyDialog(2, mContext.getResources().getString(R.string.size), false);
	            	break;
	            case 3:
	            	build.MyDialog(3, mContext.getResources().getString(R.string.selection_mode), false);
	            	break;
	            default :
	            	break;
	            }
     		         		
            m_dlg.show();
        }
    }
 
    public JBottomCustomMenu getBottomCustomMenu() {
    	return mBottomCustomMenu;
    }
    
	/**
	 * Inner builder that inflates the main layout and creates the popups; it reads and writes the
	 * outer fields directly, including m_dlg, mTouchType and the button arrays.
	 */
	public class Builder {
		private Context context;
		private OnClickListener mMenuListener;
		
		ViewGroup extraMenuLayout = null;
		ViewGroup extraLayout = null;
				
		public Builder(Context base) {
			this.context = base;
			// Also fills the outer mInflater, which create uses to inflate the selection layout.
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setMenuListener(OnClickListener listener) {
			mMenuListener = listener;
		}

		/**
		 * Inflates the selection layout, replaces any previous custom bar with a new one whose
		 * done and cancel listeners leave the screen, enables its save button only when a
		 * selection exists, builds the bottom submenu inside the layout, and adds the top bar
		 * sized for the current orientation. mMask must already be set, because hasSelection reads
		 * it.
		 */
		private View create() {
			ViewGroup layout = (ViewGroup)mInflater.inflate(R.layout.selection, null);

			LinearLayout topMenuLayout = (LinearLayout) layout.findViewById(R.id.selection_topMenu);

			// Marks the result as accepted before destroy so the menu listener can read it through
			// getOkState; destroy runs first, so the view and mask are already released when the
			// listener is called.
			OnClickListener doneListener = new OnClickListener(){
				public void onClick(View arg0) {
					QuramUtil.LogD("ysjeong, onClick, Selection, Selection, pos 1");					
    				mOkState = true;
    				destroy();
	    			Mode.set(Mode.NONE);
    				mMenuListener.onClick(arg0);
				}
			};
			
			// Same exit path as done but with the OK state false; the mask itself is not cleared
			// here, only in cancel().
			OnClickListener cancelListener = new OnClickListener(){
				public void onClick(View arg0) {
					QuramUtil.LogD("ysjeong, onClick, Selection, Selection, pos 2");
					mOkState = false;
					
					destroy();
	    			Mode.set(Mode.NONE);
	    			
    				mMenuListener.onClick(arg0);
				}
			};

			extraLayout = layout;

	        // On a rebuild the previous bar is cleared before the new one replaces it.
	        if (mCustomBar != null)
	        	mCustomBar.clearCustomBar();
			mCustomBar = null;
			CustomBar customBar = new CustomBar(context, false, doneListener, doneListener, cancelListener, 1540);
			mCustomBar = customBar;

			// The save button follows hasSelection, so an empty mask opens the screen with saving
			// disabled.
			if (hasSelection())
				mCustomBar.setSaveEnable(true);
			else
				mCustomBar.setSaveEnable(false);
			
			JQuramScrollView mBottomMenuContainer 	= (JQuramScrollView) extraLayout.findViewById(R.id.j_bottom_menu_container);
			
			// Creates mBottomCustomMenu, so this must run before any code that changes submenu
			// icons or enables the size button.
			setBottomMenuBtns(JBottomMenuType.JBOTTOM_MENU_SELECTION, mBottomMenuContainer);
			
			LinearLayout topMenu = customBar.getCustomBar();
            LinearLayout.LayoutParams lp;
			if (mImageInfo.isPortrait()) {
	            lp = new LinearLayout.LayoutParams(Constants.getCanvasWidthPortraitWorkspace(), mContext.getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_port));
			} else {
	            lp = new LinearLayout.LayoutParams(Constants.getCanvasWidthLandscapeWorkspace(), mContext.getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_land));
			}
	        topMenuLayout.addView(topMenu,lp);
	
			return layout;
		}
		
		/**
		 * Clears the pressed look of every mode row once the mode popup's scroll view sees a move
		 * or an up, so a row touched at the start of a scroll does not stay highlighted; returning
		 * false lets the scroll view go on scrolling.
		 */
		private void setScrollView() {
			ScrollView mScrollView = (ScrollView)m_dlg.findViewById(R.id.selection_mode_scroll_view);

			mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mScrollView.setOnTouchListener(new View.OnTouchListener() {  
				@Override  
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE:
						for (int i = 0; i < mSelectionModeButton.length; i++) {
							mSelectionModeLinearLayoutButton[i].setPressed(false);
						}
						break;						
					}
					return false;  
				}  
			});  
		}

		/**
		 * Lets the Enter and D-pad centre keys pick a popup row: the down event presses the row,
		 * and the up event checks its radio button, unchecks the others and applies the choice.
		 * Both events are consumed by returning true; other keys return false and pass through.
		 */
		OnKeyListener keyListener = new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) )  {
					// Selects the arrays of the open popup; an array is recreated empty only if it
					// is null.
					switch (mTouchType) {
						case 0:
							if (mSelectionAreaLinearLayoutButton == null)	
								mSelectionAreaLinearLayoutButton	= new LinearLayout[mSelectionAreaResId.length];
							mLinearLayoutButton = mSelectionAreaLinearLayoutButton;
							mButton = mSelectionAreaButton;
							break;
						case 2:
							if (mSelectionSizeLinearLayoutButton == null)	
								mSelectionSizeLinearLayoutButton	= new LinearLayout[mSelectionSizeResId.length];
							mLinearLayoutButton = mSelectionSizeLinearLayoutButton;
							mButton = mSelectionSizeButton;
							break;
						case 3:
							if (mSelectionModeLinearLayoutButton == null)	
								mSelectionModeLinearLayoutButton	= new LinearLayout[mSelectionModeResId.length];
							mLinearLayoutButton = mSelectionModeLinearLayoutButton;
							mButton = mSelectionModeButton;
							break;
					}

					// KeyEvent.ACTION_DOWN and ACTION_UP have the same values, 0 and 1, as the
					// MotionEvent constants compared here, so the switch works on key events.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
						v.setPressed(false);

						if ((mLinearLayoutButton == null)) {
							switch (mTouchType) {
								case 0:
									mButton = mSelectionAreaButton;
									mLinearLayoutButton = mSelectionAreaLinearLayoutButton;
									break;
								case 2:
									mButton = mSelectionSizeButton;
									mLinearLayoutButton	= mSelectionSizeLinearLayoutButton;
									break;
								case 3:
									mButton = mSelectionModeButton;
									mLinearLayoutButton	= mSelectionModeLinearLayoutButton;
									break;
							}
						}

						if ((mLinearLayoutButton == null) || (mButton == null))
							return true;

						if (mLinearLayoutButton != null) {
							// Scans every row: the row that received the key is checked and
							// applied, every other row is unchecked, which keeps one radio
							// selected.
							for (int i = 0; i < mLinearLayoutButton.length; i++) {
								if (mLinearLayoutButton[i] == v) {
									v.playSoundEffect(SoundEffectConstants.CLICK);
									if (mButton != null) {
										if (mButton[i] != null)	mButton[i].setChecked(true);
									}

									// Only the area popup (0) and the mode popup (3) have rows to
									// act on; the size popup uses a seek bar instead.
									switch (mTouchType) {
										case 0:
											SelectionAreaOnClick(i);
											break;
										case 3:
											SelectionModeOnClick(i);
											break;
									}
								} else {
									if (mButton != null && mButton[i] != null) 
										mButton[i].setChecked(false);
								}
							}
						}
						
						break;
					}
					result = true;
				}
				return result;
			}
		};
		
		/**
		 * Makes a popup row behave like a button: it clears the bottom submenu highlight, presses
		 * the row on down, follows the finger on move, and on up checks only that row's radio and
		 * applies the choice through SelectionAreaOnClick or SelectionModeOnClick. Returns true
		 * for any non-null view, so the row consumes the whole gesture.
		 */
		OnTouchListener touchListenerLinearLayoutSelection = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (v != null) {
                    boolean isSelected = false;

                    if (v.isSelected())
                        isSelected = true;

                    setBottomBtnSelected(false);
                    
                    if (!isSelected) {
                        v.setSelected(true);
                    }
					switch (mTouchType) {
						case 0:
							mButton = mSelectionAreaButton;
							mLinearLayoutButton = mSelectionAreaLinearLayoutButton;
							break;
						case 2:
							mButton = mSelectionSizeButton;
							mLinearLayoutButton	= mSelectionSizeLinearLayoutButton;
							break;
						case 3:
							mButton = mSelectionModeButton;
							mLinearLayoutButton	= mSelectionModeLinearLayoutButton;
							break;
					}
					
					if ((mLinearLayoutButton != null) && (mButton != null)) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setPressed(true);
							break;
						case MotionEvent.ACTION_UP:
							// A row counts as clicked only if it is still pressed, meaning the
							// finger did not leave it during the move handling below.
							if ((v.isPressed()) && (mButton != null)) {
								if (mButton != null) {
									for (int i = 0; i < mButton.length; i++) {
										mButton[i].setChecked(false);
									}	
								}
								
								for (int i = 0; i < mLinearLayoutButton.length; i++) {
									if (mLinearLayoutButton[i] == v) {
										mButton[i].setPressed(false);
										v.setPressed(false);
										break;
									}							
								}
								for (int i = 0; i < mLinearLayoutButton.length; i++) {
									if (mLinearLayoutButton[i] == v) {
										v.playSoundEffect(SoundEffectConstants.CLICK);
										mButton[i].setChecked(true);
										switch (mTouchType) {
											case 0:
												SelectionAreaOnClick(i);
												break;
											case 3:
												SelectionModeOnClick(i);
												break;
										}
									}
								}
							}
							v.setPressed(false);
							break;
						case MotionEvent.ACTION_MOVE:
							int left = v.getLeft();
							int right = v.getRight();
							int top = v.getTop();
							int bottom = v.getBottom();
							
							int posX = (int) event.getX();
							int posY = (int) event.getY();
							
							// Coordinates are local to the row, so a point is inside only when it
							// lies strictly between 0 and the row's width and height; leaving that
							// area drops the pressed state so lifting outside does nothing.
							if( posX > 0 && posX < (right-left) && posY > 0 && posY < (bottom-top) ){
								for (int i = 0; i < mLinearLayoutButton.length; i++) {
									if (mLinearLayoutButton[i] == v) {
										mButton[i].setPressed(true);
										v.setPressed(true);
										break;
									}
								}
							} else {
								for (int i = 0; i < mLinearLayoutButton.length; i++) {
									if (mLinearLayoutButton[i] == v) {
										mButton[i].setPressed(false);
										v.setPressed(false);
										break;
									}
								}
							}
							break;
						// A cancelled gesture also clears the row's selected state, not only its
						// pressed state.
						case MotionEvent.ACTION_CANCEL:
							for (int i = 0; i < mLinearLayoutButton.length; i++) {
								if (mLinearLayoutButton[i] == v) {
									mButton[i].setPressed(false);
									v.setPressed(false);
									v.setSelected(false);
									break;
								}
							}
							break;
						}
					}
					result = true;
				}
				return result;
			}
		};
		
		
		/**
		 * Shows one of three non-modal popups chosen by category: 0 for the selection area, 2 for
		 * brush size and 3 for selection mode. Any open popup is cancelled first so only one
		 * exists. When orientation is true and the requested popup is the one already open, the
		 * call only closes it and resets mTouchType to -1. The title argument is not read, and the
		 * method returns null after showing the dialog.
		 */
		public Dialog MyDialog(int category, String title, boolean orientation) {
			switch (category) {
				case 0:
					if(m_dlg != null) {
						m_dlg.cancel();
			    		m_dlg = null;											
					}
					/* Pressing the same menu again while its dialog is open only closes it */ 
					if(orientation) {
						if(mTouchType == 0) {
			 				mTouchType = -1;
							break;
						}
			 		}
					
					m_dlg = new Dialog(mContext);
					
		    		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    		// A transparent background with dimming cleared makes the popup float over the
		    		// canvas without darkening it.
		    		m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		    		m_dlg.setContentView(R.layout.popup_selection_area);
		    		m_dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					// FLAG_NOT_TOUCH_MODAL sends touches outside the popup to the windows behind
					// it, so the canvas and bottom menu stay usable while it is open.
					m_dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

					if( mImageInfo != null ) {
						if (mImageInfo.isPortrait()) {
							switch (MODEL_TYPE) {
							case 5:
								m_dlg.getWindow().getAttributes().x = 0;
								m_dlg.getWindow().getAttributes().y = (int)(173 * Constants.getDPForTarget());
								break;
							case 6:
								m_dlg.getWindow().getAttributes().x = 0;
								m_dlg.getWindow().getAttributes().y = (int)(156 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()) * Constants.getDPForTarget());
								break;
							case 7:
								// With MODEL_TYPE 7 in portrait the area popup sits at x = -30
								// pixels and y = 58 dp-scaled units plus the scaled selection
								// margin.
								m_dlg.getWindow().getAttributes().x = -30;
								m_dlg.getWindow().getAttributes().y = (int)(58 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()) * Constants.getDPForTarget());
								break;
							case 8:
								m_dlg.getWindow().getAttributes().x = 0;
								m_dlg.getWindow().getAttributes().y = (int)(172 * Constants.getDPForTarget());
								break;
							}
						} else {
							switch (MODEL_TYPE) {
							case 5:
							case 8:
								m_dlg.getWindow().setGravity(Gravity.LEFT);
								m_dlg.getWindow().getAttributes().x = (int)(15 * Constants.getDPForTarget());
								m_dlg.getWindow().getAttributes().y = (int)(33 * Constants.getDPForTarget());
								break;
							case 6:
								m_dlg.getWindow().setGravity(Gravity.LEFT);
								m_dlg.getWindow().getAttributes().x = (int)(10 * Constants.getDPForTarget() + Constants.getHorizontalDlgSelectMargin(mImageInfo.isPortrait()));
								m_dlg.getWindow().getAttributes().y = (int)(24 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
								break;
							case 7:
								m_dlg.getWindow().setGravity(Gravity.LEFT);
								m_dlg.getWindow().getAttributes().x = (int)(45 * Constants.getDPForTarget());
								m_dlg.getWindow().getAttributes().y = (int)(-65 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()) * Constants.getDPForTarget());
								break;
							}
						}

						// Binds the three area rows from the freshly inflated dialog and attaches
						// the shared touch and key listeners to each.
						for (int i = 0; i < mSelectionSizeResId.length; i++) {
							mSelectionAreaButton[i] = (RadioButton) m_dlg.findViewById(mSelectionAreaResId[i]);
							mSelectionAreaLinearLayoutButton[i] = (LinearLayout) m_dlg.findViewById(mSelectionAreaLinearLayoutResId[i]);
							mSelectionAreaLinearLayoutButton[i].setOnTouchListener(touchListenerLinearLayoutSelection);
							mSelectionAreaLinearLayoutButton[i].setOnKeyListener(keyListener);
						}
						
						// Pre-checks the row that matches the brush's current action: new is row
						// 0, add row 1, remove row 2.
						switch (mBrush.getActionType()) {
							case Brush.ACTION_ADD:
								mSelectionAreaButton[1].setChecked(true);
								break;
							case Brush.ACTION_DEL:
								mSelectionAreaButton[2].setChecked(true);
								break;
							case Brush.ACTION_NEW:
								mSelectionAreaButton[0].setChecked(true);
								break;
						}
						
						// Set before show and again in onShow, so mTouchType names this popup both
						// immediately and once it is visible.
						mTouchType = 0;
						
						m_dlg.setOnShowListener(new OnShowListener() {
							
							@Override
							public void onShow(DialogInterface arg0) {
								mTouchType = 0;
							}
						});
						
						m_dlg.show();
						
						// On cancel the bottom highlight is cleared only while isSelected() is
						// false, and mTouchType returns to -1 so the next button press opens a
						// popup instead of toggling.
						m_dlg.setOnCancelListener(new OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface arg0) {
								if(!isSelected())
			                        setBottomBtnSelected(false);
								mTouchType = -1;
							}
						});
					}
					
					break;
	
				case 2:
					if(m_dlg != null ) {
						m_dlg.cancel();
						m_dlg = null;
					}
					
					/* Pressing the same menu again while its dialog is open only closes it */
					if(orientation) {
			 			if(mTouchType == 2) {
			 				mTouchType = -1;
			 				break;
			 			}
			 		}
			 		
					m_dlg = new Dialog(mContext);
					m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					m_dlg.setContentView(R.layout.selection_size_popup);
					m_dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					m_dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					// The tail view's left margin lines the popup's pointer up with the size
					// button; it is set for each layout below and applied afterwards.
					mTail = (LinearLayout)m_dlg.findViewById(R.id.selectionSizetail);
					final LinearLayout.LayoutParams plControl = (LinearLayout.LayoutParams) mTail.getLayoutParams();
					if (mImageInfo.isPortrait()) {
						m_dlg.getWindow().getAttributes().x = 0;
						switch (MODEL_TYPE) {
						case 0:
						case 1:
							m_dlg.getWindow().getAttributes().y = (int)(183 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							plControl.leftMargin = (int) (240 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 2:
						case 4:
							m_dlg.getWindow().getAttributes().y = (int)(183 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							plControl.leftMargin = (int) (220 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 3:
							m_dlg.getWindow().getAttributes().y = (int)(193 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							plControl.leftMargin = (int) (230 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 5:
							m_dlg.getWindow().getAttributes().y = (int)(260 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							plControl.leftMargin = (int) (262 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 6:
							m_dlg.getWindow().getAttributes().y = (int)(239 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							plControl.leftMargin = (int) (100 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 7:
							m_dlg.getWindow().getAttributes().y = (int)(117 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							// For MODEL_TYPE 7 in portrait the margin is one dp-scaled unit plus
							// the selection margin.
							plControl.leftMargin = (int) (Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 8:
							m_dlg.getWindow().getAttributes().y = (int)(242 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));	
							plControl.leftMargin = (int) (262 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						}
					} else {
						m_dlg.getWindow().setGravity(Gravity.RIGHT);
						switch (MODEL_TYPE) {
						case 3:
							m_dlg.getWindow().getAttributes().x = (int)(127 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							m_dlg.getWindow().getAttributes().y = (int)(70 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 5:
                        	m_dlg.getWindow().getAttributes().x = (int)(118 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
                        	m_dlg.getWindow().getAttributes().y = (int)(77 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 6:
							m_dlg.getWindow().getAttributes().x = (int)(68 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							m_dlg.getWindow().getAttributes().y = (int)(69 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 7:
							m_dlg.getWindow().getAttributes().x = (int)(20 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							m_dlg.getWindow().getAttributes().y = (int)(-2 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						case 8:
                        	m_dlg.getWindow().getAttributes().x = (int)(127 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
                        	m_dlg.getWindow().getAttributes().y = (int)(73 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
							break;
						}
						// In landscape the tail margin is the same for every model type; only the
						// window position varies.
						plControl.leftMargin = (int) (110 * Constants.getDPForTarget() + Constants.getDlgSelectMargin(mImageInfo.isPortrait()));
					}
					
					mTail.setLayoutParams(plControl);

					selectionSizeSeekbar = (SeekBar)m_dlg.findViewById(R.id.selection_size_seekbar);
					// Progress 0 to 18 plus mMinValue 18 gives brush sizes 18 to 36.
					selectionSizeSeekbar.setMax(18);
					selectionSizeSeekbar.setThumb(context.getResources().getDrawable(R.drawable.drawable_pen_slider_handle));
					selectionSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);
					selectionSizeCircle = (DrawSizeCircle)m_dlg.findViewById(R.id.selectionSizeCircle);					
					// Moves the bar to the saved size, e.g. 27 becomes progress 9; when that
					// differs from the bar's current value, onProgressChanged runs and reapplies
					// the brush radius.
					selectionSizeSeekbar.setProgress( selectionSize -mMinValue);
					
					mTouchType = 2;
					
					m_dlg.setOnShowListener(new OnShowListener() {
						
						@Override
						public void onShow(DialogInterface arg0) {
							mTouchType = 2;
						}
					});
					
					m_dlg.show();
					
					m_dlg.setOnCancelListener(new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface arg0) {
							if(!isSelected())
		                        setBottomBtnSelected(false);
							mTouchType = -1;
						}
					});

					break;
				case 3 :
					if(m_dlg != null)	{
						m_dlg.cancel();
						m_dlg = null;
					}
					
					/* Pressing the same menu again while its dialog is open only closes it */
					if(orientation) {
			 			if(mTouchType == 3) {
			 				mTouchType = -1;
							break;
			 			}
			 		}
					
					m_dlg = new Dialog(mContext);
		    		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    		m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					m_dlg.setContentView(R.layout.popup_selection_mode);
		    		m_dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					m_dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					// Mode popup offsets: several cases use raw pixel values for x while y is
					// scaled by the target density.
					if (mImageInfo.isPortrait()) {
						switch (MODEL_TYPE) {
						case 5:
							m_dlg.getWindow().getAttributes().x = 30;
							m_dlg.getWindow().getAttributes().y = (int)(123 * Constants.getDPForTarget());
							break;
						case 6:
							m_dlg.getWindow().getAttributes().x = 90;
							m_dlg.getWindow().getAttributes().y = (int)(223 * Constants.getDPForTarget());
							break;
						case 7:
							m_dlg.getWindow().getAttributes().x = 150;
							m_dlg.getWindow().getAttributes().y = (int)(68 * Constants.getDPForTarget());
							break;
						case 8:
							m_dlg.getWindow().getAttributes().x = 0;
							m_dlg.getWindow().getAttributes().y = (int)(125 * Constants.getDPForTarget());
							break;
						}
					} else {
						switch (MODEL_TYPE) {
						case 5:
							m_dlg.getWindow().getAttributes().x = (int)(140 * Constants.getDPForTarget());
							m_dlg.getWindow().getAttributes().y = (int)(7 * Constants.getDPForTarget());
							break;
						case 6:
							m_dlg.getWindow().getAttributes().x = 360;
							m_dlg.getWindow().getAttributes().y = (int)(58 * Constants.getDPForTarget());
							break;
						case 7:
							m_dlg.getWindow().getAttributes().x = 200;
							m_dlg.getWindow().getAttributes().y = (int)(Constants.getDPForTarget());
							break;
						default:
							m_dlg.getWindow().getAttributes().x = (int)(155 * Constants.getDPForTarget());
							m_dlg.getWindow().getAttributes().y = (int)(7 * Constants.getDPForTarget());
							break;
						}
						// The scroll view press handling is attached only in landscape.
						setScrollView();
					}
					
					for (int i = 0; i < mSelectionModeResId.length; i++) {
						mSelectionModeButton[i] = (RadioButton) m_dlg.findViewById(mSelectionModeResId[i]);
						mSelectionModeLinearLayoutButton[i] = (LinearLayout) m_dlg.findViewById(mSelectionModeLinearLayoutResId[i]);
						mSelectionModeLinearLayoutButton[i].setOnTouchListener(touchListenerLinearLayoutSelection);
						mSelectionModeLinearLayoutButton[i].setOnKeyListener(keyListener);
					}
								
					// getSelectType holds the row index stored by SelectionModeOnClick, so the
					// last chosen row (0 to 4) is pre-checked.
					mSelectionModeButton[mBrush.getSelectType()].setChecked(true);

					mTouchType = 3;
					
					m_dlg.setOnShowListener(new OnShowListener() {
						
						@Override
						public void onShow(DialogInterface arg0) {
							mTouchType = 3;
						}
					});
					
					m_dlg.show();
					
					m_dlg.setOnCancelListener(new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface arg0) {
							if(!isSelected())
		                        setBottomBtnSelected(false);
							mTouchType = -1;
						}
					});

					break;
			}
			return null;
		}

		/**
		 * Maps area row 0, 1 or 2 to a new, add or remove brush action and updates the submenu
		 * icon, then closes the popup and clears mTouchType.
		 */
		private void SelectionAreaOnClick(int checkedId) {
			switch (checkedId) {
				case 0:
					mBrush.setActionType(Brush.ACTION_NEW);
					mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.new_selection);
					break;
				case 1:
					mBrush.setActionType(Brush.ACTION_ADD);
					mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.add_to_selection);
					break;
				case 2:
					mBrush.setActionType(Brush.ACTION_DEL);
					mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.remove_from_selection);
					break;
			}

			if (m_dlg != null)	m_dlg.cancel();
			mTouchType = -1;
		}
		
		private void SelectionAreaCheckIcon(int checkedId) {
			switch (checkedId) {
				case 1:
					mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.add_to_selection);
					break;
				case 2:
					mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.remove_from_selection);
					break;
				case 3:
					mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_AREA, R.drawable.new_selection);
					break;
			}
		}
		
		/**
		 * Maps mode rows to modes in row order: 0 magnetic, 1 lasso, 2 brush, 3 circle, 4
		 * rectangle. It then enables or disables the size button for the new mode and stores the
		 * row index as the select type that later pre-checks the mode popup, before closing the
		 * popup.
		 */
		private void SelectionModeOnClick(int checkedId) {
			switch (checkedId) {
				case 0:	
					SelectionModeChange(Brush.SEL_MAGNETIC);			
					break;
				case 1:	
					SelectionModeChange(Brush.SEL_LASSO);
					break;
				case 2:	
					SelectionModeChange(Brush.SEL_BRUSH);
					break;
				case 3:	
					SelectionModeChange(Brush.SEL_CIRCLE);				
					break;
				case 4:	
					SelectionModeChange(Brush.SEL_RECT);
					break;
			}
			setSelectionSizeButton(mBrush.GetSelectMode());
			mBrush.setSelectType(checkedId);
			
			if (m_dlg != null)	m_dlg.cancel();
			mTouchType = -1;
		}
	}	

	public void setOKEnable(boolean flag) {
	}
	
	/**
	 * Same exit as the done button, but the menu listener gets a null view instead of the clicked
	 * one.
	 */
	public void doDone() {
		QuramUtil.LogD("ysjeong, doDone, Selection, Selection");
		mOkState = true;
		destroy();

		build.mMenuListener.onClick(null);
	}
	
	/**
	 * Closes any popup, stops the view animation, clears the history and drops the view, image
	 * info and mask. Afterwards the touch handlers that check mView or mImageInfo for null become
	 * no-ops, while methods that use mMask or mView directly need a new instance.
	 */
	public void destroy() {
		if(m_dlg != null ) {
    		m_dlg.cancel();
		}
		if(mView != null) 
			mView.endAnim();
		
		if (mHistoryManager != null)
			mHistoryManager.clear();
		
		mViewGroup = null;
		mView = null;
		mSelectedMode = 0;
		mImageInfo = null;
		mMask = null;
		mInitialPoint = null;
	}
	
	/**
	 * Clears the mask before destroy, which drops the mMask reference.
	 */
	public void cancel() {
		QuramUtil.LogD("ysjeong, cancel, Selection, Selection");

		mMask.clear();
		
		destroy();
	}
	
	public void startAnim() {
		if(mView != null) {
			mView.startAnim();
		}
	}
	
	public void endAnim() {
		if(mView != null) {
			mView.endAnim();
		}
	}
	
	public View getView() {
		return mView;
	}
	
	public View getViewGroup() {
		return mViewGroup;
	}

	/**
	 * Lasso, rectangle and circle disable the brush-size button; every other mode enables it.
	 * mBottomCustomMenu must already exist.
	 */
	private void setSelectionSizeButton(int mode) {
		boolean bFlag = true;
		// The brush size does not apply to lasso, square and round modes
		switch (mode) {
		case Brush.SEL_LASSO:
		case Brush.SEL_RECT:
		case Brush.SEL_CIRCLE:
			bFlag = false;
			break;
		}
		mBottomCustomMenu.getButton(R.id.j_bottom_submenu_selection_brush_size).setEnabled(bFlag);
	
	}

	public void setMode(int mode) {
		mSelectedMode = mode;
	}
	
	public int getMode() {
		return mSelectedMode;
	}

    public boolean getOkState()	{
    	return mOkState;
    }
    
    /**
     * Treats the object ROI as inclusive, so width is right - left + 1. An ROI with right = left -
     * 1 gives width 0 and no selection, while a single pixel where left equals right gives width 1
     * and counts as a selection.
     */
    public boolean hasSelection()	{
    	Rect objROI = mMask.getObjroi();
		int object_width    = objROI.right - objROI.left + 1;
		int object_height   = objROI.bottom - objROI.top + 1;		
		boolean flag = true;

		if ((object_width <= 0) || (object_height <= 0))	{
			flag = false;
		}
		return flag;
    }
    
    /**
     * Adds every mask byte as a signed Java byte (-128 to 127) into an int; callers compare these
     * sums between strokes. The log lines print the static OneTapResult and the buffer length, not
     * the new sum.
     */
    public int computeSelectionArea() {
    	byte[] buff = mMask.getBuff();
    	
    	int result = 0; 
    	for(int i=0; i<buff.length; i++) {
    		result += buff[i];
    	}
    	
    	
    	QuramUtil.LogI("computeSelectionArea OneTapResult:"+OneTapResult);
    	QuramUtil.LogI("computeSelectionArea buff:"+buff.length);
    	
    	return result;
    }
	
	OnSeekBarChangeListener settingSeekbarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Example: progress 9 gives size 27 and brush radius (int)(27 * 1.3) = 35; the preview
			// circle is drawn with pen size progress + 1.
			selectionSize = mMinValue + progress;
			mBrush.setRadius((int) (selectionSize * 1.3));
			if (selectionSizeCircle != null) {
				selectionSizeCircle.setpenSize(progress + 1);
				selectionSizeCircle.invalidate();
			}
		}
	};

	/**
	 * Sends an accessibility event on ACTION_DOWN and returns false so normal touch handling still
	 * runs.
	 */
	View.OnTouchListener touchListenerForTalkback = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
			}
			return false;
		}
	};

	OnClickListener clearAllListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Finishes a stroke cut off without an up event: the stored event's action is rewritten to
	 * ACTION_UP and replayed through the gesture listener, then dropped so it is not replayed
	 * twice.
	 */
	public void checkLastTouchEvent() {
		if (mGesture != null && mLastEvent != null && mLastEvent.getAction() != MotionEvent.ACTION_UP) {
			mLastEvent.setAction(MotionEvent.ACTION_UP);
			mGesture.onSingleTouchEvent(mLastEvent);
			mLastEvent = null;
		}
	}

	/**
	 * Clamps the event point into the rectangle on each axis separately, e.g. rect (0, 100, 720,
	 * 1000) with a touch at (800, 50) gives (720, 100).
	 */
	private PointF getNearestPaddingPoint(MotionEvent event, Rect rect) {
		float x = event.getX();
		float y = event.getY();
		if (x < rect.left) {
			x = rect.left;
		} else if (x > rect.right) {
			x = rect.right;
		}
		if (y < rect.top) {
			y = rect.top;
		} else if (y > rect.bottom) {
			y = rect.bottom;
		}
		return new PointF(x, y);
	}

	/**
	 * Converts the touch to coordinates relative to the view's global visible rect and forwards it
	 * to the gesture detector only while it lies on the view. An ACTION_UP that lands off the
	 * view, for a gesture whose first down was strictly inside, is replaced by a synthetic move
	 * and up at the nearest edge point so the stroke still closes. Returns true only when the
	 * view, image info and custom bar all exist.
	 */
	public boolean onTouch(MotionEvent event) {
		boolean result = false;
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN && mInitialPoint == null) {
			mInitialPoint = new PointF(x, y);
		}
		if (mView != null && mImageInfo != null && mCustomBar != null) {
			mView.getGlobalVisibleRect(mVisibleRect);
			x -= mVisibleRect.left;
			y -= mVisibleRect.top;
			if (x <= mVisibleRect.width() && x >= 0 && y <= mVisibleRect.height() && y >= 0) {
				mGesture.onTouchEvent(event);
			} else {
				// A stroke that started inside and ends outside is finished at the nearest edge point
				if (mInitialPoint != null && event.getAction() == MotionEvent.ACTION_UP) {
					float ix = mInitialPoint.x - mVisibleRect.left;
					float iy = mInitialPoint.y - mVisibleRect.top;
					if (ix < mVisibleRect.width() && ix > 0
							&& iy < mVisibleRect.height() && iy > 0) {
						long downTime = SystemClock.uptimeMillis();
						long eventTime = SystemClock.uptimeMillis();
						PointF tp = getNearestPaddingPoint(event, mVisibleRect);
						// The synthetic events use the current uptime as both down and event time
						// and meta state 0; the move is sent first so the stroke reaches the edge
						// point before it ends.
						MotionEvent e = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, tp.x, tp.y, 0);
						mGesture.onTouchEvent(e);
						e = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, tp.x, tp.y, 0);
						mGesture.onTouchEvent(e);
					}
					// Cleared on an off-view up whether or not a stroke was closed, so the next
					// ACTION_DOWN records a fresh starting point.
					mInitialPoint = null;
				}
			}
			result = true;
		}
		return result;
	}

    /**
     * Returns only the horizontal scale entry of the image matrix, which is used as the zoom for
     * both axes.
     */
    public float getZoomScale()	{
    	Matrix	mMatrix = mView.getImageMatrix();
    	float	value[] = new float[9];
    	mMatrix.getValues(value);
    	float result = value[Matrix.MSCALE_X];

    	return result;
    }
    
    /**
     * Clamps a canvas point onto the displayed image, which is centred in the canvas. Example:
     * canvas 1000x800, image 500x400 at zoom 1.5 gives a 751x601 preview with padding (124, 99); x
     * = 50 becomes 124 and x = 900 becomes 124 + 751 - 1 = 874. Padding is kept within 0 to canvas
     * size minus 1 when the image is larger than the canvas.
     */
    public Point PreviewCheckPoint(float x, float y)	{
		int	PreviewWidth   = (int)(mImageInfo.getImageWidth()  * getZoomScale()) + 1;
		int	PreviewHeight = (int)(mImageInfo.getImageHeight() * getZoomScale()) + 1;
	
		int	PreviewPaddingX = (mImageInfo.getCanvasWidth()  - PreviewWidth)  / 2;
		int	PreviewPaddingY = (mImageInfo.getCanvasHeight() - PreviewHeight) / 2;

		if (PreviewPaddingX < 0) PreviewPaddingX = 0;
		if (PreviewPaddingX >= mImageInfo.getCanvasWidth())	PreviewPaddingX = mImageInfo.getCanvasWidth()-1;
		if (PreviewPaddingY < 0) PreviewPaddingY = 0;
		if (PreviewPaddingY >= mImageInfo.getCanvasHeight())	PreviewPaddingY = mImageInfo.getCanvasHeight()-1;

		if (x < PreviewPaddingX)	x = PreviewPaddingX;
		else if (x >= PreviewPaddingX + PreviewWidth)	x = PreviewPaddingX + PreviewWidth-1;
		if (y < PreviewPaddingY)	y = PreviewPaddingY;
		else if (y >= PreviewPaddingY + PreviewHeight)	y = PreviewPaddingY + PreviewHeight-1;

		Point result = new Point((int)x, (int)y);
    	return result;
    }
   
    public void clearView() { 
    	 
    }
     
    public void resumeView() {	
    	 
    }
    
    /**
     * Starts a stroke unless the brush action is ACTION_NO, in which case it returns false and
     * nothing changes. It first clears the bottom highlight and closes any popup, records the
     * current ROI and, for a new selection with one finger and an existing selection, clears the
     * mask. Rectangle and circle modes then anchor a zero-size rectangle at the clamped point,
     * while the other modes start a brush path at the touch point.
     */
    public boolean touch_down(float x, float y) {
    	setBottomBtnSelected(false);
    	QuramUtil.LogD("ysjeong, touch_down, Selection");

    	if (m_dlg != null) {
     		m_dlg.cancel();
     		m_dlg = null;
     	}

    	if (mBrush.getActionType() != Brush.ACTION_NO) {
    		mPrevObjRoi = mMask.getObjroi();
    		if (mBrush.getActionType() == Brush.ACTION_NEW) {
    			if (!mGesture.isMultiTouch() && hasSelection()) {
    				mMask.clear();
    			}
    		}

    		// Square and round modes drag a rectangle from the first point
    		if (mBrush.GetSelectMode()== Brush.SEL_RECT || mBrush.GetSelectMode()== Brush.SEL_CIRCLE ) {
    			// Saved so touch_up can restore the area action after the rectangle or circle mask
    			// is applied.
    			prevBrushActionType = mBrush.getActionType();
    			Point p = PreviewCheckPoint(x, y);
				mMask.mSelectRect.left   = p.x;
				mMask.mSelectRect.top    = p.y;
				mMask.mSelectRect.right  = p.x;
				mMask.mSelectRect.bottom = p.y;
				mMask.setFirstPoint(p.x, p.y);
			}
			else {
				// Both offsets are zero, so the brush receives the touch coordinates unchanged.
				OFFSET_Y_VALUE = 0;
				mMask.brushCurrX = x - OFFSET_X_VALUE;
				mMask.brushCurrY = y - OFFSET_Y_VALUE;
				mView.startBrush(x - OFFSET_X_VALUE, y - OFFSET_Y_VALUE, true);
				QuramUtil.LogI("selection touch down");
			}
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Extends the stroke. In rectangle and circle modes the clamped point moves the edge on its
     * side of the anchor, e.g. anchor (100, 100) and a move to (80, 150) set left = 80 and bottom
     * = 150, while the opposite edges keep their last values. The other modes move the brush. With
     * ACTION_NO it pans the view instead when zoomed past 1x and returns false.
     */
    public boolean touch_move(float x, float y, float distX, float distY) {
  	   if (mBrush.getActionType() != Brush.ACTION_NO){

		   OFFSET_Y_VALUE = 0;
		  if (mBrush.GetSelectMode() == Brush.SEL_RECT || mBrush.GetSelectMode() == Brush.SEL_CIRCLE ){
			  Point p = PreviewCheckPoint(x, y);
			  if (p.x <= mMask.getFirstPoint().x)	mMask.mSelectRect.left   = p.x;
			  else										mMask.mSelectRect.right  = p.x;
			  if (p.y <= mMask.getFirstPoint().y)	mMask.mSelectRect.top    = p.y;
			  else										mMask.mSelectRect.bottom = p.y;
			  mView.invalidate();
		  } else {
			  mMask.brushCurrX = x - OFFSET_X_VALUE;
			  mMask.brushCurrY = y - OFFSET_Y_VALUE;
			  mView.moveBrush(x - OFFSET_X_VALUE,               y- OFFSET_Y_VALUE);
		  }
		  
		  return true;
	   } else if (mView != null) {
		   if (mView.getScale() > 1.0f) {
			   mView.panBy(-distX, -distY);
		   }
	   }
	   
	   return false;
	}
   
    /**
     * Records the current mask and ROI as a history event; setSelectionEventDoneListener must have
     * been called first, because the listener is used without a null check.
     */
    public void saveHistory() {
    	mSelectionEvent = new EventSelection(Mode.get(), mMask.cloneZipedMaskBuffer());
    	mSelectionEvent.setObjRoi(mMask.getObjroi());
    	mSelectionEventDoneListener.onSelectionDone(mSelectionEvent);
    }
   
    /**
     * Constants for selection actions and popups; INVERSE_SELECTION and ADD_SELECTION share the
     * value 1, and the SELECT_MODE_* values are SELECT_MODE plus 1 to 6.
     */
    public class ACTION	{
    	public static final int NEW_SELECTION				= 0;
    	public static final int INVERSE_SELECTION			= 1;
    	public static final int ADD_SELECTION				= 1;
    	public static final int REMOVE_SELECTION			= 2;
    	public static final int SELECTION_AREA			    = 0;
    	public static final int SELECTION_SIZE				= 2;
    	public static final int SELECTION_MODE			    = 3;

    	public static final int SELECT_MODE				    = 0xC100;

    	public static final int SELECT_MODE_SELECT_ALL		= (SELECT_MODE + 1);
    	public static final int SELECT_MODE_UNSELECTION_ALL	= (SELECT_MODE + 2);
    	public static final int SELECT_MODE_INVERSE_SELECTION= (SELECT_MODE + 3);
    	public static final int SELECT_MODE_WARPING			= (SELECT_MODE + 4);
    	public static final int SELECT_MODE_COPY_TO_ORIGINAL_IMAGE = (SELECT_MODE + 5);
    	public static final int SELECT_MODE_COPY_TO_ANOTHER_IMAGE = (SELECT_MODE + 6);
    }
    
    /**
     * Ends the active stroke. A rectangle or circle is converted to image coordinates and written
     * into the mask, and the saved area action is restored; other modes close the brush path. The
     * save button then follows hasSelection, and a history event is sent only when the mask is not
     * empty. Returns false without any effect when the brush action is ACTION_NO.
     */
    public boolean touch_up(float x, float y, boolean bbrush) {
		if (mBrush.getActionType() != Brush.ACTION_NO){
			if (mBrush.GetSelectMode() == Brush.SEL_RECT || mBrush.GetSelectMode() == Brush.SEL_CIRCLE )	{
				translateRect();
				mMask.setRectCircleMask(mGesture.isMultiTouch());
				mBrush.setActionType(prevBrushActionType);
			} else	{
			OFFSET_Y_VALUE = 0;
			mMask.brushCurrX = 0;
			mMask.brushCurrY = 0;
			mView.endBrush(x - OFFSET_X_VALUE, y- OFFSET_Y_VALUE, bbrush);			
			QuramUtil.LogI("selection touch up2222222222222222222222");
			}
			
			if (hasSelection()) {
				mCustomBar.setSaveEnable(true);
				mHasSelection = true;
			} else {
				mCustomBar.setSaveEnable(false);
			}

			if (hasSelection()) {
				mSelectionEvent = new EventSelection(Mode.get(), mMask.cloneZipedMaskBuffer());
				mSelectionEvent.setObjRoi(mMask.getObjroi());
				mSelectionEventDoneListener.onSelectionDone(mSelectionEvent);
			}
			
			return true;
		}		
		return false;
	}
    
    /**
     * Converts both rectangle corners from view to image coordinates and clamps each to 0 to mask
     * size minus 1. With a mask width of 640, a corner mapping to x = 700 becomes 639 and one
     * mapping to -3 becomes 0.
     */
    public void translateRect() {
		float p[] = mView.getImagePoint(mMask.mSelectRect.left, mMask.mSelectRect.top);
		
		int ix = (int)p[0];
		if (ix < 0) ix = 0;
		else if (ix >= mMask.getWidth()) ix = mMask.getWidth()-1;
		mMask.mSelectRect.left = ix;

		int iy = (int)p[1];
		if (iy < 0) iy = 0;
		else if (iy >= mMask.getHeight()) iy = mMask.getHeight()-1;
		mMask.mSelectRect.top = iy;

		p = mView.getImagePoint(mMask.mSelectRect.right, mMask.mSelectRect.bottom);
		ix = (int)p[0];
		if (ix < 0) ix = 0;
		else if (ix >= mMask.getWidth()) ix = mMask.getWidth()-1;
		mMask.mSelectRect.right = ix;

		iy = (int)p[1];
		if (iy < 0) iy = 0;
		else if (iy >= mMask.getHeight()) iy = mMask.getHeight()-1;
		mMask.mSelectRect.bottom = iy;
	}
	
	/**
	 * A deferred touch-down: touchDown runs the real down handling later, and firstTouchTime
	 * returns the time of the original ACTION_DOWN.
	 */
	interface OnTouchDown {    
		void touchDown(MotionEvent e);

		long firstTouchTime();
	}
	
	/**
	 * Turns detector callbacks into view zooming and panning for two fingers and into selection
	 * strokes for one finger; each callback returns false or does nothing once destroy has nulled
	 * mView.
	 */
	public class MultiTouchScaleGestureListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {

		@Override
		public boolean onMultiTouchDown() {
			return super.onMultiTouchDown();
		}

		@Override
		public boolean onMultiTouchScroll(float distanceX, float distanceY) {
			if (mView == null) {
				return false;
			}

			// Panning happens only while zoomed past 1x, and the deltas are negated before they
			// reach panBy.
			if (mView.getScale() > 1.0f) {
				mView.panBy(-distanceX, -distanceY);
			}
			return true;
		}

		@Override
		public boolean onMultiTouchScale(float scalefactor, float focusX,
				float focusY) {
			if (mView == null) {
				return false;
			}

			mView.zoom(scalefactor, focusX, focusY);
			return true;
		}

		/**
		 * Besides ending the zoom, it runs touch_up at (0, 0) without brush flag so any stroke
		 * begun before the second finger is closed.
		 */
		@Override
		public boolean onMultiTouchUp() {
			boolean result = false;
			if (mView != null) {
				mView.zoomEnd();
				Selection.this.touch_up(0, 0, false);
				result = true;
			}

			return result;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			boolean result = true;

			if (mView == null) {
				result = false;
			} else {
				// Double tap toggles zoom: above 2x it resets to 1x, otherwise it zooms to 10x
				// around the tapped point with the value 300 passed to zoomTo.
				if (mView.getScale() > 2.0f) {
					mView.zoomTo(1.0f);
				} else {
					mView.zoomTo(10.0f, x, y, 300);
				}
			}

			return result;
		}

		/**
		 * Handles single-finger strokes in view-relative coordinates. It first updates the
		 * out-of-view and out-of-canvas flags, then a down is only stored as mTempTouchDown and
		 * reaches touch_down on the first move or up. Moves extend the stroke and track the
		 * smallest mask area, and an up closes the stroke, resets the flags, updates OneTapResult
		 * and restarts the animation. Always returns false.
		 */
		@Override
		public boolean onSingleTouchEvent(MotionEvent e) {
            mLastEvent = e;
			float x = e.getX();
			float y = e.getY();

			if (mView != null && mImageInfo != null && mCustomBar != null) {
				mView.getGlobalVisibleRect(mVisibleRect);
				x -= mVisibleRect.left;
				y -= mVisibleRect.top;

				// Above 2x zoom only a vertical exit from the view sets the flag, and this branch
				// never clears it; it is reset only on ACTION_UP.
				if (mView.getScale() > 2.0f) {
					if (y > mVisibleRect.height() || y < 0) {
						selectionOutOfIndex = true;
					}
				} else {
					if (x > mVisibleRect.width() ||  x < 0 
							|| y > mVisibleRect.height() || y < 0) {
						selectionOutOfIndex = true;
					} else {
						selectionOutOfIndex = false;
					}
				}

				if (mView != null && mImageInfo != null && mCustomBar != null) {
					if (x < mImageInfo.getCanvasRoi().left
							|| x > mImageInfo.getCanvasRoi().right
							|| y < mImageInfo.getCanvasRoi().top
							|| y > mImageInfo.getCanvasRoi().bottom) {
						// Leaving the canvas ROI marks the stroke out of bounds only if it has not
						// yet been inside; once inside, isSelectionInsideBounds keeps later
						// outside points from setting the flag until ACTION_UP.
						if (!isSelectionInsideBounds) {
							selectionOutOfBounds = true;
						}
					} else {
						isSelectionInsideBounds = true;
						selectionOutOfBounds = false;
					}

					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN: { 
							// Captures the down position and time now, because the deferred
							// touchDown runs with a later event.
							final float xx = e.getX() - mVisibleRect.left;
							final float yy = e.getY() - mVisibleRect.top;
							final long time = e.getEventTime();

		     				// The touch down is deferred until the next move or up event
		     				mTempTouchDown = new OnTouchDown() {
									@Override
									public void touchDown(MotionEvent currentEvent) {    
									    // A deferred down that started outside the view never
									    // starts a stroke.
									    if (!selectionOutOfIndex) {
									    	mX = xx;
									    	mY = yy;

											if (!selectionOutOfBounds) { selectionInsideDoIt = true; }
									    	touch_down(xx, yy);
									    }
									}
		
									@Override
									public long firstTouchTime() {
										return time;
									}
							};
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (mTempTouchDown != null) {
							mTempTouchDown.touchDown(e);
							mTempTouchDown = null;
						}

						if (!selectionOutOfIndex) {
							if (!selectionOutOfBounds) {
								selectionInsideDoIt = true;
							}
																
							// The deltas are previous minus current, so when a finger moves right
							// by 10 distX is -10 and touch_move pans by +10 with ACTION_NO.
							touch_move(x, y, mX - x, mY - y);
							
							mX = x;
			    			mY = y;

							int temp = computeSelectionArea();
							// Zero sums are skipped, so only nonzero areas can lower the running
							// minimum.
							if(temp!=0)	{
								if(minimumValueOfselectionArea > temp)	{
									minimumValueOfselectionArea = temp;
								}
							}
						}
						break;
					case MotionEvent.ACTION_UP:				
						if (mTempTouchDown != null) {
							mTempTouchDown.touchDown(e);
							mTempTouchDown = null;
						}
	
						isSelectionInsideBounds = false;
						selectionOutOfIndex = false;
						selectionInsideDoIt = false;
						
						selectionOutOfBounds = false;
						mNewSelectionToggle = false;
	
                        touch_up(x, y, true);
                        
						// Magnetic and brush strokes store the gap between the smallest area seen
						// during the move and the final area, e.g. minimum 1200 and final 1500
						// give 300; lasso, rectangle and circle store the final area itself. The
						// running minimum is then set back to 3000 for the next stroke.
						switch (mBrush.GetSelectMode()) {
							case Brush.SEL_MAGNETIC:
							case Brush.SEL_BRUSH:
									OneTapResult = Math.abs((minimumValueOfselectionArea -computeSelectionArea()));
									minimumValueOfselectionArea = minimumValueOfselectionArea + 17;
								break;
							case Brush.SEL_LASSO:
							case Brush.SEL_RECT:
							case Brush.SEL_CIRCLE:
								minimumValueOfselectionArea = 17;
								OneTapResult = computeSelectionArea();
								break;
						} 
						
						minimumValueOfselectionArea = 3000;						
					
						selectionOutOfBounds = false;
						selectionInsideDoIt = false;

						mView.startAnim();
						break;
					}
				}
			}

			return false;
		}
	}
	
    /**
     * Must be set before any stroke, inversion or saveHistory call, since those call the listener
     * without a null check.
     */
    public void setSelectionEventDoneListener(ISelectionEventDoneListener listener) {
    	mSelectionEventDoneListener = listener;
    }

    /**
     * Replaces the mask with a state from history: the mask is cleared, then the zipped buffer and
     * ROI are loaded when they are not null, so nulls leave an empty mask. An empty ROI only
     * redraws, while a non-empty one restarts the selection animation. The save button then
     * follows hasSelection.
     */
    public void runEventHistory(byte[] zipedMaskBuff, Rect objroi) {
    	mMask.clear();
    	if (zipedMaskBuff != null)
    		mMask.setZipedMaskBuffer(zipedMaskBuff);
    	if (objroi != null) 
    		mMask.setObjectROI(objroi);
    	
    	if (mMask.getObjroi().isEmpty())
    		mView.invalidate();
    	else 
			startAnim();
    	
		if (!hasSelection()) {
			mCustomBar.setSaveEnable(false);
		} else {
			mCustomBar.setSaveEnable(true);
		}
    }
    
    public CustomBar getCustomBar() {
    	return mCustomBar;
    }

	public MaskManager getMaskManager() {
		return mMask;
	}

	public HistoryManager getHistoryManager() {
		return mHistoryManager;
	}
	
	/**
	 * Needs mCustomBar already assigned, since the bottom menu is built around it; only the
	 * selection menu type gets the touch handler.
	 */
	private void setBottomMenuBtns(JBottomMenuType type, View vg) {
		mBottomCustomMenu = new JBottomCustomMenu(mContext, type, vg, mCustomBar);

		if (type == JBottomMenuType.JBOTTOM_MENU_SELECTION) {
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
		}
	}

	/**
	 * Fires selectionTouch only for an ACTION_UP while the button is still pressed, i.e. a
	 * completed tap on it.
	 */
	private BottomButtonListener.TouchInterface getTouchInterface(int mode) {
		return new BottomButtonListener.TouchInterface() {
			@Override
			public void TouchFunction(View v, MotionEvent event) {
				if (v.isPressed() && (event.getAction() == MotionEvent.ACTION_UP)) {
						selectionTouch(v);
				}
			}
		};
	}

	private final int TOLERANCE_TIME = 5;
	private boolean isSelectedCheck = false;

    /**
     * Handles a bottom submenu tap: the tapped button is highlighted, then back leaves the screen
     * like done, the area, size and mode buttons open or toggle their popups, and inverse flips
     * the mask at once. After inversion a history event is sent with the zipped mask but without
     * an object ROI, and the save button is updated.
     */
    private void selectionTouch(View v) {
        boolean isSelected = false;

        if (v.isSelected())
            isSelected = true;

		setBottomBtnSelected(false);

        if (!isSelected) {
            v.setSelected(true);
        }

        switch (v.getId()) {
		case R.id.j_bottom_submenu_selection_back:
			mOkState = true;
			destroy();
			Mode.set(Mode.NONE);
			build.mMenuListener.onClick(v);
			break;

		case R.id.j_bottom_submenu_selection_selection_area:
			// Area popup, passed true so pressing the button again while it is open closes it.
			build.MyDialog(0, mContext.getResources().getString(R.string.size), true);
			break;

		case R.id.j_bottom_submenu_selection_inverse:
			v.setSelected(false);
			if (m_dlg != null) {
				m_dlg.cancel();
				m_dlg = null;
			}
			if (mStackModeButtonAction != null) {
				mStackModeButtonAction.run();
			}
			mTouchType = -1;
			
			mSelectionEvent = new EventSelection(Mode.get(), mMask.cloneZipedMaskBuffer());
			mSelectionEventDoneListener.onSelectionDone(mSelectionEvent);
			mCustomBar.setSaveButtonEnableWorkSpace(mHistoryManager);
			if (hasSelection())
				mCustomBar.setSaveEnable(true);
			else
				mCustomBar.setSaveEnable(false);

			break;

		case R.id.j_bottom_submenu_selection_brush_size:
			build.MyDialog(2, mContext.getResources().getString(R.string.size), true);
			break;

		case R.id.j_bottom_submenu_selection_mode:
			build.MyDialog(3, mContext.getResources().getString(R.string.selection_mode), true);
			break;
		}

	}
    
    /**
     * Inverts the mask in native code over the full mask width and height, then refreshes
     * OneTapResult and redraws the selection.
     */
    private final Runnable mStackModeButtonAction = new Runnable() {
		@Override
		public void run() {	
			Util.inverse_objectsel(mMask.getBuff(), mMask.getWidth(), mMask.getHeight());
			OneTapResult = computeSelectionArea();
			mView.startAnim();
			mView.invalidate();
		}
	};
	
	/**
	 * Looks up each bottom button in the hosting Activity, so mContext must be an Activity. Only
	 * buttons that are currently selected are set to the given value, so false clears highlights
	 * and true changes nothing. isSelectedCheck becomes true as soon as any button is found, and
	 * no shown code sets it back.
	 */
	private void setBottomBtnSelected(boolean b) {
		for (int i = 0; i < BottomSelectionKey.length; i++) {
			LinearLayout bottomBtn = (LinearLayout) ((Activity) mContext).findViewById(BottomSelectionKey[i]);
			if (bottomBtn != null) {
                isSelectedCheck = true;
                if (bottomBtn.isSelected())
                	bottomBtn.setSelected(b);
            }
		}
	}
	
	public boolean isSelectionOutOfBounds() {
		return selectionOutOfBounds;
	}
	
	/**
	 * Sets the submenu mode icon and the brush mode together so they stay in step; an unknown mode
	 * value changes neither.
	 */
	private void SelectionModeChange(int checkedId) {
		switch (checkedId) {
			case Brush.SEL_MAGNETIC:
				mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_MODE, R.drawable.icon_mode_magnetic);
				mBrush.SetSelectMode(Brush.SEL_MAGNETIC);
				break;
			case Brush.SEL_LASSO:
				mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_MODE, R.drawable.icon_mode_lasso);
				mBrush.SetSelectMode(Brush.SEL_LASSO);
				break;
			case Brush.SEL_BRUSH:
				mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_MODE, R.drawable.icon_mode_brush);
				mBrush.SetSelectMode(Brush.SEL_BRUSH);
				break;
			case Brush.SEL_RECT:
				mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_MODE, R.drawable.icon_mode_square);
				mBrush.SetSelectMode(Brush.SEL_RECT);
				break;
			case Brush.SEL_CIRCLE:
				mBottomCustomMenu.setSelectionModeIconChange(JBottomMenuSelectionSubmenuType.SELECTION_MODE, R.drawable.icon_mode_round);
				mBrush.SetSelectMode(Brush.SEL_CIRCLE);
				break;
		}
	}

    /**
     * Returns isSelectedCheck, which the popup cancel listeners read to decide whether to clear
     * the bottom highlight.
     */
    public boolean isSelected() {
        return isSelectedCheck;
    }
}
