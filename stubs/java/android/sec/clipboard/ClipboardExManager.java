// Stand-in for the vendor clipboard service "clipboardEx" (not on stock Android): hands the image on the platform clipboard to the paste callback.
package android.sec.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHtml;

public class ClipboardExManager {
	public interface ClipboardEventListener {
		void onPaste(ClipboardData data);
	}

	private final Context mContext;
	private boolean mShowing;

	public ClipboardExManager(Context context) {
		mContext = context;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void dismissUIDataDialog() {
		mShowing = false;
	}

	/** The newest clip of the platform clipboard in the format (3 image, 4 HTML) to the callback. */
	public void getData(Context context, int format, IClipboardDataPasteEvent callback) {
		ClipboardData data = read(context, format);
		if (data != null && callback != null) {
			callback.onClipboardDataPaste(data);
		}
	}

	public void showClipboard(int format, ClipboardEventListener listener) {
		mShowing = true;
		ClipboardData data = read(mContext, format);
		mShowing = false;
		if (data != null && listener != null) {
			listener.onPaste(data);
		}
	}

	private static ClipboardData read(Context context, int format) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm == null ? null : cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		ClipData.Item item = clip.getItemAt(0);
		if (format == ClipboardData.FORMAT_HTML && item.getHtmlText() != null) {
			return new ClipboardDataHtml(item.getHtmlText());
		}
		String path = null;
		Uri uri = item.getUri();
		if (uri != null && "file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else if (uri != null) {
			try (Cursor c = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
				if (c != null && c.moveToFirst()) {
					path = c.getString(0);
				}
			} catch (RuntimeException e) {
				path = null;
			}
		} else if (item.getText() != null && item.getText().toString().startsWith("/")) {
			path = item.getText().toString();
		}
		return path == null ? null : new ClipboardDataBitmap(path);
	}
}
