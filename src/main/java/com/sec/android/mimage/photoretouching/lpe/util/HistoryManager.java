/*
 * Keeps one shared, ordered list of edit events for all layers, plus a per-layer pointer to the
 * event each layer currently shows. Undo and redo walk that list backward or forward and skip
 * other layers' entries. Adding an event first drops the layer's entries after its pointer, along
 * with their card views, and hands every discarded event to a background handler thread that calls
 * clean() on it. applyHistory loads an event's preview pixels and depth bitmap into the layer's
 * ImageData and queues the original-size update on OriginalThreadManager. undoAll and redoAll
 * record the position they left, and the next undo or redo returns to it when that index is above
 * zero.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;

import java.util.ArrayList;

public class HistoryManager
{
	/**
	 * Cap on list length; once the list reaches it, addHistoryEvent removes the entry at index 1
	 * before appending.
	 */
	private static int HISTORY_SIZE = 32; 
	
	/**
	 * Chronological list whose entries from different layers interleave; the order of one layer's
	 * entries is that layer's undo sequence.
	 */
	private ArrayList<HistoryEvent> mHistoryEvents;
	/**
	 * Per layer id, the applied event; its index in mHistoryEvents splits that layer's undo
	 * entries (earlier) from its redo entries (later).
	 */
	private SparseArray<HistoryEvent> mCurrentEvents;
	/**
	 * Set by undoAll/redoAll and cleared to -1 once consumed or when a new event is added; -1
	 * means there is no return point.
	 */
	private int mPreviousEventsIndex;
	/**
	 * Per layer id, the event that was current at the last saved() call, compared by reference in
	 * isSaved.
	 */
	private SparseArray<HistoryEvent> mSavedEvents;
	
	private LayerManager mLayerManager;
	private Context mContext;
	private HandlerThread hThread;
	/**
	 * Created on first use by getCleaner and dropped by cleanUp.
	 */
	private Handler mCleaner;
	
    public HistoryManager(LayerManager layerManager, Context context)
    {
    	mHistoryEvents = new ArrayList<HistoryEvent>();
    	mCurrentEvents = new SparseArray<HistoryEvent>();
    	mPreviousEventsIndex = -1;
    	mSavedEvents = new SparseArray<HistoryEvent>();
    	mLayerManager = layerManager;
		mContext = context;
    }
    
    public void saved(int layerId)
    {
    	// Stores null when the layer has no current event, so isSaved then holds only while the
    	// layer still has none.
    	mSavedEvents.put(layerId, getCurrentEvent(layerId));
    }
    
    public boolean isSaved(int layerId)
    {
    	// Reference equality, so it is also true when both lookups return null for a layer that
    	// has neither entry.
    	return mCurrentEvents.get(layerId) == mSavedEvents.get(layerId);
    }
    
    public void addHistoryEvent(HistoryEvent event)
    {
    	int layerId = event.getLayerId();
    	HistoryEvent tmpEvent = mCurrentEvents.get(layerId);
    	
    	if (tmpEvent != null)
    	{
    		// pos is the current event's index; only later entries of this layer are removed, and
    		// card views are deleted from the end, one per removed event. Example: list [A,B,C]
    		// all on this layer with current A: k=2 and k=1 are removed, leaving [A].
    		int pos = mHistoryEvents.indexOf(tmpEvent);
    		int k = mHistoryEvents.size() - 1;
    		int cardViewIndex = mLayerManager.getCardViewSize() - 1;  
    		
    		while(k > pos)
    		{
    			if (mHistoryEvents.get(k).getLayerId() == layerId)
    			{
    				Message msg = new Message();
    				msg.obj = mHistoryEvents.get(k);
    				getCleaner().sendMessage(msg);
    	
    				mHistoryEvents.remove(k);
    				mLayerManager.removeCardViewData(cardViewIndex);
    				cardViewIndex--;
    			}
    			--k;
    		}
    	}
    	// A new branch discards any pending undoAll/redoAll return point.
    	mPreviousEventsIndex = -1;
    	
    	// At capacity the entry at index 1 goes, so index 0, which getCurrentBitmap reads, is
    	// kept.
    	if(mHistoryEvents.size() >= HISTORY_SIZE)
    	{
    		removeFirstHistory();
    	}
    	
    	// Only layer-0 events are appended and made current; for other layers only the truncation
    	// above takes effect.
    	if (event.getLayerId() == 0)
    	{
    		mHistoryEvents.add(event);
    		mCurrentEvents.put(layerId, event);
    	}
    }
    
    /**
     * Removes the second-oldest entry and card view 1, leaving index 0 in place; it needs at least
     * two entries.
     */
    public void removeFirstHistory()
    {
    	Message msg = new Message();
		msg.obj = mHistoryEvents.get(1);
		getCleaner().sendMessage(msg);
	
        mHistoryEvents.remove(1);
        mLayerManager.removeCardViewData(1);    	
    }
    
    public void removeHistory(int layerId)
    {
    	// Scans from the end so that removals do not shift the indexes still to be visited.
    	int k = mHistoryEvents.size() - 1;
    	int cardViewIndex = mLayerManager.getCardViewSize() - 1; 
    	// Clearing the pointer first makes getCurrentEvent return null for this layer afterwards.
    	mCurrentEvents.remove(layerId);
    	
    	while(k >= 0)
		{
			if (mHistoryEvents.get(k).getLayerId() == layerId)
			{
				Message msg = new Message();
				msg.obj = mHistoryEvents.get(k);
				getCleaner().sendMessage(msg);
	
				mHistoryEvents.remove(k);
				mLayerManager.removeCardViewData(cardViewIndex);
				cardViewIndex--;
			}
			--k;
		}
    }
    
    /**
     * layerId is not used; the bitmap is built from entry 0, and null is returned when its stored
     * preview pixels cannot be read.
     */
    public Bitmap getCurrentBitmap(int layerId)
    {
    	int[] previewData = null;
    	Bitmap mBitmap = null;
    	
        HistoryEvent event = mHistoryEvents.get(0);
        
        if(event != null)
        {
			previewData = FileHandler.getIntArray(event.getPreviewId());
			
			if(previewData != null)
			{
				// The int array is read as packed ARGB rows whose stride equals the preview width.
				mBitmap = Bitmap.createBitmap(event.getPreviewWidth(), event.getPreviewHeight(), Bitmap.Config.ARGB_8888);
				mBitmap.setPixels(previewData, 0, event.getPreviewWidth(), 0, 0, event.getPreviewWidth(), event.getPreviewHeight());
			}
        }
        	
    	return mBitmap;
    }
    
    
    public boolean hasSavedImage() {
        return mSavedEvents != null && mSavedEvents.size() > 0;
    }

	/**
	 * valueAt(size - 1) picks the saved event with the highest layer id, because SparseArray keeps
	 * its keys in ascending order.
	 */
	public Bitmap getSavedPreviewBitmap() 
	{
		int[] previewData = null;
    	Bitmap mBitmap = null;
    	
    	int size = mSavedEvents.size();
        
        HistoryEvent event = mSavedEvents.valueAt(size - 1);
        
        if(event != null)
        {
			previewData = FileHandler.getIntArray(event.getPreviewId());
			
			if(previewData != null)
			{
				mBitmap = Bitmap.createBitmap(event.getPreviewWidth(), event.getPreviewHeight(), Bitmap.Config.ARGB_8888);
				mBitmap.setPixels(previewData, 0, event.getPreviewWidth(), 0, 0, event.getPreviewWidth(), event.getPreviewHeight());
			}
        }
        	
    	return mBitmap;
	}
    
    public boolean undo(int layerId) 
    {    	
    	HistoryEvent event = null;
    	
    	// A return point from undoAll/redoAll takes priority over normal stepping. Example:
    	// current at index 5, undoAll applies index 0; this undo then reapplies index 5. A stored
    	// index of 0 is ignored.
    	if(mPreviousEventsIndex > 0)
    	{
    		event = mHistoryEvents.get(mPreviousEventsIndex);
    		mPreviousEventsIndex = -1;
    	}
    	else
    	{
    		event = getUndoEvent(layerId);
    	}
    	
    	return (event != null ? applyHistory(event, layerId) : false);
    }

    public boolean redo(int layerId)
    {
    	HistoryEvent event = null;
    	
    	if(mPreviousEventsIndex > 0)
    	{
    		event = mHistoryEvents.get(mPreviousEventsIndex);
    		mPreviousEventsIndex = -1;
    	}
    	else
    	{
    		event = getRedoEvent(layerId);
    	}

    	// Returns false when there is no event to move to; otherwise returns applyHistory's
    	// result.
    	return (event != null ? applyHistory(event, layerId) : false);
    }

    public boolean undoToID(int layerId, int id, int size) 
    {	
        HistoryEvent event = null;
        // Counts back from the newest entry of the layer. Example: size 5, id 2 gives distance 2,
        // so the layer's two newest entries are skipped and the third newest is applied.
        int distance = size - 1 - id;
    	
        for(int k = mHistoryEvents.size()-1; k >= 0; --k)
        {
        	if (mHistoryEvents.get(k).getLayerId() == layerId)
        	{
            	if(distance <= 0)
            	{
            		event = mHistoryEvents.get(k);
            		break;
            	} 
            	else 
            	{
            		distance--;
            	}
        	}
        }
        
    	return (event != null ? applyHistory(event, layerId) : false);
    }
  
    public boolean undoAll(int layerId) 
    {
        HistoryEvent mPreviousEvents = mCurrentEvents.get(layerId);
        // indexOf gives -1 when the layer has no current event, which leaves no usable return
        // point.
        mPreviousEventsIndex = mHistoryEvents.indexOf(mPreviousEvents);
                
        HistoryEvent event = getUndoAllEvent(layerId);
        
    	return (event != null ? applyHistory(event, layerId) : false);
    }

    public boolean redoAll(int layerId) 
    {    	
    	HistoryEvent mPreviousEvents = mCurrentEvents.get(layerId);
        mPreviousEventsIndex = mHistoryEvents.indexOf(mPreviousEvents);
                
        HistoryEvent event = getRedoAllEvent(layerId);
    	
    	return (event != null ? applyHistory(event, layerId) : false);
    }
    
    private boolean applyHistory(final HistoryEvent event, final int layerId)
    {
    	final ImageData data = mLayerManager.getImageData(layerId);
    	
    	// A preview state of 0 does nothing, states 1 and 2 wait, and a state of 3 or more applies
    	// the event.
    	if(event.getPreviewState() > 0)
        {
    		if(event.getPreviewState() < 3)
    		{
    			mLayerManager.showProgress();
        		
        		// wait until the preview of this event has been stored
        		while (event.getPreviewState() < 3)
        		{
        			// Polls every 10 ms on the calling thread while progress is shown; an
        			// interrupt is printed and polling continues.
        			try 
        			{
						Thread.sleep(10);
					} 
        			catch (InterruptedException e) 
        			{
						e.printStackTrace();
					}
        		}
        		
        		mLayerManager.hideProgress();
        		
        		// Once the state reaches 3, the method re-enters itself so that the apply branch
        		// runs.
        		applyHistory(event, layerId);
    		}
    		else
    		{
    		    int previewData[] = FileHandler.getIntArray(event.getPreviewId());
    		    
    		    // When this event's stored preview cannot be read, it takes the current event's
    		    // pixels and size through setPreviewData.
    		    if(previewData == null)
    		    {
    		    	HistoryEvent currEvent = getCurrentEvent(layerId);
    		    	
    		    	if(currEvent != null)
    		    	{	    		    	
           		    	previewData = FileHandler.getIntArray(currEvent.getPreviewId());
        		    	event.setPreviewData(previewData, currEvent.getPreviewWidth(), currEvent.getPreviewHeight());
    		    	}
    		    }
    		    
                // The original is reset before the new preview is set; the queued job sets the
                // original id only if the event's original state is 3 when the job runs.
                data.resetOriginal();
                data.setPreviewBuffer(previewData, event.getPreviewWidth(), event.getPreviewHeight(), false);
                data.setDepthBitmap(event.getDepthBitmap());
                
                OriginalThreadManager.addJob(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(event.getOriginalState() == 3)
                                {
                                    data.setOriginalDimensions(event.getOriginalWidth(), event.getOriginalHeight());
                                    data.setOriginalId(event.getOriginalId());
                                }
                            }
                        }, null);
                
                // The pointer moves only after the buffers are set, so later undo/redo searches
                // start from this event.
                mCurrentEvents.put(layerId, event);
                data.setIsLasso(event.getIsPng());
    		}
        }
    	
		return false;
    }
    
    public boolean hasUndoHistory(int layerId)
    {
    	return (getUndoEvent(layerId) != null);
    }
    
    public boolean hasRedoHistory(int layerId)
    {
    	return (getRedoEvent(layerId) != null);
    }
    
    public HistoryEvent getCurrentEvent(int layerId)
    {
        return (mCurrentEvents == null ? null : mCurrentEvents.get(layerId));
    }
    
    public int getCurrentPosition(int layerId)
    {
    	HistoryEvent currEvent = mCurrentEvents.get(layerId);
    	int pos = mHistoryEvents.indexOf(currEvent);
    	int index = -1;
    	
    	// Counts this layer's entries up to and including the current one, giving a 0-based
    	// position. Example: [L, X, L] with the current event at index 2 gives 1. With no current
    	// event, pos is -1, the loop is skipped, and -1 is clamped to 0.
    	for(int k = 0; k <= pos; ++k)
    	{
    		if (mHistoryEvents.get(k).getLayerId() == layerId)
    			++index;
    	}
    	
    	if(index < 0)
    		index = 0;
    	
    	return index;
    }
        
    private HistoryEvent getUndoEvent(int layerId)
    {
    	HistoryEvent currEvent = mCurrentEvents.get(layerId);
    	// With no current event, pos is -1 and the loop does not run, so the result is null.
    	int pos = mHistoryEvents.indexOf(currEvent);
    	
        for(int k = pos-1; k >= 0; --k)
        {
        	if (mHistoryEvents.get(k).getLayerId() == layerId)
        	{
        		return mHistoryEvents.get(k);
        	}
        }
        
        return null;
    }
    
    private HistoryEvent getRedoEvent(int layerId)
    {
    	HistoryEvent currEvent = mCurrentEvents.get(layerId);
    	int pos = mHistoryEvents.indexOf(currEvent);
    	int size = mHistoryEvents.size();
    	
        // With no current event, pos is -1, so the search starts at 0 and returns the layer's
        // oldest entry.
        for(int k = pos+1; k < size; ++k)
        {
        	if (mHistoryEvents.get(k).getLayerId() == layerId)
        	{
			    return mHistoryEvents.get(k);
        	}
        }
        
        return null;
    }
    
    /**
     * Returns the layer's oldest entry.
     */
    public HistoryEvent getUndoAllEvent(int layerId)
    {
    	int size = mHistoryEvents.size();
    	
    	for(int k = 0; k < size; ++k)
        {
        	if (mHistoryEvents.get(k).getLayerId() == layerId)
        	{
			    return mHistoryEvents.get(k);
        	}
        }
    	
    	return null;
    }
    
    /**
     * Returns the layer's newest entry.
     */
    private HistoryEvent getRedoAllEvent(int layerId)
    {
    	int size = mHistoryEvents.size();
    	
    	for(int k = size - 1; k >= 0; --k)
        {
        	if (mHistoryEvents.get(k).getLayerId() == layerId)
        	{
			    return mHistoryEvents.get(k);
        	}
        }
    	
    	return null;
    }
    
    public void cleanUp()
    {
        if (mCleaner != null) 
        {
        	// quitSafely lets clean messages that are already queued run before the thread stops;
        	// the next getCleaner call starts a new thread.
        	hThread.quitSafely();   
        	mCleaner = null;
        }     
        
    	mLayerManager = null;
    }
    
    private Handler getCleaner()
    {
    	if(mCleaner == null)
    	{
    		hThread = new HandlerThread("history");
    		hThread.start();
    		
    		mCleaner = new Handler(hThread.getLooper())
    		{
    			@Override
    			public void handleMessage(Message m)
    			{
    				HistoryEvent event = (HistoryEvent) m.obj;
    				event.clean();
    			}
    		};
    	}
    	
    	return mCleaner;
    }
}
