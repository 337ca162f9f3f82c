/*
 * The fragment inflates the grid and starts a GalleryPickerDataLoader. The loader's listener
 * queries the media store and posts the finished list to the main looper, where it replaces mItems
 * and refreshes the adapter. Taps go through onItemClicked, which updates mSelected, tells the
 * StatusListener and refreshes the checkboxes and count; returnSelection hands a copy of mSelected
 * to onResult. The adapter shows a cached thumbnail at once or queues a ThumbnailTask, which
 * caches the decoded bitmap and shows it only if the view still holds that picture. Only the media
 * type, pick mode and maximum count are kept across recreation.
 */
package com.sec.android.gallery3d.rcl.provider.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.rcl.RclExpansionFragment;
import com.sec.android.gallery3d.rcl.provider.R;
import com.sec.android.gallery3d.rcl.provider.adapter.GalleryPickerDataLoader;
import com.sec.android.gallery3d.rcl.provider.adapter.ThumbnailSettingTaskDispatcher;
import com.sec.android.gallery3d.rcl.provider.cache.ThumbnailCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery sheet: a grid of the phone's pictures from the media store. In single-pick mode a tap
 * returns the picture at once; in multi-pick mode taps toggle a selection (up to the maximum pick
 * count, 0 for no limit) that the done button returns. Results go to the parent fragment, or else
 * the activity, which must implement StatusListener.
 */
public class GalleryPickerFragment extends RclExpansionFragment {
    private static final String TAG = "GalleryPickerFragment";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int PICK_MODE_SINGLE = 1;
    public static final int PICK_MODE_MULTIPLE = 2;
    public static final int RESULT_OK = Activity.RESULT_OK;

    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_PICK_MODE = "pick_mode";
    private static final String KEY_MAX_PICK_COUNT = "max_pick_count";
    /**
     * The same value is used for cache reads and writes, so the two must match for a lookup to
     * hit.
     */
    private static final int THUMBNAIL_RESOLUTION = 1;

    private int mMediaType = MEDIA_TYPE_IMAGE;
    private int mPickMode = PICK_MODE_SINGLE;
    /**
     * 0 means no limit; any positive value caps how many pictures multi-pick mode may hold.
     */
    private int mMaxPickCount = 0;
    /**
     * 0 keeps the layout's own colour for the done text.
     */
    private int mConsumerPrimaryColor = 0;

    private StatusListener mStatusListener;
    private PickerGridView mPickerGridView;
    private TextView mDoneButton;
    private TextView mCountText;
    private View mEmptyView;
    private GalleryPickerDataLoader mDataLoader;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and replaced only on the main thread: by the posted loader result, by taps and by the
     * adapter.
     */
    private final List<MediaEntry> mItems = new ArrayList<>();
    /**
     * Keeps tap order, which is the order onResult receives; membership is tested with Uri.equals.
     */
    private final ArrayList<Uri> mSelected = new ArrayList<>();
    private final PickerAdapter mAdapter = new PickerAdapter();

    public interface StatusListener {
        void onItemSelected(GalleryPickerFragment fragment, Uri uri);

        void onItemDeselected(GalleryPickerFragment fragment, Uri uri);

        void onSelectedItemCount(GalleryPickerFragment fragment, int count);

        void onResult(GalleryPickerFragment fragment, int result, List<Uri> uris);

        void onGalleryButtonIsClicked(String packageName);

        void onMultiSelectedItemList(ArrayList<Uri> uris);

        void onMultiDeselectedItemList(ArrayList<Uri> uris);
    }

    /**
     * Chooses what the grid lists (MEDIA_TYPE_IMAGE) and how it picks (PICK_MODE_SINGLE or
     * PICK_MODE_MULTIPLE). Called before the fragment is shown.
     */
    public void initialize(int mediaType, int pickMode) {
        mMediaType = mediaType;
        mPickMode = pickMode;
    }

    public void setMaxPickCount(int maxPickCount) {
        mMaxPickCount = maxPickCount;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment that implements StatusListener wins over the activity.
        if (getParentFragment() instanceof StatusListener) {
            mStatusListener = (StatusListener) getParentFragment();
        } else if (activity instanceof StatusListener) {
            mStatusListener = (StatusListener) activity;
        } else {
            // Attaching fails outright when neither the parent fragment nor the activity
            // implements StatusListener.
            throw new ClassCastException("Activity(" + activity + ") or its parent fragment must implement StatusListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved values replace those given to initialize; a missing key keeps
        // the current value.
        if (savedInstanceState != null) {
            mMediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE, mMediaType);
            mPickMode = savedInstanceState.getInt(KEY_PICK_MODE, mPickMode);
            mMaxPickCount = savedInstanceState.getInt(KEY_MAX_PICK_COUNT, mMaxPickCount);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_MEDIA_TYPE, mMediaType);
        outState.putInt(KEY_PICK_MODE, mPickMode);
        outState.putInt(KEY_MAX_PICK_COUNT, mMaxPickCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crossapp_gallery_picker, container, false);
        mPickerGridView = root.findViewById(R.id.picker_gridview);
        mDoneButton = root.findViewById(R.id.pick_done);
        mCountText = root.findViewById(R.id.pick_count);
        mEmptyView = root.findViewById(R.id.no_item_layout);
        mPickerGridView.setAdapter(mAdapter);
        // The position indexes mItems directly, since the adapter's count is mItems.size().
        mPickerGridView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(position));
        mDoneButton.setOnClickListener(v -> returnSelection());
        root.findViewById(R.id.gallery_button).setOnClickListener(v -> onGalleryButtonClicked());
        // Runs before any tap, so the done button starts disabled and the count reads 0, or 0/N
        // with a limit.
        initGalleryPickerButtonView();
        // The application context keeps the loader and its query from holding the activity.
        startDataLoader(root.getContext().getApplicationContext());
        return root;
    }

