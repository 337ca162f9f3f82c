/*
 * Runs the custom action bar of the collage screen. It inflates a custom layout into the
 * Activity's ActionBar and forwards clicks on its buttons, and on menu items, to an
 * ActionBarListener as resource ids. It measures the natural width of each text item and compares
 * the total with the screen width, to decide whether save or share must also show in the options
 * menu. setCollageMenu must run first, because it stores the Menu and the inflated view that later
 * calls read. The cached widths are measured again after a change of orientation, language or the
 * save/share mode.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SemSystemProperties;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.ui.CustomActionbarLayout;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;

/**
 * Each of the three listener callbacks passes only the id of the view or item to mListener, and
 * does nothing while no listener is set.
 */
public class ActionBarManager implements MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener {

	/**
	 * Implemented by the host screen, which receives the resource id of the clicked view or menu
	 * item.
	 */
	public interface ActionBarListener{
		void onMenuClicked(int id);
		void onMenuLongClicked(int id);
		boolean isMenuShown();		
	}

	/**
	 * When true the save slot is active, and when false the share slot is active.
	 * setSaveVisibility and setShareViaVisibility both write this flag, with opposite meanings of
	 * VISIBLE.
	 */
	private boolean mShowSave = true;
	/**
	 * When false, addWidth is left out of the first sum in checkIfActionbarFit.
	 */
	private boolean mShowAdd = true;
	private View mCustomMenu;
	/**
	 * Options menu given to setCollageMenu. It stays null until then, and setAddShuffleVisibility
	 * and enableSave skip it while it is null.
	 */
	private Menu mMenu;
	/**
	 * Measured pixel widths cached by calculateActionbarItemWidth. A width is 0 when its view is
	 * not found.
	 */
	private int addWidth;
	private int shuffleWidth;
	private int saveWidth;
	private int shareWidth;
	private int moreWidth;
	private ActionBar mActionBar;
	private Context mContext;
	private ActionBarListener mListener;
	private CollageElement mCollageElement = null;

	/**
	 * Only stores its arguments. The context must be an Activity, because later methods cast it to
	 * one.
	 */
	public ActionBarManager(Context context, CollageElement collageElement) {				
		mCollageElement = collageElement;
		mContext = context;		
	}
	
