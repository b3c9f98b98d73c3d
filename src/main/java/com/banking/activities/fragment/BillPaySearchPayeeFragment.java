/*
 * Lets the user search bill-pay merchants by name and start adding one as a payee. Each edit to
 * the search box updates SearchHandler and queues a delayed message. Only the newest message, for
 * text of two or more characters not already requested or shown, calls searchMerchants on the
 * shared static MerchantSearchFacade. Replies come back on the event bus as PayeeEvents while the
 * fragment is registered between onStart and onStop, and merchantSearchResponse lists them only if
 * they match the current text. Empty text, a refresh or the clear icon posts ContactSelectedEvent,
 * which hides the merchant list; the add-payee button posts BalanceUpdatedEvent, which opens the
 * add-payee screen.
 */
package com.banking.activities.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.activities.BillPayAddPayeeActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.HostFragment;
import com.banking.events.BalanceUpdatedEvent;
import com.banking.events.ContactSelectedEvent;
import com.banking.events.TextInputEvent;
import com.banking.listeners.BillPayEntryListener;
import com.banking.model.datacontainer.PayeeDataContainer;
import com.banking.p2p.P2PUtils;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.RequestHeaders;
import com.di.mobilesdk.bp.addpayee.MerchantSearch;
import com.di.mobilesdk.bp.addpayee.MerchantSearchFacade;
import com.di.mobilesdk.bp.addpayee.events.CrosstalkErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.MerchantSearchEvent;
import com.di.mobilesdk.bp.addpayee.events.NoDataEvent;
import com.di.mobilesdk.bp.addpayee.events.ParserErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.PayeeEvent;
import com.di.mobilesdk.bp.addpayee.events.TimeoutErrorEvent;
import com.di.mobilesdk.bp.addpayee.dataobjs.Endpoint;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantErrorCodes;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantTag;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as a PayeeRefreshListener so the host can clear the search through onRefreshRequested. It
 * is added in onActivityCreated and removed in onDestroy, but only when the activity is a
 * BillPayEntryListener.
 */
