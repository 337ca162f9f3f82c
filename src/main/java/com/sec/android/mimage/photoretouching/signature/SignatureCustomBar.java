/*
 * Builds and drives the toolbar of a signature editing screen. The full constructor binds the
 * bar's child views by id, either from a freshly inflated layout (types 1 and 2) or from a bar
 * already in the activity's view tree (type 0). It then sets which buttons show for that type and
 * gives each button, whose listener argument is non-null, a touch listener that tracks the pressed
 * state, plays a click and calls the supplied OnClickListener. The update methods change enabled
 * state or visibility afterwards and need those views bound. clearSignatureCustomBar drops the
 * view references at the end, after which the getters return null.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * The expected lifecycle is the full constructor first, then any number of update calls while the
 * screen is live, then clearSignatureCustomBar once; update calls made after clearing reach a null
 * mCustomBar.
 */
public class SignatureCustomBar {

    /**
     * Must be an Activity for types 1 and 2 and a SignatureActivity for type 0, because the bind
     * methods cast it to those types before any lookup.
     */
    private Context mContext = null;
    /**
     * Root of the bar. For types 1 and 2 it is inflated without a parent, so it shows only once
     * the caller adds getCustomBar() to a layout. For type 0 it is the view already present in the
     * activity.
     */
    private LinearLayout mCustomBar = null;
    /**
     * Assigned only in initPenBar, so it stays null for type 0.
     */
    private ImageView    mPenImage = null;
    /**
     * Like mPenImage, assigned only in initPenBar; type 0 leaves it null.
     */
    private ImageView    mEraserImage = null;   
    private LinearLayout mHome = null;
    private LinearLayout mCancel = null;
    private LinearLayout mDone = null;
    private LinearLayout mSave = null;
    private LinearLayout mMenu = null;
    private LinearLayout mGoToHome = null;
    private LinearLayout mUndo = null;
    private LinearLayout mRedo = null;
	private LinearLayout mPen = null;
	private LinearLayout mEraser = null;
	private LinearLayout mText = null;
    /**
     * While true, every button listener returns true at the start of onTouch, so the whole gesture
     * is consumed with no pressed feedback, sound or callback.
     */
    public boolean mMainButtonTouchFlag = false;
    /**
     * Has the same effect as mMainButtonTouchFlag. No setter exists here, so callers assign the
     * public field directly.
     */
    public boolean mMultigridButtonTouchFlag = false;
    /**
     * These View handles point at the same views as the m* LinearLayout fields, since both are
     * found by the same ids. This set is used for visibility and enabled state, the other set for
     * touch listeners and the getters.
     */
    View buttonHome;
	View buttonGoToHome;
    View buttonPen;
    View buttonPenImage;
	View buttonEraser;
	View buttonText;
	View buttonRedo;
	View buttonUndo;
	View buttonDone;
	View buttonCancel;
	View buttonSave;
	View buttonMenu;

    /**
     * No context is stored and no view is bound here, so every null check in setCustomBarButtons
     * fails and the call changes nothing. All getters on such an instance return null.
     */
    public SignatureCustomBar(int signatureActivityType) {
        setCustomBarButtons(signatureActivityType);
    }
    
    /**
     * Setting this to true blocks all bar touches until it is set back to false.
     */
    public void setMainButtonTouchFlag(boolean enable) {
        this.mMainButtonTouchFlag = enable;
    }
   
    /**
     * Picks the pen button's background drawable from the mode: 0, 6, 7, 1 and 2 each have their
     * own drawable, for example 6 selects the brush image. Any other value leaves the current
     * background as it is. Nothing happens while buttonPenImage is unbound.
     */
    public void setCustomBarPenButtonImage(int penMode) {
    	if (penMode == 0)
		{
			if(buttonPenImage!=null) 
			{
				buttonPenImage.setBackgroundResource(
						R.drawable.bt_penmode_sig_top_pen02);
			}
		}
		else if (penMode == 6)
		{
			if(buttonPenImage!=null) 
			{ 
				buttonPenImage.setBackgroundResource(
						R.drawable.bt_penmode_sig_top_brush);
			}
		}
		else if (penMode == 7)
		{
			if(buttonPenImage!=null) 
			{ 
				buttonPenImage.setBackgroundResource(
						R.drawable.bt_penmode_sig_top_brush_2);
			}
		}
		else if (penMode == 1)
		{
			if(buttonPenImage!=null) 
			{
				buttonPenImage.setBackgroundResource(
						R.drawable.bt_penmode_sig_top_pencil);
			}
		}
		else if (penMode == 2)
		{
			if(buttonPenImage!=null) 
			{
				buttonPenImage.setBackgroundResource(
						R.drawable.bt_penmode_sig_top_maker);
			}
		}
    }
    
