/*
 * Reads a Status XML element as an error and returns the inherited mAllErrorMessages field
 * directly as its message.
 */
package com.banking.model.datacontainer.RDC;

import com.banking.model.datacontainer.ErrorDataContainer;

import org.simpleframework.xml.Root;

@Root(strict = false, name = "Status")
public class RDCErrorDataContainer extends ErrorDataContainer {


    @Override
    public String getErrorMessage() {
        return super.mAllErrorMessages;
    }

}
