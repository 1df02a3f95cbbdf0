package com.welrozo.xml.editor;

import java.util.EventListener;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

import org.apache.xerces.util.XMLChar;

import com.welrozo.xngreditor.config.EditorConfig;

/**
 * The default editing document for XML text. It logs all edits and
 * scans the content for tags, comments and CDATA sections.
 */
public class XmlEditDocument extends PlainDocument
{
	private final static boolean DEBUG = false;

	private XmlTextArea editor = null;
	private Vector edits = null;
	private boolean autoComplete = false;
	private GapContent content = null;
	private TagScanner scanner = null;
	private TagScanner auxScanner = null;
	
	public XmlEditDocument( XmlTextArea editor, GapContent content)
	{
		super(content);
		
		this.content = content;
		this.editor = editor;
		
		// PlainDocument views read this property to expand tabs.
		putProperty( "tabSize", new Integer( editor.getTabSize()));
		
		this.edits = new Vector();
	}

	public void setAutoComplete( boolean autoComplete)
	{
		this.autoComplete = autoComplete;
	}

	public boolean getAutoComplete()
	{
		return autoComplete;
	}

	public void clearEdits()
	{
		edits = new Vector();
	}

	protected void fireInsertUpdate( DocumentEvent event)
	{
		// The event is logged before listeners run, so a listener calling offsetAfterEdits already
		// sees this edit. The log grows until clearEdits is called.
		edits.addElement( event);
			
		super.fireInsertUpdate( event);
	}
	
	protected void fireRemoveUpdate( DocumentEvent event)
	{
		edits.addElement( event);
			
		super.fireRemoveUpdate( event);
	}
	
	/**
	 * Returns the offset of a caret after the edits took place, by 
	 * looking at all the logged edits and tweaking the offset up or 
	 * down. Returns -1 if the offset was inside removed text.
	 */
	public int offsetAfterEdits( int offset)
	{
		// Replays the logged edits oldest first. An insert exactly at the offset does not move it,
		// and neither does a remove starting there. Example: an insert of 3 at 5 and then a remove
		// of 4 at 20 maps 10 to 13 and 30 to 29. It maps 21 to -1, because 21 becomes 24, which
		// lies in (20, 24].
		for ( int i=0; i < edits.size(); i++)
		{
			DocumentEvent event = (DocumentEvent)edits.elementAt(i);
			
			if ( event.getType().equals( DocumentEvent.EventType.INSERT))
			{
				if ( offset > event.getOffset())
					offset += event.getLength();
			}
			else if ( event.getType().equals( DocumentEvent.EventType.REMOVE))
			{
				if ( offset > event.getOffset())
				{
					if ( offset <= event.getOffset()+event.getLength())
						return -1;
		
					offset -= event.getLength();
				}
			}
		}
		
		return ( offset);
	}
	
	/**
	 * Returns the offset of a caret before the edits took place, by 
	 * looking at all the logged edits and tweaking the offset up or 
	 * down. From the end of the array!
	 */
	public int offsetBeforeEdits( int offset)
	{
		// Undoes the edits newest first, so the order must be the reverse of offsetAfterEdits.
		// With the same log, 29 becomes 33 after the remove is undone and 30 after the insert is
		// undone. No -1 case exists here.
		for ( int i=edits.size()-1; i >= 0; i--)
		{
			DocumentEvent event = (DocumentEvent)edits.elementAt(i);
			
			if ( event.getType().equals( DocumentEvent.EventType.INSERT))
			{
				if ( offset > event.getOffset())
					offset -= event.getLength();
			}
			else if ( event.getType().equals( DocumentEvent.EventType.REMOVE))
			{
				if ( offset > event.getOffset())
					offset += event.getLength();
			}
		}
		
		return ( offset);
	}


	private synchronized TagScanner scannerAt( int offset)
	{
		if ( scanner == null)
			scanner = new TagScanner( this);
		
		// The scanner is placed on the character before the caret, which is the one just typed.
		// Offset 0 stays 0. The backward scan is redone only when that position changes.
		if ( offset > 0)
			offset--;
		
		if ( scanner.getIndex() != offset)
		{
			try
			{
				scanner.setPosition( offset);
				scanner.resetScan();
			}
			catch ( Exception e)
			{
				e.printStackTrace();
			}
		}

		return ( scanner);
	}
	
	private TagScanner auxScannerAt( int offset)
	{
		if ( auxScanner == null)
			auxScanner = new TagScanner( this);
		
		if ( offset > 0)
			offset--;

		// Only moves the position and never rescans. The comment and CDATA state of this scanner
		// therefore stays as it was.
		if ( auxScanner.getIndex() != offset)
		{
			try
			{
				auxScanner.setPosition( offset);
			}
			catch ( Exception e)
			{
				e.printStackTrace();
			}
		}

		return ( auxScanner);
	}

	private TagScanner freshScannerAt( int offset)
	{
		// A new scanner for each call. findTagEndAt can move it freely without disturbing the
		// shared scanner's position or cached state.
		TagScanner scanner = new TagScanner( this);
		
		if ( offset > 0)
			offset--;

		try
		{
			scanner.setPosition( offset);
			scanner.resetScan();
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}

		return ( scanner);
	}

	/**
	 * Goes back and finds the start of the parent element from the offset.
	 * It goes back to first start of tag, from which it goes back to the 
	 * previous start of tag. It possibly should not do that incase we
	 * picked a nonqualified text node, i.e. scroll back to qualified tag.
	 */ 
	public int findParentStart( int offset)
	{
		int parentOffset = 0;
		
		if ( offset >= 0)
		{
			int location = -1;

			TagScanner srch = scannerAt( offset);

			if ( srch.isInComment())
				location = srch.getCommentStart();
			else if ( srch.isInCData())
				location = srch.getCdataStart();
			else
				location = srch.lastIndexOfChar( '<');
			
			if ( location != -1)
			{
				// Steps from the start of the current markup back to the previous '<'. The result
				// is 0 when none is found or the offset is negative.
				parentOffset = srch.lastIndexOfCharBefore( '<', Math.max( 0, location-1));
			}
		}
		
		if ( parentOffset == -1)
		{
			parentOffset = 0;
		}
		
		return ( parentOffset);
	}


