/*
 * Single-method callback that receives an integer sequence value when binding completes.
 */
package com.sec.android.mimage.photoretouching.interfaces;

public interface IRemoteFilterBindListener {
    public void onBindDone(int seq);
}
