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
  /**
   * Each accountTransaction, in any namespace, becomes one record in document order. With no
   * matches the result is an empty transactions element. Parse and build errors propagate to the
   * caller.
   */
  public static String parseTransactions(String paramString)
    throws Exception
  {
    ArrayList<TransactionRecord> localArrayList = new ArrayList<TransactionRecord>();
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
    NodeList localNodeList = localDocument.getElementsByTagNameNS("*", "accountTransaction");
    for (int i = 0; i < localNodeList.getLength(); i++)
    {
      TransactionRecord localTransactionRecord = new TransactionRecord();
      Element localElement = (Element)localNodeList.item(i);
      localTransactionRecord.transactionDate = getElementText(localElement, "transactionDate");
      localTransactionRecord.effectiveDate = getElementText(localElement, "effectiveDate");
      localTransactionRecord.description = getElementText(localElement, "description");
      localTransactionRecord.transactionType = getElementText(localElement, "transactionType");
      localTransactionRecord.creditTransaction = getElementText(localElement, "creditTransaction");
      localTransactionRecord.pending = getElementText(localElement, "pending");
      // The amount comes from a nested pair, e.g. <amount><amount>12.50</amount></amount> gives
      // "12.50". When it is missing or empty the amount stays null and is left out of the output.
      String str = parseTransactionAmount(localElement);
      if ((str != null) && (str.length() > 0)) {
        localTransactionRecord.amount = parseTransactionAmount(localElement);
      }
      localArrayList.add(localTransactionRecord);
    }
    return buildTransactionsXml(localArrayList);
  }
  
  /**
   * Output names differ from the input names. transactionType is written as type,
   * creditTransaction as credit, and effectiveDate as effeciveDate. Renaming any of them changes
   * the returned document.
   */
  private static String buildTransactionsXml(ArrayList<TransactionRecord> paramArrayList)
    throws Exception
  {
    Document localDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element localElement = localDocument.createElement("transactions");
    localDocument.appendChild(localElement);
    Iterator<TransactionRecord> localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      TransactionRecord localTransactionRecord = localIterator.next();
      Node localNode = localElement.appendChild(localDocument.createElement("transaction"));
      localNode.appendChild(localDocument.createElement("description")).appendChild(localDocument.createTextNode(localTransactionRecord.description));
      localNode.appendChild(localDocument.createElement("transactionDate")).appendChild(localDocument.createTextNode(localTransactionRecord.transactionDate));
      localNode.appendChild(localDocument.createElement("effeciveDate")).appendChild(localDocument.createTextNode(localTransactionRecord.effectiveDate));
      if (localTransactionRecord.amount != null) {
        localNode.appendChild(localDocument.createElement("amount")).appendChild(localDocument.createTextNode(localTransactionRecord.amount));
      }
      localNode.appendChild(localDocument.createElement("type")).appendChild(localDocument.createTextNode(localTransactionRecord.transactionType));
      localNode.appendChild(localDocument.createElement("pending")).appendChild(localDocument.createTextNode(localTransactionRecord.pending));
      localNode.appendChild(localDocument.createElement("credit")).appendChild(localDocument.createTextNode(localTransactionRecord.creditTransaction));
    }
    Transformer localTransformer = TransformerFactory.newInstance().newTransformer();
    StringWriter localStringWriter = new StringWriter();
    StreamResult localStreamResult = new StreamResult(localStringWriter);
    localTransformer.transform(new DOMSource(localDocument), localStreamResult);
    return localStringWriter.toString();
  }
  
  /**
   * Returns "" for a missing element, so createTextNode never receives null for these fields.
   */
  private static String getElementText(Element paramElement, String paramString)
  {
    if (paramElement.getElementsByTagNameNS("*", paramString).item(0) != null) {
      return paramElement.getElementsByTagNameNS("*", paramString).item(0).getTextContent();
    }
    return "";
  }
  
  /**
   * Only a NullPointerException from a missing element is caught, and it yields null.
   */
  private static String parseTransactionAmount(Element paramElement)
  {
    try
    {
      String str = ((Element)paramElement.getElementsByTagNameNS("*", "amount").item(0)).getElementsByTagNameNS("*", "amount").item(0).getTextContent();
      return str;
    }
    catch (NullPointerException localNullPointerException) {}
    return null;
  }
}
