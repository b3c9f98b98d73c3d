/*
 * Lazily creates one PushService and caches it in a static field for the rest of the process.
 */
package com.banking.pushcampaign;

import android.content.Context;

import com.banking.pushcampaign.impl.NoOpPushService;
import com.banking.pushcampaign.impl.PulsatePushService;
import com.banking.utils.DeviceUtils;

public final class PushServiceProvider
{
  private static PushService service = null;

  public static PushService getService( Context context )
  {
    if ( PushServiceProvider.service == null )
    {
      // The Pulsate service is chosen only in the main process with marketing notifications
      // enabled. Once made, the choice is kept even if those conditions later change.
      if ( DeviceUtils.isMainProcess( context ) && DeviceUtils.isMarketingNotificationsEnabled() )
      {
        PushServiceProvider.service = new PulsatePushService();
      }
      else
      {
        PushServiceProvider.service = new NoOpPushService();
      }
    }
    return PushServiceProvider.service;
  }
}
