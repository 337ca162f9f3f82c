/*
 * List adapter that shows ChangePlayerItem rows for choosing a playback device. getView builds or
 * reuses a row holder, then fills icon, description, name, check mark and colors by item type.
 * Nearby device icons come from a process-wide cache keyed by URI string. On a cache miss a tinted
 * placeholder is shown and a background task downloads the bitmap and stores it. The task then
 * posts to a main-thread handler that calls notifyDataSetChanged, so the row redraws from the
 * cache. clearIconCache empties that shared cache for every adapter instance.
 */
package com.sec.android.mimage.photoretouching.agif.nearby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChangePlayerListAdapter extends ArrayAdapter<ChangePlayerItem> {
    private Handler mDataChangedHandler;
    /**
     * Static and synchronized so the download thread and UI lookups can share it; entries outlive
     * any one adapter until clearIconCache runs.
     */
    public static Map<String, Bitmap> sIconCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Takes the handler to notify as its parameter; only the first one passed is used.
     */
    public static class NearbyIconDownloader extends AsyncTask<Handler, Uri, Object> {
        private Uri mUri;

        public NearbyIconDownloader(Uri iconUri) {
            mUri = iconUri;
        }

        @Override
        protected Object doInBackground(Handler... handler) {
            URL aURL = null;
            // A null URI makes the task do nothing, so nothing is cached and the placeholder
            // stays.
            if (mUri == null) {
                return null;
            }

            try {
                aURL = new URL(mUri.toString());
                HttpURLConnection conn = null;
                conn = (HttpURLConnection) aURL.openConnection();

                if (conn != null) {
                    InputStream is = null;
                    try {
                        is = new BufferedInputStream(conn.getInputStream());
                        if (is != null) {
                            Bitmap bitmap = null;
                            bitmap = BitmapFactory.decodeStream(is);
                            // A failed decode stores null, which later lookups treat as a miss, so
                            // the next bind starts another download.
                            sIconCache.put(mUri.toString(), bitmap);
                            // Only a decoded bitmap sends the message, which the adapter's handler
                            // turns into a list refresh.
                            if (bitmap != null) {
                                Message.obtain(handler[0]).sendToTarget();
                            }
                        }

                    } finally {
                        // Closing the stream and disconnecting in finally release the connection
                        // even when decoding throws.
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                        conn.disconnect();
                    }
                }
            } catch (IOException e) {
            }
            return null;
        }
    }

    public ChangePlayerListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        initDataChangedHandler();
    }

    private void initDataChangedHandler() {
        // Bound to the main looper so notifyDataSetChanged runs on the UI thread even though
        // messages come from the download task.
        mDataChangedHandler = new Handler(getContext().getMainLooper()) {
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View selectItem = null;
        if (convertView == null) {
            try {
                // Inflating with a null parent means the parent does not apply the row root's
                // layout params.
                selectItem = LayoutInflater.from(this.getContext()).inflate(R.layout.change_player_list_item, null);
                holder = new ViewHolder();
                holder.mIconView = (ImageView) selectItem.findViewById(R.id.change_player_icon);
                holder.mDescription = (TextView) selectItem.findViewById(R.id.change_player_description);
                holder.mPlayerName = (TextView) selectItem.findViewById(R.id.change_player_name);
                holder.mPlayerCheck = (CheckedTextView) selectItem.findViewById(R.id.change_player_check);
                selectItem.setTag(holder);
            } catch (InflateException ie) {
                ie.printStackTrace();
                return null;
            }
        } else {
            selectItem = convertView;
            holder = (ViewHolder) selectItem.getTag();
            if (holder.mIconView == null || holder.mDescription == null || holder.mPlayerName == null
                    || holder.mPlayerCheck == null) {
                return null;
            }
        }

        ChangePlayerItem item = getItem(position);

        // Only types 1 and 2 set the icon and description here; any other type leaves what a
        // reused row already held.
        if (item.getDeviceType() == ChangePlayerItem.TYPE_MY_DEVICE) {
            Drawable icon = getContext().getResources().getDrawable(R.drawable.nearby_unknown_device);
            icon.setTint(getContext().getResources().getColor(R.color.change_player_device_icon_color));
            holder.mIconView.setBackground(icon);
            // The local device description is the system "device_name" setting, falling back to
            // Build.MODEL when it is unset.
            String deviceName = Settings.System.getString(getContext().getContentResolver(), "device_name");
            if (deviceName == null) {
                deviceName = Build.MODEL;
            }
            holder.mDescription.setText(deviceName);
        } else if (item.getDeviceType() == ChangePlayerItem.TYPE_NEARBY_DEVICE) {
            String iconUriString = null;
            if (item.getIconUri() == null) {
                iconUriString = null;
            } else {
                iconUriString = item.getIconUri().toString();
            }
            // With no icon URI this looks up a null key, which the backing HashMap allows.
            Bitmap iconBitmap = sIconCache.get(iconUriString);
            if (iconBitmap == null) {
                Drawable icon = getContext().getResources().getDrawable(R.drawable.nearby_unknown_device);
                icon.setTint(getContext().getResources().getColor(R.color.change_player_device_icon_color));
                holder.mIconView.setBackground(icon);
                // Each miss starts a new task, so several binds before a download finishes each
                // start one.
                NearbyIconDownloader downloader = new NearbyIconDownloader(item.getIconUri());
                downloader.execute(mDataChangedHandler);
            } else {
                holder.mIconView.setBackground(new BitmapDrawable(getContext().getResources(), iconBitmap));
            }
            holder.mDescription.setText(R.string.via_home_network);
        }

        holder.mPlayerName.setText(item.getDeviceName());
        // The check mark goes on the first row, whichever item is current.
        holder.mPlayerCheck.setChecked(position == 0);

        // The description shows only for the current device, replaced by the connected text; other
        // rows hide it.
        if (item.getIsCurrentPlayDevice()) {
            holder.mDescription.setVisibility(View.VISIBLE);
            holder.mDescription.setText(R.string.device_connected);
            holder.mPlayerName.setTextColor(getContext().getResources().getColor(R.color.change_player_connect_device_color));
        } else {
            holder.mPlayerName.setTextColor(getContext().getResources().getColor(R.color.common_list_title));
            holder.mDescription.setVisibility(View.GONE);
        }
        return selectItem;
    }

    /**
     * The cache is static, so this clears icons for all adapter instances.
     */
    public void clearIconCache() {
        sIconCache.clear();
    }

    /**
     * Row subviews cached in the row's tag so reused rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView mIconView;
        TextView mPlayerName;
        TextView mDescription;
        CheckedTextView mPlayerCheck;
    }
}
