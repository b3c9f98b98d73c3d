/*
 * Lets the user change their password while checking the new one live against regex rules from the
 * credential configuration. The rules come from FiConfigurationProvider. When they are missing,
 * onResume starts UnSecuredConfigService and onMessageDispatched loads them once the reply
 * arrives. Text watchers on the three fields refresh the per-rule checkmarks, the allRulesPassed
 * and confirmationMatches flags, and then the confirm button, which sends a ChangePasswordInfoObj.
 * onDialogDismissed stores the new password and starts login, while cancel, back and an
 * ExitToLoginScreenEvent from the event bus log out and return to LoginActivity.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.LoginActivity;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.config.FiConfigurationProvider;
import com.banking.events.ExitToLoginScreenEvent;
import com.banking.keystore.UsernameVault;
import com.banking.keystore.VaultManager;
import com.banking.listeners.MessageListener;
import com.banking.listeners.ResponseListener;
import com.banking.model.JSON.LocalizationLabel;
import com.banking.model.JSON.fiConfiguration.CredentialConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.ChangePasswordInfoObj;
import com.banking.services.UnSecuredConfigService;
import com.banking.session.SessionState;
import com.banking.utils.AppConstants;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CryptoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PasswordResetFragment extends LoginBaseFragment implements MessageListener, ResponseListener{


    /**
     * Holds one TextView per active rule, appended in activeValidators order, so child i shows the
     * checkmark for validator i.
     */
    LinearLayout passwordRulesLayout;
	private EditText confirmationField;
	private Button confirmButton;
    /**
     * Every validator from the configuration, including those with bad patterns or empty labels.
     * It stays null until a configuration supplies them.
     */
    List<CredentialConfiguration.PasswordValidator> passwordValidators;
    private CredentialConfiguration credentialConfiguration;
    /**
     * Validators whose pattern compiles and whose label is non-empty. It is null while no rules
     * are loaded, which updateSubmitState treats as having no rules to satisfy.
     */
    List<CredentialConfiguration.PasswordValidator> activeValidators;
    TextView mismatchLabel;
    /**
     * True when the new password matches every active rule. updateRuleChecks sets it and
     * updateSubmitState reads it.
     */
    private boolean allRulesPassed = false;
    /**
     * True while the config service call is in flight. It is saved with instance state so a
     * recreated fragment does not start a second call from onResume.
     */
    private boolean configCallPending = false;
    /**
     * Whether the confirmation text also satisfies every active rule; updateConfirmationRules sets
     * it.
     */
    private boolean confirmationMatches = false;
    EditText currentPasswordField;
    EditText newPasswordField;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearErrorButtonAndIcon();
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.password_reset_fragment, null);

		currentPasswordField = (EditText) rootView.findViewById(R.id.input_current_password);
        currentPasswordField.addTextChangedListener(createValidationWatcher());
		newPasswordField = (EditText) rootView.findViewById(R.id.input_new_password);
        // This watcher is added before the validation watcher, so allRulesPassed is recomputed
        // before updateSubmitState reads it on the same edit.
        newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRuleChecks(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        newPasswordField.addTextChangedListener(createValidationWatcher());

		confirmationField = (EditText) rootView.findViewById(R.id.input_new_password_confirmation);
        // Same ordering as above: confirmationMatches is refreshed before the validation watcher
        // added next runs.
        confirmationField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmationRules(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        confirmationField.addTextChangedListener(createValidationWatcher());

		((Button) rootView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
			public void onClick(final View v) {
				confirmExit();
			}
		});

		confirmButton = (Button) rootView.findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(final View v) {
				// The request carries the decrypted session username first, then the new password,
				// then the current password.
				final ChangePasswordInfoObj info = new ChangePasswordInfoObj(CryptoUtil.decryptValue(SessionState.getInstance().encryptedUserName),
						newPasswordField.getText().toString(), currentPasswordField.getText() .toString());
				sendRequest(info);
			}
		});

        passwordRulesLayout = (LinearLayout)rootView.findViewById(R.id.passwordRules);
        mismatchLabel = (TextView) rootView.findViewById(R.id.password_mismatch);
        // Rules render at once when the configuration is already available; otherwise onResume
        // fetches it.
        loadPasswordRules();

		// Restoring the texts fires the watchers one field at a time. The explicit calls
		// afterwards recompute both flags and the button from the final three values.
		if (savedInstanceState != null) {
			currentPasswordField.setText(savedInstanceState.getString("CURRENT_PASSWORD_FIELD_KEY"));
			newPasswordField.setText(savedInstanceState.getString("PASSWORD_FIELD_KEY"));
			confirmationField.setText(savedInstanceState.getString("PASSWORD_FIELD_CONFIRMATION_KEY"));
            configCallPending = savedInstanceState.getBoolean("UNSECURE_CONFIG_CALL_KEY");
            updateRuleChecks(newPasswordField.getText().toString());
            updateConfirmationRules(confirmationField.getText().toString());
            updateSubmitState();
		}

		return rootView;
	}

    @Override
    public void onResume() {
        // Registered before super so onCancelPasswordReset can receive events while the fragment
        // is resumed; onPause unregisters it.
        DeviceUtils.getEventBus().register(this);
        super.onResume();
        // If we don't have the rules loaded, get the data, show the dialog, load the rules.
        if (((credentialConfiguration == null)||(passwordValidators == null)) && !configCallPending) {
            DeviceUtils.checkLogEnabled();
            SessionState.getInstance().putView(AppConstants.appStartTime, this);
            // Set before starting the service, so a resume before the reply does not start a
            // second call. Dialog 102 is removed in onMessageDispatched.
            configCallPending=true;
            showHostDialog(102);
            startHostService(new Intent(context, UnSecuredConfigService.class));
        }
    }

    /**
     * Reads the credential configuration, keeps validators whose pattern compiles and whose label
     * text is non-empty, and adds one unchecked rule row for each kept validator. For example,
     * patterns ".{8,}", "[" and "[0-9]" keep the first and third, giving two rows. With no
     * configuration or no validator list it returns before activeValidators is created.
     */
    private void loadPasswordRules() {
        //load password policy rules
        credentialConfiguration = FiConfigurationProvider.getFiConfiguration(CredentialConfiguration.class);
        if(credentialConfiguration!=null)
            passwordValidators = credentialConfiguration.getPassword().getPasswordValidators();
        if (passwordValidators == null)
            return;
        activeValidators = new ArrayList<CredentialConfiguration.PasswordValidator>();

        //Render rules on screen
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i=0; i<passwordValidators.size(); i++){
            try {
                // Compiling here only checks the pattern. A PatternSyntaxException drops the
                // validator, so the recompiles in the update methods only see patterns that
                // compiled here.
                Pattern.compile(passwordValidators.get(i).getPattern());
                if (!passwordValidators.get(i).getLabel().getString().isEmpty())
                    activeValidators.add(passwordValidators.get(i));
            } catch (PatternSyntaxException e) {
                new StringBuilder("RegEx Pattern Error - ").append(passwordValidators.get(i).getPattern());
                DeviceUtils.checkLogEnabled();
                new StringBuilder("Exception - ").append(e.toString());
                DeviceUtils.checkLogEnabled();
            }
        }

        if (activeValidators == null)
            return;

        for (int i=0; i<activeValidators.size(); i++){
            TextView rule = new TextView(getActivity());
            LocalizationLabel label = activeValidators.get(i).getLabel();
            rule.setText(label.getString());
            rule.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_off, 0, 0, 0);
            rule.setCompoundDrawablePadding(10);
            // The content description uses the label text for the supported locale, which can
            // differ from the displayed text.
            rule.setContentDescription(label.getStringForLocale(DeviceUtils.getSupportedLocale()));
            rule.setLayoutParams(params);
            passwordRulesLayout.addView(rule);
        }

        // The rules block stays hidden when no rule row was added.
        if (passwordRulesLayout.getChildCount() > 0)
            passwordRulesLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public final void onMessageDispatched(Message msg) {
        DeviceUtils.checkLogEnabled();
        removeHostDialog(102);
        // Clearing the flag lets a later onResume request the configuration again if this load
        // still finds no rules.
        configCallPending = false;
        loadPasswordRules();
    }

    @Override
    public void onPause() {
        DeviceUtils.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
	protected final boolean isReady() {
		// Both this hook and the back press only show the exit confirmation and report the event
		// as handled; leaving goes through the dialog.
		confirmExit();
		return true;
	}

	@Override
	public final boolean handleBackPress() {
		confirmExit();
		return true;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// The keys match those read back in onCreateView, and the pending flag is saved alongside
		// them.
		outState.putString("CURRENT_PASSWORD_FIELD_KEY", currentPasswordField.getText().toString());
		outState.putString("PASSWORD_FIELD_KEY", newPasswordField.getText().toString());
		outState.putString("PASSWORD_FIELD_CONFIRMATION_KEY", confirmationField.getText().toString());
        outState.putBoolean("UNSECURE_CONFIG_CALL_KEY", configCallPending);
		super.onSaveInstanceState(outState);
	}

    /**
     * Tests the new password against every active rule with find, so a pattern passes when it
     * matches anywhere in the text: "[0-9]" passes for "abc1". Each rule row's checkmark is
     * switched on or off. allRulesPassed ends false if any rule fails, and stays true when there
     * are no active rules.
     */
    private void updateRuleChecks(CharSequence s) {
        if (activeValidators == null)
            return;

        allRulesPassed = true;
        for (int i=0; i<activeValidators.size(); i++){
            TextView rule = (TextView)passwordRulesLayout.getChildAt(i);
            final Pattern checkPattern = Pattern.compile(activeValidators.get(i).getPattern());
            final Matcher matcher = checkPattern.matcher(s.toString());
            if (matcher.find()) {
                rule.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_on, 0, 0, 0);
            } else {
                allRulesPassed = false;
                rule.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_off, 0, 0, 0);
            }
        }
    }

    /**
     * Applies the same rules to the confirmation text without touching the rule rows;
     * confirmationMatches ends false if any rule fails.
     */
    private void updateConfirmationRules(CharSequence s) {
        if (activeValidators == null)
            return;

        confirmationMatches = true;
        for (int i=0; i<activeValidators.size(); i++){
            final Pattern checkPattern = Pattern.compile(activeValidators.get(i).getPattern());
            final Matcher matcher = checkPattern.matcher(s.toString());
            if (!matcher.find()) confirmationMatches = false;
        }
    }

    /**
     * Each field gets its own watcher instance, and each only re-runs updateSubmitState on every
     * text change.
     */
    private TextWatcher createValidationWatcher(){
		return new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				updateSubmitState();
			}
		};
	}

    /**
     * Confirm is disabled and the match mark cleared when the new or current password is empty or
     * the confirmation differs. Otherwise the match mark is set, and confirm is enabled when no
     * rules are loaded or both rule flags hold. Example: new and confirmation both "abc" with one
     * rule ".{8,}" turns the match mark on, but allRulesPassed is false, so this call does not
     * enable the button.
     */
    private void updateSubmitState(){
		if(TextUtils.isEmpty(newPasswordField.getText().toString())
				|| TextUtils.isEmpty(currentPasswordField.getText().toString())
				|| !newPasswordField.getText().toString().equals(confirmationField.getText().toString()) ){
			confirmButton.setEnabled(false);
            mismatchLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_off, 0, 0, 0);
            newPasswordField.performClick();
		}else{
            mismatchLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_on, 0, 0, 0);
            //Password matches, enable button if rules OK
            if ((activeValidators == null)||(allRulesPassed && confirmationMatches)) {
                confirmButton.setEnabled(true);
            }

        }
    }

	@Override
	public final void onDialogDismissed() {
		// After the success dialog, the new password is stored in the vault under the nickname,
		// loginPassword is cleared, and login starts.
		VaultManager.getVault(UsernameVault.class).updateCredentials(SessionState.getInstance().encryptedUserName, newPasswordField.getText().toString());
		SessionState.getInstance().loginPassword = null;
		startLogin();
	}

	@Override
	public final void onMessage(Message msg) {
		// A failed access-token request shows a non-cancelable backend error dialog paired with an
		// ExitToLoginScreenEvent and skips the parent handling.
		if (msg.arg2 == BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN) {
			final ConfirmationDialogFragment fragment = ConfirmationDialogFragment.newInstanceWithButton(
					DeviceUtils.getStringResource(R.string.AlertTitle_BackendServerError),
					DeviceUtils.getStringResource(R.string.AlertMessage_BackendServerError),
					DeviceUtils.getStringResource(R.string.AlertButton_OK), new ExitToLoginScreenEvent());
			final FragmentManager manager = getFragmentManager();
			fragment.setCancelable(false);
			fragment.show(manager, this.getClass().getName());
		} else {
            // Other failures look up the stored error for the request. Either password error code
            // clears all three fields, which through the watchers also disables confirm, before
            // the parent handles the message.
            ErrorDataContainer eData = SessionState.getInstance().getError(msg.arg2);
            if ((eData != null)
                    && (eData.getErrorCode() != null)
                    && (eData.getErrorCode().equals(getResources().getString(
                    R.string.invalid_password_change_error)) || eData
                                .getErrorCode().equals(
                                        getResources().getString(
                                                R.string.invalid_params_error)))) {

                currentPasswordField.getText().clear();
                newPasswordField.getText().clear();
                confirmationField.getText().clear();
            }

			super.onMessage(msg);
		}
	}

	final void confirmExit() {
		// Yes is paired with an ExitToLoginScreenEvent, the event onCancelPasswordReset subscribes
		// to, while No is paired with null.
		final TwoButtonConfirmationDialogFragment dialog = TwoButtonConfirmationDialogFragment.newInstanceWithNegative(
				DeviceUtils.getStringResource(R.string.AlertTitle_Confirmation),
				DeviceUtils.getStringResource(R.string.Exit_confirmation_temp),
				DeviceUtils.getStringResource(R.string.AlertButton_Yes),
				new ExitToLoginScreenEvent(),
				DeviceUtils.getStringResource(R.string.AlertButton_No),
				null);
		dialog.show(getFragmentManager(), this.getClass().getName());
	}

	/**
	 * Otto delivers the event only while this fragment is registered, between onResume and
	 * onPause. The handler logs out, opens LoginActivity and finishes the host.
	 */
	@com.squareup.otto.Subscribe
	public void onCancelPasswordReset(ExitToLoginScreenEvent oExtToLgnScrnEvt){
		logout();
		startActivity(new Intent(context, LoginActivity.class));
		finishHost();
	}

}