	/**
	 * Returns true if the line at the index starts with a start tag
	 * that is neither empty nor closed on the same line.
	 */ 
	public boolean isCompleteElementLine( int index)
	{
        Element e = getDefaultRootElement().getElement( index);

		int start = e.getStartOffset();
		int end = e.getEndOffset();
				
		TagScanner srch = auxScannerAt( e.getStartOffset());
		
		int startIndex = -1;
		int endIndex = -1;
		
		int index1 = start;

		// Check beginning of line...
		while ( index1 < end)
		{
			char c = content.charAt( index1);
			
			if ( c == '<')
			{
				// Reads one character past the '<', which may lie beyond the line end.
				if ( !XMLChar.isNameStart( content.charAt( 1+index1)))
				{
					return ( false);
				}
				
				startIndex = index1;
				
				break;
			}
			else if ( !Character.isWhitespace( c))
			{
				return ( false);
			}
			
			index1++;
		}
		
		if ( startIndex == -1)
		{
			return ( false);
		}
		
		// Following the start... Look for a '/>';  If we find that, then we are done...
		
		endIndex = startIndex;
		index1 = startIndex+1;
		
		while ( index1 < end)
		{
			char c = content.charAt( index1);
			
			if ( c == '>')
			{
				// A '/' just before the first '>' marks an empty element, so nothing stays open.
				if ( content.charAt( index1-1) == '/')
				{
					return ( false);
				}
				else
				{
					// if we are here, then there is no '/>' end...
					endIndex = index1;
					break;
				}
			}
			
			index1++;
		}
		
		// There is no '/>' end, so search for first matching '</NAME>' end...
		
		index1 = endIndex+1;
		
		while ( index1 < end)
		{
			char c = content.charAt( index1);
			
			if ( c == '<' && content.charAt( index1+1) == '/')
			{
				// Compares the start tag name and the end tag name character by character,
				// beginning one past each '<'. The match holds only if both names stop together at
				// whitespace or '>'. A matching end tag on the same line means the line is not an
				// open element.
				int i=1;
				int j=startIndex+i;
				
				char c2 = content.charAt( j);
				char c3 = content.charAt( 1+index1+(j-startIndex));
				
				while ( XMLChar.isName( c2) && c2 == c3)
				{
					i++;
					j= startIndex+i;
					
					// out of bounds, no closing tag
					if ( index1+1+(j-startIndex) >= end)
						return ( false);
					
					c3 = content.charAt( 1+index1+(j-startIndex));
					c2 = content.charAt( j);
				}
				
				if ( (Character.isWhitespace( c2) || c2 == '>')
					 && (Character.isWhitespace( c3) || c3 == '>'))
				{
					return ( false);
				}
			}
			
			index1++;
		}
		
		return ( true);
	}




	/**
	 * Returns the character before the argument index.
	 */
	public char charBefore( int index)
	{
		if ( index > 0)
			return ( scannerAt( index).getCharAt( index-1));
		else
			return ( (char)0xFFFF);
	}
	
	/**
	 * Returns the attribute that is currently, partially, being typed. There must be a space between
	 * the tag name and the attribute that is being typed...
     *
     * <NAME [WHITESPACE [ATTR-NAME]]CURSOR
	 */
	public String getAttributeName( int offset)
	{
		String name = null;
		
		if ( offset >= 0)
		{
			TagScanner srch = scannerAt( offset);
			
			if ( !srch.isInComment() && !srch.isInCData())
			{
				int tagOpenIndex = srch.lastIndexOfChar( '<');
				int tagCloseIndex = srch.lastIndexOfChar( '>');
				int whitespaceIndex = srch.lastWhitespace();
	
				// are we inside a tag
				if ( tagOpenIndex >= 0 && tagOpenIndex > tagCloseIndex && whitespaceIndex > tagOpenIndex)
				{
				    // Only double quotes are considered. Right after a complete value, the name
				    // starts after the last whitespace that follows the closing quote. With no
				    // quote at all, it starts after the last whitespace.
				    int quoteIndex =  srch.lastIndexOfCharInRange( '"', tagOpenIndex, offset);
				    int quoteIndex2 = srch.lastIndexOfCharInRange( '"', tagOpenIndex, quoteIndex-1);
				    int equalsIndex = srch.lastIndexOfCharInRange( '=', tagOpenIndex, offset);
				    
				    // are we after a complete attribute value
				    if ( quoteIndex2 < quoteIndex && equalsIndex < quoteIndex2 && whitespaceIndex > quoteIndex)
				    {
				        // look for partial attribute, following the last whitespace
				        name = srch.substring( whitespaceIndex+1, offset-1);
				    }
				    else if ( quoteIndex == -1 && whitespaceIndex > -1)  
				    {
				        // we are inside an attribute name
				        name = srch.substring( whitespaceIndex+1, offset-1);
				    }
				}
			}
		}
		
		return ( name);
	}

	/**
	 * Returns the attribute value that is currently being typed.
     *
     * ATTR-NAME=[QUOTE]CURSOR
	 */
	public String getAttributeValue( int offset)
	{
		String value = null;
		
		if ( offset >= 0)
		{
			TagScanner srch = scannerAt( offset);

			if ( !srch.isInComment() && !srch.isInCData())
			{
				int tagOpenIndex = srch.lastIndexOfChar( '<');
				int tagCloseIndex = srch.lastIndexOfChar( '>');
				int whitespaceIndex = srch.lastWhitespace();
	
				// are we inside a tag
				if ( tagOpenIndex >= 0 && tagOpenIndex > tagCloseIndex && whitespaceIndex > tagOpenIndex)
				{
				    // An open value means the last quote follows the last '=' with no quote
				    // between them. The text from after that quote up to the caret is returned.
				    int quoteIndex = srch.lastIndexOfCharInRange( '"', tagOpenIndex, offset-1);
				    int quoteIndex2 = srch.lastIndexOfCharInRange( '"', tagOpenIndex, quoteIndex-1);
				    int equalsIndex = srch.lastIndexOfCharInRange( '=', tagOpenIndex, offset-1);
				    
				    // are we inside an attribute (value - quotes both or partially)...
				    if ( quoteIndex2 < equalsIndex && quoteIndex > equalsIndex)
				    {
				        // look for partial attribute, following the first quote
				        value = srch.substring( quoteIndex+1, offset-1);
				    }
				}
			}
		}

		return ( value);
	}
	
	/**
	 * Returns the part of the tag name that is currently being typed.
	 * It returns the stuff from the last reverse <> boundary until
	 * the current offset. This does check for a '<' - but looks for
	 * whitespace too, in case the name has not started, but we are 
	 * inside a tag.
     *
     * <NAME[WHITESPACE[ATTR-NAME]]CURSOR
	 */
	public String getPartialTag( int offset)
	{
		String partial = null;
		
		if ( offset >= 0)
		{
			TagScanner srch = scannerAt( offset);
			
			int tagIndex = srch.lastIndexOfChar( '<');
			int whitespaceIndex = srch.lastWhitespace();
			
			// Starts after the later of the last '<' or the last whitespace. Returns null when
			// nothing was typed after it.
			int partialIndex = (tagIndex > whitespaceIndex) ? tagIndex : whitespaceIndex;

			if ( partialIndex+1 < offset)
				partial =  srch.substring( partialIndex+1, offset-1);
		}
		
		return ( partial);
	}
	
