package com.banking.apigeeconnectionmodule.api;

import com.google.android.gms.wearable.g;

/**
 * Passed to fetchWearableDetails through a TransactionMapResponseListener.
 */
public interface WearableDetailCallback
{
  void onWearableResult(g paramWearableData);
  
  void onError(ApigeeService.ErrorType paramErrorType);
}
