package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Currency of a P2P amount.
 */
@Root(name = "currencyCode", strict = false)
public enum P2PCurrencyCodeEnum {

    USD
}
