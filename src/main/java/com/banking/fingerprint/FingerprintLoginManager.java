/*
 * Runs fingerprint enrollment and login on top of FingerprintHelper, and receives its results as
 * the helper's listener. In mode 1, a result carrying an encrypted value goes to resultListener
 * and then starts a server request that registers this device's alternate credential. The reply
 * comes back through handleResponseMessage, which on success fills a fresh FingerprintVault with
 * the consumer key and secret and saves the encrypted value and IV in preferences. In any other
 * mode, results go straight to resultSink. The shared mode, username, result and requestId fields
 * link the two halves, and static helpers check availability and enrollment and decide when to
 * offer fingerprint login.
 */
package com.banking.fingerprint;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.keystore.EyeprintVault;
import com.banking.keystore.FingerprintVault;
import com.banking.keystore.UsernameVault;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.AlternateCredentialsDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.datacontainer.account.AlternateCredential;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.AlternateCredentialsInfoObj;
import com.banking.services.NetworkService;
import com.banking.session.SessionState;
import com.banking.utils.AppConstants;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Calendar;

public final class FingerprintLoginManager implements FingerprintHelper.FingerprintAuthListener, ResponseListener {
	private static FingerprintLoginManager instance;

    public interface FingerprintResultSink {
        public void onResult(FingerprintResult result);
    }

    public interface FingerprintEnrollListener {
        public void onEnrollmentResult(FingerprintResult result);
    }

    public interface LoginPromptListener {
        public void onPromptAccepted();
    }
    
    private final String deviceModel = Build.MODEL;
    /**
     * Sent in the credential request, and also used to pick the matching entry from the server's
     * credential list.
     */
    private final String credentialType = "ANDROID_FINGERPRINT";
    private final String credentialSource = "MOBILE_APP";

    private final String promptDateKey = "FP_LOGIN_PROMPT_DATE";
    private final int promptIntervalDays = 30;

    private SessionState appSession;
	
	/**
	 * 1 selects enrollment handling; any other value sends helper results to resultSink.
	 */
	public int mode;
    /**
     * Passed with a new UUID to create and open the fingerprint vault after the server accepts the
     * enrollment.
     */
    public String username;
    public FingerprintEnrollListener resultListener;
    public FingerprintResultSink resultSink;
    
    /**
     * Key this manager is stored under in the session; it is removed after every response message.
     */
    private long requestId;
    /**
     * Last helper result. The response handler changes its status and sends the same object again,
     * so the encrypted value and IV reach the listener with the final status.
     */
    private FingerprintResult result;

    public FingerprintLoginManager() {
        this.appSession = SessionState.getInstance();
    }
	
	public static synchronized FingerprintLoginManager getInstance() {
    	if(FingerprintLoginManager.instance == null) {
    		FingerprintLoginManager.instance = new FingerprintLoginManager();
    	}
    	
        return FingerprintLoginManager.instance;
    }


	@Override
	public final void onFingerprintResult(final FingerprintResult res) {
		this.result = res;
		
		if (this.mode == 1) {
            // Only a mode 1 success from FingerprintHelper fills encryptedValue, so any other
            // status goes to the listener unchanged.
            if (this.result.encryptedValue != null) {
                // The listener sees the partial result before the server call; the final status
                // arrives later through handleResponseMessage.
                this.resultListener.onEnrollmentResult(this.result);

                this.appSession.putView(AppConstants.moduleLoadTime, this);

                // The consumer key comes from the preferred vault. When it is empty, no request is
                // sent and the listener gets a second result, SYSTEM_ERROR.
                Vault vault = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
                final String consumerKey = vault.readValue("ConsumerKey");

                if (!TextUtils.isEmpty(consumerKey)) {
                    AlternateCredentialsInfoObj altCredObj = new AlternateCredentialsInfoObj();
                    altCredObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                    altCredObj.setFICustomerId(SessionState.getInstance().userId);
                    AlternateCredential mAlternateCredential = new AlternateCredential(credentialType, credentialSource, deviceModel);
                    mAlternateCredential.setConsumerKey(consumerKey);
                    altCredObj.setAlternateCredential(mAlternateCredential);

                    this.appSession.lastRequestType = altCredObj.getRequestType();
                    // The info object is stored in the session under its request id, and only that
                    // id travels in the service intent; this manager is stored under the same id
                    // to receive the reply.
                    this.appSession.putInfoObj(altCredObj, altCredObj.getRequestId());

                    this.requestId = altCredObj.getRequestId();

                    this.appSession.putView(this.requestId, this);

                    Intent intent = new Intent(DeviceUtils.getContext(), NetworkService.class);
                    intent.putExtra("requestId", altCredObj.getRequestId());
                    DeviceUtils.getContext().startService(intent);

                } else  {
                    this.resultListener.onEnrollmentResult(new FingerprintResult(null, null, null, FingerprintStatus.SYSTEM_ERROR, null, -1));
                }
            } else {
                this.resultListener.onEnrollmentResult(this.result);
            }
        } else {
            this.resultSink.onResult(this.result);
        }
    }

