/*
 * Queues page indices and works through them oldest first on a ThreadPool job, calling the
 * OnCallBackForViewPager for each one. setData appends an index and submits a job only when none
 * is running.
 */
package com.sec.android.mimage.photoretouching.Interface;

import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.ThreadPool;

import java.util.ArrayList;

public class ViewPagerThreadManager
{
	
	private ThreadPool mThreadPool = null;
	private ArrayList<Integer> mIndexList = null;
	private OnCallBackForViewPager myCallback = null;
	private boolean mDoing = false;

	public ViewPagerThreadManager(ViewPagerThreadManager.OnCallBackForViewPager onCallBack)
	{
		mThreadPool = new ThreadPool();
		mIndexList = new ArrayList<Integer>();
		this.myCallback = onCallBack;
	}
	
	public synchronized void setData(int index)
	{
		mIndexList.add(index);
		startThread();
	}
	
	public synchronized void removeData(int index)
	{
		// Remove the queued page index itself, not the entry at that position
		mIndexList.remove(Integer.valueOf(index));
	}

	private void startThread()
	{
		if(mThreadPool == null)
			mThreadPool = new ThreadPool();
		
		// Indices added while a job runs are picked up by that same job's loop.
		if(mThreadPool != null && !mDoing)
		{
			mDoing = true;
			mThreadPool.submit(new ApplyThread());
		}
	}
	
	private void applyData(int index)
	{
		myCallback.applyEffect(index);
	}
	
	private class ApplyThread implements ThreadPool.Job<Void>
	{
		@Override
		public Void run(ThreadPool.JobContext jc)
		{
			mDoing = true;
			while (true)
			{
				int index;
				// The index is taken under the lock, but the effect runs outside it, so setData
				// and removeData are not blocked during rendering.
				synchronized (ViewPagerThreadManager.this)
				{
					if (mIndexList.size() == 0)
					{
						// Cleared in the same locked block that finds the queue empty, so any
						// later setData starts a new job.
						mDoing = false;
						break;
					}
					index = mIndexList.remove(0);
				}
				applyData(index);
			}
			
			return null;
		}
	}
	
	public boolean isDoingThread() {
		QuramUtil.LogD("JW isDoingThread: mDoing=" + mDoing);
		return mDoing || mIndexList.size() > 0  ;
	}
	
	public interface OnCallBackForViewPager
	{
		void applyEffect(int index);
	}
	
}
