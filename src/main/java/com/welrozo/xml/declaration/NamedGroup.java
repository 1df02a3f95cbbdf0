/*
 * Holds a name plus an insertion-ordered list of XmlDeclaration children, read back through an
 * iterator; its string form is just the name, which stays empty until set.
 */
package com.welrozo.xml.declaration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"rawtypes"})
public class NamedGroup
{
	String name = "";
	List children = new ArrayList();

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void addChild( XmlDeclaration child)
	{
	   	children.add(child);
	}

	public Iterator childIterator()
	{
		return( children.iterator());
	}

   	public String toString()
   	{
		return getName();
   	}

}
