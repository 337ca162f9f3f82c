/*
 * Shows a date picker dialog for an editable date decoration or sticker, then writes the chosen
 * date into that item. onCreateDialog opens the picker on the date stored in EditableStickerUtil
 * and limits it to the years 1960 through 2036. onDateSet formats the picked date in a layout
 * chosen by the item's decode resource and the device locale. It stores the date back as the new
 * preset and pushes the text to the GLSticker or GLDecoration given to the constructor. Night mode
 * is checked on start and on configuration changes, and a switch closes the dialog.
 */
package com.sec.android.mimage.photoretouching.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import com.samsung.android.app.SemDatePickerDialog;
import com.samsung.android.widget.SemDatePicker;
import com.sec.android.mimage.photoretouching.Decoration.DecorationItem;
import com.sec.android.mimage.photoretouching.Decoration.StickerItem;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLDecoration;
import com.sec.android.mimage.photoretouching.lpe.util.EditableStickerUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.ui.GLSticker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The non-default constructors carry the target objects. The empty one leaves every target null,
 * so onDateSet then only restores the locale and returns.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements SemDatePickerDialog.OnDateSetListener {
	DecorationItem mDecorationItem;
	GLDecoration mGlDecoration;
	GLSticker	mGLSticker;
	/**
	 * Year bounds of the picker range: January 1 of the first and December 31 of the second,
	 * applied in onCreateDialog and again after a configuration change.
	 */
	private static final int MIN_DATE = 1960;
	private static final int MAX_DATE = 2036;
	/**
	 * Default locale captured when the dialog is built, restored at the end of onDateSet after
	 * that method forces English.
	 */
	private Locale mLocale;
	/**
	 * Set in onAttach. onDateSet reads it for the locale checks when Utils.isDavinciModel() is
	 * true, and isNightModeChanged uses it to fetch the mode service if none was obtained.
	 */
	private Context mContext;
	private SemDatePickerDialog dialog;
	/**
	 * Night mode seen at the last check. isNightModeChanged compares against it and then refreshes
	 * it, so each switch is reported once.
	 */
	private int mLastMode;
	private UiModeManager uiModeManager;
	/**
	 * Set to the same GLDecoration or GLSticker by either target constructor, and null after the
	 * empty one; it is told when night mode changes under an open dialog.
	 */
	private DatePickerNightModeChangeListener datePickerNightModeChangeListener;

	
	public DatePickerFragment() {
	}
	public DatePickerFragment(GLDecoration glDecor, DecorationItem decorationItem, Context context) {
		super();
        this.mGlDecoration = glDecor;
        this.mDecorationItem = decorationItem;
        initModeManager(context);
        datePickerNightModeChangeListener = glDecor;
	}
	
	public DatePickerFragment(GLSticker glSticker, DecorationItem decorationItem, Context context) {
		super();
        this.mGLSticker = glSticker;
        this.mDecorationItem = decorationItem;
        initModeManager(context);
        datePickerNightModeChangeListener = glSticker;
	}
	
	/**
	 * Records the night mode at construction so a later switch can be detected; if the service is
	 * absent here, isNightModeChanged retries through mContext.
	 */
	public void initModeManager(Context context){
		uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		if(uiModeManager != null)
			mLastMode = uiModeManager.getNightMode();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Saved before onDateSet switches the default locale to English.
		mLocale = Locale.getDefault();
		// Fall back to the current date when no valid preset date is stored
		final Calendar c = Calendar.getInstance();
		int year;
		int month;
		int day;

		// Day and year are stored as strings, and a non-numeric value makes the whole date fall
		// back to today. The month is zero-based, as Calendar and the dialog expect, matching what
		// onDateSet stores.
		try {
			day = Integer.parseInt(EditableStickerUtil.getPresetDay());
			month = EditableStickerUtil.getPresetMonthByInt();
			year = Integer.parseInt(EditableStickerUtil.getPresetYear());
		} catch (NumberFormatException e) {
			day = c.get(Calendar.DATE);
			month = c.get(Calendar.MONTH);
			year = c.get(Calendar.YEAR);
		}

		// The fragment itself is the listener, so confirming a date in the picker leads to
		// onDateSet.
		dialog = new SemDatePickerDialog(getActivity(), R.style.PEDialogTheme,this, year, month, day);

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// set minimum date
		c.clear();
		// clear() zeroes the time-of-day fields first, so the bound is midnight local time rather
		// than the current time on that date.
		c.set(MIN_DATE, Calendar.JANUARY, 1);
		dialog.getDatePicker().setMinDate(c.getTimeInMillis());

		// set maximum date
		c.clear();
		c.set(MAX_DATE, Calendar.DECEMBER, 31);
		dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        
		return dialog;

	}

	/**
	 * Forces an English default locale so SimpleDateFormat yields English day names; both the
	 * early return and the normal end put mLocale back.
	 */
	public void onDateSet(SemDatePicker view, int year, int month, int day) {
		Locale.setDefault(Locale.ENGLISH);
		
		if (mDecorationItem == null) {
			Locale.setDefault(mLocale);
			return;
		}
		
		// decoID picks the text layout. An Integer resource is used as it is, while a StickerItem
		// is resolved through the target's getOrignalResToDecode, checking the sticker first.
		// Otherwise it stays 0, which matches no branch below, so only the presets are stored.
		int decoID = 0;
		if(mDecorationItem.getResId() instanceof Integer){
			decoID = (Integer) mDecorationItem.getResId();
		}else if(mDecorationItem.getResId() instanceof StickerItem){
			String itemResId=((StickerItem)mDecorationItem.getResId()).getItemRes();
			if(mGLSticker instanceof GLSticker){
				decoID = mGLSticker.getOrignalResToDecode(itemResId);
			}else if(mGlDecoration instanceof GLDecoration){
				decoID = mGlDecoration.getSuperImpose().getOrignalResToDecode(itemResId);
			}
		}
		
		SimpleDateFormat simpleDateFormat;
		// Layout 1 uses the short day name and every other layout the full one; for example, 1
		// January 2024 gives MON or MONDAY after upper-casing.
		if (decoID == 1) {
			simpleDateFormat = new SimpleDateFormat("EEE");
		} else {
			simpleDateFormat = new SimpleDateFormat("EEEE");
		}

		// The deprecated Date constructor takes years since 1900 and a zero-based month, matching
		// the picker's month argument.
		final Date date = new Date(year - 1900, month, day);
		String dayOfWeek = simpleDateFormat.format(date).toUpperCase();

		String date_number = String.valueOf(view.getDayOfMonth());
		String year_number = String.valueOf(year).toUpperCase();
		String month_name = Utils.getMonthName(month + 1);

		// Stored before the target is updated so the next dialog opens on this date; the month is
		// kept zero-based.
		EditableStickerUtil.setPresetDay(date_number);
		EditableStickerUtil.setPresetDayOfWeek(dayOfWeek);
		EditableStickerUtil.setPresetMonthByInt(month);
		EditableStickerUtil.setPresetYear(year_number);

		Utils.isDateSet = true;
		// preset_01 shows the day number and the weekday as two separate strings.
		if (decoID == R.drawable.preset_01) {
			if(mGLSticker instanceof GLSticker) mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { date_number, dayOfWeek });
			else if(mGlDecoration instanceof GLDecoration) mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { date_number, dayOfWeek });
			EditableStickerUtil.setPresetMonth(month_name);
		} else if (decoID == 1) {
			if(mGLSticker instanceof GLSticker){
				if(Utils.isDavinciModel()){
					if (mContext.getResources().getConfiguration().locale.equals(Locale.UK)) {
						mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, date_number, Utils.getMonthName(month + 1).toUpperCase() });
					} else if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREA) || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN)) {
						mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { Utils.getMonthName(month + 1).toUpperCase(), date_number, dayOfWeek });
					} else {
						mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, Utils.getMonthName(month + 1).toUpperCase(), date_number });
					}
				} else {
					mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, Utils.getMonthName(month + 1).toUpperCase(), date_number });
				}
			} else if(mGlDecoration instanceof GLDecoration){
				if(Utils.isDavinciModel()){
					if (mContext.getResources().getConfiguration().locale.equals(Locale.UK)) {
						mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, date_number, Utils.getMonthName(month + 1).toUpperCase() });
					} else if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREA) || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN)) {
						mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { Utils.getMonthName(month + 1).toUpperCase(), date_number, dayOfWeek });
					} else {
						mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, Utils.getMonthName(month + 1).toUpperCase(), date_number });
					}
				} else {
					mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, Utils.getMonthName(month + 1).toUpperCase(), date_number });
				}
			}
			EditableStickerUtil.setPresetMonth(Utils.getMonthName(month + 1));
		} else if (decoID == 2) {
			if(mGLSticker instanceof GLSticker){
				if(Utils.isDavinciModel()){
					if (mContext.getResources().getConfiguration().locale.equals(Locale.UK)) {
						mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, new String(date_number + " " + (month + 1) + " " + year_number) });
					} else if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREA) || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN)) {
						mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, new String(year_number + " " + (month + 1) + " " + date_number) });
					} else {
						mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, new String((month + 1) + " " + date_number + " " + year_number) });
					}
				} else {
					mGLSticker.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, new String((month + 1) + " " + date_number + " " + year_number) });
				}
			} else if(mGlDecoration instanceof GLDecoration){
				if(Utils.isDavinciModel()){
					if (mContext.getResources().getConfiguration().locale.equals(Locale.UK)) {
						mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, new String(date_number + " " + (month + 1) + " " + year_number) });
					} else if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREA) || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN)) {
						mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, new String(year_number + " " + (month + 1) + " " + date_number) });
					} else {
						mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, new String((month + 1) + " " + date_number + " " + year_number) });
					}
				} else {
					mGlDecoration.updateEditableString(String.valueOf(view.getDayOfMonth()), new String[] { dayOfWeek, new String((month + 1) + " " + date_number + " " + year_number) });
				}
			}
			EditableStickerUtil.setPresetMonth(Utils.getMonthName(month + 1));
		} else if (decoID == 3) {
			if(mGLSticker instanceof GLSticker){
				if(Utils.isDavinciModel()){
					if (mContext.getResources().getConfiguration().locale.equals(Locale.UK)) {
						mGLSticker.updateEditableString(new String(date_number + " " + Utils.getMonthName(month + 1).toUpperCase() + " " + year_number), null);
					} else if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREA) || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN)) {
						mGLSticker.updateEditableString(new String(year_number + " " + Utils.getMonthName(month + 1).toUpperCase() + " " + date_number), null);
					} else {
						mGLSticker.updateEditableString(new String(Utils.getMonthName(month + 1).toUpperCase() + " " + date_number + " " + year_number), null);
					}
				} else {
					mGLSticker.updateEditableString(new String(Utils.getMonthName(month + 1).toUpperCase() + " " + date_number + " " + year_number), null);
				}
			} else if(mGlDecoration instanceof GLDecoration){
				if(Utils.isDavinciModel()){
					if (mContext.getResources().getConfiguration().locale.equals(Locale.UK)) {
						mGlDecoration.updateEditableString(new String(date_number + " " + Utils.getMonthName(month + 1).toUpperCase() + " " + year_number), null);
					} else if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREA) || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN)) {
						mGlDecoration.updateEditableString(new String(year_number + " " + Utils.getMonthName(month + 1).toUpperCase() + " " + date_number), null);
					} else {
						mGlDecoration.updateEditableString(new String(Utils.getMonthName(month + 1).toUpperCase() + " " + date_number + " " + year_number), null);
					}
				} else {
					mGlDecoration.updateEditableString(new String(Utils.getMonthName(month + 1).toUpperCase() + " " + date_number + " " + year_number), null);
				}
			}
			EditableStickerUtil.setPresetMonth(Utils.getMonthName(month + 1));
		}
		Locale.setDefault(mLocale);
	}

	/**
	 * Dismisses the dialog if night mode differs from the value recorded at the last check, for
	 * example after a switch while the fragment was stopped.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (isNightModeChanged()) {
			getDialog().dismiss();
		}
	}

	/**
	 * Reports whether night mode differs from mLastMode and records the current value, so two
	 * calls for one switch return true only the first time. With no UiModeManager available it
	 * returns false.
	 */
	private boolean isNightModeChanged() {
		boolean recreate = false;
		if (uiModeManager == null && mContext != null) {
			uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
		}
		if (uiModeManager != null) {
			if (mLastMode != uiModeManager.getNightMode()) {
				recreate = true;
			}
			mLastMode = uiModeManager.getNightMode();
		}
		return recreate;
	}

	@Override
	public void onAttach(Context context) {
		// Kept for the locale checks in onDateSet and the service lookup in isNightModeChanged.
		this.mContext = context;
		super.onAttach(context);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal, whether by a choice, a cancel or a night mode switch.
		Utils.isDateFragmentClickable = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A night mode switch closes an open dialog and notifies the listener. Any other change
		// re-applies the date range and reloads the button labels from the current resources, so a
		// language change shows up.
		if (isNightModeChanged()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				if (datePickerNightModeChangeListener != null) {
					datePickerNightModeChangeListener.DatePickerNightChanged();
				}
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				final Calendar c = Calendar.getInstance();
	
				// set minimum date
	            c.clear();
	            c.set(MIN_DATE, Calendar.JANUARY, 1);
	            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
	            // set maximum date
	            c.clear();
	            c.set(MAX_DATE, Calendar.DECEMBER, 31);
	            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
	            
	            Button cancel_button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				cancel_button.setText(getResources().getString(R.string.cancel));
	
				Button done_button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				done_button.setText(getResources().getString(R.string.done));
			}
		}
		super.onConfigurationChanged(newConfig);
	}


}
