/*
 * Reads a CheckImages XML element and takes the front and back image strings from the image and
 * backimage children nested under its checkImage element. Either getter returns null when its
 * element is absent.
 */
package com.banking.model.datacontainer.RDC;

import com.banking.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "CheckImages" )
public class RDCGetImageDataContainer extends BaseDataContainer {


    @Element(name="image", required=false) @Path("checkImage")
    private String mFrontImage;

    @Element(name="backimage", required=false) @Path("checkImage")
    private String mBackImage;

    public String getmFrontImage()
    {
        return mFrontImage;
    }

    public String getmBackImage()
    {
        return mBackImage;
    }



}
