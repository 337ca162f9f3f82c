package com.samsung.android.sdk.scs.ai.extension.lts;

import androidx.annotation.NonNull;

/**
 * Generic callback interface for asynchronous operations.
 * 
 * <p>This interface defines callbacks for delivered results, errors and
 * completion of an operation.</p>
 * 
 * <h3>Usage:</h3>
 * <pre>{@code
 * OnCompleteListener<String> listener = new OnCompleteListener<String>() {
 *     @Override
 *     public void onNext(@NonNull String result) {
 *         System.out.println("Received: " + result);
 *     }
 *     
 *     @Override
 *     public void onError(@NonNull String error) {
 *         System.err.println("Error: " + error);
 *     }
 *     
 *     @Override
 *     public void onComplete() {
 *         System.out.println("Operation completed");
 *     }
 * };
 * }</pre>
 * 
 * @param <T> the type of values delivered to the listener
 */
public interface OnCompleteListener<T> {
    
    /**
     * Called when the operation delivers a result.
     * 
     * @param result the operation result
     */
    void onNext(@NonNull T result);
    
    /**
     * Called when the operation fails with an error.
     * 
     * @param error the error value
     */
    void onError(@NonNull T error);
    
    /**
     * Called when the operation completes.
     */
    void onComplete();
}
