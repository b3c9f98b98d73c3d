/*
 * The ordinals of these verbs are used as Volley method codes, so their order matters.
 */
package com.di.mobilesdk.network;

public enum HttpMethod
{
  GET,
  POST,
  PUT,
  DELETE
}
