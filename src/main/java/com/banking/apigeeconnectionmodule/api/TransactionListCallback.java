/*
 * Callback for fetchData: a list of AccountBalance values on success, or an ErrorType on failure.
 */
package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.model.AccountBalance;

public abstract interface TransactionListCallback
{
  public abstract void onListResult(ArrayList<AccountBalance> balances);
  
  public abstract void onError(ApigeeService.ErrorType errorType);
}
