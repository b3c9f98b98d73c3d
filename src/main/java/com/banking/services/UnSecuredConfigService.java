/*
 * Fetches the unsecured configuration once through NetworkService, then updates cached state and
 * passes the response to the app-start listener before stopping. onStart registers this service in
 * the session as the listener for its request. handleResponseMessage records the timestamp outcome
 * and may start LoginImageService to reload the login image. onDestroy removes the registration.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.banking.components.VolleyManager;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.IFSApplication;
import com.banking.listeners.MessageListener;
import com.banking.listeners.ResponseListener;
import com.banking.model.JSON.fiConfiguration.UnSecureLoginImageConfiguration;
import com.banking.model.request.beans.UnSecureConfigInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.AppConstants;
import com.banking.utils.ConfigStorage;
import com.banking.utils.PreferenceStore;

public class UnSecuredConfigService extends Service implements ResponseListener {

   private long requestId;
   private MessageListener responseHandler;

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
      UnSecureConfigInfoObj unSecureConfigInfoObj = new UnSecureConfigInfoObj();
      final SessionState session = SessionState.getInstance();
      session.lastRequestType = unSecureConfigInfoObj.getRequestType();
      session.putInfoObj(unSecureConfigInfoObj, unSecureConfigInfoObj.getRequestId());
      requestId = unSecureConfigInfoObj.getRequestId();
      // The service registers itself under the request id so the session holds it as the listener
      // for that request.
      session.putView(requestId, this);
      Intent bankingServiceintent = new Intent(getApplicationContext(), NetworkService.class);
      bankingServiceintent.putExtra("requestId", unSecureConfigInfoObj.getRequestId()); //PASS THE ID OF THE REQUEST I WANT TO MAKE
      startService(bankingServiceintent);
   }
   @Override
   public final void handleResponseMessage(Message msg) {

      SessionState session = SessionState.getInstance();
      // Only a MessageListener registered under appStartTime receives the response.
      ResponseListener startView = session.getView(AppConstants.appStartTime);
      if (startView != null && startView instanceof MessageListener) {
         responseHandler = (MessageListener) session.getView(AppConstants.appStartTime);
      }

      // Any code other than 2002 resets lastTimeStamp to 0. A 2002 instead records a new config
      // timestamp and checks whether the login image needs reloading.
      if (msg.arg1 != 2002) {
         PreferenceStore.putLong("lastTimeStamp", 0L);
      } else {
         ConfigStorage.updateConfigTimestamp();

         UnSecureLoginImageConfiguration UnSecureLoginImageConfPublish = FiConfigurationProvider
                 .getFiConfiguration(UnSecureLoginImageConfiguration.class);
         String imageUrlPublish = UnSecureLoginImageConfPublish
                 .getBrandingImage().getUrl();
         String PreviousImageUrl = PreferenceStore.getStringOrDefault(
                 "current_publish_url", "");

         // reload the login image when the published url changed or is no longer cached
         if(!PreviousImageUrl.equalsIgnoreCase(imageUrlPublish)
                 || VolleyManager.getInstance().requestQueue.getCache().get(imageUrlPublish) == null){
               // No image reload is started while IFSApplication.loginImageMode equals 20.
               if (IFSApplication.loginImageMode != 20) {
                  // When the published url is null, the reload still starts, since
                  // equalsIgnoreCase(null) is false, and the url extra is then an empty string.
                  Intent loginImageService = new Intent(this,LoginImageService.class);
                  loginImageService.putExtra("mode", 10);
                  loginImageService.putExtra("login_image_url", imageUrlPublish != null ? imageUrlPublish : "");
                  this.startService(loginImageService);

               }
         }
      }
      if(responseHandler != null){
         responseHandler.onMessageDispatched(msg);
      }
      // The service stops after one response whatever its code, and onDestroy then removes its
      // registration.
      stopSelf();
   }
   public void onDestroy() {
      SessionState session = SessionState.getInstance();
      session.removeView(requestId);
      responseHandler = null;
      super.onDestroy();
   }
}
