/*
 * Builds and runs an AlertDialog for choosing where the file at mFilePath is played: on the local
 * device or on a nearby device reported by a NearbyClient. The constructor registers this object
 * for the client's device-change callback, builds the dialog and fills the list once. Each
 * onDeviceChanged rebuilds the list: the client's currently playing player first, then its
 * refreshed display list. A handler shows the header spinner while a scan runs; ten seconds later
 * it hides the spinner and shows the empty view if no rows arrived. Tapping a row dismisses the
 * dialog and asks the client to disconnect or switch players.
 */
package com.sec.android.mimage.photoretouching.nearby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sec.android.mimage.photoretouching.R;

import java.util.ArrayList;

public class ChangePlayerListDialog implements OnDeviceChangedListener
{
    protected static final String TAG = "BachChangePlayerListDialog";    
    private static final int SEARCH_DLNA_ALLSHARE_CAST = 0;
    private static final int SEARCH_ONLY_DLNA = 1;
    private static final int UNALBE_SEARCH_ALLSHARE_CAST = 2;
    
    /**
     * Delay between a scan start message and the finish message that hides the spinner.
     */
    private static final long SCAN_WIFI_DISPLAY_REFRESH_TIMEOUT = 10000;
    private static final long SCAN_WIFI_DISPLAY_AUTO_SCAN_TIMEOUT = 5000;
    private static final int SCAN_DLNA_DISPLAY_START = 3;
    private static final int SCAN_DLNA_DISPLAY_FINISH = 4;
    private static final int SCAN_DLNA_DISPLAY_AUTO_SCAN_START = 5;
    
    private AlertDialog     mDialog;
    private ListView        mListView;
    private ProgressBar     mProgressBar;
    private View            mEmptyListView;
    private Context         mContext;
    /**
     * Starts as SEARCH_ONLY_DLNA. That mode selects the device-list dialog in initDialog and the
     * scan messages in refreshListAdapter.
     */
    private int             mSearchMode = SEARCH_ONLY_DLNA;
    /**
     * Set by refreshListAdapter when the client reports a playing player. The button's visibility
     * is read from it only in onShow, so later refreshes change what a click does but not whether
     * the button is visible.
     */
    private boolean         mIsCurrentDevice = false;
    private ChangePlayerListAdapter mListAdapter;
    private NearbyClient    mNearbyClient;
    private String          mFilePath;
    
    public ChangePlayerListDialog(Context context, String filePath)
    {
        mContext = context;
        mFilePath = filePath;
        // The order matters because refreshListAdapter uses the adapter and views that initDialog
        // creates.
        mNearbyClient = new NearbyClient(mContext);
        mNearbyClient.setOnDeviceChangedListener(this);
        initDialog();
        refreshListAdapter();
    }
    
    private void initDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The header becomes the dialog's custom title, replacing the builder's title, and holds
        // the scan spinner.
        View headerView = inflater.inflate(R.layout.change_player_list_header, null);
        mProgressBar = (ProgressBar) headerView.findViewById(R.id.progress_spinner);
        
        View deviceList = inflater.inflate(R.layout.allshare_device_list, null);
        View deviceListLayout = deviceList.findViewById(R.id.allshare_player_list_layout);
        mListAdapter = new ChangePlayerListAdapter(mContext, R.layout.change_player_list_item);
        
        mListView   = (ListView) deviceList.findViewById(android.R.id.list);
        mEmptyListView = deviceList.findViewById(android.R.id.empty);
        // Stays hidden until a scan finishes with no rows.
        mEmptyListView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(mChangePlayerItemClickListener);        
        mListView.setAdapter(mListAdapter);
        
        
        if (mSearchMode == UNALBE_SEARCH_ALLSHARE_CAST) {
            mDialog = new AlertDialog.Builder(mContext)
                          .setTitle(R.string.allshare_unable_scan_device)
                          .setMessage(R.string.allshare_unable_scan_device_while_group_play)
                          .setNegativeButton(android.R.string.ok, null)
                          .create();
        }  else {

            mDialog = new AlertDialog.Builder(mContext)
                          .setTitle(R.string.select_device)
                          .setView(deviceListLayout)
                          .setPositiveButton(R.string.device_disconnect, null)
                          .setNegativeButton(R.string.cancel, null)
                          .create();
        }
    
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCustomTitle(headerView);
        // The buttons exist only once the dialog is shown, so their visibility and the positive
        // click are set here. Replacing the button's click listener also drops the dialog's
        // automatic dismiss, which is why onClick calls dismiss itself.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface dialog) {
                    
