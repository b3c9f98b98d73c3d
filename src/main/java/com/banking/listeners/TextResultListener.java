package com.banking.listeners;

import android.os.Message;

/**
 * A result listener that also accepts string result parameters.
 */
public interface TextResultListener {

    /**
     * Receives a string result.
     * @param value the string response
     */
    void onTextResult(String value);

    /**
     * Receives a status code result.
     * @param code the status code
     */
    void onCodeResult(int code);

    /**
     * Receives a result message.
     * @param msg the message response
     */
    void onMessage(Message msg);

}
