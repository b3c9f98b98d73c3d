/*
 * Builds the recipient picker for a payment. Text typed into the Who field is debounced through a
 * shared static SearchHandler. Empty text shows recent contacts, and other text starts a staged
 * search: an in-memory ContactSearchTask plus two LoaderManager loaders. Each result set reports
 * to onContactsPage, which ORs one bit per set into a ContactLoadState until the mask reaches 7.
 * Then either first and last name inputs appear for an unknown contact, or a ContactMatchTask
 * resolves the candidates. Picked contacts go to the send screen or are validated,
 * conflict-checked and posted, and search text, focus and pending conflict survive recreation
 * through the fragment arguments.
 */
package com.banking.activities.fragment;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.adapters.P2PContactAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSApplication;
import com.banking.controller.P2PContactFragmentController;
import com.banking.listeners.ContactPagingListener;
import com.banking.listeners.ContactPickListener;
import com.banking.listeners.ContactsListener;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.p2p.ContactMatchTask;
import com.banking.p2p.ContactResultType;
import com.banking.p2p.ContactSearchTask;
import com.banking.p2p.ContactValidationResult;
import com.banking.p2p.ContactsLoader;
import com.banking.p2p.P2PContactHelper;
import com.banking.p2p.P2PErrorCode;
import com.banking.p2p.P2PUtils;
import com.banking.p2p.PhoneInputFilter;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fragment that lets the user search for and pick the recipient of a payment
 * from known, recent and device contacts.
 */
