/*
 * Shows a payment contact, lets the user edit its first and last names and its phone and email
 * tokens, and sends the result as a create or an update request. onActivityCreated restores state
 * from the fragment arguments and fills editableTokens through buildEditableTokens.
 * bindContactViews then draws either read-only rows (showReadOnlyTokens) or editable rows
 * (enableEditing). Each row comes from createTokenRow and is registered in radioButtons, so
 * selectToken can move the single checked radio. On submit, validateEditedContact or
 * validateNewContact reads each row's EditText by index, so editableTokens and tokenSelector's
 * children must stay in the same order. handleResponse opens the pay screen on success, and
 * handleResultData flags a name field or shows an error; state survives pause and recreation
 * through saveStateToArguments.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSApplication;
import com.banking.controller.P2PContactFragmentController;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PToken;
import com.banking.model.datacontainer.p2p.P2PTokenStatusEnum;
import com.banking.model.request.BaseRequestCreator;
import com.banking.p2p.ContactValidationResult;
import com.banking.p2p.P2PEditableToken;
import com.banking.p2p.P2PErrorCode;
import com.banking.p2p.P2PUtils;
import com.banking.p2p.PhoneInputFilter;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses rootView, activity, context and conflict, which are inherited from
 * P2PContactFragmentController, along with its validateEntry, findConflict, buildContactEntry and
 * showConflictDialog helpers.
 */
