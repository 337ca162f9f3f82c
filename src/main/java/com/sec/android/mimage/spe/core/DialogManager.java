/*
 * Builds and shows two kinds of alert dialog, save/discard/exit and delete downloaded stickers,
 * plus a full-screen progress dialog. Each show overload stores its arguments in fields and then
 * calls showDialog, which picks the layout from the stored id. The dialog is rebuilt from those
 * fields when the language changes. Button clicks are routed to the current DialogListener as
 * onOk, onCancel or onOther.
 */
package com.sec.android.mimage.spe.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.util.Utils;

import java.util.ArrayList;

public class DialogManager {

	/**
	 * Selects which dialog showDialog builds and is kept so onLanguageChanged can rebuild the same
	 * one.
	 */
	private int mCurrDialogId;
	private AlertDialog mCurrDialog;

	private DialogListener mDialogListener;
	private Context mContext;
	private String mDialogTitle;
	private String mDialogMessage;
	/**
	 * Count of stickers to delete; it picks singular or plural wording for the delete dialog.
	 */
	private int stickersNumber;
	/**
	 * When true, the save/discard dialog asks to apply instead of save.
	 */
	private boolean mIsApply;

	public final static int DIALOG_ID_SAVE_DISCARD_EXIT = 10;
	public final static int DIALOG_ID_DOWNLOADED_STICKER_DELETE = 11;

	/**
	 * Cleared at the start of every show call.
	 */
	public ArrayList<Object> mDialogInputs = new ArrayList<Object>();

	public DialogManager(Context context) {
		mContext = context;
	}



	/**
	 * Overloads set only the fields they take; the others keep values from earlier calls. For
	 * example, this one leaves mIsApply and stickersNumber as they were, and showDialog then reads
	 * those old values.
	 */
	public void show(int dialogId, DialogListener listener) {
		mDialogInputs.clear();
		mDialogListener = listener;
		mCurrDialogId = dialogId;
		showDialog();
	}

	public void show(int dialogId, String title, String message, DialogListener listener) {
		mDialogInputs.clear();
		mDialogListener = listener;
		mDialogTitle = title;
		mDialogMessage = message;
		mCurrDialogId = dialogId;
		showDialog();
	}
	
      public void show(int stickersNo, int dialogId, String title, String message, DialogListener listener) {
		mDialogInputs.clear();
		mDialogListener = listener;
		mDialogTitle = title;
		mDialogMessage = message;
		mCurrDialogId = dialogId;
		stickersNumber = stickersNo;
		showDialog();
	}

	public void show(int dialogId, boolean isApply, DialogListener listener) {
		mDialogInputs.clear();
		mDialogListener = listener;
		mIsApply = isApply;
		mCurrDialogId = dialogId;
		showDialog();
	}

	/**
	 * Dismisses and rebuilds the showing dialog from the stored fields, so titles, messages and
	 * button labels are reloaded from resources in the new language.
	 */
	public void onLanguageChanged() {
		if (mCurrDialog != null && mCurrDialog.isShowing()) {
			mCurrDialog.dismiss();
			showDialog();
		}
	}

	public void dismiss() {
		if (mCurrDialog != null && mCurrDialog.isShowing()) {
			mCurrDialog.dismiss();
			
		}
	}

