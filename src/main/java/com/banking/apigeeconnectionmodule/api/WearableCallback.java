package com.banking.apigeeconnectionmodule.api;

import com.google.android.gms.wearable.DataMap;

/**
 * Passed to fetchWearableData and reached through an AccountsResponder.
 */
public interface WearableCallback
{
  void onWearableResult(DataMap paramWearableData);
  
  void onError(ApigeeService.ErrorType paramErrorType);
}
