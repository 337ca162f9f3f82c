/*
 * Declares an interface with no methods.
 */
package com.sec.android.mimage.photoretouching.multigrid;

public interface MultiGridViewControlListener {
}
