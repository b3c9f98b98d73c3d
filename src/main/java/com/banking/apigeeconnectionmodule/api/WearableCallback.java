/*
 * Callback for fetchWearableData, receiving a wearable DataMap or an ErrorType.
 */
package com.banking.apigeeconnectionmodule.api;

import com.google.android.gms.wearable.DataMap;

public interface WearableCallback
{
  void onWearableResult(DataMap dataMap);
  
  void onError(ApigeeService.ErrorType errorType);
}
