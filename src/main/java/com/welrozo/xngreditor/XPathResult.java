package com.welrozo.xngreditor;

import org.dom4j.Element;
import org.dom4j.Node;
import org.jaxen.function.StringFunction;

import com.welrozo.xml.XmlElement;

/**
 * A node an XPath expression selected, shown by its path, or the value of an expression that is
 * not a node set (a number, string or boolean), shown as its XPath string.
 */
public class XPathResult {
	private Object node = null;

	public XPathResult( Object node) {
		this.node = node;
	}

	public Node getNode() {
		return node instanceof Node ? (Node)node : null;
	}

	/**
	 * The start line of the node's element, -1 when unknown.
	 */
	public int getLine() {
		Element element = node instanceof Element ? (Element)node : node instanceof Node ? ((Node)node).getParent() : null;

		return element instanceof XmlElement ? ((XmlElement)element).getStartLine() : -1;
	}

	public String toString() {
		return node instanceof Node ? ((Node)node).getUniquePath() : StringFunction.evaluate( node, null);
	}
}
