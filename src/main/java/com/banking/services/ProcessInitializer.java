/*
 * Declares a started service with no behaviour of its own that refuses binding.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ProcessInitializer extends Service {

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

}
