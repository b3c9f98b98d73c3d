/*
 * Holds one data-change record parsed from XML by the Simple framework: which entity changed and
 * whether it is fresh. Both elements are optional. hasValidData accepts every record regardless of
 * content.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "P2PDataChange", strict = false)
public class P2PDataChangeContainer extends P2PCommonObj {

    // ---------------------------------------------------------------------
    // REST VARIABLES
    // ---------------------------------------------------------------------

    @Element(name = "entityName", required = false)
    private P2PEntityEnum mEntityName;

    /**
     * A primitive boolean, so reading it never yields null; the getter returns false unless the
     * parsed element says otherwise.
     */
    @Element(name = "entityFresh", required = false)
    private boolean mIsEntityFresh;

    // ---------------------------------------------------------------------
    // GETTERS / SETTERS
    // ---------------------------------------------------------------------

    /**
     * @return the entityName
     */
    public P2PEntityEnum getEntityName() {

        return mEntityName;
    }

    /**
     * @return the entityFresh
     */
    public boolean isEntityFresh() {

        return mIsEntityFresh;
    }

    // ---------------------------------------------------------------------
    // INHERITED/OVERRIDEN METHODS.
    // ---------------------------------------------------------------------

    /**
     * @see com.banking.model.datacontainer.p2p.P2PCommonObj#toString()
     */
    @Override
    public String toString() {

        // Prefixes the parent's text, so the shared fields from P2PCommonObj appear before this
        // record's own fields.
        return super.toString() + "P2PDataChangeContainer [entityName=" + mEntityName + ", entityFresh="
                + mIsEntityFresh + "]";
    }

    /**
     * Always true, so a record missing either element is still treated as usable.
     */
    @Override
    public boolean hasValidData() {

        return true;
    }
}
