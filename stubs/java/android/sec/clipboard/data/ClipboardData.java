// Stand-in for the vendor clipboard framework's clip data (not on stock Android): a clip of one format.
package android.sec.clipboard.data;

public abstract class ClipboardData {
	public static final int FORMAT_TEXT = 2;
	public static final int FORMAT_BITMAP = 3;
	public static final int FORMAT_HTML = 4;

	private final int mFormat;

	protected ClipboardData(int format) {
		mFormat = format;
	}

	public int GetFomat() {
		return mFormat;
	}
}
