/*
 * Checks two XML parsers on small hand-built inputs by matching substrings of their output. The
 * accounts parser keeps only accounts whose displayFlag summary is true, and the transactions
 * parser keeps only accountTransaction elements, so element order in the output matters.
 */
package com.banking.accounts;

import com.banking.apigeeconnectionmodule.parser.AccountsXmlParser;
import com.banking.apigeeconnectionmodule.parser.TransactionsXmlParser;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules quick balance, the widget and the watch rest on: which accounts and transaction fields reach them. */
public class ApigeeParsersTest {

	/**
	 * Every account built here has the same balances: 10.00 current, 8.00 last statement and 2.00
	 * next payment. The extra elements go in just before the closing tag.
	 */
	private static String account(String id, boolean summary, String extra) {
		return "<account><id>" + id + "</id><displayFlag><summary>" + summary + "</summary></displayFlag><nickName>N" + id
				+ "</nickName><displayAccountNumber>x" + id + "</displayAccountNumber><category>LOAN</category><accountType>CREDIT_CARD_LOAN</accountType>"
				+ "<balance><currentBalance><amount>10.00</amount></currentBalance><lastStatementBalance><amount>8.00</amount></lastStatementBalance></balance>"
				+ "<nextPaymentAmount><amount>2.00</amount></nextPaymentAmount>" + extra + "</account>";
	}

	@Test
	public void onlySummaryAccountsWithMemberNumberAndLoanFields() throws Exception {
		// Account 1 has member number 77, so its account number becomes 77:x1, and its FALSE flag
		// comes out lowercased. Account 2 has summary false and must be dropped.
		String out = AccountsXmlParser.parseAccounts("<Accounts>" + account("1", true, "<displayPrimaryMemberNumber>77</displayPrimaryMemberNumber>"
				+ "<quickBalanceEnabled>FALSE</quickBalanceEnabled>") + account("2", false, "") + "</Accounts>");
		assertTrue(out, out.contains("<id>1</id><displayName>N1</displayName><accountNumber>77:x1</accountNumber><currentBalance>10.00</currentBalance>"));
		assertTrue(out, out.contains("<quickBalanceEnabled>false</quickBalanceEnabled><lastStatementBalance>8.00</lastStatementBalance><nextPaymentAmount>2.00</nextPaymentAmount>"));
		assertFalse(out, out.contains("<id>2</id>"));
	}

	@Test
	public void transactionsKeepTheirTypeCreditAndNestedAmount() throws Exception {
		String out = TransactionsXmlParser.parseTransactions("<AccountTransactions><accountTransaction><description>Pay</description>"
				+ "<amount><amount>5.10</amount></amount><transactionType>CREDIT</transactionType><creditTransaction>true</creditTransaction>"
				+ "<pending>false</pending><transactionDate>2026-12-01</transactionDate></accountTransaction><transaction><description>Other</description></transaction>"
				+ "</AccountTransactions>");
		// The nested 5.10 comes out as a flat amount, transactionType becomes type, and
		// creditTransaction becomes credit; effeciveDate is empty because the input has none.
		assertTrue(out, out.contains("<transaction><description>Pay</description><transactionDate>2026-12-01</transactionDate><effeciveDate/><amount>5.10</amount><type>CREDIT</type><pending>false</pending><credit>true</credit></transaction>"));
		assertFalse(out, out.contains("Other"));
	}
}
