// Stand-in for the vendor framework widget com.samsung.android.widget.SemDatePicker: the stock DatePicker (calendar spinners) in a frame.
package com.samsung.android.widget;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.FrameLayout;

public class SemDatePicker extends FrameLayout {
    private final DatePicker mPicker;

    public SemDatePicker(Context context) {
        super(context);
        mPicker = new DatePicker(context);
        addView(mPicker);
    }

    public void init(int year, int month, int dayOfMonth) {
        mPicker.updateDate(year, month, dayOfMonth);
    }

    public void setMinDate(long minDate) {
        mPicker.setMinDate(minDate);
    }

    public void setMaxDate(long maxDate) {
        mPicker.setMaxDate(maxDate);
    }

    public int getYear() {
        return mPicker.getYear();
    }

    public int getMonth() {
        return mPicker.getMonth();
    }

    public int getDayOfMonth() {
        return mPicker.getDayOfMonth();
    }
}
