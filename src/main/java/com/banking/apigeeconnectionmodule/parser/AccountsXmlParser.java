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
  /**
   * Turns the account document into a flat accounts document. Parse errors propagate. Any account
   * without a summary element throws NullPointerException, and so does a summary account without
   * id, nickName, displayAccountNumber, category or accountType.
   */
  public static String parseAccounts(String paramString)
    throws Exception
  {
    DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
    localDocumentBuilderFactory.setNamespaceAware(true);
    // Keep the parser from loading external entities where the platform supports it
    try
    {
      localDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      localDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException localParserConfigurationException) {}
    Document localDocument = localDocumentBuilderFactory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(paramString.getBytes("utf-8"))));
    localDocument.normalizeDocument();
    // Insertion order keeps the output in document order. A repeated id replaces the earlier
    // record but keeps that record's original position.
    Map<String, AccountRecord> localMap = new LinkedHashMap<String, AccountRecord>();
    // The "*" namespace matches any prefix. Searches reach all descendants, so item(0) is the
    // first match in document order at any depth.
    NodeList localNodeList = localDocument.getElementsByTagNameNS("*", "account");
    for (int i = 0; i < localNodeList.getLength(); i++)
    {
      AccountRecord localAccountRecord = new AccountRecord();
      Element localElement = (Element)localNodeList.item(i);
      // Only summary accounts are kept, keyed by their id
      if (localElement.getElementsByTagNameNS("*", "summary").item(0).getTextContent().equals("true"))
      {
        localAccountRecord.id = localElement.getElementsByTagNameNS("*", "id").item(0).getTextContent();
        localAccountRecord.displayName = localElement.getElementsByTagNameNS("*", "nickName").item(0).getTextContent();
        String str = localElement.getElementsByTagNameNS("*", "displayAccountNumber").item(0).getTextContent();
        NodeList localNodeList2 = localElement.getElementsByTagNameNS("*", "displayPrimaryMemberNumber");
        // Example: member number "12" and account number "3456" give "12:3456". Without the member
        // element, "3456" is kept unchanged.
        if (localNodeList2.getLength() > 0) {
          str = localNodeList2.item(0).getTextContent() + ":" + str;
        }
        localAccountRecord.accountNumber = str;
        localAccountRecord.category = localElement.getElementsByTagNameNS("*", "category").item(0).getTextContent();
        localAccountRecord.accountType = localElement.getElementsByTagNameNS("*", "accountType").item(0).getTextContent();
        localNodeList2 = localElement.getElementsByTagNameNS("*", "quickBalanceEnabled");
        // Any text other than "false", in any case, counts as true. When the element is absent the
        // field is left as it was.
        if ((localNodeList2 != null) && (localNodeList2.getLength() > 0)) {
          localAccountRecord.quickBalanceEnabled = (!"false".equalsIgnoreCase(localNodeList2.item(0).getTextContent()));
        }
        NodeList localNodeList1 = localElement.getElementsByTagNameNS("*", "balance");
        // This list is never null. With no balance element, item(0) is null and parseAmount
        // returns null, so both balances stay unset.
        if (localNodeList1 != null)
        {
          String localAmount = parseAmount((Element)localNodeList1.item(0), "currentBalance");
          if ((localAmount != null) && (localAmount.length() > 0)) {
            localAccountRecord.currentBalance = localAmount;
          }
          localAmount = parseAmount((Element)localNodeList1.item(0), "availableBalance");
          if ((localAmount != null) && (localAmount.length() > 0)) {
            localAccountRecord.availableBalance = localAmount;
          }
          // Loan fields are read only for these exact, case-sensitive categories.
          if ((localAccountRecord.category.equals("LOAN")) || (localAccountRecord.category.equals("TIERED_LOAN")))
          {
            localAmount = parseAmount((Element)localNodeList1.item(0), "lastStatementBalance");
            if ((localAmount != null) && (localAmount.length() > 0)) {
              localAccountRecord.lastStatementBalance = localAmount;
            }
            // Read from the account element itself, not from the balance element.
            localAmount = parseAmount(localElement, "nextPaymentAmount");
            if ((localAmount != null) && (localAmount.length() > 0)) {
              localAccountRecord.nextPaymentAmount = localAmount;
            }
            localAccountRecord.nextPaymentDate = parseNextPaymentDate(localElement);
          }
        }
        // Only summary accounts reach the map.
        localMap.put(localAccountRecord.id, localAccountRecord);
      }
      new StringBuilder("Balance:").append(localAccountRecord.id);
      new StringBuilder("Balance:").append(localAccountRecord.accountNumber);
    }
    new StringBuilder("balances:").append(localMap);
    return buildAccountsXml(localMap);
  }
  
  /**
   * Balances are written only when set. Loan fields are written only for the loan categories. Any
   * failure prints the stack trace and yields "" instead of throwing.
   */
  private static String buildAccountsXml(Map<String, AccountRecord> paramMap)
  {
    DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
    try
    {
      Document localDocument = localDocumentBuilderFactory.newDocumentBuilder().newDocument();
      Element localElement = localDocument.createElement("accounts");
      localDocument.appendChild(localElement);
      Iterator<Map.Entry<String, AccountRecord>> localIterator = paramMap.entrySet().iterator();
      AccountRecord localAccountRecord;
      Node localNode;
      while (localIterator.hasNext())
      {
        Map.Entry<String, AccountRecord> localEntry = localIterator.next();
        localAccountRecord = localEntry.getValue();
        localNode = localElement.appendChild(localDocument.createElement("account"));
        localNode.appendChild(localDocument.createElement("id")).appendChild(localDocument.createTextNode(localAccountRecord.id));
        localNode.appendChild(localDocument.createElement("displayName")).appendChild(localDocument.createTextNode(localAccountRecord.displayName));
        localNode.appendChild(localDocument.createElement("accountNumber")).appendChild(localDocument.createTextNode(localAccountRecord.accountNumber));
        if (localAccountRecord.currentBalance != null) {
          localNode.appendChild(localDocument.createElement("currentBalance")).appendChild(localDocument.createTextNode(localAccountRecord.currentBalance));
        }
        if (localAccountRecord.availableBalance != null) {
          localNode.appendChild(localDocument.createElement("availableBalance")).appendChild(localDocument.createTextNode(localAccountRecord.availableBalance));
        }
        localNode.appendChild(localDocument.createElement("category")).appendChild(localDocument.createTextNode(localAccountRecord.category));
        localNode.appendChild(localDocument.createElement("accountType")).appendChild(localDocument.createTextNode(localAccountRecord.accountType));
        // Always written, as the text "true" or "false".
        localNode.appendChild(localDocument.createElement("quickBalanceEnabled")).appendChild(localDocument.createTextNode(Boolean.toString(localAccountRecord.quickBalanceEnabled)));
        if ((localAccountRecord.category.equals("LOAN")) || (localAccountRecord.category.equals("TIERED_LOAN")))
        {
          if (localAccountRecord.lastStatementBalance != null) {
            localNode.appendChild(localDocument.createElement("lastStatementBalance")).appendChild(localDocument.createTextNode(localAccountRecord.lastStatementBalance));
          }
          if (localAccountRecord.nextPaymentAmount != null) {
            localNode.appendChild(localDocument.createElement("nextPaymentAmount")).appendChild(localDocument.createTextNode(localAccountRecord.nextPaymentAmount));
          }
          if (localAccountRecord.nextPaymentDate != null) {
            localNode.appendChild(localDocument.createElement("nextPaymentDate")).appendChild(localDocument.createTextNode(localAccountRecord.nextPaymentDate));
          }
        }
      }
      Transformer localTransformer = TransformerFactory.newInstance().newTransformer();
      StringWriter localStringWriter = new StringWriter();
      StreamResult localStreamResult = new StreamResult(localStringWriter);
      localTransformer.transform(new DOMSource(localDocument), localStreamResult);
      return localStringWriter.toString();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }
  
  /**
   * Any failure, including a missing element, returns null.
   */
  private static String parseNextPaymentDate(Element paramElement)
  {
    try
    {
      String str = paramElement.getElementsByTagNameNS("*", "nextPaymentDate").item(0).getTextContent();
      return str;
    }
    catch (Exception localException) {}
    return null;
  }
  
  /**
   * Reads the text of an amount element nested under the named child. Returns null when either
   * element is missing. An empty string is returned as is, and callers skip it.
   */
  private static String parseAmount(Element paramElement, String paramString)
  {
    try
    {
      String str = ((Element)paramElement.getElementsByTagNameNS("*", paramString).item(0)).getElementsByTagNameNS("*", "amount").item(0).getTextContent();
      return str;
    }
    catch (NullPointerException localNullPointerException) {}
    return null;
  }
}
