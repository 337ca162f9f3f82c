/*
 * A fragment base that puts a subclass's view, taken from onCreateView2, inside a FrameLayout that
 * intercepts touches, and hands expand and collapse to an RclExpansionHelper. When expansion is
 * enabled, touches go to the helper first. Its callbacks run the overridable onExpansion hooks and
 * are then passed to an OnExpansionStatusListener on the parent fragment or the activity. The
 * enabled flag and the helper's state are saved in the instance-state bundle, and also in a
 * private bundle when the view is destroyed, so that onActivityCreated can enable the helper
 * again.
 */
package com.samsung.android.sdk.rcl;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RclExpansionFragment extends Fragment implements
		RclExpansionHelper.OnExpansionStatusListener {

	// realizations
	public static final int EXPANSION_ADJUST_UNSPECIFIED = 0;
	/**
	 * Modes are checked only in setExpansionMode and are passed to the helper unchanged.
	 */
	public static final int EXPANSION_ADJUST_RESIZE = 1;
	public static final int EXPANSION_ADJUST_PAN = 2;

	// height definitions
	public static final int EXPANSION_HEIGHT_AUTO = -1;
	/**
	 * Height sentinels: enableExpansion rejects a min below -2 and a max below -1, so these are
	 * the only negative values it allows.
	 */
	public static final int EXPANSION_HEIGHT_MAX = -2;

	/**
	 * Implemented by the host activity or parent fragment; each callback gets this fragment as its
	 * first argument.
	 */
	public interface OnExpansionStatusListener {
		void onRequest(Object fragment, boolean expand);

		void onStart(Object fragment, boolean expand);

		void onProgress(Object fragment, int progress);

		void onFinish(Object fragment, boolean expand);

		void onClose(Object fragment);
	}

	private int mMaxHeight = EXPANSION_HEIGHT_AUTO;
	private OnExpansionStatusListener mExpansionStatusListener;
	private boolean mExpansionEnabled = false;
	/**
	 * isExpanded returns this flag only while expansion is disabled; when expansion is enabled,
	 * the helper's state is used instead.
	 */
	private boolean mIsExpanded;

	private RclExpansionHelper mExpansionHelper = new RclExpansionHelper();
	/**
	 * Filled in onDestroyView; it re-enables the helper when the view is recreated and no
	 * saved-instance bundle is given.
	 */
	private Bundle mDestroyedViewState;

	/**
	 * Creates root container for child fragment view to isolate it from other
	 * fragment controls
	 */
	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		FrameLayout mRootView = new FrameLayout(getActivity()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				boolean intercepted;
				// Intercepts only when expansion is enabled and the helper claims the gesture; it
				// then stops ancestors from intercepting, so the rest of the drag stays with this
				// container, which is the fragment's view.
				if (mExpansionEnabled
						&& mExpansionHelper.onInterceptTouchEvent(ev)) {
					((ViewGroup) getView()).requestDisallowInterceptTouchEvent(true);
					intercepted = true;
				} else {
					intercepted = super.onInterceptTouchEvent(ev);
				}
				return intercepted;
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				boolean touched;
				// When disabled, or when the helper does not consume the event, normal FrameLayout
				// handling applies.
				if (mExpansionEnabled && mExpansionHelper.onTouchEvent(ev))
					touched = true;
				else
					touched = super.onTouchEvent(ev);
				return touched;
			}
		};
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRootView.setLayoutParams(param);

		// call overridden onCreateView2
		View mChildView = onCreateView2(inflater, container, savedInstanceState);
		// The default onCreateView2 returns null, which gives an empty container and a helper with
		// no root view.
		if (mChildView != null) {
			mRootView.addView(mChildView);
			mExpansionHelper.setRootView(mChildView);
		}

		return mRootView;
	}

	/**
	 * Subclasses supply their content here, because onCreateView is final.
	 */
	@Nullable
	public View onCreateView2(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A saved bundle takes precedence; the private bundle is used only when no saved bundle is
		// given and expansion is still flagged enabled.
		if (savedInstanceState != null) {
			mExpansionEnabled = savedInstanceState.getBoolean("$expansionEnabled");
			if (mExpansionEnabled) {
				mExpansionHelper.enable(savedInstanceState);
				mExpansionHelper.setExpansionStatusListener(this);
			}
		} else if (mExpansionEnabled && mDestroyedViewState != null) {
			mExpansionHelper.enable(mDestroyedViewState);
			mExpansionHelper.setExpansionStatusListener(this);
		}

		// Set on every call, whether expansion is enabled or not.
		mExpansionHelper.setActivity(getActivity());

		// try to find proper listener
		if (getParentFragment() instanceof OnExpansionStatusListener) {
			mExpansionStatusListener = (OnExpansionStatusListener) getParentFragment();
		} else if (getActivity() instanceof OnExpansionStatusListener) {
			mExpansionStatusListener = (OnExpansionStatusListener) getActivity();
		}

		// The callbacks below call the listener without a null check, so enabled expansion
		// requires one; the parent fragment is checked before the activity.
		if (mExpansionEnabled && mExpansionStatusListener == null) {
			if (getParentFragment() == null)
				throw new ClassCastException("Activity(" + getActivity()
						+ ") must implement OnExpansionStatusListener.");
			else
				throw new ClassCastException("Either Activity(" + getActivity()
						+ ") or ParentFragment(" + getParentFragment()
						+ ") must implement OnExpansionStatusListener.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// This key must match the one read in onActivityCreated.
		outState.putBoolean("$expansionEnabled", mExpansionEnabled);
		mExpansionHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Captured before disable so the helper's settings last until the next onActivityCreated;
		// mExpansionEnabled stays unchanged because that path checks it.
		mDestroyedViewState = new Bundle();
		mExpansionHelper.onSaveInstanceState(mDestroyedViewState);
		mExpansionHelper.disable();
	}

	// -- SDK API --

	/**
	 * Enables expansion for the fragment with automatic minimum and maximum
	 * heights.
	 * 
	 * @param expansionRootId
	 *            identifier of the main fragment view
	 */
	public void enableExpansion(int expansionRootId) {
		// AUTO is passed for both the minimum and the maximum.
		enableExpansion(expansionRootId, EXPANSION_HEIGHT_AUTO, EXPANSION_HEIGHT_AUTO);
	}

	/**
	 * The listener check is skipped while no activity is attached, and onActivityCreated checks
	 * again later.
	 */
	public void enableExpansion(int expansionRootId, int minHeight, int maxHeight) {
		// an attached activity or parent fragment must implement OnExpansionStatusListener
		if (!(getParentFragment() instanceof OnExpansionStatusListener)
				&& !(getActivity() instanceof OnExpansionStatusListener)
				&& getActivity() != null) {
			if (getParentFragment() == null)
				throw new ClassCastException("Activity(" + getActivity()
						+ ") must implement OnExpansionStatusListener.");
			else
				throw new ClassCastException("Either Activity(" + getActivity()
						+ ") or ParentFragment(" + getParentFragment()
						+ ") must implement OnExpansionStatusListener.");
		}

		// check error cases
		if (minHeight >= 0 && maxHeight >= 0 && maxHeight < minHeight)
			throw new IllegalArgumentException("minHeight can not be bigger than maxHeight");

		// Example: (id, -2, -1) passes, (id, 300, 200) fails the check above, and a maxHeight of
		// -2 is refused here.
		if (minHeight < EXPANSION_HEIGHT_MAX || maxHeight < EXPANSION_HEIGHT_AUTO)
			throw new IllegalArgumentException("Do not allow negative numbers as height parameters");

		// The activity may still be null before attachment; onActivityCreated gives it to the
		// helper then.
		mExpansionEnabled = true;
		mExpansionHelper.enable(expansionRootId, minHeight, maxHeight);
		mExpansionHelper.setExpansionStatusListener(this);

		if (getActivity() != null)
			mExpansionHelper.setActivity(getActivity());
	}

	public void setFixedHeight(int fixedHeight) {
		mExpansionHelper.setFixedHeight(fixedHeight);
	}

	public void disableExpansion() {
		mExpansionEnabled = false;
		mExpansionHelper.disable();
	}

	protected final RclExpansionHelper getExpansionHelper() {
		return mExpansionHelper;
	}

	/**
	 * If expansion is disabled, the start and finish callbacks run immediately
	 */
	public boolean setExpansion(boolean expanded) {
		// Stored first so isExpanded reports the requested state while expansion is disabled; when
		// enabled, the helper's result is returned.
		mIsExpanded = expanded;
		boolean result;
		if (!mExpansionEnabled) {
			onExpansionStart(expanded);
			onExpansionFinish(expanded);
			result = true;
		} else {
			result = mExpansionHelper.setExpansion(expanded);
		}
		return result;
	}

	/**
	 * Unlike setExpansion, when disabled this only calls requestExpansion on the helper and leaves
	 * mIsExpanded unchanged.
	 */
	protected boolean setExpansionInternal(boolean expanded) {
		boolean result;
		if (!mExpansionEnabled) {
			mExpansionHelper.requestExpansion(expanded);
			result = true;
		} else {
			mIsExpanded = expanded;
			result = mExpansionHelper.setExpansion(expanded);
		}
		return result;
	}

	public void setExpansionMode(int mode) {
		// The mode is checked before the enabled flag, so an invalid mode throws
		// IllegalArgumentException even while disabled.
		if (mode != EXPANSION_ADJUST_UNSPECIFIED
				&& mode != EXPANSION_ADJUST_RESIZE
				&& mode != EXPANSION_ADJUST_PAN)
			throw new IllegalArgumentException("Invalid expansion mode " + mode);
		if (!mExpansionEnabled)
			throw new RuntimeException("Expansion is disabled.");
		else
			mExpansionHelper.setExpansionMode(mode);
	}

	public boolean isLocked() {
		return mExpansionHelper.isLocked();
	}

	public void lock() {
		mExpansionHelper.lock();
	}

	public void unlock() {
		mExpansionHelper.unlock();
	}

	public boolean isExpanded() {
		return !mExpansionEnabled ? mIsExpanded : mExpansionHelper.isExpanded();
	}

	// -- RCL INTERNALS --

	@Override
	public final void onStart(boolean expand) {

		// keep parent views from intercepting expansion touch events
		if (getView() instanceof ViewGroup)
			((ViewGroup) getView()).requestDisallowInterceptTouchEvent(true);

		// The subclass hook runs before the external listener.
		onExpansionStart(expand);
		mExpansionStatusListener.onStart(this, expand);
	}

	@Override
	public final void onProgress(int progress) {
		onExpansionProgress(progress);
		mExpansionStatusListener.onProgress(this, progress);
	}

	@Override
	public final void onFinish(boolean expanded) {
		onExpansionFinish(expanded);
		mExpansionStatusListener.onFinish(this, expanded);
	}

	@Override
	public final void onMaxHeightChanged(int maxHeight) {
		// A max height change goes only to the hook, not to the external listener.
		onExpansionMaxHeightChanged(maxHeight);
	}

	@Override
	public final void onClose() {
		onExpansionClose();
		mExpansionStatusListener.onClose(this);
	}

	// override listener
	protected void onExpansionStart(boolean targetState) {
	}

	protected void onExpansionProgress(int progress) {
	}

	protected void onExpansionFinish(boolean newState) {
	}

	protected void onExpansionMaxHeightChanged(int newHeight) {
	}

	protected void onExpansionClose() {
	}

	public void setMaxHeight(int maxHeight) {
		// The helper keeps its container and requested min height and takes the new max, as
		// enableExpansion does; it resolves the max at the next layout.
		mMaxHeight = maxHeight;
		// The key names must match those the helper writes. Example: with container 7 and min 200,
		// setMaxHeight(600) calls enable(7, 200, 600); unlike enableExpansion, the value is not
		// range-checked.
		if (mExpansionEnabled) {
			Bundle heights = new Bundle();
			mExpansionHelper.onSaveInstanceState(heights);
			mExpansionHelper.enable(heights.getInt("$containerId"), heights.getInt("$minHeight"), maxHeight);
		}
		// The hook runs whether or not expansion is enabled.
		onExpansionMaxHeightChanged(maxHeight);
	}

	/**
	 * Both method names pass to the same helper method.
	 */
	public void enableFlickToClose(boolean enabled) {
		mExpansionHelper.enableFlingToClose(enabled);
	}

	public void enableFlingToClose(boolean enabled) {
		mExpansionHelper.enableFlingToClose(enabled);
	}

}
