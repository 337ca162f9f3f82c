/*
 * Wires up a bottom bar of five buttons (text, handwriting, image, my-signature, reset) that it
 * finds inside the hosting SignatureActivity, and colours the two underline views under the text
 * and handwriting buttons. The context constructor first looks up the views, then makes them
 * visible, then gives each button that has a listener a touch handler. Each handler tracks the
 * pressed state by hand, plays the click sound, sends an accessibility event and calls the
 * supplied listener. The two public touch flags are shared by all five handlers: while either is
 * true, touches on every button are swallowed without effect. The setButtonEnable overloads and
 * updateResetState switch enabled and selected states from outside.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class SignatureBottomButton {
    
    /**
     * View handles for the five buttons. They point to the same views as the LinearLayout fields
     * below, because the same ids are looked up; setBottomBtns uses these to make the buttons
     * visible.
     */
    View textBtn;
    View handwritingBtn;
    View imageBtn;
    View mySignatureBtn;
    View resetBtn;
    private Context mContext = null;
    private LinearLayout mBottomBtn = null; 
    private LinearLayout mTextBtn = null;
    private LinearLayout mHandwritingBtn = null;
    private LinearLayout mImageBtn = null;
    private LinearLayout mMySignatureBtn = null;
    private LinearLayout mResetBtn = null;
    private View mTextUnderLine = null;
    private View mHandwritingLine = null;
    /**
     * While true, each button's touch handler consumes events and does nothing; it is set through
     * setMainButtonTouchFlag.
     */
    public boolean mMainButtonTouchFlag = false;
    /**
     * Has the same gating effect as mMainButtonTouchFlag, but has no setter here, so it is only
     * changed by writing the public field directly.
     */
    public boolean mMultigridButtonTouchFlag = false;

    /**
     * Builds an instance without looking up any views. Every view field stays null, so
     * setBottomBtns shows nothing, and the methods that use mTextBtn and the other view fields
     * need an instance made with the context constructor.
     */
    public SignatureBottomButton(int mode) {
        setBottomBtns();
    }

    /**
     * Order matters: initSignatureBottomBtns must fill the view fields before setBottomBtns and
     * the listener setup use them. textColor tints the text underline and penColor the handwriting
     * underline. A null listener leaves that button with no touch handler from this class. The
     * listeners are captured by the anonymous handlers, which call them on release.
     */
    public SignatureBottomButton(final Context context, int mode,
            final View.OnClickListener textOnClickListener, final View.OnClickListener handwritingOnClickListener,
            final View.OnClickListener imageOnClickListener, final View.OnClickListener mysignatureOnClickListener, final View.OnClickListener resetOnClickListener,
            int textColor, int penColor) {
        this.mContext = context;
        initSignatureBottomBtns(R.layout.j_signature_bottombutton, textColor, penColor);
        setBottomBtns();
        if(textOnClickListener != null) {
            // Touch is handled by hand instead of with setOnClickListener, so the press, sound and
            // accessibility steps below replace the view's default click handling.
            mTextBtn.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Skips all handling while either touch flag is set, which blocks this button
                    // while another control is busy; the event is still consumed by the return
                    // below.
                    if(!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The empty hook is called before the pressed state is set, with the
                            // LinearLayout that owns this handler.
                            setButtonEnableForActionDown(mTextBtn);
                            v.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only counts as a click if the finger is still inside the button,
                            // because ACTION_MOVE clears the pressed state once the touch leaves.
                            // Dragging out and releasing fires nothing.
                            setButtonEnableForActionUp();
                            if(v.isPressed()){
                                v.playSoundEffect(SoundEffectConstants.CLICK);
                                v.setPressed(false);
                                // The selection event goes out before the listener runs, so
                                // accessibility services see it even if the listener changes the
                                // screen.
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if(textOnClickListener != null) {
                                    textOnClickListener.onClick(v);
                                } else {
                                    textBtn.setEnabled(false);
                                    QuramUtil.LogD("textBtn is null");
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // x and y are relative to the view, so the bounds are 0 to width (r-l)
                            // and 0 to height (b-t). For a button 200 wide and 80 high, (150, 40)
                            // stays pressed, while (-5, 40) or (200, 40) releases it. The edges
                            // themselves (x or y equal to 0, or to the width or height) count as
                            // outside.
                            int l = v.getLeft();
                            int r = v.getRight();
                            int t = v.getTop();
                            int b = v.getBottom();
                            int x = (int)event.getX();
                            int y = (int)event.getY();

                            // keep the pressed state only while the touch stays inside the button
                            if(x <= 0 || x >= (r-l) || y <= 0 || y >= (b-t))  {
                                v.setPressed(false);
                            } else {
                                v.setPressed(true);
                            }
                            break;
                        }
                    }
                    // Returning true consumes every event, including those ignored while a flag is
                    // set, so no other touch or click handling on this view sees them.
                    return true;
                }
                
            });
        }
        
        if(handwritingOnClickListener != null) {
            // Same press, release and bounds logic as the text button, but it reports to the
            // handwriting listener.
            mHandwritingBtn.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setButtonEnableForActionDown(mHandwritingBtn);
                            v.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            setButtonEnableForActionUp();
                            // The click fires only if the press survived the bounds test in
                            // ACTION_MOVE.
                            if(v.isPressed()){
                                v.playSoundEffect(SoundEffectConstants.CLICK);
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if(handwritingOnClickListener != null) {
                                    handwritingOnClickListener.onClick(v);
                                } else {
                                    handwritingBtn.setEnabled(false);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int l = v.getLeft();
                            int r = v.getRight();
                            int t = v.getTop();
                            int b = v.getBottom();
                            int x = (int)event.getX();
                            int y = (int)event.getY();
                            
                            // Same rule as the text button: the pressed state clears once the
                            // touch reaches or passes an edge of the view.
                            if(x <= 0 || x >= (r-l) || y <= 0 || y >= (b-t)) {
                                v.setPressed(false);
                            } else {
                                v.setPressed(true);
                            }
                            break;
                        }
                    }
                    return true;
                }
            });
        }
        
        if(imageOnClickListener != null) {
            // Same handling as the text button, but it reports to the image listener.
            mImageBtn.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setButtonEnableForActionDown(mImageBtn);
                            v.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            setButtonEnableForActionUp();
                            // A release outside the button leaves it unpressed, so no sound, event
                            // or callback follows.
                            if(v.isPressed()){
                                v.playSoundEffect(SoundEffectConstants.CLICK);
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                if(imageOnClickListener != null) {
                                    imageOnClickListener.onClick(v);
                                } else {
                                    imageBtn.setEnabled(false);
                                    QuramUtil.LogD("imageBtn is null");
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int l = v.getLeft();
                            int r = v.getRight();
                            int t = v.getTop();
                            int b = v.getBottom();
                            int x = (int)event.getX();
                            int y = (int)event.getY();
                            
                            if(x <= 0 || x >= (r-l) || y <= 0 || y >= (b-t)) {
                                v.setPressed(false);
                            } else {
                                v.setPressed(true);
                            }
                            break;
                        }
                    } 
                    return true;
                }
            });
        }
        
        if(mysignatureOnClickListener != null) {
            // Same handling as the other buttons, with an extra clearing of the pressed state
            // before the callback.
            mMySignatureBtn.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setButtonEnableForActionDown(mMySignatureBtn);
                            v.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            setButtonEnableForActionUp();
                            if(v.isPressed()){
                                v.playSoundEffect(SoundEffectConstants.CLICK);
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                // mMySignatureBtn is the view this handler is attached to, so this
                                // clears the same pressed state as v.setPressed(false) above.
                                if(mMySignatureBtn != null) {
                                  mMySignatureBtn.setPressed(false);
                                }
                                if(mysignatureOnClickListener != null) {
                                    mysignatureOnClickListener.onClick(v);
                                } else {
                                    mySignatureBtn.setEnabled(false);
                                    QuramUtil.LogD("mySignatureBtn is null");
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int l = v.getLeft();
                            int r = v.getRight();
                            int t = v.getTop();
                            int b = v.getBottom();
                            int x = (int)event.getX();
                            int y = (int)event.getY();
                            
                            if(x <= 0 || x >= (r-l) || y <= 0 || y >= (b-t)) {
                                v.setPressed(false);
                            } else {
                                v.setPressed(true);
                            }
                            break;
                        }
                    } 
                    return true;
                }
            });
        }
        
        if(resetOnClickListener != null) {
            // Same handling as the other buttons, but it reports to the reset listener.
            mResetBtn.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setButtonEnableForActionDown(mResetBtn);
                            v.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            setButtonEnableForActionUp();
                            if(v.isPressed()){
                                v.playSoundEffect(SoundEffectConstants.CLICK);
                                v.setPressed(false);
                                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                // mResetBtn is the same view as v here, so this repeats the
                                // unpress before the reset listener runs.
                                if(mResetBtn != null) {
                                    mResetBtn.setPressed(false);
                                }
                                if(resetOnClickListener != null) {
                                    resetOnClickListener.onClick(v);
                                } else {
                                    resetBtn.setEnabled(false);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int l = v.getLeft();
                            int r = v.getRight();
                            int t = v.getTop();
                            int b = v.getBottom();
                            int x = (int)event.getX();
                            int y = (int)event.getY();
                            
                            if(x <= 0 || x >= (r-l) || y <= 0 || y >= (b-t)) {
                                v.setPressed(false);
                            } else {
                                v.setPressed(true);
                            }
                            break;
                        }
                    } 
                    return true;
                }
            });
        }
    }
    
    /**
     * Sets the shared flag that every button's touch handler checks, so passing true disables
     * touch on the whole bar until false is passed.
     */
    public void setMainButtonTouchFlag(boolean flag) {
        mMainButtonTouchFlag = flag;
    }
    
    /**
     * Shows each button that was found; null handles (as with the mode-only constructor) are
     * skipped.
     */
    private void setBottomBtns() {
        if (textBtn != null) {
            textBtn.setVisibility(View.VISIBLE);
        }
        if (handwritingBtn != null) {
            handwritingBtn.setVisibility(View.VISIBLE);
        }
        if (imageBtn != null) {
            imageBtn.setVisibility(View.VISIBLE);
        }
        if (mySignatureBtn != null) {
            mySignatureBtn.setVisibility(View.VISIBLE);
        }
        if (resetBtn != null) {
            resetBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook called with the touched button on each ACTION_DOWN that the flags allow. Its body is
     * empty, so the call has no effect unless a subclass overrides it.
     */
    public void setButtonEnableForActionDown(LinearLayout btn) {
        
    };
    /**
     * Sets button state at action up
     */
    public void setButtonEnableForActionUp() {
        
    };
    /**
     * Sets the enabled and selected state of the buttons for the given mode
     * 
     * @param flag - whether the reset button is enabled in mode 0
     */
    public void setButtonEnable(int nState, boolean flag) {
        // State 1 marks text as selected, and state 2 marks handwriting as selected; both states
        // disable all five buttons, the selected one included. State 0 re-enables them and clears
        // only the text and handwriting selection. Any other value changes nothing. The selected
        // state of image and my-signature is never changed here.
        switch (nState) {
            
            case 0:
                mTextBtn.setEnabled(true);
                mTextBtn.setSelected(false);
                mHandwritingBtn.setEnabled(true);
                mHandwritingBtn.setSelected(false);
                mImageBtn.setEnabled(true);
                mMySignatureBtn.setEnabled(true);
                if(flag){
                    mResetBtn.setEnabled(true);
                } else {
                    mResetBtn.setEnabled(false);
                }
                break;
            case 1:
                mTextBtn.setEnabled(false);
                mTextBtn.setSelected(true);
                mHandwritingBtn.setEnabled(false);
                mImageBtn.setEnabled(false);
                mMySignatureBtn.setEnabled(false);
                mResetBtn.setEnabled(false);
                break;
            case 2:
                mTextBtn.setEnabled(false);
                mHandwritingBtn.setEnabled(false);
                mHandwritingBtn.setSelected(true);
                mImageBtn.setEnabled(false);
                mMySignatureBtn.setEnabled(false);
                mResetBtn.setEnabled(false);
                break;
            default:
                break;
        }
    }
    
    /**
     * Applies one enabled value to all five buttons and clears the text and handwriting selection,
     * so it also leaves modes 1 and 2 of the overload above. It needs the views from the context
     * constructor.
     */
    public void setButtonEnable(boolean flag) {
        QuramUtil.LogD("Tester, SignatureBottomButton : setButtonEnable : isEnable : " + flag);
        mTextBtn.setEnabled(flag);
        mTextBtn.setSelected(false);
        mHandwritingBtn.setEnabled(flag);
        mHandwritingBtn.setSelected(false);
        mImageBtn.setEnabled(flag);
        mMySignatureBtn.setEnabled(flag);
        mResetBtn.setEnabled(flag);
    }
    
    /**
     * Finds the bar in the activity's current content view, then every button and underline inside
     * it. The resId argument is not used by the lookup.
     */
    @SuppressWarnings("all")
    private void initSignatureBottomBtns(int resId, int textColor, int penColor){
        // mContext must be a SignatureActivity whose layout already holds this id. Otherwise the
        // cast throws, or findViewById returns null and the next lookup throws.
        mBottomBtn = (LinearLayout)((SignatureActivity)mContext).findViewById(R.id.j_signature_bottombutton_id);
        
        // Both sets of handles are filled from the same ids: these View references and the
        // LinearLayout fields below end up as the same objects.
        textBtn = (View) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_text);
        handwritingBtn = (View) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_handwriting);
        imageBtn = (View) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_image);
        mySignatureBtn = (View) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_mysignature);
        resetBtn = (View) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_reset);
        
        // The casts require these ids to be LinearLayouts in the layout; any other view type
        // throws ClassCastException here.
        mTextBtn = (LinearLayout) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_text);
        mTextUnderLine = (View) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_text_underline);
        // The underline takes the colour passed in, so it shows the current text colour under the
        // text button.
        mTextUnderLine.setBackgroundColor(textColor);
        mHandwritingBtn = (LinearLayout) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_handwriting);
        mHandwritingLine  = (View) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_handwriting_underline);
        // The handwriting underline shows penColor in the same way; getPenUnderLine lets callers
        // recolour it later.
        mHandwritingLine.setBackgroundColor(penColor);
        mImageBtn = (LinearLayout) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_image);
        mMySignatureBtn = (LinearLayout) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_mysignature);
        mResetBtn = (LinearLayout) mBottomBtn.findViewById(R.id.j_bottom_menu_signature_reset);
    }
    
    /**
     * The lookup by id reaches the same view as mResetBtn, so both calls set the same enabled
     * state on one view.
     */
    public void updateResetState(boolean enable) {
        mResetBtn.setEnabled(enable);
        mBottomBtn.findViewById(R.id.j_bottom_menu_signature_reset).setEnabled(enable);
    }
    
    /**
     * Returned so a caller can recolour the underline when the text colour changes after
     * construction.
     */
    public View getTextUnderLine() {
        return mTextUnderLine;
    }

    /**
     * Returns the handwriting underline coloured in initSignatureBottomBtns, which is null for an
     * instance made with the mode-only constructor.
     */
    public View getPenUnderLine() {
        return mHandwritingLine;
    }
}