                        Button nBtn = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (mIsCurrentDevice) {
                            nBtn.setVisibility(View.VISIBLE);
                        } else {
                            nBtn.setVisibility(View.GONE);
                        }
                        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mIsCurrentDevice) {
                                    // The client is asked to disconnect only if it still reports
                                    // playing; the dialog closes either way.
                                    if (mNearbyClient.isOnPlaying() ) {
                                        mNearbyClient.disconnectWithPlayDevice();
                                    }
                                }
                                dismiss();
                            }
                        });
                    }
                });
                
        // The cache is static, so the next dialog downloads every icon again.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // clear icon caches when list dismissed.
                        mListAdapter.clearIconCache();
                    }
        });
        
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        // A long press of the menu key is consumed; every other key gets the
                        // dialog's default handling.
                        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress())
                        {
                            return true;
                        }
                        return false;
                    }
        });
    }
    
    /**
     * Created without a Looper, so it runs on the thread that builds this dialog. Each start
     * message cancels the pending finish and schedules a new one ten seconds later, so repeated
     * starts extend the spinner. For example, starts at 0 s and 4 s hide the spinner at 14 s.
     */
    private Handler mScanDlnaOnlyDisplayHandler = new Handler()
    {
        public void handleMessage(Message message)
        {
            switch (message.what) {

                case SCAN_DLNA_DISPLAY_AUTO_SCAN_START:
                case SCAN_DLNA_DISPLAY_START:
                    {
                        mProgressBar.setVisibility(View.VISIBLE);
                        this.removeMessages(SCAN_DLNA_DISPLAY_FINISH);

                        if (message.what == SCAN_DLNA_DISPLAY_START)
                        {
                            // A manual start also cancels a queued auto start, so it does not
                            // restart the timeout afterward.
                            this.removeMessages(SCAN_DLNA_DISPLAY_AUTO_SCAN_START);
                        }
                        if (message.what == SCAN_DLNA_DISPLAY_AUTO_SCAN_START
                                && mListAdapter.getCount() <= 0)
                        {
                            if (mEmptyListView != null ) {
                                mEmptyListView.setVisibility(View.GONE);
                            }
                        }
                        
                        this.sendMessageDelayed(
                                this.obtainMessage(SCAN_DLNA_DISPLAY_FINISH), SCAN_WIFI_DISPLAY_REFRESH_TIMEOUT);
                    }
                    break;
                case SCAN_DLNA_DISPLAY_FINISH:
                    {
                      // INVISIBLE rather than GONE keeps the header's layout space.
                      mProgressBar.setVisibility(View.INVISIBLE);
                        if (mListAdapter.getCount() > 0) {
                            if (mEmptyListView != null ) {
                                mEmptyListView.setVisibility(View.GONE);
                            }
                        } else {
                            if (mEmptyListView != null ) {
                                mEmptyListView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            
        }   
    };
    

    public void show()
    {
        // Guards against showing the same dialog twice.
        if (!mDialog.isShowing())
        {
            mDialog.show();
        }
    }

    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
    }
    
    /**
     * Choosing the local device disconnects from the current play device. Choosing a nearby device
     * asks the client to switch to that ID with mFilePath. Other types are ignored.
     */
    private void handleChangePlayer(ChangePlayerItem changePlayerItem)
    {
        int playerType = changePlayerItem.getDeviceType();
        switch (playerType)
        {
            case ChangePlayerItem.TYPE_MY_DEVICE:
                {
                    mNearbyClient.disconnectWithPlayDevice();
                }
                break;
            case ChangePlayerItem.TYPE_NEARBY_DEVICE:
                {
                    if (mNearbyClient != null)
                    {
                        mNearbyClient.changePlayer(mContext, changePlayerItem.getDeviceID(), mFilePath);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    private AdapterView.OnItemClickListener mChangePlayerItemClickListener =
            new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // With no headers, every tap dismisses and is handled at its own position.
                    // With headers, positions are shifted by the header count. For example, with
                    // one header, a tap at 0 does nothing, a tap at 1 only dismisses, and a tap at
                    // 2 dismisses and handles adapter item 1.
                    int numHeaders = mListView.getHeaderViewsCount();

                    if (numHeaders > 0) {
                        if (position >= numHeaders) {
                            mDialog.dismiss();
                        }
                        // headers and the first entry after them are not handled
                        if (position < numHeaders + 1) {
                            return;
                        }
                    } else {
                        mDialog.dismiss();
                    }

                    ChangePlayerItem changePlayerItem 
                        = (ChangePlayerItem)mListAdapter.getItem(position - numHeaders);
                    handleChangePlayer(changePlayerItem);
                }
            };
    
    /**
     * Rebuilds the list from scratch each call. The playing player is added first, so it lands at
     * position 0 where the adapter checks it. The client is then refreshed and its display list
     * appended. Sending a start message shows the spinner and restarts the ten-second finish
     * timeout.
     */
    public void refreshListAdapter()
    {
        if (mEmptyListView != null ) {
            mEmptyListView.setVisibility(View.GONE);
        }
        if (mSearchMode == SEARCH_ONLY_DLNA)
        {
            mScanDlnaOnlyDisplayHandler.sendEmptyMessage(SCAN_DLNA_DISPLAY_START);
        }
        
        mListAdapter.clear();
        // Reset before the lookup so that a refresh with nothing playing makes the positive button
        // only dismiss.
        mIsCurrentDevice = false;
        
        ChangePlayerItem currentPlayer = mNearbyClient.getOnPlayingPlayer();
        if (currentPlayer != null) {
            mIsCurrentDevice = true;
            mListAdapter.add(currentPlayer);
            mListAdapter.notifyDataSetChanged();
        }
        
        mNearbyClient.refresh();
        ArrayList<ChangePlayerItem> changePlayerItemList = mNearbyClient.getDisplayDeviceList();        
        mListAdapter.addAll(changePlayerItemList);
        mListAdapter.notifyDataSetChanged();
        
        int count = mListAdapter.getCount(); 
        for (int pos = 0; pos < count; pos ++) {
        }
    }
    
    @Override
    public void onDeviceChanged() {
        refreshListAdapter();
    }
}
