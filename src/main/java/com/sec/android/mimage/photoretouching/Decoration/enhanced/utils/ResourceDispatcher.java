package com.sec.android.mimage.photoretouching.Decoration.enhanced.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * All method in this class must called on a UI thread (main thread)
 * <br/>
 *
 * <b>Caution!</b>
 * its using singleton executor service (Executors.newSingleThreadExecutor()), keep it in your mind
 */
public final class ResourceDispatcher {

	private static final String TAG = ResourceDispatcher.class.getSimpleName();

	/**
	 * Longest the shutdown thread waits for workers before destroying tasks anyway.
	 */
	private static final int SHUTDOWN_TIMEOUT_SECONDS = 55;

	/**
	 * Guards mDispatcherMap and each register or replace sequence. Handler callbacks take the same
	 * lock.
	 */
	private final Object mLocker = new Object();

	private final ICacheLoader<Object, Object> mCacheLoader;

	/**
	 * for UI listening only, did not responsible for safe thread
	 */
	private OnResourceDispatchStateChanged mResourceDispatchStateChanged;

	private final ExecutorService mExecutorService;

	/**
	 * At most one task per view. Weak keys let the entry go once the view is collected, even
	 * without undispatch.
	 */
	private final Map<View, AbstractResourceDispatcherTask<?>> mDispatcherMap;
	private final InternalHandler mInternalHandler;

	public interface OnResourceDispatchStateChanged {
		void onCompleted(View view, AbstractResourceDispatcherTask<?> task);

		void onFailed(View view, AbstractResourceDispatcherTask<?> task);
	}

	public ResourceDispatcher() {
		this(new SoftCacheLoader<Object, Object>());
	}

	public ResourceDispatcher(ExecutorService executorService) {
		this(new SoftCacheLoader<Object, Object>(), executorService);
	}

	public ResourceDispatcher(ICacheLoader<Object, Object> cacheLoader) {
		// Default executor has one minimum-priority thread, so tasks run one at a time in
		// submission order.
		this(cacheLoader, Executors.newSingleThreadExecutor(new MyThreadFactory()));
	}

	public ResourceDispatcher(ICacheLoader<Object, Object> cacheLoader, ExecutorService executorService) {
		this.mDispatcherMap = new WeakHashMap<>();
		this.mCacheLoader = cacheLoader;
		this.mExecutorService = executorService;
		// Bound to the main looper, so results and listener callbacks reach the main thread
		// whichever thread built this.
		this.mInternalHandler = new InternalHandler(this, Looper.getMainLooper());
	}

	/**
	 * register a task for view only if its value is already cached; nothing is run in the background
	 *
	 * @param view the view
	 * @param newDispatcherTask the task
	 * @return true if the cached value was delivered or the same task is already registered for the view, false otherwise
	 */
	public boolean tryDispatch(View view, AbstractResourceDispatcherTask<?> newDispatcherTask) {

		synchronized(mLocker) {
			AbstractResourceDispatcherTask<?> oldDispatcherTask = mDispatcherMap.get(view);
			Future<?> oldFuture = null;
			if (oldDispatcherTask != null) {
				oldFuture = oldDispatcherTask.getFuture();
			}

			Object cachedImage = findValueFromCache(newDispatcherTask);
			// On a miss nothing is registered or submitted. True only if a task with the same key
			// is already registered for the view.
			if (cachedImage == null) {
				return oldDispatcherTask != null && oldDispatcherTask.equals(newDispatcherTask);
			} else {
				// The old task is cancelled if running, else destroyed unless its value is cached.
				// This also happens when it has the same key as the new one.
				if (isFutureRunning(oldFuture)) oldFuture.cancel(true);
				else recycleIfNeeds(oldDispatcherTask);

				newDispatcherTask.setResourceDispatcher(this);
				newDispatcherTask.setView(view);
				newDispatcherTask.setValue(cachedImage);
				newDispatcherTask.setSuccess(true);

				// Callbacks run before the new task is registered, still under the lock.
				newDispatcherTask.onPostDispatch(cachedImage, true);
				if (mResourceDispatchStateChanged != null) {
					mResourceDispatchStateChanged.onCompleted(view, newDispatcherTask);
				}
				
				mDispatcherMap.put(view, newDispatcherTask);
				return true;
			}
		}
	}