public class P2PContactListFragment extends P2PContactFragmentController
        implements AdapterView.OnItemClickListener, ContactsListener, ContactPagingListener,
        ContactPickListener {
    /**
     * Shared handler that delays the search input and tracks the last search
     * request.
     */
    private static SearchHandler searchHandler;
    /**
     * Address book contact list used to display data.
     */
    private ListView contactList;
    /**
     * Adapter for displaying contacts in the list.
     */
    private P2PContactAdapter contactAdapter;
    /**
     * Local search is in progress.
     */
    private ContactSearchTask contactSearchTask;
    /**
     * Task that resolves the found contact candidates.
     */
    private ContactMatchTask contactLoadTask;
    /**
     * Loader for the device contacts.
     */
    private ContactsLoader contactLoader;
    /**
     * Current loading state.
     */
    private ContactLoadState pendingLoad;
    /**
     * Container wrapped around the contact list.
     */
    private View listContainer;
    /**
     * Contacts shown when there is no search text.
     */
    private List<P2PContactEntry> contactEntries;
    /**
     * Focused view id.
     * <p>
     * Used to restore the focus when the view is recreated.
     */
    private int focusedViewId;
    /**
     * Watcher used for processing Who view changes.
     */
    private WhoTextWatcher whoTextWatcher;
    /**
     * Watcher used for processing Who view formatting.
     */
    private PhoneNumberFormattingTextWatcher phoneFormatWatcher;

    /**
     * The SearchHandler is static and reused across instances, so its owner is rebound to this
     * fragment and delayed messages reach the live view. Search text, focused view id and a
     * pending conflict are then restored from the arguments that saveStateToArguments wrote.
     * Restoring the text through setQuery bumps requestId, so messages queued before recreation no
     * longer match and are dropped.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.p2p_contact_list_layout, null);
        if (searchHandler == null) {
            searchHandler = new SearchHandler();
        }
        searchHandler.owner = this;
        // NO_ID is the default when there are no arguments. Bundle.getInt returns 0 for a missing
        // key, so arguments without the focus key leave 0, which matches none of the field ids
        // compared later.
        focusedViewId = View.NO_ID;
        Bundle state = getArguments();
        if (state != null) {
            String searchText = state.getString("p2p_key_contact_search");
            if (searchText != null) {
                searchHandler.setQuery(searchText);
            }
            focusedViewId = state.getInt("p2p_key_active_edit_id");
            // conflict is an inherited field. When a search finds no candidates, onContactsPage
            // shows it again through showConflictDialog.
            conflict = state.getParcelable("p2p_key_merge_error_data");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every navigation, loading and error call below goes through this field, so the host must
        // be a P2PActivity or this cast throws ClassCastException.
        activity = (P2PActivity) getActivity();
    }

    /**
     * Stores the search text, the focused view and the pending conflict in the
     * fragment arguments.
     */
    private void saveStateToArguments() {
        // Without arguments nothing is saved, and onCreateView then has nothing to restore.
        Bundle state = getArguments();
        if (state != null) {
            state.putString("p2p_key_contact_search", searchHandler.query);
            state.putInt("p2p_key_active_edit_id", focusedViewId);
            state.putParcelable("p2p_key_merge_error_data", conflict);
        }
    }

    /**
     * Before the fragment pauses, it stops everything that could call back into the view: the
     * search task, the device loaders and the match task. It also detaches both watchers and drops
     * the pending load so late pages are ignored, then empties and hides the list. It saves state
     * last, using the handler query as it stands now. onResume and setupWhoField rebuild this
     * wiring, so the two sides must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Make sure that the load task are canceled
        if (contactSearchTask != null) {
            // Only an unfinished task is cancelled, and cancel(true) may interrupt its background
            // thread. The reference is dropped either way, so the next search creates a fresh
            // task.
            if (AsyncTask.Status.FINISHED != contactSearchTask.getStatus()) {
                contactSearchTask.cancel(true);
            }
            contactSearchTask = null;
        }
        if (contactLoader != null && contactLoader.isLoading()) {
            contactLoader.cancelLoaders();
            // The listener is cleared only when loading is in progress; an idle loader keeps it.
            // onResume sets it again in both cases.
            contactLoader.resultListener = null;
        }
        if (contactLoadTask != null) {
            if (AsyncTask.Status.FINISHED != contactLoadTask.getStatus()) {
                contactLoadTask.cancel(true);
            }
            contactLoadTask = null;
        }
        if (whoTextWatcher != null || phoneFormatWatcher != null) {
            // Both watchers are removed here because setupWhoField adds them again on resume;
            // without this each pause/resume would stack another copy. The watcher objects are
            // kept for reuse.
            EditText who = (EditText) findViewInHost(R.id.Edt_Who);
            who.removeTextChangedListener(whoTextWatcher);
            who.removeTextChangedListener(phoneFormatWatcher);
        }
        if (pendingLoad != null) {
            // With pendingLoad null, onContactsPage ignores any result still in flight.
            pendingLoad = null;
        }
        if (contactAdapter != null) {
            contactAdapter.listener = null;
            contactAdapter.clear();
            // The list is hidden so that stale rows are not shown when the view comes back.
            listContainer.setVisibility(View.GONE);
        }
        if (contactList != null) {
            contactList.setOnItemClickListener(null);
        }
        saveStateToArguments();
    }

    /**
     * The list, adapter and loader are rebound on every resume because onPause detached them. The
     * loader receives a fresh context and the current LoaderManager. The Who field is set up only
     * once the contacts container exists; otherwise handleResponse does it when the cached
     * contacts response arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        contactList = (ListView) findViewInHost(R.id.p2pContactList);
        contactList.setOnItemClickListener(this);
        // The adapter survives pause and resume, because onPause only clears it. It is recreated
        // here only after onDestroyView has nulled it.
        if (contactAdapter == null) {
            contactAdapter = new P2PContactAdapter(rootView.getContext());
        }
        // The adapter is attached only when the list has none, so an already bound list is not
        // reset.
        if (contactList.getAdapter() == null) {
            contactList.setAdapter(contactAdapter);
        }
        contactAdapter.listener = this;
        if (contactLoader == null) {
            contactLoader = new ContactsLoader();
        }
        contactLoader.context = getActivity();
        contactLoader.resultListener = this;
        contactLoader.loaderManager = getLoaderManager();
        listContainer = (View) findViewInHost(R.id.p2plist);
        if (getContactsDataContainer() != null) {
            setupWhoField();
        }
    }

    /**
     * References tied to the destroyed view are released. The shared handler's query is cleared so
     * a new view starts empty unless the arguments restore text. The owner is cleared only if it
     * is still this fragment, so a newer instance that has already claimed the handler keeps it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contactSearchTask = null;
        contactLoader = null;
        contactLoadTask = null;
        pendingLoad = null;
        if (whoTextWatcher != null || phoneFormatWatcher != null) {
            EditText who = (EditText) findViewInHost(R.id.Edt_Who);
            who.removeTextChangedListener(whoTextWatcher);
            who.removeTextChangedListener(phoneFormatWatcher);
            whoTextWatcher = null;
            phoneFormatWatcher = null;
        }
        if (contactAdapter != null) {
            contactAdapter.clear();
            contactAdapter = null;
        }
        // onPause has already copied the query into the arguments, so clearing it here does not
        // lose the saved search text.
        searchHandler.query = "";
        if (searchHandler.owner == this) {
            searchHandler.owner = null;
        }
        contactList = null;
        contactEntries = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // State goes into the arguments bundle rather than outState; the framework keeps arguments
        // with the fragment, and onCreateView reads them back.
        saveStateToArguments();
    }

    /**
     * Two request types are handled here. A cached contacts response means the contacts container
     * is now in the session, so the Who field is set up and its pending query runs. A contact post
     * response ends the loading indicator and reads the posted contact from SessionState. With
     * valid data the contact is added to the in-memory contacts and the user moves on to
     * SendMoneyFragment; a missing or invalid contact shows a generic system error.
     */
    @Override
    public final void handleResponse(int requestId, Bundle response, boolean cached) {
        super.handleResponse(requestId, response, cached);
        // Contacts responses that are not cached do not trigger the Who field setup here.
        if (BaseRequestCreator.REQUEST_P2P_CONTACTS == requestId && cached) {
            // The contact container has been filled
            if (getContactsDataContainer() != null) {
                setupWhoField();
            }
        } else if (BaseRequestCreator.REQUEST_P2P_POST_CONTACT == requestId) {
            activity.stopLoading(BaseRequestCreator.REQUEST_P2P_POST_CONTACT);
            P2PContactDataContainer contact =
                    (P2PContactDataContainer) SessionState.getInstance().getDataContainer(
                            P2PContactDataContainer.class.getName());
            if (contact != null) {
                if (contact.hasValidData()) {
                    // Get our collection of contacts.
                    P2PContactsDataContainer contacts = getContactsDataContainer();
                    // If the collection exists then lets add the contact.
                    if (contacts != null) {
                        // Adding the contact to the in-memory collection lets later local searches
                        // find it without reloading the contacts.
                        contacts.addContact(contact);
                    }
                    Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_CONTACT_ADDED_SUCCESS);

                    // Notifies the activity to continue to the payment flow.
                    P2PContactEntry entry = P2PUtils.createBestContactEntry(contact);
                    // The request bundle carries the state handleContactChoice sent, including the
                    // entry the user picked. That entry's local lookup and image are copied so the
                    // device contact link and picture carry over to the send screen.
                    Bundle requestBundle = response.getBundle("p2p_key_request_bundle");
                    if (requestBundle != null) {
                        P2PContactEntry replacement = requestBundle
                                .getParcelable("p2p_key_contact_entry");
                        if (replacement != null) {
                            entry.setLocalLookup(replacement.getLocalLookup());
                            entry.setImageUri(replacement.getImageUri());
                        }
                    }
                    // Launch to the send payment screen
                    Bundle state = new Bundle();
                    state.putParcelable("p2p_key_send_contact_entry", entry);
                    activity.fragmentState = null;
                    activity.pushFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
                            SendMoneyFragment.class, state);
                    // Returning here skips the error reporting in the branches below.
                    return;
                } else {
                    ErrorDataContainer error = new ErrorDataContainer();
                    error.setErrorType("SYSTEM_ERROR");
                    error.setErrorMessage(DeviceUtils
                            .getStringResource(R.string.p2p_error_no_response));
                    activity.showError(error);
                }
            } else {
                ErrorDataContainer error = new ErrorDataContainer();
                error.setErrorType("SYSTEM_ERROR");
                error.setErrorMessage(DeviceUtils.getStringResource(R.string.p2p_error_no_response));
                activity.showError(error);
            }
        }
    }

    /**
     * Process result data returned by a request.
     *
     * @param requestId  Id set by the requester.
     * @param data       Data of the request.
     * @param statusCode Status of the request.
     */
    @Override
    public final void handleResultData(int requestId, Bundle data, int statusCode) {
        super.handleResultData(requestId, data, statusCode);
        if (BaseRequestCreator.REQUEST_P2P_POST_CONTACT == requestId) {
            // The error page is tracked for every failed post, before the code is inspected.
            Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_CONTACT_ADDED_ERROR);
            activity.stopLoading(BaseRequestCreator.REQUEST_P2P_POST_CONTACT);
            boolean handled = false;
            SessionState currentState = SessionState.getInstance();
            ErrorDataContainer error = null;
            if (currentState != null) {
                error = currentState.getError(requestId);
                if (error != null) {
                    switch (P2PErrorCode.fromCode(error.getErrorCode())) {
                        case INVALID_PHONE:
                        case INVALID_EMAIL:
                            handled =
                                    launchEditFromRequest(data, ContactValidationResult.INVALID_TOKEN);
                            break;
                        case INVALID_FIRSTNAME:
                            handled =
                                    launchEditFromRequest(data, ContactValidationResult.FIRST_NAME);
                            break;
                        case INVALID_LASTNAME:
                            handled =
                                    launchEditFromRequest(data, ContactValidationResult.LAST_NAME);
                            break;
                        // Ignore all other situations
                        default:
                            break;
                    }
                }
            }
            // Fallback case.
            if (!handled) {
                // This is the path for unmatched codes and for request data lacking
                // p2p_key_contact_entry; error may be null here when the session held no error for
                // this request.
                activity.showError(error);
            }
        }
    }

    @Override
    public final void onPrepareFragment() {
        super.onPrepareFragment();
    }

    /**
     * The selection is tracked by category first. Known and recent contacts already carry a token,
     * so they go straight to SendMoneyFragment. For a known contact, its token becomes the handler
     * query, which onPause saves so the Who field shows it on return. Local contacts go through
     * handleContactChoice, which validates, checks for conflicts and posts them.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        P2PContactEntry entry = (P2PContactEntry) contactAdapter.getItem(position);
        // Pick the accurate category of contact
        switch (entry.getCategory()) {
            case POPMONEY_CONTACT:
                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_POPMONEY_CONTACT_SELECTED);
                break;
            case RECENT_CONTACT:
                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_RECENT_CONTACT_SELECTED);
                break;
            case LOCAL_CONTACT:
                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_LOCAL_CONTACT_SELECTED);
                break;
            default:
                break;
        }
        // Check to see if we have the token already.
        if (P2PContactCategoryEnum.POPMONEY_CONTACT == entry.getCategory() ||
                P2PContactCategoryEnum.RECENT_CONTACT == entry.getCategory()) {
            Bundle state = new Bundle();
            state.putParcelable("p2p_key_send_contact_entry", entry);
            activity.fragmentState = null;
            if (P2PContactCategoryEnum.POPMONEY_CONTACT == entry.getCategory()) {
                searchHandler.setQuery(entry.getContactTokenInfo());
            }
            activity.pushFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
                    SendMoneyFragment.class, state);
        } else {
            handleContactChoice(entry);
        }
    }

    /**
     * The adapter calls this through the listener that onResume sets. The editor is opened with
     * the entry and its id, and every category except recent contacts also stores its token as the
     * search query.
     */
    @Override
    public final void onContactEditRequested(P2PContactEntry entry) {
        Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_EDIT_CONTACT_ENTRY);

        Bundle state = new Bundle();
        state.putParcelable("p2p_key_contact_entry", entry);
        state.putString("p2p_key_contact_id", entry.getId());

        // Pick the accurate category of contact
        switch (entry.getCategory()) {
            case POPMONEY_CONTACT:
                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_POPMONEY_CONTACT_EDITED);
                break;
            case RECENT_CONTACT:
                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_RECENT_CONTACT_EDITED);
                break;
            case LOCAL_CONTACT:
                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_LOCAL_CONTACT_EDITED);
                break;
            default:
                break;
        }

        if (P2PContactCategoryEnum.RECENT_CONTACT != entry.getCategory()) {
            searchHandler.setQuery(entry.getContactTokenInfo());
        }
        activity.pushFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
                P2PContactEditFragment.class, state);
    }

    /**
     * This is the merge choice from the conflict dialog. It opens the editor in editable mode with
     * the processed conflicting entry, bound to the id of the existing contact it clashed with and
     * to the validation type that failed. A null conflict does nothing.
     */
    @Override
    protected final void onMergeSelected(ConflictError conflict) {
        super.onViewSelected(conflict);
        if (conflict != null) {
            P2PContactEntry entry =
                    P2PUtils.processEntry(conflict.entry, activity.getFragment().dataManager);
            Bundle state = new Bundle();
            state.putParcelable("p2p_key_contact_entry", entry);
            state.putString("p2p_key_contact_id", conflict.contactId);
            state.putString("p2p_key_contact_validation", conflict.type.name());
            state.putBoolean("p2p_key_editable_mode", true);
            activity.pushFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
                    P2PContactEditFragment.class, state);
        }
    }

    /**
     * This is the rename choice, and it has two paths. For a name duplicate, the entry gets the id
     * "-1", the same id the add-contact paths give a new entry, and the editor opens editable.
     * Otherwise the existing contact is looked up by conflict.contactId and rebuilt with the
     * conflicting token reference, then opened read-only. If no contact is found, nothing is
     * pushed.
     */
    @Override
    protected final void onRenameSelected(ConflictError conflict) {
        super.onViewSelected(conflict);
        if (conflict != null) {
            ContactValidationResult error = conflict.type;
            if (ContactValidationResult.isNameDuplicate(error)) {
                P2PContactEntry entry = conflict.entry;
                if (entry != null) {
                    // This changes conflict.entry in place, so the conflict object keeps the "-1"
                    // id afterwards.
                    entry.setId("-1");
                }
                Bundle state = new Bundle();
                state.putParcelable("p2p_key_contact_entry", entry);
                if (entry != null) {
                    state.putString("p2p_key_contact_id", entry.getId());
                }
                state.putString("p2p_key_contact_validation", error.name());
                state.putBoolean("p2p_key_editable_mode", true);
                activity.pushFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
                        P2PContactEditFragment.class, state);
            } else {
                P2PContactEntry entry = conflict.entry;
                P2PContactDataContainer contact = P2PUtils.findContact(conflict.contactId);
                if (contact != null) {
                    entry =
                            P2PUtils.createContactEntry(contact, conflict.entry.getTokenReference());
                    entry =
                            P2PUtils.processEntry(entry, activity.getFragment().dataManager);
                    Bundle state = new Bundle();
                    state.putParcelable("p2p_key_contact_entry", entry);
                    state.putString("p2p_key_contact_id", entry.getId());
                    state.putBoolean("p2p_key_editable_mode", false);
                    activity.pushFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
                            P2PContactEditFragment.class, state);
                }
            }
        }
    }

    @Override
    protected final void onViewSelected(ConflictError conflict) {
        super.onViewSelected(conflict);
    }

    /**
     * Shows the contacts listed when there is no search text.
     */
    public final void refreshContactList() {
        if (contactAdapter != null && listContainer != null) {
            contactAdapter.clear();
            if (contactEntries == null) {
                contactEntries =
                        P2PContactHelper.loadRecentContacts(getActivity(),
                                getContactsDataContainer(), activity.getFragment().dataManager);
            }
            contactAdapter.addAll(contactEntries);
            if (contactAdapter.getCount() > 0) {
                listContainer.setVisibility(View.VISIBLE);
            } else {
                listContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fire staged search based on given query.
     *
     * @param query Search text.
     */
    public final void searchContacts(final String query) {
        if (contactAdapter != null) {
            pendingLoad = new ContactLoadState();
            if (contactSearchTask != null) {
                if (AsyncTask.Status.FINISHED != contactSearchTask.getStatus()) {
                    contactSearchTask.cancel(true);
                }
                contactSearchTask = null;
            }
            if (contactLoader != null && contactLoader.isLoading()) {
                contactLoader.cancelLoaders();
            }
            if (contactLoadTask != null) {
                if (AsyncTask.Status.FINISHED != contactLoadTask.getStatus()) {
                    contactLoadTask.cancel(true);
                }
                contactLoadTask = null;
            }
            // Load contacts we have in memory and on the device.
            if (query != null && query.length() > 0) {
                contactAdapter.clear();
                listContainer.setVisibility(View.GONE);
                // Display the local search pane
                findViewInHost(R.id.loadingPanel).setVisibility(View.VISIBLE);
                contactSearchTask = new ContactSearchTask();
                contactSearchTask.listener = this;
                contactSearchTask.query = query;
                // Perform local search against the local in memory version.
                Collection<P2PContactDataContainer> contacts;
                P2PContactsDataContainer co = getContactsDataContainer();
                if (co != null) {
                    contacts = co.getContacts();
                } else {
                    contacts = new ArrayList<P2PContactDataContainer>();
                }
                // The task gets a snapshot array of the contacts, so contacts added while it runs
                // do not change that search.
                contactSearchTask.execute(contacts
                        .toArray(new P2PContactDataContainer[contacts.size()]));
                ContactsLoader loader = contactLoader;
                if (query != null && query.length() > 0) {
                    if (loader.isLoading()) {
                        loader.cancelLoaders();
                    }
                    Bundle args = new Bundle();
                    args.putStringArray("p2p_key_selectionArgs",
                            new String[]{ContactsLoader.likePattern(query),
                                    ContactsLoader.likePattern(query)});
                    // Ids 1 and 2 identify the two lookups in the LoaderManager, and this
                    // fragment's loader is the callback for both. Each lookup gets its own args
                    // bundle holding the same pair of LIKE patterns built from the query.
                    loader.loaderManager.initLoader(1, args, loader);
                    args = new Bundle();
                    args.putStringArray("p2p_key_selectionArgs",
                            new String[]{ContactsLoader.likePattern(query),
                                    ContactsLoader.likePattern(query)});
                    loader.loaderManager.initLoader(2, args, loader);
                }
            }
        }
    }

    /**
     * cursor identifies which result set this page belongs to. Local search sets bit 1, name
     * lookup bit 2 and detail lookup bit 4. For example, local results first make the mask 1 and
     * appear at once, a name lookup makes it 3, and a detail lookup makes it 7, which triggers the
     * final decision. The method is synchronized because pages may come from different sources,
     * and a page arriving with no pending load is dropped.
     */
    @Override
    public final synchronized void onContactsPage(final List<P2PContactEntry> entries,
                                                  final int cursor) {
        // If there are no pending load we need to ignore the event.
        if (pendingLoad != null) {
            final ContactLoadState pending = pendingLoad;
            if (ContactResultType.LOCAL_SEARCH == cursor) {
                pending.loadFlags |= 1;
                // Create the pending collection if this is the first time we are
                // loading the results.
                pending.localLoaded = false;
                if (pending.localEntries == null) {
                    pending.localEntries =
                            new ArrayList<P2PContactEntry>((entries != null) ? entries.size() : 0);
                }
                if (entries != null) {
                    pending.localEntries.addAll(entries);
                }
            } else if (ContactResultType.NAME_LOOKUP == cursor) {
                pending.loadFlags |= 2;
                pending.addCandidates(entries);
            } else if (ContactResultType.DETAIL_LOOKUP == cursor) {
                pending.loadFlags |= 4;
                pending.addCandidates(entries);
            }
            // All three result sets have arrived
            if (pendingLoad.loadFlags == 7) {
                // Lets check we have any lookup candidates
                boolean noCandidates;
                ContactLoadState temp = pendingLoad;
                noCandidates = temp.localEntries.size() <= 0 && temp.remoteEntries.size() <= 0;
                // When neither the local search nor the lookups found anything, as with a new
                // phone number, the list is replaced by first and last name inputs so the user can
                // add the contact.
                if (noCandidates) {
                    // Show the first name and last name fields for an unknown contact
                    findViewInHost(R.id.p2pContactList).setVisibility(View.GONE);
                    findViewInHost(R.id.loadingPanel).setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                    // Setup divider visibility
                    final View divider = findViewInHost(R.id.contact_divider);
                    divider.setVisibility(View.VISIBLE);
                    DeviceUtils.setBackground(divider, ((IFSApplication) getActivity().getApplicationContext()).getResources()
                            .getDrawable(R.drawable.section_header_gradient_background));
                    Typeface lightFont = FontUtils.loadFontByIndex(context, 13);
                    TextView mismatchText = (TextView) findViewInHost(R.id.mismatch_text);
                    mismatchText.setVisibility(View.VISIBLE);
                    mismatchText.setTypeface(lightFont);
                    // Setup input for first name
                    TextView editView = (TextView) findViewInHost(R.id.Edt_Firstname);
                    editView.setVisibility(View.VISIBLE);
                    editView.setTypeface(lightFont);
                    // The focus listeners are installed only once, because this form can be shown
                    // many times on the same views.
                    if (editView.getOnFocusChangeListener() == null) {
                        editView.setOnFocusChangeListener(new NameFocusListener());
                    }
                    // Restores focus to the name field that held it before the view was recreated.
                    if (editView.getId() == focusedViewId) {
                        editView.requestFocus();
                    }
                    editView = (TextView) findViewInHost(R.id.Edt_Lastname);
                    editView.setVisibility(View.VISIBLE);
                    editView.setTypeface(lightFont);
                    if (editView.getOnFocusChangeListener() == null) {
                        editView.setOnFocusChangeListener(new NameFocusListener());
                    }
                    editView.setOnEditorActionListener(new LastNameEditorActionListener());
                    if (editView.getId() == focusedViewId) {
                        editView.requestFocus();
                    }
                    // A conflict restored from the arguments is shown again once the form is back
                    // on screen.
                    if (conflict != null) {
                        showConflictDialog(conflict);
                    }
                    final Button addContact = (Button) findViewInHost(R.id.p2p_add_contact_button);
                    addContact.setVisibility(View.VISIBLE);
                    // Both trimmed names are required; an empty one receives focus and nothing
                    // else happens. With both names present, a LOCAL_CONTACT entry with id "-1" is
                    // built, the Who text is applied as its token, and handleContactChoice takes
                    // over. LastNameEditorActionListener performs the same steps.
                    addContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View v) {
                            P2PContactEntry entry = new P2PContactEntry();
                            EditText editView = (EditText) findViewInHost(R.id.Edt_Firstname);
                            String first = editView.getText().toString().trim();
                            if (first.length() > 0) {
                                entry.setFirstName(first);
                                editView = (EditText) findViewInHost(R.id.Edt_Lastname);
                                String last = editView.getText().toString().trim();
                                if (last.length() > 0) {
                                    // Goodbye keyboard
                                    hideKeyboard();
                                    entry.setLastName(last);
                                    entry.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
                                    entry.setId("-1");
                                    editView = (EditText) findViewInHost(R.id.Edt_Who);
                                    String who = editView.getText().toString().trim();
                                    entry = applyTokenInput(entry, who);
                                    handleContactChoice(entry);
                                } else {
                                    editView.requestFocus();
                                }
                            } else {
                                editView.requestFocus();
                            }
                        }
                    });
                    final Button cancelContact = (Button) findViewInHost(R.id.p2p_cancel_contact_button);
                    cancelContact.setVisibility(View.VISIBLE);
                    cancelContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View v) {
                            // Clearing the Who text also fires WhoTextWatcher, which schedules the
                            // recent contact list.
                            hideContactNameInput();
                            ((EditText) findViewInHost(R.id.Edt_Who)).setText("");
                        }
                    });
                    // The search is finished here, so any further pages are ignored.
                    pendingLoad = null;
                } else {
                    // Without candidates only the local results are shown
                    boolean noneResolved = pendingLoad.remoteEntries.size() <= 0;
                    // When there are local matches but no lookup candidates, onContactsLoaded
                    // receives the empty candidate list. It shows the local entries if they are
                    // not already shown and then finishes the load.
                    if (noneResolved) {
                        onContactsLoaded(pendingLoad.remoteEntries);
                        pendingLoad = null;
                    } else {
                        // Match the candidates against our contacts.
                        contactLoadTask = new ContactMatchTask();
                        contactLoadTask.callback = this;
                        contactLoadTask.entries = pendingLoad.localEntries;
                        P2PContactsDataContainer co = getContactsDataContainer();
                        if (co != null) {
                            contactLoadTask.contactsContainer = co;
                        } else {
                            contactLoadTask.contactsContainer = new P2PContactsDataContainer();
                        }
                        Collection<P2PContactEntry> candidates = pendingLoad.remoteEntries;
                        contactLoadTask.execute(candidates.toArray(new P2PContactEntry[candidates
                                .size()]));
                    }
                }
            } else if ((ContactResultType.LOCAL_SEARCH == cursor) && contactAdapter != null) {
                // offer the cached set of contacts if any
                List<P2PContactEntry> list = pendingLoad.localEntries;
                // The local results are shown before the lookups finish. Setting localLoaded stops
                // onContactsLoaded from adding them a second time.
                if (list != null && list.size() > 0) {
                    contactAdapter.clear();
                    contactAdapter.addAll(list);
                    listContainer.setVisibility(View.VISIBLE);
                    pendingLoad.localLoaded = true;
                }
            }
        }
    }

    /**
     * This hides the name form and the spinner and finishes the pending load. If the local matches
     * are not on screen yet, they replace the list first, and the given contacts are then
     * appended. For example, 2 local matches and 3 resolved candidates produce a list of those 2
     * followed by those 3.
     */
    @Override
    public final void onContactsLoaded(final List<P2PContactEntry> contacts) {
        hideContactNameInput();
        findViewInHost(R.id.loadingPanel).setVisibility(View.GONE);
        // Fill the list
        if (pendingLoad != null && contactAdapter != null) {
            if (!pendingLoad.localLoaded) {
                contactAdapter.clear();
                contactAdapter.addAll(pendingLoad.localEntries);
                pendingLoad.localLoaded = true;
            }
            contactAdapter.addAll(contacts);
            listContainer.setVisibility(View.VISIBLE);
        }
        pendingLoad = null;
    }

    /**
     * While busy, the saved focus is reset so that no field regains focus when the view is
     * recreated.
     */
    @Override
    public final void setBusy(boolean busy) {
        if (busy) {
            focusedViewId = 0;
        }
    }

    /**
     * Handle the choice of a contact for send payments.
     *
     * @param entry Contact to be used as recipient for the payment.
     */
    private void handleContactChoice(P2PContactEntry entry) {
        ConflictError error = validateEntry(entry);
        if (!error.isValid()) {
            // Ask for the validation.
            Bundle state = new Bundle();
            state.putParcelable("p2p_key_contact_entry", entry);
            state.putString("p2p_key_contact_id", entry.getId());
            state.putString("p2p_key_contact_validation", error.type.name());
            state.putBoolean("p2p_key_editable_mode", true);
            activity.pushFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
                    P2PContactEditFragment.class, state);
        } else {
            error = findConflict(entry, getContactsDataContainer());
            if (!error.isValid()) {
                showConflictDialog(error);
            } else {
                // Create a new bundle and content information.
                Bundle state = new Bundle();
                state.putString("p2p_key_contact_firstname", entry.getFirstName());
                state.putString("p2p_key_contact_lastname", entry.getLastName());
                state.putString("p2p_key_contact_default_token",
                        entry.getContactTokenInfo());
                state.putParcelable("p2p_key_contact_entry", entry);
                P2PContactEntry[] entries = new P2PContactEntry[]{entry};
                state.putParcelableArray("p2p_key_contact_tokens", entries);
                searchHandler.setQuery(entry.getContactTokenInfo());
                activity.requestSingle(BaseRequestCreator.REQUEST_P2P_POST_CONTACT, state);
            }
        }
    }

    /**
     * Opens the contact editor for the entry of a failed request.
     *
     * @param params Data of the failed request.
     * @param type   Type of validation expected to fail.
     * @return A flag indicating we found what we wanted to.
     */
    private boolean launchEditFromRequest(Bundle params, ContactValidationResult type) {
        P2PContactEntry entry = null;
        boolean handled = false;
        if (params != null) {
            Bundle request = params.getBundle("p2p_key_request_bundle");
            if (request != null) {
                entry = request.getParcelable("p2p_key_contact_entry");
            }
        }
        if (entry != null) {
            Bundle state = new Bundle();
            state.putParcelable("p2p_key_contact_entry", entry);
            state.putString("p2p_key_contact_id", entry.getId());
            state.putString("p2p_key_contact_validation", type.name());
            state.putBoolean("p2p_key_editable_mode", true);
            activity.pushFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
                    P2PContactEditFragment.class, state);
            handled = true;
        }
        return handled;
    }

    /**
     * Shows the contact list again and hides the unknown contact name input.
     */
    final void hideContactNameInput() {
        // Setup divider visibility
        findViewInHost(R.id.p2pContactList).setVisibility(View.VISIBLE);
        // The spinner is hidden here as well, so callers that end a search do not need to hide it
        // separately.
        findViewInHost(R.id.loadingPanel).setVisibility(View.GONE);
        final View divider = findViewInHost(R.id.contact_divider);
        divider.setVisibility(View.GONE);
        DeviceUtils.setBackground(divider, ((IFSApplication) getActivity().getApplicationContext()).getResources()
                .getDrawable(R.drawable.section_header_gradient_background));
        findViewInHost(R.id.mismatch_text).setVisibility(View.GONE);
        // Hide input for the names
        View view = findViewInHost(R.id.Edt_Firstname);
        view.setVisibility(View.GONE);
        view.clearFocus();
        view = findViewInHost(R.id.Edt_Lastname);
        view.clearFocus();
        view.setVisibility(View.GONE);
        ((Button) findViewInHost(R.id.p2p_add_contact_button)).setVisibility(View.GONE);
        ((Button) findViewInHost(R.id.p2p_cancel_contact_button)).setVisibility(View.GONE);
    }

    /**
     * Intialize and setup the who field layout.
     */
    private void setupWhoField() {
        // Ensure that the name input is hidden
        hideContactNameInput();
        // Light typeface loaded for the Who field.
        Typeface lightFont;
        lightFont = FontUtils.loadFontByIndex(context, 13);
        // Set font, text into who view
        EditText who = (EditText) findViewInHost(R.id.Edt_Who);
        who.setTypeface(lightFont);
        // The text is set before the watchers are added below, so it does not schedule a delayed
        // search.
        who.setText(searchHandler.query);
        // Lets launch the query where ever it came from
        Message message = new Message();
        // A message carrying the current requestId passes the check in handleMessage, so the
        // restored query runs immediately: a search for non-empty text, otherwise the recent list.
        message.what = searchHandler.requestId;
        searchHandler.handleMessage(message);
        InputFilter[] filters = who.getFilters();
        // When the field already has any filter, the phone filter is not added; this also stops
        // repeated setups from stacking filters.
        if (filters == null || filters.length == 0) {
            // Adding a PhoneInputFilter
            who.setFilters(new InputFilter[]{new PhoneInputFilter()});
        }
        // Track the focus on the who text view
        if (who.getOnFocusChangeListener() == null) {
            // Focus tracking is installed only once, so the field's focus is remembered across
            // recreation.
            who.setOnFocusChangeListener(new WhoFocusListener());
        }
        // Install text action to read search phrase
        if (whoTextWatcher == null) {
            whoTextWatcher = new WhoTextWatcher();
        }
        // The watchers are added on every setup, and onPause removes them, so each pause and
        // resume pair leaves one of each attached.
        who.addTextChangedListener(whoTextWatcher);
        if (phoneFormatWatcher == null) {
            phoneFormatWatcher = new PhoneNumberFormattingTextWatcher();
        }
        who.addTextChangedListener(phoneFormatWatcher);
        // Clears the field when its right drawable is touched
        who.setOnTouchListener(new P2PContactListFragment.ClearDrawableTouchListener(who));
        who.setOnEditorActionListener(new WhoEditorActionListener());
        // Restores focus to the Who field when it held focus before recreation.
        if (who.getId() == focusedViewId) {
            who.requestFocus();
        }
    }

    /**
     * Besides closing the keyboard, this resets the saved focus and shows the tabs, header and
     * divider again.
     */
    @Override
    protected final void hideKeyboard() {
        super.hideKeyboard();
        focusedViewId = 0;
        activity.showTabs();
        // Lets restore my header and divider
        findViewInHost(R.id.Edt_Header).setVisibility(View.VISIBLE);
        findViewInHost(R.id.Edt_Divider).setVisibility(View.VISIBLE);
    }

    /**
     * Defines how our pending loading state will be represented.
     */
    final class ContactLoadState {
        /**
         * Bit mask indicating the result sets that are loaded.
         */
        int loadFlags = 0;
        /**
         * List of contacts found by the local search.
         */
        List<P2PContactEntry> localEntries;
        /**
         * List of candidates found by the lookups.
         */
        List<P2PContactEntry> remoteEntries;
        /**
         * Local matches have been loaded already to the ui.
         */
        boolean localLoaded;

        /**
         * Add the given list to the collection of found candidates.
         *
         * @param entries List of found entries to be added to our model.
         */
        final void addCandidates(final List<P2PContactEntry> entries) {
            // The list is created even when entries is null, so a lookup with no results still
            // leaves an empty, non-null list for the emptiness checks in onContactsPage.
            if (remoteEntries == null) {
                remoteEntries =
                        new ArrayList<P2PContactEntry>((entries != null) ? entries.size() : 0);
            }
            if (entries != null) {
                remoteEntries.addAll(entries);
            }
        }
    }

    /**
     * Event handler class used to respond to user added search phrases.
     */
    static final class SearchHandler extends Handler {
        /**
         * Search phrase to be rendered.
         */
        String query;
        /**
         * Id of the bound request
         */
        int requestId;
        /**
         * Fragment that runs the searches.
         */
        P2PContactListFragment owner;

        /**
         * Handler() binds to the Looper of the creating thread, which is the UI thread when
         * onCreateView creates it, so delayed messages run there.
         */
        public SearchHandler() {
            super();
            query = "";
            requestId = 0;
        }

        /**
         * Reload the content for the new search string.
         *
         * @param text New search text string.
         */
        public final void setQuery(final String text) {
            // Bumping the id makes messages queued under the old id stale. For example, typing "a"
            // queues id 5, and typing "ab" within a second queues id 6. When message 5 arrives it
            // does not match 6 and is ignored, and message 6 then searches "ab".
            ++requestId;
            query = text;
        }

        @Override
        public final void handleMessage(final Message message) {
            // Only the message matching the latest setQuery does any work. Everything runs through
            // the owner, so nothing happens while no fragment owns the handler.
            if (message.what == requestId) {
                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_PAY_TO_WHO_ENTRY);
                if (query.length() > 0 && owner != null) {
                    // Perform the search by pattern
                    owner.searchContacts(query);
                } else if (owner != null) {
                    owner.refreshContactList();
                }
            }
        }
    }

    /**
     * Text watcher used to process update to the search text source.
     */
    final class WhoTextWatcher implements TextWatcher {
        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                            final int after) {
            // Left intetionally as a place holder so the interface is
            // fullfilled
        }

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before,
                                        final int count) {
            // Left intetionally as a place holder so the interface is
            // fullfilled
        }

        @Override
        public final void afterTextChanged(final Editable s) {
            if (searchHandler != null) {
                // Every edit, including formatting edits made by the phone watcher, sets a new
                // query and delays the search by 1000 ms. The search only runs once typing pauses
                // for a full second.
                String query = s.toString();
                // A new request id makes the handler ignore earlier pending messages.
                searchHandler.setQuery(query);
                // Start the search after a 1000ms delay.
                searchHandler.sendMessageDelayed(
                        searchHandler.obtainMessage(searchHandler.requestId), 1000);
                // Empty text hides the name form immediately, while the recent list appears only
                // after the delay.
                if (s.length() == 0) {
                    hideContactNameInput();
                }
            }
        }
    }

    /**
     * Focus listener for the who field.
     */
    final class WhoFocusListener implements View.OnFocusChangeListener {
        @Override
        public final void onFocusChange(final View v, final boolean hasFocus) {
            // Only gaining focus is recorded; losing focus leaves the saved id unchanged.
            if (R.id.Edt_Who == v.getId() && hasFocus) {
                focusedViewId = v.getId();
            }
        }
    }

    /**
     * Focus listener for the name field.
     */
    final class NameFocusListener implements View.OnFocusChangeListener {
        @Override
        public final void onFocusChange(final View v, final boolean hasFocus) {
            // Same rule as the Who field, applied to either name input.
            if ((R.id.Edt_Firstname == v.getId() || R.id.Edt_Lastname == v.getId()) && hasFocus) {
                focusedViewId = v.getId();
            }
        }
    }

    /**
     * Editor action listener used to process the last name editor action.
     */
    final class LastNameEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public final boolean onEditorAction(final TextView v, final int actionId,
                                            final KeyEvent event) {
            boolean handled = false;
            // The action is consumed whenever it is NEXT on the last name field, even when a name
            // is missing, so the IME does not move focus away from the field asked to be filled.
            if (EditorInfo.IME_ACTION_NEXT == actionId && R.id.Edt_Lastname == v.getId()) {
                // Build the contact entry from the entered names and go from
                // there
                P2PContactEntry entry = new P2PContactEntry();
                EditText editView = (EditText) findViewInHost(R.id.Edt_Firstname);
                String first = editView.getText().toString().trim();
                if (first.length() > 0) {
                    entry.setFirstName(first);
                    editView = (EditText) findViewInHost(R.id.Edt_Lastname);
                    String last = editView.getText().toString().trim();
                    if (last.length() > 0) {
                        // Goodbye keyboard
                        hideKeyboard();
                        // Remove focus from name
                        v.clearFocus();
                        entry.setLastName(last);
                        entry.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
                        entry.setId("-1");
                        editView = (EditText) findViewInHost(R.id.Edt_Who);
                        String who = editView.getText().toString().trim();
                        entry = applyTokenInput(entry, who);
                        handleContactChoice(entry);
                    } else {
                        editView.requestFocus();
                    }
                } else {
                    editView.requestFocus();
                }
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Editor action listener to resolve the who field action.
     */
    final class WhoEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public final boolean onEditorAction(final TextView v, final int actionId,
                                            final KeyEvent event) {
            boolean handled = false;
            // When the name form is hidden, NEXT closes the keyboard and is consumed. When it is
            // shown, focus moves to the first name and false is returned, leaving the default IME
            // handling in place.
            if (EditorInfo.IME_ACTION_NEXT == actionId) {
                // If the name fields are shown then shift the focus over
                // to the name area
                EditText firstName = (EditText) findViewInHost(R.id.Edt_Firstname);
                if (firstName.getVisibility() != View.VISIBLE) {
                    hideKeyboard();
                    v.clearFocus();
                    handled = true;
                } else {
                    firstName.requestFocus();
                }
            }
            return handled;
        }
    }

    /**
     * Implementation of a touch listener to allow clearing off the who field.
     * The listener has a one to one affinity with the who field. It uses the
     * right drawable in order to process the clear event.
     */
    final class ClearDrawableTouchListener implements View.OnTouchListener {
        /**
         * Bounding slop to be added for detection.
         */
        int slop = 10;
        /**
         * View holding the current input text.
         */
        TextView targetView;
        /**
         * Clear drawable tracked for gesture.
         */
        Drawable clearDrawable;

        public ClearDrawableTouchListener(final TextView target) {
            // getCompoundDrawables returns left, top, right and bottom in that order, and index 2
            // is the right drawable. When the field has no right drawable, clearDrawable stays
            // null and touches are ignored.
            Drawable[] drawables = target.getCompoundDrawables();
            if (drawables != null && drawables.length == 4) {
                clearDrawable = drawables[2];
                targetView = target;
            }
        }

        @Override
        public final boolean onTouch(final View v, final MotionEvent event) {
            // Only the initial press is tested; moves and releases pass through untouched.
            if (event.getAction() == MotionEvent.ACTION_DOWN && clearDrawable != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect bounds = clearDrawable.getBounds();
                // The hit box runs horizontally from the view width minus the drawable width minus
                // slop to the width minus right padding plus slop, and vertically within the
                // padding plus slop. For a 400 px wide field with a 48 px drawable, 10 px right
                // padding and slop 10, x from 342 to 400 clears the text.
                int startY = v.getWidth() - bounds.width();
                if (x >= (startY - slop) && x <= v.getWidth() - v.getPaddingRight() + slop &&
                        y >= v.getPaddingTop() - slop &&
                        y <= v.getHeight() - v.getPaddingBottom() + slop) {
                    if (targetView != null) {
                        targetView.setText("");
                        targetView.requestFocus();
                    }
                    // Returning false lets the EditText still handle the touch, so the cursor and
                    // keyboard behave normally after the clear.
                    return false;
                }
            }
            return false;
        }
    }
}
