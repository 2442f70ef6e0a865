/*
 * Single-method callback that aborts a request already under way.
 */
package com.ellaza.android.search;

public interface CancelListener {
    
    void cancel();
}
