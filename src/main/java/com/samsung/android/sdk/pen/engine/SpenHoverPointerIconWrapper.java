/*
 * Controls the stylus hover pointer icon by calling static methods of android.view.PointerIcon
 * through reflection, and looks that class up only when the device reports the hovering feature. A
 * custom icon is built from a drawable and a hotspot point chosen from the pen class name.
 * onHoverEvent shows it on hover enter and removes it on hover exit, using the icon id kept from
 * the show call. The current icon type sits in a static field shared by all instances. The wrapper
 * posts itself as a Runnable, so switching to or from the "more" icon runs on the thread of the
 * handler's looper.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SpenHoverPointerIconWrapper extends Handler implements
		Runnable {
	/**
	 * Stays null when the feature is absent or the class cannot be loaded, and then most methods
	 * do nothing or return -1 or false.
	 */
	private Class<?> mKlass = null;
	private Drawable mHoverDrawable = null;
	private Point mHoverPoint = null;
	public static final int HOVERING_SPENICON_CUSTOM = 0;
	public static final int HOVERING_SPENICON_DEFAULT = 1;
	public static final int HOVERING_SPENICON_CURSOR = 2;
	public static final int HOVERING_SPENICON_MORE = 10;

	private boolean mIsSpenIconMore = false;
	/**
	 * Static, so run() and getIconType see the last type set by any instance.
	 */
	private static int mIconType = HOVERING_SPENICON_DEFAULT;
	private boolean mHoverEnable = false;
	/**
	 * The reflective methods below are looked up on first use and cached for later calls.
	 */
	private Method mSetHoveringSpenIcon;
	private Method mSetHoveringSpenIcon2;
	private Method mRemoveHoveringSpenCustomIcon;
	/**
	 * Id returned when the custom icon was shown and passed back to remove it; -1 after any
	 * failure or skipped call.
	 */
	private int mHoverIconID = -1;

	public SpenHoverPointerIconWrapper(Context context) {
		boolean ret = true;
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			// With no package manager the feature counts as absent.
			ret = pm.hasSystemFeature("com.sec.feature.hovering_ui");
		} else {
			ret = false;
		}

		if (ret) {
			try {
				mKlass = Class.forName("android.view.PointerIcon");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void setPointerDrawable(Drawable drawable) {
		// The drawable is dropped when reflection is unavailable, which also keeps the custom-icon
		// call below from running.
		if (mKlass != null) {
			mHoverDrawable = drawable;
		}
	}

	public Drawable getPointerDrawable() {
		return mHoverDrawable;
	}

	public int setCustomHoveringSpenIcon() {
		// setPointerDrawable and setPenHoverPoint must both have run first, otherwise this returns
		// -1 without calling the platform.
		if (mKlass != null && mHoverDrawable != null && mHoverPoint != null) {
			try {
				if (mSetHoveringSpenIcon == null) {
					Class[] paramTypes = new Class[] { int.class,
							Drawable.class, Point.class };
					mSetHoveringSpenIcon = mKlass.getMethod(
							"setHoveringSpenIcon", paramTypes);
				}
				// Marks a custom icon as active, and removeHoveringIcon acts only while this is
				// set.
				mHoverEnable = true;
				int iconType = HOVERING_SPENICON_CUSTOM;
				Object[] parameters = new Object[] { iconType, mHoverDrawable,
						mHoverPoint };
				// A static method is invoked with a null receiver, and the returned Integer
				// becomes the icon id kept for removal.
				Integer rt = (Integer) mSetHoveringSpenIcon.invoke(null,
						parameters);

				mIconType = HOVERING_SPENICON_CUSTOM;
				mHoverIconID = rt;
				return rt;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			mHoverIconID = -1;
			return -1;
		} else {
			mHoverIconID = -1;
			return -1;
		}
	}

	/**
	 * Same flow, but it uses the given drawable and point instead of the stored fields and does
	 * not check them for null.
	 */
	public int setCustomHoveringSpenIcon(Drawable drawable, Point point) {
		if (mKlass != null) {
			try {
				if (mSetHoveringSpenIcon == null) {
					Class[] paramTypes = new Class[] { int.class,
							Drawable.class, Point.class };
					mSetHoveringSpenIcon = mKlass.getMethod(
							"setHoveringSpenIcon", paramTypes);
				}
				mHoverEnable = true;
				int iconType = HOVERING_SPENICON_CUSTOM;
				Object[] parameters = new Object[] { iconType, drawable, point };
				Integer rt = (Integer) mSetHoveringSpenIcon.invoke(null,
						parameters);

				mIconType = HOVERING_SPENICON_CUSTOM;
				mHoverIconID = rt;
				return rt;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			mHoverIconID = -1;
			return -1;
		} else {
			mHoverIconID = -1;
			return -1;
		}
	}

	public void setHoveringSpenIcon(int iconType) {
		if (mKlass != null) {
			try {
				if (mSetHoveringSpenIcon2 == null) {
					Class[] paramTypes = new Class[] { int.class, int.class };
					mSetHoveringSpenIcon2 = mKlass.getMethod(
							"setHoveringSpenIcon", paramTypes);
				}
				// The second argument is always -1 here.
				Object[] parameters = new Object[] { iconType, -1 };
				mSetHoveringSpenIcon2.invoke(null, parameters);

				// Recorded only after the invoke succeeds, so a failed call leaves the previous
				// type.
				mIconType = iconType;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean removeHoveringIcon() {
		if (mKlass != null && mHoverEnable) {
			try {
				if (mRemoveHoveringSpenCustomIcon == null) {
					Class[] paramTypes = new Class[] { int.class };
					mRemoveHoveringSpenCustomIcon = mKlass.getMethod(
							"removeHoveringSpenCustomIcon", paramTypes);
				}
				// Order matters: it clears the flag, restores the default icon, then removes the
				// custom icon by its stored id. setHoveringSpenIcon catches its own exceptions, so
				// a failure there does not stop the removal.
				mHoverEnable = false;
				setHoveringSpenIcon(HOVERING_SPENICON_DEFAULT);
				Object[] parameters = new Object[] { mHoverIconID };
				mRemoveHoveringSpenCustomIcon.invoke(null, parameters);
				return true;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Picks the icon hotspot from an exact match on the pen class name. For example, the Pencil
	 * class name gives (4, 70), null gives (12, 70), and any unlisted name gives (50, 50).
	 */
	public synchronized void setPenHoverPoint(String penname) {
		if (mHoverPoint == null)
			mHoverPoint = new Point();
		if (penname == null) {
			mHoverPoint.set(12, 70);
		} else {
			if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.FountainPen") == 0
					|| penname
							.compareTo("com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen") == 0) {
				mHoverPoint.set(3, 70);
			} else if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.ObliquePen") == 0
					|| penname
							.compareTo("com.samsung.android.sdk.pen.pen.preload.MontblancCalligraphyPen") == 0) {
				mHoverPoint.set(12, 70);
			} else if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.InkPen") == 0) {
				mHoverPoint.set(3, 70);
			} else if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.Pencil") == 0) {
				mHoverPoint.set(4, 70);
			} else if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.Marker") == 0) {
				mHoverPoint.set(6, 70);
			} else if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.Brush") == 0) {
				mHoverPoint.set(3, 70);
			} else if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.Beautify") == 0) {
				mHoverPoint.set(8, 70);
			} else if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.ChineseBrush") == 0) {
				mHoverPoint.set(3, 70);
			} else if (penname
					.compareTo("com.samsung.android.sdk.pen.pen.preload.MagicPen") == 0) {
				mHoverPoint.set(4, 70);
			} else {
				mHoverPoint.set(50, 50);
			}
		}
	}

	public static int getIconType() {
		return mIconType;
	}

	public void setSpenIconMore(boolean mIsSpenIconMore) {
		if (mKlass != null) {
			this.mIsSpenIconMore = mIsSpenIconMore;
			// Only stores the request; the icon change happens later in run().
			post(this);
		}
	}

	public void run() {
		if (mKlass != null) {
			// Calls the platform only on a change: it sets "more" when requested and not already
			// set, and restores default only if the current type is "more", so a custom icon is
			// left alone.
			if (mIsSpenIconMore) {
				if (getIconType() != HOVERING_SPENICON_MORE) {
					setHoveringSpenIcon(HOVERING_SPENICON_MORE);
				}
			} else if (getIconType() == HOVERING_SPENICON_MORE) {
				setHoveringSpenIcon(SpenHoverPointerIconWrapper.HOVERING_SPENICON_DEFAULT);
			}
		}
	}

	public void onHoverEvent(MotionEvent event) {
		// Other hover actions, such as move, are ignored.
		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
			setCustomHoveringSpenIcon();
		} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			removeHoveringIcon();
		}
	}
}
