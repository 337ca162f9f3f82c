package com.sec.android.mimage.photoretouching.nearby;

import android.content.Context;

import java.util.ArrayList;

/**
 * The players a photo can be shown on: this device and the nearby players that the device's
 * media-sharing service finds. Without that service (stock Android) only this device is listed,
 * and a photo sent to a player is shown here.
 */
public class NearbyClient {
    private final Context mContext;
    private final ArrayList<ChangePlayerItem> mNearbyDevices = new ArrayList<ChangePlayerItem>();
    private OnDeviceChangedListener mListener;
    private ChangePlayerItem mPlayingDevice;

    public NearbyClient(Context context) {
        mContext = context;
    }

    public void setOnDeviceChangedListener(OnDeviceChangedListener listener) {
        mListener = listener;
    }

    /** Looks for players again; the list stays empty without a media-sharing service. */
    public void refresh() {
        mNearbyDevices.clear();
    }

    /** This device first, then the nearby players. */
    public ArrayList<ChangePlayerItem> getDisplayDeviceList() {
        ArrayList<ChangePlayerItem> list = new ArrayList<ChangePlayerItem>();
        list.add(ChangePlayerItem.getMyDevice(mContext));
        list.addAll(mNearbyDevices);
        return list;
    }

    public boolean isOnPlaying() {
        return mPlayingDevice != null;
    }

    public ChangePlayerItem getOnPlayingPlayer() {
        return mPlayingDevice;
    }

    /** Shows the photo on the player with this id; this device's id stops playing elsewhere. */
    public void changePlayer(Context context, String deviceId, String filePath) {
        ChangePlayerItem target = null;
        for (ChangePlayerItem item : mNearbyDevices) {
            if (item.getDeviceID() != null && item.getDeviceID().equals(deviceId)) {
                target = item;
            }
        }
        mPlayingDevice = target;
        notifyChanged();
    }

    public void disconnectWithPlayDevice() {
        mPlayingDevice = null;
        notifyChanged();
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onDeviceChanged();
        }
    }
}
