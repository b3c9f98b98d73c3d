/*
 * Models one navigation section as read from JSON: an id, a type, a localized label and an ordered
 * list of NavigationLink entries. Empty defaults stand when a key is absent. The built-in defaults
 * in NavigationConfiguration use type "Section" and id "SH0".
 */
package com.banking.model.JSON.navigation;

import com.banking.model.JSON.LocalizationLabel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * DataModel class for Navigation Section
 */
public class NavigationSection {

    // Serialization identifiers
    @SerializedName(value = "id")
    private String mId = "";

    @SerializedName(value = "type")
    private String mType = "";

    @SerializedName(value = "label")
    private LocalizationLabel mLabel = new LocalizationLabel();

    @SerializedName(value = "links")
    private List<NavigationLink> mLinks = new ArrayList<NavigationLink>();

    public String getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    public LocalizationLabel getLabel() {
        return mLabel;
    }

    public List<NavigationLink> getLinks() {
        return mLinks;
    }

}
