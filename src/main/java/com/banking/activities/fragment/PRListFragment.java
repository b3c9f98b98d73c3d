/*
 * Shows the purchase-reward offers of the user's accounts in a sortable list and lets the user
 * switch accounts, open an offer or activate a new one. onActivityCreated builds the account list
 * once from the session's offer container and account details, then sets up the account spinner or
 * single-account labels and calls refreshOffers. refreshOffers fills the list for
 * selectedAccountIndex, shows the recent redemption total and sends a mark-served request once per
 * session. The chosen sort index is stored in PreferenceStore and applied again after every
 * account change. The static fields keep the selected account, offer position and pending request
 * type across fragment instances, and onSessionDenied reads the pending request type.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.PRCashBackActivity;
import com.banking.activities.PROfferDetailActivity;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.adapters.AccountOfferSpinnerAdapter;
import com.banking.adapters.NoDataAdapter;
import com.banking.adapters.OfferRedemptionAdapter;
import com.banking.adapters.SortByAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.components.PRSpinner;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.DialogConfirmationEvent;
import com.banking.keystore.VaultHelper;
import com.banking.listeners.PositionListener;
import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.PRUserOffersDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.model.datacontainer.useroffers.OfferRedemption;
import com.banking.model.datacontainer.useroffers.RedemptionInfo;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.PRActivateOfferInfoObj;
import com.banking.model.request.beans.PRMarkOfferServedInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DateUtils;
import com.banking.utils.DialogUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.PurchaseRewardsUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Purchase reward list fragment.
 */

public class PRListFragment extends AccountSelectFragment implements AdapterView.OnItemClickListener {

    private String logTag = PRListFragment.class.getSimpleName();
    /**
     * Offers of the account at selectedAccountIndex, replaced on every refreshOffers call; null
     * when there is no account at that index.
     */
    private List<OfferRedemption> offers;
    /**
     * True once the mark-served request has been sent; saved in the instance state bundle and
     * cleared once per session in refreshOffers.
     */
    private boolean offersMarkedServed;
    /**
     * Request type of the last activate or mark-served request, or -1 when none is pending;
     * static, so it is shared by every instance of this fragment.
     */
    private static int pendingRequestType = -1;
    private OfferRedemptionAdapter offerAdapter;
    /**
     * List position of the last clicked offer, counted with the list header at position 0; it is
     * passed to the detail screen and restored as the list selection.
     */
    private static int selectedOfferPosition;
    /**
     * Footer inflated the first time refreshOffers finds the list without a footer.
     */
    private LinearLayout footerLayout;


    // Set to true once the account spinner selection has changed
    boolean accountChanged = false;

    /**
     * Offer containers joined with their Account objects; built only while null, so a recreated
     * view keeps the earlier list.
     */
    List<AccountOfferRedemption> accountRedemptions;
    private final String markServedOffersKey = "markServedOffers";
    /**
     * Index into accountRedemptions of the account whose offers are shown; static and rewritten
     * both by the spinner listener and by refreshOffers.
     */
    static int selectedAccountIndex;

