package com.banking.model.datacontainer.p2p;

import java.io.Serializable;
import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Has no root name, so the element name comes from the enclosing field, such as amount, paymentFee
 * or minTransferAmount.
 */
@Root(strict = false)
public class P2PMoney implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable. Change it only when
     * the serialized form changes on purpose.
     */
    private static final long serialVersionUID = -5908882284744006800L;

    /**
     * BigDecimal keeps the exact decimal digits and scale, so 10.10 stays 10.10. Both fields stay
     * null when their element is absent.
     */
    @Element(name = "amount", required = false)
    private BigDecimal amount;

    @Element(name = "currencyCode", required = false)
    private P2PCurrencyCodeEnum currencyCode;

    /**
     * Gets the value of the currencyCode property.
     *
     * @return possible object is {@link P2PCurrencyCodeEnum }
     */
    public P2PCurrencyCodeEnum getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sets the value of the currencyCode property.
     *
     * @param value
     *            allowed object is {@link P2PCurrencyCodeEnum }
     */
    public void setCurrencyCode(P2PCurrencyCodeEnum value) {
        this.currencyCode = value;
    }

    /**
     * Gets the value of the amount property.
     *
     * @return possible object is {@link BigDecimal }
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Sets the value of the amount property.
     *
     * @param value
     *            allowed object is {@link BigDecimal }
     */
    public void setAmount(BigDecimal value) {
        this.amount = value;
    }

    @Override
    public String toString() {
        return "P2PMoney [currencyCode=" + currencyCode + ", amount=" + amount + "]";
    }

}
