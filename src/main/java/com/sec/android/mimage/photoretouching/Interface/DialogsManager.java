/*
 * Keeps a registry of the editor's popup dialogs and builds, shows, moves, relabels and dismisses
 * them on request. Callers run init(), then a registDialog or registSecondDialog call, then
 * registButtons, the add* methods and finishRegistingButtons. That last call attaches the
 * collected ButtonInfo rows to the most recently registered DialogInfo and at once shows every
 * dialog registered with callerId 0. The public showDialog overloads toggle the dialog of one
 * caller id and cancel all others, building it through buildDialog, setContext, setPosition, show
 * and setButtonTextColor in that order. All dialogs share one key listener, one optional content
 * view and one pointer direction held in fields.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Gui.DialogContextLayout;
import com.sec.android.mimage.photoretouching.Gui.DialogsPosition;
import com.sec.android.mimage.photoretouching.Gui.InputText;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

/**
 * Holds mDialogList as the single registry. Most public methods return quietly while it is null,
 * but the regist* methods need init() to have run, and the add* methods need registButtons() to
 * have run.
 */
public class DialogsManager {

	private Context mContext = null;
	/**
	 * Only stored and returned by setCurrentButton and getCurrentButton; nothing else in this
	 * class reads it.
	 */
	private View mCurrentSelectedButton = null;
	/**
	 * Starts at 1, which equals DIALOG_POINTER_DOWN; buildDialog reads it to choose the arrow
	 * shown on CUSTOM_DIALOG_NOTITLE dialogs.
	 */
	private int mPointerDirection = 1;


	public static final int DIALOG_POINTER_UP = 0;
	public static final int DIALOG_POINTER_DOWN = 1;

	public static final int NONE = 0x0000;

	public static final int SELECTION_DIALOG = 0x0001;
	public static final int UNSELECTION_DIALOG = 0x0002;
	public static final int TRAY_DELETE_DIALOG = 0x0003;
	public static final int UNDOALL_DIALOG = 0x0004;
	public static final int REDOALL_DIALOG = 0x0005;
	public static final int PHOTOEDITOR_DIALOG = 0x0006;
	public static final int SAVE_YES_NO_CANCEL_OPEN_DIALOG = 0x0007;
	public static final int SAVE_YES_NO_CANCEL_FINISH_DIALOG = 0x0008;
	public static final int SAVE_OPTION_DIALOG = 0x0009;
	public static final int CANCEL_DISCARD_DIALOG = 0x000A;

	/**
	 * Dialog kinds matched by buildDialog; any other dialogType makes buildDialog return null.
	 */
	public static final int ALERT_DIALOG = 0x1000;
	public static final int CUSTOM_DIALOG_TITLE = 0x2000;
	public static final int CUSTOM_DIALOG_NOTITLE = 0x3000;
	public static final int CUSTOM_DIALOG_HORIZONTAL = 0x4000;

	/**
	 * Row kinds: setContext switches on the upper byte (buttonType & 0xFF00) and then tests the
	 * exact value for variants, so DEFAULT_FIRST_BUTTON 0x0110 still falls under DEFAULT_BUTTON
	 * 0x0100.
	 */
	public static final int DEFAULT_BUTTON = 0x0100;
	public static final int SEEKBAR_BUTTON = 0x0200;
	public static final int BRUSH_SEEKBAR_BUTTON = 0x0210;
	public static final int NOTI_INFO = 0x0300;
	public static final int QUESTION = 0x0500;
	public static final int SAVE = 0x0600;
	public static final int THUMBNAIL = 0x0400;
	public static final int THUMBNAIL_SMALL = 0x0410;
	public static final int SHARE_VIA_BUTTON = 0x0700;
	public static final int DEFAULT_RADIO_BUTTON = 0x0800;
	public static final int INPUT_TEXT = 0x0900;

	public static final int DEFAULT_FIRST_BUTTON = 0x0110;
	public static final int DEFAULT_LAST_BUTTON = 0x0120;
	public static final int DEFAULT_RADIO_FIRST_BUTTON = 0x0810;
	public static final int DEFAULT_RADIO_LAST_BUTTON = 0x0820;
	public static final int SHARE_VIA_LAST_BUTTON = 0x0710;

	/**
	 * Built once in the constructor and installed on every dialog whose rows setContext builds.
	 */
	private DialogInterface.OnKeyListener mDlgKeyListener = null;

	private static final int DIALOG_PHOTOEDITOR_INTRO_BODY_TEXT_SIZE = 22;
	private static final int DIALOG_PHOTOEDITOR_INTRO_BOTTOM_TEXT_SIZE = 23;
	private static final int DIALOG_PHOTOEDITOR_INTRO_TITLE_TEXT_SIZE = 24;
	private static final int DIALOG_PHOTOEDITOR_INTRO_BODY_TEXT_COLOR = Color.BLACK;

	/**
	 * Row text colour picked by QuramUtil.isLightThemeRequired() each time a row is built.
	 */
	public static final int DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME = Color.BLACK;
	public static final int DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME = Color.parseColor("#fff5f5f5");

	private Typeface TYPEFACE_ROBOTO_REGULAR = null;
	private Typeface TYPEFACE_ROBOTO_LIGHT_BOLD = null;


	/**
	 * One body row of a dialog as registered by the add* methods. button stays null until
	 * setContext builds the row view, and each rebuild replaces it, so methods that use button
	 * only see rows of the last built dialog.
	 */
	class ButtonInfo
	{
		int buttonType;
		int iconId;
		int iconId2;
		int textId;
		String text;
		int buttonId;
		Drawable icon;

		DialogContextLayout.OnSeekbarTextCallback seekBarListener = null;
		View.OnClickListener seekBarLeftListener = null;
		View.OnClickListener seekBarRightListener = null;
		int seekBarStartPos = 0;
		int seekBarMax = 0;

		Bitmap thumbnail = null;	//thumbnail is of the button when type is THUMBNAIL
		String key = null;
		DialogButtonsListener.DialogButtonTouchInterface touchFunction = null;

		LinearLayout button = null;
	}

	/**
	 * Label and handler for one alert button; setPositiveButton fills either listener or
	 * showlistener depending on the overload used.
	 */
	class AlertDialogButtonInfo
	{
		int textId;
		DialogInterface.OnClickListener listener = null;
		DialogInterface.OnShowListener showlistener = null;
	}

	/**
	 * One registered dialog keyed by callerId. dialog holds the live Dialog while this class has
	 * one and is set back to null whenever the class cancels it.
	 */
	class DialogInfo
	{
		int dialogType;			//ALERT_DIALOG or one of the CUSTOM_DIALOG types
		int callerId;
		int titleId;
		String title = null;
		boolean isChild;
		boolean isModal;
		boolean hasContentView = false;
		boolean isDivider = true;
		/**
		 * Read only by the private showDialog(DialogInfo) path; the public overloads take their
		 * position as an argument.
		 */
		Point position;			//initial position
		/**
		 * setContext compares this with the platform dialog themes to choose NOTI_INFO and radio
		 * row handling; registSecondDialog leaves it at 0, so those theme branches are skipped
		 * there.
		 */
		int theme;

		ArrayList<ButtonInfo> buttonList = null;

		AlertDialogButtonInfo positive = null;
		AlertDialogButtonInfo negative = null;
		AlertDialogButtonInfo neutral = null;

		Dialog dialog = null;
	}

	private ArrayList<DialogInfo> mDialogList = null;
	private ArrayList<ButtonInfo> mDialogButtonList = null;	//temporal object, only valid between registButtons and finishRegistingButtons
	/**
	 * One view shared by all dialogs: buildDialog hands it to any ALERT_DIALOG whose
	 * hasContentView is set, and setDialogView overwrites it.
	 */
	private View mDialogContentView = null;

	/**
	 * Only the key listener is created here; mDialogList stays null until init() is called.
	 */
	public DialogsManager(Context c)
	{
		mContext = c;
		initDlgKeyListener();
	}

	/**
	 * Drops all registrations; after this every public method that checks mDialogList does nothing
	 * until init() runs again. Live Dialog objects are not cancelled here; cancelDialog() does
	 * that.
	 */
	public void destroy(){
		if (mDialogList != null){
			// i never advances: remove(0) shifts the next entry to index 0, so the loop drains the
			// list and stops once size() reaches 0.
			for (int i = 0; i < mDialogList.size();){
				DialogInfo dInfo = mDialogList.remove(i);
				dInfo.position = null;
				dInfo.negative = null;
				dInfo.neutral = null;
				if (dInfo.buttonList != null){
					dInfo.buttonList.clear();
				}
			}
			mDialogList.clear();
		}
		mDialogList = null;
	}

