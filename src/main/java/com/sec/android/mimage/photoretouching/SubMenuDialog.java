/*
 * Shows a list-style popup menu built from Option entries, where a row can carry an icon, a radio
 * button for one of three selection modes, or a subtitle naming the current mode. A caller fills a
 * Builder with a title, items, a click listener and a select mode, then calls create with a layout
 * resource that holds the title and list views. create builds the dialog, wraps the options in a
 * SubMenuAdapter and, when a listener is set, handles list clicks. The Builder and the adapter
 * each keep their own copy of the select mode, and the click handler updates both before it calls
 * the caller's listener. The adapter picks each row's layout from its position and from comparing
 * the row's title with string resources.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class SubMenuDialog extends Dialog implements DialogInterface {

    /**
     * Kept so the accessibility override can ask the hosting PhotoRetouching activity which sub
     * dialog is open; other context types skip that query.
     */
    private Context mContext = null;

    public SubMenuDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SubMenuDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public SubMenuDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * The superclass still populates the event. The returned value is false for every sub dialog
     * id whenever the context is a PhotoRetouching, because each switch branch sets false, and
     * true for any other context.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.dispatchPopulateAccessibilityEvent(event);
        boolean result = true;
        if (mContext instanceof PhotoRetouching) {
            switch (((PhotoRetouching) mContext).getCurrentSubDialog()) {
            case 49160:
            case 49162:
            case 49165:
                result = false;
                break;
            default:
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Set the items and select mode first, then call create; the adapter takes its select mode and
     * option list when create runs.
     */
    public static class Builder {
        private Context context;
        private CharSequence mTitle;
        /**
         * The same list object is handed to the adapter, so later changes to it show up in the
         * rows, but the adapter's row count for last-row detection is read only once, when create
         * runs.
         */
        public ArrayList<Option> mOptions;
        public OnClickListener mOnClickListener;
        public LayoutInflater mInflater;
        /**
         * Updated by the click handler to the mode for the clicked radio row, so it can differ
         * from the value given to SetSelectMode.
         */
        public int mSelectMode;

        public Builder(Context context) {
            this.context = context;
            this.mOptions = null;
            this.mTitle = null;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setTitle(CharSequence title) {
            mTitle = title;
        }

        public Builder setItems(ArrayList<Option> mOptions, OnClickListener listener) {
            this.mOptions = mOptions;
            mOnClickListener = listener;
            return this;
        }

        /**
         * Loads the labels from a text array resource; each label becomes an Option with no icon
         * that is not dimmed.
         */
        public Builder setItems(int itemsId, OnClickListener listener) {
            createOptionFromSequence(context.getResources().getTextArray(itemsId));
            mOnClickListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            createOptionFromSequence(items);
            mOnClickListener = listener;
            return this;
        }

        /**
         * Reuses an existing list by clearing it, so a list passed earlier through
         * setItems(ArrayList, ...) is emptied in the caller's hands too. An empty array leaves an
         * empty list and the dialog shows no rows.
         */
        private void createOptionFromSequence(CharSequence[] items) {
            final int length = items.length;
            if (mOptions == null) {
                mOptions = new ArrayList<Option>();
            } else {
                mOptions.clear();
            }

            for (int i = 0; i < length; i++) {
                mOptions.add(new Option(items[i], null, false));
            }
        }

        /**
         * Must come before create, since the adapter copies the value when it is built.
         */
        public void SetSelectMode(int selectMode) {
            mSelectMode = selectMode;
        }

        /**
         * resourceId must be a layout containing sub_menu_dialog_title and sub_menu_dialog_list. A
         * missing title view or a null title just leaves the layout's own text.
         */
        public SubMenuDialog create(int resourceId) {
            final SubMenuDialog dialog = new SubMenuDialog(context,R.style.subMenuDialog);
            View layout = mInflater.inflate(resourceId, null);

            TextView mTitleView = null;
            mTitleView = (TextView) layout.findViewById(R.id.sub_menu_dialog_title);
            if (mTitleView != null && mTitle != null) {
                mTitleView.setText(mTitle);
            }

            ListView mListView = (ListView) layout.findViewById(R.id.sub_menu_dialog_list);
            final SubMenuAdapter adapter = new SubMenuAdapter(context, mInflater,
                    R.layout.sub_menu_dialog_row, R.id.sub_menu_dialog_row_image,
                    R.id.sub_menu_dialog_row_text, mOptions, mSelectMode);

            if (mOnClickListener != null) {
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView AdapterView, View v, int pos, long id) {
                        // The search covers the whole list view, so these three buttons are found
                        // only while the grab, lasso and brush rows are all inflated on screen; if
                        // any is missing, no radio state or mode changes, but the listener below
                        // is still called.
                        RadioButton radioChecked01 = (RadioButton) AdapterView
                                .findViewById(R.id.selection_radio_01);
                        RadioButton radioChecked02 = (RadioButton) AdapterView
                                .findViewById(R.id.selection_radio_02);
                        RadioButton radioChecked03 = (RadioButton) AdapterView
                                .findViewById(R.id.selection_radio_03);

                        if (radioChecked01 != null && radioChecked02 != null
                                && radioChecked03 != null) {
                            // Position picks the mode: tapping row 0 checks radio 01 and stores
                            // 40960, row 1 stores 40961, row 2 stores 40962; positions from 3 up
                            // keep the previous mode.
                            if (pos == 0) {
                                radioChecked01.setChecked(true);
                                radioChecked02.setChecked(false);
                                radioChecked03.setChecked(false);
                                mSelectMode = 40960;
                            } else if (pos == 1) {
                                radioChecked01.setChecked(false);
                                radioChecked02.setChecked(true);
                                radioChecked03.setChecked(false);
                                mSelectMode = 40961;
                            } else if (pos == 2) {
                                radioChecked01.setChecked(false);
                                radioChecked02.setChecked(false);
                                radioChecked03.setChecked(true);
                                mSelectMode = 40962;
                            }
                            // Copies the new mode into the adapter so rows drawn again later show
                            // the same checked button. The enclosing class can write this private
                            // field because the adapter is nested in it.
                            adapter.mSelectMode = mSelectMode;
                        }
                        // Called on every click, with the dialog and the clicked position.
                        mOnClickListener.onClick(dialog, pos);

                    }
                });
            }
            if (mListView != null) {
                mListView.setAdapter(adapter);
            }
            dialog.setContentView(layout);
            // The dialog gets no dimmed background, and FLAG_NOT_TOUCH_MODAL lets touches outside
            // its window reach the windows behind it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            return dialog;
        }
    }

    /**
     * One menu entry; its fields are final, so a changed label, icon or dimmed state needs a new
     * Option.
     */
    public static final class Option {
        public final CharSequence mTitle;
        public final Drawable mIcon;
        public final boolean isDimmed;

        public Option(CharSequence mTitle, Drawable mIcon, boolean dimmed) {
            this.mTitle = mTitle;
            this.mIcon = mIcon;
            this.isDimmed = dimmed;
        }
    }

    /**
     * Draws Option rows, choosing a layout per row and setting radio checks and the mode subtitle
     * from its own mSelectMode.
     */
    public static class SubMenuAdapter extends ArrayAdapter<Option> {

        private RadioGroup mRadioGroup;
        private LayoutInflater mInflater;
        private int mResource;
        private int mSelectMode;
        /**
         * Item count captured at construction; it decides which row uses a last-row layout.
         */
        private int mSize;
        private int mTextFieldId = 0;
        private int mImageFieldId = 0;

        /**
         * The first id is used for the image view and the second for the text view. An inflater is
         * fetched on first use when none is given.
         */
        public SubMenuAdapter(Context context, int resource, int textViewResourceId,
                int textViewResourceId2, ArrayList<Option> objects) {
            super(context, resource, objects);
            mResource = resource;
            mTextFieldId = textViewResourceId2;
            mImageFieldId = textViewResourceId;
            mInflater = null;
            mSize = objects.size();
        }

        public SubMenuAdapter(Context context, LayoutInflater inflater, int resource,
                int textViewResourceId, int textViewResourceId2, ArrayList<Option> objects,
                int selectMode) {
            this(context, resource, textViewResourceId, textViewResourceId2, objects);
            mInflater = inflater;
            mSelectMode = selectMode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(position, convertView, parent, mResource);
        }

        /**
         * Example of the layout choice: a last row titled with the brush string gets
         * sub_menu_dialog_row_last_radio and radio 03; a last row titled with the selection_mode
         * string gets sub_menu_dialog_row_last2 and a subtitle; any other last row gets
         * sub_menu_dialog_row_last. Rows before the last titled grab or lasso get the radio 01 or
         * 02 layouts, and all others keep the passed resource.
         */
        private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
            View view;
            TextView text = null;
            TextView subtext = null;
            ImageView image = null;
            RadioButton check = null;
            int radioLabel = 0;
            boolean isBrush = false;

            Option item = getItem(position);

            // Titles are matched with equals against the string resources, so a row's label must
            // be that exact text to get a radio or subtitle layout.
            if (position == mSize - 1) {
                if (item.mTitle.equals(getContext().getText(R.string.brush))) {
                    resource = R.layout.sub_menu_dialog_row_last_radio;
                    radioLabel = 3;
                } else if (item.mTitle.equals(getContext().getText(R.string.selection_mode))) {
                    resource = R.layout.sub_menu_dialog_row_last2;
                    isBrush = true;
                } else {
                    resource = R.layout.sub_menu_dialog_row_last;
                }
            } else {
                if (item.mTitle.equals(getContext().getText(R.string.grab))) {
                    resource = R.layout.sub_menu_dialog_row_radio_01;
                    radioLabel = 1;
                } else if (item.mTitle.equals(getContext().getText(R.string.lasso))) {
                    resource = R.layout.sub_menu_dialog_row_radio_02;
                    radioLabel = 2;
                }

            }
            try {
                // A recycled view is used only when its tag shows it was inflated from the
                // resource chosen above.
                if (convertView == null || !Integer.valueOf(resource).equals(convertView.getTag())) {
                    if(mInflater == null) {
                        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    }
                    view = mInflater.inflate(resource, parent, false);
                    // The tag records which layout produced this view, so the recycling test above
                    // can tell the differing row layouts apart.
                    view.setTag(Integer.valueOf(resource));
                } else {
                    view = convertView;
                }

                if (mImageFieldId != 0) {
                    image = (ImageView) view.findViewById(mImageFieldId);
                }
                if (mTextFieldId != 0) {
                    text = (TextView) view.findViewById(mTextFieldId);
                }
                if (isBrush) {
                    subtext = (TextView) view.findViewById(R.id.sub_menu_dialog_row_subtext);
                }
                // Each radio row is checked only when mSelectMode equals its own mode, so at most
                // one of the three shows as checked.
                if (radioLabel == 1) {
                    check = (RadioButton) view.findViewById(R.id.selection_radio_01);
                    if (check != null) {
                        if (mSelectMode == 40960) {
                            check.setChecked(true);
                        } else {
                            check.setChecked(false);
                        }
                    }
                } else if (radioLabel == 2) {
                    check = (RadioButton) view.findViewById(R.id.selection_radio_02);
                    if (check != null) {
                        if (mSelectMode == 40961) {
                            check.setChecked(true);
                        } else {
                            check.setChecked(false);
                        }
                    }
                } else if (radioLabel == 3) {
                    check = (RadioButton) view.findViewById(R.id.selection_radio_03);
                    if (check != null) {
                        if (mSelectMode == 40962) {
                            check.setChecked(true);
                        } else {
                            check.setChecked(false);
                        }
                    }
                }
            } catch (ClassCastException e) {
                QuramUtil.LogE("You must supply a resource ID for a TextView");
                throw new IllegalStateException("ArrayAdapter requires the resource ID"
                        + " to be a TextView", e);
            }

            if (item != null) {
                if (image != null) {
                    image.setImageDrawable(item.mIcon);
                }
                if (text != null) {
                    text.setText(item.mTitle);
                }
                // The subtitle names the current mode: 40960 shows the grab label, 40961 the lasso
                // label, and any other value, including an unset 0, the brush label.
                if (subtext != null) {
                    if (mSelectMode == 40960) {
                        subtext.setText(R.string.grab);
                    } else if (mSelectMode == 40961) {
                        subtext.setText(R.string.lasso);
                    } else {
                        subtext.setText(R.string.brush);
                    }
                }
                // A dimmed option disables its image, text and subtitle so they draw in the
                // disabled state; an undimmed one enables them again, which matters when a
                // recycled view was disabled before.
                if (!item.isDimmed) {
                    image.setEnabled(true);
                    if (text != null) {
                        text.setEnabled(true);
                    }
                    if (subtext != null) {
                        subtext.setEnabled(true);
                    }
                } else {
                    image.setEnabled(false);
                    if (text != null) {
                        text.setEnabled(false);
                    }
                    if (subtext != null) {
                        subtext.setEnabled(false);
                    }
                }
            }
            return view;
        }
    }
}
