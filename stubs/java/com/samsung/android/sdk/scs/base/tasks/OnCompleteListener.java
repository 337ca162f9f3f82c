// Stand-in for the SCS SDK task listener (the vendor AI service SDK can't be had).
package com.samsung.android.sdk.scs.base.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
