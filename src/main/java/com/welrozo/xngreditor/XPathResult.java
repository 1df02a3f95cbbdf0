package com.welrozo.xngreditor;

import org.dom4j.Element;
import org.dom4j.Node;

import com.welrozo.xml.XmlElement;

/**
 * A node an XPath expression selected, shown by its path.
 */
public class XPathResult {
	private Node node = null;

	public XPathResult( Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	/**
	 * The start line of the node's element, -1 when unknown.
	 */
	public int getLine() {
		Element element = node instanceof Element ? (Element)node : node.getParent();

		return element instanceof XmlElement ? ((XmlElement)element).getStartLine() : -1;
	}

	public String toString() {
		return node.getUniquePath();
	}
}
