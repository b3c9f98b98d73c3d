package com.banking.listeners;

/**
 * Used to report progress.
 */
public interface ProgressListener {

    /**
     * Reports a progress update.
     */
    void onProgressUpdate(int flag);

    /**
     * Reports the start of processing.
     */
    void onProgressStart();

}
