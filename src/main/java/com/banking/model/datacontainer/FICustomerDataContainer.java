/*
 * Maps a FICustomer XML element to a name, a person, and lists of channel infos and disclosures,
 * each of them optional. Both lists are read from entries inside the channelInfos and disclosures
 * wrapper paths and start as empty lists, so callers get an empty list rather than null when those
 * elements are absent. Only the first channel info decides whether a secondary disclosure is
 * shown, and the email falls back to an empty string when no person was parsed.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.common.Person;
import com.banking.model.datacontainer.config.ChannelInfo;
import com.banking.model.datacontainer.config.Disclosure;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "FICustomer", strict = false)
public class FICustomerDataContainer extends BaseDataContainer {

    @Element(name = "name", required = false)
    private String mName;

    @Element(name = "person", required = false)
    private Person mPerson = null;

    @ElementList(entry = "channelInfo", inline = true, required = false)
    @Path(value = "channelInfos")
    private List<ChannelInfo> mChannelInfos = new ArrayList<ChannelInfo>();

    @ElementList(entry = "disclosure", inline = true, required = false)
    @Path(value = "disclosures")
    private List<Disclosure> mDisclosures = new ArrayList<Disclosure>();

    /**
     * To get boolean flag to indicate whether to show secondary disclosure
     * 
     * @return true if show secondary disclosure
     */
    public boolean isShowSecondaryDisclosure() {
        // False for an empty list or a null first entry; any later channel infos are never
        // checked.
        return (!mChannelInfos.isEmpty() && mChannelInfos.get(0) != null
                && mChannelInfos.get(0).isNeedsToAcceptSecondaryDisclosure());
    }

    public List<ChannelInfo> getChannelInfos() {
        return mChannelInfos;
    }

    public List<Disclosure> getDisclosures() {
        return mDisclosures;
    }

    public String getEmailAddress() {
        if (mPerson != null) {
            return mPerson.getEmailAddress();
        }
        return "";
    }

    public String getName() {
        return mName;
    }

    public Person getPerson() {
        return mPerson;
    }

}
