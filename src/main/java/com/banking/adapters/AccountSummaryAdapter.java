/*
 * Binds a list of accounts to a RecyclerView as balance cells, followed by an optional cross-sell
 * web card and an optional footnote row. The constructor normalizes account categories and records
 * whether any deposit account exists. getItemCount and getItemViewType then lay out positions as
 * accounts first, then the card, then the footer. onBindViewHolder fills each cell from an
 * AccountViewModel and loads the card's HTML once per holder. The highlighted cell is tracked in
 * selectedPosition and selectedHolder, which the cell's own click handler also updates before
 * reporting the tapped position to an AccountClickListener.
 */
package com.banking.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.components.XSellWebView;
import com.banking.listeners.CompletionListener;
import com.banking.model.datacontainer.AppSettingsDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MessageContent;
import com.banking.viewmodel.AccountViewModel;

import java.util.List;

/**
 * Adapter to populate the Accounts List
 */
public final class AccountSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Context context;
    /**
     * Despite its name, this flag adds one trailing row to getItemCount, which getItemViewType
     * maps to the footer type; it also gates whether the footer text is shown.
     */
    private final boolean showHeader;
    final boolean highlightSelection;
    /**
     * Stored as given, not copied; positions 0 to size-1 index this list directly, and the
     * constructor may rewrite the category of its accounts in place.
     */
    private final List<Account> accounts;  // list of accounts
    /**
     * Its hasMessage flag adds the cross-sell card row; content and aspectRatio are cached on it
     * lazily during binding, so every card holder shares them.
     */
    private final MessageContent contentProvider;
    /**
     * Adapter position of the highlighted account, set in the constructor and by
     * AccountViewHolder.onClick; onBindViewHolder compares each bound position against it.
     */
    int selectedPosition;
    /**
     * Set in the constructor when any account's category matches DEPOSIT ignoring case; once true
     * it is never reset, and together with showHeader it decides whether the footer text appears.
     */
    private boolean hasDepositAccount;
    /**
     * The holder currently painted with the selected color, or null; onClick repaints it with the
     * normal fill before highlighting a new cell, and binding clears it when that holder is reused
     * for another position.
     */
    AccountViewHolder selectedHolder;
    final AccountClickListener listener;

    /**
     * Public constructor for AccountSummaryAdapter
     *
     * @param context        - Context for the adapter used to inflate views
     * @param accounts       - list of all the accounts
     * @param selectedPosition        - preselect the desired position
     */
    public AccountSummaryAdapter(Context context, List<Account> accounts, int selectedPosition,
                               MessageContent messageContent, AccountClickListener listener,
                               boolean showHeader, boolean highlightSelection) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
        this.showHeader = showHeader;

        contentProvider = messageContent;
        // refresh() runs before any row is counted, since getItemCount and getItemViewType read
        // contentProvider.hasMessage.
        contentProvider.refresh();
        this.selectedPosition = selectedPosition;
        this.highlightSelection = highlightSelection;

        // Each account's category must be non-null and at least one character long, because
        // charAt(0) is read unconditionally.
        for (Account account : accounts)
        {
            String category = account.getCategory();
            //Standardize the category - make sure the first letter is upper case and the rest are lower case
            category = ("" + category.charAt(0)).toUpperCase() + category.substring(1).toLowerCase();

            // The comparison ignores case, so the standardized form, for example Tiered_loan from
            // TIERED_LOAN, still matches; only this case writes a category back to the account,
            // and every other account keeps its original casing.
            if ("TIERED_LOAN".equalsIgnoreCase(category))
            {
                category = "LOAN";
                account.setCategory(category);
            }

            // Deposit, deposit or DEPOSIT all set the flag, since the standardized value is
            // compared ignoring case.
            if ("DEPOSIT".equalsIgnoreCase(category)){
                hasDepositAccount = true;
            }
        }
    }  // constructor

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // The three view types match getItemViewType: 100 for an account cell, 101 for the footer,
        // 102 for the cross-sell card; any other type matches no case and null is returned.
        switch(viewType){
            case 100:
                // Inflated against the parent without attaching, so the layout params come from
                // the RecyclerView; all child views are looked up once here and cached on the
                // holder, so binding does no lookups.
                final View accountCell = LayoutInflater.from(context).inflate(R.layout.account_list_cell, parent, false);
                AccountViewHolder acctViewHolder = new AccountViewHolder(accountCell);
                acctViewHolder.accountName = (TextView)accountCell.findViewById(R.id.account_name);
                acctViewHolder.accountHolder = (TextView)accountCell.findViewById(R.id.account_holder);
                acctViewHolder.currentBalanceRow = accountCell.findViewById(R.id.account_current_balance_row); //current balance
                acctViewHolder.currentBalanceLabel = (TextView)accountCell.findViewById(R.id.account_current_balance_label);
                acctViewHolder.currentBalanceValue = (TextView)accountCell.findViewById(R.id.account_current_balance_value);
                acctViewHolder.availableBalanceRow = accountCell.findViewById(R.id.account_available_balance_row); //available balance
                acctViewHolder.availableBalanceLabel = (TextView)accountCell.findViewById(R.id.account_available_balance_label);
                acctViewHolder.availableBalanceValue = (TextView)accountCell.findViewById(R.id.account_available_balance_value);
                acctViewHolder.loanLayout = accountCell.findViewById(R.id.account_list_loan_layout);   //loan details layout
                acctViewHolder.statementBalanceRow = accountCell.findViewById(R.id.account_statement_balance_row); //statement balance
                acctViewHolder.statementBalanceLabel = (TextView)accountCell.findViewById(R.id.account_statement_balance_label);
                acctViewHolder.statementBalanceValue = (TextView)accountCell.findViewById(R.id.account_statement_balance_value);
                acctViewHolder.dueDateRow = accountCell.findViewById(R.id.account_due_date_row);  //due date
                acctViewHolder.dueDateLabel = (TextView)accountCell.findViewById(R.id.account_due_date_label);
                acctViewHolder.dueDateValue = (TextView)accountCell.findViewById(R.id.account_due_date_value);
                acctViewHolder.dueAmountRow = accountCell.findViewById(R.id.account_due_amount_row); //due amount
                acctViewHolder.dueAmountLabel = (TextView)accountCell.findViewById(R.id.account_due_amount_label);
                acctViewHolder.dueAmountValue = (TextView)accountCell.findViewById(R.id.account_due_amount_value);
                acctViewHolder.pastDueDateRow = accountCell.findViewById(R.id.account_past_due_date_row); //past due date
                acctViewHolder.pastDueDateLabel = (TextView)accountCell.findViewById(R.id.account_past_due_date_label);
                acctViewHolder.pastDueDateValue = (TextView)accountCell.findViewById(R.id.account_past_due_date_value);
                acctViewHolder.pastDueAmountRow = accountCell.findViewById(R.id.account_past_due_amount_row); //past due amount
                acctViewHolder.pastDueAmountLabel = (TextView)accountCell.findViewById(R.id.account_past_due_amount_label);
                acctViewHolder.pastDueAmountValue = (TextView)accountCell.findViewById(R.id.account_past_due_amount_value);
                acctViewHolder.pastDueInfoLayout = accountCell.findViewById(R.id.account_past_due_info_layout); //past due layout
                acctViewHolder.pastDueWarningIcon = (ImageView)accountCell.findViewById(R.id.account_past_due_warning_icon);  //past due warning icon
                // findViewById returns null if the layout has no highlight view; binding and
                // onClick both check for that.
                acctViewHolder.highlight = accountCell.findViewById(R.id.account_highlight);  //selection highlight

                // The holder itself is the click listener, so a tap reaches
                // AccountViewHolder.onClick, which resolves the position at tap time.
                accountCell.setOnClickListener(acctViewHolder);
                viewHolder = acctViewHolder;
                break;

            case 101:
                View footerView = LayoutInflater.from(context).inflate(R.layout.account_detail_footer, parent, false);
                FooterViewHolder footer = new FooterViewHolder(footerView);
                footer.footer = footerView;
                footer.footerText = (TextView)footerView.findViewById(R.id.account_info_footer_text);
                viewHolder = footer;
                break;

            case 102:
                final View xSellCard = LayoutInflater.from(context).inflate(R.layout.account_detail_xsell_card, parent, false);
                // The parent RecyclerView is kept on the holder so binding can size the card
                // against the list's width.
                XSellViewHolder xSellViewHolder = new XSellViewHolder(xSellCard, parent);
                xSellViewHolder.webView = (XSellWebView)xSellCard.findViewById(R.id.xsell_browser);
                xSellViewHolder.progressIndicator = xSellCard.findViewById(R.id.xsell_progress_indicator);
                viewHolder = xSellViewHolder;
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Example: three accounts, showHeader true and a message present give 3 + 1 + 1 = 5 rows;
        // getItemViewType maps positions 0 to 2 to accounts, 3 to the card and 4 to the footer.
        return (showHeader ? 1 : 0) + (contentProvider.hasMessage ? 1 : 0) + accounts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The card slot is tested first, at the first position after the accounts, and only when a
        // message exists. Without a message that position becomes the footer: three accounts with
        // showHeader true and no message give four rows, position 3 being type 101.
        if (position == accounts.size() && contentProvider.hasMessage)
        {
            return 102;
        }
        else if (position < accounts.size())
        {
            return 100;
        }
        else
        {
            return 101;
        }
    }

    /**
     * Dispatches on the holder's class rather than the position's type, relying on
     * onCreateViewHolder having built the matching holder for each view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountViewHolder) {
            AccountViewHolder acctViewHolder = (AccountViewHolder)holder;

            // Positions reaching this branch are below accounts.size(), since only those produce
            // type 100.
            Account nextAccount = accounts.get(position);
            // A new view model is built on each bind; it supplies the display name, holder name,
            // past-due state and the attribute items that drive the rows.
            AccountViewModel accountViewModel = new AccountViewModel(nextAccount);

            // Accounts flagged as headers skip all population, so their cell keeps whatever
            // content and visibility it already had.
            if (!nextAccount.getIsHeader())
            {
                acctViewHolder.accountName.setText(accountViewModel.getDisplayName());
                acctViewHolder.accountName.setContentDescription(accountViewModel.getDisplayName());

                // Hidden first and shown only for a non-empty holder name, so a reused cell does
                // not keep the previous account's holder.
                acctViewHolder.accountHolder.setVisibility(View.GONE);
                String accountHolder = accountViewModel.getAccountHolder();

                if (!TextUtils.isEmpty(accountHolder))
                {
                    acctViewHolder.accountHolder.setVisibility(View.VISIBLE);
                    acctViewHolder.accountHolder.setText(accountHolder);
                }

                //Hide all of the rows initially
                acctViewHolder.currentBalanceRow.setVisibility(View.GONE);  //current balance
                // Every row starts GONE, including the current-balance row just above, because
                // cells are reused; only rows whose attribute appears in getSummaryAttributeItems
                // are switched back on below.
                acctViewHolder.availableBalanceRow.setVisibility(View.GONE);  //available balance
                acctViewHolder.loanLayout.setVisibility(View.GONE);   //loan layout
                acctViewHolder.statementBalanceRow.setVisibility(View.GONE);  //statement balance
                acctViewHolder.dueDateRow.setVisibility(View.GONE);  //due date
                acctViewHolder.dueAmountRow.setVisibility(View.GONE);  //due amount
                acctViewHolder.pastDueDateRow.setVisibility(View.GONE);  //past due date
                acctViewHolder.pastDueAmountRow.setVisibility(View.GONE);  //past due amount
                acctViewHolder.pastDueInfoLayout.setVisibility(View.GONE);  //past due layout
                acctViewHolder.pastDueWarningIcon.setVisibility(View.GONE);  //past due icon

                // The past-due info block depends only on isPastDue, while its warning icon, date
                // and amount rows each need their own attribute item.
                if (accountViewModel.isPastDue())
                {
                    acctViewHolder.pastDueInfoLayout.setVisibility(View.VISIBLE);
                }

                //populate each of the rows
                for (AccountViewModel.AccountAttributeItem loopItem : accountViewModel.getSummaryAttributeItems())
                {
                    // Attribute types not listed here are ignored. Due amount, due date and
                    // statement balance also open loanLayout, so that container appears when at
                    // least one of them is present; the past-due rows do not touch it.
                    switch (loopItem.attribute.getType())
                    {
                        case AVAILABLE_BALANCE_AMOUNT:
                            acctViewHolder.availableBalanceRow.setVisibility(View.VISIBLE);

                            // Stays empty unless SessionState reports isRegDDDisplayed, in which
                            // case the double-asterisk string is added to the label, the same
                            // marker the footer row puts before the RegDD text.
                            String regddAsterisk = "";
                            SessionState instance = SessionState.getInstance();
                            if (instance.isRegDDDisplayed())
                            {
                                regddAsterisk = DeviceUtils.getContext().getString(R.string.double_asterisk);
                            }

                            // Label and asterisk are filled into the super_script_string resource
                            // and rendered with Html.fromHtml, so markup in that resource styles
                            // them; the visible text uses getLabel and the spoken description uses
                            // getDisplayLabel.
                            String availableBalanceText = DeviceUtils.getString(R.string.super_script_string, loopItem.getLabel(), regddAsterisk);
                            String availableBalanceAccessibilityText = DeviceUtils.getString(R.string.super_script_string,
                                    loopItem.getDisplayLabel(), regddAsterisk);

                            acctViewHolder.availableBalanceLabel.setText(Html.fromHtml(availableBalanceText));
                            acctViewHolder.availableBalanceLabel.setContentDescription(Html.fromHtml(availableBalanceAccessibilityText));
                            acctViewHolder.availableBalanceValue.setText(AccountViewModel.getFormattedValue(loopItem.attribute));
                            acctViewHolder.availableBalanceValue.setContentDescription(AccountViewModel.getAccessibilityText(loopItem.attribute));
                            break;

                        case CURRENT_BALANCE_AMOUNT:
                            acctViewHolder.currentBalanceRow.setVisibility(View.VISIBLE);
                            acctViewHolder.currentBalanceLabel.setText(loopItem.getLabel());
                            acctViewHolder.currentBalanceLabel.setContentDescription(loopItem.getDisplayLabel());
                            acctViewHolder.currentBalanceValue.setText(AccountViewModel.getFormattedValue(loopItem.attribute));
                            acctViewHolder.currentBalanceValue.setContentDescription(AccountViewModel.getAccessibilityText(loopItem.attribute));
                            // Only the current balance gets a text color, taken from the item's
                            // color resource and resolved against the adapter's context.
                            acctViewHolder.currentBalanceValue.setTextColor(ContextCompat.getColor(context, loopItem.getColorResId()));
                            break;

                        case DUE_AMOUNT:
                            acctViewHolder.loanLayout.setVisibility(View.VISIBLE);
                            acctViewHolder.dueAmountRow.setVisibility(View.VISIBLE);
                            acctViewHolder.dueAmountLabel.setText(loopItem.getLabel());
                            acctViewHolder.dueAmountLabel.setContentDescription(loopItem.getDisplayLabel());
                            acctViewHolder.dueAmountValue.setText(AccountViewModel.getFormattedValue(loopItem.attribute));
                            acctViewHolder.dueAmountValue.setContentDescription(AccountViewModel.getAccessibilityText(loopItem.attribute));
                            break;

                        case DUE_DATE:
                            acctViewHolder.loanLayout.setVisibility(View.VISIBLE);
                            acctViewHolder.dueDateRow.setVisibility(View.VISIBLE);
                            acctViewHolder.dueDateLabel.setText(loopItem.getLabel());
                            acctViewHolder.dueDateLabel.setContentDescription(loopItem.getDisplayLabel());
                            acctViewHolder.dueDateValue.setText(AccountViewModel.getFormattedValue(loopItem.attribute));
                            acctViewHolder.dueDateValue.setContentDescription(AccountViewModel.getAccessibilityText(loopItem.attribute));
                            break;

                        case PAST_DUE_AMOUNT:
                            acctViewHolder.pastDueAmountRow.setVisibility(View.VISIBLE);
                            acctViewHolder.pastDueAmountLabel.setText(loopItem.getLabel());
                            acctViewHolder.pastDueAmountLabel.setContentDescription(loopItem.getDisplayLabel());
                            acctViewHolder.pastDueAmountValue.setText(AccountViewModel.getFormattedValue(loopItem.attribute));
                            acctViewHolder.pastDueAmountValue.setContentDescription(AccountViewModel.getAccessibilityText(loopItem.attribute));
                            break;

                        case PAST_DUE_DATE:
                            acctViewHolder.pastDueDateRow.setVisibility(View.VISIBLE);
                            acctViewHolder.pastDueDateLabel.setText(loopItem.getLabel());
                            acctViewHolder.pastDueDateLabel.setContentDescription(loopItem.getDisplayLabel());
                            acctViewHolder.pastDueDateValue.setText(AccountViewModel.getFormattedValue(loopItem.attribute));
                            acctViewHolder.pastDueDateValue.setContentDescription(AccountViewModel.getAccessibilityText(loopItem.attribute));
                            break;

                        case SHOW_PAST_DUE_WARNING_ICON:
                            acctViewHolder.pastDueWarningIcon.setVisibility(View.VISIBLE);
                            break;

                        case STATEMENT_BALANCE_AMOUNT:
                            acctViewHolder.statementBalanceRow.setVisibility(View.VISIBLE);
                            acctViewHolder.loanLayout.setVisibility(View.VISIBLE);
                            acctViewHolder.statementBalanceLabel.setText(loopItem.getLabel());
                            acctViewHolder.statementBalanceLabel.setContentDescription(loopItem.getDisplayLabel());
                            acctViewHolder.statementBalanceValue.setText(AccountViewModel.getFormattedValue(loopItem.attribute));
                            acctViewHolder.statementBalanceValue.setContentDescription(AccountViewModel.getAccessibilityText(loopItem.attribute));
                            break;
                    }
                }   // foreach for attribute

                // A matching position with highlightSelection on gets the selected color; every
                // other bound cell is reset to the normal fill, which matters because a reused
                // cell may still carry the selected color.
                if (acctViewHolder.highlight != null)
                {
                    //If this is the selected item
                    int selectedColor = R.color.account_list_item_fill;

                    // If this holder was the selected one but is now bound to another position,
                    // selectedHolder is cleared so a later onClick does not repaint a cell that
                    // now shows a different account.
                    if (position == selectedPosition && highlightSelection)
                    {
                        selectedColor = R.color.FI_Color;
                        //save this as the currently selected holder
                        selectedHolder = acctViewHolder;
                    }
                    else if (acctViewHolder.equals(selectedHolder))
                    {
                        //Your position changed... This is no longer the selected holder
                        selectedHolder = null;
                    }
                    acctViewHolder.highlight.setBackgroundColor(ContextCompat.getColor(context, selectedColor));
                }
            }
        }
        else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            // The footer is hidden first and shown only when some account is a deposit account and
            // showHeader is on; otherwise the row still exists but takes no space.
            footer.footer.setVisibility(View.GONE);

            if (hasDepositAccount && showHeader) {
                footer.footer.setVisibility(View.VISIBLE);
                AppSettingsDataContainer data = AppSettingsDataContainer.getInstance();
                // The text is the double-asterisk string, a space, then the RegDD text from the
                // app settings singleton.
                footer.footerText.setText(String.format("%s %s", context.getString(R.string.double_asterisk), data.getRegDDText()));
            }
        }
        else if (holder instanceof XSellViewHolder) {
            final XSellViewHolder xSellViewHolder =  (XSellViewHolder)holder;

            // Each card holder loads its web content once; after loaded is set, rebinding the same
            // holder does nothing, so scrolling does not reload the page.
            if (!xSellViewHolder.loaded)
            {
                // Without a parent the height is not computed and the card keeps its inflated
                // height, but the content is still loaded below.
                if (xSellViewHolder.parent != null)
                {
                    //Load the content and compute its aspect ratio only when not done yet
                    if (contentProvider.content == null)
                    {
                        // Content and aspect ratio are cached on the shared contentProvider, so
                        // load and getAspectRatio run only while those fields are still null.
                        contentProvider.load();
                    }
                    if (contentProvider.aspectRatio == null)
                    {
                        contentProvider.aspectRatio = contentProvider.getAspectRatio();
                    }
                    double aspectRatio = contentProvider.aspectRatio;

                    View v = xSellViewHolder.itemView;
                    // Measures the card at exactly the RecyclerView's measured width with
                    // unbounded height, so getMeasuredWidth below equals the list width; this
                    // relies on the list having been measured already.
                    xSellViewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(xSellViewHolder.parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The layout params were generated by the RecyclerView during inflation, and
                    // RecyclerView.LayoutParams extends MarginLayoutParams, so the cast holds.
                    ViewGroup.MarginLayoutParams margins =  (ViewGroup.MarginLayoutParams)xSellViewHolder.itemView.getLayoutParams();
                    // Height is the width inside the horizontal margins times the aspect ratio,
                    // rounded up: a 1080 px list with 16 px margins on each side and a ratio of
                    // 0.5 gives ceil(1048 x 0.5) = 524 px.
                    int xSellHeight = (int)Math.ceil((v.getMeasuredWidth() - margins.leftMargin -  margins.rightMargin) * aspectRatio);

                    // A zero or negative result, such as from a zero ratio or an unmeasured list,
                    // leaves the layout height unchanged.
                    if (xSellHeight > 0)
                    {
                        // Below Lollipop, three times the DeviceUtils.dpToPx value is added to the
                        // height; from Lollipop on, the computed height is used as is.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        {
                            //Add some padding on pre-lollipop devices
                            xSellViewHolder.itemView.getLayoutParams().height = (int) (xSellHeight + DeviceUtils.dpToPx(context) * 3.0f);
                        } else {
                            xSellViewHolder.itemView.getLayoutParams().height = xSellHeight;
                        }
                    }
                }

                // The callback, once XSellWebView invokes it, swaps the progress indicator for the
                // web view.
                xSellViewHolder.webView.setOnFinishListener(new CompletionListener() {
                    @Override
                    public void onComplete() {
                        // From Lollipop on, the web view is made fully transparent, then visible,
                        // and faded in over 500 ms while the indicator fades out; the indicator is
                        // set GONE only when its fade ends. Older versions swap the two at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            xSellViewHolder.webView.setAlpha(0.0f);
                            xSellViewHolder.webView.setVisibility(View.VISIBLE);

                            //fade-in the web view and fade-out the activity indicator
                            xSellViewHolder.webView.animate().alpha(1.0f).setDuration(500).setListener(null);
                            xSellViewHolder.progressIndicator.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    xSellViewHolder.progressIndicator.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            xSellViewHolder.progressIndicator.setVisibility(View.GONE);
                            xSellViewHolder.webView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The HTML comes from contentProvider.getContent(); the asset base URL lets
                // relative references in it resolve against the app's bundled assets.
                xSellViewHolder.webView.loadDataWithBaseURL("file:///android_asset/", contentProvider.getContent(), "text/html", "utf-8", null);
                // Set right after the load is requested rather than on completion, so a rebind
                // during loading starts no second load and registers no second listener.
                xSellViewHolder.loaded = true;
            }

        }
    }

    /**
     * Receives the adapter position of a tapped account cell.
     */
    public interface AccountClickListener
    {
        void onAccountClick(int position);
    }

    /**
     * Non-static so onClick can read and write the adapter's selection state directly; all its
     * views are assigned in onCreateViewHolder.
     */
    private final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView accountName, accountHolder;
        private View highlight, currentBalanceRow, availableBalanceRow, loanLayout, statementBalanceRow, dueDateRow,
                dueAmountRow, pastDueDateRow, pastDueAmountRow, pastDueInfoLayout;
        private TextView currentBalanceLabel, currentBalanceValue, availableBalanceLabel, availableBalanceValue,
                statementBalanceLabel, statementBalanceValue, dueDateLabel, dueDateValue, dueAmountLabel, dueAmountValue,
                pastDueDateLabel, pastDueDateValue, pastDueAmountLabel, pastDueAmountValue;
        private ImageView pastDueWarningIcon;

        private AccountViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter has
            // pending updates; that value is passed on and stored unchanged.
            int position = getAdapterPosition();

            //Notify listeners where the user tapped
            listener.onAccountClick(position);
            // The position is recorded even when highlightSelection is off, so later binds compare
            // against it either way.
            selectedPosition = position;

            //Erase the highlight from the previously selected item
            if (selectedHolder != null && selectedHolder.highlight != null) {
                // The old holder is reset first; if it is this same holder, it is repainted right
                // after.
                selectedHolder.highlight.setBackgroundColor(ContextCompat.getColor(context, R.color.account_list_item_fill));
            }

            //Add the highlight to the current item...
            if (highlight != null && highlightSelection) {
                // With highlightSelection off, no cell receives the selected color on tap.
                highlight.setBackgroundColor(ContextCompat.getColor(context, R.color.FI_Color));

                //Save the reference to the newly selected holder
                selectedHolder = this;
            }
        }
    }

    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        private View footer;
        private TextView footerText;

        public FooterViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * The view holder for the web view for the xSell content.
     */
    public static final class XSellViewHolder extends RecyclerView.ViewHolder {
        /**
         * False until binding requests the page; it is kept per holder, so a newly created card
         * holder loads again.
         */
        private boolean loaded;
        XSellWebView webView;
        View progressIndicator;

        /**
         * ViewGroup of the outer view
         */
        private ViewGroup parent;

        /**
         * Public constructor for XSellViewHolder
         *
         * @param itemView The View of the object
         * @param view The ViewGroup of the outer View
         */
        public XSellViewHolder(final View itemView, ViewGroup view) {
            super(itemView);
            parent = view;
        }
    }

}
