package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * RDCCheckInfoObj class extends the BaseInfoObj
 * It sets the request message id, This class acts like base request object to
 *         send the mobile capture image(MCI) check base 64 encoded image from the
 *         device to MB Server during MCI enabled check deposits (RDC:Remote
 *         Deposit) and check the preliminary depositable (IQA)
 */
@NamespaceList(value = { @Namespace(prefix = "dc", reference = "http://schema.provider.example/fs/common/v3"),
        @Namespace(prefix = "img", reference = "http://schema.provider.example/domain/banking/image/v3") })
@Root(name="img:CheckImage",strict = false)
public class RDCCheckInfoObj extends BaseInfoObj
{
    // Every annotated field here is optional, so any field left null is left out of the XML
    // instead of stopping serialization.
    @Element(name = "image", required = false)
    private String mImageData;

    @Element( name = "additionalImage" , required = false)
    private String mAdditionalImageData;

    @Element( name = "imageGeneratorVersion", required = false)
    private String mImageGeneratorVersion;

    @Element( name = "imageGenerator", required = false)
    private String mImageGenerator;

    // mIsVertify, mAccountId and mStrRDCSessionId have no annotation and are never written into
    // the body. The Boolean can be null, and unboxing that null into a boolean throws.
    private Boolean mIsVertify;
    
    // The path and the element share the name, which nests the value. For example, "12.50" is
    // written as <amount><amount>12.50</amount></amount>.
    @Path("amount") @Element(name = "amount", required = false)
    private String mAmount;
    
    @Element( name = "rdcAccountValue", required = false)
    private String mRdcAccountValue;
    
    private String mAccountId;
    
    
    private String mStrRDCSessionId;
    /**
     * constructor
     */
    public RDCCheckInfoObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_RDC_FRONT_IMAGE_PROCESS);
        
        // RDCDepositCheckInfoObj runs this constructor first and then replaces 1016 with 1017.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
    
    /**
     * @param mAmount the mAmount to set
     */
    public void setAmount(String mAmount)
    {
        this.mAmount = mAmount;
    }
    
    /**
     * @param mImageData the mImageData to set
     */
    public void setImageData(String mImageData)
    {
        this.mImageData = mImageData;
    }
    
    /**
     * @return the mAccountId
     */
    public String getAccountId()
    {
        return mAccountId;
    }
    
    /**
     * @param mAccountId the mAccountId to set
     */
    public void setAccountId(String mAccountId)
    {
        this.mAccountId = mAccountId;
    }
    
    /**
     * @return the mAmount
     */
    public String getAmount()
    {
        return mAmount;
    }
    
    /**
     * @param mRdcAccountValue the mRdcAccountValue to set
     */
    public void setRDCAccountValue(String mRdcAccountValue)
    {
        this.mRdcAccountValue = mRdcAccountValue;
    }
    
    /**
     * @return the isVertify flag 
     */
    public Boolean isVertify()
    {
        // Returns null until setIsVertify is called.
        return mIsVertify;
    }
    
    /**
     * @param isVertify flag to set
     */
    public void setIsVertify(Boolean isVertify)
    {
        this.mIsVertify = isVertify;
    }

    /**
     * @return the mStrRDCSessionId
     */
    public String getRDCSessionId()
    {
        return mStrRDCSessionId;
    }

    /**
     * @param strRDCSessionId the mStrRDCSessionId to set
     */
    public void setRDCSessionId(String strRDCSessionId)
    {
        this.mStrRDCSessionId = strRDCSessionId;
    }

    /**
     * @param additionalImageData the additionalImageData to set
     */
    public void setAdditionalImageData(String additionalImageData)
    {
        mAdditionalImageData = additionalImageData;
    }

    /**
     * @param imageGenerator the imageGenerator to set
     */
    public void setImageGenerator(String imageGenerator)
    {
        mImageGenerator = imageGenerator;
    }

    /**
     * @param imageGeneratorVersion the imageGeneratorVersion to set
     */
    public void setImageGeneratorVersion(String imageGeneratorVersion)
    {
        mImageGeneratorVersion = imageGeneratorVersion;
    }
}
