package com.banking.model.datacontainer;

import com.banking.model.datacontainer.eBill.EBill;
import com.banking.utils.BillPayUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for a list of EBills
 */
@Root(name = "Success", strict = false)
public class EBillsDataContainer extends BaseDataContainer {

    // Holds the List of EBill objects
    @ElementList(name = "Bills", required = false)
    private List<EBill> mBills = new ArrayList<EBill>();

    // Holds an EBill object
    @Element(name = "Bill", required = false)
    private EBill mBill;

    /**
     * To get EBills
     * 
     * @return a List of EBills
     */
    public List<EBill> geteBills() {
        return mBills;
    }

    /**
     * To get the latest EBill.
     * 
     * @return EBill
     */
    public EBill getLatestEBill() {
        return mBill;
    }

    /**
     * Once the data is formed post processing is done on this Data, from here
     * duplicate entries of bills are removed. The first remaining bill is kept
     * as the latest bill.
     */
    @Commit
    public void postProcess() {

        // With an empty list, mBill keeps whatever the Bill element gave, which may be null.
        // Otherwise the first bill left after duplicates are removed replaces it.
        if (mBills.size() > 0) {
            mBills = BillPayUtils.removeDuplicateEBills(mBills);
            mBill = mBills.get(0);
        }
    }
}
