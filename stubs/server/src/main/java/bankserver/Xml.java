// Part of the bank server stand-in: writes the XML answers and reads the XML bodies the app sends.
package bankserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** A small XML writer; {@link #parse} gives a reader that matches names without their prefix. */
final class Xml {
    private final StringBuilder mOut = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    private final Deque<String> mOpen = new ArrayDeque<>();

    Xml(String root) {
        open(root);
    }

    Xml open(String name) {
        mOut.append('<').append(name).append('>');
        mOpen.push(name);
        return this;
    }

    Xml close() {
        mOut.append("</").append(mOpen.pop()).append('>');
        return this;
    }

    /** An element with text; skipped when the value is null. */
    Xml el(String name, Object value) {
        if (value != null) {
            mOut.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
        }
        return this;
    }

    /** name/amount: the money wrapper many answers use. */
    Xml amount(String wrapper, Object value) {
        if (value != null) {
            open(wrapper).el("amount", value).el("currencyCode", "USD").close();
        }
        return this;
    }

    /** Appends already written XML. */
    Xml raw(String xml) {
        mOut.append(xml);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(mOut);
        for (String name : mOpen) {
            out.append("</").append(name).append('>');
        }
        return out.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Node parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new Node(null);
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.trim().getBytes(StandardCharsets.UTF_8)));
            return new Node(doc.getDocumentElement());
        } catch (Exception e) {
            return new Node(null);
        }
    }

    /** An element of a request body; every lookup is by local name, at any depth. */
    static final class Node {
        final Element element;

        Node(Element element) {
            this.element = element;
        }

        boolean exists() {
            return element != null;
        }

        String name() {
            return element == null ? null : local(element.getTagName());
        }

        /** Text of the first descendant with this local name, or null. */
        String text(String name) {
            Node n = first(name);
            return n.element == null ? null : n.element.getTextContent().trim();
        }

        Node first(String name) {
            List<Node> all = all(name);
            return all.isEmpty() ? new Node(null) : all.get(0);
        }

        List<Node> all(String name) {
            List<Node> out = new ArrayList<>();
            if (element != null) {
                NodeList list = element.getElementsByTagName("*");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    if (local(e.getTagName()).equals(name)) {
                        out.add(new Node(e));
                    }
                }
            }
            return out;
        }

        private static String local(String tag) {
            int colon = tag.indexOf(':');
            return colon < 0 ? tag : tag.substring(colon + 1);
        }
    }
}
