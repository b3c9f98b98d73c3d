/*
 * Receives the outcome of sendOfferingRequest, either an ErrorType or onFinished.
 */
package com.banking.apigeeconnectionmodule.api;

public interface RequestListener {
  void onError(ApigeeService.ErrorType errorType);
  
  void onFinished();
}