	/**
	 * Returns the previous tag name from an offset in the current
	 * text, by counting tags between offset and 0.
	 */
	public String getTagName( int offset)
	{
		TagScanner srch = scannerAt( offset);
		
		if ( offset >= 0 && !srch.isInComment() && !srch.isInCData())
		{
			Marker tag = srch.getEnclosingElement();
			
			if ( tag != null)
				return ( tag.getName());
		}
		
		return ( null);
	}


	/**
	 * Returns the matching tag that follows a tag of type 1, by
	 * scanning forward from the end of the given tag.
	 */
	public Marker findOpeningTag( Marker m)
	{
		if ( m.getType() == 1)
		{
			return ( scannerAt( m.getEnd()).getSurroundingElement());
		}
		
		return ( null);
	}

	/**
	 * Returns the matching tag that precedes a tag of type 2, by
	 * scanning backward from the start of the given tag.
	 */
	public Marker findClosingTag( Marker m)
	{
		if ( m.getType() == 2)
		{
			// scannerAt steps back once, so the backward scan starts on the character before
			// the tag's '<'.
			return ( scannerAt( m.getStart()).getEnclosingElement());
		}
		
		return ( null);
	}


	/**
	 * Returns the tag that surrounds the offset position, or
	 * null if not inside a tag.
	 */
	public Marker getTagAt( int offset)
	{
		if ( offset >= 0)
		{
			return ( scannerAt( offset).getEnclosingElement());
		}

		return ( null);
	}

	/**
	 * Returns the document type declaration, or null if there is none.
	 */
	public Marker getLastTag()
	{
		int length = getLength();
		
		// Caps the scanner position, so a doctype is found only within the first 250000
		// characters.
		if ( length > 250000)
			length = 250000;
		
		return ( scannerAt( length).getDeclaration());
	}

	/**
	 * Returns the text of the start tag given an offset pointing 
	 * at or inside a tag.
	 */
	public String getStartTagText( int offset)
	{
		if ( offset >= 0)
		{
			TagScanner srch = scannerAt( offset);

			if ( !srch.isInComment() && !srch.isInCData())
			{
				// Returns the text only while the tag name is being typed, that is, when no
				// whitespace follows the '<'.
				int tagOpenIndex = srch.lastIndexOfChar( '<');
				int tagCloseIndex = srch.lastIndexOfChar( '>');
				int whitespaceIndex = srch.lastWhitespace();
	
				// are we inside a tag
				if ( tagOpenIndex >= 0 && tagOpenIndex > tagCloseIndex && tagOpenIndex > whitespaceIndex)
				{
					return ( srch.substring( tagOpenIndex+1, Math.max( 0, offset-1))); 
				}
			}
		}
		
		return ( null);
	}
	
	/**
	 * Returns the entity text if we have typed a reference.
	 */
	public String getEntityReference( int offset)
	{
		if ( offset >= 0)
		{
			TagScanner srch = scannerAt( offset);
			
			if ( !srch.isInComment() && !srch.isInCData())
			{
	            int ampersandIndex = srch.lastIndexOfChar( '&');
	            int semicolonIndex2 = srch.indexOfCharFrom( ';', ampersandIndex+1);
	            int whitespaceIndex = srch.lastWhitespace();
	
	            // Returns the text from the '&' to the caret. This happens only when no ';' or
	            // whitespace follows the '&'.
	            if ( semicolonIndex2 == -1 && ampersandIndex != -1 && whitespaceIndex < ampersandIndex)
	            	return ( srch.substring( ampersandIndex, offset-1));
			}
		}
		
		return ( null);
	}
	
	/**
	 * Overrides the remove method to check whether the text to be removed
	 * is markup. Outside editing mode 0, markup may only be removed inside
	 * a single tag, and not at all in editing mode 2.
	 */
	public void remove ( int offs, int len) throws BadLocationException
	{
		// Outside mode 0, text spanning markup is dropped silently rather than raising an error.
		// getMarkupAt(offs+len) looks at the last removed character.
		if ( editor != null && editor.getEditingMode() != 0)
		{
			Marker startMarkup = getMarkupAt( offs); 
			Marker endMarkup = getMarkupAt( offs+len); 
			
			if ( !isMarkup( startMarkup) && !isMarkup( endMarkup))
			{
				String string = getText( offs, len);
				
				super.remove( offs, len);
			}
			else if (   editor.getEditingMode() != 2
					 && isMarkup( startMarkup)
					 && isMarkup( endMarkup)
					 && startMarkup.equals( endMarkup)
					 && startMarkup.contains( offs)
					 && startMarkup.contains( offs+len))
			{
				// if it is markup, make sure the change is not made outside
				// the markup returned by getMarkupAt(); 
				super.remove( offs, len);
			}
		}	
		else
			super.remove( offs, len);
	}

	/**
	 * Return true if the markup is a start or end tag.
	 */
	private boolean isMarkup( Marker m)
	{
		if (   m != null
			&& ( m.getType() == 1 || m.getType() == 2))
		{
			return ( true);
		}

		return ( false);
	}