public class BillPaySearchPayeeFragment extends HostFragment implements
    BillPayActivity.PayeeRefreshListener {

  /**
   * Static, so it is shared by every instance and survives view recreation. It is created once in
   * onCreateView, and the static searchMerchants reads it, so no search may start before that.
   */
  private static MerchantSearchFacade searchClient;
  /**
   * Kept across view recreation because onCreateView creates it only when null, so the search
   * strings and the pending counter outlive a destroyed view.
   */
  private SearchHandler searchHandler;
  /**
   * Reset to false in each onCreateView unless restored from "BANNER_UNFURLED", and saved back in
   * onSaveInstanceState. On restore, true makes onActivityCreated reopen the banner at full height
   * with the saved text.
   */
  private boolean bannerUnfurled;
  private View bannerLayout;
  private TextView bannerText;
  private View rootView3;
  /**
   * Holder for the banner animator, so onPause can cancel a running animation and drop the holder
   * in one place.
   */
  private final class AnimationHolder {
    ValueAnimator animator;
  }

  private AnimationHolder bannerAnimator;

  /**
   * Handles the connection states for the MerchantSearch events received.
   *
   * @param event the event received from the merchant search.
   */
  @Subscribe
  public void merchantSearchResponse(final PayeeEvent event) {
    new StringBuilder("Response Received: ").append(event.getClass().getName());
    DeviceUtils.checkLogEnabled();
    if (null != searchClient) {
      MerchantSearch.lastResult = new NoDataEvent();
    }

    // Only MERCHANT_SEARCH_SERVER shows results. The three error cases act only when the error
    // code is MERCHANT_SEARCH, and then they clear requestedSearch so handleMessage may request
    // the same text again.
    switch (event.getType()) {
    case NO_DATA_EVENT:
      break;
    case MERCHANT_SEARCH_LOCAL:
      break;
    case MERCHANT_SEARCH_SERVER:
      String query = ((MerchantSearchEvent) event).query;
      // The reply answers the request in flight, so nothing is pending any more. Example:
      // requested "gas", reply "gas" gives requestedSearch = null.
      if (P2PUtils.isSameIgnoreCase(query, searchHandler.requestedSearch)) {
        searchHandler.requestedSearch = null;
      }
      // An answer for text no longer in the editor is ignored.
      if (!P2PUtils.isSameIgnoreCase(query, searchHandler.searchText)) {
        break;
      }
      // Recording the shown query stops handleMessage from asking again for the same text, and
      // lets onResume tell that a list was on screen for it.
      searchHandler.receivedSearch = query;
      showMerchants(((MerchantSearchEvent) event).merchants);
      break;
    case PARSER_ERROR_EVENT:
      ParserErrorEvent parserError = (ParserErrorEvent) event;
      // Parser errors from other merchant operations are ignored here, so they leave a search
      // request pending.
      if (MerchantErrorCodes.MERCHANT_SEARCH == parserError.getCode()) {
        searchHandler.requestedSearch = null;
        Exception e = parserError.getException();
        String errorMessage = "";
        // The message falls back to "" when there is no exception or it has no message.
        errorMessage = null != e ? e.getMessage() : errorMessage;
        errorMessage = (null != errorMessage) ? errorMessage : "";
        new StringBuilder("ParserErrorEvent ").append(errorMessage);
        DeviceUtils.checkLogEnabled();
      }
      break;
    case CROSSTALK_ERROR_EVENT:
      CrosstalkErrorEvent crosstalkError = (CrosstalkErrorEvent) event;
      if (MerchantErrorCodes.MERCHANT_SEARCH == crosstalkError.getCode()) {
        searchHandler.requestedSearch = null;
        Exception e = crosstalkError.getException();
        String errorMessage = "";
        errorMessage = null != e ? e.getMessage() : errorMessage;
        errorMessage = (null != errorMessage) ? errorMessage : "";
        new StringBuilder("CrossTalkErrorEvent ").append(errorMessage);
        DeviceUtils.checkLogEnabled();
      }
      break;
    case TIMEOUT_ERROR_EVENT:
      TimeoutErrorEvent timeoutError = (TimeoutErrorEvent) event;
      if (MerchantErrorCodes.MERCHANT_SEARCH == timeoutError.getCode()) {
        searchHandler.requestedSearch = null;
        Exception e = timeoutError.getException();
        if (null != e) {
          new StringBuilder("ErrorEvent cause: ").append(e.getClass().getName())
              .append(" : ").append(e.getMessage());
          DeviceUtils.checkLogEnabled();
          // For a NoConnectionError the underlying cause is read too, since the wrapper alone says
          // little about why the connection failed.
          if (e instanceof NoConnectionError) {
            Throwable c = e.getCause();
            if (null != c) {
              new StringBuilder("NoConnectionError cause: ")
                  .append(c.getClass().getName()).append(" : ")
                  .append(c.getMessage());
              DeviceUtils.checkLogEnabled();
            }
          }
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Returns the last Event produced by the dependency.
   *
   * @return The last event generated.
   */
  @Produce public PayeeEvent getLastEvent() {
    // Otto calls this producer when the fragment registers in onStart, so PayeeEvent subscribers
    // get a value at once. merchantSearchResponse resets lastResult to a NoDataEvent whenever it
    // handles an event, so a response already handled is not handed out here again.
    if (null != searchClient) {
      return MerchantSearch.lastResult;
    }
    return new NoDataEvent();
  }

  /**
   * Lists the merchants a search found. A tap opens add-payee for that merchant, which asks for the
   * factors it needs (factor 2 for a global merchant, else factor 3).
   */
  private void showMerchants(final List<MerchantTag> merchants) {
    // Names are added in the same order as merchants, so a tapped list position indexes straight
    // back into merchants.
    ListView list = (ListView) rootView3.findViewById(R.id.merchant_search_list);
    List<String> names = new ArrayList<String>();
    for (MerchantTag merchant : merchants) {
      names.add(merchant.getName());
    }
    list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.dropdown_item_layout, R.id.dropdown_text, names));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MerchantTag merchant = merchants.get(position);
        Intent intent = new Intent(DeviceUtils.getContext(), BillPayAddPayeeActivity.class);
        intent.putExtra("add_merchant_name_key", merchant.getName());
        // The merchant's global flag, domain and value go along so the add-payee screen can pick
        // its factor set and identify the merchant.
        intent.putExtra("add_merchant_globe_key", merchant.isGlobal());
        intent.putExtra("add_merchant_id_domain_key", merchant.getId().getDomain());
        intent.putExtra("add_merchant_id_value_key", merchant.getId().getValue());
        startActivity(intent);
      }
    });
    list.setVisibility(View.VISIBLE);
  }

  /** The search text was cleared: the merchant list gives way to the existing payees. */
  @Subscribe
  public void merchantSearchClear(ContactSelectedEvent event) {
    // This event is posted by handleMessage once the text is empty and by onRefreshRequested.
    rootView3.findViewById(R.id.merchant_search_list).setVisibility(View.GONE);
  }

  /**
   * Reacts to the BalanceUpdatedEvent that addPayeeClickListener posts. It opens add-payee with
   * the typed text as the new payee name; when the text is empty, nothing happens.
   */
  @Subscribe
  public void merchantAddNew(BalanceUpdatedEvent billPayBalanceUpdated) {
    String query = searchHandler.searchText;
    if (!TextUtils.isEmpty(query)) {
      Intent merchantButton =
          new Intent(DeviceUtils.getContext(), BillPayAddPayeeActivity.class);
      merchantButton.putExtra("add_payee_add_name", query);
      startActivity(merchantButton);
    }
  }

  /**
   * A fresh view is inflated each time, while the handler and search client are reused. That is
   * why each view lookup goes through rootView3 and not a cached reference.
   */
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    rootView3 =
        inflater.inflate(R.layout.bill_pay_search_payees_layout, container,
            false);

    // The WeakReference lets a queued delayed message find the fragment without keeping it alive.
    if (null == searchHandler) {
      searchHandler = new SearchHandler();
      searchHandler.fragment =
          new WeakReference<BillPaySearchPayeeFragment>(this);
      searchHandler.pendingSearchWhat = 0;
    }
    if (searchClient == null) {
      searchClient =
          new MerchantSearchFacade(getActivity(), DeviceUtils.getEventBus());
      // The result cap is set only when the client is first built; later instances inherit it.
      searchClient.search.maxResults = 1000;
    }

    bannerUnfurled = false;
    if (savedInstanceState != null) {
      bannerUnfurled =
          savedInstanceState.getBoolean("BANNER_UNFURLED", false);
    }
    return rootView3;
  }

  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Registration lets the host activity trigger onRefreshRequested after payees change.
    if (getActivity() instanceof BillPayEntryListener) {
      ((BillPayEntryListener) getActivity()).addPayeeRefreshListener(this);
    }
    FragmentActivity activity = getActivity();
    Typeface font1 = FontUtils.loadFontByIndex(activity, 13);
    Typeface font3 = FontUtils.loadFontByIndex(activity, 11);
    PayeeDataContainer container =
        (PayeeDataContainer) SessionState.getInstance().getDataContainer(
            PayeeDataContainer.class.getName());

    View header =
        rootView3.findViewById(R.id.common_payee_list_header);
    // The common-payee header shows only when the session holds a payee container with at least
    // one payee.
    if (container == null || container.getPayeeList().isEmpty()) {
      if (header != null) {
        header.setVisibility(View.GONE);
      }
    } else {
      if (header != null) {
        header.setVisibility(View.VISIBLE);
      }
    }

    // The banner views live in the host layout, not in rootView3, so they are looked up through
    // findViewInHost.
    bannerLayout = findViewInHost(R.id.payee_add_banner_layout);
    bannerText = (TextView) findViewInHost(R.id.payee_add_banner_text);
    bannerText.setTypeface(font3);
    // Both checks are needed: the saved banner text and height exist only in a restored bundle
    // where the banner was open.
    if (bannerUnfurled && savedInstanceState != null) {
      int height = (int) getResources().getDimension(
          R.dimen.bill_pay_add_payee_banner_height);
      ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
      params.height = height;
      bannerLayout.setLayoutParams(params);
      bannerText.setText(savedInstanceState
          .getCharSequence("BANNER_TEXT"));
      bannerLayout.setVisibility(View.VISIBLE);
    }

    EditText edt =
        (EditText) rootView3.findViewById(R.id.find_payee_search_editor);
    edt.setTypeface(font1);
    if (savedInstanceState != null) {
      SearchHandler handler = searchHandler;
      Bundle bundle = savedInstanceState;
      if (bundle != null) {
        // Each missing key resets its field: requested and received become null, and the text
        // becomes "". A key saved with a null value restores as null.
        if (bundle.containsKey("bp_requested_search")) {
          handler.requestedSearch =
              bundle.getString("bp_requested_search");
        } else {
          handler.requestedSearch = null;
        }
        if (bundle.containsKey("bp_received_search")) {
          handler.receivedSearch =
              bundle.getString("bp_received_search");
        } else {
          handler.receivedSearch = null;
        }
        if (bundle.containsKey("bp_search_string")) {
          handler.searchText =
              bundle.getString("bp_search_string");
        } else {
          handler.searchText = "";
        }
      }
    }
    // The listeners are attached after the restore. The setText in onResume therefore goes through
    // searchTextWatcher and schedules a search.
    edt.addTextChangedListener(searchTextWatcher);
    edt.setOnTouchListener(clearIconTouchListener);
    edt.setOnEditorActionListener(editorActionListener);
  }

  public void onStart() {
    super.onStart();
    // Events from the search client reach this fragment only while it is started; onStop
    // unregisters it.
    DeviceUtils.getEventBus().register(this);
  }

  public void onResume() {
    super.onResume();
    // The restored text is put back into the editor. If a list had been shown for exactly that
    // text, handleMessage would skip it as already received, so the search is run directly to fill
    // the list again. Example: rotate with "gas" shown, receivedSearch "gas",
    // searchMerchants("gas").
    String text = searchHandler.searchText;
    if (!TextUtils.isEmpty(text)) {
      EditText editText =
          (EditText) rootView3.findViewById(R.id.find_payee_search_editor);
      editText.setText(text);
      editText.setContentDescription(text);
      if (text.equalsIgnoreCase(searchHandler.receivedSearch)) {
        searchMerchants(text);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the three search strings under the keys that onActivityCreated reads back.
    if (null != searchHandler) {
      searchHandler.saveState(outState);
    }
    outState.putBoolean("BANNER_UNFURLED", bannerUnfurled);
    // The banner text is stored only while the banner is open, which matches the restore condition
    // in onActivityCreated.
    if (bannerUnfurled && bannerText != null) {
      outState.putCharSequence("BANNER_TEXT", bannerText.getText());
    }
    super.onSaveInstanceState(outState);
  }

  public void onStop() {
    DeviceUtils.getEventBus().unregister(this);
    super.onStop();
  }

  @Override
  public void onPause() {
    // Cancelling here keeps an animation from running after the fragment is no longer visible.
    if (bannerAnimator != null) {
      if (bannerAnimator.animator != null) {
        bannerAnimator.animator.cancel();
      }
      bannerAnimator = null;
    }
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // The handler outlives the view, so clearing the text makes a recreated view start empty
    // unless a saved bundle restores it.
    searchHandler.searchText = "";
    super.onDestroyView();
  }

  @Override
  protected final boolean isReady() {
    return false;
  }

  @Override
  protected final Dialog createDialog(int id) {
    return null;
  }

  @Override
  public void onDestroy() {
    // This mirrors the registration in onActivityCreated so the activity no longer calls a
    // destroyed fragment.
    if (getActivity() instanceof BillPayEntryListener) {
      ((BillPayEntryListener) getActivity()).removePayeeRefreshListener(this);
    }
    super.onDestroy();
  }

  private TextView.OnEditorActionListener editorActionListener =
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId,
            KeyEvent event) {
          // Only the Done action is handled. The soft input is hidden only when the configuration
          // reports a keyboard available; in either case focus is cleared and the action is
          // consumed. Other actions return false so default handling runs.
          if (EditorInfo.IME_ACTION_DONE == actionId) {
            Configuration config = getResources().getConfiguration();
            if (config.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
              InputMethodManager imm =
                  (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
              Window window = getActivity().getWindow();
              View focus = window.getDecorView();
              imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            textView.clearFocus();
            return true;
          }
          return false;
        }
      };

  private TextWatcher searchTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
      if (null != searchHandler) {
        // Trimming makes " gas " and "gas" the same search, both for the button state and for the
        // duplicate checks.
        String search = editable.toString().trim();
        // Each edit gets a new number, and queued messages carry the number of their own edit.
        // Example: typing "g", "a", "s" quickly queues messages 1, 2 and 3, and only message 3
        // still equals pendingSearchWhat when it fires.
        searchHandler.pendingSearchWhat++;
        searchHandler.searchText = search;
        BillPaySearchPayeeFragment local = searchHandler.fragment.get();

        if (local != null) {
          // The add-payee button is enabled only for non-empty trimmed text. The click listener is
          // set in both branches, so the enabled flag alone gates clicks.
          if (!searchHandler.searchText.isEmpty()) {
            View addPayeeButton =
                local.rootView3.findViewById(R.id.add_payee_button);
            addPayeeButton.setEnabled(true);
            addPayeeButton.setOnClickListener(local.addPayeeClickListener);
          } else {
            View addPayeeButton =
                local.rootView3.findViewById(R.id.add_payee_button);
            addPayeeButton.setEnabled(false);
            addPayeeButton.setOnClickListener(local.addPayeeClickListener);
          }
        }
        // Search only after typing has paused for a second.
        Message message =
            searchHandler.obtainMessage(searchHandler.pendingSearchWhat);
        searchHandler.sendMessageDelayed(message, 1000L);
      }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  };


  private View.OnClickListener addPayeeClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // When add-payee is disabled on the device, the click does nothing.
          if (!DeviceUtils.isAddPayeeDisabled()) {
            DeviceUtils.getEventBus().post(new BalanceUpdatedEvent());
          }
        }
      };

  // Clears the search text when the trailing (clear) drawable is touched.
  private View.OnTouchListener clearIconTouchListener =
      new View.OnTouchListener() {

        // Pixels of tolerance added around the clear icon's hit area on each side.
        int touchSlop = 10;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          final int action = motionEvent.getAction();
          if (MotionEvent.ACTION_DOWN == action) {
            if (view instanceof TextView) {
              TextView textView = (TextView) view;
              // Index 2 of getCompoundDrawablesRelative is the end drawable; the order is start,
              // top, end, bottom.
              final int drawable1 = 2;

              Drawable[] drawables = textView.getCompoundDrawablesRelative();
              Drawable iconDrawable =
                  drawables.length >= drawable1 + 1 ? drawables[drawable1]
                      : null;

              if (null != iconDrawable) {
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();

                Rect bounds = iconDrawable.getBounds();

                // Hit box: x from width minus icon width minus slop to width minus right padding
                // plus slop. Example: width 400, icon 40, padding 16 gives x in 350..394.
                int width = textView.getWidth();
                int widthLess = width - bounds.width();
                int widthLessSlop = widthLess - touchSlop;
                int paddingRight = textView.getPaddingRight();
                int widthLessPadding = width - paddingRight;
                int widthLessPaddingPlus = widthLessPadding + touchSlop;

                // Vertically, the box spans the padded content plus slop. Example: height 100, top
                // and bottom padding 8 gives y in -2..102.
                int paddingTop = textView.getPaddingTop();
                int paddingTopLess = paddingTop - touchSlop;
                int height = textView.getHeight();
                int paddingBottom = textView.getPaddingBottom();
                int heightDelta = height - paddingBottom;
                int heightDeltaPlus = heightDelta + touchSlop;

                if (x < widthLessSlop || x > widthLessPaddingPlus
                    || y < paddingTopLess || y > heightDeltaPlus) {
                  // A touch outside the icon only records a page view for the search page.
                  Analytics.trackPage(TrackingPage.BP_SEARCH_PAGE);
                } else {
                  if (null != textView) {
                    // Clearing the text goes through the watcher, and handleMessage later sees
                    // empty text and posts ContactSelectedEvent. Resetting receivedSearch lets the
                    // same query be searched again.
                    textView.setText("");
                    textView.setContentDescription("");
                    if (null != searchHandler) {
                      searchHandler.receivedSearch = null;
                    }

                    textView.requestFocus();
                  }
                  // The touch is not consumed, so the EditText still handles it normally.
                  return false;
                }

              }
            }
          }
          return false;
        }
      };

  /**
   * Posting ContactSelectedEvent hides the merchant list at once, without waiting for the delayed
   * empty-text message.
   */
  @Override public final void onRefreshRequested() {
    EditText editText =
        (EditText) rootView3.findViewById(R.id.find_payee_search_editor);
    editText.setText("");
    editText.setContentDescription("");
    searchHandler.receivedSearch = null;
    DeviceUtils.getEventBus().post(new ContactSelectedEvent());
  }

  /**
   * Static with a WeakReference, so a queued delayed message holds no strong reference to the
   * fragment. It is built on the main thread in onCreateView, so messages run there.
   */
  private static final class SearchHandler extends Handler {
    WeakReference<BillPaySearchPayeeFragment> fragment;
    /**
     * The trimmed current text. requestedSearch is the query in flight, receivedSearch is the
     * query whose list is shown, and pendingSearchWhat is the number of the newest edit.
     */
    String searchText = "";
    String requestedSearch = null;
    String receivedSearch = null;
    int pendingSearchWhat = 0;

    SearchHandler() {
    }

    void saveState(Bundle bundle) {
      bundle.putString("bp_search_string",
          searchText);
      bundle.putString("bp_requested_search", requestedSearch);
      bundle.putString("bp_received_search", receivedSearch);
    }

    // Only the latest pending message starts a search.
    @Override public void handleMessage(
        Message msg) {
      if (msg.what == pendingSearchWhat) {
        if (null != fragment.get()) {
          // At least two characters are needed. A single character neither searches nor clears; ""
          // posts ContactSelectedEvent.
          if (2 <= searchText.length()) {
            // The request is skipped when the text matches, per P2PUtils.isSameIgnoreCase, either
            // the query in flight or the one already shown.
            if (!P2PUtils.isSameIgnoreCase(searchText, requestedSearch)
                && !P2PUtils.isSameIgnoreCase(searchText, receivedSearch)) {
              searchMerchants(searchText);
              TextInputEvent event = new TextInputEvent();
              event.text = searchText;
              // Recording the request lets the matching reply in merchantSearchResponse clear it,
              // and stops repeat requests while it is pending.
              requestedSearch = searchText;

              DeviceUtils.getEventBus().post(event);
            }
          } else if (searchText.isEmpty()) {
            DeviceUtils.getEventBus().post(new ContactSelectedEvent());
          }
        }
      }
    }
  }

  /**
   * Configures the shared MerchantSearch with a fresh endpoint and headers, then starts one
   * SearchTask; the reply arrives later as a PayeeEvent on the bus. searchClient must already
   * exist.
   */
  private static void searchMerchants(final String query) {
    try {
      String ref = DeviceUtils.getStringResource(R.string.merchant_search_url);
      // Headers are derived from the resource value before buildUrl rewrites it into the request
      // URL.
      Map<String, String> headers = RequestHeaders.getPaymentParams(ref);
      ref = RequestHeaders.buildUrl(ref);
      Endpoint config = new Endpoint(ref, Request.Priority.IMMEDIATE);
      searchClient.search.requestConfig = config;
      MerchantSearch search = searchClient.search;
      search.headers = headers;
      // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool lets a
      // new search start while an older one is still running.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        search.new SearchTask(query).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR);

      } else {
        search.new SearchTask(query).execute();
      }
    } catch (Throwable e) {
      e.getMessage();
      DeviceUtils.checkLogEnabled();
    }
  }
}