	/**
	 * Returns true when the version stored under key is lower than the app's current versionCode,
	 * meaning the notice has not been seen for this version. Example: key never stored reads 0,
	 * versionCode 120 gives true; stored 120 gives false. Returns false when
	 * QuramUtil.getPackageInfo yields null.
	 */
	public boolean isDoNotShow(String key) throws PackageManager.NameNotFoundException {

		boolean ret = false;
		PackageInfo packageInfo = QuramUtil.getPackageInfo(mContext);

		if (packageInfo != null) {
			int versionCode = packageInfo.versionCode;

			SharedPreferences settings = QuramUtil.getSharedPreferences(mContext, "PhotoEditor", 0);
			String PREF_KEY_CHANGELOG = key;
			// Default 0 means a key that was never written counts as older than any positive
			// versionCode.
			int viewedChangelogVersion = settings.getInt(PREF_KEY_CHANGELOG, 0);

			if (viewedChangelogVersion < versionCode)
				ret = true;
			else
				ret = false;

		}

		return ret;
	}

	/**
	 * Reloads row strings from their resource ids for the new locale, then relabels the visible
	 * widgets of one showing dialog.
	 */
	public void changeLanguage()
	{
		DialogInfo showDialogInfo = null;

		if (mDialogList != null)
		{
			// No break here, so when several dialogs are showing the last one in the list is the
			// one relabelled below.
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.dialog != null)
				{
					if (dInfo.dialog.isShowing())
						showDialogInfo = dInfo;
				}
				if (dInfo.buttonList != null)
				{
					if (dInfo.buttonList.size() > 0)
					{
						for (ButtonInfo info : dInfo.buttonList)
						{
							// Only rows with both text and a positive textId reload; rows
							// registered with a plain String keep textId 0 and their text. A
							// missing resource leaves the old text in place.
							if (info.text != null)

							{
								if (info.textId > 0)
								{
									try {
										info.text = QuramUtil.getString(mContext, info.textId);
									} catch (Resources.NotFoundException e) {}
								}
							}
						}
					}
				}
			}

