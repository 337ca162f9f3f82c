// Stand-in for the platform's media store provider (authority "media"), which does not exist under
// Robolectric: it lists the image files of one folder (system property media.dir) as
// MediaStore.Images rows and opens them, and registers any other existing file inserted (a saved
// photo) as a row after them. The start command and the tests register it.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "mime_type", "_size",
            "date_added", "date_modified", "datetaken", "orientation", "width", "height", "bucket_id",
            "bucket_display_name", "media_type"};

    public static File folder() {
        return new File(System.getProperty("media.dir", "target/photos"));
    }

    /** Files inserted from outside the folder, in the order they came. */
    private final List<File> inserted = new ArrayList<>();

    /** The photos of the folder in name order, then the inserted files; a photo's id is its position plus one. */
    private List<File> photos() {
        File[] files = folder().listFiles((d, n) -> n.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp|dng|heic)$"));
        List<File> list = new ArrayList<>();
        for (File f : files == null ? new File[0] : files) list.add(f.getAbsoluteFile());
        list.sort(Comparator.comparing(File::getName));
        for (File f : inserted) if (!list.contains(f)) list.add(f);
        return list;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] cols = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(cols);
        List<File> all = photos();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) ids.add(i + 1);
        long only = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        // "_data=?": the row of the file named by the argument (how the program finds a file's uri)
        String path = selection != null && selection.replace(" ", "").equals("_data=?") && args != null ? args[0] : null;
        boolean ascending = sortOrder != null && sortOrder.toUpperCase().contains("ASC");
        ids.sort(Comparator.comparingLong((Integer id) -> all.get(id - 1).lastModified()).thenComparing(id -> id));
        if (!ascending) java.util.Collections.reverse(ids);
        for (int id : ids) {
            File f = all.get(id - 1);
            // a deleted file has no row (decoding its bounds would create it again, empty)
            if ((only >= 0 && id != only) || !f.isFile() || path != null && !path.equals(f.getAbsolutePath())) continue;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            Object[] row = new Object[cols.length];
            for (int c = 0; c < cols.length; c++) {
                switch (cols[c]) {
                    case "_id": row[c] = id; break;
                    case "_data": row[c] = f.getAbsolutePath(); break;
                    case "_display_name": case "title": row[c] = name; break;
                    case "mime_type": row[c] = "image/" + (ext.equals("jpg") ? "jpeg" : ext); break;
                    case "_size": row[c] = f.length(); break;
                    case "date_added": case "date_modified": row[c] = f.lastModified() / 1000; break;
                    case "datetaken": row[c] = f.lastModified(); break;
                    case "orientation": row[c] = 0; break;
                    case "width": row[c] = o.outWidth; break;
                    case "height": row[c] = o.outHeight; break;
                    case "bucket_id": row[c] = f.getParent().hashCode(); break;
                    case "bucket_display_name": row[c] = f.getParentFile().getName(); break;
                    case "media_type": row[c] = 1; break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> all = photos();
        int id = (int) ContentUris.parseId(uri);
        if (id < 1 || id > all.size()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(all.get(id - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    /** A saved photo: the row names its file (_data), which must exist; one outside the folder is registered. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String data = values == null ? null : values.getAsString("_data");
        if (data == null || !new File(data).isFile()) return null;
        File file = new File(data).getAbsoluteFile();
        if (!photos().contains(file)) inserted.add(file);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos().indexOf(file) + 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
