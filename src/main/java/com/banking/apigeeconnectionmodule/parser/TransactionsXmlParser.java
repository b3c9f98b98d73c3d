/*
 * Reads a transactions XML reply and rewrites it as a simpler transactions document.
 * parseTransactions turns each accountTransaction element, at any depth and in document order,
 * into a TransactionRecord. buildTransactionsXml then writes one transaction element per record in
 * the same order. Missing text fields become empty strings, while a missing or empty amount leaves
 * the amount element out. Parse and serialisation errors both reach the caller.
 */
package com.banking.apigeeconnectionmodule.parser;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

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

public final class TransactionsXmlParser
{
  public static String parseTransactions(String xml)
    throws Exception
  {
    ArrayList<TransactionRecord> transactions = new ArrayList<TransactionRecord>();
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Needed so the "*" wildcard lookups match by local name under any namespace prefix.
    factory.setNamespaceAware(true);
    // Keep the parser from loading external entities where the platform supports it
    try
    {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException e) {}
    // xml is encoded as UTF-8 bytes; a null string or malformed XML throws out of this method.
    Document document = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
    document.normalizeDocument();
    NodeList transactionNodes = document.getElementsByTagNameNS("*", "accountTransaction");
    for (int i = 0; i < transactionNodes.getLength(); i++)
    {
      TransactionRecord transaction = new TransactionRecord();
      Element transactionElement = (Element)transactionNodes.item(i);
      // Each field falls back to "" when its element is absent, so the builder never gets null for
      // these.
      transaction.transactionDate = getElementText(transactionElement, "transactionDate");
      transaction.effectiveDate = getElementText(transactionElement, "effectiveDate");
      transaction.description = getElementText(transactionElement, "description");
      transaction.transactionType = getElementText(transactionElement, "transactionType");
      transaction.creditTransaction = getElementText(transactionElement, "creditTransaction");
      transaction.pending = getElementText(transactionElement, "pending");
      // Only a non-empty amount is stored; otherwise amount stays null and buildTransactionsXml
      // leaves it out.
      String amount = parseTransactionAmount(transactionElement);
      if ((amount != null) && (amount.length() > 0)) {
        transaction.amount = parseTransactionAmount(transactionElement);
      }
      transactions.add(transaction);
    }
    return buildTransactionsXml(transactions);
  }
  
  /**
   * The output renames fields: transactionType becomes type, creditTransaction becomes credit, and
   * effectiveDate is written as effeciveDate. Failures here are thrown, not turned into an empty
   * string.
   */
  private static String buildTransactionsXml(ArrayList<TransactionRecord> transactions)
    throws Exception
  {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = document.createElement("transactions");
    document.appendChild(root);
    Iterator<TransactionRecord> iterator = transactions.iterator();
    while (iterator.hasNext())
    {
      TransactionRecord transaction = iterator.next();
      Node transactionNode = root.appendChild(document.createElement("transaction"));
      transactionNode.appendChild(document.createElement("description")).appendChild(document.createTextNode(transaction.description));
      transactionNode.appendChild(document.createElement("transactionDate")).appendChild(document.createTextNode(transaction.transactionDate));
      transactionNode.appendChild(document.createElement("effeciveDate")).appendChild(document.createTextNode(transaction.effectiveDate));
      if (transaction.amount != null) {
        transactionNode.appendChild(document.createElement("amount")).appendChild(document.createTextNode(transaction.amount));
      }
      transactionNode.appendChild(document.createElement("type")).appendChild(document.createTextNode(transaction.transactionType));
      transactionNode.appendChild(document.createElement("pending")).appendChild(document.createTextNode(transaction.pending));
      transactionNode.appendChild(document.createElement("credit")).appendChild(document.createTextNode(transaction.creditTransaction));
    }
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    StringWriter writer = new StringWriter();
    StreamResult result = new StreamResult(writer);
    transformer.transform(new DOMSource(document), result);
    return writer.toString();
  }
  
  private static String getElementText(Element element, String tagName)
  {
    // Returns the text of the first descendant with this local name, or "" when there is none.
    if (element.getElementsByTagNameNS("*", tagName).item(0) != null) {
      return element.getElementsByTagNameNS("*", tagName).item(0).getTextContent();
    }
    return "";
  }
  
  /**
   * Expects a nested amount: the first amount descendant, then the first amount inside it. For
   * example, an amount element wrapping amount 12.50 gives "12.50". A single flat amount has no
   * inner match, so the lookup on null throws and null is returned.
   */
  private static String parseTransactionAmount(Element element)
  {
    try
    {
      return ((Element)element.getElementsByTagNameNS("*", "amount").item(0)).getElementsByTagNameNS("*", "amount").item(0).getTextContent();
    }
    catch (NullPointerException e) {}
    return null;
  }
}
