/*
 * Holds one account's balance figures as strings, together with display settings: card gravity, an
 * expansion switch and factor, a quick-balance flag, and an id. The DataMap constructor and
 * putToDataMap carry only the ten string fields and the quick-balance flag. A map-built instance
 * therefore starts with a null id, Gravity.BOTTOM, expansion on and factor 1. The quick-balance
 * flag is a boolean, but it is parsed from a string so that only "false", in any letter case,
 * turns it off, and putToDataMap writes it only when it is off.
 */
package di.com.commonmodule.datacontainers;

import android.view.Gravity;

import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;

public class WearBalance implements Serializable{

    /**
     * Enables quick balance so the no-argument path agrees with the string path for a missing
     * value; without this the boolean would default to false.
     */
    public WearBalance() {
        quickBalanceEnabled = true;
    }

    /**
     * Package-private and reached through the DataMap constructor, so its argument order must
     * match that call. The last argument is parsed with equalsIgnoreCase, which is false for null:
     * "FALSE" gives false, while null, "" or "no" give true.
     */
    WearBalance(String category, String displayName, String accountNumber, String currentBalance,
                String availableBalance, String nextPaymentAmount, String nextPaymentDate,
                String lastStatementBalance, String isHidden, String accountType,
                String quickBalanceEnabledString) {
        this.category= category;
        this.displayName= displayName;
        this.accountNumber = accountNumber;
        this.currentBalance = currentBalance;
        this.availableBalance = availableBalance;
        this.nextPaymentAmount = nextPaymentAmount;
        this.nextPaymentDate = nextPaymentDate;
        this.lastStatementBalance = lastStatementBalance;
        this.isHidden = isHidden;
        this.accountType=accountType;
        this.quickBalanceEnabled=!"false".equalsIgnoreCase(quickBalanceEnabledString);
    }

    private static final String CAT_KEY = "category";
    private static final String DISPLAY_KEY = "displayName";
    private static final String ACC_NUM_KEY = "accountNumber";
    private static final String CUR_BAL_KEY = "currentBalance";
    private static final String AVAIL_BAL_KEY = "availableBalance";
    private static final String NEXT_AMT_KEY = "nextPaymentAmount";
    private static final String NEXT_DATE_KEY = "nextPaymentDate";
    private static final String LAST_STMT_KEY = "lastStatementBalance";
    /**
     * The hidden value is stored under "hidden" and kept as a string; isHidden returns it
     * unparsed.
     */
    private static final String IS_HIDE_KEY = "hidden";
    private static final String ACCOUNT_TYPE_KEY="accountType";
    /**
     * Named differently from the other keys but used the same way by both directions of the
     * DataMap transfer.
     */
    private static final String isQuickBalanceEnabledKey="quickBalanceEnabled";

    private String category;
    private String displayName;
    private String accountNumber;
    private String currentBalance;
    private String availableBalance;
    private String nextPaymentAmount;
    private String nextPaymentDate;
    private String lastStatementBalance;
    private String isHidden;
    private String accountType;
    /**
     * Not read from or written to a DataMap, so it stays null on a map-built instance unless setId
     * is called.
     */
    private String id;
    private boolean quickBalanceEnabled;
    /**
     * No method in this class changes this field, so every instance reports Gravity.BOTTOM.
     */
    private int cardGravity=Gravity.BOTTOM;
    private boolean expansionEnabled=true;
    /**
     * Set through setExpansionFactor with no range check, so zero or negative values pass through
     * unchanged.
     */
    private float expansionFactor=1;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCategory() {
        return category;
    }

    public String getNextPaymentAmount() {
        return nextPaymentAmount;
    }

    public String getNextPaymentDate() {
        return nextPaymentDate;
    }

    public String getLastStatementBalance() {
        return lastStatementBalance;
    }

    public String isHidden() {
        return isHidden;
    }

    public boolean isQuickBalanceEnabled(){
        return quickBalanceEnabled;
    }
    public int getCardGravity(){return cardGravity;}
    public boolean isExpansionEnabled(){
        return expansionEnabled;
    }
    public float getExpansionFactor(){return expansionFactor;}

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNextPaymentAmount(String nextPaymentAmount) {
        this.nextPaymentAmount = nextPaymentAmount;
    }

    public void setNextPaymentDate(String nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }

    public void setLastStatementBalance(String lastStatementBalance) {
        this.lastStatementBalance = lastStatementBalance;
    }

    public void setHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * Follows the same rule as the constructor: "False" gives false, while "true", "yes", "" or
     * null all give true.
     */
    public void setQuickBalanceEnabled(String quickBalanceEnabledString) {
        this.quickBalanceEnabled = !"false".equalsIgnoreCase(quickBalanceEnabledString);
    }
    public void setQuickBalanceEnabled(boolean b){
        this.quickBalanceEnabled=b;
    }

    public void setExpansionEnabled(boolean b){
        this.expansionEnabled=b;
    }

    public void setExpansionFactor(float expansionFactor) {
        this.expansionFactor = expansionFactor;
    }



    /**
     * Fields not read from the map keep their field defaults, and a map with no quick-balance key
     * yields an enabled flag.
     */
    public WearBalance(DataMap inputMap) {
        this(inputMap.getString(CAT_KEY), inputMap.getString(DISPLAY_KEY), inputMap.getString(ACC_NUM_KEY),
                inputMap.getString(CUR_BAL_KEY), inputMap.getString(AVAIL_BAL_KEY),
                inputMap.getString(NEXT_AMT_KEY), inputMap.getString(NEXT_DATE_KEY),
                inputMap.getString(LAST_STMT_KEY), inputMap.getString(IS_HIDE_KEY),
                inputMap.getString(ACCOUNT_TYPE_KEY),
                inputMap.getString(isQuickBalanceEnabledKey));
    }

    /**
     * The ten string keys are written every time, even when null; id, gravity and the expansion
     * settings are never written.
     */
    public DataMap putToDataMap(DataMap inputMap) {
        inputMap.putString(CAT_KEY, category);
        inputMap.putString(DISPLAY_KEY, displayName);
        inputMap.putString(ACC_NUM_KEY, accountNumber);
        inputMap.putString(CUR_BAL_KEY, currentBalance);
        inputMap.putString(AVAIL_BAL_KEY, availableBalance);
        inputMap.putString(NEXT_AMT_KEY, nextPaymentAmount);
        inputMap.putString(NEXT_DATE_KEY, nextPaymentDate);
        inputMap.putString(LAST_STMT_KEY, lastStatementBalance);
        inputMap.putString(IS_HIDE_KEY, isHidden);
        inputMap.putString(ACCOUNT_TYPE_KEY, accountType);
        // the flag is only sent when disabled; a missing value reads back as enabled
        if(!quickBalanceEnabled){
            inputMap.putString(isQuickBalanceEnabledKey,"false");
        }
        // Returns the same map that was passed in, now holding these entries.
        return inputMap;
    }

}
