/*
 * Wraps a success response whose ResponseCollection element holds any number of P2PDataChange
 * entries, each parsed into a P2PDataChangeContainer and kept in a list in document order.
 */
package com.banking.model.datacontainer.p2p;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Non-strict parsing lets the response carry elements this class does not map.
 */
@Root(name = "Success", strict = false)
public class P2PDataChangesContainer extends BaseDataContainer {

    // ---------------------------------------------------------------------
    // REST VARIABLES
    // ---------------------------------------------------------------------

    @ElementList(name = "P2PDataChange", inline = true, required = false)
    @Path("ResponseCollection")
    private List<P2PDataChangeContainer> mDataChanges = new ArrayList<P2PDataChangeContainer>();

    // ---------------------------------------------------------------------
    // GETTERS / SETTERS
    // ---------------------------------------------------------------------

    /**
     * @return the dataChanges
     */
    public List<P2PDataChangeContainer> getDataChanges() {

        // Returns the list itself rather than a copy, so a caller that modifies it changes this
        // container.
        return mDataChanges;
    }

    // ---------------------------------------------------------------------
    // INHERITED/OVERRIDEN METHODS
    // ---------------------------------------------------------------------

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // Includes each change's own toString, which in turn includes its entity name and
        // freshness.
        return "P2PDataChangesContainer [dataChanges=" + mDataChanges + "]";
    }
}
