package com.banking.apigeeconnectionmodule.api;

import com.google.android.gms.wearable.g;

/**
 * Passed to fetchWearableData and reached through an AccountsResponder.
 */
public interface WearableCallback
{
  void onWearableResult(g paramWearableData);
  
  void onError(ApigeeService.ErrorType paramErrorType);
}