    @Override
    public void onDestroyView() {
        if (mDataLoader != null) {
            // The loader is stopped and dropped with the view; the next onCreateView2 starts a
            // fresh one.
            mDataLoader.terminate();
            mDataLoader = null;
        }
        super.onDestroyView();
    }

    /**
     * The done button and the count show only in multi-pick mode; the done text takes the
     * consumer's colour when one is set.
     */
    private void initGalleryPickerButtonView() {
        // Returns when the layout lacks a done button; mCountText is assumed present whenever
        // mDoneButton is.
        if (mDoneButton == null) {
            return;
        }
        boolean multi = mPickMode == PICK_MODE_MULTIPLE;
        mDoneButton.setVisibility(multi ? View.VISIBLE : View.GONE);
        mCountText.setVisibility(multi ? View.VISIBLE : View.GONE);
        mDoneButton.setEnabled(!mSelected.isEmpty());
        if (mConsumerPrimaryColor != 0) {
            mDoneButton.setTextColor(mConsumerPrimaryColor);
        }
        // With 2 selected and a maximum of 5 this shows "2/5"; with maximum 0 it shows "2".
        mCountText.setText(mMaxPickCount > 0 ? mSelected.size() + "/" + mMaxPickCount : String.valueOf(mSelected.size()));
    }