    /**
     * Every branch sets all twelve button handles, so the result depends only on the type given
     * and never on an earlier call. A handle that is null, because its id is missing or nothing is
     * bound yet, is skipped.
     */
    public void setCustomBarButtons(int signatureActivityType) {
        switch (signatureActivityType) {
	        // Type 1 shows only home, text, cancel and done; all drawing tools, undo/redo, save
	        // and menu are removed from the layout.
	        case 1:
			if (buttonHome != null) {
				buttonHome.setVisibility(View.VISIBLE);
			}
			if(buttonGoToHome != null){
				buttonGoToHome.setVisibility(View.GONE);
			}
			if (buttonPen != null) {
				buttonPen.setVisibility(View.GONE);
			}
			if (buttonPenImage != null) {
				buttonPenImage.setVisibility(View.GONE);
			}
			if (buttonEraser != null) {
				buttonEraser.setVisibility(View.GONE);
			}
			if (buttonText != null) {
				buttonText.setVisibility(View.VISIBLE);
			}
			if (buttonRedo != null) {
				buttonRedo.setVisibility(View.GONE);
			}
			if (buttonUndo != null) {
				buttonUndo.setVisibility(View.GONE);
			}
			if (buttonCancel != null) {
				buttonCancel.setVisibility(View.VISIBLE);
			}
			if (buttonDone != null) {
				buttonDone.setVisibility(View.VISIBLE);
			}
			if (buttonSave != null) {
				buttonSave.setVisibility(View.GONE);
			}
			if (buttonMenu != null) {
				buttonMenu.setVisibility(View.GONE);
			}
		       break;
	        // Type 2 shows the drawing set: home, pen with its image, eraser, undo, redo, cancel,
	        // done and menu; text, save and go-to-home are hidden.
	        case 2:
			if (buttonHome != null) {
				buttonHome.setVisibility(View.VISIBLE);
			}
			if(buttonGoToHome != null){
				buttonGoToHome.setVisibility(View.GONE);
			}
			if (buttonPen != null) {
				buttonPen.setVisibility(View.VISIBLE);
			}
			if (buttonPenImage != null) {
				buttonPenImage.setVisibility(View.VISIBLE);
			}
			if (buttonEraser != null) {
				buttonEraser.setVisibility(View.VISIBLE);
			}
			if (buttonText != null) {
				buttonText.setVisibility(View.GONE);
			}
			if (buttonRedo != null) {
				buttonRedo.setVisibility(View.VISIBLE);
			}
			if (buttonUndo != null) {
				buttonUndo.setVisibility(View.VISIBLE);
			}
			if (buttonCancel != null) {
				buttonCancel.setVisibility(View.VISIBLE);
			}
			if (buttonDone != null) {
				buttonDone.setVisibility(View.VISIBLE);
			}
			if (buttonSave != null) {
				buttonSave.setVisibility(View.GONE);
			}
			if (buttonMenu != null) {
				buttonMenu.setVisibility(View.VISIBLE);
			}
    	    break;
	        // Covers type 0 and any unlisted value. It shows home, cancel, save, menu, undo and
	        // redo, and hides done, text and the pen and eraser controls.
	        default:
			if (buttonHome != null) {
				buttonHome.setVisibility(View.VISIBLE);
			}
			if(buttonGoToHome != null){
				buttonGoToHome.setVisibility(View.GONE);
			}
			if (buttonCancel != null) {
				buttonCancel.setVisibility(View.VISIBLE);
			}
			if (buttonSave != null) {
				buttonSave.setVisibility(View.VISIBLE);
			}
			if (buttonMenu != null) {
				buttonMenu.setVisibility(View.VISIBLE);
			}
			if (buttonPen != null) {
				buttonPen.setVisibility(View.GONE);
			}
			if (buttonPenImage != null) {
				buttonPenImage.setVisibility(View.GONE);
			}
			if (buttonEraser != null) {
				buttonEraser.setVisibility(View.GONE);
			}
			if (buttonText != null) {
				buttonText.setVisibility(View.GONE);
			}
			if (buttonRedo != null) {
				buttonRedo.setVisibility(View.VISIBLE);
			}
			if (buttonUndo != null) {
				buttonUndo.setVisibility(View.VISIBLE);
			}
			if (buttonDone != null) {
				buttonDone.setVisibility(View.GONE);
			}
    	    break;
        }
    }
    
    /**
     * Enables or disables both the container and its inner image, so the image's state drawable
     * follows the container. The method dereferences buttonUndo, buttonRedo and mCustomBar without
     * checks, so it must run after binding and before clearSignatureCustomBar. A disabled
     * container also stops its touch listener from firing.
     */
    public void updateUndoRedoState(boolean isUndoable, boolean isRedoable) {
        // Only the undo value is logged; the redo value is not.
        QuramUtil.LogD("dev01, isUndoable = "+isUndoable);
        buttonUndo.setEnabled(isUndoable);
        mCustomBar.findViewById(R.id.custom_bar_undo_image).setEnabled(isUndoable);
        buttonRedo.setEnabled(isRedoable);
        mCustomBar.findViewById(R.id.custom_bar_redo_image).setEnabled(isRedoable);
    }

