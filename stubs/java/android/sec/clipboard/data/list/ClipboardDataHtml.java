// Stand-in for the vendor clipboard framework's HTML clip (not on stock Android): the first image the HTML names.
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardDataHtml extends ClipboardData {
	private final String mHtml;

	public ClipboardDataHtml(String html) {
		super(FORMAT_HTML);
		mHtml = html;
	}

	/** The file path of the first <img src="..."> of the HTML, or null. */
	public String getFirstImgPath() {
		if (mHtml == null) {
			return null;
		}
		Matcher m = Pattern.compile("<img[^>]*\\ssrc=\"(?:file://)?([^\"]+)\"", Pattern.CASE_INSENSITIVE).matcher(mHtml);
		return m.find() ? m.group(1) : null;
	}
}