    private void startDataLoader(final Context context) {
        mDataLoader = new GalleryPickerDataLoader(context, TAG);
        mDataLoader.setOnLoadDataListener(() -> {
            final List<MediaEntry> entries = queryMedia(context.getContentResolver());
            // Only the finished list reaches the main looper, where mItems is swapped in one step
            // before notifyDataSetChanged, so the adapter never sees a half-filled list.
            mMainHandler.post(() -> {
                mItems.clear();
                mItems.addAll(entries);
                mAdapter.notifyDataSetChanged();
                if (mEmptyView != null) {
                    // Also shows after a failed query, since queryMedia then returns an empty
                    // list.
                    mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
            return true;
        });
        mDataLoader.start();
    }

    /**
     * The pictures of the media store, newest first.
     */
    private List<MediaEntry> queryMedia(ContentResolver resolver) {
        List<MediaEntry> entries = new ArrayList<>();
        // The images table is queried whatever mMediaType holds.
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        // Try-with-resources closes the cursor and skips a null one; the loop guard also stops at
        // once on null.
        try (Cursor c = resolver.query(base, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                // Column indexes follow the projection: 0 is the row id, 1 the file path, 2 the
                // modified time; the content URI is the base URI with the id appended.
                entries.add(new MediaEntry(ContentUris.withAppendedId(base, c.getLong(0)), c.getString(1), c.getLong(2)));
            }
        } catch (RuntimeException e) {
            // A runtime failure part way through keeps the rows read so far instead of crashing
            // the loader.
            Log.e(TAG, "media query failed", e);
        }
        return entries;
    }

    private void onItemClicked(int position) {
        // Positions outside the current list, for example after a reload, are ignored.
        if (position < 0 || position >= mItems.size() || mStatusListener == null) {
            return;
        }
        Uri uri = mItems.get(position).uri;
        // Single mode replaces the selection with this one picture and returns it at once; the
        // count and checkboxes are not refreshed.
        if (mPickMode != PICK_MODE_MULTIPLE) {
            mSelected.clear();
            mSelected.add(uri);
            mStatusListener.onItemSelected(this, uri);
            returnSelection();
            return;
        }
        // A second tap on a selected picture deselects it. The limit only blocks adding: with
        // maximum 3 and 3 selected, tapping a selected one drops to 2, while tapping another shows
        // the toast and changes nothing.
        if (mSelected.remove(uri)) {
            mStatusListener.onItemDeselected(this, uri);
        } else if (mMaxPickCount > 0 && mSelected.size() >= mMaxPickCount) {
            Toast.makeText(getActivity(), getString(R.string.maximum_selection_number_exceeded, mMaxPickCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(uri);
            mStatusListener.onItemSelected(this, uri);
        }
        // Reached only when the selection changed, so the listener, checkboxes and button always
        // see the new state.
        mStatusListener.onSelectedItemCount(this, mSelected.size());
        mAdapter.notifyDataSetChanged();
        initGalleryPickerButtonView();
    }

    private void returnSelection() {
        // An empty selection sends nothing; the done button is disabled in that state too.
        if (mStatusListener != null && !mSelected.isEmpty()) {
            // A copy, so the listener's list is unaffected by later taps.
            mStatusListener.onResult(this, RESULT_OK, new ArrayList<>(mSelected));
        }
    }

    /**
     * Offers the full gallery: the package of the app that picks pictures, or null when none is
     * installed.
     */
    private void onGalleryButtonClicked() {
        if (mStatusListener == null || getActivity() == null) {
            return;
        }
        // resolveActivity gives null when no installed app handles picking an image.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo info = getActivity().getPackageManager().resolveActivity(intent, 0);
        mStatusListener.onGalleryButtonIsClicked(info == null || info.activityInfo == null ? null : info.activityInfo.packageName);
    }

    /**
     * The uri identifies the picture; path and modified time together key the thumbnail cache.
     */
    private static final class MediaEntry {
        final Uri uri;
        final String path;
        final long modified;

        MediaEntry(Uri uri, String path, long modified) {
            this.uri = uri;
            this.path = path;
            this.modified = modified;
        }
    }

    private class PickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The media store row id, parsed back out of the content URI.
            return ContentUris.parseId(mItems.get(position).uri);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; every per-item field is set below so nothing from
            // its previous picture remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.crossapp_gallery_picker_item, parent, false);
            MediaEntry entry = mItems.get(position);
            ImageView thumbnail = view.findViewById(R.id.thumbnail);
            CheckBox checkBox = view.findViewById(R.id.checkbox);
            checkBox.setVisibility(mPickMode == PICK_MODE_MULTIPLE ? View.VISIBLE : View.GONE);
            checkBox.setChecked(mSelected.contains(entry.uri));
            view.setContentDescription(entry.path);
            // The tag records which picture the view shows now; ThumbnailTask checks it because a
            // recycled view may have moved to another item.
            thumbnail.setTag(entry.uri);
            Bitmap cached = ThumbnailCache.getCache(parent.getContext()).get(entry.path, entry.modified, THUMBNAIL_RESOLUTION);
            // Set even when null, so a recycled view drops the previous picture's bitmap.
            thumbnail.setImageBitmap(cached);
            if (cached == null) {
                // Each cache miss queues one task; a task whose view has moved on still fills the
                // cache.
                ThumbnailSettingTaskDispatcher.put(new ThumbnailTask(parent.getContext(), thumbnail, entry));
            }
            return view;
        }
    }

    /**
     * Decodes a small thumbnail off the main thread, caches it, and shows it if the view still
     * shows the same picture.
     */
    private static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context mContext;
        private final ImageView mView;
        private final MediaEntry mEntry;
        private final int mSize;

        ThumbnailTask(Context context, ImageView view, MediaEntry entry) {
            // Resources are read from the given context, but only the application context is kept
            // past the constructor.
            mContext = context.getApplicationContext();
            mView = view;
            mEntry = entry;
            mSize = context.getResources().getDimensionPixelSize(R.dimen.picker_gridview_item_thumbnail_width);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            ContentResolver resolver = mContext.getContentResolver();
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the dimensions; the stream is opened again because
                // that pass has consumed it.
                o.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(mEntry.uri)) {
                    BitmapFactory.decodeStream(in, null, o);
                }
                o.inJustDecodeBounds = false;
                o.inSampleSize = 1;
                // Doubles the sample size while halving again still keeps both sides at least
                // mSize. A 4000x3000 picture with mSize 300 goes 2, 4, 8 and stops before 16 (250
                // < 300), decoding about 500x375. A failed bounds read leaves negative sizes, so
                // the loop doesn't run.
                while (mSize > 0 && o.outWidth / (o.inSampleSize * 2) >= mSize && o.outHeight / (o.inSampleSize * 2) >= mSize) {
                    o.inSampleSize *= 2;
                }
                try (InputStream in = resolver.openInputStream(mEntry.uri)) {
                    return BitmapFactory.decodeStream(in, null, o);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "thumbnail failed: " + mEntry.uri);
                // Null means nothing is cached or shown, and the view keeps no image.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // Cached even when the view has moved on, so the next getView for this picture finds
            // it.
            ThumbnailCache.getCache(mContext).put(mEntry.path, mEntry.modified, THUMBNAIL_RESOLUTION, bitmap);
            // equals on the entry's uri is false for a null tag, so an untagged view is left as it
            // is.
            if (mEntry.uri.equals(mView.getTag())) {
                mView.setImageBitmap(bitmap);
            }
        }
    }
}