	/**
	 * register dispatch a task for view, the task will run on background thread and return result on UI thread
	 * <br/>
	 * If the task is equals with the running task, this function will do nothing
	 *
	 * @param view the view
	 * @param dispatcherTask the task
	 * @return a new dispatcherTask if the dispatcherTask different with running ones, otherwise - return the older one
	 */
	public AbstractResourceDispatcherTask<?> dispatch(View view, AbstractResourceDispatcherTask<?> dispatcherTask) {
		synchronized(mLocker) {
			// assign
			dispatcherTask.setResourceDispatcher(this);
			dispatcherTask.setView(view);
			
			// check if this dispatchView already dispatch
			AbstractResourceDispatcherTask<?> oldDispatcherTask = mDispatcherMap.remove(view);
			if (oldDispatcherTask != null) {
				// check exists equals
				if (oldDispatcherTask.equals(dispatcherTask)) {
					// if already called
					// replace old one don't make any difference here, since we're just a background process dispatcher -> we'll keep the older one
					dispatcherTask = oldDispatcherTask;
				} else {
					Future<?> oldFuture = oldDispatcherTask.getFuture();
					if (isFutureRunning(oldFuture)) {
						// cancel running task if exist
						oldFuture.cancel(true);
					} else {
						// recycle it
						recycleIfNeeds(oldDispatcherTask);
					}
				}
			}

			// execute new task
			if (!isFutureRunning(dispatcherTask.getFuture()) && !dispatcherTask.isSuccess()) {
				// if not running
				Object cachedValue = findValueFromCache(dispatcherTask);
				if (cachedValue != null) {
					dispatcherTask.setValue(cachedValue);
					dispatcherTask.setSuccess(true);
					dispatcherTask.onPostDispatch(cachedValue, true);
					if (mResourceDispatchStateChanged != null) {
						mResourceDispatchStateChanged.onCompleted(view, dispatcherTask);
					}
				} else {
					// submit task to a background thread
					dispatcherTask.onPreDispatch();
					dispatcherTask.setFuture(mExecutorService.submit(dispatcherTask));
				}
			}

			// always register new task
			mDispatcherMap.put(view, dispatcherTask);

			return dispatcherTask;
		}
	}
	
	/**
	 * remove the task registered for <i>view</i>, cancelling it if it is still running
	 */
	public void undispatch(View view) {
		undispatch(view, false);
	}
	
	public void undispatch(View view, boolean clearCache) {
		synchronized(mLocker) {
			AbstractResourceDispatcherTask<?> oldDispatcherTask = mDispatcherMap.remove(view);
			
			if (oldDispatcherTask != null) {
				Future<?> oldFuture = oldDispatcherTask.getFuture();
				if (isFutureRunning(oldFuture)) {
					oldFuture.cancel(true);
				}
				else recycleIfNeeds(oldDispatcherTask);
				// The cache entry is dropped after the recycle check, so a cached value is not
				// passed to onDestroy here.
				if (clearCache) mCacheLoader.remove(oldDispatcherTask.mKey);
			}
		}
	}

