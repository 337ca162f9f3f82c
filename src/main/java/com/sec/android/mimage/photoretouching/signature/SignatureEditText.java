/*
 * An EditText that holds signature text within 3 lines of 13 characters each. The TextWatcher
 * added in onFinishInflate checks every edit. beforeTextChanged and onTextChanged record the old
 * text, the change range and the cursor. afterTextChanged then undoes the edit, trims a paste with
 * pastePartial, or wraps an overlong line with getSignatureText. The helper methods measure text
 * as 1-based arrays of line lengths. The watcher takes itself off while it calls setText, so its
 * own edits do not call it again.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class SignatureEditText extends EditText {
	/**
	 * Kept so the watcher can check whether the host is a SignatureTextActivity, which it asks
	 * about predictive text and tells to invalidate.
	 */
	private Context context;

	/**
	 * With maxStrPerLines these set the limits used in afterTextChanged: 13 * 3 = 39 characters
	 * shows the character-limit toast, and 13 * 3 + 3 = 42 sends an edit down the over-limit path.
	 */
	private int maxLines = 3;
	private int maxStrPerLines = 13;

	public SignatureEditText(Context context) {
		super(context);
		this.context = context;
	}

	public SignatureEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SignatureEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Handles no key events: every callback returns false and it reports input type 0.
	 */
	KeyListener mKeyListener = new KeyListener() {

		@Override
		public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyOther(View view, Editable text, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public int getInputType() {
			return 0;
		}

		@Override
		public void clearMetaKeyState(View view, Editable text, int states) {
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Its fields are filled in call order: beforeTextChanged, then onTextChanged, then
		// afterTextChanged, which reads what the first two stored.
		TextWatcher textWatcher = new TextWatcher() {
			private String beforeText;
			private String pasteText = null;
			
			private int beforeCursorPosition = 0;
			
			private int startPos = 0;
			private int beforePos = 0;
			private int strCount = 0;
			// Keeps the longest leading part of the pasted range that getSignatureText can still
			// fit between the text before and after the paste, then sets that as the text.
			private int pastePartial() {	
				if (beforeText != pasteText) {
					String orgText = pasteText;
					String pastedText = null;
					String orgTextHead = null;
					String orgTextTail = null;
					String resultText = null;
					int i;					
					
					
					QuramUtil.LogD("Kestrel, SignatureEditText : onTextChanged : startPos : " + startPos + " : beforePos : " + beforePos + " : strCount : " + strCount);
					
					
					pastedText = orgText;
					// Takes the inserted range (start, count) out of the new text and drops its
					// last two characters, so a paste of "abcdefg" keeps "abcde".
					pastedText = pastedText.substring(startPos, Math.min(startPos + strCount, pastedText.length()));
					pastedText = pastedText.substring(0, Math.max(pastedText.length() - 2, 0));
					QuramUtil.LogD("Kestrel, pastePartial : pastedText : " + pastedText);
					
					
					// Head and tail are the unchanged text on either side of the inserted range.
					orgTextHead = orgText.substring(0, Math.max(startPos, 0));
					orgTextTail = orgText.substring(Math.min(startPos + strCount, orgText.length()), orgText.length());
					orgText = orgText.substring(0, Math.min(Math.max(startPos - 1, 0), orgText.length())) + pastedText + orgText.substring(Math.min(orgText.length(), startPos + strCount + 1), orgText.length());
					QuramUtil.LogD("Kestrel, pastePartial : orgText : " + orgText);					
			
					
					// Tries prefixes of length 0 to length - 1 in order and keeps the last one
					// that fits, so "abcde" tests "", "a", ..., "abcd".
					for (i = 0;i < pastedText.length();i++) 
					{
						orgText = orgTextHead + pastedText.substring(0, i) + orgTextTail;
						QuramUtil.LogD("Kestrel, pastePartial : i : " + i + " : orgText : " + orgText);
						if (getSignatureText(orgText, 1) != null)
						{
							resultText = getSignatureText(orgText, 1);
						}				
					}
					
					
					// i is 0 here only when pastedText is empty, and then the paste is dropped and
					// head + tail is kept.
					if (i == 0)
					{
						resultText = orgTextHead + orgTextTail;
					}
					
					QuramUtil.LogD("Kestrel, pastePartial : i : " + i + " : resultText : " + resultText);
					setText(resultText);
					
					
					// After the loop i equals the length of pastedText.
					return i;
				}
				else
				{
					return 0;
				}
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				startPos = start;
				beforePos = before;
				strCount = count;
				pasteText = s.toString();
				
				
				// Lets the hosting activity redraw on each change.
				if (context instanceof SignatureTextActivity) {
					((SignatureTextActivity) context).invalidate();					
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeText = s.toString();
				
				if (context instanceof SignatureTextActivity) {
					// With predictive text the cursor is placed on the last character of the
					// replacement (start 5, after 3 gives 7); otherwise it is placed at the change
					// start.
					if (((SignatureTextActivity) context).isPredictiveText())
						beforeCursorPosition = start + after - 1;
					else
						beforeCursorPosition = start;
				}
				
				QuramUtil.LogD("Osprey, beforeTextChanged beforeCursorPosition = " + beforeCursorPosition);

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Sends two caps-lock key-down events through this view's own onKeyDown.
				KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAPS_LOCK);
				onKeyDown(KeyEvent.KEYCODE_CAPS_LOCK, key);
				key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAPS_LOCK);
				onKeyDown(KeyEvent.KEYCODE_CAPS_LOCK, key);
				
				// setText below would call this watcher again from inside itself; it is added back
				// before each of the two exits.
				removeTextChangedListener(this);

				String afterText = s.toString();
				
				
				QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 0-0 : getStrLines(afterText) : " + getStrLines(afterText));
				// The line count is the smaller of the counted newlines + 1 and the laid-out line
				// count. Either more than 3 lines or 42 or more characters leads here.
				if (Math.min(getStrLines(afterText), getLineCount()) > maxLines || afterText.length() >=  maxStrPerLines * maxLines + maxLines)
				{						
					// An insert of more than one character that pushes the length past 42 is
					// trimmed; any other over-limit edit is undone in full.
					if (strCount > 1 && afterText.length() >  maxStrPerLines * maxLines + maxLines)
					{
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 0-1");
						pastePartial();						
					}
					else
					{
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 0-2");
						QuramUtil.showToast(mContext, R.string.maximum_number_of_lines_is_3);
						setText(beforeText);
						setSelection(Math.min(beforeCursorPosition, getText().length()));
					}

					if (beforeText.length() > beforeCursorPosition)
					{
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 0-3");
						setSelection(Math.min(beforeCursorPosition, getText().length()));
					}
					
					// 39 or more characters also shows the character-limit toast, after the text
					// has been restored or trimmed.
					if (afterText.length() >= maxStrPerLines * maxLines)
					{
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 0-4 : SignatureEditText.this.getText().length() : " + SignatureEditText.this.getText().length());
						QuramUtil.showToast(mContext, QuramUtil.makeStringWidthIDnDigit(mContext, R.string.maximum_number_of_characters_hpd_exceeded, 39));
						setSelection(Math.min(beforeCursorPosition, getText().length()));
					}
					
					
					addTextChangedListener(this);
					
					return;	
				}
				else
				{
					// Index 0 of afterStrPerLines is unused, and indexes 1 to 3 are line lengths.
					int[] afterStrPerLines = getStrPerLines(afterText, maxLines);
					int cursorLines = getCurrentLines(afterText, beforeCursorPosition);
					QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-0 : cursorLines : " + cursorLines);
					QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-0 : afterStrPerLines : " + afterStrPerLines[0] + ", " + afterStrPerLines[1] + ", " + afterStrPerLines[2] + ", " + afterStrPerLines[3]);
					
					// The cursor is on the last line and that line is over 13, so there is no line
					// left to wrap into and the edit is undone.
					if (cursorLines >= maxLines && afterStrPerLines[cursorLines] > maxStrPerLines) {
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-2");
						QuramUtil.showToast(mContext, R.string.maximum_number_of_lines_is_3);
						setText(beforeText);
						setSelection(Math.min(beforeCursorPosition, getText().length()));
					} else if (cursorLines < maxLines && afterStrPerLines[cursorLines] > maxStrPerLines) {
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-3");
						String str = getSignatureText(afterText, 1);
						int afterPosition = getAfterCursorPosition(beforeText, afterText, beforeCursorPosition);
						
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-3 : afterPosition : " + afterPosition + " : afterText.length() : " + afterText.length());
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-3 : str : " + str);
						if (cursorLines > maxLines || str == null || (afterStrPerLines[cursorLines] > maxStrPerLines && afterStrPerLines[cursorLines + 1] > maxStrPerLines + 1)) {
							if (str == null) {
								QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-3-1");
								QuramUtil.showToast(mContext, R.string.maximum_number_of_lines_is_3);
								setText(beforeText);
								setSelection(Math.min(beforeCursorPosition, getText().length()));
							}
							else
							{
								setText(str);
								// When the cursor was at the end of the text, it is put one past
								// the old end to allow for the '\n' added by the wrap.
								if (afterText.length() == afterPosition + 1)
								{
									QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-3-2");									
									setSelection(Math.min(afterText.length() + 1, getText().length()));
								}
								else
								{
									QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-3-3");
									setSelection(Math.min(afterPosition, getText().length()));
								}
							}
						} else {
							setText(str);
							setSelection(Math.min(afterPosition, getText().length()));
							QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-3-0");
						}
					}
					else{
						QuramUtil.LogD("Kestrel, SignatureEditText : afterTextChanged : 1-1");
					}
				}
				

				addTextChangedListener(this);
			}
		};

		addTextChangedListener(textWatcher);
	}

	// Split the text so that no line exceeds maxStrPerLines; returns null if it does not fit
	public String getSignatureText(String afterText, int cursorLines) {
		int[] afterStrPerLines = getStrPerLines(afterText, maxLines);// Check length
		int[] afterStrPerLinesLimitMax = getStrPerLinesLimitedMax(afterText, maxLines);// Check length, capped at maxStrPerLines
		String starB;
		String strB;
		String powB;
		String tmpText;

		if (cursorLines > maxLines || getStrLines(afterText) > maxLines) {
			return null;
		}

		if (afterStrPerLines[cursorLines] > maxStrPerLines) {// If length of line is over MAX
			if (cursorLines >= maxLines) {// No line left to move the overflow to
				return null;
			}

			int position = getStrNumForLineFeed(afterStrPerLinesLimitMax, cursorLines);
			int positionNext = getStrNumForLineFeed(afterStrPerLinesLimitMax, cursorLines + 1);
			// Adds the '\n' separators of the earlier lines, so position lands right after the
			// 13th character of this line in the raw string.
			position += cursorLines - 1;// adjust number of characters for split
			positionNext += cursorLines;// adjust number of characters for split

			starB = afterText.substring(0, position);
			strB = afterText.substring(position, positionNext);
			powB = afterText.substring(positionNext, afterText.length());
			// Moves the overflow and the next line's capped text on without their line breaks.
			strB = strB.replaceAll("\n", "");// Remove line feeds from the text moved to the next line
			// When the next line still has room, one line break at the start or end of the rest is
			// removed, so that the inserted '\n' does not add a line.
			if (afterStrPerLines[cursorLines + 1] < maxStrPerLines) {// Next line is not full yet
				if (powB.length() > 0 && powB.charAt(powB.length() - 1) == '\n') {
					powB = powB.substring(0, powB.length() - 1);
				} else if (powB.length() > 0 && powB.charAt(0) == '\n') {
					powB = powB.substring(1, powB.length());
				}
			}
			// Add '\n' before the text which goes to the next line
			tmpText = starB + '\n' + strB + powB;

			afterText = getSignatureText(tmpText, cursorLines + 1);

		} else if (afterStrPerLines[cursorLines] == maxStrPerLines) {
			if (cursorLines == maxLines) {
				String[] str;
				QuramUtil.LogD("Heron, getSignatureText, pos 3");
				// split drops trailing empty strings, so a final '\n' does not count as an extra
				// line here.
				str = afterText.split("\n");
				QuramUtil.LogD("Heron, str.length = " + str.length + ", pos 1");
				if (str.length > maxLines) {
					return null;
				}
			} else {
				afterText = getSignatureText(afterText, cursorLines + 1);
			}
		} else {
			QuramUtil.LogD("Heron, getSignatureText, pos 4");
			String[] str;
			str = afterText.split("\n");
			QuramUtil.LogD("Heron, str.length = " + str.length + ", pos 4");
			if (str.length > maxLines) {
				return null;
			} else if (cursorLines + 1 <= maxLines && afterStrPerLines[cursorLines + 1] > 0) {// Continue with the next line unless it is empty or this is the last line
				afterText = getSignatureText(afterText, cursorLines + 1);
			}

		}
		return afterText;
	}

	/**
	 * On a delete, or when the lengths are equal, the position is kept. On an insert it moves by
	 * the growth, plus 1 more when the old column was 13 or more, which allows for a wrap '\n'.
	 */
	public int getAfterCursorPosition(String strBefore, String strAfter, int cursorPosBefore) {
		int cursorPosAfter = cursorPosBefore;
		int  beforeCursorPosAtLine = getCursorPosAtLine(strBefore, cursorPosBefore); 
		
		if( strBefore.length() > strAfter.length()){
			// In case of delete
			QuramUtil.LogD("Osprey, delete");
		}
		else if( strBefore.length() < strAfter.length()){
			cursorPosAfter = cursorPosAfter + (strAfter.length() - strBefore.length());
			
			
			if(beforeCursorPosAtLine >= maxStrPerLines){
				QuramUtil.LogD("Osprey, before return cursorPosBefore + 2");
				cursorPosAfter = cursorPosAfter + 1;
			}

		}
		return cursorPosAfter;
	}

	/**
	 * Subtracts line lengths until the position fits and counts one extra for each line after the
	 * first. For "abc\ndefg" and position 6: 6 - 3 = 3, then 3 <= 4 + 1, so it returns 3. A
	 * position past all 3 lines returns 0.
	 */
	public int getCursorPosAtLine(String str, int cursorPosition_B) {
		int posAtLine = 0;
		int[] beforeStrPerLines = getStrPerLines(str, maxLines);
		
		
		for(int i= 1; i<= maxLines; i++){
			QuramUtil.LogD("Osprey, i = " + i);
			QuramUtil.LogD("Osprey, beforeStrPerLines[i] = " + beforeStrPerLines[i]);
			if(i>1){
				beforeStrPerLines[i]++;
			}
			if(cursorPosition_B > beforeStrPerLines[i]){
				cursorPosition_B = cursorPosition_B - beforeStrPerLines[i];
			}
			else{
				posAtLine = cursorPosition_B;
				break;
			}
		}
		QuramUtil.LogD("Osprey, position = " + posAtLine);		
		return posAtLine;
	}

	
	// Number of characters up to the line feed position of the given line
	public int getStrNumForLineFeed(int[] lineNum, int curentLine) {
		int num = 0;
		for (int i = 1; i < curentLine; i++)
			num += lineNum[i];
		if (lineNum[curentLine] > maxStrPerLines)
			num += maxStrPerLines;
		else
			num += lineNum[curentLine];
		return num;
	}

	public int getCurrentLines(String text, int currentCursor) {
		int[] len = getStrPerLines(text, maxLines);
		int num = 0;
		for (int i = 1; i <= maxLines; i++) {
			num += len[i];
			if (num >= currentCursor)
				return i;
		}
		return maxLines;
	}

	/**
	 * Returns the '\n' count + 1, so "" gives 1 and "a\n" gives 2.
	 */
	public int getStrLines(String str) {
		int lines = 0;
		for (int i = 0; i < str.length(); i++)// Check number of lines
		{
			if (str.charAt(i) == '\n')
				lines++;
		}
		
		return lines + 1;

	}

	/**
	 * Fills len[1..maxLines] and stops at the first line with no '\n' after it, leaving later
	 * slots 0. Any text after the maxLines-th '\n' is not measured.
	 */
	public int[] getStrPerLines(String text, int maxLines) {
		int i;
		int loc;
		int findStart;
		int[] len = new int[maxLines + 1];

		findStart = 0;
		for (i = 1; i <= maxLines; i++) {
			// 10 is the char code of '\n'.
			loc = text.indexOf(10, findStart);
			if (loc == -1) {
				len[i] = (text.length() - findStart);
				break;
			}
			else {
				len[i] = loc - findStart;
				findStart = loc + 1;
			}
		}
		
		return len;

	}
	
	/**
	 * Same walk as getStrPerLines, but each length is capped at maxStrPerLines, so the split
	 * points in getSignatureText never go past 13 characters of a line.
	 */
	public int[] getStrPerLinesLimitedMax(String text, int maxLines) {
		int i;
		int loc;
		int findStart;
		int[] len = new int[maxLines + 1];

		findStart = 0;
		for (i = 1; i <= maxLines; i++) {
			loc = text.indexOf(10, findStart);
			if (loc == -1) {				
				if (text.length() - findStart > maxStrPerLines)
					len[i] = maxStrPerLines;
				else
					len[i] = (text.length() - findStart);				
				break;
			} else {
				if (loc - findStart > maxStrPerLines)
					len[i] = maxStrPerLines;
				else
					len[i] = loc - findStart;
				findStart = loc + 1;
			}
		}
		
		return len;

	}

}
