package com.banking.model.datacontainer.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Person is a party to which something belongs.
 */
@Root(name = "person", strict = false)
public class Person {
    @Element(name = "personName", required = false)
    private PersonName personName;

    @Element(name = "emailAddress", required = false)
    @Path("contactInfo")
    private String mEmailAddress;

    /**
     * @return the name
     */
    public PersonName getPersonName() {
        return personName;
    }

    /**
     * @param personName the name to set
     */
    public void setPersonName(PersonName personName) {
        this.personName = personName;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

}