	/**
	 * Stops the executor on a separate thread, then destroys all registered tasks and clears the cache and pending messages
	 */
	public void shutdown() {
		//noinspection SynchronizeOnNonFinalField
		synchronized(mLocker) {
			// Runs on its own thread so the caller does not block for up to
			// SHUTDOWN_TIMEOUT_SECONDS.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mExecutorService.shutdownNow();
						// shutdownNow interrupts running tasks. A timeout is only logged; cleanup
						// in finally still runs.
						if (!mExecutorService.awaitTermination(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
							Log.d(TAG, "awaitTermination Resource Dispatcher");
						}
					} catch (InterruptedException e) {
						mExecutorService.shutdownNow();
						Thread.currentThread().interrupt();
					}
					finally {
						synchronized (mLocker) {
						if (mDispatcherMap.size() > 0) {
							// Every registered task gets onDestroy, whether or not its value is
							// cached.
							for (final AbstractResourceDispatcherTask<?> dispatcherTask : mDispatcherMap.values()) {
								dispatcherTask.onDestroy();
							}
						}
						mDispatcherMap.clear();
						mCacheLoader.clear();
						// Drops results still queued, so no callback arrives after cleanup.
						mInternalHandler.removeCallbacksAndMessages(null);
						}
					}
				}
			}).start();
		}
	}

	public void setOnImageDispatchStateChanged(OnResourceDispatchStateChanged handler) {
		synchronized(mLocker) {
			mResourceDispatchStateChanged = handler;
		}
	}

	public void clearCacheLoader() {
		mCacheLoader.clear();
	}

	private static class MyThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable runnable) {

			Thread thread = new Thread(runnable, TAG);

			thread.setPriority(Thread.MIN_PRIORITY);

			return thread;
		}
	}

	protected class InternalHandler extends Handler {
		private static final int WHAT_SAVE_TO_CACHE = 0;
		private static final int WHAT_WITHOUT_CACHE = 1;

		private final ResourceDispatcher mImageDispatcher;

		InternalHandler(ResourceDispatcher dispatcher, Looper looper) {
			super(looper);
			mImageDispatcher = dispatcher;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//noinspection SynchronizeOnNonFinalField
			synchronized(mImageDispatcher.mLocker) {
				AbstractResourceDispatcherTask<?> rootTask = null;

				if (msg.obj instanceof Object[]) {
					// User logic messages carry the task at index 0 and its callable at index 1.
					Object[] objects = (Object[]) msg.obj;
					rootTask = (AbstractResourceDispatcherTask<?>) objects[0];
				} else {
					rootTask = (AbstractResourceDispatcherTask<?>) msg.obj;
				}

				// A collected view yields null and the result is treated as stale.
				View view = rootTask.getView();

				AbstractResourceDispatcherTask<?> currentCallable = null;
				if (view != null) currentCallable = mImageDispatcher.mDispatcherMap.get(view);
				// Only the view's current task with the same key is applied. Any other finished
				// task is stale and only recycled.
				if (currentCallable == null || !currentCallable.equals(rootTask)) {
					recycleIfNeeds(rootTask);
				} else if (msg.obj instanceof Object[]) {
					try {
						((Callable<?>) ((Object[]) msg.obj)[1]).call();
					} catch (Exception e) {
						Log.e(TAG, "runOnUiThread callable failed", e);
					}
				} else {
					if (msg.what == WHAT_SAVE_TO_CACHE) {
						// Only successful results are cached, before the listener and
						// onPostDispatch see them.
						mCacheLoader.put(rootTask.getKey(), rootTask.getValue());
					}
					if (mResourceDispatchStateChanged != null) {
						if (rootTask.isSuccess()) {
							mResourceDispatchStateChanged.onCompleted(view, rootTask);
						} else {
							mResourceDispatchStateChanged.onFailed(view, rootTask);
						}
					}
					rootTask.onPostDispatch(rootTask.getValue(), false);
				}
			}
		}

		void runOnUiThread(AbstractResourceDispatcherTask<?> dispatcherTask, Callable<Void> runnable) {
			runOnUiThread(dispatcherTask, runnable, 0);
		}

		void runOnUiThread(AbstractResourceDispatcherTask<?> dispatcherTask, Callable<Void> runnable, long delayMillis) {
			// remove pending call
			removeMessages(dispatcherTask.hashCode());

			sendMessageDelayed(Message.obtain(this, dispatcherTask.hashCode(), new Object[]{dispatcherTask, runnable}), delayMillis);
		}

		private void requestRedraw(AbstractResourceDispatcherTask<?> dispatcherTask, boolean addToCache) {
			// remove pending call
			removeMessages(dispatcherTask.hashCode());

			if (addToCache) sendMessage(Message.obtain(this, WHAT_SAVE_TO_CACHE, dispatcherTask));
			else sendMessage(Message.obtain(this, WHAT_WITHOUT_CACHE, dispatcherTask));
		}

	}

	private boolean isFutureRunning(Future<?> future) {
		// A null future counts as not running, so never-submitted or cache-served tasks take the
		// recycle path.
		return future != null && !future.isCancelled() && !future.isDone();
	}

	private Object findValueFromCache(AbstractResourceDispatcherTask<?> dispatcherTask) {
		//noinspection SynchronizeOnNonFinalField
		synchronized (mLocker) {
			return mCacheLoader.get(dispatcherTask.getKey());
		}
	}

	/**
	 * onDestroy runs only when the task holds a value and the cache has no entry for its key. A
	 * task with a null value is left alone.
	 */
	private void recycleIfNeeds(AbstractResourceDispatcherTask<?> dispatcherTask) {
		if (dispatcherTask != null) {
			// only destroy values that are not held by the cache
			if (dispatcherTask.getValue() != null && findValueFromCache(dispatcherTask) == null) {
				dispatcherTask.onDestroy();
			}
		}
	}

	/**
	 * Called on the worker thread. The handler moves the outcome to the main thread, and success
	 * decides whether it is cached.
	 */
	void notifyDispatcherTaskFinished(AbstractResourceDispatcherTask<?> dispatcherTask) {
		boolean addToCache = dispatcherTask.isSuccess();
		mInternalHandler.requestRedraw(dispatcherTask, addToCache);
	}

	void runOnUiThread(AbstractResourceDispatcherTask<?> dispatcherTask, Callable<Void> runnable) {
		mInternalHandler.runOnUiThread(dispatcherTask, runnable);
	}
}
