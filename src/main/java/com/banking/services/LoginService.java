/*
 * Runs the requests made around sign-in and tracks when the post-login data has loaded. The start
 * intent picks the entry point: KEY_GET_ACCOUNT sends the RegDD text and account details requests,
 * KEY_GET_FI_CUSTOMER sends the FI customer request, and any other intent sends the access-token
 * request. Every request goes through sendRequest, and each reply reaches handleResponseMessage,
 * which switches on arg1 and on arg2 as the request type. Replies trigger follow-ups: FI customer
 * leads to secure config, then to purchase-rewards offers when that feature is on, and account
 * details leads to messages. Three instance flags decide when the service stops.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.banking.R;
import com.banking.activities.fragment.MFAOOBStatusFragment;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.IFSApplication;
import com.banking.keystore.UsernameVault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.listeners.LifecycleListener;
import com.banking.listeners.ResponseListener;
import com.banking.listeners.ServiceCallbacks;
import com.banking.model.JSON.userConfiguration.SecureLoginImageConfiguration;
import com.banking.model.datacontainer.FICustomerDataContainer;
import com.banking.model.datacontainer.MessagesDataContainer;
import com.banking.model.datacontainer.PRUserOffersDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.AccessTokenInfoObj;
import com.banking.model.request.beans.AccountDetailsInfoObj;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.FiCustomerInfoObj;
import com.banking.model.request.beans.MessagesInfoObj;
import com.banking.model.request.beans.PRUserOffersInfoObj;
import com.banking.model.request.beans.RegDDTextInfoObj;
import com.banking.model.request.beans.SecureConfigObj;
import com.banking.notifications.PushNotificationManager;
import com.banking.p2p.P2PContactHelper;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileAction;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.PurchaseRewardsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the requests that follow sign-in. Each request is dispatched through NetworkService, and
 * every reply comes back to handleResponseMessage. The service stops only when accountsLoaded and
 * dataLoaded are set and messagesReady is true.
 */
public class LoginService extends Service implements ResponseListener {


    private String tag = "LoginService";
    /**
     * Set by either messages reply, or straight away when cross-sell is off. These flags are only
     * ever set to true, so once set they stay set for later start commands on the same instance.
     */
    private boolean messagesReady;
    /**
     * Set by the FI customer reply on either arg1 path, so a failed lookup still counts as loaded.
     */
    private boolean dataLoaded;
    /**
     * Set only by the account-details reply on the 2002 path.
     */
    private boolean accountsLoaded;



    /**
     * Extras are tested in order, so an intent carrying both KEY_GET_ACCOUNT and
     * KEY_GET_FI_CUSTOMER only loads accounts. A null intent sends nothing and just returns the
     * default result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BaseInfoObj infoObj;
        if (intent != null) {
            if(intent.hasExtra("KEY_GET_ACCOUNT")) {
                // Drops the view under startTime, the same key getLoginListener reads.
                SessionState.getInstance().removeView(MFAOOBStatusFragment.startTime);

                // The RegDD text and account details requests are sent back to back, each under
                // its own request id, so lastRequestType ends as the account-details type.
                RegDDTextInfoObj obj = new RegDDTextInfoObj();
                sendRequest(obj);
                AccountDetailsInfoObj accountDetailsInfoObj = new AccountDetailsInfoObj();
                accountDetailsInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                accountDetailsInfoObj.setFICustomerId(SessionState.getInstance().userId);
                sendRequest(accountDetailsInfoObj);
            }
            else if(intent.hasExtra("KEY_GET_FI_CUSTOMER")) {
                String id = SessionState.getInstance().userId;
                FiCustomerInfoObj fiCustomerInfoObj = new FiCustomerInfoObj();
                fiCustomerInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                fiCustomerInfoObj.setFICustomerId(id);
                // With no userId no request goes out, so this start command does not lead to
                // dataLoaded being set.
                if(id!=null) {
                    DeviceUtils.checkLogEnabled();
                    sendRequest(fiCustomerInfoObj);
                }
                else
                {
                    DeviceUtils.checkLogEnabled();
                }
            }
            else {
                infoObj = new AccessTokenInfoObj();
                // Credentials are copied only when both extras are present; otherwise the token
                // request is sent with neither set.
                if (intent != null && intent.hasExtra("username") && intent.hasExtra("password")) {
                    ((AccessTokenInfoObj)infoObj).setUserName(intent.getStringExtra("username"));
                    ((AccessTokenInfoObj)infoObj).setPassword(intent.getStringExtra("password"));
                }
                DeviceUtils.checkLogEnabled();
                sendRequest(infoObj);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stores the request and this service under the request id so the reply reaches
     * handleResponseMessage. lastRequestType is overwritten with the type of every request sent.
     */
    private void sendRequest(BaseInfoObj infoObj) {
        SessionState sessionState = SessionState.getInstance();
        // The type is recorded and both entries are stored before NetworkService starts, because
        // its intent carries only the request id.
        sessionState.lastRequestType = infoObj.getRequestType();
        sessionState.putInfoObj(infoObj, infoObj.getRequestId());
        sessionState.putView(infoObj.getRequestId(), this);
        Intent intent = new Intent(this.getApplicationContext(), NetworkService.class);
        intent.putExtra("requestId", infoObj.getRequestId());
        this.startService(intent);
    }