public class P2PContactEditFragment
extends P2PContactFragmentController
{
  /**
   * Supplies the names and photo shown in the header and is handed to the pay screen. Its local
   * lookup and image URI are copied into every entry that the validators build.
   */
  protected P2PContactEntry contactEntry;
  /**
   * The stored contact being viewed. Null means a new contact is being created, which makes
   * submitContact post a new contact instead of putting an update.
   */
  protected P2PContactDataContainer contact;
  /**
   * Rows are added in editableTokens order, and the validators depend on that by calling
   * getChildAt(i) for token i.
   */
  protected TableLayout tokenSelector;
  /**
   * Working copies of the tokens. buildEditableTokens clears and refills it, and
   * saveStateToArguments parcels it so unsaved additions survive recreation.
   */
  protected List<P2PEditableToken> editableTokens;
  /**
   * Maps a token id to the radio button in its row. It is replaced before every redraw, so radios
   * from discarded rows are not kept.
   */
  protected Map<String, RadioButton> radioButtons;
  /**
   * Id of the token whose radio is checked. openPayTab makes it the contact's default token.
   */
  protected String selectedTokenId;
  /**
   * Holds text the user typed into the selected token's field but has not submitted, captured when
   * state is saved. createTokenRow writes it back in edit mode, and buildEditableTokens resets it
   * to null.
   */
  protected String selectedTokenText;
  protected boolean editableMode;
  /**
   * When true, cancel leaves the screen instead of returning to the read-only view. This is the
   * case while a contact is being created and has nothing to revert to.
   */
  protected boolean cancelOutMode;
  /**
   * True while the add-token dialog is meant to be open. It is saved with the other state so
   * bindContactViews can reopen the dialog after recreation.
   */
  protected boolean addTokenMode;

  /**
   * A non-null watcher also marks that listeners are already attached, so enableEditing attaches
   * them only once per binding.
   */
  private NameTextWatcher firstNameWatcher;
  private NameTextWatcher lastNameWatcher;
  protected LayoutInflater inflater;

  /**
   * Maximum token counts per type. Each falls back to 3 when P2PUtils reports 0.
   */
  private int phoneTokenLimit;
  private int emailTokenLimit;

  /**
   * When set, the next saveStateToArguments empties the arguments instead of writing to them.
   */
  private boolean argumentsCleared;
  private Dialog addTokenDialog;
  /**
   * Result of the last local validation or of a name error from the server. It decides which field
   * gets the attention icon and is saved by its enum name.
   */
  private ContactValidationResult contactValidation;

  @Override
  public View onCreateView(LayoutInflater inflater,
    ViewGroup container, Bundle savedInstanceState) {
    // The mode flags start false here and are overwritten from the arguments in onActivityCreated.
    argumentsCleared = false;
    editableMode = false;
    cancelOutMode = false;
    addTokenMode = false;

    // The layout is inflated without a parent, and the result is stored in the inherited rootView.
    rootView = createInflater(inflater).inflate(R.layout.p2p_view_contact_layout, null);

    // Kept so createTokenRow can inflate token rows later.
    this.inflater = inflater;

    getActivity().getWindow().setSoftInputMode(241);
    
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The cast requires the host to be a P2PActivity.
    activity = (P2PActivity) getActivity();
    editableTokens = new ArrayList<P2PEditableToken>();
    phoneTokenLimit = P2PUtils.getContactLimit(P2PContactTokenTypeEnum.PHONE_TOKEN);
    // For example, a reported limit of 0 becomes 3, while a limit of 5 is kept as it is.
    phoneTokenLimit = phoneTokenLimit == 0 ? 3 : phoneTokenLimit;
    emailTokenLimit = P2PUtils.getContactLimit(P2PContactTokenTypeEnum.EMAIL_TOKEN);
    emailTokenLimit = emailTokenLimit == 0 ? 3 : emailTokenLimit;

    // Restore saved activity state.
    Bundle bundle = getArguments();
    // getArguments() must not be null here, because the bundle is read without a check.
    editableMode = bundle.getBoolean("p2p_key_editable_mode");
    cancelOutMode = bundle.getBoolean("p2p_key_cancel_out_mode");
    addTokenMode = bundle.getBoolean("p2p_key_add_token_mode");
    // A pending merge conflict. bindContactViews reshows its dialog when the screen is in edit
    // mode.
    conflict = bundle.getParcelable("p2p_key_merge_error_data");
    selectedTokenId = bundle.getString("p2p_key_selected_token_id");
    // The saved text is read only when a selected id was saved, because the text belongs to that
    // token.
    if (selectedTokenId != null) {
      selectedTokenText = bundle.getString("p2p_key_selected_token_text");
    }

    contactEntry = bundle.getParcelable("p2p_key_contact_entry");
    final String validation = bundle.getString("p2p_key_contact_validation");
    // The value is written with name() in saveStateToArguments. valueOf throws on any name that
    // is not an enum constant.
    if (validation != null && !validation.isEmpty()) {
      contactValidation = ContactValidationResult.valueOf(validation);
    }
    else {
      contactValidation = ContactValidationResult.VALID;
    }

    // Load the attached contact, unless it is an external contact.
    final String contactId = bundle.getString("p2p_key_contact_id");
    // "-1" is what saveStateToArguments writes when there is no contact. Both cases are treated
    // as creating a contact, which forces edit mode and cancel-out mode.
    if (contactId == null || "-1".equals(contactId)) {
      contact = null;
      cancelOutMode = true;
      editableMode = true;
    }
    else {
      // An id was saved, so the contact is looked up again in the contacts container rather than
      // parceled.
      contact = getContactsDataContainer().getContact(contactId);
    }

    Parcelable[] parcel = bundle.getParcelableArray("p2p_key_editable_entries");
    // With no saved rows, the tokens are rebuilt from the contact or the local entry.
    if (parcel == null || parcel.length <= 0) {
      buildEditableTokens();
    }
    else {
      // Restored tokens keep their saved edits. The first preferred one becomes the selection only
      // when no selection was saved.
      for (int i = 0, len = parcel.length; i < len; i++) {
        P2PEditableToken token = (P2PEditableToken)parcel[i];
        editableTokens.add(token);
        if (selectedTokenId == null && token.preferred) {
          // Set the preferred token.
          selectedTokenId = token.id;
        }
      }
    }

    // Runs last, because drawing needs the mode flags, the contact and the tokens set above.
    bindContactViews();
  }

  @Override
  public void onPause() {
    super.onPause();

    // A dismissed dialog leaves addTokenMode true, so it is saved and the dialog reopens later.
    // When no dialog is showing, the flag is cleared before the save.
    if (addTokenDialog != null && addTokenDialog.isShowing()) {
      // The popup dialog MUST be dismissed.
      addTokenDialog.dismiss();
    }
    else {
      // Clear add token mode
      addTokenMode = false;
    }

    // The save happens before the watchers are detached, while the token table is still intact.
    saveStateToArguments();

    // The watchers are removed and nulled so the next enableEditing attaches fresh ones instead of
    // stacking a second watcher on the same field.
    if (firstNameWatcher != null) {
      EditText e = (EditText)findViewInHost(R.id.edit_firstname);
      e.removeTextChangedListener(firstNameWatcher);
      firstNameWatcher = null;
    }
    if (lastNameWatcher != null) {
      EditText la = (EditText)findViewInHost(R.id.edit_lastname);
      la.removeTextChangedListener(lastNameWatcher);
      lastNameWatcher = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // tokenSelector stays null until bindContactViews has run.
    if (tokenSelector != null) {
      tokenSelector.invalidate();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Drops the view-bound state. saveStateToArguments would then write an empty state, which is
    // why onSaveInstanceState checks contactEntry first.
    contactEntry = null;
    contact = null;

    if (tokenSelector != null) {
      tokenSelector.removeAllViews();
    }
    tokenSelector = null;

    if (editableTokens != null) {
      editableTokens.clear();
    }
    editableTokens = null;

    if (radioButtons != null) {
      radioButtons.clear();
    }
    radioButtons = null;
    selectedTokenId = null;

    addTokenDialog = null;
    phoneTokenLimit = 0;
    emailTokenLimit = 0;
    // Resets so that a new view does not start with a stale field flagged.
    contactValidation = ContactValidationResult.VALID;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Save the current state into the arguments.
    if (contactEntry != null) {
      saveStateToArguments();
    }
  }

  /**
   * When busy is true, the next saveStateToArguments clears the arguments instead of saving into
   * them.
   */
  @Override
  public final void setBusy(boolean busy) {
    argumentsCleared = busy;
  }

  @Override
  public final void handleResponse(int request, Bundle args, boolean fromResume) {
    super.handleResponse(request, args, fromResume);
    P2PContactDataContainer newContact = null;

    Integer.toString(request);
    DeviceUtils.checkLogEnabled();

    // Only contact create and update responses are handled.
    switch (request) {
      case BaseRequestCreator.REQUEST_P2P_POST_CONTACT:
      case BaseRequestCreator.REQUEST_P2P_PUT_CONTACT:
        activity.stopLoading(request);

        // The new contact data is read from session state, keyed by class name. A missing
        // container or one without valid data falls to the generic error below.
        final P2PContactDataContainer params = (P2PContactDataContainer) SessionState.getInstance().getDataContainer(
          P2PContactDataContainer.class.getName()
        );
        if (params != null) {
          newContact = (params.hasValidData()) ? params : null;
        }

        if (newContact != null) {
          Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_EDIT_CONTACT_CONTACT_UPDATED);

          // The contact is replaced and added to the contacts container, so later lookups by id
          // find the updated version.
          contact = newContact;

          // Save the altered contact.
          P2PContactsDataContainer contacts = getContactsDataContainer();
          if (contacts != null) {
            contacts.addContact(newContact);
          }

          // Rebuilding the entry and the tokens resets the selection to the contact's best token,
          // before the requested default is applied below.
          contactEntry = P2PUtils.createBestContactEntry(newContact);
          buildEditableTokens();

          // A fresh map is needed because the rows are redrawn next, and each row registers its
          // radio.
          radioButtons = new HashMap<String, RadioButton>();

          if (editableMode) {
            enableEditing();
          }
          else {
            showReadOnlyTokens();
          }

          // The request bundle that was sent is echoed back. Its entry's local lookup and image
          // URI are copied onto the rebuilt entry.
          Bundle originalCall = args.getBundle("p2p_key_request_bundle");
          if (originalCall != null) {
            P2PContactEntry entry = originalCall.getParcelable("p2p_key_contact_entry");
            if (entry != null) {
              contactEntry.setLocalLookup(entry.getLocalLookup());
              contactEntry.setImageUri(entry.getImageUri());
            }

            final String defaultToken = originalCall.getString("p2p_key_contact_default_token");
            // The validators write "" when no changed token was preferred, and in that case the
            // best-token selection stays.
            if (!"".equals(defaultToken)) {
              final String typeString = originalCall.getString("p2p_key_contact_default_token_type");
              P2PContactTokenTypeEnum type = P2PContactTokenTypeEnum.fromValue(typeString);

              if (contact != null) {
                // Phone numbers are normalized before they are matched against the stored contact
                // info. Emails are matched as entered.
                final String token = (P2PContactTokenTypeEnum.PHONE_TOKEN == type)
                  ? P2PUtils.normalizePhoneNumber(defaultToken)
                  : defaultToken;
                P2PToken ptr = contact.getContactTokenFromContactInfo(token);
                if (ptr != null) {
                  selectToken(ptr.getId());
                }
                else {
                  // Backup just in case.
                  ptr = contact.getBestToken();
                  selectToken(ptr.getId());
                }
              }
            }
          }

          // The contact now exists, so cancel returns to the read-only view. openPayTab leaves for
          // the pay screen only if the selected id is a token of the contact.
          cancelOutMode = false;
          openPayTab();
        }
        else {
          // No valid response data; report a generic error.
          ErrorDataContainer edc = new ErrorDataContainer();
          edc.setErrorType("SYSTEM_ERROR");
          edc.setErrorMessage(DeviceUtils.getStringResource(R.string.p2p_error_no_response));

          activity.showError(edc);
        }
        break;
    }
  }

  @Override
  public final void handleResultData(int request, Bundle args, int results) {
    super.handleResultData(request, args, results);
    ErrorDataContainer edc = null;

    Integer.toString(request);
    DeviceUtils.checkLogEnabled();

    switch (request) {
      case BaseRequestCreator.REQUEST_P2P_POST_CONTACT:
      case BaseRequestCreator.REQUEST_P2P_PUT_CONTACT:
        Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_CONTACT_ADDED_ERROR);

        activity.stopLoading(request);

        // The error stored for this request is used. Without one, a generic SYSTEM_ERROR with
        // UNHANDLED_ERROR is built.
        edc = SessionState.getInstance().getError(request);
        if (edc == null) {
          // No error details were returned; report a generic error.
          edc = new ErrorDataContainer();
          edc.setErrorType("SYSTEM_ERROR");
          edc.setErrorCode(P2PErrorCode.UNHANDLED_ERROR.code);
          edc.setErrorMessage(DeviceUtils.getStringResource(R.string.p2p_error_no_response));
        }

        // Invalid first or last names are flagged on the field by redrawing, which enableEditing
        // turns into an attention icon. Every other code opens the error dialog.
        P2PErrorCode errorCode = P2PErrorCode.fromCode(edc.getErrorCode());
        switch (errorCode) {
          case INVALID_FIRSTNAME:
            contactValidation = ContactValidationResult.FIRST_NAME;
            bindContactViews();
            break;
          case INVALID_LASTNAME:
            contactValidation = ContactValidationResult.LAST_NAME;
            bindContactViews();
            break;
          default:
            activity.showError(edc);
            break;
        }
        break;
    }

    // After a failed update, cancelEditing runs. For an existing contact in edit mode, it leaves
    // edit mode and redraws from the stored contact.
    if (BaseRequestCreator.REQUEST_P2P_PUT_CONTACT == request) {
      cancelEditing();
    }
  }

  /**
   * When editing an existing contact, discards the edits and rebuilds the read-only view from the
   * contact. Otherwise, marks the arguments to be cleared and goes back to the previous screen.
   */
  private void cancelEditing() {
    // Reverting is only possible for an existing contact. A contact being created has nothing to
    // go back to, so the screen is left instead.
    if (editableMode && !cancelOutMode) {
      editableMode = false;
      buildEditableTokens();
      // The table is looked up again and emptied before the rows are rebuilt in read-only mode.
      tokenSelector = (TableLayout)findViewInHost(R.id.p2p_token_selector);
      tokenSelector.removeAllViews();
      bindContactViews();
    }
    else {
      // Marks the arguments to be emptied on the next save, so the abandoned state is not restored
      // when the user comes back.
      argumentsCleared = true;

      activity.getFragment().restorePreviousTab();
    }
  }

  @Override
  public void onClick(View v) {
    // The same button means Edit in read-only mode and Submit in edit mode.
    if (R.id.p2p_edit_contact_button == v.getId()) {
      if (!editableMode) {
        editableMode = true;
        enableEditing();
      }
      else {
        submitContact();
      }
    }
    else if (R.id.p2p_cancel_button == v.getId()) {
      cancelEditing();
    }
    else if (R.id.p2p_add_token == v.getId()) {
      showAddTokenDialog();
    }
    else {
      // Any other click comes from a token row, label, text or radio, each tagged with the token
      // id by createTokenRow. Without a tag this line throws.
      String s = v.getTag().toString();
      selectToken(s);
      // In read-only mode with a stored contact, tapping a token goes straight to the pay screen
      // with that token.
      if (!editableMode && contact != null) {
        openPayTab();
      }
    }
  }

  @Override
  protected final void onMergeSelected(ConflictError error) {
    super.onMergeSelected(error);

    // Merges the submitted entry into the existing contact named by error.contactId, and stays in
    // edit mode.
    if (error.entry != null) {
      final P2PContactEntry tempContactEntry = error.entry;

      // Find the original contact
      P2PContactDataContainer newContact = P2PUtils.findContact(error.contactId);
      if (newContact != null) {
        contact = newContact;
        contactEntry = tempContactEntry;
        // The entry becomes a stored-contact entry with the contact's id, and its local lookup and
        // image are dropped before processing.
        contactEntry.setCategory(P2PContactCategoryEnum.POPMONEY_CONTACT);
        contactEntry.setId(newContact.getId());
        contactEntry.setLocalLookup(null);
        contactEntry.setImageUri(null);
        contactEntry = P2PUtils.processEntry(contactEntry, 
          activity.getFragment().dataManager);

        editableMode = true;
        cancelOutMode = false;
        List<P2PContactEntry> entries = error.entries;
        // Rebuilds from the stored contact, then appends the conflicting entries as changed tokens
        // while the limit allows. For example, with a limit of 3, 2 phones on the contact and 2
        // incoming phones, only the first incoming phone is added.
        buildEditableTokens();
        for (P2PContactEntry e : entries) {
          if (P2PContactTokenTypeEnum.PHONE_TOKEN == e.getType()) {
            // Protect against add phone token failure.
            int delta = phoneTokenLimit - 
              countTokensOfType(P2PContactTokenTypeEnum.PHONE_TOKEN);
            if (delta > 0) {
              P2PEditableToken t = new P2PEditableToken(e);
              t.changed = true;
              editableTokens.add(t);
            }
          }
          else if (P2PContactTokenTypeEnum.EMAIL_TOKEN == e.getType()) {
            // Protect against add email token failure.
            int delta = emailTokenLimit - 
              countTokensOfType(P2PContactTokenTypeEnum.EMAIL_TOKEN);
            if (delta > 0) {
              P2PEditableToken t = new P2PEditableToken(e);
              t.changed = true;
              editableTokens.add(t);
            }
          }
        }
        bindContactViews();

        // Only select the token involved in the merge request.
        selectToken(contactEntry.getContactTokenId());
      }
    }
  }

  @Override
  protected final void onRenameSelected(ConflictError error) {
    super.onViewSelected(error);

    ContactValidationResult result = error.type;
    // A duplicate name turns the entry into a new local contact with id "-1", with no stored
    // contact. The first name is flagged so the user must change it.
    if (ContactValidationResult.DUPLICATE_NAME == result) {
      // Hard fail whenever trying to enter a duplicate name.
      if (error.entry != null) {
        error.entry.setId("-1");
        contactEntry = error.entry;
        contactEntry.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
        contact = null;
        editableMode = true;
        cancelOutMode = true;
        contactValidation = ContactValidationResult.FIRST_NAME;
        // With contact null and a local entry, this builds a single preferred token from the
        // entry.
        buildEditableTokens();

        bindContactViews();
      }
    }
    else {
      // Revert back to the duplicate token contact.
      String contactId = error.contactId;
      if (contactId != null) {
        P2PContactDataContainer newContact = P2PUtils.findContact(contactId);
        if (newContact != null) {
          contact = newContact;
          contactEntry = P2PUtils.createContactEntry(contact, error.entry.getTokenReference());
          contactEntry = P2PUtils.processEntry(contactEntry, 
            activity.getFragment().dataManager);

          // With cancelOutMode cleared, cancelEditing shows this contact read-only when still in
          // edit mode. Otherwise it returns to the previous tab.
          cancelOutMode = false;
          cancelEditing();
        }
      }
    }
  }

  @Override
  protected final void onViewSelected(ConflictError error) {
    super.onViewSelected(error);
  }

  // ------------
  // HELPERS METHODS
  // ------------

  private void saveStateToArguments() {
    // Save current activity state.
    Bundle bundle = getArguments();
    // Without arguments, nothing is saved.
    if (bundle != null) {
      if (argumentsCleared) {
        // An emptied bundle makes onActivityCreated find no contact id, so the screen reopens in
        // create mode with all flags false except those forced there.
        bundle.clear();
      }
      else {
        bundle.putBoolean("p2p_key_editable_mode", editableMode);
        bundle.putBoolean("p2p_key_cancel_out_mode", cancelOutMode);
        bundle.putBoolean("p2p_key_add_token_mode", addTokenMode);
        bundle.putParcelable("p2p_key_merge_error_data", conflict);
        bundle.putString("p2p_key_selected_token_id", selectedTokenId);

        bundle.putParcelable("p2p_key_contact_entry", contactEntry);
        // "-1" stands for no stored contact and is read back as create mode.
        bundle.putString("p2p_key_contact_id",
          (contact != null) ? contact.getId() : "-1");
        ContactValidationResult c = (contactValidation != null) ? contactValidation : ContactValidationResult.VALID;
        bundle.putString("p2p_key_contact_validation", c.name());

        // The array has zero length when editableTokens is null, which happens after
        // onDestroyView.
        P2PEditableToken[] tokens = new P2PEditableToken[(editableTokens != null) ? editableTokens.size() : 0];
        if (editableTokens != null) {
          editableTokens.toArray(tokens);
        }
        bundle.putParcelableArray("p2p_key_editable_entries", tokens);

        // Typed token text only reaches editableTokens during validation. The focused field's
        // text, found through TableRow to EditText, is therefore saved separately, but only when
        // that field belongs to the selected token.
        if (tokenSelector != null) {
          // Current pending edit audit (evaluates until focus is lost).
          View focused = tokenSelector.getFocusedChild();
          if (focused != null && focused instanceof TableRow) {
            focused = ((TableRow)focused).getFocusedChild();
            if (focused != null && focused instanceof EditText) {
              String focusedText = ((EditText)focused).getText().toString();
              if (TextUtils.equals((String)focused.getTag(), selectedTokenId)) {
                bundle.putString("p2p_key_selected_token_text", focusedText);
              }
            }
          }
        }
      }
    }
  }

  private void buildEditableTokens() {
    // The list is cleared first, so a rebuild never duplicates rows.
    editableTokens.clear();

    if (contact != null) {
      // Get the initial preferred token.
      P2PToken preferred = contact.getBestToken();
      if (preferred != null) {
        selectedTokenId = preferred.getId();
        selectedTokenText = null;
      }

      // Phones come before emails, and this order becomes the row order.
      List<P2PToken> tokens = new ArrayList<P2PToken>();
      tokens.addAll(contact.getPhoneTokens());
      tokens.addAll(contact.getEmailTokens());

      P2PEditableToken t;

      // This block is intended to be a filter to keep INACTIVE tokens from being
      // copied to the UI.
      for (P2PToken p : tokens) {
        // Only ACTIVE tokens get rows.
        if (P2PTokenStatusEnum.ACTIVE != p.getStatus()) {
          continue;
        }

        t = new P2PEditableToken(p);
        editableTokens.add(t);
        if (t.id.equals(selectedTokenId)) {
          // Set the preferred token.
          t.preferred = true;
        }
      }

      // Initialize the duplicate token.
      if (editableMode && ContactValidationResult.DUPLICATE_NAME == contactValidation) {
        if (contact != null && contactEntry != null) {
          final int count = contact.getP2PTokenCount(contactEntry.getType());
          if (P2PContactTokenTypeEnum.PHONE_TOKEN == contactEntry.getType() && count < phoneTokenLimit) {
            // Protect against add phone token failure.
            t = new P2PEditableToken(contactEntry);
            if (t.id == null) {
              // Ensure unique tag names for tokens.
              t.id = Integer.toString((editableTokens.size() + 1) * -1);
            }
            t.changed = true;
            editableTokens.add(t);
          }
          else if (P2PContactTokenTypeEnum.EMAIL_TOKEN == contactEntry.getType() &&
            count < emailTokenLimit) {
            // Protect against add email token failure.
            t = new P2PEditableToken(contactEntry);
            if (t.id == null) {
              // Ensure unique tag names for tokens.
              t.id = Integer.toString((editableTokens.size() + 1) * -1);
            }
            t.changed = true;
            editableTokens.add(t);
          }
        }
      }
    }
    // Build a token from the local contact entry.
    else if (contactEntry != null &&
      contactEntry.getContactTokenInfo() != null &&
      P2PContactCategoryEnum.LOCAL_CONTACT == contactEntry.getCategory()) {
      P2PEditableToken t = new P2PEditableToken(contactEntry);
      if (t.id == null) {
        // Ensure unique tag names for tokens.
        t.id = Integer.toString((editableTokens.size() + 1) * -1);
      }
      t.preferred = true;
      t.changed = true;
      t.invalid = (ContactValidationResult.INVALID_TOKEN == contactValidation);

      selectedTokenId = t.id;
      selectedTokenText = null;

      editableTokens.add(t);
    }
  }

  private void bindContactViews() {
    tokenSelector = (TableLayout)findViewInHost(R.id.p2p_token_selector);

    // Both buttons send their clicks to onClick.
    Button back = (Button)findViewInHost(R.id.p2p_edit_contact_button);
    if (back != null) {
      back.setOnClickListener(this);
    }

    back = (Button)findViewInHost(R.id.p2p_cancel_button);
    if (back != null) {
      back.setOnClickListener(this);
    }

    // Background for header.
    TextView t = (TextView)findViewInHost(R.id.contact_divider);
    Drawable headerDrawable = ((IFSApplication) getActivity()
      .getApplicationContext()).getResources()
    .getDrawable(R.drawable.section_header_gradient_background);
    DeviceUtils.setBackground(t, headerDrawable);


    // Tabs are shown only in read-only mode.
    if (!editableMode) {
      activity.showTabs();
    }
    if (contactEntry != null) {
      Typeface f = FontUtils.loadFontByIndex(context, 13);

      EditText emulateText = (EditText)findViewInHost(R.id.edit_firstname);
      emulateText.setText(contactEntry.getFirstName());
      emulateText.setTypeface(f);
      // Name fields start disabled, and enableEditing enables them in edit mode.
      emulateText.setEnabled(false);

      emulateText = (EditText)findViewInHost(R.id.edit_lastname);
      emulateText.setText(contactEntry.getLastName());
      emulateText.setTypeface(f);
      emulateText.setEnabled(false);

      Drawable noimage = (Drawable)getActivity().getResources()
        .getDrawable(R.drawable.p2p_profile_icon_big);
      ImageView photo = (ImageView)findViewInHost(R.id.contact_contactimage);

      // bm stays null without an image URI, so the default profile icon is shown. When there is an
      // image, it is scaled to the icon's size.
      Bitmap bm = null;
      if (contactEntry.getImageUri() != null) {
        float d = P2PUtils.drawableSize(noimage);
        bm = P2PUtils.scaleBitmap(
          P2PUtils.loadContactPhoto(getActivity(), contactEntry.getImageUri()),
          d);
      }
      if (bm != null) {
        photo.setImageBitmap(bm);
      }
      else {
        photo.setImageDrawable(noimage);
      }
    }

    // Set the edit button label.
    Button editOrSave = (Button)findViewInHost(R.id.p2p_edit_contact_button);
    if (editOrSave != null) {
      // The label is reset to Edit, and enableEditing changes it to Submit afterwards.
      editOrSave.setText(DeviceUtils.getStringResource(R.string.p2p_edit));
    }

    // Replaced before the rows are built, because createTokenRow registers each radio here.
    radioButtons = new HashMap<String, RadioButton>();

    // Must always build the various views by state.
    if (editableMode) {
      enableEditing();
    }
    else {
      // Show static/uneditable information.
      showReadOnlyTokens();
    }

    // Must give this field top nav focus.
    tokenSelector.requestFocus();
    tokenSelector.setVisibility(View.VISIBLE);

    // Dialogs are restored only in edit mode, and a pending add-token dialog takes precedence over
    // a pending conflict dialog.
    if (editableMode) {
      if (addTokenMode) {
        // Restore add token dialog.
        showAddTokenDialog();
      }
      else if (conflict != null) {
        // Restore Merge dialog.
        showConflictDialog(conflict);
      }
    }
  }

  /**
   * Removes the attention icon from a flagged name field as soon as its text changes.
   */
  final class NameTextWatcher
  implements TextWatcher {
    private final EditText editText;

    public NameTextWatcher(EditText editText) {
      this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
      editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
      int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, 
      int before, int count) {
    }
  }

  /**
   * Next on either name field hides the keyboard and moves focus to the other name field.
   * Returning true consumes the action.
   */
  final class NameEditorActionListener
  implements TextView.OnEditorActionListener {

    public NameEditorActionListener() {
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      boolean result = false;

      if (EditorInfo.IME_ACTION_NEXT == actionId) {
        hideKeyboard();
        v.clearFocus();

        // Auto-tab from the first name field to the second name field.
        if (v.getId() == R.id.edit_firstname) {
          View second = findViewInHost(R.id.edit_lastname);
          if (second != null) {
            second.requestFocus();
          }
        }
        else if (v.getId() == R.id.edit_lastname) {
          View third = findViewInHost(R.id.edit_firstname);
          if (third != null) {
            third.requestFocus();
          }
        }

        result = true;
      }

      return result;
    }
  }

  /**
   * On touch-down in edit mode, selects the row's token. It returns false so the EditText still
   * receives focus and cursor placement.
   */
  final class TokenTouchListener
  implements View.OnTouchListener {
    private final String tokenId;

    public TokenTouchListener(String tokenId) {
      this.tokenId = tokenId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN &&
        editableMode) {
        selectToken(tokenId);
      }

      return false;
    }
  }

  /**
   * Next on the selected token's field submits the contact. For other fields it returns false and
   * the default handling applies.
   */
  final class TokenEditorActionListener
  implements TextView.OnEditorActionListener {

    public TokenEditorActionListener() {
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      boolean result = false;

      if (TextUtils.equals(selectedTokenId, (String)v.getTag()) &&
        EditorInfo.IME_ACTION_NEXT == actionId) {
        hideKeyboard();
        v.clearFocus();

        submitContact();

        result = true;
      }

      return result;
    }
  }

  private void showReadOnlyTokens() {
    // Disable Add Token button
    hideAddTokenButton();

    // Hide Required Token message
    View tokenCountTextView = findViewInHost(R.id.p2p_token_required_text);
    // The required-token message is only for edit mode.
    tokenCountTextView.setVisibility(View.GONE);

    // Create each token row and disable editing.
    tokenSelector.removeAllViews();

    TableRow token;
    EditText tokenText;
    // Rows are built in editableTokens order, so they line up with the list.
    for (P2PEditableToken t : editableTokens) {
      token = createTokenRow(t);
      tokenText = (EditText)token.findViewById(R.id.p2p_contact_info);

      new StringBuilder("row: ").append(editableTokens.indexOf(t))
      .append(" info= ").append((Object) tokenText.getText());
      DeviceUtils.checkLogEnabled();

      tokenSelector.addView(token);
    }

    // In read-only mode, cancel is disabled and hidden.
    Button cancel = (Button)findViewInHost(R.id.p2p_cancel_button);
    if (cancel != null) {
      cancel.setEnabled(false);
      cancel.setVisibility(View.GONE);
    }
  }

  private void enableEditing() {
    EditText firstName = (EditText)findViewInHost(R.id.edit_firstname);
    firstName.setEnabled(true);

    // A null watcher means listeners are not attached yet. onPause nulls it, so a later binding
    // attaches them again.
    if (firstNameWatcher == null) {
      firstNameWatcher = new NameTextWatcher(firstName);
      firstName.addTextChangedListener(firstNameWatcher);
      firstName.setOnEditorActionListener(new NameEditorActionListener());
    }

    // A FIRST_NAME result selects the text, shows the attention icon and focuses the field.
    // Otherwise any old icon is cleared.
    if (ContactValidationResult.FIRST_NAME == contactValidation) {
      firstName.selectAll();
      firstName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attention_icon_small, 0);
      firstName.requestFocus();
    }
    else {
      firstName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }


    EditText lastName = (EditText)findViewInHost(R.id.edit_lastname);
    lastName.setEnabled(true);

    if (lastNameWatcher == null) {
      lastNameWatcher = new NameTextWatcher(lastName);
      lastName.addTextChangedListener(lastNameWatcher);
      lastName.setOnEditorActionListener(new NameEditorActionListener());
    }

    // Same handling for LAST_NAME. It runs after the first name block, so its focus request comes
    // later.
    if (ContactValidationResult.LAST_NAME == contactValidation) {
      lastName.selectAll();
      lastName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attention_icon_small, 0);
      lastName.requestFocus();
    }
    else {
      lastName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }


    // Create each token row in edit mode.
    tokenSelector.removeAllViews();

    EditText tokenText;
    P2PEditableToken t;
    for (int i = 0; i < editableTokens.size(); i++) {
      t = editableTokens.get(i);
      TableRow token = createTokenRow(t);

      tokenText = (EditText)token.findViewById(R.id.p2p_contact_info);
      if (t.invalid) {
        tokenText.setSelectAllOnFocus(true);
        tokenText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attention_icon_small, 0);
        tokenText.requestFocus();
      }
      else {
        tokenText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }

      tokenSelector.addView(token);
    }

    // Show Required Token message
    View tokenCountTextView = findViewInHost(R.id.p2p_token_required_text);
    tokenCountTextView.setVisibility(View.VISIBLE);

    // Setup Add Token button if applicable
    showAddTokenButton();

    // Set the submit button label.
    Button editButton = (Button)findViewInHost(R.id.p2p_edit_contact_button);
    if (editButton != null) {
      editButton.setText(DeviceUtils.getStringResource(R.string.p2p_submit));
    }

    Button cancel = (Button)findViewInHost(R.id.p2p_cancel_button);
    if (cancel != null) {
      cancel.setEnabled(true);
      cancel.setVisibility(View.VISIBLE);
    }
  }

  private TableRow createTokenRow(P2PEditableToken t) {
    // The row, label, text field and radio are all tagged with the token id, so onClick and
    // selectToken can map any of them back to the token.
    TableRow token = (TableRow)inflater.inflate(R.layout.p2ptoken_edit_cell, null);
    token.setTag(t.id);
    token.setOnClickListener(this);

    Typeface f = FontUtils.loadFontByIndex(context, 13);
    TextView tokenType = (TextView)token.findViewById(R.id.p2p_token_type);


    // Account tokens get their own label. Any other type leaves the label text null.
    String tokenTypeText = null;
    switch(t.tokenType) {
      case PHONE_TOKEN:
        tokenTypeText = DeviceUtils.getStringResource(R.string.p2p_token_name_mobile);
        break;
      case EMAIL_TOKEN:
        tokenTypeText = DeviceUtils.getStringResource(R.string.p2p_token_name_email);
        break;
      case ACCOUNT_TOKEN:
        tokenTypeText = DeviceUtils.getStringResource(R.string.p2p_token_name_account);
        break;
      default:
        break;
    }

    tokenType.setText(tokenTypeText);
    tokenType.setTypeface(f);

    tokenType.setOnClickListener(this);
    tokenType.setTag(t.id);

    EditText tokenText = (EditText)token.findViewById(R.id.p2p_contact_info);
    tokenText.setText(P2PUtils.normalizeContactInfo(t.contactInfo, t.tokenType));
    tokenText.setTypeface(f);

    // Read-only fields cannot take focus, and a tap goes to onClick, which opens the pay screen.
    if (!editableMode) {
      tokenText.setOnClickListener(this);
      tokenText.setFocusable(false);
    }
    else {
      // Restores unsubmitted text for the selected token saved by saveStateToArguments.
      if (selectedTokenText != null && TextUtils.equals(selectedTokenId, t.id)) {
        // Force back the editable token value.
        tokenText.setText(selectedTokenText);
      }

      tokenText.setOnTouchListener(new TokenTouchListener(t.id));

      tokenText.setOnEditorActionListener(new TokenEditorActionListener());
      tokenText.setFocusable(true);
    }

    tokenText.setTag(t.id);
    // Phone tokens get a phone keyboard, a formatting watcher, and a PhoneInputFilter that
    // replaces any existing filters. Others get an email keyboard.
    if (P2PContactTokenTypeEnum.PHONE_TOKEN == t.tokenType) {
      tokenText.setInputType(InputType.TYPE_CLASS_PHONE);
      tokenText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

      InputFilter[] FilterArray = new InputFilter[1];
      FilterArray[0] = new PhoneInputFilter();
      tokenText.setFilters(FilterArray); 

    }
    else {
      tokenText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    RadioButton radio = (RadioButton)token.findViewById(R.id.p2p_default_radio);
    // Only the selected token's radio starts checked.
    radio.setChecked(TextUtils.equals(selectedTokenId, t.id));
    radio.setOnClickListener(this);
    radio.setTag(t.id);
    // A later row with the same id would replace this entry in the map.
    radioButtons.put(t.id, radio);

    return token;
  }

  private void selectToken(String tag) {
    // Get the source radio button.
    RadioButton b = radioButtons.get(tag);
    // An unknown tag is ignored and the selection stays unchanged. Unchecking only the previous
    // radio keeps at most one radio checked.
    if (b != null) {
      // Get the current previously set radio button and unset it.
      if (selectedTokenId != null) {
        RadioButton old = radioButtons.get(selectedTokenId);
        if (old != null) {
          old.setChecked(false);
        }
      }

      b.setChecked(true);
      selectedTokenId = tag;
    }
  }

  private void submitContact() {
    // A stored contact is validated and sent as an update, otherwise as a new contact. Results
    // accepted by isInputError redraw with fields flagged, and other results open the conflict
    // dialog that the validator filled.
    if (contact != null) {
      Bundle editable = new Bundle();
      P2PContactFragmentController.ConflictError conflictError = new P2PContactFragmentController.ConflictError();
      contactValidation = validateEditedContact(editable, conflictError);
      if (ContactValidationResult.VALID == contactValidation) {
        activity.requestSingle(BaseRequestCreator.REQUEST_P2P_PUT_CONTACT, editable);
      }
      else if (ContactValidationResult.isInputError(contactValidation)) {
        enableEditing();
      }
      else {
        showConflictDialog(conflictError);
      }
    }
    else {
      Bundle newcontact = new Bundle();
      P2PContactFragmentController.ConflictError conflictError = new P2PContactFragmentController.ConflictError();
      contactValidation = validateNewContact(newcontact, conflictError);
      if (ContactValidationResult.VALID == contactValidation) {
        activity.requestSingle(BaseRequestCreator.REQUEST_P2P_POST_CONTACT, newcontact);
      }
      else if (ContactValidationResult.isInputError(contactValidation)) {
        enableEditing();
      }
      else {
        showConflictDialog(conflictError);
      }
    }
  }

  private void openPayTab() {
    // Continues only when the selected id is a token of the stored contact. Tokens with a negative
    // local id do not match until the contact is saved.
    final P2PToken ptr = contact.getContactToken(selectedTokenId);
    if (ptr != null) {
      contact.setDefaultToken(ptr.getId());

      // Leaves edit mode and copies the chosen token into the entry before SendMoneyFragment is
      // pushed under the pay tab tag.
      editableMode = false;
      contactEntry.setContactTokenId(selectedTokenId);
      contactEntry.setContactTokenInfo(P2PUtils.normalizeContactInfo(ptr.getContactInfo(), ptr.getTokenType()));
      contactEntry.setType(ptr.getTokenType());
      contactEntry.setTokenReference(ptr);

      Bundle args = new Bundle();
      args.putParcelable("p2p_key_send_contact_entry", contactEntry);
      activity.fragmentState = null;
      activity.pushFragment(
        DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
        SendMoneyFragment.class,
        args
      );
    }
  }

  private void showAddTokenDialog() {
    // Offered only while the list is below the combined limit. For example, with limits 3 and 3
    // and 6 tokens, the button is hidden instead.
    if (phoneTokenLimit + emailTokenLimit > editableTokens.size()) {
      Typeface f = FontUtils.loadFontByIndex(context, 13);

      Dialog d = new Dialog(getActivity(), R.style.p2p_edit_contact_popup);
      d.setContentView(R.layout.p2p_edit_contact_popup_layout);

      // lookup buttons
      TextView t = (TextView)d.findViewById(R.id.popup_phone);
      // Each option appears only while its own type is under its limit.
      if (phoneTokenLimit > countTokensOfType(P2PContactTokenTypeEnum.PHONE_TOKEN)) {
        // Must trigger an event and add a new UNSET phone token, then set
        // the new tag as the default selected (current) token
        t.setTypeface(f);
        t.setOnClickListener(createTokenPopupListener(d));
      }
      else {
        t.setVisibility(View.GONE);
      }

      t = (TextView)d.findViewById(R.id.popup_email);
      if (emailTokenLimit > countTokensOfType(P2PContactTokenTypeEnum.EMAIL_TOKEN)) {
        // Must trigger an event and add a new UNSET email token, then set
        // the new tag as the default selected (current) token
        t.setTypeface(f);
        t.setOnClickListener(createTokenPopupListener(d));
      }
      else {
        t.setVisibility(View.GONE);
      }

      // The window size is set to wrap its content.
      WindowManager.LayoutParams p = new WindowManager.LayoutParams();
      p.copyFrom(d.getWindow().getAttributes());
      p.width = WindowManager.LayoutParams.WRAP_CONTENT;
      p.height = WindowManager.LayoutParams.WRAP_CONTENT;

      d.getWindow().setAttributes(p);
      d.show();

      // Remembered so onPause can dismiss the dialog and saved state can reopen it.
      addTokenMode = true;
      addTokenDialog = d;
    }
    else {
      // Hide the Add Token button once no more tokens can be added
      hideAddTokenButton();
    }
  }

  private void hideAddTokenButton() {
    // The spacer takes the button's place.
    View addButton = findViewInHost(R.id.p2p_add_token);
    addButton.setOnClickListener(null);
    addButton.setVisibility(View.GONE);
    findViewInHost(R.id.p2p_table_space)
    .setVisibility(View.VISIBLE);
  }

  private void showAddTokenButton() {
    // Setup Add Token button if applicable
    if (phoneTokenLimit + emailTokenLimit > editableTokens.size()) {
      Typeface f = FontUtils.loadFontByIndex(context, 13);
      TextView add = (TextView)findViewInHost(R.id.p2p_add_token);
      add.setOnClickListener(this);
      add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      add.setTypeface(f);
      add.setEnabled(true);
      add.setVisibility(View.VISIBLE);
      findViewInHost(R.id.p2p_table_space).setVisibility(View.GONE);
    }
  }

  private ContactValidationResult validateEditedContact(Bundle args, 
    ConflictError error) {
    // Starts as VALID for this contact. Only a higher-ranking conflict replaces it.
    error.contactId = contact.getId();
    error.type = ContactValidationResult.VALID;

    EditText firstName = (EditText)findViewInHost(R.id.edit_firstname);
    CharSequence text = firstName.getText();
    String firstname = (text != null) ? text.toString().trim() : "";
    // An empty trimmed first name gives FIRST_NAME before the last name is checked, and an empty
    // last name gives LAST_NAME. In both cases no tokens are read.
    if (firstname != null && !firstname.isEmpty()) {

      EditText lastName = (EditText)findViewInHost(R.id.edit_lastname);
      text = lastName.getText();
      String lastname = (text != null) ? text.toString().trim() : "";
      if (lastname != null && !lastname.isEmpty()) {
        String defaultToken = "";
        P2PContactTokenTypeEnum defaultTokenType = null;
        EditText tokenText;
        String s;
        TableRow token;
        P2PEditableToken t;
        P2PContactEntry entry;
        List<P2PContactEntry> oInputContactEntry = new ArrayList<P2PContactEntry>(editableTokens.size());

        P2PContactsDataContainer contacts = getContactsDataContainer();
        ConflictError conflictError = null;

        for (int i = 0; i < editableTokens.size(); i++) {
          t = editableTokens.get(i);

          // Row i is read for token i, which relies on the rows being in list order.
          token = (TableRow)tokenSelector.getChildAt(i);
          tokenText = (EditText)token.findViewById(R.id.p2p_contact_info);
          // Trim the edit input for validation errors.
          s = tokenText.getText().toString().trim();

          // Must track changes so that validation errors can be detected.
          if (!s.equals(t.contactInfo)) {
            t.contactInfo = s;
            t.changed = true;
          }

          // The radio decides the preferred flag.
          t.preferred = radioButtons.get(t.id).isChecked();

          entry = buildContactEntry(t,
            contact.getId(), firstname, lastname, P2PContactCategoryEnum.POPMONEY_CONTACT,
            contactEntry.getLocalLookup(), contactEntry.getImageUri()
            );
          conflictError = validateEntry(entry);
          t.invalid = !conflictError.isValid();

          // A conflict check runs only for entries whose format passes validateEntry. A default
          // token is sent only if the preferred token changed. For example, switching the radio to
          // an unchanged token leaves it "".
          if (conflictError.isValid()) {
            conflictError = findConflict(entry, contacts);
            if (conflictError.isValid()) {
              if (t.changed) {
                oInputContactEntry.add(entry);
                if (t.preferred) {
                  defaultToken = t.contactInfo;
                  defaultTokenType = t.tokenType;
                }
              }
            }
          }

          // Across all tokens, the highest-ranking conflict is kept in error, along with its entry
          // and contact id.
          if (conflictError.outranks(error)) {
            // Keep the highest-ranking conflict.
            error.entry = entry;
            error.contactId = conflictError.contactId;
            error.type = conflictError.type;
          }
        }

        // The request fields are written only when no token failed. The contact entry and the
        // default token are echoed back to handleResponse.
        if (error.isValid()) {
          args.putString("p2p_key_contact_id", contact.getId());
          args.putString("p2p_key_contact_firstname", firstname);
          args.putString("p2p_key_contact_lastname", lastname);
          P2PContactEntry[] contactTokens = new P2PContactEntry[oInputContactEntry.size()];
          oInputContactEntry.toArray(contactTokens);
          args.putParcelableArray("p2p_key_contact_tokens", contactTokens);

          // Private bundle for the response.
          args.putParcelable("p2p_key_contact_entry", contactEntry);
          args.putString("p2p_key_contact_default_token", defaultToken);
          if (defaultTokenType != null) {
            args.putString("p2p_key_contact_default_token_type", defaultTokenType.name());
          }
        }
        else {
          // On failure, the collected entries go with the conflict so a merge can add them.
          error.entries = oInputContactEntry;
        }

        if (error.type != ContactValidationResult.VALID) {
          Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_EDIT_CONTACT_ERROR);
        }
      }
      else {
        error.type = ContactValidationResult.LAST_NAME;
      }
    }
    else {
      error.type = ContactValidationResult.FIRST_NAME;
    }

    return error.type;
  }

  /**
   * Same flow as validateEditedContact, but for a new contact with id "-1" and the local category.
   * Every row's text is written back and every valid token is sent, with no changed check.
   */
  private ContactValidationResult validateNewContact(Bundle newcontact, ConflictError conflictError) {
    conflictError.contactId = "-1";
    conflictError.type = ContactValidationResult.VALID;

    EditText firstName = (EditText)findViewInHost(R.id.edit_firstname);
    CharSequence text = firstName.getText();
    String firstname = (text != null) ? text.toString().trim() : "";
    if (firstname != null && !firstname.isEmpty()) {

      EditText lastName = (EditText)findViewInHost(R.id.edit_lastname);
      text = lastName.getText();
      String lastname = (text != null) ? text.toString().trim() : "";
      if (lastname != null && !lastname.isEmpty()) {
        String defaultToken = "";
        P2PContactTokenTypeEnum defaultTokenType = null;
        EditText tokenText;
        TableRow token;
        P2PEditableToken t;
        P2PContactEntry entry;
        List<P2PContactEntry> oInputContactEntry = new ArrayList<P2PContactEntry>(editableTokens.size());

        P2PContactsDataContainer contacts = getContactsDataContainer();

        for (int i = 0; i < editableTokens.size(); i++) {
          t = editableTokens.get(i);

          token = (TableRow)tokenSelector.getChildAt(i);
          tokenText = (EditText)token.findViewById(R.id.p2p_contact_info);
          // Trim the edit input for validation errors.
          t.contactInfo = tokenText.getText().toString().trim();
          t.preferred = radioButtons.get(t.id).isChecked();

          entry = buildContactEntry(t,
            "-1", firstname, lastname, P2PContactCategoryEnum.LOCAL_CONTACT,
            contactEntry.getLocalLookup(), contactEntry.getImageUri()
            );

          ConflictError c = validateEntry(entry);
          t.invalid = !c.isValid();

          if (c.isValid()) {
            c = findConflict(entry, contacts);
            if (c.isValid()) {
              oInputContactEntry.add(entry);
              if (t.preferred) {
                defaultToken = t.contactInfo;
                defaultTokenType = t.tokenType;
              }
            }
          }

          if (c.outranks(conflictError)) {
            conflictError.entry = entry;
            conflictError.contactId = c.contactId;
            conflictError.type = c.type;
          }
        }

        if (conflictError.isValid()) {
          newcontact.putString("p2p_key_contact_id", "-1");
          newcontact.putString("p2p_key_contact_firstname", firstname);
          newcontact.putString("p2p_key_contact_lastname", lastname);
          P2PContactEntry[] contactTokens = new P2PContactEntry[oInputContactEntry.size()];
          oInputContactEntry.toArray(contactTokens);
          newcontact.putParcelableArray("p2p_key_contact_tokens", contactTokens);

          // Private bundle for the response.
          newcontact.putParcelable("p2p_key_contact_entry", contactEntry);
          newcontact.putString("p2p_key_contact_default_token", defaultToken);
          if (defaultTokenType != null) {
            newcontact.putString("p2p_key_contact_default_token_type", defaultTokenType.name());
          }
        }
        else {
          conflictError.entries = oInputContactEntry;
        }
      }
      else {
        conflictError.type = ContactValidationResult.LAST_NAME;
      }
    }
    else {
      conflictError.type = ContactValidationResult.FIRST_NAME;
    }

    return conflictError.type;
  }


  private View.OnClickListener createTokenPopupListener(final Dialog d) {
    return new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        int id = v.getId();
        // Any view other than the phone option adds an email token.
        P2PContactTokenTypeEnum type = (R.id.popup_phone == id) ?
          P2PContactTokenTypeEnum.PHONE_TOKEN :
          P2PContactTokenTypeEnum.EMAIL_TOKEN;
        // The popup is dismissed as soon as a choice is made.
        d.dismiss();

        // Build a new editable token, but validate this later.
        addTokenMode = false;
        addTokenDialog = null;

        // The id is negative and based on the row count. For example, 2 rows give "-3".
        String newTokenId = Integer.toString((tokenSelector.getChildCount() + 1) * -1);
        P2PEditableToken t = new P2PEditableToken(newTokenId, type);
        t.changed = true;
        editableTokens.add(t);

        // Disable Add Token button
        hideAddTokenButton();
        TableRow tr = createTokenRow(t);
        tokenSelector.addView(tr);
        showAddTokenButton();

        // The new token becomes the selection, and its field gets focus with the text selected.
        selectToken(t.id);

        EditText firstName = (EditText)tr.findViewById(R.id.p2p_contact_info);
        firstName.selectAll();
        firstName.requestFocus();
        firstName.setOnEditorActionListener(new TokenEditorActionListener());
        firstName.setOnTouchListener(new TokenTouchListener(t.id));
      }
    };
  }

  /**
   * Counts phone and email tokens in editableTokens. Any type other than PHONE_TOKEN returns the
   * email count.
   */
  private int countTokensOfType(P2PContactTokenTypeEnum type) {
    int num = 0;
    int unum = 0;

    for (P2PEditableToken t : editableTokens) {
      if (P2PContactTokenTypeEnum.PHONE_TOKEN == t.tokenType) {
        num++;
      }
      else if (P2PContactTokenTypeEnum.EMAIL_TOKEN == t.tokenType) {
        unum++;
      }
    }

    return (P2PContactTokenTypeEnum.PHONE_TOKEN == type) ? num : unum;
  }
}