	/**
	 * Overrides the insertString method to auto-close tags, to keep
	 * the indentation on a new line and, outside editing mode 0, to
	 * escape markup and restrict changes to the markup.
	 */
	public void insertString (int offset, 
							   String str, 
							   AttributeSet attr) throws BadLocationException
	{
		// hook to auto-close a single tag
		if ( !autoComplete && str.equals(">") && !isInComment( offset) && !isInCData(offset))
		{
			if (editor.isAutoCloseTags())
			{
				int caretPos = editor.getCaretPosition();
				
				StringBuffer text = new StringBuffer( str);
			
				String string = getText( 0, offset);
				
				// string holds exactly the text before the caret, so these searches cover all of
				// it.
				int lastStartElementStart = string.lastIndexOf( '<', offset);
				int lastCommentStart = string.lastIndexOf( "<!", offset);
				int lastElementEnd = string.lastIndexOf( '>', offset);
				
				if (   lastStartElementStart >= 0 
				    && lastStartElementStart > lastElementEnd
				    && lastStartElementStart < string.length()-1)
				{
					// select the rest of the tag
					String tagText = string.substring( lastStartElementStart, string.length());
				
					char firstChar = tagText.charAt( 1);
				
					int doubleQuoteIndex = tagText.lastIndexOf( '"');
					int singleQuoteIndex = tagText.lastIndexOf( '\'');
					
					int quoteIndex = Math.max( doubleQuoteIndex, singleQuoteIndex);
	
					int doubleQuoteIndex2 = tagText.lastIndexOf( '"', quoteIndex-1);
					int singleQuoteIndex2 = tagText.lastIndexOf( '\'', quoteIndex-1);
					
					int quoteIndex2 = Math.max( doubleQuoteIndex2, singleQuoteIndex2);
					
					// The tag can be auto-closed when it has no quotes, or when its last two
					// quotes form a pair after the last '='. Example: in <item id="1" the equals
					// is at 8 and the quotes at 9 and 11, so typing '>' inserts "></item>". In
					// <item id="1 the tag is skipped.
					int equalsIndex = tagText.lastIndexOf( '=');
	
					// not a '/', comment, element declaration or a whitespace
					//
					// attribute for the element ( single or double quotes with =)
					if (   firstChar != '/'
						&& firstChar != '!'
						&& firstChar != '?'
						&& !Character.isWhitespace( firstChar)
						&& ( quoteIndex == -1 || ( quoteIndex > quoteIndex2 && quoteIndex2 > equalsIndex)))
					{
						boolean foundWhiteSpace = false;
						
						// A trailing '/' means an empty element and a trailing '-' means a comment
						// end; neither gets an end tag.
						char lastChar = tagText.charAt( tagText.length()-1);
						
						// not an empty element or a comment end
						if ( lastChar != '/' && lastChar != '-' )
						{
							// The end tag name is the tag text after '<' up to its first
							// whitespace.
							text.append( "</");
							
							for ( int i=1; i < tagText.length() && !foundWhiteSpace; i++)
							{
								char c = tagText.charAt( i);
								
								if ( !Character.isWhitespace( c))
									text.append( c);
								else
									foundWhiteSpace = true;
							}
							
							text.append( ">");
						}
					}
				}
				
				super.insertString( offset, text.toString(), attr);
				
				// Puts the caret right after the typed '>', before the inserted end tag. It is
				// based on the editor's caret, not on offset.
				editor.setCaretPosition( caretPos+1);
			}
			else
				super.insertString( offset, str, attr);
		}
		else if ( !autoComplete && str.equals( "\n"))
		{
			Marker mk = getMarkupAt( offset);
			boolean isMarkup = editor.getEditingMode() != 0;

			// Outside mode 0, a newline inside markup is accepted only in a mode other than 2 and
			// only within that markup. Otherwise it is dropped.
			if (   (   isMarkup 
					&& !isMarkup( mk))
				|| (   editor.getEditingMode() != 2
					&& isMarkup( mk)
					&& mk.contains( offset))
				|| !isMarkup)
			{
				if (editor.isAutoIndent())
				{
					StringBuffer text = new StringBuffer( str);
				
					Element row = getDefaultRootElement().getElement( getDefaultRootElement().getElementIndex( offset));
				
					int startOffset = row.getStartOffset();
					int endOffset = row.getEndOffset();
		
					String firstString = getText( startOffset, offset-startOffset);
					
					for ( int i=0; i < firstString.length(); i++)
					{
						char c = firstString.charAt( i);
						if ( c == '\n' || c == '\f' || c == '\r')
						{
							break;
						}
		
						if ( Character.isWhitespace(c))
						{
							text.append( c);
						}
						else
						{
							break;
						}
					}
				
					// Starts from the leading whitespace of the current line up to the caret. An
					// extra indent level is added inside an unclosed "<!" markup or after a start
					// tag that is still open.
					String remainingString = getText( offset, endOffset-offset);
							
					// if we are inside a declaration, insert tab
					if ( isInsideDeclaration( firstString))
					{
						text.append( EditorConfig.getIndentString());
					}
					// if a tag needs closing
					// and we are not at the beginning of an end tag
					// insert tab
					else if ( needsClosingTag( firstString))
					{
						if ( !startsWithEndTag( remainingString))
						{
							text.append( EditorConfig.getIndentString());
						}
					}
					// grab the indentation from the element
					else
					{
						// Before an end tag, the indentation is taken from the line of the element
						// that encloses the caret instead.
						if ( startsWithEndTag( remainingString))
						{
							Marker t = getTagAt( offset);
								
							if ( t != null)
							{
								int tagPosition = t.getStart();
								
								Element row1 = getDefaultRootElement().getElement( getDefaultRootElement().getElementIndex( tagPosition));
								int startOffset1 = row1.getStartOffset();
								
								String string = getText( startOffset1, Math.max(tagPosition-startOffset1, 0));
								
								text = new StringBuffer( str);
								
								for ( int i=0; i < string.length(); i++)
								{
									char c = string.charAt( i);
									if ( c == '\n' || c == '\f' || c == '\r')
									{
										break;
									}
							
									if ( Character.isWhitespace(c))
									{
										text.append( c);
									}
									else
									{
										break;
									}
								}
							}
						}
						else
						{
							Marker m = findTagEndAt( offset);
							
							// Otherwise the indentation comes from the line of the tag that ended
							// last before the caret. This applies only when the caret is outside
							// any tag and that tag is of type 6.
							if (   m != null
								&& !isInsideTag( getText( 0, offset))
								&& m.getType() == 6)
							{
								int tagPosition = m.getStart();
								
								Element row1 = getDefaultRootElement().getElement( getDefaultRootElement().getElementIndex( tagPosition));
								int startOffset1 = row1.getStartOffset();
								
								String string = getText( startOffset1, tagPosition-startOffset1);
								
								text = new StringBuffer( str);
							
								for ( int i=0; i < string.length(); i++)
								{
									char c = string.charAt( i);
									if ( c == '\n' || c == '\f' || c == '\r')
									{
										break;
									}
							
									if ( Character.isWhitespace(c))
									{
										text.append( c);
									}
									else
									{
										break;
									}
								}
							}
						}
					}
					
					str = text.toString();
				}
				
				super.insertString( offset, str, attr);
			}
		}
		else if (   editor.getEditingMode() != 0
				 && !autoComplete)
		{
			Marker mk = getMarkupAt( offset);
			
			// Outside mode 0, typed text has its markup escaped so it cannot create tags. Inside
			// markup in mode 2 the text is dropped.
			if ( !isMarkup( mk))
			{
				super.insertString( offset, escapeMarkup( str), attr);
			}
			else if (   editor.getEditingMode() != 2
					 && isMarkup( mk)
					 && mk.contains( offset))
			{
				super.insertString( offset, escapeMarkup( str), attr);
			}
		}
		else
		{
			super.insertString( offset, str, attr);
		}
	}

	/**
	 * Escape all XML markup...
	 */
	private String escapeMarkup( String string)
	{
		if (string != null)
		{
			StringBuffer newString = new StringBuffer();
			
			for ( int i=0; i < string.length(); i++)
			{
				char c = string.charAt( i);
				
				// Only < > " and ' are escaped; '&' passes through unchanged. A null string gives
				// null.
				if ( c == '<')
					newString.append( "&lt;");
				else if ( c == '"')
					newString.append( "&quot;");
				else if ( c == '\'')
					newString.append( "&apos;");
				else if ( c == '>')
					newString.append( "&gt;");
				else
					newString.append( c);
			} 

			return ( newString.toString());
		}
		
		return ( null);
	}

