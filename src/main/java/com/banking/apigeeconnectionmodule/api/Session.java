/*
 * Holds the client key, endpoint and secret that ApigeeService reads; the constructor stores them
 * without checks, and ApigeeService checks them per call.
 */
package com.banking.apigeeconnectionmodule.api;

public final class Session
{
  String endpoint;
  public String clientKey;
  private String secret;
  
  public Session(String clientKey, String endpoint, String secret)
    throws IllegalArgumentException
  {
    this.clientKey = clientKey;
    this.endpoint = endpoint;
    this.secret = secret;
  }
  
  @Override
  public final String toString()
  {
    return super.toString();
  }
}
