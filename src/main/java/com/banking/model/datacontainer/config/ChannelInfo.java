/*
 * Maps a channelInfo XML document with Simple XML and exposes one flag read from its nested
 * userStatus element; strict=false makes the parser skip any other elements.
 */
package com.banking.model.datacontainer.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * <channelInfo>
 *   <userStatus>
 *       <needsToAcceptSecondaryDisclosure>true_or_false</needsToAcceptSecondaryDisclosure>
 *    </userStatus>
 * </channelInfo>
 */
@Root(name = "channelInfo", strict = false)
public class ChannelInfo {

    @Path("userStatus")
    @Element(required = false, name = "needsToAcceptSecondaryDisclosure")
    private boolean mNeedsToAcceptSecondaryDisclosure;

    public boolean isNeedsToAcceptSecondaryDisclosure() {
        return mNeedsToAcceptSecondaryDisclosure;
    }

}