	/**
	 * Returns true if the last tag in the string is an unfinished tag
	 * or a start tag that is not empty.
	 */
	private boolean needsClosingTag( String string)
	{
		boolean needsTag = false;
		
		int openTag = string.lastIndexOf( '<');
		int openComment = string.lastIndexOf( "<!");
		int closeTag = string.lastIndexOf( '>');
		
		// The last '<' opening a "<!" markup needs no closing, and neither does text without any
		// '<' (both are -1). Example: "<a>" needs one; "<a/>" does not, since "/>" ends at the
		// last '>'.
		if ( openTag == openComment)
		{
			needsTag = false;
		}
		else if ( closeTag < openTag)
		{
			needsTag = true;
		}
		else
		{
			int openEndTag = string.lastIndexOf( "</");
			int closeEmptyTag = string.lastIndexOf( "/>");
			
			needsTag = openEndTag == openTag || closeEmptyTag+1 == closeTag ? false : true;
		}
		
		return ( needsTag);
	}

	/**
	 * Returns true if the last '<!' markup, e.g. a declaration, is unclosed.
	 */
	private boolean isInsideDeclaration( String string)
	{
		boolean needsTag = false;
		
		int openTag = string.lastIndexOf( "<!");
		int closeTag = string.lastIndexOf( '>');
		
		if ( closeTag < openTag)
		{
			needsTag = true;
		}
		
		return ( needsTag);
	}

	/**
	 * Returns true if the last tag is unclosed.
	 */
	private boolean isInsideTag( String string)
	{
		boolean needsTag = false;
		
		int openTag = string.lastIndexOf( '<');
		int closeTag = string.lastIndexOf( '>');
		
		if ( closeTag < openTag)
		{
			needsTag = true;
		}
		
		return ( needsTag);
	}
	
	/**
	 * Returns true if the string starts with an end tag.
	 */
	private boolean startsWithEndTag( String string)
	{
		return ( string.trim().startsWith( "</"));
	}

	/**
	 * Returns the index of the last whitespace character, or -1.
	 */
	private int findTrailingWhitespace( String str)
	{
		int caret = str.length();
		
		while ( caret > 0)
		{
			if ( Character.isWhitespace( str.charAt( caret-1)))
			{
				return ( caret-1);
			}
			
			caret--;
		}
		
		return ( -1);
	}

	/**
	 * Returns true when the caret is inside a CDATA tag.
	 */
	public boolean isInCData( int caret)
	{
		if ( caret >= 0)
			return ( scannerAt( caret).isInCData());
		else
			return ( false);
	}

	/**
	 * Returns true when the caret is inside a comment, for code
	 * completion processing.
	 */
	public boolean isInComment( int caret)
	{
		if ( caret >= 0)
			return ( scannerAt( caret).isInComment());
		else
			return ( false);
	}

	/**
	 * Returns a Marker when the caret is inside a tag, for special
	 * casing attribute name and value processing.
	 */
	public Marker getMarkupAt( int caret)
	{
		if ( caret >= 0)
			return ( scannerAt( caret).getTagAtCursor());
		else
			return ( null);
	}



	/**
	 * Returns a start tag when the caret is adjacent to, or before the '<', for special
	 * casing attribute name and value processing.
	 */
	public Marker findTagStart( int caret)
	{
		if ( caret >= 0)
		{
			TagScanner tagStartScanner = scannerAt( caret);
	
			int index2 = tagStartScanner.indexOfCharInRange( '<', caret,  content.length()-1);
			
			if ( index2 == -1)
				return ( null);
			
			// Moves the shared scanner directly, bypassing the step back in scannerAt. It ends up
			// on the character after the found '<'.
			tagStartScanner.setPosition( index2+1);
			tagStartScanner.resetScan();
			
			return ( tagStartScanner.getTagAtCursor());
		}

		return ( null);
	}

	/**
	 * Returns the tag that ends at the last '>' before the caret.
	 */
	public Marker findTagEndAt( int caret)
	{
		if ( caret >= 0)
		{
			TagScanner tagEndScanner = freshScannerAt( caret);
	
			int index2 = tagEndScanner.lastIndexOfChar( '>');
			
			if ( index2 == -1)
				return ( null);
			
			// Stepping to just before the '>' keeps that '>' from counting as the last close.
			// getTagAtCursor then finds the tag from its '<'.
			tagEndScanner.setPosition( index2-1);
			tagEndScanner.resetScan();
			
			return ( tagEndScanner.getTagAtCursor());
		}

		return ( null);
	}


	/** 
	 * Remove any installed UndoableEditListeners.  This should
	 * be called as part of the <em>teardown</em> of the document
	 * before releasing it.
	 * <p>
	 * WARNING: This is dangerous.  There is no way to reclaim
	 * the listeners if you do this.
	 * @see javax.swing.text.Document
	 */
	protected void removeListeners()
	{
		Object[] listeners = listenerList.getListenerList();
		
		// The listener list holds class and listener pairs, hence the step of two.
		for (int i = listeners.length-2; i>=0; i-=2) 
		{
			listenerList.remove((Class)listeners[i], (EventListener)listeners[i+1]);
		}
	}

	public void dispose()
	{
		if ( editor != null)
		{
			// Listeners go first, so clearing the text notifies no one. Dropping the editor
			// reference makes a second dispose do nothing.
			removeListeners();
			
			try
			{
				remove( 0, getLength());
			}
			catch ( BadLocationException e)
			{
			}
			
			((GapContent)getContent()).clear();
			
			finalize();
		}
	}
	
	protected void finalize()
	{
		editor = null;
	}
	
	/**
	 * Implements a class to scan through a document looking for 
	 * special areas, i.e. tags, comments and CDATA sections...
	 */
	public static class TagScanner extends Segment
	{
		private int position;
		
		private int cdataEnd;
		private int cdataStart;
		private int commentEnd;
		private int commentStart;

		private final XmlEditDocument owner;
		
		
		/**
		 * Rather than freaking out about rescanning, lets just
		 * be smart, recache the states from one location.
		 */		 
		int cacheIndex;
		int cachedCdataEnd;
		int cachedCdataStart;
		int cachedCommentEnd;
		int cachedCommentStart;
		
		public TagScanner( XmlEditDocument owner)
		{
			this.owner = owner;
			
			this.position = -1;
			
			this.cdataEnd = -1;
			this.cdataStart = -1;
			this.commentEnd = -1;
			this.commentStart = -1;

			this.cacheIndex = -1;
			this.cachedCdataEnd = -1;
			this.cachedCdataStart = -1;
			this.cachedCommentEnd = -1;
			this.cachedCommentStart = -1;
		}  
		
