/*
 * Builds the XML body of a request that marks offers as served, using Simple XML under an
 * ns17:Offers root whose namespace prefixes are declared on the class. The constructor fixes the
 * served channel, the request type and the loading message. Callers then set the account id and
 * pass offer redemptions to setOffers, which turns each one into an inner entry holding an id and
 * a checksum. Only annotated fields reach the XML, so the account id travels beside the body and
 * is read back through its getter.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.useroffers.OfferRedemption;
import com.banking.model.request.BaseRequestCreator;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({ @Namespace(prefix = "ns", reference = "http://schema.provider.example/fs/common/v2"),
        @Namespace(prefix = "ns2", reference = "http://schema.provider.example/domain/banking/fiCustomer/v2"),
        @Namespace(prefix = "ns3", reference = "http://schema.provider.example/domain/banking/notification/v2"),
        @Namespace(prefix = "ns4", reference = "http://schema.provider.example/domain/banking/challengeQuestionInfo/v2"),
        @Namespace(prefix = "ns5", reference = "http://schema.provider.example/domain/banking/account/v2"),
        @Namespace(prefix = "ns6", reference = "http://schema.provider.example/domain/banking/accountTransaction/v2"),
        @Namespace(prefix = "ns7", reference = "http://schema.provider.example/domain/banking/formattedAccountNumber/v2"),
        @Namespace(prefix = "ns8", reference = "http://schema.provider.example/domain/banking/fundingAccount/v2"),
        @Namespace(prefix = "ns9", reference = "http://schema.provider.example/domain/banking/dbViewFICustomer/v1"),
        @Namespace(prefix = "ns10", reference = "http://schema.provider.example/domain/banking/accountOffer/v2"),
        @Namespace(prefix = "ns11", reference = "http://schema.provider.example/domain/banking/userOffer/v2"),
        @Namespace(prefix = "ns12", reference = "http://schema.provider.example/domain/banking/image/v2"),
        @Namespace(prefix = "ns13", reference = "http://schema.provider.example/domain/banking/prAccountInfo/v2"),
        @Namespace(prefix = "ns14", reference = "http://schema.provider.example/domain/banking/sampleAccountFile/v1"),
        @Namespace(prefix = "ns15", reference = "http://schema.provider.example/domain/banking/uploadAccountStatus/v1"),
        @Namespace(prefix = "ns16", reference = "http://schema.provider.example/domain/banking/report/v1"),
        @Namespace(prefix = "ns17", reference = "http://schema.provider.example/domain/banking/offer/v3") })
@Root(strict = false, name= "ns17:Offers")
public class PRMarkOfferServedInfoObj extends BaseInfoObj
{
    // Same URI as the ns17 prefix declared above, so elements tagged with it are written with that
    // prefix.
    private static final String NS17 = "http://schema.provider.example/domain/banking/offer/v3";
    
    // Unlike the offer fields, this element is required; the constructor fills it, so it is set
    // before any serialization.
    @Element(name = "servedChannel")
    @Namespace(reference = NS17)
    private String mServedChannel;
    
    // Has no Simple XML annotation, so it is not written into the body; setAccountId stores it and
    // getCbsAccountId reads it.
    private String mCbsAccountId;
    
    // Inline, so each offer is written directly under the root with no wrapping list element. It
    // starts empty so setOffers can append without a null check, and an empty list is allowed
    // because it is not required.
    @ElementList(entry = "offer", inline = true, required = false)
    private List<Offer> mOffers = new ArrayList<Offer>();
    
    @Root(strict = false, name= "offer")
    @Namespace(reference = NS17)
    private static class Offer
    {
        @Element(name = "id", required = false)
        @Namespace(reference = NS17)
        private String mId;
        
        @Element(name = "checksum", required = false)
        @Namespace(reference = NS17)
        private String mCheckSum;
        
        
        /**
         * The constructor parameters carry the same element names as the fields, which lets Simple
         * XML build an Offer through this constructor when reading XML.
         */
        public Offer(@Element(name = "id") String id, @Element(name = "checksum") String checksum)
        {
            this.mId = id;
            this.mCheckSum = checksum;
        }
        
    }
    
    public PRMarkOfferServedInfoObj()
    {
        mServedChannel = DeviceUtils.getStringResource(R.string.intuit_appid_val);
        
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_PR_MARK_OFFERS_SERVED);       
        
        setLoadingStatusMessageId(R.string.Adding_Offer_To_Debit_Card);
    }
    
    /**
     * @return the mCbsAccountId
     */
    public String getCbsAccountId()
    {
        return mCbsAccountId;
    }
    
    /**
     * sets the account id
     * 
     * @param accountId account id
     */
    public void setAccountId(String accountId)
    {
        DeviceUtils.checkLogEnabled();
        
        this.mCbsAccountId = accountId;
    }
    
    
    /**
     * @param offers the offers to set
     */
    public void setOffers(List<OfferRedemption> offers)
    {
        // A null list adds nothing and leaves any earlier offers in place.
        if (offers!=null)
        {
            for(OfferRedemption offer: offers)
            {
                // Appends rather than replaces: calling setOffers twice with the same two
                // redemptions leaves four entries.
                mOffers.add(new Offer(offer.getId(),offer.getCheckSum()));
            }
        }
    }
}
