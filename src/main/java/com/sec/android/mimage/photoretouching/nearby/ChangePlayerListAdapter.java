/*
 * Turns ChangePlayerItem entries into list rows for the player chooser, binding icon, name,
 * description and check state through a ViewHolder kept in each row's tag. Nearby-device icons
 * come from a static synchronized cache keyed by URI string. On a miss, getView shows a tinted
 * placeholder and starts a NearbyIconDownloader. The downloader fetches the image over a shared
 * static HTTP client, stores it in the cache and messages a main-looper handler that calls
 * notifyDataSetChanged. The row is then rebound and finds the bitmap in the cache. Cached icons
 * outlive any one adapter until clearIconCache empties the map.
 */
package com.sec.android.mimage.photoretouching.nearby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ChangePlayerListAdapter extends ArrayAdapter<ChangePlayerItem>
{    
    /**
     * Each task makes at most one GET for its URI. Only handlers[0] is used, and it is the
     * adapter's main-thread handler.
     */
    public static class NearbyIconDownloader extends AsyncTask<Handler, Uri, Object>
    {
        private Uri mUri;
        
        public NearbyIconDownloader(Uri uri)
        {
            mUri = uri;
        }
        
        @Override
        protected Object doInBackground(Handler... handlers)
        {
            // A null URI ends the task with nothing cached, so every bind of that row starts
            // another task that returns at once.
            if (null == mUri) return null;
            
            HttpGet getRequest = null;
            try {
                getRequest = new HttpGet(mUri.toString());

                HttpResponse response = mHttpClient.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();
                // On any status but 200 nothing is cached, so the next getView for that row starts
                // another download. The entity is still consumed to free the shared client's connection.
                if (statusCode != HttpStatus.SC_OK) { 
                    if (response.getEntity() != null)
                        response.getEntity().consumeContent();
                    return null;   
                }
                
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inStream = null;
                    try {
                        inStream = entity.getContent();                
                        Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                        // A failed decode stores null, which getView cannot tell from a miss, so
                        // the next bind retries. The handler is only messaged for a real bitmap,
                        // which prevents a rebind, miss and download cycle for an undecodable
                        // image.
                        sIconCache.put(mUri.toString(), bitmap);
                        if (bitmap != null)
                            Message.obtain(handlers[0]).sendToTarget();
                    } finally {
                        if (inStream != null) {
                            inStream.close();
                        }
                        // Consuming the entity after closing the stream releases the connection
                        // back to the shared client.
                        entity.consumeContent();
                    }
                }
            } catch (IOException e) { 
                // Aborting drops the half-used connection; the task result is null on every path.
                if (getRequest != null)
                    getRequest.abort();
            }
            return null;
        }     
    };
    
    private Handler mDataChangedHandler;
    /**
     * Static and written from background download threads, hence the synchronized wrapper. It is
     * shared by every adapter instance.
     */
    public static Map<String, Bitmap> sIconCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * One client serves every download task of every adapter.
     */
    private static AndroidHttpClient mHttpClient = AndroidHttpClient.newInstance("nearbyIcon");
    
    public ChangePlayerListAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
        initDataChangedHandler();
    }

    private void initDataChangedHandler()
    {
        // Bound to the main looper so notifyDataSetChanged runs on the UI thread even though
        // downloads message it from background threads.
        mDataChangedHandler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                ChangePlayerListAdapter.this.notifyDataSetChanged();
            }
        };
    }
    
    private static class ViewHolder
    {
        ImageView      mIconView;
        TextView       mPlayerName;
        TextView       mDescription;
        CheckedTextView mPlayerCheck;
    }
    
    /**
     * A row is inflated only when no recycled view is given. An inflate failure returns null, and
     * so does a recycled view whose holder lacks any of its four views.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            try
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.change_player_list_item, null);
                holder = new ViewHolder();
                holder.mIconView = (ImageView) convertView.findViewById(R.id.change_player_icon);
                holder.mDescription = (TextView) convertView.findViewById(R.id.change_player_description);
                holder.mPlayerName = (TextView) convertView.findViewById(R.id.change_player_name);
                holder.mPlayerCheck = (CheckedTextView) convertView.findViewById(R.id.change_player_check);
                convertView.setTag(holder);
            } 
            catch (InflateException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
            if (holder.mIconView == null || holder.mDescription == null || holder.mPlayerName == null || holder.mPlayerCheck == null)
                return null;
        }
        
        ChangePlayerItem changePlayerItem = getItem(position);
        int deviceType = changePlayerItem.getDeviceType();
        
        // The local device, and any nearby device without a cached icon, get the same placeholder
        // tinted with the list's icon color. Other types, such as TYPE_WFD_DEVICE, keep whatever
        // icon and description the recycled view had.
        int unknownDeviceRes = R.drawable.nearby_unknown_device;
        if (deviceType == ChangePlayerItem.TYPE_MY_DEVICE)
        {
            Drawable deviceDrawable = getContext().getResources().getDrawable(unknownDeviceRes);
            deviceDrawable.setTint(getContext().getResources().getColor(R.color.change_player_device_icon_color));                        
            holder.mIconView.setBackground(deviceDrawable);
            
            // The user-set device name from system settings is preferred; the build model is used
            // when none is stored.
            String deviceName = Settings.System.getString(getContext().getContentResolver(), "device_name");
            if (deviceName == null)
                deviceName = Build.MODEL;
            holder.mDescription.setText(deviceName);
        }
        else if (deviceType == ChangePlayerItem.TYPE_NEARBY_DEVICE)
        {
            // A null icon URI is looked up as a null key, which always misses.
            String uri = changePlayerItem.getIconUri() == null ? null : changePlayerItem.getIconUri().toString();
            Bitmap bitmap = sIconCache.get(uri);
            if (bitmap == null)
            {
                Drawable deviceDrawable = getContext().getResources().getDrawable(unknownDeviceRes);
                deviceDrawable.setTint(getContext().getResources().getColor(R.color.change_player_device_icon_color));
                holder.mIconView.setBackground(deviceDrawable);
                new NearbyIconDownloader(changePlayerItem.getIconUri()).execute(mDataChangedHandler);
            }
            else
            {
                holder.mIconView.setBackground(new BitmapDrawable(getContext().getResources(), bitmap));
            }
            holder.mDescription.setText(R.string.via_home_network);
        }
        
        holder.mPlayerName.setText(changePlayerItem.getDeviceName());
        // Only position 0 is checked, whatever item sits there.
        holder.mPlayerCheck.setChecked(position == 0);
        
        // The current play device replaces the description set above with the connected label and
        // gets a highlight color. Every other row hides its description, so a visible description
        // always reads as connected.
        if (changePlayerItem.getIsCurrentPlayDevice()) {
            holder.mDescription.setVisibility(View.VISIBLE);
            holder.mDescription.setText(R.string.device_connected);
            holder.mPlayerName.setTextColor(getContext().getResources().getColor(R.color.change_player_connect_device_color));
        }
        else {
            holder.mPlayerName.setTextColor(getContext().getResources().getColor(R.color.common_list_title));
            holder.mDescription.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * Empties the static cache for all adapters, not only this one.
     */
    public void clearIconCache() {
        sIconCache.clear();
    }
}
