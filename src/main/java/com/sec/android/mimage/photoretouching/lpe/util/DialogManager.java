/*
 * Creates, shows and restyles the editor's alert dialogs, keeping one current dialog in
 * mCurrDialog, chosen by mCurrDialogId. Callers pass per-dialog inputs through the positional list
 * mDialogInputs, and choices come back through a DialogListener: onOk for the positive button,
 * onCancel for cancel, and onOther for "no" (DIALOG_ACTION_NO) or for picked values such as a
 * layer id, file name or brush size. The show methods set the id, inputs and listener and then
 * build the dialog, and these stored values let onLanguageChanged rebuild the same dialog. A
 * separate, reusable full-screen progress dialog is shown from the UI thread for DNG files and
 * hidden with cancelProgressDialog.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerData;

import java.util.ArrayList;

public class DialogManager {
    public static final int DIALOG_ID_DELETE_LAYER = 0;
    public static final int DIALOG_ID_EXIT_CONFIRMATION = 1;
    public static final int DIALOG_ID_SAVE_CURRENT_LAYER = 2;
    public static final int DIALOG_ID_SELECT_BACKGROUND = 3;
    public static final int DIALOG_ID_EXIT_SUPERIMPOSE = 4;
    public static final int DIALOG_ID_SAVE_AS = 6;
    public static final int DIALOG_ID_UNDO_ALL = 7;
    public static final int DIALOG_ID_REDO_ALL = 8;
    public static final int DIALOG_SPEN_INSTALL = 9;
    public static final int DIALOG_ID_SAVE_DISCARD_EXIT = 10;
    public static final int DIALOG_ID_SAVE_DISCARD_EXIT_ON_LAUNCH_MODE = 11;
    public static final int DIALOG_ID_SAVE_DISCARD_EXIT_DISABLE_SAVE = 12;

    public static final int DIALOG_ACTION_DISMISS = 0;
    public static final int DIALOG_ACTION_NO = 1;

    /**
     * Positional inputs read by showDialog and onLanguageChanged: delete layer uses [0] layer id
     * (Integer) and [1] icon Bitmap; select background uses [0] a SparseArray of layers; brush
     * size uses [0] the SeekBar and [1] its listener.
     */
    public ArrayList<Object> mDialogInputs = new ArrayList<Object>();
    /**
     * Receives the result of whichever dialog was shown last; each show call replaces it.
     */
    private DialogListener mDialogListener;

    private Context mContext;
    private Dialog mCurrDialog;
    private int mCurrDialogId;
    /**
     * Private id outside the public range, because the brush dialog is built by
     * showBrushSizeDialog rather than by the switch in showDialog.
     */
    private static final int DIALOG_ID_BRUSH_SIZE = -1;

    private Dialog mProgressDialog = null;

    public DialogManager(Context context) {
        mContext = context;
    }

    /**
     * Clears mDialogInputs before building, so this entry point suits ids whose case reads no
     * inputs. Delete layer and select background have their own methods that fill the list first.
     */
    public void show(int dialogId, DialogListener listener) {

        mDialogInputs.clear();
        mDialogListener = listener;
        mCurrDialogId = dialogId;

        showDialog();
    }

    /**
     * If the language changed while a dialog is shown, dismiss it and
     * show it again so that it picks up the new language.
     */
    public void onLanguageChanged() {
        if (mCurrDialog != null) {
            if (mCurrDialog.isShowing()) {
                mCurrDialog.dismiss();
                // The brush dialog is rebuilt from its stored SeekBar and listener. Both are read
                // before showBrushSizeDialog clears the list. Progress is turned back into a size,
                // so progress 49 becomes size 50.
                if (mCurrDialogId == DIALOG_ID_BRUSH_SIZE) {
                    showBrushSizeDialog(((SeekBar) mDialogInputs.get(0)).getProgress() + 1,
                            (DialogListener) mDialogInputs.get(1));
                } else {
                    showDialog();
                }
            }
        }
    }

    /**
     * Keeps the mCurrDialog reference. After this, onLanguageChanged sees isShowing() as false and
     * does not bring the dialog back.
     */
    public void dismiss() {
        if (mCurrDialog != null) {
            if (mCurrDialog.isShowing()) {
                mCurrDialog.dismiss();
            }
        }
    }

    private void showDialog() {

        switch (mCurrDialogId) {

            case DIALOG_ID_DELETE_LAYER:

                // The icon comes from the Bitmap in input [1], and the message ends with the layer
                // id from input [0].
                mCurrDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.delete_layer)
                        .setIcon(new BitmapDrawable((Bitmap) mDialogInputs.get(1)))
                        .setMessage(
                                mContext.getString(R.string.sure_delete_layer) + " "
                                        + mDialogInputs.get(0)).setPositiveButton(R.string.ok, mOkListener)
                        .setNegativeButton(R.string.cancel, mCancelListener).create();
                mCurrDialog.show();
                break;

            case DIALOG_ID_EXIT_CONFIRMATION:
                mCurrDialog = new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
                        .setMessage(R.string.exit_confirmation).setPositiveButton(R.string.ok, mOkListener)
                        .setNegativeButton(R.string.cancel, mCancelListener).create();
                mCurrDialog.show();
                break;

            case DIALOG_ID_EXIT_SUPERIMPOSE:
                mCurrDialog = new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
                        .setMessage(R.string.exit_superimpose).setPositiveButton(R.string.ok, mOkListener)
                        .setNegativeButton(R.string.no, mNoListener).create();
                mCurrDialog.show();
                break;

            // Three buttons: OK reports onOk, neutral Cancel reports onCancel, and No reports
            // onOther(DIALOG_ACTION_NO).
            case DIALOG_ID_SAVE_CURRENT_LAYER:
                mCurrDialog = new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
                        .setMessage(R.string.save_current_layer).setPositiveButton(R.string.ok, mOkListener)
                        .setNeutralButton(R.string.cancel, mCancelListener).setNegativeButton(R.string.no, mNoListener)
                        .create();
                mCurrDialog.show();
                break;

            // One thumbnail button per layer. The dialog has no OK or Cancel buttons, so tapping a
            // thumbnail is the only way to make a choice.
            case DIALOG_ID_SELECT_BACKGROUND: {

                LinearLayout mDialogLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mDialogLayout.setLayoutParams(params);
                mDialogLayout.setOrientation(LinearLayout.HORIZONTAL);

                @SuppressWarnings("unchecked")
                SparseArray<LayerData> layerList = (SparseArray<LayerData>) mDialogInputs.get(0);

                for (int i = 0; i < layerList.size(); i++) {
                    final ImageButton img = new ImageButton(mContext);
                    img.setClickable(true);
                    // Sizes, margins and padding here are raw pixel values, not density-scaled.
                    img.setMinimumHeight(250);
                    img.setMinimumWidth(250);

                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    img.setLayoutParams(params1);

                    params1.setMargins(50, 50, 50, 50);
                    img.setPadding(20, 20, 20, 20);
                    img.setImageBitmap(layerList.valueAt(i).getImageData().getThumbnail());
                    // Each button's view id is set to its layer id, so the click handler can
                    // report the layer directly from getId().
                    img.setId(layerList.valueAt(i).getLayerId());

                    img.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener hears the layer id through onOther before the dialog
                            // closes.
                            mDialogListener.onOther(img.getId());
                            mCurrDialog.dismiss();
                        }
                    });
                    mDialogLayout.addView(img);
                }

                mCurrDialog = new AlertDialog.Builder(mContext).setTitle("Select Background")
                        .setView(mDialogLayout).create();
                mCurrDialog.show();
            }
                break;

            case DIALOG_ID_SAVE_AS: {

                // The typed text is read only when OK is pressed and is passed to onOther as a
                // String; this dialog has no cancel button of its own.
                final EditText ed = new EditText(mContext);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.PEDialogTheme)
                        .setTitle("Save As")
                        .setMessage("Enter File Name")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mDialogListener.onOther(ed.getText().toString());
                            }
                        });
                builder.setView(ed);

                mCurrDialog = builder.create();
                mCurrDialog.show();
            }
                break;
            // Undo-all and redo-all report onOk for the action and onOther(DIALOG_ACTION_NO) for
            // Cancel, not onCancel.
            case DIALOG_ID_UNDO_ALL:
                mCurrDialog = new AlertDialog.Builder(mContext, R.style.PEDialogTheme)
                              .setMessage(R.string.clear_all_changes)
                              .setPositiveButton(R.string.undoall, mOkListener)
                              .setNegativeButton(R.string.cancel, mNoListener).create();
                mCurrDialog.show();
                break;
            case DIALOG_ID_REDO_ALL:
                mCurrDialog = new AlertDialog.Builder(mContext, R.style.PEDialogTheme)
                              .setMessage(R.string.redo_all_changes)
                              .setPositiveButton(R.string.redoall, mOkListener)
                              .setNegativeButton(R.string.cancel, mNoListener).create();
                mCurrDialog.show();
                break;

            case DIALOG_SPEN_INSTALL:
                // The pen name is built once and fills the title format once and the message
                // format twice.
                String penName = mContext.getResources().getString(R.string.s_pen) + " SDK";
                String title = String.format(mContext.getResources().getString(
                        R.string.install_ps), penName);
                String message = String
                        .format(
                                mContext.getResources()
                                        .getString(
                                                R.string.to_use_this_function_you_need_to_install_ps_you_will_be_taken_to_Samsung_GALAXY_Apps_to_download_and_install_ps),
                                penName, penName);
                mCurrDialog = new AlertDialog.Builder(mContext, R.style.PEDialogTheme).setTitle(title)
                        .setMessage(message).setPositiveButton(R.string.ok, mOkListener)
                        .setNegativeButton(R.string.cancel, mNoListener).create();

                // Not cancelable, so back or outside taps cannot close it; the user must press OK
                // or Cancel.
                mCurrDialog.setCancelable(false);
                mCurrDialog.show();
                break;

            case DIALOG_ID_SAVE_DISCARD_EXIT:
                mCurrDialog = new AlertDialog.Builder(mContext, R.style.PEDialogTheme)
                              .setMessage(R.string.save_your_changes_or_discard_them)
                              .setPositiveButton(R.string.save, mOkListener)
                              .setNegativeButton(R.string.discard, mNoListener)
                              .setNeutralButton(R.string.cancel, mCancelListener).create();

                // Window gravity is set before show so the dialog opens anchored to the bottom of
                // the screen.
                mCurrDialog.getWindow().setGravity(Gravity.BOTTOM);
                mCurrDialog.show();
                break;

            case DIALOG_ID_SAVE_DISCARD_EXIT_ON_LAUNCH_MODE:
                mCurrDialog = new AlertDialog.Builder(mContext, R.style.PEDialogTheme)
                              .setMessage(R.string.alert_dialog_want_to_save_before_open)
                              .setPositiveButton(R.string.yes, mOkListener)
                              .setNegativeButton(R.string.no, mNoListener)
                              .setNeutralButton(R.string.cancel, mCancelListener).create();
                mCurrDialog.show();
                break;

            case DIALOG_ID_SAVE_DISCARD_EXIT_DISABLE_SAVE:
                mCurrDialog = new AlertDialog.Builder(mContext, R.style.PEDialogTheme)
                              .setMessage(R.string.save_your_changes_or_discard_them)
                              .setPositiveButton(R.string.save, mOkListener)
                              .setNegativeButton(R.string.discard, mNoListener)
                              .setNeutralButton(R.string.cancel, mCancelListener).create();

                // AlertDialog buttons exist only after show(), so disabling Save has to come after
                // this call; the null check guards the lookup.
                mCurrDialog.show();
                if (mCurrDialog != null && ((AlertDialog)mCurrDialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    ((AlertDialog)mCurrDialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
                break;
            default:
                break;
        }

        // Shared styling for every case in the switch: the message text size comes from an integer
        // resource, read as sp.
        TextView msgTxt = (TextView) mCurrDialog.findViewById(android.R.id.message);
        if (msgTxt != null) {
            msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContext.getResources().getInteger(R.integer.
                dialog_message_textsize));
        }

        // Button text is recolored when Utils reports no installed theme, or on an A9 device. Each
        // button may be absent from a dialog, hence the null checks.
        if (!Utils.isThemeInstalled(mContext) || Utils.isA9Device()) {
            Button b_pos = ((AlertDialog)mCurrDialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (b_pos != null) {
                b_pos.setTextColor(mContext.getResources().getColor(R.color.winset_button_text_color_orange));
            }

            Button b_neu = ((AlertDialog)mCurrDialog).getButton(DialogInterface.BUTTON_NEUTRAL);
            if (b_neu != null) {
                b_neu.setTextColor(mContext.getResources().getColor(R.color.winset_button_text_color_orange));
            }

            Button b_neg = ((AlertDialog)mCurrDialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            if (b_neg != null) {
                b_neg.setTextColor(mContext.getResources().getColor(R.color.winset_button_text_color_orange));
            }
        }

    }

    public void showDeleteLayer(int layerId, Bitmap bitmap, DialogListener listener) {

        mDialogInputs.clear();
        mDialogInputs.add((Integer) layerId);
        mDialogInputs.add(bitmap);
        mDialogListener = listener;

        mCurrDialogId = DIALOG_ID_DELETE_LAYER;

        showDialog();

    }

    public void showSelectBackgroundLayer(SparseArray<LayerData> mLayers,
            DialogListener listener) {

        mDialogInputs.clear();
        mDialogInputs.add(mLayers);
        mDialogListener = listener;

        mCurrDialogId = DIALOG_ID_SELECT_BACKGROUND;

        showDialog();

    }

    /**
     * Brush size picker (1 to 100). Ok reports the chosen size through onOther as an Integer, then
     * calls onOk; Cancel calls onCancel.
     */
    public void showBrushSizeDialog(int size, final DialogListener listener) {
        final SeekBar seekBar = new SeekBar(mContext);
        seekBar.setMax(99);
        // SeekBar max 99 maps progress 0..99 to sizes 1..100. The size is clamped first, so 0
        // becomes progress 0 and 150 becomes progress 99.
        seekBar.setProgress(Math.max(1, Math.min(100, size)) - 1);
        // Closes any visible dialog before mCurrDialog is replaced, so the old one is not left on
        // screen without a reference.
        dismiss();
        mCurrDialogId = DIALOG_ID_BRUSH_SIZE;
        mDialogInputs.clear();
        mDialogInputs.add(seekBar);
        // Stored so that onLanguageChanged can rebuild this dialog with the same listener.
        mDialogInputs.add(listener);
        // Built outside showDialog, so the shared message-size and button-color styling is not
        // applied here.
        mCurrDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.pen_size)
                .setView(seekBar)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOther(Integer.valueOf(seekBar.getProgress() + 1));
                        listener.onOk();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .create();
        mCurrDialog.show();
    }

    /**
     * Positive-button handler shared by the switch dialogs; it forwards to whichever listener was
     * set last, and does nothing if none is set.
     */
    private DialogInterface.OnClickListener mOkListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            if (mDialogListener != null) {
                mDialogListener.onOk();
            }

        }
    };

    private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            if (mDialogListener != null) {
                mDialogListener.onCancel();
            }

        }
    };

    /**
     * Reports "no" through onOther with DIALOG_ACTION_NO (1), so listeners tell it apart from
     * Cancel.
     */
    private DialogInterface.OnClickListener mNoListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            if (mDialogListener != null) {
                mDialogListener.onOther(DIALOG_ACTION_NO);
            }

        }
    };

    /**
     * Callback for dialog results. onOther carries either an Integer action code such as
     * DIALOG_ACTION_NO or a dialog-specific value: a layer id, a file name String, or a brush
     * size.
     */
    public interface DialogListener {

        public void onOk();

        public void onCancel();

        public void onOther(Object arg);

    }

    /**
     * The mContext parameter shadows the field and must be an Activity, because it is cast to one
     * for runOnUiThread and isFinishing.
     */
    public void makeProgressDialog(final Context mContext, final String filePath) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            public void run() {

                if (mContext != null) {
                    if (filePath != null) {
                        // Shown only for paths whose lowercase form ends in "dng"; other files get
                        // no progress dialog. It is also skipped when the Activity is finishing.
                        if (filePath.toLowerCase().endsWith("dng")) {

                            if (!((Activity) mContext).isFinishing()) {
                                // Created once and reused on later calls; it is not cancelable and
                                // fills the screen over a transparent background.
                                if (mProgressDialog == null) {

                                    mProgressDialog = new Dialog(mContext,
                                            R.style.PhotoeditorTheme_Light);
                                    mProgressDialog.setCancelable(false);

                                    // Window features must be requested before setContentView, so
                                    // the steps run in this order.
                                    mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    mProgressDialog.getWindow().addFlags(
                                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    mProgressDialog.getWindow().setBackgroundDrawable(
                                            new ColorDrawable(Color.TRANSPARENT));
                                    mProgressDialog.setContentView(R.layout.progress_dialog);
                                    mProgressDialog.getWindow().setLayout(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT);
                                    mProgressDialog.show();

                                } else {
                                    mProgressDialog.show();
                                }

                                // Removes any key listener on the dialog; setCancelable(false)
                                // already stops the back key from closing it.
                                mProgressDialog.setOnKeyListener(null);

                            }
                        }
                    }
                }
            }
        });
    }

    public void cancelProgressDialog() {

        // Keeps the instance for reuse by makeProgressDialog. Any exception thrown while
        // dismissing is printed instead of propagated.
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