		public void setPosition( int position)
		{
			this.position = position;
		}
		
		public int getIndex()
		{
			return ( position);
		}
		
		public int getCdataEnd()
		{
			return ( cdataEnd);
		}
		
		public int getCdataStart()
		{
			return ( cdataStart);
		}
		
		public int getCommentStart()
		{
			return ( commentStart);
		}
		
		public int getCommentEnd()
		{
			return ( commentEnd);
		}
		
		public boolean isInComment()
		{
			// A comment counts as open when its start follows the last comment end. This does not
			// apply when an open CDATA section began before it, because the "<!--" is then CDATA
			// text. Example: in "<![CDATA[ <!--" isInCData is true and isInComment is false.
			if (   commentStart != -1 
					&& commentEnd < commentStart)
			{
				if (   cdataStart != -1 
					&& cdataEnd < cdataStart
					&& cdataStart < commentStart)
				{
					return ( false);		
				}
				
				return ( true);		
			}
			
			return ( false);		
		}
		
		public boolean isInCData()
		{
			// The mirror rule: a CDATA start inside an open comment is comment text.
			if (   cdataStart != -1 
					&& cdataEnd < cdataStart)
			{
				if (   commentStart != -1 
					&& commentEnd < commentStart
					&& commentStart < cdataStart)
				{
					return ( false);		
				}
				
				return ( true);		
			}
			
			return ( false);		
		}
		
		public void resetScan()
		{
			cacheIndex = -1;
			
			scanFrom( getIndex());
		}

		/*
		 * If the index is outside a CDATA - the end marker will still be set, but
		 * we are not in one...
		 */
		public void scanFrom( int index)
		{
			this.cdataEnd = -1;
			this.cdataStart = -1;
			this.commentEnd = -1;
			this.commentStart = -1;
			
			int min = 0;
			
			// In content longer than 250000 characters, the scan goes back at most 250000
			// characters from the index.
			if ( owner.content.length() > 250000)
			{
				if ( index > 250000)
					min = index - 250000; 
			}
			
			int i = index;
			
			// Scans backwards from the index and records only the nearest comment and CDATA starts
			// and ends. It stops as soon as both starts are known. The step back varies by
			// character: one for '!', two for '>', '-' and '[', and three for any other character
			// that matched no branch.
			while ( i >= min)
			{
				char c = owner.content.charAt( i);
				
				// A '<' is examined only when at least three characters follow it. A CDATA start
				// also needs eight.
				if ( i+3 < owner.content.length() && '<' == c)
				{
					if ( owner.content.charAt( i+1) == '!')
					{
						if (   commentStart == -1
							&& owner.content.charAt( i+2) =='-'
							&& owner.content.charAt( i+3) == '-')
						{
							commentStart = i;
						} 
						
						if (   cdataStart == -1
							&& i+8 < owner.content.length() 
							&& owner.content.charAt( i+2) =='['
							&& owner.content.charAt( i+3) == 'C'
							&& owner.content.charAt( i+4) =='D'
							&& owner.content.charAt( i+5) == 'A'
							&& owner.content.charAt( i+6) =='T'
							&& owner.content.charAt( i+7) == 'A'
							&& owner.content.charAt( i+8) =='[')
						{
							cdataStart = i;
						} 
					}					
				}
				else if ( cdataEnd == -1 && ']' == c)
				{
					if (   i > 0 
						&& i+2 <= owner.content.length()-1
						&& owner.content.charAt( i+1) == ']' 
						&& owner.content.charAt( i+2) == '>')
					{
						cdataEnd = i+2;
					} 
				}
				else if ( commentEnd == -1 && '-' == c)
				{
					if (   i > 0 
						&& i+2 <= owner.content.length()-1
						&& owner.content.charAt( i+1) == '-' 
						&& owner.content.charAt( i+2) == '>')
					{
						commentEnd = i+2;
					} 
				}
				else if (   c == '>' || c == '-' || c == '[')
				{
					i--;
				}
				else if ( c != '!')
				{
					i-=2;
				}

				if (   cdataStart != -1
					&& commentStart != -1)
				{
					return;
				}

				i--;
			}
		}
		
		/**
		 * Returns false when the index is inside a comment or CDATA
		 * section, reusing the cached scan where possible.
		 */
		private boolean checkSpecialRegion( int index)
		{
			// Returns false when the index is inside a comment or CDATA section. A rescan happens
			// when nothing is cached or the index lies before the point where the last scan
			// stopped. A scan that reaches the start sets cacheIndex to 0, so every later query
			// with a lower index reuses the cached markers. Markers that lie after the new index
			// are dropped first.
			if (   index < cacheIndex
				|| cacheIndex == -1)
			{
				cachedCdataEnd = -1;
				cachedCdataStart = -1;
				cachedCommentEnd = -1;
				cachedCommentStart = -1;
					
				int i = index;
				
				while ( i >= 0)
				{ 
					char c = owner.content.charAt( i);
					
					if ( i+3 < owner.content.length() && '<' == c)
					{
						if ( owner.content.charAt( i+1) == '!')
						{
							if (   cachedCommentStart == -1
								&& owner.content.charAt( i+2) =='-'
								&& owner.content.charAt( i+3) == '-')
							{
								cachedCommentStart = i;
							} 
							
							if (   cachedCdataStart == -1
								&& i+8 < owner.content.length() 
								&& owner.content.charAt( i+2) =='['
								&& owner.content.charAt( i+3) == 'C'
								&& owner.content.charAt( i+4) =='D'
								&& owner.content.charAt( i+5) == 'A'
								&& owner.content.charAt( i+6) =='T'
								&& owner.content.charAt( i+7) == 'A'
								&& owner.content.charAt( i+8) =='[')
							{
								cachedCdataStart = i;
							} 
						}					
					}
					else if ( cachedCdataEnd == -1 && ']' == c)
					{
						if (   i > 0 
							&& i+2 <= owner.content.length()-1
							&& owner.content.charAt( i+1) == ']' 
							&& owner.content.charAt( i+2) == '>')
						{
							cachedCdataEnd = i+2;
						} 
					}
					else if ( cachedCommentEnd == -1 && '-' == c)
					{
						if (   i > 0 
							&& i+2 <= owner.content.length()-1
							&& owner.content.charAt( i+1) == '-' 
							&& owner.content.charAt( i+2) == '>')
						{
							cachedCommentEnd = i+2;
						} 
					}
					else if (   c == '>' || c == '-' || c == '[')
					{
						i--;
					}
					else if ( c != '!')
					{
						i-=2;
					}
					
					
					if (   cachedCommentStart != -1
						&& cachedCommentEnd < cachedCommentStart)
					{
						cacheIndex = i;
						return ( false);		
					}
				
					if (   cachedCdataStart != -1
						&& cachedCdataEnd < cachedCdataStart)
					{
						cacheIndex = i;
						return ( false);		
					}
					
					i--;
				}
				
				cacheIndex = 0;
			}
			else
			{
				if ( index < cachedCdataEnd)
				{
					cachedCdataEnd = -1;
				}
				
				if ( index < cachedCdataStart)
				{
					cachedCdataStart = -1;
				}
				
				if ( index < cachedCommentEnd)
				{
					cachedCommentEnd = -1;
				}
				
				if ( index < cachedCommentStart)
				{
					cachedCommentStart = -1;
				}
				
				if (   cachedCommentStart != -1
					&& cachedCommentEnd < cachedCommentStart)
				{
					return ( false);		
				}
			
				if (   cachedCdataStart != -1
					&& cachedCdataEnd < cachedCdataStart)
				{
					return ( false);		
				}					
			}

			return ( true);		
		}
		
