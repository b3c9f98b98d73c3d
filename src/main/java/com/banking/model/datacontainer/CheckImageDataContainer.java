package com.banking.model.datacontainer;

import com.banking.model.datacontainer.checkimage.CheckImageData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Data container for CheckImageDataContainer
 * 
 * @see CheckImageData
 */
@Root(name = "CheckImages", strict = false)
public class CheckImageDataContainer extends BaseDataContainer {

    // Holds the List of Check Images objects
    @ElementList(entry = "checkImage", inline = true, required = false)
    private List<CheckImageData> mCheckImages = new ArrayList<CheckImageData>();

    /**
     * To get List of Check Image
     * 
     * @return List of Check Image
     */
    public List<CheckImageData> getCheckImageDataList() {
        // Returns the live list, so caller changes show up here; it is empty, not null, when no
        // checkImage entries are present.
        return mCheckImages;
    }

}
