/*
 * Callback for fetchAccountList: a list of TransactionData on success, or an ApigeeService
 * ErrorType on failure.
 */
package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.model.TransactionData;

public abstract interface AccountListCallback
{
  public abstract void onAccountsResult(ArrayList<TransactionData> transactions);
  
  public abstract void onError(ApigeeService.ErrorType errorType);
}
