/*
 * A SeekBar that speaks for screen readers: it builds a spoken text from its id, its progress as a
 * percentage and string resources, reports itself to accessibility services as a plain View with
 * that text, and when a touch ends posts a delayed announcement of the new percentage.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.sec.android.mimage.photoretouching.R;

public class CollageCustomSeekBar extends SeekBar
{
    public CollageCustomSeekBar(Context context)
    {
        super(context);
    }

    public CollageCustomSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CollageCustomSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CollageCustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Lift and cancel both trigger the announcement before super handles the event; every action
     * is still passed on to super unchanged.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sendAccessibilityAnnounce();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(event);

        // makeContentDescription returns a StringBuilder's text, so it is never null and the
        // event's class name is always replaced with View.
        String contentDes = makeContentDescription();
        if (contentDes != null)
        {
            event.setClassName(View.class.getName());
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);

        String contentDes = makeContentDescription();
        if (contentDes != null)
        {
            info.setClassName(View.class.getName());
            info.setContentDescription(contentDes);
        }
    }

    /**
     * Any id other than the roundness bar gets the spacing label. The percentage uses integer
     * division: progress 1 of max 3 gives 33, so the text reads "name, <seek_control>, 33%, <swipe
     * hint>", with ", " passed as the seek_control format argument.
     */
    private String makeContentDescription()
    {
        String seekBarName = "";
        if (getId() == R.id.seekbar_layout_collage_roundness_seekbar)
        {
            seekBarName = mContext.getString(R.string.seekbar_layout_collage_roundness);
        }
        else
        {
            seekBarName = mContext.getString(R.string.seekbar_layout_collage_spacing);
        }
        StringBuilder sb = new StringBuilder(seekBarName + ", " + mContext.getString(R.string.seek_control, ", "));
        sb.append(" " + String.valueOf((getProgress() * 100) / getMax()));
        sb.append("%, " + mContext.getString(R.string.swipe_with_two_fingers_to_control));
        return sb.toString();
    }

    private void sendAccessibilityAnnounce()
    {
        final SeekBar bar = this;
        // The 200 ms delay runs the announcement after super.onTouchEvent has applied the final
        // touch position, so the spoken percentage is the settled value.
        postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (bar != null)
                {
                    bar.announceForAccessibility(
                            String.valueOf((bar.getProgress() * 100) / bar.getMax()));
                }
            }
        }, 200);
    }
}
