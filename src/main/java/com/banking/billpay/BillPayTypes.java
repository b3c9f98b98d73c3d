/*
 * Groups the bill-pay constants in one place. The enums are delivery methods, each tied to a
 * display label string resource, payment kinds, and form field kinds, each tied to a text value.
 * The int holder classes are form types and selection types. FormType has a private constructor,
 * so it only holds its constants, and SelectionType has a protected one.
 */
package com.banking.billpay;

import com.banking.R;

public final class BillPayTypes {

  /**
   * Several methods share one label. DIRECT_CHECK, TRUST_CHECK and both REMITTANCE check variants
   * all show the check label. CARD shows the same electronic label as STANDARD_ELECTRONIC, so a
   * label cannot be mapped back to a single method.
   */
  public enum DeliveryMethod {
    UNKNOWN(R.string.bill_pay_payment_delivery_method_unknown),
    STANDARD_ELECTRONIC(R.string.bill_pay_payment_details_delivery_method_electronic),
    DIRECT_CHECK(R.string.bill_pay_payment_details_delivery_method_check),
    TRUST_CHECK(R.string.bill_pay_payment_details_delivery_method_check),
    EXPEDITED_ELECTRONIC(
        R.string.bill_pay_payment_details_delivery_method_expedited_electronic),
    OVERNIGHT_CHECK(
        R.string.bill_pay_payment_details_delivery_method_overnight_check),
    CARD(R.string.bill_pay_payment_details_delivery_method_electronic),

    REMITTANCE_DIRECT_CHECK(R.string.bill_pay_payment_details_delivery_method_check),
    REMITTANCE_TRUST_CHECK(R.string.bill_pay_payment_details_delivery_method_check);

    public final int labelResId;

    DeliveryMethod(int labelResId2) {
      labelResId = labelResId2;
    }
  }


  public enum PaymentType {
    UNKNOWN,
    ACH,
    CHECK,
    CARD

  }

  /**
   * The carried string does not always equal name(). For example, PRE_AUTH_TOKEN carries
   * "PREAUTHTOKEN", DROPDOWN carries "DROPDOWNBOX", and INSTRUCTION_TEXT carries
   * "SITE_KEY_INSTRUCTIONAL_TEXT". Matching text to a constant must therefore compare against
   * wireValue.
   */
  public enum FormFieldType {
    AMOUNT("AMOUNT"),
    EMAIL("EMAIL"),
    PASSWORD("PASSWORD"),
    PHONE("PHONE"),
    PRE_AUTH_TOKEN("PREAUTHTOKEN"),
    ZIP("ZIP"),
    OTHER("OTHER"),
    MULTIPLE_CHOICE_ANSWER_TEXT("MULTIPLE_CHOICE_ANSWER_TEXT"),
    DATE("DATE"),
    RADIO_BUTTON("RADIOBUTTON"),
    MULTIPLE_CHOICE("MULTIPLE_CHOICE"),
    DROPDOWN("DROPDOWNBOX"),
    CHECKBOX("CHECKBOX"),
    TERMS_AND_CONDITIONS("TANDCCHECKBOX"),
    TC_URL("TCURL"),
    RESTRICT_TEXT("RESTRICT_TEXT"),
    HELP_TEXT("HELP_TEXT"),
    INSTRUCTION_TEXT("SITE_KEY_INSTRUCTIONAL_TEXT"),
    ALERT("ALERT"),
    ;

    public String wireValue;

    FormFieldType(String wireValue2) {
      wireValue = wireValue2;
    }
  }

  /**
   * E-bill enrollment forms: STANDARD is built from the form tokens, BODY shows the biller's page
   * (a "body" token).
   */
  public static final class FormType {
    public static final int STANDARD = 1;
    public static final int BODY = 2;

    private FormType() { }
  }

  /**
   * Plain int constants 1, 2 and 3, listed in that order in VALUES.
   */
  public static final class SelectionType {

    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;

    private static final int[] VALUES = {VALUE_ONE, VALUE_TWO, VALUE_THREE};



    protected SelectionType() { }

  }

}
