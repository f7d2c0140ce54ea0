/*
 * Implemented by a Context that wants start and stop notices around network calls.
 */
package com.seltenia.MGMAG.network;

public interface ProgressListener {
    void onProgressStart();

    void onProgressStop();
}
