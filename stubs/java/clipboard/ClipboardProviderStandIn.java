// Stand-in for the platform's clipboard of copied edits (provider authority "clipboard"): "save" keeps the extras' "data", "load" gives it back.
package clipboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class ClipboardProviderStandIn extends ContentProvider {
    private String data;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if ("save".equals(method)) {
            data = extras == null ? null : extras.getString("data");
            return null;
        }
        if ("load".equals(method) && data != null) {
            Bundle out = new Bundle();
            out.putString("data", data);
            return out;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