		/**
		 * Returns the index of the '>' of the next comment end, or -1.
		 */
		private int findCommentEnd( int index)
		{
			int i = index;
			
			if ( i >= 0)
			{
				while ( i < owner.content.length())
				{
					if ( owner.content.charAt( i) == '-')
					{
						if (   i > 0 
							&& i+2 <= owner.content.length()-1
							&& owner.content.charAt( i+1) == '-' 
							&& owner.content.charAt( i+2) == '>')
						{
							return ( i+2);		
						}
					}
					
					i++;
				}
			}
		
			return ( -1);		
		}
		
		/**
		 * Returns the index of the '>' of the next CDATA end, or -1.
		 */
		private int findCdataEnd( int index)
		{
			int i = index;
			
			if ( i >= 0)
			{
				while ( i < owner.content.length())
				{
					if ( owner.content.charAt( i) == ']')
					{
						if (   i > 0 
							&& i+2 <= owner.content.length()-1
							&& owner.content.charAt( i+1) == ']' 
							&& owner.content.charAt( i+2) == '>')
						{
							return ( i+2);		
						}
					}
					
					i++;
				}
			}
		
			return ( -1);		
		}

		/**
		 * Returns the first index of the character up to the current index.
		 */
		public int indexOfChar( char c)
		{
			return ( indexOfCharInRange( c, 0, getIndex()));
		}
		
		/**
		 * Returns the first index of the character from the index up to the current index.
		 */
		public int indexOfCharFrom( char c, int index)
		{
			return ( indexOfCharInRange( c, index, getIndex()));
		}
	
		/**
		 * Returns the first index of the character between min and max, inclusive.
		 */
		public int indexOfCharInRange( char c, int min, int max)
		{
			int i=min;
			
			// max is inclusive and must stay below the content length.
			while ( i < max+1)
			{
				if ( c == owner.content.charAt( i))
				{
					return ( i);
				}
				
				i++;	
		    }
			
			return ( -1);
		}
		
		public int lastIndexOfChar( char c)
		{
			return ( lastIndexOfCharInRange( c, 0, getIndex()));
		}

		public int lastIndexOfCharBefore( char c, int index)
		{
			return ( lastIndexOfCharInRange( c, 0, index));
		}

		public int lastIndexOfCharInRange( char c, int min, int index)
		{
			int i = index;
			
			while ( i >= min)
			{
				if ( c == owner.content.charAt( i))
				{
					return ( i);
				}
				
				i--;
			}
			
			return ( -1);
		}

		public int lastWhitespace()
		{
			return ( lastWhitespaceInRange( 0, getIndex()));
		}

		public int lastWhitespaceBefore( int index)
		{
			return ( lastWhitespaceInRange( 0, index));
		}
		
		public int lastWhitespaceInRange( int min, int index)
		{
			int i=index;
			
			while ( i >= min)
			{
				if ( Character.isWhitespace( owner.content.charAt( i)))
				{
					return ( i);
				}
				
				i--;
			}
			
			return ( -1);
		}

		public char getCharAt( int index)
		{
			// Out-of-range indices give 0xFFFF, the same value charBefore returns at the document
			// start.
			if ( index >= 0 && index < owner.content.length())
				return ( owner.content.charAt( index));
			else
				return ( (char)0xFFFF);
		}

		public String substring( int start, int end)
		{
			// Both ends are inclusive, so substring(3, 5) returns three characters. end must be at
			// least start-1, which gives an empty string.
			char dst[] = new char[end-start+1];
		
			int k = 0;
			
			while ( start+k <= end)
			{
				dst[k] = owner.content.charAt( k+start);
				k++;
			}
			
			return ( new String(dst));
		}
		
		public Marker getDeclaration()
		{
			int firstStartIndex = indexOfChar( '<');

			if (    // skip a leading <? ... ?>
				firstStartIndex != -1
				&& owner.content.length() > firstStartIndex+1
				&& owner.content.charAt( firstStartIndex+1) == '?'
			   )
			{
				firstStartIndex = indexOfCharFrom( '<', firstStartIndex+1);
			}
			
			if (    // <!DOCTYPE ... > or <!DOCTYPE ... [ ... ]>
				firstStartIndex != -1
				&& owner.content.length() > firstStartIndex+8
				&& owner.content.charAt( firstStartIndex+1) == '!'
				&& owner.content.charAt( firstStartIndex+2) == 'D'
				&& owner.content.charAt( firstStartIndex+3) == 'O'
				&& owner.content.charAt( firstStartIndex+4) == 'C'
				&& owner.content.charAt( firstStartIndex+5) == 'T'
				&& owner.content.charAt( firstStartIndex+6) == 'Y'
				&& owner.content.charAt( firstStartIndex+7) == 'P'
				&& owner.content.charAt( firstStartIndex+8) == 'E'
			   )
			{
				int openSquareBracketIndex = indexOfCharFrom( '[', firstStartIndex);
				int openAngleBracketIndex = indexOfCharFrom( '>', firstStartIndex);
				int openAngleBracket2Index = indexOfCharFrom( '<', firstStartIndex+8);
				
				// A '[' before the first '>' marks an internal subset. The marker then ends at the
				// "]>" after the first ']', or is null when that ']' is not followed by '>'.
				if (   firstStartIndex < openSquareBracketIndex
					&& openSquareBracketIndex < openAngleBracketIndex)
				{
					int closeSquareBracketIndex = indexOfCharFrom( ']', openSquareBracketIndex);
					
					if (   closeSquareBracketIndex != -1
						&& owner.content.length() > closeSquareBracketIndex+1 
						&& owner.content.charAt( closeSquareBracketIndex+1) == '>')
					{
						return ( new Marker( owner.content, firstStartIndex, closeSquareBracketIndex+1));
					}
				}
				else
				{
					return ( new Marker( owner.content, firstStartIndex, openAngleBracketIndex));
				}
			}
				
			return ( null);
		}


