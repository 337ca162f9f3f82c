/*
 * Text field for entering a file name to save. It rejects characters such as * / ? : < > | and
 * backslash, and limits the name to 50 characters. It can also fill in a name that doesn't match
 * an existing .jpg in the save directory. A rejected edit is reverted to the text before the
 * change and a toast is shown.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;

public class InputFileName extends EditText {

	static final int						INPUT_TEXT_LENGTH	= 50;

	private Context							mContext			= null;
	private String							mChangeFileName		= null;

	public InputFileName(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public InputFileName(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public InputFileName(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public void setCurEditTextContext(String text, int pos) {
		setText(text);
		setSelection(pos);
	}

	public void setNewFile(String fileName) {
		int NewFileNumber;

		boolean bCanSaveFileName = false;

		// If name.jpg exists, a "(n)" suffix is tried upward from the name's own number, or from
		// 1, until no file matches. For example, with photo(3).jpg present, "photo(3)" becomes
		// "photo(4)", and plain "photo" tries "photo(1)" first.
		File file = new File(QuramUtil.SAVE_DIR + "/" + fileName + ".jpg");

		if (file.exists()) {
			NewFileNumber = findFileNumberInString(fileName);

			if (NewFileNumber != -1) {
				// findFileNumberInString has just stored the name without its suffix in
				// mChangeFileName, so the new suffix isn't appended to the old one.
				fileName = mChangeFileName;
			} else {
				NewFileNumber = 1;
			}
			while (bCanSaveFileName == false) {
				File file2 = new File(QuramUtil.SAVE_DIR + "/" + fileName
						+ "(" + NewFileNumber + ")" + ".jpg");
				if (!file2.exists()) {
					bCanSaveFileName = true;
					continue;
				}

				NewFileNumber++;
			}

			fileName += "(" + NewFileNumber + ")";
		}

		setTextKeepState(fileName);
	}

	/**
	 * Reads the number in a trailing "(n)" by scanning digits from right to left with a growing
	 * place value. For "a(12)" it gets 2, then 12, and on reaching '(' it stores "a" in
	 * mChangeFileName and returns 12. A non-digit other than '(' or a missing ')' gives -1. The
	 * values 48 to 57 are the ASCII digits.
	 */
	private int findFileNumberInString(String filename) {
		int i;
		int number = 0;
		int place = 1;
		int dight;
		String temp;

		int fileLength = filename.length();
		if (filename.charAt(fileLength - 1) == ')') {
			i = fileLength - 1;

			for (i -= 1; i >= 0; i--) {
				dight = filename.charAt(i);

				if ((dight < 48) || (dight > 57)) {
					if (dight == '('){ 
						temp = filename.substring(0, i);
						mChangeFileName = temp;
						return number;
					} 
					return -1;
				}
				number += (dight - 48) * place;
				place *= 10;
			}
			return -1;
		}
		return -1;
	}

	private void init() {
		selectAll();

		requestFocus();

		InputFilter FilterArray[] = new InputFilter[1];
		// One character over the limit is accepted so afterTextChanged can see the over-long text,
		// revert it and show the limit message.
		FilterArray[0] = new InputFilter.LengthFilter(INPUT_TEXT_LENGTH + 1);
		setFilters(FilterArray);


		TextWatcher textWatcher = new TextWatcher() {
			private boolean	isContain		= false;
			private String	mBeforeString	= null;
			private int		mBeforeCusorPos	= 0;

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher detaches itself while it calls setText, so its own revert doesn't
				// re-enter it.
				removeTextChangedListener(this);
				if (isContain) {
					setText(mBeforeString);
					setSelection(Math.min(mBeforeCusorPos, mBeforeString.length()));
					QuramUtil
						.showToastShort(mContext, R.string.alert_invalid_character);
				}
				if (s.length() > INPUT_TEXT_LENGTH) {
					setText(mBeforeString);
					setSelection(Math.min(mBeforeCusorPos, mBeforeString.length()));

					String text = QuramUtil.getString(mContext, R.string.alert_dialog_over_character);
					text = String.format(text, INPUT_TEXT_LENGTH);
					QuramUtil.showToastShort(mContext, text);
				}
				addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				isContain = false;
				mBeforeString = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// start + before is the end of the replaced span in the old text, and the cursor
				// is restored there on a revert.
				mBeforeCusorPos = start + before;
				String name = s.toString();
				if (name != null) {
					if (name.contains("*") || name.contains("/") || name.contains("?")
						|| name.contains("\"") || name.contains(":") || name.contains(";")
						|| name.contains("<") || name.contains(">") || name.contains("|")
						|| name.contains("\\")) {
						isContain = true;
					}
				}
			}
		};
		addTextChangedListener(textWatcher);
	}
}
