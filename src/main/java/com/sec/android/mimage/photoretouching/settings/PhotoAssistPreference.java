package com.sec.android.mimage.photoretouching.settings;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.sec.android.mimage.photoretouching.R;

/**
 * The summary at the top of the Photo Assist page: a description, and tips (a header and a text
 * with links) that the arrow expands and collapses. The page sets the texts and the arrow icons.
 */
public class PhotoAssistPreference extends Preference {
    public int expandIcon;
    public int expandIconAlt;
    public int collapseIcon;
    public int collapseIconAlt;
    public float expandIconRatio;
    public float collapseIconRatio;
    public String summaryText;
    public String tipsHeader;
    public CharSequence tipsText;
    public boolean expanded;

    public PhotoAssistPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.photo_assist_summary);
        setSelectable(false);
    }

    /** Binds the texts again (the page changes them after the first bind). */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ((TextView) holder.findViewById(R.id.assist_summary_text)).setText(summaryText);
        ((TextView) holder.findViewById(R.id.assist_tips_header)).setText(tipsHeader);
        TextView tips = (TextView) holder.findViewById(R.id.assist_tips_text);
        tips.setText(tipsText);
        tips.setMovementMethod(LinkMovementMethod.getInstance());
        tips.setVisibility(expanded ? View.VISIBLE : View.GONE);
        ImageView arrow = (ImageView) holder.findViewById(R.id.assist_tips_arrow);
        int icon = expanded ? collapseIcon : expandIcon;
        if (icon != 0) {
            arrow.setImageResource(icon);
        }
        holder.findViewById(R.id.assist_tips_header).setOnClickListener(v -> {
            expanded = !expanded;
            notifyChanged();
        });
    }
}