	private DialogInterface.OnClickListener mOkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			if (mDialogListener != null)
				mDialogListener.onOk();
		}
	};

	private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			if (mDialogListener != null)
				mDialogListener.onCancel();
		}
	};

	/**
	 * Wired to the Discard button and reports it as onOther with a null argument.
	 */
	private DialogInterface.OnClickListener mNoListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			if (mDialogListener != null)
				mDialogListener.onOther(null);
		}
	};

	/**
	 * Creates a new AlertDialog each time, anchors its window to the bottom of the screen and
	 * shows it. It then restyles the message text and buttons, which it can only find once the
	 * dialog has been shown.
	 */
	private void showDialog() {

		switch (mCurrDialogId) {
		// With stickersNumber 3, the title is the formatted plural string holding 3. With 1 or 0,
		// the singular title and message strings are used.
		case DIALOG_ID_DOWNLOADED_STICKER_DELETE:
			AlertDialog.Builder b4 = new AlertDialog.Builder(mContext, R.style.PEDialogTheme).setTitle((stickersNumber>1)?String.format(mContext.getString(R.string.delete_pd_stickers_set), stickersNumber):mContext.getString(R.string.delete_1st_sticker_set)).setMessage((stickersNumber>1)?String.format(mContext.getString(R.string.they_removed_from_the_sticker_tray)):mContext.getString(R.string.it_removed_from_the_sticker_tray)).setPositiveButton(R.string.delete, mOkListener).setNegativeButton(R.string.cancel, mCancelListener);
			mCurrDialog = b4.create();
			Window window4 = mCurrDialog.getWindow(); 
			WindowManager.LayoutParams wlp4 = window4.getAttributes(); 
			wlp4.gravity = Gravity.BOTTOM; 
			window4.setAttributes(wlp4);
			mCurrDialog.show();
			break;
		// Has three buttons: Save or Apply calls onOk, Discard calls onOther(null), and the
		// neutral Cancel calls onCancel.
		case DIALOG_ID_SAVE_DISCARD_EXIT:
			AlertDialog.Builder b = new AlertDialog.Builder(mContext, R.style.PEDialogTheme).setMessage(mIsApply ? R.string.apply_your_changes_or_discard_them
					: R.string.save_your_changes_or_discard_them)
					.setPositiveButton(mIsApply ? R.string.apply : R.string.save, mOkListener).setNegativeButton(R.string.discard, mNoListener)
					.setNeutralButton(R.string.cancel, mCancelListener);
			mCurrDialog = b.create();
			Window window = mCurrDialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = Gravity.BOTTOM;
			window.setAttributes(wlp);
			mCurrDialog.show();
			break;
		default:
			break;

		}
		
		TextView msgTxt = (TextView) mCurrDialog.findViewById(android.R.id.message);
		if(msgTxt != null) {
			msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContext.getResources().getInteger(R.integer.dialog_message_textsize));
		}
		// Button text is forced to blue only when Utils reports no theme installed; otherwise the
		// theme's colors are kept.
		if(!Utils.isThemeInstalled(mContext)) {
			Button b_pos = mCurrDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if(b_pos != null) {
				b_pos.setTextColor(mContext.getResources().getColor(R.color.winset_dialog_button_text_color_blue));
			}
			Button b_neu = mCurrDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			if(b_neu != null) {
				b_neu.setTextColor(mContext.getResources().getColor(R.color.winset_dialog_button_text_color_blue));
			}
			Button b_neg = mCurrDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			if(b_neg != null) {
				b_neg.setTextColor(mContext.getResources().getColor(R.color.winset_dialog_button_text_color_blue));
			}
		}
	
	}
	
	/**
	 * Changes only the stored count; a dialog already showing keeps its text until showDialog runs
	 * again, for example via onLanguageChanged.
	 */
	public void updateStickersNumber(int number) {
            stickersNumber = number;
      }

	public boolean isShowing() {
		return (mCurrDialog != null && mCurrDialog.isShowing());
	}

	/**
	 * Created on first need and reused by later makeProgressDialog calls.
	 */
	private Dialog mProgressDialog = null;

	/**
	 * The mContext parameter hides the field of the same name. All work is posted to the UI thread
	 * of that Activity.
	 */
	public void makeProgressDialog(final Context mContext, final String filePath) {
	    ((Activity) mContext).runOnUiThread(new Runnable() {

		    public void run() {
				// Shows nothing when the context or path is null, when Utils says the file needs
				// no progress display, or when the activity is finishing.
				if (mContext != null && filePath != null && Utils.isProgressDialogNeededToShow(filePath) && !((Activity) mContext).isFinishing()) {
					if (mProgressDialog == null ) {
						// The dialog cannot be cancelled by the user and fills the screen with a
						// transparent background, so only the layout content is seen.
						mProgressDialog = new Dialog(mContext, R.style.PhotoeditorTheme_Light);
						mProgressDialog.setCancelable(false);
						mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						mProgressDialog.setContentView(R.layout.progress_dialog);
						mProgressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						mProgressDialog.show();
					} else {
						mProgressDialog.show();
					}
					mProgressDialog.setOnKeyListener(null);
				}
			}
		});
	}

	/**
	 * Calls dismiss on the calling thread, not through runOnUiThread; any exception is caught and
	 * its stack trace printed.
	 */
	public void cancelProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks for the dialog buttons; onOther receives null from the Discard button.
	 */
	public interface DialogListener {
		void onCancel();

		void onOk();

		void onOther(Object obj);
	}

}