			if (showDialogInfo != null)
			{
				if (showDialogInfo.dialogType == ALERT_DIALOG)
				{
					if (showDialogInfo.dialog instanceof AlertDialog)
					{
						AlertDialog aDialog = (AlertDialog)showDialogInfo.dialog;
						// Title comes from titleId and the message from the first row's textId,
						// the same source showDialog(int) uses when it first sets the message.
						aDialog.setTitle(QuramUtil.getString(mContext, showDialogInfo.titleId));
						if(showDialogInfo.buttonList != null)
						{
							aDialog.setMessage(QuramUtil.getString(mContext, showDialogInfo.buttonList.get(0).textId));
						}


								// Labels change only for buttons registered with a nonzero text
								// id; getButton returns the widget because the dialog is showing.
								if (showDialogInfo.positive != null)
								{
							if (showDialogInfo.positive.textId != 0)
							{
								Button button = aDialog.getButton(AlertDialog.BUTTON_POSITIVE);
								button.setText(showDialogInfo.positive.textId);
							}
						}
						if (showDialogInfo.neutral != null)
						{
							if (showDialogInfo.neutral.textId != 0)
							{
								Button button = aDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
								button.setText(showDialogInfo.neutral.textId);
							}
						}
						if (showDialogInfo.negative != null)
						{
							if (showDialogInfo.negative.textId != 0)
							{
								Button button = aDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
								button.setText(showDialogInfo.negative.textId);
							}
						}
					}
				}
				else
				{
					// Custom dialogs: NOTI_INFO and QUESTION text is looked up in the whole
					// dialog, radio and other rows in their own row view via R.id.text.
					if(showDialogInfo.buttonList != null)
					{
						for (int i = 0; i < showDialogInfo.buttonList.size(); i++)
						{
							ButtonInfo bInfo = showDialogInfo.buttonList.get(i);
							switch (bInfo.buttonType)
							{
								case NOTI_INFO:
									TextView mTextViewPopup2 = (TextView)showDialogInfo.dialog.findViewById(R.id.text);

									if(bInfo.textId != 0)
										mTextViewPopup2.setText(bInfo.textId);

									break;

								case QUESTION:
									TextView question_tv = (TextView)showDialogInfo.dialog.findViewById(R.id.text);

									if(bInfo.textId != 0)
										question_tv.setText(bInfo.textId);

									// Same 15, 19 or 17 sp choice as the QUESTION case of
									// setDialogPopupLayout, so a relabel keeps the size that
									// dialog was built with.
									if (QuramUtil.isDeltaInchModels()) {
										question_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
									}
									else if (QuramUtil.isPhilippe()) {
										question_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
									}
									else {
										question_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									}

									break;

								case DEFAULT_RADIO_FIRST_BUTTON:
									TextView radioTextView1 = (TextView)bInfo.button.findViewById(R.id.text);
									if(bInfo.textId != 0)
										radioTextView1.setText(bInfo.textId);

									break;

								case DEFAULT_RADIO_LAST_BUTTON:
									TextView radioTextView2 = (TextView)bInfo.button.findViewById(R.id.text);
									if(bInfo.textId != 0)
										radioTextView2.setText(bInfo.textId);

									break;

								default:
									// Rows whose view was never built (button null) are skipped.
									if(bInfo.button != null){
										TextView tvButton = (TextView)bInfo.button.findViewById(R.id.text);

										if(bInfo.textId != 0)
											tvButton.setText(bInfo.textId);
									}
									break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the width, gravity and text size of a dialog popup layout for the current orientation
	 * @param layout - layout object
	 * @param layoutType - layoutType id  ( NOTI_INFO or INPUT_TEXT or QUESTION )
	 */
	public void setDialogPopupLayout(LinearLayout layout, int layoutType){//NOTI_INFO 768 or INPUT_TEXT 2304 or QUESTION 1280
		// Resizes an already inflated row for the current orientation; layoutType values other
		// than NOTI_INFO, INPUT_TEXT and QUESTION leave the layout untouched.
		QuramUtil.LogD("bigheadk, setDialogPopupLayout");

		LinearLayout.LayoutParams p;
		LinearLayout l;
		int width_port = mContext.getResources().getDimensionPixelSize(R.dimen.noti_dialog_port);
		int width_land = mContext.getResources().getDimensionPixelSize(R.dimen.noti_dialog_land);

		switch(layoutType){
			case NOTI_INFO:
				// The width goes on the view two parents above the text view, and its side margins
				// are zeroed.
				TextView mTextViewPopup = (TextView)layout.findViewById(R.id.text);
				l = (LinearLayout) mTextViewPopup.getParent();
				l = (LinearLayout) l.getParent();

				p = (LinearLayout.LayoutParams) l.getLayoutParams();

				if (!ViewStatus.isLandscape()) {
					p.width = width_port;
				}
				else {
					p.width = width_land;
				}
				p.leftMargin = 0;
				p.rightMargin = 0;
				l.setLayoutParams(p);
				break;
			case INPUT_TEXT:
				InputText editText = (InputText)layout.findViewById(R.id.filename_edit);
				LinearLayout.LayoutParams editTextlp = (LinearLayout.LayoutParams) editText.getLayoutParams();
				LinearLayout editTextParent = (LinearLayout)editText.getParent();
				LinearLayout.LayoutParams parentlp = (LinearLayout.LayoutParams) editTextParent.getLayoutParams();

				if (!ViewStatus.isLandscape()) {
					int width = mContext.getResources().getDimensionPixelSize(R.dimen.input_dialog_width_port);
					int height = mContext.getResources().getDimensionPixelSize(R.dimen.input_dialog_height_port);
					int left_margin = mContext.getResources().getDimensionPixelSize(R.dimen.input_dialog_left_margin_port);
					int top_margin = mContext.getResources().getDimensionPixelSize(R.dimen.input_dialog_top_margin_port);

					parentlp.width = width;
					parentlp.height = height;
					parentlp.gravity = Gravity.CENTER;
					// The edit field is inset by twice each margin inside its parent; example:
					// width 300 and left margin 20 give an edit width of 260.
					editTextlp.width = width - left_margin*2;
					editTextlp.height = height - top_margin*2;
				}
				else {
					int width = mContext.getResources().getDimensionPixelSize(R.dimen.input_dialog_width_land);
					int height = mContext.getResources().getDimensionPixelSize(R.dimen.input_dialog_height_land);
					int left_margin = mContext.getResources().getDimensionPixelSize(R.dimen.input_dialog_left_margin_land);
					int top_margin = mContext.getResources().getDimensionPixelSize(R.dimen.input_dialog_top_margin_land);

					parentlp.width = width;
					parentlp.height = height;
					parentlp.gravity = Gravity.CENTER;
					editTextlp.width = width - left_margin*2;
					editTextlp.height = height - top_margin*2;
				}
				break;
			case QUESTION:

				TextView question_tv = (TextView)layout.findViewById(R.id.text);

				LinearLayout question_ll = (LinearLayout) question_tv.getParent();
				LinearLayout.LayoutParams question_lp = (LinearLayout.LayoutParams) question_ll.getLayoutParams();
				LinearLayout question_l2 = (LinearLayout) question_ll.getParent();
				LinearLayout.LayoutParams question_lp2 = (LinearLayout.LayoutParams) question_l2.getLayoutParams();

				LinearLayout.LayoutParams question_tv_lp = (LinearLayout.LayoutParams) question_tv.getLayoutParams();

				int margin1 = mContext.getResources().getDimensionPixelSize(R.dimen.question_dialog_minus_1);
				int margin_21 = mContext.getResources().getDimensionPixelSize(R.dimen.margin);

				Configuration config = mContext.getResources().getConfiguration();

				// Portrait: both containers are width plus a margin on each side; example: width
				// 600 and margin 20 give containers of 640 around a 600-wide text with 20 on each
				// side.
				if (!ViewStatus.isLandscape()){
					int width = mContext.getResources().getDimensionPixelSize(R.dimen.question_dialog_port);
					question_lp.width = width + margin_21 * 2;
					question_lp2.width = width + margin_21 * 2;

					question_tv_lp.width = width;
					question_tv_lp.gravity = Gravity.CENTER_VERTICAL;
					question_tv_lp.leftMargin = margin_21;
					question_tv_lp.rightMargin = margin_21;
				}
				else{
					// Landscape: containers take the width itself and the text is narrowed by
					// margin1; right-to-left layouts switch to question_dialog_land_1 and vertical
					// centering instead.
					int width = mContext.getResources().getDimensionPixelSize(R.dimen.question_dialog_land);
					question_lp.width = width;
					question_lp2.width = width;

					question_tv_lp.width = width-margin1;
					question_tv_lp.gravity = Gravity.CENTER;

					if(config.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL){
						question_tv_lp.leftMargin = margin_21;
						question_tv_lp.rightMargin = margin_21;
					}else{
						width = mContext.getResources().getDimensionPixelSize(R.dimen.question_dialog_land_1);
						question_lp.width = width;
						question_lp2.width = width;

						question_tv_lp.width = width-margin1;
						question_tv_lp.gravity = Gravity.CENTER_VERTICAL;
						question_tv_lp.leftMargin = margin_21;
						question_tv_lp.rightMargin = margin_21;
					}
				}


				if (QuramUtil.isDeltaInchModels()) {
					question_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				}
				else if (QuramUtil.isPhilippe()) {
					question_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				}
				else {
					question_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				}

				// The params are set back on each view so the new sizes take effect on the next
				// layout pass.
				question_ll.setLayoutParams(question_lp);
				question_l2.setLayoutParams(question_lp2);
				question_tv.setLayoutParams(question_tv_lp);
				break;
		}
	}

	/**
	 * To set current showed dialog properties
	 */
	public void setPopupLayout()
	{
		// Re-applies setDialogPopupLayout to the rows of the first showing dialog after an
		// orientation change; only ALERT_DIALOG dialogs are handled, and their rows must already
		// be built by setContext.
		DialogInfo showDialogInfo = null;
		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.dialog != null)
				{
					if (dInfo.dialog.isShowing())
					{
						showDialogInfo = dInfo;
						break;
					}
				}
			}

			if (showDialogInfo != null)
			{
				if (showDialogInfo.dialogType == ALERT_DIALOG)
				{
					if (showDialogInfo.dialog instanceof AlertDialog)
					{
						if(showDialogInfo.buttonList != null)
						{
							for (int i = 0; i < showDialogInfo.buttonList.size(); i++)
							{
								ButtonInfo bInfo = showDialogInfo.buttonList.get(i);
								setDialogPopupLayout(bInfo.button,bInfo.buttonType);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Moves every showing dialog to the same window offsets; these are measured from the corner
	 * chosen by the gravity setPosition set when the dialog was built.
	 */
	public void moveDialog(Point point)
	{
		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.dialog != null)
				{
					if (dInfo.dialog.isShowing())
					{
						WindowManager.LayoutParams lp = dInfo.dialog.getWindow().getAttributes();
						lp.x = point.x;
						lp.y = point.y;
						dInfo.dialog.getWindow().setAttributes(lp);
					}
				}
			}
		}
	}

	/**
	 * Like the Point overload, but each showing dialog gets its own position from getPoint, which
	 * depends on that dialog's measured width.
	 */
	public void moveDialog(int width, int left)
	{
		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.dialog != null)
				{
					if (dInfo.dialog.isShowing())
					{
						Point point = getPoint(dInfo.dialog, width, left);
						WindowManager.LayoutParams lp = dInfo.dialog.getWindow().getAttributes();
						lp.x = point.x;
						lp.y = point.y;
						dInfo.dialog.getWindow().setAttributes(lp);
					}
				}
			}
		}
	}

	/**
	 * Toggles the alert dialog of callerId and cancels the dialogs of all other callers, so at
	 * most one managed dialog remains.
	 */
	public boolean showDialog(int callerId)
	{
		boolean ret = false;

		if(mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.callerId == callerId)
				{
					// Tests isShowing, so a dialog that still exists but is hidden is rebuilt and
					// shown rather than only cleared.
					if(dInfo.dialog != null && dInfo.dialog.isShowing())
					{
						dInfo.dialog.cancel();
						dInfo.dialog = null;
					}
					else
					{
						Dialog d = buildDialog(dInfo);

						if(dInfo.buttonList != null)
						{
							// Uses the first row's textId as the message; this path skips
							// setContext, so no row views are built and button fields stay as they
							// were.
							ButtonInfo bInfo = dInfo.buttonList.get(0);

							((AlertDialog)d).setMessage(QuramUtil.getString(mContext, bInfo.textId));
						}

						// Outside touches cancel this dialog even when it was registered as modal,
						// since this runs after setDialogFlag.
						d.setCanceledOnTouchOutside(true);
						d.show();

						dInfo.dialog = d;

						QuramUtil.LogD("JW showDialog");
					}
				}
				else
				{
					if(dInfo.dialog != null)
					{
						dInfo.dialog.cancel();
						dInfo.dialog = null;

						QuramUtil.LogD("JW showDialog: cancel22");
					}
				}
			}
		}
		// ret is never changed, so every showDialog overload returns false.
		return ret;
	}

	/**
	 * Toggles by reference rather than by isShowing: if the dialog was dismissed elsewhere but
	 * dialog is still set, the first call only clears it and a second call shows it.
	 */
	public boolean showDialog(int callerId, Point pt)
	{
		boolean ret = false;

		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.callerId == callerId)
				{
					if (dInfo.dialog != null)
					{
						dInfo.dialog.cancel();
						dInfo.dialog = null;
					}
					else
					{
						Dialog d = buildDialog(dInfo);
						// When setDialogView supplied a content view, building rows here would
						// replace that view, so rows are built only without one.
						if (!dInfo.hasContentView) {
							setContext(dInfo, d, dInfo.buttonList);
						}

						setPosition(d, pt);
						d.show();
						dInfo.dialog = d;
						// Runs after show because AlertDialog creates its button widgets only when
						// shown; before that getButton returns null.
						setButtonTextColor(d);
					}
				}
				else
				{
					if (dInfo.dialog != null)
					{
						dInfo.dialog.cancel();
						dInfo.dialog = null;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The position comes from getPoint on the just-built dialog, which needs R.id.dialog_body and
	 * so only works for the custom layouts.
	 */
	public boolean showDialog(int callerId, int width, int left)
	{
		boolean ret = false;

		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.callerId == callerId)
				{
					if (dInfo.dialog != null)
					{
						dInfo.dialog.cancel();
						dInfo.dialog = null;
					}
					else
					{
						Dialog d = buildDialog(dInfo);

						if (!dInfo.hasContentView) {
							setContext(dInfo, d, dInfo.buttonList);
						}

						Point pt = getPoint(d, width, left);

						setPosition(d, pt);
						d.show();
						dInfo.dialog = d;
						setButtonTextColor(d);
					}
				}
				else
				{
					if (dInfo.dialog != null)
					{
						dInfo.dialog.cancel();
						dInfo.dialog = null;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The direction is stored before buildDialog so the arrow of a CUSTOM_DIALOG_NOTITLE dialog
	 * follows it; it stays in the field for later builds.
	 */
	public boolean showDialog(int callerId, Point pt, int direction)
	{
		mPointerDirection = direction;
		boolean ret = false;

		if(mDialogList != null)
		{
			for(int i = 0;i < mDialogList.size();i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if(dInfo.callerId == callerId)
				{
					if(dInfo.dialog != null)
					{
						dInfo.dialog.cancel();
						dInfo.dialog = null;
					}
					else
					{
						Dialog d = buildDialog(dInfo);

						// The position is applied only together with built rows; a dialog with its
						// own content view keeps the default placement.
						if(!dInfo.hasContentView)
						{
							setContext(dInfo, d, dInfo.buttonList);
							setPosition(d, pt);
						}
						d.show();
						dInfo.dialog = d;
						setButtonTextColor(d);
					}
				}
				else
				{
					if(dInfo.dialog != null)
					{
						dInfo.dialog.cancel();
						dInfo.dialog = null;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * True when any registered entry carries callerId.
	 */
	public boolean isRegisterd(int callerId)
	{
		boolean ret = false;

		if(mDialogList != null)
		{
			for(int i = 0;i<mDialogList.size();i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if(dInfo.callerId == callerId) ret = true;
			}
		}
		return ret;
	}

	/**
	 * Marks every entry with callerId as using a content view; since mDialogContentView is a
	 * single field, a later call for another caller replaces this view as well.
	 */
	public void setDialogView(int callerId, View v)
	{
		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.callerId == callerId)
				{
					dInfo.hasContentView = true;
					mDialogContentView = v;
				}
			}
		}
	}

	/**
	 * Writes into the first row of the matching dialog, which must be a DialogContextLayout built
	 * by setContext; before a build that row's button is still null.
	 */
	public void setTextToDialog(String text, int callerId)
	{
		if(mDialogList != null)
		{
			for(int i = 0 ;i<mDialogList.size();i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if ((dInfo.callerId == callerId) && (dInfo.buttonList != null))
				{
					if(dInfo.buttonList.size() > 0)
					{
						DialogContextLayout textContext = (DialogContextLayout) dInfo.buttonList.get(0).button;
						textContext.setEditText(text);
					}
				}
			}
		}
	}

	/**
	 * Changes only the stored position, which is read the next time the private
	 * showDialog(DialogInfo) builds that dialog; a showing dialog does not move.
	 */
	public void resetDialogPosition(int callerId, Point newPosition)
	{
		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.callerId == callerId)
				{
					dInfo.position = newPosition;
				}
			}
		}
	}

	/**
	 * With several entries for the same callerId, the last one decides the result.
	 */
	public boolean IsDialogShown(int callerId)
	{
		boolean ret = false;
		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				if (dInfo.callerId == callerId)
				{
					if (dInfo.dialog != null)
					{
						{
							ret = dInfo.dialog.isShowing();
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Cancels every managed dialog, showing or not, and clears all references; returns true if at
	 * least one of them was visible.
	 */
	public boolean cancelDialog()
	{
		boolean isHided = false;

		if(mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				Dialog d = dInfo.dialog;
				if (d != null)
				{
					if(d.isShowing())
					{
						isHided |= true;
					}
					d.cancel();
				}
				dInfo.dialog = null;
			}
		}
		return isHided;
	}

	public void setCurrentButton(View v)
	{
		mCurrentSelectedButton = v;
	}

	public View getCurrentButton()
	{
		return mCurrentSelectedButton;
	}

	/**
	 * Appends without checking for duplicates; if a callerId is registered twice, the showDialog
	 * loops act on both entries.
	 */
	public void registDialog(int dialogType, int callerId, int titleId, boolean isModal, Point dialogPosition, int theme)
	{
		DialogInfo dInfo = new DialogInfo();
		dInfo.dialogType = dialogType;
		dInfo.callerId = callerId;
		dInfo.titleId = titleId;
		dInfo.isChild = false;
		dInfo.isModal = isModal;
		dInfo.position = dialogPosition;
		dInfo.theme = theme;

		mDialogList.add(dInfo);
	}

	/**
	 * Passing isDivider false makes setContext remove the divider lines from DEFAULT and radio
	 * rows.
	 */
	public void registDialog(int dialogType, int callerId, int titleId, boolean isModal, boolean isDivider, Point dialogPosition, int theme)
	{
		DialogInfo dInfo = new DialogInfo();
		dInfo.dialogType = dialogType;
		dInfo.callerId = callerId;
		dInfo.titleId = titleId;
		dInfo.isChild = false;
		dInfo.isModal = isModal;
		dInfo.position = dialogPosition;
		dInfo.isDivider = isDivider;
		dInfo.theme = theme;

		mDialogList.add(dInfo);
	}

	/**
	 * A non-null title string takes priority over titleId when the private showDialog path sets
	 * the title.
	 */
	public void registDialog(int dialogType, int callerId, String title, boolean isModal, Point dialogPosition, int theme)
	{
		DialogInfo dInfo = new DialogInfo();
		dInfo.dialogType = dialogType;
		dInfo.callerId = callerId;
		dInfo.title = title;
		dInfo.isChild = false;
		dInfo.isModal = isModal;
		dInfo.position = dialogPosition;
		dInfo.theme = theme;

		mDialogList.add(dInfo);
	}

	/**
	 * Marks the entry as a child and leaves theme at 0.
	 */
	public void registSecondDialog(int dialogType, int callerId, int titleId, boolean isModal, Point dialogPosition)
	{
		DialogInfo dInfo = new DialogInfo();
		dInfo.dialogType = dialogType;
		dInfo.callerId = callerId;
		dInfo.titleId = titleId;
		dInfo.isChild = true;
		dInfo.isModal = isModal;
		dInfo.position = dialogPosition;

		mDialogList.add(dInfo);
	}

	/**
	 * Starts a new row list; a list left unfinished by an earlier call is discarded without being
	 * attached.
	 */
	public void registButtons()
	{
		mDialogButtonList = new ArrayList<ButtonInfo>();
	}

	/**
	 * Must follow the add* calls for the same dialog, because rows go to whichever dialog was
	 * registered last.
	 */
	public void finishRegistingButtons()
	{
		DialogInfo dInfo = getLastDialogInfo();
		if(dInfo != null)
		{
			dInfo.buttonList = mDialogButtonList;
		}

		mDialogButtonList = null;

		if(mDialogList != null)
		{
			for(int i = 0;i<mDialogList.size();i++)
			{
				DialogInfo dInfo1 = mDialogList.get(i);
				// callerId 0 means show immediately; the null check keeps an already shown
				// callerId-0 dialog from being rebuilt each time buttons are registered for
				// another dialog.
				if(dInfo1.callerId == 0)
				{
					if(dInfo1.dialog == null)
					{
						showDialog(dInfo1);
					}
				}
			}
		}
	}

	private DialogInfo getLastDialogInfo()
	{
		DialogInfo ret = null;

		if(mDialogList != null)
		{
			if(!mDialogList.isEmpty())
			{
				ret = mDialogList.get(mDialogList.size()-1);
			}
		}
		return ret;
	}

	//for thumbnail button
	public void addDialogButton(int buttonType, int buttonId, int iconId, String text, Bitmap thumbnail, DialogButtonsListener.DialogButtonTouchInterface touch)
	{
		// textId 0 means changeLanguage never reloads this row's text.
		ButtonInfo bInfo = new ButtonInfo();
		bInfo.buttonType = buttonType;
		bInfo.iconId = iconId;
		bInfo.textId = 0;
		bInfo.text = text;
		bInfo.buttonId = buttonId;
		bInfo.thumbnail = thumbnail;
		bInfo.touchFunction = touch;

		mDialogButtonList.add(bInfo);

	}

	//for body button
	public void addDialogButton(int buttonType, int buttonId, int iconId, int textId, Bitmap thumbnail, DialogButtonsListener.DialogButtonTouchInterface touch)
	{
		// The string is resolved now for display, and textId is kept so changeLanguage can reload
		// it later.
		ButtonInfo bInfo = new ButtonInfo();
		bInfo.buttonType = buttonType;
		bInfo.iconId = iconId;
		bInfo.textId = textId;
		bInfo.text = QuramUtil.getString(mContext, textId);
		bInfo.buttonId = buttonId;
		bInfo.thumbnail = thumbnail;
		bInfo.touchFunction = touch;

		mDialogButtonList.add(bInfo);
	}

	//for body button
	public void addDialogButton(int buttonType, int buttonId, Drawable icon, int textId, Bitmap thumbnail, DialogButtonsListener.DialogButtonTouchInterface touch)
	{
		ButtonInfo bInfo = new ButtonInfo();
		bInfo.buttonType = buttonType;
		bInfo.icon = icon;
		bInfo.textId = textId;
		bInfo.text = QuramUtil.getString(mContext, textId);
		bInfo.buttonId = buttonId;
		bInfo.thumbnail = thumbnail;
		bInfo.touchFunction = touch;

		mDialogButtonList.add(bInfo);
	}


	/**
	 * key is the preference name isShow passes to isDoNotShow to decide whether the dialog appears
	 * at all.
	 */
	public void addNoti(int buttonType, int textId, String key, DialogButtonsListener.DialogButtonTouchInterface touch)
	{
		ButtonInfo bInfo = new ButtonInfo();
		bInfo.buttonType = buttonType;
		bInfo.textId = textId;
		bInfo.text = QuramUtil.getString(mContext, textId);
		bInfo.key = key;
		bInfo.touchFunction = touch;

		mDialogButtonList.add(bInfo);
	}

	public void addNoti(int buttonType, String text, String key, DialogButtonsListener.DialogButtonTouchInterface touch)
	{
		ButtonInfo bInfo = new ButtonInfo();
		bInfo.buttonType = buttonType;
		bInfo.textId = 0;
		bInfo.text = text;
		bInfo.key = key;
		bInfo.touchFunction = touch;

		mDialogButtonList.add(bInfo);
	}

	/**
	 * buttonType SEEKBAR_BUTTON builds a plain seek bar; any other value in that category, such as
	 * BRUSH_SEEKBAR_BUTTON, uses setBrushSeekBar, which also receives the Dialog.
	 */
	public void addSeekbar(int buttonType, int leftIconId, int rightIconId, View.OnClickListener leftListener, View.OnClickListener rightListener, int startPos, int seekBarMax, DialogContextLayout.OnSeekbarTextCallback listener)
	{
		ButtonInfo bInfo = new ButtonInfo();
		bInfo.buttonType = buttonType;
		bInfo.iconId = leftIconId;
		bInfo.iconId2 = rightIconId;
		bInfo.seekBarStartPos = startPos;
		bInfo.seekBarMax = seekBarMax;
		bInfo.seekBarListener = listener;
		bInfo.seekBarLeftListener = leftListener;
		bInfo.seekBarRightListener = rightListener;

		mDialogButtonList.add(bInfo);
	}

	/**
	 * Applies to the most recently registered dialog and only when it is an ALERT_DIALOG; it
	 * replaces any earlier positive entry, including one holding a show listener.
	 */
	public void setPositiveButton(int textId, DialogInterface.OnClickListener onClickListener)
	{
		if(mDialogList != null)
		{
			if(!mDialogList.isEmpty())
			{
				DialogInfo dInfo = mDialogList.get(mDialogList.size()-1);
				if(dInfo.dialogType == ALERT_DIALOG)
				{
					dInfo.positive = new AlertDialogButtonInfo();
					dInfo.positive.textId = textId;
					dInfo.positive.listener = onClickListener;
				}
			}
		}
	}

	/**
	 * Leaves listener null, so buildDialog gives the button a no-op click handler and installs
	 * onShowListener on the dialog instead.
	 */
	public void setPositiveButton(int textId, DialogInterface.OnShowListener onShowListener)
	{
		if(mDialogList != null)
		{
			if(!mDialogList.isEmpty())
			{
				DialogInfo dInfo = mDialogList.get(mDialogList.size()-1);
				if(dInfo.dialogType == ALERT_DIALOG)
				{
					dInfo.positive = new AlertDialogButtonInfo();
					dInfo.positive.textId = textId;
					dInfo.positive.showlistener = onShowListener;
				}
			}
		}
	}

	/**
	 * The listener may be null and is passed to the builder as is; the Back key path in the key
	 * listener also calls it for INPUT_TEXT dialogs.
	 */
	public void setNegativeButton(int textId, DialogInterface.OnClickListener onClickListener)
	{
		if(mDialogList != null)
		{
			if(!mDialogList.isEmpty())
			{
				DialogInfo dInfo = mDialogList.get(mDialogList.size()-1);
				if(dInfo.dialogType == ALERT_DIALOG)
				{
					dInfo.negative = new AlertDialogButtonInfo();
					dInfo.negative.textId = textId;
					dInfo.negative.listener = onClickListener;
				}
			}
		}
	}

	public void setNeutralButton(int textId, DialogInterface.OnClickListener onClickListener)
	{
		if(mDialogList != null)
		{
			if(!mDialogList.isEmpty())
			{
				DialogInfo dInfo = mDialogList.get(mDialogList.size()-1);
				if(dInfo.dialogType == ALERT_DIALOG)
				{
					dInfo.neutral = new AlertDialogButtonInfo();
					dInfo.neutral.textId = textId;
					dInfo.neutral.listener = onClickListener;
				}
			}
		}
	}

	public void setSelectedFalseAnotherButtons(View v)
	{
		setSelectedFalseAnotherButtons(v.getId());
	}

	/**
	 * Across all dialogs, rows whose view id equals id become selected with their radio checked,
	 * and all other built rows are deselected and unchecked; rows sharing the id are all selected.
	 */
	public void setSelectedFalseAnotherButtons(int id)
	{
		if(mDialogList != null)
		{
			for(int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				ArrayList<ButtonInfo> buttons = dInfo.buttonList;

				if(buttons != null)
				{
					for(int j = 0; j < buttons.size(); j++)
					{
						ButtonInfo bInfo = buttons.get(j);
						if(bInfo != null)
						{
							LinearLayout b = bInfo.button;
							if(b != null)
							{
								if(b.getId() != id)
								{
									b.setSelected(false);

									RadioButton radioBtn = (RadioButton)b.findViewById(R.id.radio_button);
									if(radioBtn != null)
									{
										radioBtn.setChecked(false);
									}
								}
								else
								{
									b.setSelected(true);

									RadioButton radioBtn = (RadioButton)b.findViewById(R.id.radio_button);
									if(radioBtn != null)
									{
										radioBtn.setChecked(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Compares views by reference, so only the row that is exactly v keeps its enabled state;
	 * enableButtons reverses this.
	 */
	public void disableAnotherButtons(View v)
	{

		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				ArrayList<ButtonInfo> buttons = dInfo.buttonList;

				if (buttons != null)
				{
					for (int j = 0; j < buttons.size(); j++)
					{
						ButtonInfo bInfo = buttons.get(j);
						LinearLayout b = bInfo.button;
						if (b != null)
						{
							if (b != v)
							{
								b.setEnabled(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Re-enables every built row and clears the pressed state of its first child view.
	 */
	public void enableButtons()
	{
		if (mDialogList != null)
		{
			for (int i = 0; i < mDialogList.size(); i++)
			{
				DialogInfo dInfo = mDialogList.get(i);
				ArrayList<ButtonInfo> buttons = dInfo.buttonList;

				if (buttons != null)
				{
					for (int j = 0; j < buttons.size(); j++)
					{
						ButtonInfo bInfo = buttons.get(j);
						LinearLayout b = bInfo.button;
						if (b != null)
						{
							b.setEnabled(true);
							View v = b.getChildAt(0);
							v.setPressed(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the registry with an empty list; earlier registrations are dropped without
	 * cancelling their dialogs.
	 */
	public void init()
	{
		mDialogList = new ArrayList<DialogInfo>();
	}

	public void setPointerDirection(int direction){
		mPointerDirection = direction;
	}

	/**
	 * Creates a new, not yet shown Dialog for the entry's type; rows, title and position are added
	 * by the callers afterwards.
	 */
	private Dialog buildDialog(DialogInfo dInfo)
	{
		Dialog d = null;

		switch(dInfo.dialogType)
		{
			case ALERT_DIALOG:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				if (dInfo.positive != null) {

					if (dInfo.positive.listener != null) {
						builder.setPositiveButton(dInfo.positive.textId, dInfo.positive.listener);
					} else {
						builder.setPositiveButton(dInfo.positive.textId, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
					}
				}
				if (dInfo.negative != null) {
					builder.setNegativeButton(dInfo.negative.textId, dInfo.negative.listener);
				}
				if (dInfo.neutral != null) {
					builder.setNeutralButton(dInfo.neutral.textId, dInfo.neutral.listener);
				}

				// The shared content view is unfocused and unselected before the builder takes it.
				if (dInfo.hasContentView) {
					if (mDialogContentView != null) {
						mDialogContentView.setFocusable(false);
						mDialogContentView.setSelected(false);
						builder.setView(mDialogContentView);
					}


				}

				d = builder.create();
				if (dInfo.positive != null) {
					if (dInfo.positive.showlistener != null)
						d.setOnShowListener(dInfo.positive.showlistener);
				}


				// For custom dialogs setDialogFlag runs before setContentView because
				// requestWindowFeature must precede setting content, otherwise Android throws.
				setDialogFlag(d, dInfo.isModal);

				break;

			case CUSTOM_DIALOG_TITLE:
				d = new Dialog(mContext);
				setDialogFlag(d, dInfo.isModal);
				d.setContentView(R.layout.default_dialog_layout);
				break;

			case CUSTOM_DIALOG_NOTITLE:
				d = new Dialog(mContext);
				setDialogFlag(d, dInfo.isModal);
				d.setContentView(R.layout.default_dialog_layout_notitle);

				// The arrow icon points up or down according to mPointerDirection; the other icon
				// is removed from layout with GONE.
				if(mPointerDirection == DIALOG_POINTER_UP){
					ImageView up = (ImageView)d.findViewById(R.id.dialog_icon_up);
					up.setVisibility(View.VISIBLE);
					ImageView down = (ImageView)d.findViewById(R.id.dialog_icon_down);
					down.setVisibility(View.GONE);
				}
				else{
					ImageView up = (ImageView)d.findViewById(R.id.dialog_icon_up);
					up.setVisibility(View.GONE);
					ImageView down = (ImageView)d.findViewById(R.id.dialog_icon_down);
					down.setVisibility(View.VISIBLE);
				}
				break;

			case CUSTOM_DIALOG_HORIZONTAL:
				d = new Dialog(mContext);
				setDialogFlag(d, dInfo.isModal);
				d.setContentView(R.layout.default_dialog_horizontal_layout);
				break;
		}
		return d;
	}

	/**
	 * AlertDialogs with titleId 0 get no title bar; otherwise a custom title view is inflated, but
	 * only when the context is one of the three named activities.
	 */
	private void setTitle(Dialog d, int titleId, int theme)
	{
		if(d instanceof AlertDialog)
		{
			if(titleId == 0)
			{
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			else
			{
				View v = null;

				if(mContext instanceof PhotoRetouching || mContext instanceof MotionPhotoActivity)
					v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.alert_dialog_title, null);
				else if(mContext instanceof MultiGridActivity)
					v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.alert_dialog_title, null);

				if (v != null)
				{
					TextView t = (TextView)v.findViewById(R.id.title);

					// Dark and light themes use different title colours; size is chosen per device
					// group by the QuramUtil checks.
					if (!QuramUtil.isLightThemeRequired())
						t.setTextColor(Color.parseColor("#f5f5f5"));
					else
						t.setTextColor(Color.parseColor("#000000"));

					if (QuramUtil.isDeltaInchModels()) {
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					}
					else if (QuramUtil.isPhilippe()) {
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
					}
					else {
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
					}

					t.setText(titleId);

					((AlertDialog)d).setCustomTitle(v);
				}
			}
		}
		else
		{
			// Custom dialogs write into R.id.title when their layout has one; the no-title layouts
			// skip this through the null check.
			if (titleId != 0)
			{
				TextView t = (TextView)d.findViewById(R.id.title);

				if(t != null)
				{
					t.setText(titleId);

					if( !QuramUtil.isLightThemeRequired() )
						t.setTextColor(Color.parseColor("#f5f5f5"));
					else
						t.setTextColor(Color.parseColor("#007990"));
				}
			}
		}
	}

	/**
	 * Same as the id overload, but the custom title is inflated only for a PhotoRetouching
	 * context.
	 */
	private void setTitle(Dialog d, String title, int theme)
	{
		if (d instanceof AlertDialog)
		{
			if(title == null)
			{
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			else
			{
				View v = null;

				if(mContext instanceof PhotoRetouching)
					v = ((PhotoRetouching)mContext).getLayoutInflater().inflate(R.layout.alert_dialog_title, null);

				if (v != null)
				{
					TextView t = (TextView)v.findViewById(R.id.title);

					t.setText(title);

					if (QuramUtil.isDeltaInchModels())
					{
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					}
					else if (QuramUtil.isPhilippe())
					{
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
						// This colour is overwritten by the theme colour set just below.
						t.setTextColor(Color.BLACK);
					}
					else
					{
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
					}

					if( !QuramUtil.isLightThemeRequired() )
					{
						t.setTextColor(Color.parseColor("#f5f5f5"));
					}
					else
					{
						t.setTextColor(Color.parseColor("#007990"));
					}

					((AlertDialog)d).setCustomTitle(v);
				}
			}
		}
		else
		{
			if (title != null)
			{
				TextView t = (TextView)d.findViewById(R.id.title);

				if (t != null)
				{
					t.setText(title);

					if( !QuramUtil.isLightThemeRequired() )
						t.setTextColor(Color.parseColor("#f5f5f5"));
					else
						t.setTextColor(Color.parseColor("#007990"));
				}
			}
		}
	}

	/**
	 * Modal dialogs ignore Back-driven cancel and outside touches; non-modal ones allow both. The
	 * background is made transparent unless QuramUtil.isLOSdevices() is true.
	 */
	private void setDialogFlag(Dialog d, boolean isModal)
	{
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!QuramUtil.isLOSdevices())
			d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if(isModal)
		{
			d.setCancelable(false);
			d.getWindow().setCloseOnTouchOutside(false);
		}
		else
		{
			d.setCancelable(true);
			d.getWindow().setCloseOnTouchOutside(true);
		}
	}

	/**
	 * Defaults to true; each NOTI_INFO row with a key overwrites the result, so the last such row
	 * decides, and a lookup failure leaves the previous value.
	 */
	private boolean isShow(ArrayList<ButtonInfo> buttonList){
		boolean ret = true;

		if(buttonList != null)
		{
			for (int i = 0; i < buttonList.size(); i++)
			{
				ButtonInfo bInfo = buttonList.get(i);
				switch (bInfo.buttonType)
				{
					case NOTI_INFO:
						try {
							if (bInfo.key != null)
								ret = isDoNotShow(bInfo.key);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						break;

					default:
						break;
				}
			}
		}

		return ret;
	}

	private void setAlertDialogContext(DialogContextLayout dContext) {
	}

	/**
	 * Builds one DialogContextLayout per row inside a vertical LinearLayout in a ScrollView and
	 * attaches it to the dialog; nothing is attached when buttonList is null.
	 */
	private void setContext(DialogInfo dInfo, Dialog d, ArrayList<ButtonInfo> buttonList)
	{
		ScrollView parent = new ScrollView(mContext);
		LinearLayout child = new LinearLayout(mContext);
		child.setOrientation(LinearLayout.VERTICAL);
		child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		parent.addView(child);
		parent.setFocusable(false);

		// Any touch on the scroll area re-enables rows disabled by disableAnotherButtons;
		// returning false lets scrolling go on.
		parent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				enableButtons();
				return false;
			}
		});

		if(buttonList != null)
		{
			for (int i = 0; i < buttonList.size(); i++)
			{
				ButtonInfo bInfo = buttonList.get(i);
				DialogContextLayout dContext = new DialogContextLayout(mContext);
				bInfo.button = dContext;

				// The view id comes from buttonId so setSelectedFalseAnotherButtons can match rows
				// by id.
				dContext.setId(bInfo.buttonId);

				// the upper byte of the button type selects the button category
				switch (bInfo.buttonType & 0xFF00)
				{
					case DEFAULT_BUTTON:
						// The first row never shows a divider; other rows keep theirs unless the
						// dialog was registered with isDivider false.
						if (bInfo.buttonType == DEFAULT_LAST_BUTTON)
						{
							dContext.init(R.layout.body_lastbutton_layout);

							if (!dInfo.isDivider)
								dContext.removeDivider();
						}
						else if (bInfo.buttonType == DEFAULT_FIRST_BUTTON)
						{
							dContext.init(R.layout.body_button_layout);
							dContext.removeDivider();
						}
						else
						{
							dContext.init(R.layout.body_button_layout);
							if (!dInfo.isDivider)
								dContext.removeDivider();
						}

						dContext.setDividerBackground(QuramUtil.isLightThemeRequired());
						dContext.setIcon(bInfo.iconId);
						if(bInfo.text != null)
						{
							if(!QuramUtil.isLightThemeRequired() )
							{
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							}
							else
							{
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
							}

							dContext.setText(bInfo.text);
						}

						DialogButtonsListener l = new DialogButtonsListener(this, bInfo.touchFunction);
						dContext.setOnTouchListener(l);
						break;

					case SEEKBAR_BUTTON:
						dContext.init(R.layout.body_seekbar_button_layout);
						dContext.setLeftButton(bInfo.buttonType, bInfo.iconId, bInfo.seekBarLeftListener);
						dContext.setRightButton(bInfo.buttonType, bInfo.iconId2, bInfo.seekBarRightListener);
						if(bInfo.buttonType == SEEKBAR_BUTTON)
							dContext.setSeekBar(bInfo.seekBarStartPos, bInfo.seekBarMax, bInfo.seekBarListener);
						else
							dContext.setBrushSeekBar(d, bInfo.seekBarStartPos, bInfo.seekBarMax, bInfo.seekBarListener);

						break;

					case NOTI_INFO:

						// The dialog theme picks the notice layout; any other theme only logs, but
						// colour and check listener are still applied below.
						if (dInfo.theme == android.R.style.Theme_DeviceDefault_Dialog)
						{
							dContext.init(R.layout.body_notify_layout);
							setDialogPopupLayout(dContext, NOTI_INFO);
							if(bInfo.text != null)
							{
								if (!QuramUtil.isLightThemeRequired())
									dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
								else
									dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
								dContext.setText(bInfo.text);
							}
						} else if (dInfo.theme == android.R.style.Theme_DeviceDefault_Light_Dialog)
						{
							dContext.init(R.layout.body_notify_photoeditor_intro_layout);
							setDialogPopupLayout(dContext, NOTI_INFO);

							if(bInfo.text != null)
							{
								if (!QuramUtil.isLightThemeRequired())
									dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
								else
									dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
								dContext.setText(bInfo.text);
								setAlertDialogContext(dContext);
							}
						}
						else
						{
							QuramUtil.LogI("Failed Noti_Info dialog setContext, DialogsManager");
						}

						if (!QuramUtil.isLightThemeRequired())
							dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
						else
							dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);

						// Notice rows route touches through their check control instead of a row
						// touch listener.
						DialogButtonsListener l3 = new DialogButtonsListener(this, bInfo.touchFunction);
						dContext.setCheckButtonListener(l3);

						break;

					case SHARE_VIA_BUTTON:
						// This case calls no init with a layout; icon drawable and text are set on
						// the row directly.
						dContext.setIcon(bInfo.icon);
						if(bInfo.text != null)
						{
							dContext.setText(bInfo.text);
							if(!QuramUtil.isLightThemeRequired() )
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							else
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
							setAlertDialogContext(dContext);
						}

						DialogButtonsListener l2 = new DialogButtonsListener(this, bInfo.touchFunction);
						dContext.setOnTouchListener(l2);
						break;

					case QUESTION:
						dContext.init(R.layout.body_question_layout);
						setDialogPopupLayout(dContext, QUESTION);
						if(bInfo.text != null)
						{
							if(!QuramUtil.isLightThemeRequired() )
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							else
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
							dContext.setText(bInfo.text);
							dContext.setEllipsize(TextUtils.TruncateAt.END);
							setAlertDialogContext(dContext);
						}

						DialogButtonsListener l4 = new DialogButtonsListener(this, bInfo.touchFunction);
						dContext.setCheckButtonListener(l4);
						// Question dialogs are made to cancel on outside touch even if registered
						// as modal.
						d.setCanceledOnTouchOutside(true);
						break;

					case SAVE:
						dContext.init(R.layout.body_save_layout);
						if(bInfo.text != null)
						{
							if(!QuramUtil.isLightThemeRequired() )
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							else
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
							if(!QuramUtil.isLightThemeRequired() )
								dContext.setEditTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							else
								dContext.setEditTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
							dContext.setText(bInfo.text);
							setAlertDialogContext(dContext);
						}
						break;

					case THUMBNAIL:
						if(bInfo.buttonType == THUMBNAIL_SMALL)
							dContext.init(R.layout.body_thumbnail_small_layout);
						else
							dContext.init(R.layout.body_thumbnail_layout);
						if(bInfo.text != null)
						{
							if(!QuramUtil.isLightThemeRequired() )
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							else
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
							dContext.setText(bInfo.text);
						}
						dContext.setThumbnail(bInfo.thumbnail);
						DialogButtonsListener l5 = new DialogButtonsListener(this, bInfo.touchFunction);
						dContext.setOnTouchListener(l5);
						break;

					case DEFAULT_RADIO_BUTTON:
						// Three radio variants: the last row gets its own layout and key handling,
						// the first starts checked, and middle rows use the plain radio layout.
						if(bInfo.buttonType == DEFAULT_RADIO_LAST_BUTTON)
						{
							dContext.init(R.layout.body_radio_lastbutton_layout);

							if(dInfo.theme == android.R.style.Theme_DeviceDefault_Dialog)
							{
								if(bInfo.text != null)
								{
									if( !QuramUtil.isLightThemeRequired() )
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
									else
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
								}
							}
							else if(dInfo.theme == android.R.style.Theme_DeviceDefault_Light_Dialog)
							{
								if(bInfo.text != null)
								{
									if( !QuramUtil.isLightThemeRequired() )
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
									else
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
									setAlertDialogContext(dContext);
								}
							}

							if(!dInfo.isDivider)
								dContext.removeDivider();

							RadioButton rb2 = (RadioButton)dContext.findViewById(R.id.radio_button);
							rb2.setOnKeyListener(new View.OnKeyListener()
							{
								@Override
								public boolean onKey(View view, int keyCode, KeyEvent event)
								{
									boolean result = false;

									// Enter or D-pad center on the last radio unchecks the radio
									// in child 0 of the container reached five parents up, which
									// is taken as the first row, then checks this one; the key is
									// consumed even when already checked.
									if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
											keyCode == KeyEvent.KEYCODE_ENTER)
									{
										ViewGroup parent = (ViewGroup)view.getParent().getParent().getParent().getParent().getParent();

										RadioButton rb = (RadioButton)view;
										RadioButton rb1 = null;

										if (!rb.isChecked())
										{
											rb1 = (RadioButton)((ViewGroup)parent.getChildAt(0)).findViewById(R.id.radio_button);
											rb1.setChecked(false);

											rb.setChecked(true);
										}
										result = true;
									}

									return result;
								}

							});

							LinearLayout divider = (LinearLayout)dContext.findViewById(R.id.dialog_button_divider);
							divider.setFocusable(false);
						}
						else if(bInfo.buttonType == DEFAULT_RADIO_FIRST_BUTTON)
						{
							dContext.init(R.layout.body_radio_button_layout);

							if(dInfo.theme == android.R.style.Theme_DeviceDefault_Dialog)
							{
								if(bInfo.text != null)
								{
									if( !QuramUtil.isLightThemeRequired() )
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
									else
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
								}
							}
							else if(dInfo.theme == android.R.style.Theme_DeviceDefault_Light_Dialog)
							{
								if(bInfo.text != null)
								{
									if( !QuramUtil.isLightThemeRequired() )
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
									else
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
									setAlertDialogContext(dContext);
								}
							}

							RadioButton rb1 = (RadioButton)dContext.findViewById(R.id.radio_button);
							// The first option starts checked, so a fresh dialog always has one
							// choice selected.
							rb1.setChecked(true);
							rb1.setOnKeyListener(new View.OnKeyListener()
							{
								@Override
								public boolean onKey(View view, int keyCode, KeyEvent event)
								{
									boolean result = false;

									if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
											keyCode == KeyEvent.KEYCODE_ENTER)
									{
										ViewGroup parent = (ViewGroup)view.getParent().getParent().getParent().getParent().getParent();

										RadioButton rb = (RadioButton)view;
										RadioButton rb1 = null;

										if (!rb.isChecked())
										{
											// The mirror of the last-row handler: child 1 is taken
											// as the other option, which assumes a two-option
											// group.
											rb1 = (RadioButton)((ViewGroup)parent.getChildAt(1)).findViewById(R.id.radio_button);
											rb1.setChecked(false);

											rb.setChecked(true);
										}
										result = true;
									}

									return result;
								}

							});
							dContext.removeDivider();
						}

						else
						{
							dContext.init(R.layout.body_radio_button_layout);

							if(dInfo.theme == android.R.style.Theme_DeviceDefault_Dialog)
							{
								if(bInfo.text != null)
								{
									if( !QuramUtil.isLightThemeRequired() )
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
									else
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
								}
							}
							else if(dInfo.theme == android.R.style.Theme_DeviceDefault_Light_Dialog)
							{
								if(bInfo.text != null)
								{
									if( !QuramUtil.isLightThemeRequired() )
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
									else
										dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
									setAlertDialogContext(dContext);
								}
							}

							if(!dInfo.isDivider)
								dContext.removeDivider();
						}

						dContext.setDividerBackground(QuramUtil.isLightThemeRequired());
						dContext.setIcon(bInfo.iconId);
						if(bInfo.text != null)
						{
							if( !QuramUtil.isLightThemeRequired() )
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							else
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
							dContext.setText(bInfo.text);
						}
						DialogButtonsListener l6 = new DialogButtonsListener(this, bInfo.touchFunction);
						dContext.setOnTouchListener(l6);
						break;

					case INPUT_TEXT:
						QuramUtil.LogD("bigheadk, INPUT_TEXT");
						dContext.init(R.layout.body_text_layout);
						setDialogPopupLayout(dContext, INPUT_TEXT);
						if(bInfo.text != null)
						{
							if( !QuramUtil.isLightThemeRequired() )
								dContext.setEditTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							else
								dContext.setEditTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);

							if( !QuramUtil.isLightThemeRequired() )
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
							else
								dContext.setTextColor(DIALOG_DEFAULT_TEXT_COLOR_LIGHT_THEME);
							dContext.setText(bInfo.text);
							setAlertDialogContext(dContext);
						}
						break;
				}

				child.addView(dContext);
			}

			// The shared key listener is attached only when there are rows.
			d.setOnKeyListener(mDlgKeyListener);

			// AlertDialogs take the whole scroll view as their view; custom layouts receive it
			// inside R.id.dialog_body.
			if (d instanceof AlertDialog)
				((AlertDialog)d).setView(parent);
			else
			{
				LinearLayout l = (LinearLayout)d.findViewById(R.id.dialog_body);
				l.addView(parent);
			}
		}
	}
	/**
	 * Anchors the window at the top-left so x and y are offsets from that corner; every caller
	 * runs this before show, so the changed attributes are in place when the window appears. A
	 * null position keeps the default placement.
	 */
	private void setPosition(Dialog d, Point position)
	{
		if(position != null)
		{
			d.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
			d.getWindow().getAttributes().x = position.x;
			d.getWindow().getAttributes().y = position.y;
		}
	}

	/**
	 * Always rebuilds the entry's dialog; unlike the public overloads it neither toggles nor
	 * cancels other dialogs.
	 */
	private boolean showDialog(final DialogInfo dInfo)
	{
		boolean ret = false;

		if (dInfo != null)
		{
			if (dInfo.dialog != null)
			{
				dInfo.dialog.cancel();
				dInfo.dialog = null;
			}

			// A NOTI_INFO row whose preference shows the current version was already seen
			// suppresses the whole dialog.
			if (isShow(dInfo.buttonList))
			{
				Dialog d = buildDialog(dInfo);
				if (dInfo.title != null)
				{
					setTitle(d, dInfo.title, dInfo.theme);
				}
				else
				{
					setTitle(d, dInfo.titleId, dInfo.theme);
				}

				setContext(dInfo, d, dInfo.buttonList);
				setPosition(d, dInfo.position);

				d.show();
				dInfo.dialog = d;

				setButtonTextColor(d);
			}
		}
		return ret;
	}

	/**
	 * Centers the dialog horizontally on a point left pixels in from width, using the brush
	 * dialog's y. Example: width 1080, left 100 and a measured width of 400 give x = 1080 - 100 -
	 * 200 = 780.
	 */
	public Point getPoint(Dialog d, int width, int left)
	{
		LinearLayout dialogBody = (LinearLayout)d.findViewById(R.id.dialog_body);
		ViewGroup vGroup = (ViewGroup)dialogBody.getParent();
		// measure(0, 0) passes UNSPECIFIED for both axes, so the measured width is the content's
		// natural width.
		vGroup.measure(0, 0);
		return new Point(width - left - vGroup.getMeasuredWidth() / 2, DialogsPosition.getBrushDialogPos().y);
	}

	/**
	 * Handles hardware keys for all managed dialogs; it always returns false, so the platform's
	 * own key handling also runs.
	 */
	private void initDlgKeyListener()
	{
		mDlgKeyListener = new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Events flagged as cancelled are left to the default handling.
				if (event.isCanceled())
				{
					return false;
				}
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					if (event.getAction() == KeyEvent.ACTION_UP)
					{
						ArrayList<ButtonInfo> buttonList = null;
						DialogInfo mDialogInfo = null;
						Button mSaveBtn = null;
						// Finds the DialogInfo that owns the dialog receiving the key; with
						// duplicates the last match wins.
						for (DialogInfo dInfo : mDialogList) {
							if (dInfo.dialog == dialog) {
								buttonList = dInfo.buttonList;
								mDialogInfo = dInfo;
							}
						}

						if (mDialogInfo != null) {
							if (mDialogInfo.positive != null) {
								if (mDialogInfo.positive.textId != 0) {
									// The cast to AlertDialog holds because positive is only ever
									// set on ALERT_DIALOG entries.
									mSaveBtn = ((AlertDialog) mDialogInfo.dialog).getButton(DialogInterface.BUTTON_POSITIVE);
								}
							}
						}

						LinearLayout selectedButton = null;
						if (buttonList != null) {
							for (ButtonInfo bInfo : buttonList) {

								if (bInfo.buttonType == DEFAULT_RADIO_LAST_BUTTON
										|| bInfo.buttonType == DEFAULT_RADIO_FIRST_BUTTON
										|| bInfo.buttonType == DEFAULT_RADIO_BUTTON) {
									if (((DialogContextLayout) bInfo.button).isRadioBtnFocused()) {
										selectedButton = bInfo.button;
										if (mSaveBtn != null) {
											// After a focused radio or last row is found, focus
											// moves to the positive button so the next Enter
											// reaches it.
											mSaveBtn.requestFocus();
										}
									}
									continue;
								} else if (bInfo.buttonType == DEFAULT_LAST_BUTTON) {
									if (((DialogContextLayout) bInfo.button).isLastBtnFocused()) {
										selectedButton = bInfo.button;
										if (mSaveBtn != null) {
											mSaveBtn.requestFocus();
										}
									}
									continue;
								} else if (bInfo.buttonType == NOTI_INFO) { // toggle the check box of a notification
									if (((DialogContextLayout) bInfo.button).isCheckBoxFocused()) {
										selectedButton = bInfo.button;

										CheckBox checkBox = (CheckBox) bInfo.button.findViewById(R.id.checkbox);
										QuramUtil.LogD("sj, DM - onKey() - checkBox : " + checkBox);
										if (checkBox != null) {
											long upTime = SystemClock.uptimeMillis();
											long eventTime = SystemClock.uptimeMillis();
											// A synthetic down and up touch toggles the notice's
											// check box through its own touch handling; returning
											// here skips the row tap below.
											MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
											checkBox.dispatchTouchEvent(e);

											upTime = SystemClock.uptimeMillis();
											eventTime = SystemClock.uptimeMillis();
											e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
											checkBox.dispatchTouchEvent(e);
											return false;
										}
									}
									continue;
								} else {
									if (bInfo.button.isFocused()) {
										selectedButton = bInfo.button;
										continue;
									}
								}
							}
						}

						// The focused row receives a synthetic down and up touch, which runs its
						// DialogButtonsListener as if tapped.
						if (selectedButton != null) {

							long upTime = SystemClock.uptimeMillis();
							long eventTime = SystemClock.uptimeMillis();
							MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
							selectedButton.dispatchTouchEvent(e);

							upTime = SystemClock.uptimeMillis();
							eventTime = SystemClock.uptimeMillis();
							e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
							selectedButton.dispatchTouchEvent(e);
						}

					}

				}

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						for (DialogInfo dInfo : mDialogList) {
							if (dInfo.dialog == dialog) {
								for (ButtonInfo bInfo : dInfo.buttonList) {
									if (bInfo.buttonType == INPUT_TEXT) {
										// Input dialogs report Back to their negative listener,
										// passing the key code as the which argument, before all
										// dialogs are cancelled.
										dInfo.negative.listener.onClick(dialog, keyCode);
									}
								}
							}
						}
						cancelDialog();
					}
				}
				return false;
			}
		};

	}

	/**
	 * Styles the negative, neutral and positive buttons that exist with one colour, size and bold
	 * light font; custom dialogs are skipped, and it has effect only after show.
	 */
	private void setButtonTextColor(Dialog d) {
		String color = "#0a84db";
		Typeface font = Typeface.create("sans-serif-light", Typeface.BOLD);

		if (!(d instanceof AlertDialog))
			return;
		Button b = ((AlertDialog)d).getButton(AlertDialog.BUTTON_NEGATIVE);
		if (b != null) {

			b.setTextColor(Color.parseColor(color));
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dialogbuttons_textsize));
			b.setTypeface(font);
		}
		b = ((AlertDialog)d).getButton(AlertDialog.BUTTON_NEUTRAL);
		if (b != null) {

			b.setTextColor(Color.parseColor(color));
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dialogbuttons_textsize));
			b.setTypeface(font);
		}
		b = ((AlertDialog)d).getButton(AlertDialog.BUTTON_POSITIVE);
		if (b != null) {
			b.setTextColor(Color.parseColor(color));
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dialogbuttons_textsize));
			b.setTypeface(font);
		}
	}

}
