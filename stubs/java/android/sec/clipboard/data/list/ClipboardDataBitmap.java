// Stand-in for the vendor clipboard framework's image clip (not on stock Android): the path of the clipped image.
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataBitmap extends ClipboardData {
	private final String mPath;

	public ClipboardDataBitmap(String path) {
		super(FORMAT_BITMAP);
		mPath = path;
	}

	public String GetBitmapPath() {
		return mPath;
	}
}
