/*
 * Maps the payee element returned by the service into fields through Simple XML, and the
 * non-strict root ignores any element it does not map. Elements marked required must be present or
 * parsing fails. Optional elements that are absent leave strings and objects null and booleans
 * false. Getters expose only a subset of the fields; the rest are filled during parsing but have
 * no accessor here.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PayeeResponseTag {

	/**
	 * Required elements such as id, revision, name, address, status and eBillStatus must all
	 * appear, and one missing element fails the whole parse.
	 */
	@Element(name = "id")
	private IdTag id;

	@Element(name = "revision")
	private String revision;

	@Element(name = "metaData")
	private MetaDataTag metadata;

	@Element(name = "name")
	private String name;

	@Element(name = "nickname")
	private String nickName;

	@Element(name = "accountNumber")
	private String accountNumber;

	@Element(name = "address")
	private PayeeAddressTag address;

	/**
	 * Optional phone block mapped to PayeePhoneNumberTag, whose type and number are optional too,
	 * so partial phone data still parses.
	 */
	@Element(name = "phoneNumber", required = false)
	private PayeePhoneNumberTag phoneNumber;

	@Element(name = "emailAddress", required = false)
	private String emailAddress;

	@Element(name = "categoryId")
	private CategoryIdTag categoryId;

	@Element(name = "merchantId")
	private MerchantIdTag merchantId;

	@Element(name = "status")
	private String status;

	@Element(name = "cutoffTime")
	private String cutoffTime;

	/**
	 * Kept as text, so callers must convert it themselves before doing any arithmetic with it.
	 */
	@Element(name = "leadDays")
	private String leadDays;

	@Element(name = "payeeType")
	private String payeeType;

	@Element(name = "eBillStatus")
	private String eBillStatus;

	@Element(name = "eBillMessage", required = false)
	private String eBillMessage;

	@Element(name = "eBillEditable", required = false)
	private String eBillEditable;

	/**
	 * The amount is kept as the raw string from the XML, and no numeric parsing happens here.
	 */
	@Element(name = "lastPaidAmount", required = false)
	private String lastPaidAmount;

	/**
	 * An absent optional boolean stays false, so a missing element cannot be told apart from an
	 * explicit false.
	 */
	@Element(name = "supportExpeditedPayment", required = false)
	private boolean supportExpeditedPayment;

	@Element(name = "paperBillSuppressed", required = false)
	private boolean paperBillSuppressed;

	@Element(name = "trialPeriod", required = false)
	private boolean trialPeriod;

	@Element(name = "trialPeriodEndDate", required = false)
	private String trialPeriodEndDate;

	@Element(name = "scraped", required = false)
	private boolean scraped;

	@Element(name = "scrapedUsername", required = false)
	private String scrapedUsername;

	@Element(name = "scrapedPassword", required = false)
	private String scrapedPassword;

	/**
	 * Required even though optional elements surround it, so a response without categoryName fails
	 * to parse.
	 */
	@Element(name = "categoryName")
	private String categoryName;
	
	@Element(name = "hidden", required = false)
	private boolean hidden;

	@Element(name = "promptPaperSuppression", required = false)
	private boolean promptPaperSuppression;

	public IdTag getId() {
		return id;
	}

	public String getRevision() {
		return revision;
	}

	public MetaDataTag getMetadata() {
		return metadata;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public PayeeAddressTag getAddress() {
		return address;
	}

	public PayeePhoneNumberTag getPhoneNumber() {
		return phoneNumber;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public CategoryIdTag getCategoryId() {
		return categoryId;
	}

	public MerchantIdTag getMerchantId() {
		return merchantId;
	}

	public String getStatus() {
		return status;
	}

	public String getCutoffTime() {
		return cutoffTime;
	}

	public String getLeadDays() {
		return leadDays;
	}

	public String getPayeeType() {
		return payeeType;
	}

	public String geteBillStatus() {
		return eBillStatus;
	}
	
	public String geteBillEditable() {
		return eBillEditable;
	}

	public String getLastPaidAmount() {
		return lastPaidAmount;
	}
	
	public String getCategoryName(){
		return categoryName;
	}
	
	public boolean isSupportExpeditedPayment(){
		return supportExpeditedPayment;
	}
}
