/*
 * Shows a time label in "left/right" form next to a progress strip, a seek bar and a level bar.
 * CLProgressView writes to seekBar directly during drags. setLeftTime and setRightTime each
 * rewrite one side of the slash and then rebuild the accessibility text. The view fields are never
 * assigned in this class, so they must be set before these methods are used.
 */
package com.sec.android.mimage.photoretouching.agif.uc;

import collage.CollageUcCallback;
import collage.HeaderEntryReader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appsearch.app.a_2;

public class CollageUCView extends LinearLayout implements View.OnClickListener, HeaderEntryReader {
    public Activity activity;

    public LinearLayout container;
    public TextView timeText;
    public CLProgressView progressView;

    public ProgressBar seekBar;
    public ProgressBar levelBar;

    public CollageUCView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgressLeftPosX() {
        return progressView.getLeftPosX();
    }

    public int getProgressWidth() {
        return progressView.getWidth();
    }

    public void setCollageUIListener(CollageUcCallback collageUcCallback) {

    }

    public void setLeftTime(String time) {
        String rightTime = timeText.getText().toString();
        // Keeps the slash and everything after it, so "00:03/00:10" becomes "/00:10". If there is
        // no slash, indexOf returns -1 and substring throws.
        rightTime = rightTime.substring(rightTime.indexOf('/'));

        // rightTime is appended last, so the slash and the right-hand value stay at the end.
        timeText.setText(a_2.z(time).append(rightTime).toString());
        // The level bar's range becomes the strip's pixel width, which is 0 before layout.
        levelBar.setMax(progressView.getWidth());

        updateContentDescription();
    }

    public void setRightTime(String time) {

        String leftTime = timeText.getText().toString();
        // Keeps everything up to and including the slash, so "00:05/00:10" becomes "00:05/". If
        // there is no slash, indexOf+1 is 0, the kept part is empty, and the label becomes just
        // time.
        leftTime = leftTime.substring(0, leftTime.indexOf('/') + 1);
        timeText.setText(leftTime + time);

        updateContentDescription();
    }

    public final void updateContentDescription() {
        String describe = timeText.getText().toString();
        // Replaces every slash; "00:05/00:10" ends up as "00:05 of 00:10 total play time".
        describe = describe.replace("/", " of ");
        describe += " total play time";
        timeText.setContentDescription(describe);
        timeText.setTooltipText(timeText.getContentDescription());
        container.setContentDescription(timeText.getContentDescription());
        container.setTooltipText(timeText.getContentDescription());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }
}