    /**
     * With no saved state the served flag starts false, so the first refresh sends the mark-served
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            offersMarkedServed = savedInstanceState.getBoolean(markServedOffersKey);
        } else {
            offersMarkedServed = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No parent is passed, so the inflated view is not attached here; the framework attaches
        // the returned root view.
        rootView = createInflater(inflater).inflate(R.layout.purchase_reward_layout, null);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so that a recreated fragment does not send the mark-served request again within
        // the same session.
        outState.putBoolean(markServedOffersKey, offersMarkedServed);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The offer position is reset to the top unless the host intent carries the
        // "retainposition" extra.
        if (!getHostIntent().hasExtra("retainposition")) {
            selectedOfferPosition = 0;
        }
        Analytics.trackEvent(AnalyticsEvent.PR_OFFER_ENABLED);
        SessionState sessionState = SessionState.getInstance();
        PRUserOffersDataContainer prOffersDataContainer = (PRUserOffersDataContainer) sessionState.getDataContainer(PRUserOffersDataContainer.class.getName());
        // Runs the join only when accountRedemptions is still empty. Each redemption gets every
        // account whose identifier matches its account id ignoring case. A redemption with no
        // matching account is dropped, and one that matches two accounts is added twice.
        if (prOffersDataContainer != null && accountRedemptions == null) {
            List<Account> accountDetailsList;
            AccountDetailsDataContainer accountDetails;
            List<AccountOfferRedemption> redemptions = prOffersDataContainer.getList();
            if(redemptions != null){
                accountDetails = (AccountDetailsDataContainer) sessionState.getDataContainer(AccountDetailsDataContainer.class.getName());
                accountDetailsList = accountDetails.getList();
                List<AccountOfferRedemption> redemptionList = new ArrayList<>();
                for(AccountOfferRedemption redemptions1 : redemptions){
                    for(Account accounts : accountDetailsList){
                        if(accounts.getAcctIdentifier().equalsIgnoreCase(redemptions1.getAccountId())){
                            redemptions1.setAccount(accounts);
                            redemptionList.add(redemptions1);
                        }
                    }
                }
                accountRedemptions = redemptionList;
            }
        } else if (prOffersDataContainer == null) {
            rootView.setVisibility(View.GONE);
            ConfirmationDialogFragment ackModal = ConfirmationDialogFragment.newInstanceWithIcon(DeviceUtils.getStringResource(R.string.AlertTitle_BackendServerError),
                    -1,
                    DeviceUtils.getStringResource(R.string.AlertMessage_BackendServerError),
                    new DialogConfirmationEvent());
            ackModal.display(getActivity().getSupportFragmentManager(), getClass().getName());
        }

        if(accountRedemptions!=null) {
            // Sorting by the natural order of AccountOfferRedemption before refreshOffers keeps
            // the list index in line with the spinner order built below.
            Collections.sort(accountRedemptions);
        }

        requestLogoutVisibility(0);

        // false keeps the adapter's cached instance; only an account change clears it.
        refreshOffers(false);

        ImageView landImage = (ImageView) findViewInHost(R.id.arrow_landscape);
        ImageView portImage = (ImageView) findViewInHost(R.id.arrow_portrait);

        // Only one of the two arrow images is visible, chosen by the current orientation.
        if (DeviceUtils.isLandscape()) {
            landImage.setVisibility(View.VISIBLE);
            portImage.setVisibility(View.INVISIBLE);
        } else {
            landImage.setVisibility(View.INVISIBLE);
            portImage.setVisibility(View.VISIBLE);
        }

        findViewInHost(R.id.sortby_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2001 is the sort dialog id built in createDialog.
                showHostDialog(2001);
            }
        });

        findViewInHost(R.id.cashback_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is finished first, so the cash-back screen replaces this one rather
                // than stacking on it.
                finishHost();
                Intent intent = new Intent(context, PRCashBackActivity.class);
                startActivity(intent);
            }
        });

        // The empty view shows the no-account text when the spinner adapter has no items.
        final PRSpinner prSpinner = (PRSpinner) findViewInHost(R.id.spinner_pr_account);
        prSpinner.showCancelButton = true;
        prSpinner.setActivity(getActivity());
        TextView empty = new TextView(context);
        empty.setText(DeviceUtils.getStringResource(R.string.No_Account));
        prSpinner.setEmptyView(empty);

        // The spinner is used only with two or more accounts; zero or one account is shown as
        // fixed labels in the else branch.
        if (accountRedemptions != null && accountRedemptions.size() > 1) {
            PRSpinner spinnerPRAccount = (PRSpinner) findViewInHost(R.id.spinner_pr_account);
            Collections.sort(accountRedemptions);
            final AccountOfferSpinnerAdapter spinnerAdapter = new AccountOfferSpinnerAdapter(context, accountRedemptions);
            selectedAccountIndex = findSelectedAccountIndex(accountRedemptions);
            spinnerAdapter.setPosition(selectedAccountIndex);
            spinnerAdapter.setClicked(accountChanged);
            // On a new selection the account id is stored in a preference store named by the
            // hashed default user, and the adapter cache is cleared through refreshOffers(true).
            // The saved sort is then applied again. applySortOption must run after refreshOffers
            // because it sorts the new offerAdapter.
            final PositionListener positionListener = new PositionListener() {
                @Override
                public void onPositionChanged(int position) {
                    selectedAccountIndex = position;
                    NamedPreferenceStore preference = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
                    preference.putString("KEY_PR_SELECTED_ACC_ID", accountRedemptions.get(selectedAccountIndex).getAccountId());
                    selectedPrAccountId = accountRedemptions.get(selectedAccountIndex).getPRAccountId();
                    accountChanged = true;
                    spinnerAdapter.setPosition(selectedAccountIndex);
                    spinnerAdapter.setClicked(accountChanged);
                    refreshOffers(true);
                    applySortOption(null, PreferenceStore.getInt("LIST_SELECTED_INDEX"));
                }
            };

            // The same listener is given to both the spinner and its adapter, so a selection
            // reported by either one goes through the same path.
            spinnerPRAccount.setSpinnerSelectionListener(positionListener);
            spinnerAdapter.selectionListener = positionListener;
            spinnerPRAccount.setAdapter(spinnerAdapter);

        } else {
            RelativeLayout multiAccounts = (RelativeLayout) findViewInHost(R.id.accountBarParent);
            multiAccounts.setVisibility(View.VISIBLE);
            TextView singlePRAcc = (TextView) findViewInHost(R.id.pr_single_account);
            TextView singlePRAccNo = (TextView) findViewInHost(R.id.pr_single_accountNumber);

            // With no accounts only the no-account text is shown and the account number field is
            // hidden.
            if (accountRedemptions == null || accountRedemptions.size() == 0) {
                singlePRAcc.setText(DeviceUtils.getStringResource(R.string.No_Account));
                singlePRAccNo.setVisibility(View.GONE);
            } else if (accountRedemptions.size() == 1) {
                Account accounts = accountRedemptions.get(0).getAccount();

                String nicknameText = accounts.getNickName();

                // A null or blank nickname falls back to the account description, for example a
                // nickname of "  " shows the description instead.
                if (nicknameText == null || nicknameText.trim().length() <= 0) {
                    nicknameText = accounts.getDescription();
                }

                singlePRAcc.setText(nicknameText);
                singlePRAccNo.setText(accounts.getDisplayAccNumber());
                // Uses the same preference key as the spinner listener, so a single account is
                // stored as the selected one too.
                NamedPreferenceStore preference = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
                preference.putString("KEY_PR_SELECTED_ACC_ID", accountRedemptions.get(0).getAccountId());

                selectedPrAccountId = accountRedemptions.get(0).getPRAccountId();

            }
        }
        // Applies the index saved by the last applySortOption call, so the chosen order survives
        // leaving and reopening the screen.
        applySortOption(null, PreferenceStore.getInt("LIST_SELECTED_INDEX"));
        ListView offersList = (ListView) findViewInHost(R.id.offerlist);
        // Scrolls back to the offer opened last, or to the top after the reset in this method.
        offersList.setSelection(PRListFragment.selectedOfferPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means onConfirmationEvent receives events only while the fragment
        // is resumed.
        DeviceUtils.getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        // Registers before super.onResume, the reverse order of onPause.
        DeviceUtils.getEventBus().register(this);
        super.onResume();
        PurchaseRewardsUtils.setEnabled(false);
        PurchaseRewardsUtils.registerLoginPromptDate();
        DeviceUtils.markFeatureKnown("purchase_reward_feature");
    }

    /**
     * Rebuilds the list for the selected account. When clearCache is true the adapter's static
     * instance is cleared before getInstance is called, which the spinner listener asks for
     * because the offers belong to another account.
     */
    private void refreshOffers(boolean clearCache) {

        if (clearCache) {
            OfferRedemptionAdapter.clearInstance();
        }

        ListView offersList = (ListView) findViewInHost(R.id.offerlist);

        selectedAccountIndex = findSelectedAccountIndex(accountRedemptions);

        // offers becomes null when there are no account redemptions or the index is past the end
        // of the list.
        offers = accountRedemptions != null && accountRedemptions.size() > selectedAccountIndex ? accountRedemptions.get(selectedAccountIndex).getOfferList() : null;

        // Reset the served marker once per session so the offers are marked again
        if (!SessionState.getInstance().prServedMarkerReset) {
            // The session flag makes this reset happen on the first refresh of each session only,
            // so a restored true value from the bundle is cleared once per session.
            offersMarkedServed = false;
            SessionState.getInstance().prServedMarkerReset = true;
        }

        // Sent at most once while the flag stays true, and only for the account selected at that
        // moment; switching accounts later does not mark the other account's offers.
        if (!offersMarkedServed && accountRedemptions != null && offers != null) {
            DeviceUtils.checkLogEnabled();
            offersMarkedServed = true;
            PRMarkOfferServedInfoObj optMarkObj = new PRMarkOfferServedInfoObj();
            optMarkObj.setAccountId(accountRedemptions.get(selectedAccountIndex).getId());
            optMarkObj.setOffers(offers);
            sendRequest(optMarkObj, true);
            // Recorded so that onSessionDenied and handleResponseMessage can tell which request
            // the reply belongs to.
            pendingRequestType = optMarkObj.getRequestType();
        }
        ListView listView = (ListView) findViewInHost(R.id.offerlist);
        RelativeLayout listHeaderView;
        // refreshOffers runs on every account change, so the header and footer are added only when
        // missing. The header is not selectable and takes position 0, which onItemClick skips.
        if (listView.getHeaderViewsCount() == 0) {
            listHeaderView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pr_list_header_layout, null);
            listView.addHeaderView(listHeaderView, null, false);
        }

