/*
 * Callback interface with one no-argument, void method, onFinish.
 */
package com.banking.listeners;

public interface FinishListener {
    void onFinish();
}
