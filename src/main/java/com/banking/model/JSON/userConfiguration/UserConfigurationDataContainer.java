/*
 * Top-level Gson target for the user configuration, with one field per feature section and
 * defaults set in the constructor so every getter returns an object even when its section is
 * missing. Profile statuses are special: Gson fills only the raw list, and postDeSerialization,
 * the IPostConvertible hook, passes that list to ProfileStatusConfiguration, which derives its
 * actionable subset. Until that hook has run, getProfileStatusConfiguration returns a
 * configuration with empty lists.
 */
package com.banking.model.JSON.userConfiguration;

import com.banking.model.JSON.PostConversionAdapterFactory;
import com.banking.model.JSON.navigation.NavigationConfiguration;
import com.banking.model.datacontainer.BaseDataContainer;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserConfigurationDataContainer extends BaseDataContainer
        implements PostConversionAdapterFactory.IPostConvertible {

    @SerializedName("rdc")
    private RDCConfiguration rdc;
    @SerializedName("billPay")
    private BillPayConfiguration billPay;
    @SerializedName("transfer")
    private TransferConfiguration transfer;
    @SerializedName("crossSell")
    private CrossSellConfiguration crossSell;
    @SerializedName("p2p")
    private P2PConfiguration p2p;
    @SerializedName("purchaseRewards")
    private PurchaseRewardsConfiguration purchaseRewards;
    @SerializedName("accounts")
    private AccountsConfiguration accounts;
    @SerializedName("alerts")
    private AlertsConfiguration alerts;
    @SerializedName("login")
    private SecureLoginImageConfiguration login;
    @SerializedName("navigation")
    private NavigationConfiguration mNavigationConfiguration;
    @SerializedName("settings")
    private SettingsConfiguration mSettingsConfiguration;
    @SerializedName("apigee")
    private ApigeeConfiguration apiGee;
    @SerializedName("mobileCash")
    private MobileCashConfiguration mobileCash;
    /**
     * Raw list from the "profileStatus" key; it is read only by postDeSerialization and has no
     * getter.
     */
    @SerializedName("profileStatus")
    private List<ProfileStatus> mProfileStatuses;

    // Filled from mProfileStatuses after conversion
    private ProfileStatusConfiguration mProfileStatusConfiguration;

    /**
     * Gson uses this constructor before filling fields, so a section absent from the JSON keeps
     * the default built here.
     */
    public UserConfigurationDataContainer() {
        this.rdc = new RDCConfiguration();
        this.billPay = new BillPayConfiguration();
        this.transfer = new TransferConfiguration();
        this.crossSell = new CrossSellConfiguration();
        this.p2p = new P2PConfiguration();
        this.purchaseRewards = new PurchaseRewardsConfiguration();
        this.accounts = new AccountsConfiguration();
        this.alerts = new AlertsConfiguration();
        this.login = new SecureLoginImageConfiguration();
        this.mNavigationConfiguration = new NavigationConfiguration();
        this.mSettingsConfiguration = new SettingsConfiguration();
        this.apiGee = new ApigeeConfiguration();
        this.mobileCash = new MobileCashConfiguration();

        // If the JSON has no "profileStatus" key this empty list remains, and postDeSerialization
        // then yields empty actionable statuses.
        mProfileStatuses = new ArrayList<>();
        mProfileStatusConfiguration = new ProfileStatusConfiguration();
    }

    public RDCConfiguration getRdc() {
        return this.rdc;
    }

    public BillPayConfiguration getBillPay() {
        return this.billPay;
    }

    public TransferConfiguration getTransfer() {
        return this.transfer;
    }

    public CrossSellConfiguration getCrossSell() {
        return this.crossSell;
    }

    public P2PConfiguration getP2P() {
        return this.p2p;
    }

    public PurchaseRewardsConfiguration getPurchaseRewards() {
        return this.purchaseRewards;
    }

    public AccountsConfiguration getAccounts() {
        return this.accounts;
    }

    public AlertsConfiguration getAlerts() {
        return this.alerts;
    }

    public NavigationConfiguration getNavigationConfiguration() {
        return mNavigationConfiguration;
    }

    public SecureLoginImageConfiguration getLoginImage() {
        return this.login;
    }

    public ApigeeConfiguration getApigee() {
        return this.apiGee;
    }

    public MobileCashConfiguration getMobileCash() {
        return this.mobileCash;
    }

    public ProfileStatusConfiguration getProfileStatusConfiguration() {
        return mProfileStatusConfiguration;
    }

    public SettingsConfiguration getSettingsConfiguration() {
        return mSettingsConfiguration;
    }

    @Override
    public void postDeSerialization() {
        if (mProfileStatusConfiguration != null) {
            // Must run after Gson has filled mProfileStatuses; calling it earlier would derive the
            // actionable list from the constructor's empty default.
            mProfileStatusConfiguration.setProfileStatuses(mProfileStatuses);
        }
    }
}
