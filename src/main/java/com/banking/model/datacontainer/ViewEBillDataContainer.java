/*
 * Reads the image URL from a Success XML element; the value is null when the element is missing.
 */
package com.banking.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Success", strict = false)
public class ViewEBillDataContainer extends BaseDataContainer {
    @Element(name = "ImageUrl", required = false)
    private String mImageUrl;

    public String getImageUrl() {
        return mImageUrl;
    }
}