	/**
	 * The custom view must be set on the bar before the Activity-level lookups in controlTextSize
	 * and getWidth can find its items. The text size is fixed before the widths are measured, so
	 * the fit check sees the final sizes.
	 */
	private void initCollage(CollageManager collageManager, View.OnTouchListener actionBarReturnListener){		
		mActionBar = ((Activity) mContext).getActionBar();
		mCustomMenu = ((Activity) mContext).getLayoutInflater().inflate(R.layout.actionbar_layout_collage, null);
		// The view is inflated without a parent, so the match-parent layout params are supplied
		// here.
		mActionBar.setCustomView(mCustomMenu, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);		
		// The return button takes the caller's touch listener, and also this click listener, which
		// reports its id.
		mCustomMenu.findViewById(R.id.action_bar_return).setOnTouchListener(actionBarReturnListener);
		mCustomMenu.findViewById(R.id.action_bar_return).setOnClickListener(this);
		mCustomMenu.findViewById(R.id.action_bar_save_bg).setOnClickListener(this);
		mCustomMenu.findViewById(R.id.action_bar_share_bg).setOnClickListener(this);
			
		Utils.setHovering(mContext, mCustomMenu.findViewById(R.id.action_bar_return));	
		mCustomMenu.findViewById(R.id.action_bar_return).setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.Navigate_up)));			
		mCustomMenu.findViewById(R.id.action_bar_save).setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.save)));
		mCustomMenu.findViewById(R.id.action_bar_share).setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.share)));
		
		controlTextSize();
		calculateActionbarItemWidth();
				
		setAddShuffleVisibility();
		Drawable myIcon = mContext.getResources().getDrawable(R.drawable.st_ic_ab_back);		
		
		if(Utils.isGraceUX() && SemSystemProperties.get("ro.build.scafe.version") != "2016B"){
			myIcon = mContext.getResources().getDrawable(R.drawable.st_ic_ab_back);
		}	
		
		// Lets the back arrow flip in right-to-left layouts.
		myIcon.setAutoMirrored(true);
		ImageView imView = (ImageView)mCustomMenu.findViewById(R.id.imview_return);		
		if (imView != null){
			imView.setImageDrawable(myIcon);	
		}		
		
		// The CollageManager goes to the root view only when that view is a CustomActionbarLayout.
		if (mCustomMenu != null && mCustomMenu instanceof CustomActionbarLayout) {
			((CustomActionbarLayout)mCustomMenu).setCollageManager(collageManager);
		}
	}
	
	// Returns 0 if all items fit, 1 if only "more" plus save/share fit, otherwise 2.
	public int checkIfActionbarFit(){
		// Example: with a screen 1080 wide and a back button 150 wide, 930 is free. Add 200 plus
		// shuffle 200 plus save 180 makes 580, which gives 0. If the sum were 1000, then more 150
		// plus save 180 makes 330, which gives 1. Only one of save and share is counted, chosen by
		// mShowSave.
		int actionbar_back_width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_button_width);
		int screenWidth = Utils.getWindowWidth(mContext);
		int width = 0;
		
		if(mShowAdd){
			width = addWidth + shuffleWidth + ( mShowSave ? saveWidth : shareWidth);			
		}else{
			width = shuffleWidth + ( mShowSave ? saveWidth : shareWidth);
		}		
		
		if(width <= screenWidth - actionbar_back_width){
			return 0;
		}else{
			width = moreWidth + ( mShowSave ? saveWidth : shareWidth);
			if(width <= screenWidth - actionbar_back_width){
				return 1;
			}else{
				return 2;
			}
		}
	}
	
	/**
	 * Has an effect only in huge-font mode, where the five text items are capped at 18 dip.
	 */
	private void controlTextSize() {
		if(Utils.checkIfHugeFont(mContext)){
			setMaxTextSize(R.id.action_bar_add);
			setMaxTextSize(R.id.action_bar_shuffle);
			setMaxTextSize(R.id.action_bar_save);
			setMaxTextSize(R.id.action_bar_share);
			setMaxTextSize(R.id.action_bar_more);		
		}
	}

	private void setMaxTextSize(int id) {
		// The lookup goes through the Activity, so a view that is not attached yet is skipped.
		TextView tv = (TextView) ((Activity)mContext).findViewById(id);
		if (tv != null)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	}
	
	public void calculateActionbarItemWidth() {
		addWidth = getWidth(R.id.action_bar_add);
		shuffleWidth = getWidth(R.id.action_bar_shuffle);
		saveWidth = getWidth(R.id.action_bar_save);
		shareWidth = getWidth(R.id.action_bar_share);
		moreWidth = getWidth(R.id.action_bar_more);
	}
	
	/**
	 * measure(0, 0) passes UNSPECIFIED on both axes, which yields the natural text width. A GONE
	 * view is not measured, so it returns its last measured width, or 0 if it was never measured.
	 */
	public int getWidth(int id) {
		TextView tView = (TextView) ((Activity)mContext).findViewById(id);
		
		if (tView != null) {
			if (tView.getVisibility() != View.GONE) {
				tView.measure(0, 0);
			}
			int width = tView.getMeasuredWidth();
			tView.requestLayout();
			return width;
		}
		return 0;
	}
	
	/**
	 * Dimensions are applied again first, then the widths are measured again, and only then is the
	 * menu visibility decided.
	 */
	public void onOrientationChanged() {
		updateActionbarLayout();
		calculateActionbarItemWidth();
		
		setAddShuffleVisibility();
	}
	
	/**
	 * For fit levels 0 and 1 both menu items are hidden. For level 2 only the item that matches
	 * mShowSave is shown. checkIfActionbarFit may run twice here.
	 */
	public void setAddShuffleVisibility() {
		
        if (mMenu != null) {
			if (checkIfActionbarFit() == 0) {
				mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
				mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
			} else if(checkIfActionbarFit() == 1){		
				mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
				mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
			}else{
				if (mShowSave) {
					mMenu.findItem(R.id.photoeditor_menu_save).setVisible(true);
					mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
				} else {				
					mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
					mMenu.findItem(R.id.photoeditor_menu_share).setVisible(true);
				}
			}		 
        }		
	}	
	
	/**
	 * This is the entry point. It stores the menu before initCollage, because
	 * setAddShuffleVisibility inside initCollage reads mMenu.
	 */
	public void setCollageMenu(Menu menu, CollageManager collageManager, View.OnTouchListener actionBarReturnListener){		
		mMenu = menu;		
		initCollage(collageManager, actionBarReturnListener);
		setButtonBackgrounds();
		updateActionBar();
	}
	
	/**
	 * Sets the back icon again. When the system's button-background setting is on, each of the
	 * four button containers gets its own loaded drawable.
	 */
	public void setButtonBackgrounds(){
		if(mContext != null){	        
	        Drawable myIcon = mContext.getResources().getDrawable(R.drawable.st_ic_ab_back);
	        if(Utils.isGraceUX() && SemSystemProperties.get("ro.build.scafe.version") != "2016B"){
	        	myIcon = mContext.getResources().getDrawable(R.drawable.st_ic_ab_back);
	        }
			myIcon.setAutoMirrored(true);
			if(mCustomMenu != null){
				ImageView imView = (ImageView)mCustomMenu.findViewById(R.id.imview_return);		
				if (imView != null){
					imView.setImageDrawable(myIcon);	
				}
				if (Utils.isButtonBackgroundShown(mContext)){
			        Drawable backgroundAdd = mContext.getResources().getDrawable(R.drawable.show_actionbar_background);
			        Drawable backgroundShuffle = mContext.getResources().getDrawable(R.drawable.show_actionbar_background);	        
			        Drawable backgroundSave = mContext.getResources().getDrawable(R.drawable.show_actionbar_background);
			        Drawable backgroundShare = mContext.getResources().getDrawable(R.drawable.show_actionbar_background);
			        
			                
			        mCustomMenu.findViewById(R.id.action_bar_add_bg).setBackground(backgroundAdd);
					mCustomMenu.findViewById(R.id.action_bar_shuffle_bg).setBackground(backgroundShuffle);					
					mCustomMenu.findViewById(R.id.action_bar_save_bg).setBackground(backgroundSave);				
					mCustomMenu.findViewById(R.id.action_bar_share_bg).setBackground(backgroundShare);
				}
			}			
		}
	}	
	
	/**
	 * With TalkBack on, the text is formatted as a button description; otherwise it is the plain
	 * string.
	 */
	public void updateContentDescriptionForReturn() {
		if (mCustomMenu != null ) {
			if (Utils.isTalkBackEnabled(mContext)) {
				mCustomMenu.findViewById(R.id.action_bar_return).setContentDescription(Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.Navigate_up)));
			} else {
				mCustomMenu.findViewById(R.id.action_bar_return).setContentDescription(Utils.getString(mContext, R.string.Navigate_up));
			}
		} 
	}
	
	public void setActionBarListener(ActionBarListener listener) {
		mListener = listener;
	}
	
	/**
	 * Dims the save text to 0.3 alpha when the share mode is active. It then applies the
	 * backgrounds and the menu visibility again for the current flag.
	 */
	private void updateActionBar() {
		if (mCustomMenu != null) {			
			mCustomMenu.findViewById(R.id.action_bar_save).setAlpha(mShowSave ? 1f : 0.3f);
			mCustomMenu.findViewById(R.id.action_bar_share).setAlpha(mShowSave ? 1f : 1f);			
			
			setButtonBackgrounds();
			setAddShuffleVisibility();
		}
	}
	
	/**
	 * Reads the dimension resources again so that values that depend on the configuration take
	 * effect, for example after rotation.
	 */
	public void updateActionbarLayout() {	
		setButtonBackgrounds();
		updateActionbarText(R.id.action_bar_save);
		updateActionbarText(R.id.action_bar_share);	
		if(mContext != null){
			Utils.updateRelativeLayoutParams(mContext, R.id.action_bar_return, R.dimen.actionbar_return_layout_width, R.dimen.actionbar_return_layout_height, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
			View btnActionbarReturn = ((Activity) mContext).findViewById(R.id.action_bar_return);
			if(btnActionbarReturn != null){
				((View) btnActionbarReturn.getParent()).setPaddingRelative(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_save_right_padding), 0);
			}
			// Gives the back icon view a size taken from the actionbar_back_width dimension.
			Utils.updateViewGroupParams(mContext, R.id.imview_return, R.dimen.actionbar_back_width, R.dimen.actionbar_back_width);
			controlTextSize();
		}
	}
	
	/**
	 * Needs the id to exist in the custom layout, since textView is not checked for null. Only the
	 * left and right padding change; top and bottom are kept.
	 */
	public void updateActionbarText(int id) {
		if (mContext != null && mCustomMenu != null) {
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_text_padding);
			TextView textView = (TextView) mCustomMenu.findViewById(id);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_text_size));
			textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
			textView.requestLayout();
		}
	}	
	
	/**
	 * Example: a save width of 180 and a gap of 24 give 180 + 12 = 192.
	 */
	public int getSaveWidth(){					
		int w = saveWidth;
		int gap = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_gap);
		return w + gap/2;
	}	
	
	/**
	 * Save is turned off in both places, the menu item and the custom button, and the button is
	 * dimmed to 0.3 alpha.
	 */
	public void enableSave(boolean enable){
		if (mMenu != null){
			mMenu.findItem(R.id.photoeditor_menu_save).setEnabled(enable);
		}
		if(mCustomMenu != null){
			mCustomMenu.findViewById(R.id.action_bar_save_bg).setEnabled(enable);
			if(enable){
				mCustomMenu.findViewById(R.id.action_bar_save_bg).setAlpha(1);
			}else{
				mCustomMenu.findViewById(R.id.action_bar_save_bg).setAlpha(0.3f);
			}
		}
	}	
	
	/**
	 * VISIBLE sets mShowSave to true, and any other value sets it to false. Widths are measured
	 * again only when the flag changes, but the bar is always refreshed.
	 */
	public void setSaveVisibility(int visible){
		boolean oldFlag = mShowSave;
		mShowSave = visible == View.VISIBLE ? true : false;
		if (oldFlag != mShowSave) {
			updateSaveShareSize();
		}
		updateActionBar();
	}
	
	/**
	 * This works the other way round: VISIBLE means share is active, so mShowSave becomes false.
	 */
	public void setShareViaVisibility(int visible){
		boolean oldFlag = mShowSave;
		mShowSave = visible == View.VISIBLE ? false : true;
		if (oldFlag != mShowSave) {
			updateSaveShareSize();
		}
		updateActionBar();
	}	
	
	public void updateSaveShareSize() {
		calculateActionbarItemWidth();
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (mListener != null) {
			mListener.onMenuClicked(item.getItemId());
		}
		return false;
	}

	@Override
	public void onClick(View v) {			
		if(mListener != null) {
			mListener.onMenuClicked(v.getId());
		}				
	}

	@Override
	public boolean onLongClick(View v) {
		if(mListener != null) {
			mListener.onMenuLongClicked(v.getId());
		}
		return false;
	}
	
	/**
	 * Needs setCollageMenu to have run, since mCustomMenu and mMenu are used without a null check.
	 * New strings change the text widths, so the widths are measured again before the fit check.
	 */
	public void onLanguageChanged() {
		((TextView) mCustomMenu.findViewById(R.id.action_bar_save)).setText(R.string.save);
		((TextView) mCustomMenu.findViewById(R.id.action_bar_share)).setText(R.string.share);		
		((TextView) mCustomMenu.findViewById(R.id.action_bar_more)).setText(R.string.more);

		// Gives the overflow menu titles the strings of the current language.
		mMenu.findItem(R.id.photoeditor_menu_save).setTitle(R.string.save);
		mMenu.findItem(R.id.photoeditor_menu_share).setTitle(R.string.share);	
		
		calculateActionbarItemWidth();
		
		setAddShuffleVisibility();
	}
	
	/**
	 * Returns true while the save slot is active and false while share is active.
	 */
	public boolean isShowSave() {
		return mShowSave;
	}	
}