        if (listView.getFooterViewsCount() == 0) {
            footerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
            listView.addFooterView(footerLayout, null, false);
            if (footerLayout != null) {
                // The footer is hidden in landscape and shown in portrait, only when it is first
                // added.
                if (DeviceUtils.isLandscape()) {
                    footerLayout.setVisibility(View.GONE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        setSortByEnabled(true);
        float redAmount ;
            // Besides returning the total, this writes it to the account object and to the amount
            // label.
            redAmount = calculateRedemptionTotal(selectedAccountIndex);
        // Passing false makes the button bar visible; the no-offers branch with a zero total
        // passes true, which hides it.
        setButtonBarVisible(false);
        // With offers the cached adapter is shown. With none, a zero total gives the no-offers
        // header layout, and any other total gives the description layout with sorting disabled.
        if (offers != null && offers.size() > 0) {
            offerAdapter = OfferRedemptionAdapter.getInstance(context, offers);
            offersList.setAdapter(offerAdapter);
            offersList.setContentDescription(DeviceUtils.getStringResource(R.string.showing_total_items) + offerAdapter.getCount());
            offersList.setOnItemClickListener(this);

        } else {
            if (redAmount == 0) {
                setButtonBarVisible(true);
                showNoOffers(false);
            } else {
                showNoOffers(true);
            }
        }
    }

    /**
     * Shows the general 'no offers' list view.
     */
    private void showNoOffers(boolean showDescription) {
        // Replaces the list adapter with a single "no offers" row under a header chosen by
        // showDescription, and removes the item click listener so that row cannot open a detail
        // screen. Both header layouts must contain textView_HowToGetOffersBody, which is looked up
        // after the choice.
        ListView listView = (ListView) findViewInHost(R.id.offerlist);


        List<String> textList = new ArrayList<>();
        textList.add(context.getResources().getString(R.string.no_offers));

        final String displayText;
        final View headerView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (showDescription) {
            headerView = inflater.inflate(R.layout.pr_no_offer_description, null);
            displayText = DeviceUtils.getString(R.string.no_offer_description, new Object[]{DeviceUtils.getStringResource(R.string.card_type)});
            setSortByEnabled(false);
        } else {
            headerView = inflater.inflate(R.layout.pr_list_footer_layout, null);
            displayText = DeviceUtils.getString(R.string.no_pr_detail, new Object[]{DeviceUtils.getStringResource(R.string.card_type), DeviceUtils.getStringResource(R.string.card_type)});
            TextView mainHeadTxt = (TextView) headerView
                    .findViewById(R.id.txt_pr_header_one);
            mainHeadTxt.setText(DeviceUtils.getString(R.string.no_pr_header_one,new Object[] { DeviceUtils.getStringResource(R.string.card_type) } ));
        }

        NoDataAdapter noDataAdapter = new NoDataAdapter(context, headerView, textList);
        listView.setAdapter(noDataAdapter);
        listView.setOnItemClickListener(null);

        TextView description = (TextView) headerView.findViewById(R.id.textView_HowToGetOffersBody);
        description.setText(displayText);
    }

    /**
     * Swaps the active and disabled sort bars so exactly one of the two is visible.
     */
    private void setSortByEnabled(boolean enabled) {
        RelativeLayout sortBy = (RelativeLayout) findViewInHost(R.id.sortby_layout);
        RelativeLayout sortByDisabled = (RelativeLayout) findViewInHost(R.id.sortby_layout_disabled);

        if (enabled) {
            sortBy.setVisibility(View.VISIBLE);
            sortByDisabled.setVisibility(View.GONE);
        } else {
            sortBy.setVisibility(View.GONE);
            sortByDisabled.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true hides the button bar and false shows it.
     */
    private void setButtonBarVisible(boolean enabled) {
        View buttonBar = findViewInHost(R.id.button_bar);

        if (enabled) {
            buttonBar.setVisibility(View.GONE);
        } else {
            buttonBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums the redeemed amounts of the account's redemptions paid less than two days before or
     * after today. For example, 5.00 paid yesterday and 3.50 paid five days ago give a total of
     * 5.0. An entry whose paid date fails to parse is skipped. With no accounts it returns 0
     * without updating the label.
     */
    private float calculateRedemptionTotal(int accountIndex) {
        Date today = new Date();
        float total = 0.0f;

        if (accountRedemptions == null || accountRedemptions.size() <= 0) {
            return total;
        }

        List<OfferRedemption> redemptions = accountRedemptions.get(accountIndex).getRedemptionList();

        if (redemptions != null) {
            for (OfferRedemption offer : redemptions) {
                List<RedemptionInfo> redemptionInfos = offer.getRedemptionInfo();
                if (redemptionInfos != null) {
                    for (RedemptionInfo info : redemptionInfos) {
                        final float element = Float.parseFloat(info.getRedeemedAmount().trim());
                        try {
                            // Only amounts paid within the last two days are counted
                            final Date date = DateUtils.parseIsoWithOffset(info.getPaidDate(), "yyyy-MM-dd");
                            // daysBetween can come out negative, so its absolute value is
                            // compared; 1 day either way counts, 2 days does not.
                            if (Math.abs(DateUtils.daysBetween(date, today)) < 2)
                                total += element;
                        } catch (ParseException e) {
                            DeviceUtils.checkLogEnabled();
                        }
                    }
                }
            }
        }

        // The total is kept on the account as well as shown in the amount label.
        accountRedemptions.get(accountIndex).setTotalRedemptionAmount(total);

        TextView redTxtView = (TextView) findViewInHost(R.id.txt_pr_amount);

        String value = DeviceUtils.formatCurrency(String.valueOf(total));
        redTxtView.setText(value);
        return total;
    }

    /**
     * Reached after the backend error dialog is confirmed: it opens the account detail screen and
     * closes this host.
     */
    @com.squareup.otto.Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent event) {
        Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
        startActivity(intent);
        finishHost();
    }

    /**
     * 2001 builds the sort list, where choosing a row applies that sort and closes the dialog. 102
     * builds a loading message that cannot be cancelled and records itself as the last dialog id.
     * Any other id goes to the base class.
     */
    @Override
    protected final Dialog createDialog(int dialogId) {
        if (dialogId == 2001) {
            final String[] sortByList = getResources().getStringArray(R.array.pr_sort_option);

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    DeviceUtils.getDialogContext(getActivity()));
            builder.setTitle(DeviceUtils.getStringResource(R.string.sort_by));
            builder.setNegativeButton(DeviceUtils.getStringResource(R.string.ActionSheetButton_Cancel),
                    null);
            final SortByAdapter sortAdapter = new SortByAdapter(context, sortByList);

            builder.setAdapter(sortAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                        final DialogInterface dialogInterface,
                        final int which) {

                    applySortOption(sortAdapter, which);
                    dialogInterface.cancel();

                }
            });
            return builder.create();
        } else if (dialogId == 102) {
            BaseScreenFragment.lastDialogId = dialogId;
            Context dialogContext = DeviceUtils.getDialogContext(getActivity());
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            builder.setCancelable(false);

            return DialogUtils.createMessageDialog(builder, DeviceUtils.getString(loadingMessageId, new Object[]{DeviceUtils.getStringResource(R.string.card_type)}), dialogContext);
        }

        return super.createDialog(dialogId);
    }

    /**
     * Shows the chosen option, with "~" replaced by a space, in both sort labels and saves the
     * index before checking the adapter. So a choice made while no offers are listed is still
     * applied on the next refresh. Index 0 sorts by received date, 1 and 2 move on-card offers to
     * the top after a merchant or expiry sort, 3 sorts by expiry date and 4 by merchant name.
     */
    private void applySortOption(SortByAdapter sortByAdapter, int which) {
        final String[] sortByList = getResources().getStringArray(R.array.pr_sort_option);

        TextView sortTitle = (TextView) findViewInHost(R.id.txt_sort_opt);
        sortTitle.setText(sortByList[which].replace("~", " "));

        TextView sortBar = (TextView) findViewInHost(R.id.txt_sort);
        sortBar.setText(sortByList[which].replace("~", " "));

        PreferenceStore.putInt("LIST_SELECTED_INDEX", which);

        // Only the sort dialog passes its adapter; calls from this class pass null.
        if(sortByAdapter != null)
        sortByAdapter.notifyDataSetChanged();

        // No offer adapter exists when no offers were listed, so there is nothing to reorder.
        if (offerAdapter == null) {
            return;
        }

        switch (which) {
            case 0:
                sortByDate(true);
                break;

            case 1:
                moveOnCardOffersToTop(false);
                break;

            case 2:
                moveOnCardOffersToTop(true);
                break;

            case 3:
                sortByDate(false);
                break;

            case 4:
                sortByMerchantName();
                break;

            default:
                // Do Nothing
        }

        offerAdapter.notifyDataSetChanged();

    }

    /**
     * Case-insensitive merchant order, where a null merchant name counts as equal to any other
     * offer.
     */
    private void sortByMerchantName() {
        offerAdapter.sort(new Comparator<OfferRedemption>() {
            @Override
            public int compare(OfferRedemption arg0, OfferRedemption arg1) {
                if (arg0.getMerchantName() != null && arg1.getMerchantName() != null) {
                    return arg0.getMerchantName().compareToIgnoreCase(arg1.getMerchantName());
                }
                return 0;
            }
        });
    }

    /**
     * The list is first sorted by merchant and then by date, earliest first. This relies on the
     * second sort keeping equal items in their order, so offers with the same date stay in
     * merchant order.
     */
    private void sortByDate(final boolean byReceivedDate) {

        // First sort by Merchant Name
        sortByMerchantName();

        // byReceivedDate picks the received date; false picks the expiry date.
        offerAdapter.sort(new Comparator<OfferRedemption>() {
            @Override
            public int compare(OfferRedemption arg0, OfferRedemption arg1) {
                // Then sort by Date
                Date date0;
                Date date1;
                if (byReceivedDate) {
                    date0 = DateUtils.parseIsoDate(arg0.getReceivedDate());
                    date1 = DateUtils.parseIsoDate(arg1.getReceivedDate());
                } else {
                    date0 = DateUtils.parseIsoDate(arg0.getExpiryDate());
                    date1 = DateUtils.parseIsoDate(arg1.getExpiryDate());
                }
                return date0.compareTo(date1);
            }
        });
    }

    /**
     * Walks from the last item toward min and moves each on-card offer to index 0. After a move
     * the items shift right, so i++ looks at the same index again and min++ skips the offers
     * already moved. Trace for [A new, B on, C on]: C moves to give [C,A,B] with min=1, then B
     * moves to give [B,C,A] with min=2, and the loop stops at index 1. B stays ahead of C as
     * before.
     */
    private void moveOnCardOffersToTop(final boolean byExpiryDate) {
        // Sorts by expiry date or merchant name, then moves on-card offers to the top
        // while keeping their relative order

        if (byExpiryDate)
            sortByDate(false);
        else
            sortByMerchantName();

        // min marks how many on-card offers are already at the top and stops the walk before
        // reaching them.
        int max = offerAdapter.getCount() - 1;
        int min = 0;

        for (int i = max; i >= min; i--) {
            if (i > max) {
                break;
            }

            final OfferRedemption oo = offerAdapter.getItem(i);
            if (oo.getOfferStatus() == OfferRedemption.OFFER_STATUS_ON_CARD) {
                offerAdapter.remove(oo);
                offerAdapter.insert(oo, 0);

                i++;
                min++;
            }
        }
    }

    /**
     * getItemAtPosition goes through the list's own adapter, which counts the header, so the
     * position maps to the right offer. The offer is stored in the session before either branch,
     * because onSessionDenied and the detail screen read it from there. A new offer gets an
     * activate request, and any other status opens the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long arg3) {
        /* Position 0 is the list header */
        if (position != 0) {
            if (position < l.getCount()) {
                selectedOfferPosition = position;
                OfferRedemption redemption = (OfferRedemption) l.getItemAtPosition(selectedOfferPosition);
                SessionState.getInstance().putDataContainer(redemption);
                if (redemption.getOfferStatus() == OfferRedemption.OFFER_STATUS_NEW) {
                    PRActivateOfferInfoObj optMarkObj = new PRActivateOfferInfoObj();
                    optMarkObj.setOfferId(redemption.getId());
                    optMarkObj.setAccountId(selectedPrAccountId);
                    sendRequest(optMarkObj);
                    // Stored so that onSessionDenied can finish the activation path.
                    pendingRequestType = optMarkObj.getRequestType();
                } else {
                    openOfferDetail();
                }
                offerAdapter.notifyDataSetChanged();
             }
        }
    }

    /**
     * Passes the clicked position, header included, under "key" and finishes the host so the
     * detail screen replaces this one.
     */
    private void openOfferDetail() {
        Intent intent = new Intent(context, PROfferDetailActivity.class);
        intent.putExtra("key", selectedOfferPosition);
        startActivity(intent);
        finishHost();
    }

    /**
     * For a pending activation, the offer stored in the session is set to on-card, stored again
     * and opened in the detail screen; a pending mark-served only logs. The pending type is then
     * reset to -1 in every case.
     */
    @Override
    public final void onSessionDenied() {
        if (pendingRequestType == BaseRequestCreator.REQUEST_PR_ACTIVATE_OFFERS) {
            SessionState sessionState = SessionState.getInstance();
            OfferRedemption redemption = (OfferRedemption) sessionState.getDataContainer(OfferRedemption.class.getName());
            redemption.setOfferStatus(OfferRedemption.OFFER_STATUS_ON_CARD);
            sessionState.putDataContainer(redemption);
            openOfferDetail();
        } else if (pendingRequestType == BaseRequestCreator.REQUEST_PR_MARK_OFFERS_SERVED) {
            DeviceUtils.checkLogEnabled();
        }
        pendingRequestType = -1;
    }

    /**
     * Replies to the mark-served request, identified by arg2, return early, so none of the base
     * class handling runs for them.
     */
    @Override
    public final void handleResponseMessage(Message message) {
        if (message.arg2 == BaseRequestCreator.REQUEST_PR_MARK_OFFERS_SERVED) {
            return;
        }
        super.handleResponseMessage(message);
    }

    /**
     * Clears the spinner's activity reference before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        ((PRSpinner) findViewInHost(R.id.spinner_pr_account)).setActivity(null);
        super.onDestroy();
    }


}
