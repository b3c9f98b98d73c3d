package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * RDCDepositCheckInfoObj class extends the RDCCheckInfoObj
 * It sets the request message id, This class acts like base request object to
 *         send the mobile capture image(MCI) check base 64 encoded image from the
 *         device to MB Server during MCI enabled check deposits (RDC:Remote
 *         Deposit)
 */
@NamespaceList(value = { @Namespace(prefix = "dc", reference = "http://schema.provider.example/fs/common/v3"),
        @Namespace(prefix = "img", reference = "http://schema.provider.example/domain/banking/image/v3") })
@Root(name="img:CheckImage",strict = false)
public class RDCDepositCheckInfoObj extends RDCCheckInfoObj
{
    /**
     * whether the device image is uploaded
     */
    private boolean mDoUpload;
    
    /**
     * whether only an evaluation is done
     */
    private boolean mDoEvaluation;
    
    /**
     * constructor
     */
    public RDCDepositCheckInfoObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_RDC_DEPOSIT_CHECK_PROCESS);
        
        // The implicit super constructor has already set 1016. This call must come after it so
        // that 1017 is the value kept.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
    
    /**
     * @return the isDoUpload
     */
    public boolean isDoUpload()
    {
        // Both flags start as false and have no annotation, so they are not written into the XML.
        return mDoUpload;
    }
    
    /**
     * @param isDoUpload the isDoUpload to set
     */
    public void setDoUpload(boolean isDoUpload)
    {
        // The two flags are set independently. Nothing here stops both from being true.
        this.mDoUpload = isDoUpload;
    }

    /**
     * @return the mDoEvaluation
     */
    public boolean isDoEvaluation()
    {
        return mDoEvaluation;
    }

    /**
     * @param doEvaluation the mDoEvaluation to set
     */
    public void setDoEvaluation(boolean doEvaluation)
    {
        this.mDoEvaluation = doEvaluation;
    }
}
