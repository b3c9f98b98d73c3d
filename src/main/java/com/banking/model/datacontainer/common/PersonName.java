package com.banking.model.datacontainer.common;

import org.simpleframework.xml.Root;

/**
 * The name of a {@link Person}.
 */
@Root(name = "personName", strict = false)
public class PersonName {
}