    /**
     * Keeps the save container and its image in the same enabled state. Like updateUndoRedoState,
     * it needs bound views.
     */
    public void updateSaveState(boolean enable)
    {
        buttonSave.setEnabled(enable);
        mCustomBar.findViewById(R.id.custom_bar_save_image).setEnabled(enable);
    }
    /**
     * GONE rather than INVISIBLE, so hiding the text button lets its neighbours close the gap. A
     * later setCustomBarButtons call overrides whatever this set.
     */
    public void updateTextButton(boolean visibility)
    {
    	if (visibility) {
    		buttonText.setVisibility(View.VISIBLE);
		}
		else {
			buttonText.setVisibility(View.GONE);
		}
    }
    
    /**
     * Chooses how views are bound. 0 looks up the bar in the activity, 1 and 2 inflate a new one.
     * Any other value binds nothing and leaves mCustomBar null.
     */
    private void initBar(int signatureActivityType) {
        if(signatureActivityType == 0) {
            initBar();
        } else if (signatureActivityType == 1) {
            initPenBar();
        } else if(signatureActivityType == 2){
        	initPenBar();
        }
    }

    /**
     * Binds every handle from a newly inflated layout and, unlike initBar(), also binds the two
     * ImageView fields.
     */
    private void initPenBar() {
    	// A null root means the inflated view has no parent and its root layout attributes produce
    	// no LayoutParams. The caller must attach it through getCustomBar() for it to appear.
    	mCustomBar = (LinearLayout)((Activity)mContext).getLayoutInflater().inflate(R.layout.j_signature_custombar,null);
        buttonHome = mCustomBar.findViewById(R.id.custom_bar_home_key);
        buttonGoToHome = mCustomBar.findViewById(R.id.custom_bar_goto_home);
        buttonPen = mCustomBar.findViewById(R.id.custom_bar_pen);
        buttonPenImage = mCustomBar.findViewById(R.id.custom_bar_pen_image);
        buttonEraser = mCustomBar.findViewById(R.id.custom_bar_eraser);
        buttonText = mCustomBar.findViewById(R.id.custom_bar_text);
        buttonUndo = mCustomBar.findViewById(R.id.custom_bar_undo);
        buttonRedo = mCustomBar.findViewById(R.id.custom_bar_redo);
        buttonCancel = mCustomBar.findViewById(R.id.custom_bar_cancel);
        buttonSave = mCustomBar.findViewById(R.id.custom_bar_save);
        buttonDone = mCustomBar.findViewById(R.id.custom_bar_done);
        buttonMenu = mCustomBar.findViewById(R.id.custom_bar_menu);

        // The second set of fields holds the same views cast to LinearLayout. A layout that used
        // another view type for these ids would throw ClassCastException here.
        mHome = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_home_key);
        mPen = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_pen);
        // The pen and eraser images are found only on this path, which is why getPenImage and
        // getEraserImage return null for type 0.
        mPenImage = (ImageView)mCustomBar.findViewById(R.id.custom_bar_pen_image);
        mEraser = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_eraser);
        mEraserImage = (ImageView)mCustomBar.findViewById(R.id.custom_bar_eraser_image);       
        mText = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_text);
        mUndo = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_undo);
        mRedo = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_redo);
        mCancel = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_cancel);
        mSave = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_save);
        mDone = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_done);
        mMenu = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_menu);
    }

    /**
     * Binds to a bar that is already part of the activity's content, so the activity must have set
     * its content view before the constructor runs, or the lookup yields null.
     */
    private void initBar() {
    	// Needs mContext to be a SignatureActivity; the cast fails for any other context.
    	mCustomBar = (LinearLayout)((SignatureActivity)mContext).findViewById(R.id.j_signature_custombar_id);    
        buttonHome = mCustomBar.findViewById(R.id.custom_bar_home_key);
        buttonGoToHome = mCustomBar.findViewById(R.id.custom_bar_goto_home);
        buttonPen = mCustomBar.findViewById(R.id.custom_bar_pen);
        buttonPenImage = mCustomBar.findViewById(R.id.custom_bar_pen_image);
        buttonEraser = mCustomBar.findViewById(R.id.custom_bar_eraser);
        buttonText = mCustomBar.findViewById(R.id.custom_bar_text);
        buttonUndo = mCustomBar.findViewById(R.id.custom_bar_undo);
        buttonRedo = mCustomBar.findViewById(R.id.custom_bar_redo);
        buttonCancel = mCustomBar.findViewById(R.id.custom_bar_cancel);
        buttonSave = mCustomBar.findViewById(R.id.custom_bar_save);
        buttonDone = mCustomBar.findViewById(R.id.custom_bar_done);
        buttonMenu = mCustomBar.findViewById(R.id.custom_bar_menu);
 
        // Unlike initPenBar, this path never assigns mPenImage or mEraserImage.
        mHome = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_home_key);
        mPen = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_pen);
        mEraser = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_eraser);
        mText = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_text);
        mUndo = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_undo);
        mRedo = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_redo);
        mCancel = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_cancel);
        mSave = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_save);
        mDone = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_done);
        mMenu = (LinearLayout)mCustomBar.findViewById(R.id.custom_bar_menu);
    }

    public void setButtonEnableForActionDown(LinearLayout customBarMenu) {
    }
    
    public void setButtonEnableForActionUp() {
    }

    /**
     * Runs in a fixed order: store the context, bind views, apply visibility, then attach one
     * touch listener per non-null listener argument. A null argument leaves that button with no
     * touch handling from this class. Each listener is attached to an m* field, so
     * signatureActivityType must be 0, 1 or 2 whenever a listener is passed; otherwise the field
     * is still null when setOnTouchListener runs.
     */
    public SignatureCustomBar(Context context, int signatureActivityType, 
            OnClickListener homeOnClickListener,
            OnClickListener  gotoHomeOnClickListener,
            OnClickListener penOnClickListener,
            OnClickListener eraserOnClickListener,
            OnClickListener textOnClickListener,
            OnClickListener undoOnClickListener,
            OnClickListener redoOnClickListener,
            OnClickListener cancelOnClickListener,
            OnClickListener doneOnClickListener,
            OnClickListener saveOnClickListener,
            OnClickListener menuOnClickListener) {
           
        // Stored first because initBar reads it for the inflater or the activity lookup.
        this.mContext = context;       
        // Binding has to come before setCustomBarButtons; otherwise every handle it checks is null
        // and no visibility is applied.
        initBar(signatureActivityType);
        setCustomBarButtons(signatureActivityType);
        if (homeOnClickListener != null) {
            // The home listener only toggles v; the other listeners also mirror the state onto
            // their own field, which is the same view.
            mHome.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                     // Both flags are checked before the action switch, so a gesture arriving
                     // while either is set never reaches the pressed-state or click logic.
                     if(  mMainButtonTouchFlag )
                      {
                         return true;
                      }
                      if(mMultigridButtonTouchFlag)
                      {
                          return true;
                      }
                     // getAction() keeps the pointer index in its upper bits. A second finger's
                     // ACTION_POINTER_DOWN therefore matches no case and falls to default, leaving
                     // the state unchanged.
                     switch (event.getAction()) {
                         // Marking the view pressed here is what ACTION_UP later tests to decide
                         // whether the tap counts.
                         case MotionEvent.ACTION_DOWN:
                             setButtonEnableForActionDown(mHome);
                             v.setPressed(true);
                             break;
                         // The click fires only if the view is still pressed, so dragging the
                         // finger off the button during ACTION_MOVE cancels the tap.
                         case MotionEvent.ACTION_UP:
                        	 setButtonEnableForActionUp();
                            if (v.isPressed()) { 
                                // The sound, clearing the pressed state and the accessibility
                                // event all happen before the callback, so the listener sees the
                                // button already released.
                                v.playSoundEffect(SoundEffectConstants.CLICK);   
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if (homeOnClickListener != null) {
                                    homeOnClickListener.onClick(v);
                                } else {
                                   buttonHome.setEnabled(false);
                                   QuramUtil.LogD("buttonHome is null");
                                }
                            }    
                            break;
                         // getX and getY are relative to the view, so they are compared against
                         // its width (right minus left) and height (bottom minus top) rather than
                         // its parent coordinates. For example, left 100 and right 180 give a
                         // width of 80. A touch_x of 50 keeps the view pressed, and a touch_x of
                         // 85 clears it.
                         case MotionEvent.ACTION_MOVE:  
                             int left = v.getLeft();
                             int right = v.getRight();
                             int top = v.getTop();
                             int bottom = v.getBottom();
                                                    
                             int touch_x = (int)event.getX();
                             int touch_y = (int)event.getY();
                             
                             // The bounds are strict and the coordinates are truncated to int. A
                             // touch at exactly 0, or at -0.5, which truncates to 0, counts as
                             // outside and releases the button.
                             if ( touch_x > 0 && touch_x < (right - left)
                                 &&touch_y > 0 && touch_y < (bottom - top)) {
                                 v.setPressed(true);
                             } else {
                                 v.setPressed(false);
                             }
                             break;
                         default:
                             break;
                     }
                     // Returning true consumes every event, so the framework's own click handling
                     // never runs for this view. The tap reaches the app only through the onClick
                     // call above.
                     return true;
                }
               });
        }

        // Same gesture logic as home, plus explicit pressed updates on mPen. The touch listener is
        // invoked only while the view is enabled.
        if (penOnClickListener != null) {
            mPen.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                     if(  mMainButtonTouchFlag )
                      {
                         return true;
                      }
                      if(mMultigridButtonTouchFlag)
                      {
                          return true;
                      }
                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:
                             // The view is passed in, but setButtonEnableForActionDown does
                             // nothing with it here.
                             setButtonEnableForActionDown(mPen);
                             v.setPressed(true);
                             if (mPen != null) {
                                 mPen.setPressed(true);
                             }
                             break;
                         case MotionEvent.ACTION_UP:
                        	 setButtonEnableForActionUp();
                            // Only a release that ends while still pressed counts; a release after
                            // sliding off clears nothing new and skips the callback.
                            if (v.isPressed()) { 
                                v.playSoundEffect(SoundEffectConstants.CLICK);   
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if (mPen != null) {
                                    mPen.setPressed(false);
                                }
                                if (penOnClickListener != null) {
                                    penOnClickListener.onClick(v);
                                } else {
                                    buttonPen.setEnabled(false);
                                    QuramUtil.LogD("ButtonPen is null");                               
                                }
                            }    
                            break;
                         case MotionEvent.ACTION_MOVE:  
                             int left = v.getLeft();
                             int right = v.getRight();
                             int top = v.getTop();
                             int bottom = v.getBottom();
                             int touch_x = (int)event.getX();
                             int touch_y = (int)event.getY();
                             // Same relative hit test as home; moving back inside restores the
                             // pressed look, so the tap can be recovered before release.
                             if ( touch_x > 0 && touch_x < (right - left)
                                 &&touch_y > 0 && touch_y < (bottom - top)) {
                                 v.setPressed(true);
                                 if (mPen != null) {
                                     mPen.setPressed(true);
                                 }
                             } else {
                                 v.setPressed(false);
                                 if (mPen != null) {
                                     mPen.setPressed(false);
                                 }
                             }
                             break;
                         default:
                             break;
                     }
                     return true;
                }
               });
        }

        // The eraser button is visible only in type 2, so this listener normally sees touches only
        // on that screen.
        if (eraserOnClickListener != null) {
            mEraser.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                     if(  mMainButtonTouchFlag )
                      {
                         return true;
                      }
                      if(mMultigridButtonTouchFlag)
                      {
                          return true;
                      }
                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:    
                             setButtonEnableForActionDown(mEraser);
                             v.setPressed(true);
                             if (mEraser != null) {
                                 mEraser.setPressed(true);
                             }
                             break;
                         case MotionEvent.ACTION_UP:
                        	 setButtonEnableForActionUp();
                            // The pressed check gates the sound, the accessibility event and the
                            // callback together, so a cancelled tap produces none of them.
                            if (v.isPressed()) { 
                                v.playSoundEffect(SoundEffectConstants.CLICK);   
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if (mEraser != null) {
                                    mEraser.setPressed(false);
                                }
                                if (eraserOnClickListener != null) {
                                    eraserOnClickListener.onClick(v);
                                } else {
                                    buttonEraser.setEnabled(false);
                                    QuramUtil.LogD("buttonEraser is null");
                                }
                            }    
                            break;
                         case MotionEvent.ACTION_MOVE:  
                             int left = v.getLeft();
                             int right = v.getRight();
                             int top = v.getTop();
                             int bottom = v.getBottom();
                                         
                             int touch_x = (int)event.getX();
                             int touch_y = (int)event.getY();
                             
                             // The zero edge is excluded on both axes, so touches on the top or
                             // left border line do not keep the button pressed.
                             if ( touch_x > 0 && touch_x < (right - left)
                                 &&touch_y > 0 && touch_y < (bottom - top)) {
                                 v.setPressed(true);
                                 if (mEraser != null) {
                                     mEraser.setPressed(true);
                                 }
                             } else {
                                 v.setPressed(false);
                                 if (mEraser != null) {
                                     mEraser.setPressed(false);
                                 }
                             }
                             break;
                         default:
                             break;
                     }
                     return true;
                }
               });          
        }

        // The text button is visible by default only in type 1. In other types it gets touches
        // only after updateTextButton(true) shows it.
        if (textOnClickListener != null) {
            mText.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                     if(  mMainButtonTouchFlag )
                      {
                         return true;
                      }
                      if(mMultigridButtonTouchFlag)
                      {
                          return true;
                      }
                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:                        
                             setButtonEnableForActionDown(mText);
                             v.setPressed(true);
                             if (mText != null) {
                                 mText.setPressed(true);
                             }
                             break;
                         case MotionEvent.ACTION_UP:
                        	 setButtonEnableForActionUp();
                            // The click is forwarded with v, the text container, as the argument
                            // to textOnClickListener.
                            if (v.isPressed()) { 
                                v.playSoundEffect(SoundEffectConstants.CLICK);   
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if (mText != null) {
                                    mText.setPressed(false);
                                }
                                if (textOnClickListener != null) {
                                    textOnClickListener.onClick(v);
                                } else {
                                    buttonText.setEnabled(false);
                                    QuramUtil.LogD("buttonText is null");
                                }
                            }    
                            break;
                         case MotionEvent.ACTION_MOVE:  
                             int left = v.getLeft();
                             int right = v.getRight();
                             int top = v.getTop();
                             int bottom = v.getBottom();
                               
                             int touch_x = (int)event.getX();
                             int touch_y = (int)event.getY();
                             
                             if ( touch_x > 0 && touch_x < (right - left)
                                 &&touch_y > 0 && touch_y < (bottom - top)) {
                                 v.setPressed(true);
                                 if (mText != null) {
                                     mText.setPressed(true);
                                 }
                             } else {
                                 v.setPressed(false);
                                 if (mText != null) {
                                     mText.setPressed(false);
                                 }
                             }
                             break;
                         default:
                             break;
                     }
                     return true;
                }
               });
        }

        // updateUndoRedoState disables this same view when nothing can be undone. The framework
        // then skips onTouch, so this handler runs only while undo is enabled.
        if (undoOnClickListener != null) {
            mUndo.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                     if(  mMainButtonTouchFlag )
                      {
                         return true;
                      }
                      if(mMultigridButtonTouchFlag)
                      {
                          return true;
                      }
                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:                        
                             setButtonEnableForActionDown(mUndo);
                             v.setPressed(true);
                             if (mUndo != null) {
                                 mUndo.setPressed(true);
                             }
                             break;
                         case MotionEvent.ACTION_UP:
                        	 setButtonEnableForActionUp();
                            // Pressed state is cleared before the undo callback runs, so the
                            // button already looks released if the callback re-enables or disables
                            // it.
                            if (v.isPressed()) { 
                                v.playSoundEffect(SoundEffectConstants.CLICK);   
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if (mUndo != null) {
                                    mUndo.setPressed(false);
                                }
                                if (undoOnClickListener != null) {
                                    undoOnClickListener.onClick(v);
                                } else {
                                    buttonUndo.setEnabled(false);
                                    QuramUtil.LogD("buttonUndo is null");
                                }
                            }    
                            break;
                         case MotionEvent.ACTION_MOVE:  
                             int left = v.getLeft();
                             int right = v.getRight();
                             int top = v.getTop();
                             int bottom = v.getBottom();
                               
                             int touch_x = (int)event.getX();
                             int touch_y = (int)event.getY();
                             
                             // Hit test against the view's own size, as in the other listeners;
                             // for example, a height of 60 accepts touch_y from 1 to 59.
                             if ( touch_x > 0 && touch_x < (right - left)
                                 &&touch_y > 0 && touch_y < (bottom - top)) {
                                 v.setPressed(true);
                                 if (mUndo != null) {
                                     mUndo.setPressed(true);
                                 }
                             } else {
                                 v.setPressed(false);
                                 if (mUndo != null) {
                                     mUndo.setPressed(false);
                                 }
                             }
                             break;
                         default:
                             break;
                     }
                     return true;
                }
               });        
        }

        // Like undo, redo is switched on and off by updateUndoRedoState, which also controls
        // whether this listener is reached.
        if (redoOnClickListener != null) {
            mRedo.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                     if(  mMainButtonTouchFlag )
                      {
                         return true;
                      }
                      if(mMultigridButtonTouchFlag)
                      {
                          return true;
                      }
                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:                        
                             setButtonEnableForActionDown(mRedo);
                             v.setPressed(true);
                             if (mRedo != null) {
                                 mRedo.setPressed(true);
                             }
                             break;
                         case MotionEvent.ACTION_UP:
                        	 setButtonEnableForActionUp();
                            // A tap lands only if the finger stayed inside the button until
                            // release.
                            if (v.isPressed()) { 
                                v.playSoundEffect(SoundEffectConstants.CLICK);   
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if (mRedo != null) {
                                    mRedo.setPressed(false);
                                }
                               
                                if (redoOnClickListener != null) {
                                    redoOnClickListener.onClick(v);
                                } else {
                                   buttonRedo.setEnabled(false);
                                   QuramUtil.LogD("buttonRedo is null");
                                }
                            }    
                            break;
                         case MotionEvent.ACTION_MOVE:  
                             int left = v.getLeft();
                             int right = v.getRight();
                             int top = v.getTop();
                             int bottom = v.getBottom();
                                         
                             int touch_x = (int)event.getX();
                             int touch_y = (int)event.getY();
                             
                             if ( touch_x > 0 && touch_x < (right - left)
                                 &&touch_y > 0 && touch_y < (bottom - top)) {
                                 v.setPressed(true);
                                 if (mRedo != null) {
                                     mRedo.setPressed(true);
                                 }
                             } else {
                                 v.setPressed(false);
                                 if (mRedo != null) {
                                     mRedo.setPressed(false);
                                 }
                             }
                             break;
                         default:
                             break;
                     }
                     return true;
                }
               });
        }

        // Cancel is visible in every type, so this listener can be reached on every screen layout.
        if (cancelOnClickListener != null) {
            mCancel.setOnTouchListener(new OnTouchListener() {                       
                public boolean onTouch(View v, MotionEvent event) {        
                     if(  mMainButtonTouchFlag )
                      {
                         return true;
                      }
                      if(mMultigridButtonTouchFlag)
                      {
                          return true;
                      }
                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:                      
                             // setButtonEnableForActionDown receives the cancel container but, as
                             // defined here, has no effect.
                             setButtonEnableForActionDown(mCancel);
      
                             v.setPressed(true);
                             if (mCancel != null) {
                                 mCancel.setPressed(true);
                             }
                             break;
                         case MotionEvent.ACTION_UP:
                        	 setButtonEnableForActionUp();
                            // The cancel callback runs after the click sound and the accessibility
                            // event, with v as its argument.
                            if (v.isPressed()) { 
                                v.playSoundEffect(SoundEffectConstants.CLICK);   
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if (mCancel != null) {
                                    mCancel.setPressed(false);
                                }
                                if (cancelOnClickListener != null) {
                                    cancelOnClickListener.onClick(v);
                                } else {
                                   buttonCancel.setEnabled(false);
                                   QuramUtil.LogD("buttonCancel is null");
                                }
                            }    
                            break;
                         case MotionEvent.ACTION_MOVE:  
                             int left = v.getLeft();
                             int right = v.getRight();
                             int top = v.getTop();
                             int bottom = v.getBottom();
                                         
                             int touch_x = (int)event.getX();
                             int touch_y = (int)event.getY();
                             
                             if ( touch_x > 0 && touch_x < (right - left)
                                 &&touch_y > 0 && touch_y < (bottom - top)) {
                                 v.setPressed(true);
                                 if (mCancel != null) {
                                     mCancel.setPressed(true);
                                 }
                             } else {
                                 v.setPressed(false);
                                 if (mCancel != null) {
                                     mCancel.setPressed(false);
                                 }
                             }
                             break;
                         default:
                             break;
                     }
                     return true;
                }
               });                    
        }

        // Save is visible only in the default layout. updateSaveState can disable it, which stops
        // this listener from being called.
        if (saveOnClickListener != null) {
            mSave.setOnTouchListener(new OnTouchListener() {    
                public boolean onTouch(View v, MotionEvent event) {
                    if(  mMainButtonTouchFlag )
                     {
                        return true;
                     }
                     if(mMultigridButtonTouchFlag)
                     {
                         return true;
                     }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:                       
                           setButtonEnableForActionDown(mSave);
                            v.setPressed(true);
                            if (mSave != null) {
                                mSave.setPressed(true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        	setButtonEnableForActionUp();
                           // A release counts only while the pressed flag set on ACTION_DOWN or
                           // ACTION_MOVE is still true.
                           if (v.isPressed()) { 
                               v.playSoundEffect(SoundEffectConstants.CLICK);   
                               v.setPressed(false);
                               v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                               if (mSave != null) {
                                   mSave.setPressed(false);
                               }
                              
                               if (saveOnClickListener != null) {
                                   saveOnClickListener.onClick(v);
                               } else {
                                   buttonSave.setEnabled(false);
                                   QuramUtil.LogD("buttonSave is null");
                               }
                           }    
                           break;
                        case MotionEvent.ACTION_MOVE:   
                            int left = v.getLeft();
                            int right = v.getRight();
                            int top = v.getTop();
                            int bottom = v.getBottom();                 
                            int touch_x = (int)event.getX();
                            int touch_y = (int)event.getY();                 
                            // Moving outside the width or height clears the pressed state on both
                            // v and mSave, which are the same view.
                            if ( touch_x > 0 && touch_x < (right - left)
                                &&touch_y > 0 && touch_y < (bottom - top)) {
                                v.setPressed(true);
                                if (mSave != null) {
                                    mSave.setPressed(true);
                                }
                            } else {
                                v.setPressed(false);
                                if (mSave != null) {
                                    mSave.setPressed(false);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
               }
              });
        }

        // Done is shown in types 1 and 2 and hidden in the default layout, so this listener is
        // reached only on those two screens.
        if (doneOnClickListener != null) {
            mDone.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if(  mMainButtonTouchFlag )
                     {
                        return true;
                     }
                     if(mMultigridButtonTouchFlag)
                     {
                         return true;
                     }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:                      
                            setButtonEnableForActionDown(mDone);
                            v.setPressed(true);
                            if (mDone != null) {
                                mDone.setPressed(true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        	setButtonEnableForActionUp();                         		
                            // Releases that start as a press and end inside the button trigger
                            // doneOnClickListener; anything else is ignored.
                            if (v.isPressed()) { 
                                v.playSoundEffect(SoundEffectConstants.CLICK);   
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if (mDone != null) {
                                    mDone.setPressed(false);
                                }
                                if (doneOnClickListener != null) {
                                    doneOnClickListener.onClick(v);
                                } else {
                                    buttonDone.setEnabled(false);
                                    QuramUtil.LogD("buttonDone is null");
                                }
                            }    
                            break;
                        case MotionEvent.ACTION_MOVE:  
                            int left = v.getLeft();
                            int right = v.getRight();
                            int top = v.getTop();
                            int bottom = v.getBottom();
                          
                            int touch_x = (int)event.getX();
                            int touch_y = (int)event.getY();
                            
                            // The coordinates are truncated before comparison, so a touch at 79.9
                            // on an 80-wide button becomes 79 and still counts as inside.
                            if ( touch_x > 0 && touch_x < (right - left)
                                &&touch_y > 0 && touch_y < (bottom - top)) {
                                v.setPressed(true);
                                if (mDone != null) {
                                    mDone.setPressed(true);
                                }
                            } else {
                                v.setPressed(false);
                                if (mDone != null) {
                                    mDone.setPressed(false);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
               }
              });
        }

        // Menu is hidden in type 1, so this listener gets touches only in type 2 and the default
        // layout.
        if (menuOnClickListener != null) {
            mMenu.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    if(  mMainButtonTouchFlag )
                     {
                        return true;
                     }
                     if(mMultigridButtonTouchFlag)
                     {
                         return true;
                     }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:                      
                        	setButtonEnableForActionDown(mMenu);
                            v.setPressed(true);
                            if (mMenu != null) {
                                mMenu.setPressed(true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        	setButtonEnableForActionUp();
                           // The menu callback gets the menu container as v, after the pressed
                           // look is cleared.
                           if (v.isPressed()) { 
                               v.playSoundEffect(SoundEffectConstants.CLICK);   
                               v.setPressed(false);
                               v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                               if (mMenu != null) {
                                   mMenu.setPressed(false);
                               }
                              
                               if (menuOnClickListener != null) {
                                   menuOnClickListener.onClick(v);
                               } else {
                                   buttonMenu.setEnabled(false);
                                   QuramUtil.LogD("buttonMenu is null");
                               }
                           }    
                           break;
                        case MotionEvent.ACTION_MOVE:                                           
                            int left = v.getLeft();
                            int right = v.getRight();
                            int top = v.getTop();
                            int bottom = v.getBottom();
                           
                            int touch_x = (int)event.getX();
                            int touch_y = (int)event.getY();
                            
                            // Same inside test as the other buttons; the pressed look follows the
                            // finger on each move event.
                            if ( touch_x > 0 && touch_x < (right - left)
                                &&touch_y > 0 && touch_y < (bottom - top)) {
                                v.setPressed(true);
                                if (mMenu != null) {
                                    mMenu.setPressed(true);
                                }
                            } else {
                                v.setPressed(false);
                                if (mMenu != null) {
                                    mMenu.setPressed(false);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
               }
              });          
        }
    }

    /**
     * Drops the LinearLayout references so the getters return null from now on. The listeners
     * check their m* field for null before mirroring pressed state, so a late touch does not fail
     * on those lines.
     */
    public void clearSignatureCustomBar() {
		mHome = null;
		mGoToHome = null;
		mPen = null;
		mEraser = null;
		mText = null;
		mUndo = null;
		mRedo = null;
		mDone = null;
		mCancel = null;
		mSave = null;
        mMenu = null;
        // The bar is handed to QuramUtil.unbindDrawables while the reference is still held, and
        // only then set to null. After this, updateUndoRedoState and updateSaveState have no bar
        // to search.
        QuramUtil.unbindDrawables(mCustomBar);
        mCustomBar = null;
    }
    
    /**
     * Returns null after clearSignatureCustomBar, or if initBar bound nothing because the type was
     * not 0, 1 or 2.
     */
    public LinearLayout getCustomBar() {
        return mCustomBar;
    }
    
    /**
     * Same view as buttonHome, typed as LinearLayout; null after clearSignatureCustomBar.
     */
    public LinearLayout getHome() {
        return mHome;
    }

    public LinearLayout getCancel() {
        return mCancel;
    }

    public LinearLayout getDone() {
        return mDone;
    }

    public LinearLayout getSave() {
        return mSave;
    }
    public LinearLayout getMenu() {
        return mMenu;
    }
    public LinearLayout getGoToHome() {
        return mGoToHome;
    }
    public LinearLayout getUndo() {
        return mUndo;
    }
    public LinearLayout getRedo() {
        return mRedo;
    }
	public LinearLayout getPen() {
		return mPen;
	}
	public LinearLayout getEraser() {
		return mEraser;
	}
    public LinearLayout getText() {
        return mText;
    }
    /**
     * Null for type 0, because only initPenBar assigns mPenImage.
     */
    public ImageView getPenImage() {
        return mPenImage;
    }
    /**
     * Null for type 0, because initBar() never looks up the eraser image.
     */
    public ImageView getEraserImage() {
        return mEraserImage;
    }

}