    @Override
    public final void handleResponseMessage(Message message) {
        // arg2 holds the request type and is matched against BaseRequestCreator constants. A reply
        // whose arg1 is 2002 skips this switch. Any other arg1 is handled here, and only the REGDD
        // and P2P user cases continue into the second switch.
        if (message.arg1 != 2002) {
            switch (message.arg2) {
                // Same as the 2002 path for 1022, except secureConfigLoaded is not set.
                case BaseRequestCreator.REQUEST_SECURE_CONFIG: {
                    DeviceUtils.checkLogEnabled();
                    // With purchase rewards on, onPostLoginDataLoaded waits for the offers reply;
                    // otherwise hasActivePR is cleared and it is called now.
                    if (DeviceUtils.isPurchaseRewardsEnabled()) {
                        requestPrOffers();
                        return;
                    }
                    DeviceUtils.checkLogEnabled();
                    PreferenceStore.putBoolean("hasActivePR", false);
                    getLoginListener().onPostLoginDataLoaded();
                    return;
                }
                case BaseRequestCreator.REQUEST_PR_GET_USER_OFFERS: {
                    // A failed offers request is treated as having no active rewards, and the
                    // listener is still told that the post-login data has loaded.
                    PreferenceStore.putBoolean("hasActivePR", false);
                    DeviceUtils.checkLogEnabled();
                    getLoginListener().onPostLoginDataLoaded();
                    return;
                }
                case BaseRequestCreator.REQUEST_MESSAGES: {
                    // Set even though the messages request failed, so that failure cannot block
                    // the stop. stopSelf still waits for both accounts and data.
                    messagesReady = true;
                    DeviceUtils.checkLogEnabled();
                    if(accountsLoaded && dataLoaded){
                        stopSelf();
                    }
                    return;
                }
                case BaseRequestCreator.REQUEST_REGDD: {
                    DeviceUtils.checkLogEnabled();
                    // continue below as a message with arg1 2002
                    message = new Message();
                    // A fresh Message is built here, so only arg1 and arg2 carry over into the
                    // second switch and the reply's other fields are dropped.
                    message.arg1 = 2002;
                    message.arg2 = BaseRequestCreator.REQUEST_REGDD;
                    break;
                }
                case BaseRequestCreator.REQUEST_P2P_USER: {
                    DeviceUtils.checkLogEnabled();
                    // continue below as a message with arg1 2002
                    message = new Message();
                    message.arg1 = 2002;
                    message.arg2 = BaseRequestCreator.REQUEST_P2P_USER;
                    break;
                }
                case BaseRequestCreator.REQUEST_FICUSTOMER: {
                    // Secure config is requested even when the FI customer request failed, and
                    // dataLoaded is set so the stop check can still pass.
                    requestSecureConfig();
                    DeviceUtils.checkLogEnabled();
                    dataLoaded = true;
                    finishIfReady();
                    return;
                }
                case BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN: {
                    // The failed token reply goes to the login listener and the service stops.
                    // None of the three flags are touched.
                    getLoginListener().onMessage(message);
                    stopSelf();
                    return;
                }
                default: {
                    // Any other failed request type is passed to the activity listener if one is
                    // registered. The service then stops without waiting for the flags.
                    DeviceUtils.checkLogEnabled();
                    if (getActivityListener() != null)
                        getActivityListener().onServiceMessage(message);
                    stopSelf();
                    return;
                }
            }
        }

        switch (message.arg2) {
            case BaseRequestCreator.REQUEST_ACCOUNT_DETAILS: {
                // With cross-sell on, messagesReady stays false until the messages reply, so
                // finishIfReady below can notify but cannot stop. With cross-sell off,
                // messagesReady is set here, and the stop depends only on dataLoaded.
                accountsLoaded = true;
                DeviceUtils.checkLogEnabled();
                if (getActivityListener() != null)
                    getActivityListener().onAccountsUpdated();
                if (DeviceUtils.isCrossSellEnabled()) {
                    DeviceUtils.checkLogEnabled();
                    MessagesInfoObj messagesInfoObj = new MessagesInfoObj();
                    messagesInfoObj.setFIID(DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)));
                    messagesInfoObj.setFICustomerId(SessionState.getInstance().userId);
                    messagesInfoObj.setMessageLocation(MobileAction.MOBILE_ACCOUNT_CARD);
                    sendRequest(messagesInfoObj);
                }
                else {
                    messagesReady = true;
                }

                String currentUrl = UserConfigurationProvider.getUserConfiguration(SecureLoginImageConfiguration.class).getBrandingImage().getUrl();
                // Mode 20 is used when the branding image has a URL, and mode 10 when the URL is
                // empty or null.
                if(!TextUtils.isEmpty(currentUrl)) {
                    IFSApplication.loginImageMode = 20;
                }
                else {
                    IFSApplication.loginImageMode = 10;
                }
                String currentStoredUrl = PreferenceStore.getStringOrDefault("current_url", "");
                // The image service starts only for a non-empty URL that differs, ignoring case,
                // from the value stored under current_url. Nothing is stored the first time, so
                // the empty default always differs. A stored value that matches apart from letter
                // case starts nothing.
                if (!TextUtils.isEmpty(currentUrl) && !currentStoredUrl.equalsIgnoreCase(currentUrl)){
                    Intent intent = new Intent(this, LoginImageService.class);
                    intent.putExtra("mode", 20);
                    intent.putExtra("login_image_url", currentUrl);
                    this.startService(intent);
                }
                finishIfReady();
                break;
            }
            case BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN: {
                // The saved password is dropped and listeners are cleared before onLoginSucceeded.
                // This branch does not call stopSelf.
                SessionState.getInstance().loginPassword = null;
                SessionState.getInstance().clearListeners();
                SessionState.getInstance().paused = false;
                getLoginListener().onLoginSucceeded();
                // Runs only while no preference file exists for the hashed default user. The
                // recent P2P contact keys and the two selected-account keys are copied from
                // UsernameVault into the new store.
                if(!NamedPreferenceStore.preferenceFileExists(VaultHelper.hashDefaultUser())) {
                    NamedPreferenceStore dst = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
                    ArrayList<String> keyList = new ArrayList<>(Arrays.asList(P2PContactHelper.recentKeys));
                    keyList.add("KEY_PR_SELECTED_ACC_ID");
                    keyList.add("KEY_SELECTED_ACCOUNT_ID");
                    VaultManager.getVault(UsernameVault.class).copyDataTo(dst, keyList);
                    String nickname = SessionState.getInstance().encryptedUserName;
                    // clearKeys is read from the store named by encryptedUserName and falls back
                    // to true when it was never written.
                    boolean shouldClear = new NamedPreferenceStore(nickname).getBoolean("clearKeys", true);
                    DeviceUtils.checkLogEnabled();
                    SessionState.getInstance().setClearKeys(shouldClear);
                }
                break;
            }
            case BaseRequestCreator.REQUEST_REGDD: {
                // Only logs; the REGDD reply starts no further request on either path.
                DeviceUtils.checkLogEnabled();
                break;
            }
            case BaseRequestCreator.REQUEST_PR_GET_USER_OFFERS: {
                PRUserOffersDataContainer prOfferDataContainer = (PRUserOffersDataContainer) SessionState.getInstance().getDataContainer(PRUserOffersDataContainer.class.getName());
                // With no offers container nothing is stored, the feature is not enabled and
                // onPostLoginDataLoaded is not called.
                if (prOfferDataContainer != null) {
                    PreferenceStore.putInt("prOfferCount", prOfferDataContainer.getTotalPROffersCount());
                    PreferenceStore.putBoolean("hasActivePR", prOfferDataContainer.hasActivePRAccount());
                    PurchaseRewardsUtils.registerFeature();
                    PurchaseRewardsUtils.setEnabled(true);
                    DeviceUtils.checkLogEnabled();
                    getLoginListener().onPostLoginDataLoaded();
                }
                break;
            }
            case BaseRequestCreator.REQUEST_SECURE_CONFIG: {
                DeviceUtils.checkLogEnabled();
                // secureConfigLoaded is set only on this 2002 path.
                SessionState.getInstance().secureConfigLoaded = true;
                if (DeviceUtils.isPurchaseRewardsEnabled()) {
                    requestPrOffers();
                } else {
                    DeviceUtils.checkLogEnabled();
                    PreferenceStore.putBoolean("hasActivePR", false);
                    getLoginListener().onPostLoginDataLoaded();
                }
                break;
            }
            case BaseRequestCreator.REQUEST_MESSAGES: {
                MessagesDataContainer messagesDataContainer = (MessagesDataContainer) SessionState.getInstance().getDataContainer(MessagesDataContainer.class.getName());
                DeviceUtils.checkLogEnabled();
                messagesReady = true;
                // refreshAccountCard is called only when messages were loaded, but messagesReady is set
                // either way.
                if (messagesDataContainer != null) {
                    if (getActivityListener() != null)
                        getActivityListener().refreshAccountCard();
                }
                // If accounts or FI data are still pending, the stop is left to finishIfReady when
                // they arrive.
                if(accountsLoaded && dataLoaded){
                    stopSelf();
                }

                break;

            }
            case BaseRequestCreator.REQUEST_FICUSTOMER: {
                // Secure config is requested before dataLoaded is set. A stopSelf inside
                // finishIfReady does not end this method, so the push-token check below still
                // runs.
                requestSecureConfig();
                FICustomerDataContainer fiCustomerDataContainer = (FICustomerDataContainer) SessionState.getInstance().getDataContainer(FICustomerDataContainer.class.getName());
                // debug text that is built but not used
                new StringBuilder("fiCustomerDataContainer ").append(fiCustomerDataContainer);
                DeviceUtils.checkLogEnabled();
                dataLoaded = true;
                finishIfReady();

                // With push enabled, the token is checked after every 2002 FI customer reply.
                if (DeviceUtils.isPushEnabled()) {
                    PushNotificationManager.checkTokenUpdate(getApplicationContext());
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sends the offers request. Its reply ends in onPostLoginDataLoaded on either arg1 path,
     * except when the 2002 reply has no offers container.
     */
    private void requestPrOffers() {
        DeviceUtils.checkLogEnabled();
        PRUserOffersInfoObj prUserOffersInfoObj = new PRUserOffersInfoObj();
        sendRequest(prUserOffersInfoObj);
    }


    /**
     * Looked up on every call, so it reflects the latest view registered under startTime.
     */
    private static ServiceCallbacks getLoginListener() {
        return (ServiceCallbacks) SessionState.getInstance().getView(MFAOOBStatusFragment.startTime);
    }

    /**
     * Looked up under the fixed key 3000L on each call. Every caller checks the result for null
     * before using it.
     */
    private static LifecycleListener getActivityListener() {
        return (LifecycleListener)SessionState.getInstance().getView(3000L);
    }

    /**
     * Needs accountsLoaded and dataLoaded. In that state onServiceSuccess and the image-support refresh run
     * on every call, but stopSelf also needs messagesReady. If messages are still pending, the
     * 1044 reply stops the service later.
     */
    private void finishIfReady() {
        DeviceUtils.checkLogEnabled();
        if(accountsLoaded && dataLoaded) {
            DeviceUtils.checkLogEnabled();
            if(getActivityListener()!=null)
            {
                getActivityListener().onServiceSuccess();
            }

            SessionState.getInstance().refreshCheckImageSupported();
            if(messagesReady) {
                stopSelf();
            }


        }
    }

    /**
     * Sends the secure config request. Both FI customer cases call it, so the chain continues even
     * after a failed FI lookup.
     */
    private void requestSecureConfig() {
        SecureConfigObj secureConfigObj = new SecureConfigObj();
        sendRequest(secureConfigObj);
    }
}
