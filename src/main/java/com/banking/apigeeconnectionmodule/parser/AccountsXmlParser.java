/*
 * Reads an accounts XML reply and rewrites it as a smaller accounts document that holds only
 * summary accounts. parseAccounts walks every account element, copies the fields of those whose
 * summary text is exactly "true" into an AccountRecord keyed by id, and passes the map to
 * buildAccountsXml. buildAccountsXml writes one account element per record, in the order each id
 * was first seen. When an element is missing, parseAmount and parseNextPaymentDate return null, so
 * optional values drop out of the output. Parse errors reach the caller, while serialisation
 * errors yield an empty string.
 */
package com.banking.apigeeconnectionmodule.parser;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class AccountsXmlParser
{
  public static String parseAccounts(String xml)
    throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness lets the "*" wildcard lookups below match elements by local name,
    // whatever prefix the server uses.
    factory.setNamespaceAware(true);
    // Keep the parser from loading external entities where the platform supports it
    try
    {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException e) {}
    // The input is encoded as UTF-8 bytes first; a null xml or malformed XML throws out of
    // parseAccounts.
    Document document = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
    document.normalizeDocument();
    // The map keeps insertion order, so the output follows input order; a repeated id replaces the
    // earlier record but keeps its first position.
    Map<String, AccountRecord> accounts = new LinkedHashMap<String, AccountRecord>();
    NodeList accountNodes = document.getElementsByTagNameNS("*", "account");
    for (int i = 0; i < accountNodes.getLength(); i++)
    {
      AccountRecord account = new AccountRecord();
      Element accountElement = (Element)accountNodes.item(i);
      // Only summary accounts are kept, keyed by their id
      if (accountElement.getElementsByTagNameNS("*", "summary").item(0).getTextContent().equals("true"))
      {
        // id, nickName, displayAccountNumber, category and accountType are required in the same
        // way, and a missing one throws out of parseAccounts.
        account.id = accountElement.getElementsByTagNameNS("*", "id").item(0).getTextContent();
        account.displayName = accountElement.getElementsByTagNameNS("*", "nickName").item(0).getTextContent();
        String accountNumber = accountElement.getElementsByTagNameNS("*", "displayAccountNumber").item(0).getTextContent();
        NodeList nodes = accountElement.getElementsByTagNameNS("*", "displayPrimaryMemberNumber");
        if (nodes.getLength() > 0) {
          // Example: member number 123 and account number 4567 give "123:4567"; without the member
          // element, only 4567 is kept.
          accountNumber = nodes.item(0).getTextContent() + ":" + accountNumber;
        }
        account.accountNumber = accountNumber;
        account.category = accountElement.getElementsByTagNameNS("*", "category").item(0).getTextContent();
        account.accountType = accountElement.getElementsByTagNameNS("*", "accountType").item(0).getTextContent();
        nodes = accountElement.getElementsByTagNameNS("*", "quickBalanceEnabled");
        if ((nodes != null) && (nodes.getLength() > 0)) {
          // Any text except "false", in any case, counts as enabled, so "FALSE" gives false and
          // "yes" gives true; without the element the field keeps its initial value.
          account.quickBalanceEnabled = (!"false".equalsIgnoreCase(nodes.item(0).getTextContent()));
        }
        NodeList balanceNodes = accountElement.getElementsByTagNameNS("*", "balance");
        // Only the first balance element is read. If there is none, item(0) is null, each
        // parseAmount call catches the NullPointerException, and the balances stay unset.
        if (balanceNodes != null)
        {
          String amount = parseAmount((Element)balanceNodes.item(0), "currentBalance");
          // Empty amount text is treated like a missing amount, so the field stays null and no
          // element is written for it.
          if ((amount != null) && (amount.length() > 0)) {
            account.currentBalance = amount;
          }
          amount = parseAmount((Element)balanceNodes.item(0), "availableBalance");
          if ((amount != null) && (amount.length() > 0)) {
            account.availableBalance = amount;
          }
          // Loan fields are read only for LOAN and TIERED_LOAN; nextPaymentAmount is searched in
          // the whole account, not inside balance.
          if ((account.category.equals("LOAN")) || (account.category.equals("TIERED_LOAN")))
          {
            amount = parseAmount((Element)balanceNodes.item(0), "lastStatementBalance");
            if ((amount != null) && (amount.length() > 0)) {
              account.lastStatementBalance = amount;
            }
            amount = parseAmount(accountElement, "nextPaymentAmount");
            if ((amount != null) && (amount.length() > 0)) {
              account.nextPaymentAmount = amount;
            }
            account.nextPaymentDate = parseNextPaymentDate(accountElement);
          }
        }
        accounts.put(account.id, account);
      }
      new StringBuilder("Balance:").append(account.id);
      new StringBuilder("Balance:").append(account.accountNumber);
    }
    new StringBuilder("balances:").append(accounts);
    return buildAccountsXml(accounts);
  }
  
  /**
   * Builds a fresh DOM under an accounts root and serialises it with a default Transformer.
   * Balance and loan elements are written only when non-null, and loan elements only for the two
   * loan categories. Any exception is printed, and an empty string is returned.
   */
  private static String buildAccountsXml(Map<String, AccountRecord> accounts)
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      Document document = factory.newDocumentBuilder().newDocument();
      Element root = document.createElement("accounts");
      document.appendChild(root);
      Iterator<Map.Entry<String, AccountRecord>> iterator = accounts.entrySet().iterator();
      AccountRecord account;
      Node accountNode;
      while (iterator.hasNext())
      {
        Map.Entry<String, AccountRecord> entry = iterator.next();
        account = entry.getValue();
        accountNode = root.appendChild(document.createElement("account"));
        accountNode.appendChild(document.createElement("id")).appendChild(document.createTextNode(account.id));
        accountNode.appendChild(document.createElement("displayName")).appendChild(document.createTextNode(account.displayName));
        accountNode.appendChild(document.createElement("accountNumber")).appendChild(document.createTextNode(account.accountNumber));
        if (account.currentBalance != null) {
          accountNode.appendChild(document.createElement("currentBalance")).appendChild(document.createTextNode(account.currentBalance));
        }
        if (account.availableBalance != null) {
          accountNode.appendChild(document.createElement("availableBalance")).appendChild(document.createTextNode(account.availableBalance));
        }
        accountNode.appendChild(document.createElement("category")).appendChild(document.createTextNode(account.category));
        accountNode.appendChild(document.createElement("accountType")).appendChild(document.createTextNode(account.accountType));
        accountNode.appendChild(document.createElement("quickBalanceEnabled")).appendChild(document.createTextNode(Boolean.toString(account.quickBalanceEnabled)));
        if ((account.category.equals("LOAN")) || (account.category.equals("TIERED_LOAN")))
        {
          if (account.lastStatementBalance != null) {
            accountNode.appendChild(document.createElement("lastStatementBalance")).appendChild(document.createTextNode(account.lastStatementBalance));
          }
          if (account.nextPaymentAmount != null) {
            accountNode.appendChild(document.createElement("nextPaymentAmount")).appendChild(document.createTextNode(account.nextPaymentAmount));
          }
          if (account.nextPaymentDate != null) {
            accountNode.appendChild(document.createElement("nextPaymentDate")).appendChild(document.createTextNode(account.nextPaymentDate));
          }
        }
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      StringWriter writer = new StringWriter();
      StreamResult result = new StreamResult(writer);
      transformer.transform(new DOMSource(document), result);
      return writer.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }
  
  /**
   * Catches any exception, so a missing nextPaymentDate gives null instead of failing the parse.
   */
  private static String parseNextPaymentDate(Element element)
  {
    try
    {
      return element.getElementsByTagNameNS("*", "nextPaymentDate").item(0).getTextContent();
    }
    catch (Exception e) {}
    return null;
  }
  
  /**
   * Takes the first tagName descendant, then the first amount inside it: for example,
   * currentBalance containing amount 10.00 gives "10.00". A missing level ends in a call on null,
   * and that NullPointerException returns null.
   */
  private static String parseAmount(Element element, String tagName)
  {
    try
    {
      return ((Element)element.getElementsByTagNameNS("*", tagName).item(0)).getElementsByTagNameNS("*", "amount").item(0).getTextContent();
    }
    catch (NullPointerException e) {}
    return null;
  }
}
