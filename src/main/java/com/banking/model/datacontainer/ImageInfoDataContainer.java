package com.banking.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An image sent by the server: its data as base64 text.
 */
@Root(name = "imageInfo", strict = false)
public class ImageInfoDataContainer extends BaseDataContainer {

    @Element(name = "imageData", required = false)
    private String mImageData;

    public String getImageData() {
        return mImageData;
    }
}