	// arg1 is the outcome (2002 success, 2004 failure, 2008 authentication error),
	// arg2 the request (1058 create alternate credential, 1060 delete alternate credential)
	@Override
	public final void handleResponseMessage(final Message msg) {
        switch (msg.arg1) {
            case 2002:
                if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                    final AlternateCredentialsDataContainer data = (AlternateCredentialsDataContainer) SessionState.getInstance().getDataContainer(AlternateCredentialsDataContainer.class.getName());

                    // Stays empty when no credential matches; with several matches, the last one
                    // wins.
                    String extId = "";

                    if (data.getList() != null) {
                        for (AlternateCredential cred : data.getList()) {
                            if (cred.getType().equals(this.credentialType)) {
                                extId = cred.getValue();
                                cred.getId();
                            }
                        }
                    }

					FingerprintVault fpVault = VaultManager.getVault(FingerprintVault.class);
                    Vault preferedVault;
                    // Consumer key and secret are copied from the eyeprint vault when eyeprint is
                    // the preferred login mode, otherwise from the username vault.
                    if (PreferenceStore.getString("preferred_login_mode").equals("eyeprint_login")) {
                        preferedVault = VaultManager.getVault(EyeprintVault.class);
                    } else {
                        preferedVault = VaultManager.getVault(UsernameVault.class);
                    }
					// A new UUID per enrollment is saved in preferences and used with the username
					// to create the vault. Any older fingerprint vault is deleted first, so the
					// new one starts empty.
					final String uuid = DeviceUtils.generateUUID();
					PreferenceStore.putString("fingerprint_uuid", uuid);
						
					if (fpVault.exists()) {
                        fpVault.deleteVault();
                    }
						
					// The preferences below are written and success is reported only when the
					// credentials were stored in the vault.
					boolean stored = false;
					if (fpVault.createVault(this.username, uuid)) {
                        String cKey = preferedVault.readValue("ConsumerKey");
                        String cSec = preferedVault.readValue("ConsumerSecret");

                        if (fpVault.openVault(this.username, uuid)) {
                            fpVault.writeValue("ConsumerKey", cKey);
                            fpVault.writeValue("ConsumerSecret", cSec);
                            fpVault.writeValue("AlternateCredential", extId);
                            fpVault.closeVault();
                            stored = true;
                        }
					}

					if (!stored) {
                        this.result.status = FingerprintStatus.ENROLLMENT_ERROR;
                        resultListener.onEnrollmentResult(this.result);
                        break;
                    }

                    // The hashed default user names this preference store and is also the
                    // fingerprint_id value that isFingerprintEnrolled compares against.
                    final NamedPreferenceStore preferenceStore = new NamedPreferenceStore(VaultHelper.hashDefaultUser());

                    PreferenceStore.putString("fingerprint_id", VaultHelper.hashDefaultUser());
                    // fp_en is the value FingerprintHelper decrypts in mode 2.
                    PreferenceStore.putString("fp_en", this.result.encryptedValue);
                    PreferenceStore.putString("fp_iv", this.result.iv);
                    PreferenceStore.putString("login_to_display", "fingerprint_login");

                    this.result.status = FingerprintStatus.ENROLLMENT_SUCCESS;
						
                    resultListener.onEnrollmentResult(this.result);

                    // Value 2 stops prompting, because maybeShowLoginPrompt prompts only when this
                    // key is missing or holds 1.
                    PreferenceStore.putInt("FP_LOGIN_PROMPT", 2);

                    Analytics.trackEvent(AnalyticsEvent.FINGER_PRINT_ENABLE_SUCCESS);
                    MFADataContainer mfaDataContainer = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());

                    // FINGERPRINT_OOB is true only when an MFA container exists whose type is
                    // SECONDARY_AUTHENTICATION, ignoring case.
                    if (mfaDataContainer != null && mfaDataContainer.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION")) {
                        preferenceStore.putBoolean("FINGERPRINT_OOB", true);
                    } else {
                        preferenceStore.putBoolean("FINGERPRINT_OOB", false);
                    }
                } else if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    // A confirmed delete on the server clears the local enrollment as well.
                    resetFingerprintLogin();
                }
				
                break;
            case 2008:
                // For the create request, HTTP 401 becomes TIMEOUT_ERROR, the listed error codes
                // become ENROLLMENT_ERROR, and any other code sends the listener nothing.
                if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                    ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(msg.arg2);
                    if (HttpURLConnection.HTTP_UNAUTHORIZED == errorDataContainer.getHttpStatusCode()) {
                        result.status = FingerprintStatus.TIMEOUT_ERROR;
                        resultListener.onEnrollmentResult(result);
                    } else if (null != errorDataContainer && (errorDataContainer.getErrorCode().equals("25140") ||
                            errorDataContainer.getErrorCode().equals("26345")
                            || errorDataContainer.getErrorCode().equals("25105") )) {
                        result.status = FingerprintStatus.ENROLLMENT_ERROR;
                        resultListener.onEnrollmentResult(result);
                    }
                }

                // The delete request maps 401 and its own list of codes the same way, but reports
                // UNENROLLMENT_ERROR.
                if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(msg.arg2);
                    if (HttpURLConnection.HTTP_UNAUTHORIZED == errorDataContainer.getHttpStatusCode()) {
                        result.status = FingerprintStatus.TIMEOUT_ERROR;
                        resultListener.onEnrollmentResult(result);
                    } else if (null != errorDataContainer && errorDataContainer.getErrorCode().equals("25141") ||
                            (errorDataContainer.getErrorCode().equals("26345")) ||(errorDataContainer.getErrorCode().equals("25140")) ||(errorDataContainer.getErrorCode().equals("25105"))) {
                        result.status = FingerprintStatus.UNENROLLMENT_ERROR;
                        resultListener.onEnrollmentResult(result);
                    }
                }

                break;
            case 2004:
                // A plain failure maps to ENROLLMENT_ERROR or UNENROLLMENT_ERROR depending on the
                // request, and both go to resultListener.
                if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                    result.status = FingerprintStatus.ENROLLMENT_ERROR;
					resultListener.onEnrollmentResult(result);
				}
                else if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    result.status = FingerprintStatus.UNENROLLMENT_ERROR;
                    resultListener.onEnrollmentResult(result);
				}
				
                break;

            default:
                break;
        }

        // Runs after every message, whatever its outcome, so the session no longer holds this
        // manager under the request id.
        this.appSession.removeView(this.requestId);
    }
	
	/**
	 * Deleting the vault and the fingerprint_id key makes isFingerprintEnrolled false. If
	 * fingerprint was the preferred login mode, the login screen falls back to username.
	 */
	public static void resetFingerprintLogin() {
        VaultManager.getVault(FingerprintVault.class).deleteVault();

        PreferenceStore.removeKey("fingerprint_id");
        String loginMode="";

        if (PreferenceStore.containsKey("preferred_login_mode")) {
            loginMode = PreferenceStore.getString("preferred_login_mode");
        }

        if (!TextUtils.isEmpty(loginMode) && loginMode.equals(("fingerprint_login"))) {
            PreferenceStore.putString("login_to_display", "username_login");
        }
    }

    /**
     * Draws 64 bytes from SecureRandom and hex-encodes them with VaultHelper; returns null if
     * anything throws.
     */
    public static String generateRandomKey() {
        try {
            final SecureRandom random = new SecureRandom();
            final byte bytes[] = new byte[64];
            random.nextBytes(bytes);
            final String salt = VaultHelper.toHex(bytes);

            return salt;
        } catch (final Exception e) {
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        }

        return null;
    }

    /**
     * Any Throwable while reading the flag yields false.
     */
    public static boolean isFingerprintEnabledInConfig() {
        boolean configValue = false;

        try {
            configValue = DeviceUtils.getBooleanResource(R.bool.fingerprint_enabled);
        } catch (Throwable e) { }

        return configValue;
    }

    /**
     * Needs API 23 or later and a detected sensor; enrolled fingerprints are not checked here.
     */
    public static boolean isFingerprintAvailable() {
        boolean canUseFingerprint;
        boolean osCheckPass, fingerprintReaderCheckPass;

        fingerprintReaderCheckPass = false;
        osCheckPass = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (osCheckPass) {
            fingerprintReaderCheckPass = FingerprintHelper.getInstance().isHardwareDetected();
        }

        canUseFingerprint = osCheckPass && fingerprintReaderCheckPass;

        return canUseFingerprint;
    }

    /**
     * Enrolled only when the stored id equals the current hashed default user, so an enrollment
     * made for a different default user does not count.
     */
    public static boolean isFingerprintEnrolled() {
        return PreferenceStore.containsKey("fingerprint_id") && VaultHelper.hashDefaultUser().equals(PreferenceStore.getString("fingerprint_id"));
    }

    /**
     * Prompts at most twice, and only on a new install or relaunch with fingerprint enabled in
     * config and a sensor present. Example: the first such launch finds no FP_LOGIN_PROMPT, stores
     * 1 and the date, and prompts. A later launch with 1 stored and DateUtils.daysBetweenMillis
     * above 30 stores 2 and prompts again. Once the value is 2, which a successful enrollment also
     * writes, it returns false.
     */
    public static boolean maybeShowLoginPrompt(LoginPromptListener listener) {
        if (isFingerprintEnabledInConfig() && isFingerprintAvailable()) {
            boolean firstLoginSuccessAndNoPrompting = isNewInstallOrRelaunch() && !PreferenceStore.containsKey("FP_LOGIN_PROMPT");

            if (firstLoginSuccessAndNoPrompting) {
                PreferenceStore.putInt("FP_LOGIN_PROMPT", 1);
                PreferenceStore.putLong("FP_LOGIN_PROMPT_DATE", Calendar.getInstance().getTimeInMillis());

                listener.onPromptAccepted();

                return true;
            }

            boolean lastPromptMaskDateExpired = isNewInstallOrRelaunch() && PreferenceStore.getInt("FP_LOGIN_PROMPT") == 1 && DateUtils.daysBetweenMillis(Calendar.getInstance().getTimeInMillis(), PreferenceStore.getLong("FP_LOGIN_PROMPT_DATE")) > 30;

            if (lastPromptMaskDateExpired) {
                PreferenceStore.putInt("FP_LOGIN_PROMPT", 2);

                listener.onPromptAccepted();

                return true;
            }
        }

        return false;
    }

    /**
     * True only when app_state holds new_install or app_relaunch.
     */
    private static boolean isNewInstallOrRelaunch() {
        return (PreferenceStore.containsKey("app_state") && PreferenceStore.getString("app_state").equals("new_install") ||
                (PreferenceStore.containsKey("app_state") && PreferenceStore.getString("app_state").equals("app_relaunch")));
    }
}
