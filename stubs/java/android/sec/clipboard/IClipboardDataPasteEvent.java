// Stand-in for the vendor clipboard framework's paste callback (not on stock Android): a binder interface with its Stub.
package android.sec.clipboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.sec.clipboard.data.ClipboardData;

public interface IClipboardDataPasteEvent extends IInterface {
	void onClipboardDataPaste(ClipboardData data);

	abstract class Stub extends Binder implements IClipboardDataPasteEvent {
		public IBinder asBinder() {
			return this;
		}
	}
}
