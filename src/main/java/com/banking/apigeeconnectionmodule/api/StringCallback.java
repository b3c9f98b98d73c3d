/*
 * Callback for fetchRemoteData, given a result string and a finished signal.
 */
package com.banking.apigeeconnectionmodule.api;

public abstract interface StringCallback
{
  public abstract void onResult(String result);
  
  public abstract void onFinished();
}