		/**
		 * Return the enclosing element of the position between the previous start tag/end tag.
		 */
		public Marker getEnclosingElement()
		{
			int startLocation = getTagStart();
			
			if ( startLocation > 0)
			{
				// we are in an element...
				int before = lastIndexOfCharBefore( '<', startLocation-1);
				int after = indexOfCharFrom( '>', Math.max( 0, before));
				
				int elementCount = 0;
				
				// Walks backwards over '<'...'>' pairs. End tags raise the count and start tags
				// lower it. The first start tag reached at count 0 encloses the position. Example:
				// "<a><b></b>" with the position at 10 skips "</b>" and "<b>" and returns the
				// marker 0..2.
				while ( before != -1 && after != -1)
				{
					if ( checkSpecialRegion( before+1))
					{
						char separatorChar = owner.content.charAt( before+1);
						
						if (    separatorChar == '-' 
								|| separatorChar == '!' 
								|| separatorChar == '?' 
								|| owner.content.charAt( after-1)  == '/')
						{
							// comments, declarations, processing instructions and empty tags are skipped
						}
						else if (   separatorChar == '/')
						{
							elementCount++;
						}
						else
						{
							if ( elementCount == 0)
							{
								break;
							}
							// was there an end tag?
							else
							{
								elementCount--;
							}
						}
					}

					int oldPosition = before;
					
					if ( oldPosition <= 0)
						return ( null);
					
					before = lastIndexOfCharBefore( '<', oldPosition-1);
				
					if ( before >= 0)
					{
						after = indexOfCharFrom( '>', before);
					}
				}
				
				return ( new Marker( owner.content, before, Math.min( owner.content.length(), after)));
			}
			
			return ( null);
		}

		/**
		 * Return the element pair from the position... that is this offset has to
		 * be inside a tag element...
		 */
		public Marker getSurroundingElement()
		{
			int startLocation = getTagEnd();
			
			if ( startLocation > 0)
			{
				// we are in an element...
				int before = indexOfCharInRange( '<', startLocation, owner.content.length()-1);
				int after = indexOfCharInRange( '>', Math.max( before, 0), Math.max( owner.content.length()-1, 0));
				
				int elementCount = 0;
				
				// Walks forward with the opposite counting. Start tags raise the count, and the
				// first end tag reached at count 0 is the match. Returns null when the walk runs
				// off the end of the content.
				while ( before != -1 && after != -1)				
				{
					
					char c = owner.content.charAt( before+1);
					
					// handle special characters...
					if ( c == '!')
					{
						if (   before+3 < owner.content.length()
							&& owner.content.charAt( before+2) == '-'
							&& owner.content.charAt( before+3) == '-')
						{
							// For comments and CDATA, after jumps to their end so that tags
							// written inside them are not counted.
							after = findCommentEnd( before+3);
						}
						
						if (   before+8 < owner.content.length()
							&& owner.content.charAt( before+2) == '['
							&& owner.content.charAt( before+3) == 'C'
							&& owner.content.charAt( before+4) == 'D'
							&& owner.content.charAt( before+5) == 'A'
							&& owner.content.charAt( before+6) == 'T'
							&& owner.content.charAt( before+7) == 'A'
							&& owner.content.charAt( before+8) == '[')
						{
							after = findCdataEnd( before+3);
						}
					}
					else if ( c == '?' || owner.content.charAt( after-1)  == '/')
					{
						// processing instructions and empty tags are skipped
					}
					else if ( c == '/')
					{
						if ( elementCount == 0)
						{
							break;
						}
						// was there an end tag?
						else
						{
							elementCount--;
						}
					}
					else
					{
						elementCount++;
					}

					int oldPosition = after;
					
					if ( oldPosition >= owner.content.length() || oldPosition < 0)
						return ( null);
					
					before = indexOfCharInRange( '<', oldPosition, owner.content.length()-1);
					after = indexOfCharInRange( '>', Math.max( before, 0), owner.content.length()-1);
				}
				
				return ( new Marker( owner.content, before, Math.min( owner.content.length(), after)));
			}
			
			return ( null);
		}
	
		public Marker getTagAtCursor()
		{
			if ( isInComment())
			{
				int startComment = commentStart;
				// Searching from two past the start skips the "<!".
				int endComment = findCommentEnd( commentStart+2);
				
				if ( endComment > 0)
					return ( new Marker( owner.content, startComment, Math.min( owner.content.length(), endComment)));
			}
			else if ( isInCData())
			{
				int startCdata = cdataStart;
				int endCdata = findCdataEnd( startCdata+5);
				
				if ( endCdata > 0)
					return ( new Marker( owner.content, startCdata, Math.min( owner.content.length(), endCdata)));
			}
			else
			{
				int openIndex = lastIndexOfChar( '<');
				int closeIndex = lastIndexOfChar( '>');
	
				// Inside a tag when the last '<' follows the last '>'. The marker ends at the next
				// '>', or at the document length when the tag is unclosed.
				if ( closeIndex < openIndex)
				{
					int closeIndex2 = indexOfCharInRange( '>', openIndex, owner.content.length()-1);
	
					if ( closeIndex2 > 0)
						return ( new Marker( owner.content, openIndex, Math.min( owner.getLength(), closeIndex2)));
					else
						return ( new Marker( owner.content, openIndex, owner.getLength()));
				}
			}

			return ( null);
		}

		public int getTagStart()
		{
			int startIndex = -1;
			
			if ( isInComment())
			{
				startIndex = commentStart;
			}
			else if ( isInCData())
			{
				startIndex = cdataStart;
			}
			else
			{
				int openIndex = lastIndexOfChar( '<');
				int closeIndex = lastIndexOfChar( '>');
	
				// Outside any tag, the start is the scanner position itself. It is -1 when neither
				// '<' nor '>' occurs before it.
				if ( closeIndex > openIndex)
				{
					startIndex = getIndex();
				}
				else
				{
					startIndex = openIndex;
				}
			}

			return ( startIndex);
		}
		
		public int getTagEnd()
		{
			int endIndex = -1;
	
			if ( isInComment())
			{
				endIndex = commentStart;
			}
			else if ( isInCData())
			{
				endIndex = cdataStart;
			}
			else
			{
				int openIndex = lastIndexOfChar( '<');
				int endIndex2 = indexOfCharInRange( '>', openIndex, owner.content.length()-1);
	
				// With no '>' after the last '<', the tag is unclosed and the end is the current
				// position.
				if ( openIndex > endIndex2)
				{
					endIndex = getIndex();
				}
				else
				{
					endIndex = endIndex2;
				}
			}

			return ( endIndex);
		}
	}
}
