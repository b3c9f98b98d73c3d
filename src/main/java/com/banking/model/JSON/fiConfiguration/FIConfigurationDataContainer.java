/*
 * Top-level configuration document parsed by Gson. It groups the navigation, credential,
 * institution-specific, login image and demo sections, and each section defaults to an empty
 * object when its key is missing. postDeSerialization, the hook PostConversionAdapterFactory calls
 * after parsing, copies contact details from public navigation links into the email and phone
 * entries of the fi section. As a result, getFi exposes them even when the fi section left them
 * blank.
 */
package com.banking.model.JSON.fiConfiguration;

import com.banking.model.JSON.PostConversionAdapterFactory;
import com.banking.model.JSON.navigation.NavigationConfiguration;
import com.banking.model.JSON.navigation.NavigationLink;
import com.banking.model.JSON.navigation.NavigationSection;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.navigation.NavigationManager;
import com.google.gson.annotations.SerializedName;

public class FIConfigurationDataContainer extends BaseDataContainer implements PostConversionAdapterFactory.IPostConvertible {
    /**
     * The Navigation Configuration
     */
    @SerializedName("navigation")
    private NavigationConfiguration mNavigationConfiguration = new NavigationConfiguration();


    @SerializedName("credential")
    private CredentialConfiguration credential = new CredentialConfiguration();

    @SerializedName("fi")
    private FISpecificConfiguration fi = new FISpecificConfiguration();

    @SerializedName("login")
    private UnSecureLoginImageConfiguration login = new UnSecureLoginImageConfiguration();

    @SerializedName("demo")
    private DemoConfiguration demo = new DemoConfiguration();

    public CredentialConfiguration getCredential() {
        return credential;
    }

    public FISpecificConfiguration getFi() {
        return fi;
    }

    public UnSecureLoginImageConfiguration getLoginImage() {
        return login;
    }

    public DemoConfiguration getDemoConfiguration() {
        return demo;
    }

    public NavigationConfiguration getNavigationConfiguration() {
        return mNavigationConfiguration;
    }

    /**
     * Scans every link of every navigation section. Null links are skipped, and only links whose
     * type matches PUBLIC, ignoring case, are considered.
     */
    @Override
    public void postDeSerialization() {

        // get the contact info data and update the model
        for (NavigationSection section : mNavigationConfiguration.getNavigationSections()) {
            for (NavigationLink link : section.getLinks()) {
                if (null != link) {
                    if (link.getType().equalsIgnoreCase(NavigationManager.NavigationLinkType.PUBLIC.toString())) {

                        // set the data from the FI menu only if it is not
                        // already set
                        if ("mailto".equalsIgnoreCase(link.getUri().getScheme())) {
                            FISpecificConfiguration.Email email = fi.getEmail();
                            if (!email.isValid()) {
                                email.setLabel(link.getLabel());
                                email.setAddress(link.getUri().getSchemeSpecificPart());
                            }
                            continue;
                        } else if ("tel".equalsIgnoreCase(link.getUri().getScheme())) {
                            FISpecificConfiguration.Phone phone = fi.getPhone();
                            if (!phone.isValid()) {
                                phone.setLabel(link.getLabel());
                                phone.setPhoneNumber(link.getUri().getSchemeSpecificPart());
                            }
                        }
                    }
                }
            }
        }
    }
}
