/*
 * Captures one grid cell node's qualified name, unique path and owning table, and classifies the
 * node by kind for matching. The constructor sets exactly one kind: a new node counts as an
 * attribute wildcard, a text-only node as text, and anything else as named. Setters can later
 * change any flag independently. toString gives the display label for the chosen kind.
 */
package com.welrozo.xml.grid.editor;

import com.welrozo.xml.grid.GridTableNode;

import org.dom4j.QName;

public class NodeMatcher {
  private boolean wildcard = false;
  private boolean named = false;
  private boolean text = false;
  private boolean attribute = false;

  private QName name = null;
  private String path = null;
  /**
   * index and flagged change only through setters; the constructor leaves them at 0 and false.
   */
  private int index = 0;
  private boolean flagged = false;
  private GridTable node = null;

  public NodeMatcher( GridTableNode cellNode) {
    this.name = cellNode.getQName();
    this.path = cellNode.getUniquePath();
    this.node = cellNode.getTable();

    // A new node sets both attribute and wildcard. isNew is tested before isTextOnly, so a new
    // text-only node still counts as a wildcard.
    if ( cellNode.isNew()) {
      this.attribute = true;
      this.wildcard = true;
    } else if ( cellNode.isTextOnly()) {
      this.text = true;
    } else {
      this.named = true;
    }//if
  }//constructor

  public String toString() {
    // Flags are tested in the order wildcard, named, text, so when several are set the earliest
    // wins. The attribute flag alone has no label and, like having no flag set, yields null.
    if ( wildcard) {
      return "<TAG NAME>";
    } else if ( named) {
      return name.getName();
    } else if ( text) {
      return "text()";
    }//if

    return null;
  }//toString

  public boolean isNamed() {
    return named;
  }//isNamed

  public void setNamed( boolean named) {
    this.named = named;
  }//setNamed

  public boolean isWildcard() {
    return wildcard;
  }//isWildcard

  public void setWildcard( boolean wildcard) {
    this.wildcard = wildcard;
  }//setWildcard

  public boolean isAttribute() {
    return attribute;
  }//isAttribute

  public void setAttribute( boolean attribute) {
    this.attribute = attribute;
  }//setAttribute

  public boolean isText() {
    return text;
  }//isText

  public void setText( boolean text) {
    this.text = text;
  }//setText

  public QName getName() {
    return name;
  }//getName

  public void setName( QName name) {
    this.name = name;
  }//setName

  /**
   * The path has no setter and keeps the value captured from the cell node.
   */
  public String getPath() {
    return path;
  }//getPath

  public int getIndex() {
    return index;
  }//getIndex

  public void setIndex( int index) {
    this.index = index;
  }//setIndex

  public boolean isFlagged() {
    return flagged;
  }//isFlagged

  public void setFlagged( boolean flagged) {
    this.flagged = flagged;
  }//setFlagged

  public GridTable getNode() {
    return node;
  }//getNode

  public void setNode( GridTable node) {
    this.node = node;
  }//setNode
}//class NodeMatcher
