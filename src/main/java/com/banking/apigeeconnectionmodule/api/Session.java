package com.banking.apigeeconnectionmodule.api;

public final class Session
{
  String endpoint;
  public String clientKey;
  private String secret;
  
  /**
   * Argument order is client key, endpoint, secret; none is validated.
   */
  public Session(String paramString1, String paramString2, String paramString3)
    throws IllegalArgumentException
  {
    this.clientKey = paramString1;
    this.endpoint = paramString2;
    this.secret = paramString3;
  }
  
  /**
   * Returns only Object's default text, so key and secret never appear.
   */
  @Override
  public final String toString()
  {
    return super.toString();
  }
}
