// Stand-in for the vendor framework dialog com.samsung.android.app.SemDatePickerDialog: an AlertDialog holding a SemDatePicker; its positive button hands the date to the listener.
package com.samsung.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.samsung.android.widget.SemDatePicker;

public class SemDatePickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        void onDateSet(SemDatePicker view, int year, int month, int dayOfMonth);
    }

    private final SemDatePicker mDatePicker;

    public SemDatePickerDialog(Context context, int themeResId, final OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId);
        mDatePicker = new SemDatePicker(getContext());
        mDatePicker.init(year, month, dayOfMonth);
        setView(mDatePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public SemDatePicker getDatePicker() {
        return mDatePicker;
    }
}
