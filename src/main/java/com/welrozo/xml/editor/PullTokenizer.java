/*
 * Splits the text of a Swing Document into XML lexical tokens, one per call, each with an integer
 * code, a start offset and a malformed flag. nextToken reads through a UnicodeEscapeReader over
 * the document and handles character data and stray ']' itself. On '<' it hands control to
 * MarkupState, which picks a nested ScanState for start tags, end tags, comments, CDATA,
 * processing instructions or '<!' declarations, and forwards each later call to it until that
 * state reports done. Each state returns one code per call and leaves the reader on the next
 * character to examine, so one construct comes back as a series of tokens. The state objects are
 * created once per tokenizer, reset whenever a parent enters them, and share the reader, the
 * malformed flag and the skip helpers at the bottom.
 */
package com.welrozo.xml.editor;

import java.io.IOException;

import javax.swing.text.Document;

import org.apache.xerces.util.XMLChar;

public class PullTokenizer {
	
	/**
	 * Null between top-level tokens. nextToken only ever sets it to markupState, and it stays set
	 * until that state reports done, so every call in between continues the same markup construct.
	 */
	private ScanState currentState = null;
	
	// shared states - there are only ever one of each used per tokenizer at a time
	private AttributeState attributeState = new AttributeState();
	/**
	 * End-tag handler: MarkupState enters it after '</', and it delegates the name to
	 * tagNameState.
	 */
	private EndTagState  endTagState  = new EndTagState(); 
	/**
	 * Start-tag handler: it scans the element name through declDispatchState, then the attributes
	 * through attributeState.
	 */
	private DeclState declState = new DeclState();
	/**
	 * Despite its name, this holds the NameState that DeclState uses for a start tag's element
	 * name.
	 */
	private NameState declDispatchState = new NameState();
	private TagNameState tagNameState = new TagNameState();
	/**
	 * Holds an AttlistDeclState, which DeclDispatchState falls back to when the word after '<!'
	 * matches no known keyword.
	 */
	private AttlistDeclState textState = new AttlistDeclState();
 	private CommentState commentState = new CommentState();
 	private CdataState cdataState = new CdataState();
 	/**
 	 * Holds an AttributeValueState; MarkupState uses it for everything after '<?'.
 	 */
 	private AttributeValueState piState = new AttributeValueState();
	/**
	 * Scans the remainder of an ENTITY declaration.
	 */
	private EntityValueState entityValueState = new EntityValueState();
 	/**
 	 * Holds an ElementDeclState, which DeclDispatchState chooses for ATTLIST declarations.
 	 */
 	private ElementDeclState attlistState = new ElementDeclState();
 	/**
 	 * Chosen by DeclDispatchState for ELEMENT declarations.
 	 */
 	private MarkupDeclState markupDeclState = new MarkupDeclState();
 	/**
 	 * Chosen by DeclDispatchState for NOTATION declarations.
 	 */
 	private NotationState notationState = new NotationState();
 	/**
 	 * Chosen by DeclDispatchState for DOCTYPE.
 	 */
 	private ExternalIdState externalIdState = new ExternalIdState();
 	/**
 	 * Holds the DeclDispatchState that MarkupState uses after '<!' when no comment, CDATA or '<!['
 	 * section is recognized.
 	 */
 	private DeclDispatchState nameState = new DeclDispatchState();
 	/**
 	 * Handles '<![' sections whose next character is not 'C'.
 	 */
 	private DeclarationState declarationState = new DeclarationState();
 	/**
 	 * Entry point for every construct that starts with '<'; nextToken resets it each time it sees
 	 * '<'.
 	 */
 	private MarkupState markupState = new MarkupState();
 	
    /**
     * Document offset the reader was last seeked to. getTokenOffset and getReaderOffset add it to
     * the reader-relative positions.
     */
    private int base = 0;

    /**
     * Single reader shared by all states and helpers. A state returns with it on the next
     * character to examine, which the following parse call picks up through getCurrent.
     */
    protected UnicodeEscapeReader reader = null;
    
    /**
     * Base of every scanner state: parse yields one token code per call, and markDone tells the
     * parent (MarkupState, DeclState, EndTagState or DeclDispatchState) to stop forwarding calls
     * to it.
     */
    abstract class ScanState {
    	protected int lastToken = -1;
    	/**
    	 * Set only by markDone and cleared only by reset. A state reused for a second construct
    	 * must therefore be reset first, which each parent does when it enters it.
    	 */
    	private boolean done = false;
    	public abstract int parse(UnicodeEscapeReader reader) throws IOException;
    	
    	protected void markDone() {
    		done = true;
    	}
    	
    	public boolean isDone() {
    		return done;
    	}
    	
    	public void reset() {
    		done = false;
    		lastToken = -1;
    	}
    	public int getLastToken() {
    		return lastToken;
    	}
    }
    
	/**
	 * Scans a start tag's attributes after the element name, one attribute part per call. In
	 * STATE_NAME it walks the name and returns at '=' or at a prefix colon. In STATE_EQUALS it
	 * emits the '=' and then the quoted value, after which it resets itself so the next call
	 * begins the next attribute. It marks itself done when it meets '>', '/>' or '<', or end of
	 * input while reading a name.
	 */
	private class AttributeState extends ScanState {
		private final int STATE_NAME = 0;
        private final int STATE_EQUALS = 1;
        private final int STATE_VALUE = 2;
        
        /**
         * Starts in STATE_NAME. Only '=' moves it to STATE_EQUALS, and only reset moves it back.
         */
        private int state = STATE_NAME;

        /**
         * True once any name character has been seen. '=' or ':' arriving before one, or '>' or
         * '/' arriving after one, sets malformed.
         */
        private boolean hasName = false;
        /**
         * Set once the first ':' has been returned as a prefix boundary; the next visit to that
         * same ':' emits it.
         */
        private boolean sawColon = false;
        /**
         * True only until the first character of the attribute is processed, so 'xmlns' is looked
         * for only at the start of a name.
         */
        private boolean atStart = true;
        /**
         * Set when the name is 'xmlns' followed, after optional whitespace, by ':' or '='. It
         * switches the returned codes to 10, 11 and 12.
         */
        private boolean isXmlns = false;
        /**
         * Whitespace after a name started; another name character after it sets malformed.
         */
        private boolean sawSpace = false;

        public int parse(UnicodeEscapeReader reader )
		throws IOException {
        	int ch = reader.getCurrent();
        	while( true ) {
        		if( state == STATE_NAME ) {
        			switch( ch ) {
        			
        				// End of input inside a name returns 5, so the partial name still gets a
        				// token.
        				case -1 : 	// EOF 
        					markDone();
        					return 5;
        					
					       // Whitespace is skipped inside the loop rather than returned. sawSpace
					       // records it only once a name has started, so 'a b=' flags malformed at
					       // 'b'.
					       case ' ' :
						     case '\t':
					        case '\r':
					        case '\n':
					        	if (hasName)
					        		sawSpace = true;
					        	skipWhitespace();
					        	ch = reader.getCurrent();
					        	break;
					        // '<' is left unconsumed so the caller can start new markup there.
					        case '<' :
					        	malformed = true; // this is illegal
					        	markDone();
					        	return 20;
					        // '>' is left unconsumed; MarkupState consumes it on a later call. 20
					        // is returned whether or not a name is pending.
					        case '>' :
					        	if (hasName) malformed = true; // a name with no value
								markDone();
								return 20;
					        // The '=' is not consumed: this call's code covers the name alone, and
					        // the next call, now in STATE_EQUALS, sees '=' again and emits it as
					        // 20. For a:b="v" the calls return 6 for a, 20 for the colon, 5 for b,
					        // 20 for '=' and 7 for the value.
					        case '=' :
					        	state = STATE_EQUALS;
					        	if (!hasName) malformed = true;
					        	
					        	// special case of xmlns
					        	if (isXmlns && sawColon) {
					        		return 11;
					        	} else if (isXmlns) {
					        		return 10;
					        	}
					        	
					        	return 5;
        				// The '/' is consumed. If '>' follows, the tag ends as '/>' with the '>'
        				// left current; otherwise scanning continues from the character after the
        				// slash.
        				case '/' :  // end of empty tag
					        	ch = reader.read();
					        	if (hasName) malformed = true;
					        	if (ch == '>') {
					        		markDone();
					        		return 20;
					        	}         	
					        	break;
				        	// The first ':' returns the prefix (6, or 10 under xmlns) without
				        	// consuming the colon. The next call finds it again with sawColon set,
				        	// consumes it and returns 20, setting malformed when '<', '>',
				        	// whitespace or '=' follows.
				        	case ':':
				        		if (!hasName) malformed = true;
				        		
				        		if (sawColon) {
		        				    ch = reader.read();
		        				    if (ch == '<') {
		        				    	malformed = true;
		        				    	markDone();
		        				    	return 20;
		        				    } else if (ch == '>' || Character.isWhitespace((char)ch) || ch == '=') {
		        				    	malformed = true;
		        				    	return 20;
		        				    }
				        			return 20;
				        		} else if (isXmlns) {
				        			sawColon = true;
			        				return 10;
				        		} else {
				        			sawColon = true;
				        			return 6;
				        		}
				        	// At the start of a name, an 'x' is matched letter by letter against
				        	// 'xmlns'. On a mismatch, ch holds the differing character, which the
				        	// next loop pass handles, so 'xml' simply continues as an ordinary
				        	// name. Whitespace between 'xmlns' and ':' or '=' is skipped here.
				        	case 'x':
				        		if (atStart) {
					        		// could be start of xmlns
					        		ch = reader.read();
					        		if (ch == 'm') {
					        			ch = reader.read();
					        			if (ch == 'l') {
						        			ch = reader.read();
						        			if (ch == 'n') {
							        			ch = reader.read();
							        			if (ch == 's') {
								        			// we have 'xmlns'
								        			   skipWhitespace();
								        			   ch = reader.getCurrent();
								        			   
								        		   if(ch == ':' || ch == '=') 
								        			   isXmlns = true;
								        		}
						        			}
					        			}
					        		}	
				        		} else {
				        			// Away from the start, 'x' is an ordinary name character.
				        			ch = reader.read(); 
				        		}
				        		hasName = true;
				        		break;
				        	// Any other character extends the name; after whitespace it means a
				        	// second name, so malformed is set.
				        	default:
				        		if (sawSpace) malformed = true;
				        		// just skip char and continue processing
				        		hasName = true;
				        		ch = reader.read();
				        		break;
        			}
            		// Cleared after the first character of any kind, whitespace included.
            		atStart = false;
            		continue;
        		} else if( state == STATE_EQUALS ) {
        			switch (ch) {
        				// End of input here returns -1 without marking the state done.
        				case -1 : 	// EOF 
        					return -1;
					
					        case ' ' :
						    case '\t':
					        case '\r':
					        case '\n':
					        	ch = reader.read();
								break;
        				// The value runs to the matching quote or to '<', whichever comes first. A
        				// value stopped by '<' leaves the tag without its '>', so the state
        				// finishes there.
        				case '"' : // found a start of value token
	        			case '\'' :
	        				skipUntilCharOrTag( ch );
	        				boolean atTag = reader.getCurrent() == '<';
	        				// After a properly closed value, skipWhitespace steps past the closing
	        				// quote and any whitespace, so the next call starts on the next name
	        				// or on '>'.
	        				if( !atTag )
	        					skipWhitespace();
	        				
				        	// reset returns to STATE_NAME and also clears done, so markDone has to
				        	// follow it when the value ended at '<'. Namespace declaration values
				        	// return 12, other values 7.
				        	if (isXmlns) {
				        		reset();
				        		if( atTag )
				        			markDone();
								return 12;
				        	}
	        				reset();
	        				if( atTag )
	        					markDone();
	        				return 7;
				            
	        			// Stray characters between '=' and the value are skipped one at a time
	        			// with malformed set.
	        			case '/'  :
	        				malformed = true;
	        				ch = reader.read();
	        				continue;
	        				
	        			// '<' is left for the next markup while '>' is consumed; both end the tag
	        			// and return lastToken.
	        			case '<' : 
	        				malformed = true;
				        	markDone();
	        				return lastToken;
	        				
	        			// The '=' that STATE_NAME left unconsumed lands here: it is consumed and
	        			// returned as its own 20 token.
	        			case '=' :
	        				if (!hasName) malformed = true;
	        				reader.read();
	        				return 20;
	        				
	        			case '>'  : // found end token                     
	        				malformed = true;
	        				reader.read();
				        	markDone();
	        				return lastToken;
	        				
	        			default:
	        				malformed = true;
	        				ch = reader.read();
	        				continue;
    				}
	        	}
        	}
        } // this loops and scans the contents of the attribute
        
        /**
         * Prepares a fresh attribute; DeclState calls it on entry, and parse calls it after every
         * value.
         */
        public void reset() {
        	super.reset();
        	state = STATE_NAME;
        	sawColon = false;
        	atStart = true;
        	isXmlns = false;
        	hasName = false;
        	sawSpace = false;
        }
	}
	
	/**
	 * Scans an end tag's element name for EndTagState. Unlike NameState, whitespace after the name
	 * does not finish it: it returns 1 and keeps going, so '</a >' completes only at '>', and any
	 * name character after the whitespace sets malformed.
	 */
	private class TagNameState extends ScanState {
        private boolean colonSeen = false;
        private boolean slashSeen = false;
        private boolean nameSeen = false;
        private boolean spaceSeen = false;
        private TagNameState() {
        	super();
        }
		public int parse(UnicodeEscapeReader reader)
				throws IOException {
        	int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
				case -1 : // EOF
					markDone();
					return 1;

				case ' ' :
				case '\t' :
				case '\r' :
				case '\n' :
					// Whitespace before any name character, as in '</ a>', is malformed.
					if (!nameSeen) malformed = true;
					spaceSeen = true;
					skipWhitespace();
					return 1;

				// On the first visit the slash is returned unconsumed, ending the name as 1; the
				// second visit consumes it and finishes with 20.
				case '/' :
					if (slashSeen) {
						// advance the read if we see a 2nd slash
						reader.read();
						markDone();
						return 20;
					}
					slashSeen = true;
					// return tag start here.
					return 1;

				// '>' is not consumed; MarkupState consumes it once this state is done.
				case '>' :
					markDone();
					if (slashSeen)
						return 20;
					return 1;

				// Unlike '>', a '<' is consumed here.
				case '<' :
					reader.read();
					markDone();
					malformed = true; // this is illegal

					if (slashSeen)
						return 20;
					return 1;

				// The first ':' ends the prefix as 2 without being consumed, and it clears
				// nameSeen so the local part needs characters of its own. The second visit
				// consumes the colon and checks, through Xerces' XMLChar, that a name-start
				// character follows.
				case ':' :
					if (colonSeen) {
	    				ch = reader.read();
	    				if (!XMLChar.isNameStart((char)ch))
	    					malformed = true;
						return 20;
					}
					nameSeen = false;
					colonSeen = true;
					// returns the prefix
					return 2;

				default :
					if (spaceSeen) malformed = true;
		    		// just skip char and continue processing
					nameSeen = true;
					ch = reader.read();
					continue;
				}
			}
		}
		public void reset() {
			super.reset();
			spaceSeen = false;
			nameSeen = false;
			slashSeen = false;
			colonSeen = false;
		}
	}
	
	/**
	 * Scans a start tag's element name for DeclState. It works like TagNameState, except that
	 * whitespace finishes it at once, handing the rest of the tag to AttributeState, and it has no
	 * check for a second word.
	 */
	private class NameState extends ScanState {
        private boolean colonSeen = false;
        private boolean slashSeen = false;
        private boolean nameSeen = false;
        
        private NameState() {
        	super();
        }
		public int parse(UnicodeEscapeReader reader)
				throws IOException {
        	int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
				case -1 : // EOF
					markDone();
					return 1;

				case ' ' :
				case '\t' :
				case '\r' :
				case '\n' :
					// Whitespace ends the name: it is consumed, the state is done, and DeclState
					// switches to attributeState within the same call.
					if (!nameSeen) malformed = true;
					skipWhitespace();
					markDone();
					return 1;

				case '/' :
					if (slashSeen) {
						// advance the read if we see a 2nd slash
						reader.read();
						markDone();
						return 20;
					}
					slashSeen = true;
					// return tag start here.
					return 1;

				case '>' :
					markDone();
					if (slashSeen)
						return 20;
					return 1;

				case '<' :
					reader.read();
					markDone();
					malformed = true; // this is illegal

					if (slashSeen)
						return 20;
					return 1;

				case ':' :
					if (colonSeen) {
	    				ch = reader.read();
	    				if (!XMLChar.isNameStart((char)ch))
	    					malformed = true;
						return 20;
					}
					nameSeen = false;
					colonSeen = true;
					// returns the prefix
					return 2;

				default :
					// just skip char and continue processing
					nameSeen = true;
					ch = reader.read();
					continue;
				}
			}
		}
		public void reset() {
			super.reset();
			nameSeen = false;
			slashSeen = false;
			colonSeen = false;
		}
	}
	
	/**
	 * Handles '<![' sections other than CDATA up to the '[' that opens their body, splitting out a
	 * parameter-entity reference as 31. For '<![%x;[' the calls after MarkupState's 20 return 20
	 * on reaching '%', 31 for '%x;', and 20 at '[' with the state done; MarkupState then consumes
	 * the '[' and ends the construct.
	 */
	private class DeclarationState extends ScanState {
    	private int lastState;
    	private DeclarationState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
					case -1 : // EOF
						markDone();
						return lastState;
							
					case '[' :
							markDone();
							return 20;
													
					// A '%' is visited twice. The first visit closes the text before it under the
					// old code and switches to 31 without consuming anything; the second skips the
					// reference up to ';' or '>' and returns 31. lastState stays 31 afterwards.
					case '%' :
							// param ref or macro
							if (lastState != 31) {
								int tmp = lastState;
								lastState = 31;
								return tmp;
							} else {
								skipToSemicolonOrEnd();
								return lastState;
							}
					}	
				ch = reader.read();
			}
		}
		public void reset() {
			super.reset();
			lastState = 20;
		}
	}
	/**
	 * Scans the body of an ELEMENT declaration. lastState holds the code of the run being scanned;
	 * when a character starts a different kind of run, the pending code is returned first without
	 * consuming that character, and the next call handles the character under its new code. In
	 * '(a|b)', 'a' comes back as 41 when '|' is reached, and the next call consumes '|' and
	 * returns 20.
	 */
	private class MarkupDeclState extends ScanState {
    	private int lastState;
    	private MarkupDeclState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
				
					case -1 : // EOF
						markDone();
						return lastState;
						
					// Grouping and separator characters are consumed one per call as 20, after any
					// pending run has been flushed.
					case '(' :
					case ')' :
					case ',' :
					case '|' :
						if (lastState != 20) {
							int tmp = lastState;
							lastState = 20;
							return tmp;
						} else {
							ch = reader.read();
							return 20;
						}
						
					// An occurrence indicator is flushed and then returned as 44; afterwards
					// lastState is 41, so the following run is a name again.
					case '*' :
					case '+' :
					case '?' : 
						if (lastState != 44) {
							int tmp = lastState;
							lastState = 44;
						    return tmp;
						} else {
							lastState = 41;
							skipWhitespace();
							return 44;
						}
					// Whitespace ends the pending run and is swallowed along with it; lastState
					// becomes 41.
					case ' ' :
					case '\t':
					case '\r':
					case '\n':
						int tmp = lastState;
						if (lastState != 41)
							lastState = 41;
						// swallow whitespace
						malformed = false;
						skipWhitespace();
						return tmp;
					        
					// quoted string
					case '"' :
					case '\'' :
						skipUntilChar(ch);
						skipWhitespace();
						return 30;
						
					// '>' is left for MarkupState; it ends both this declaration and the
					// DeclDispatchState wrapping it.
					case'>' :
						markDone();
						return 20;
						
					// A parameter-entity reference runs to ';', '>' or end of input and is
					// returned as 31 together with its trailing whitespace.
					case '%':
							skipToSemicolonOrEnd();
							skipWhitespace();
							return 31;

					// ANY and EMPTY count as keywords (42) only when whitespace or '>' follows.
					// Otherwise matching stops at the differing character, which the loop examines
					// next, so 'AB' is scanned as ordinary text.
					case 'A':
							ch = reader.read();
							if (ch == 'N') {
								ch = reader.read();
								if (ch == 'Y') {
									ch = reader.read();
									if (Character.isWhitespace((char)ch)) {
										skipWhitespace();
										return 42;
									} else if (ch == '>') {
										return 42;
									}
								}
							}
							break;
					case 'E':
							ch = reader.read();
							if (ch == 'M') {
								ch = reader.read();
								if (ch == 'P') {
									ch = reader.read();
									if (ch == 'T') {
										ch = reader.read();
										if (ch == 'Y') {
											ch = reader.read();
											if (Character.isWhitespace((char)ch)) {
												skipWhitespace();
												return 42;
											} else if (ch == '>') {
												return 42;
											}
										}
									}
								}
							}
							break;
		
					// #PCDATA returns 43 as soon as its last letter matches, without checking what
					// follows; a partial match resumes from the differing character.
					case '#':
							ch = reader.read();
							if (ch == 'P') {
								ch = reader.read();
								if (ch == 'C') {
									ch = reader.read();
									if (ch == 'D') {
										ch = reader.read();
										if (ch == 'A') {
											ch = reader.read();
											if (ch == 'T') {
												ch = reader.read();
												if (ch == 'A') {
													skipWhitespace();
													return 43;
												}
											}
										}
									}
								}
							}
							continue;
							
					// Name characters accumulate under 41.
					default:
						if (lastState != 41) {
							lastState = 41;
						}
						ch = reader.read();
						continue;
				}
			}
		}
		public void reset() {
			super.reset();
			lastState = 41;
		}
	}
	/**
	 * Scans the body of an ATTLIST declaration with the same flush-then-switch scheme as
	 * MarkupDeclState: '(' moves to 38, ')' and whitespace move to 36, and '|' moves to 20, each
	 * returning the pending code first. Attribute types such as CDATA, ID, IDREFS, ENTITIES,
	 * NMTOKEN and NOTATION return 37 when whitespace follows, and '#' words such as #IMPLIED
	 * return 39.
	 */
	private class ElementDeclState extends ScanState {
    	private int lastState;
    	private ElementDeclState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
					
					case -1 : // EOF
						markDone();
						return lastState;
						
					// On the second visit, the '(' and any whitespace after it are consumed as 20,
					// and lastState stays 38 for the enumerated values that follow.
					case '(' :
						if (lastState != 38) {
							int tmp = lastState;
							lastState = 38;
							return tmp;
						} else {
							skipWhitespace();
							return 20;
						}
							
					case ')' :
						if (lastState != 36) {
							int tmp = lastState;
							lastState = 36;
							return tmp;
						} else {
							skipWhitespace();
							return 20;
						}
					
					// For '(a|b)', the values come back as 38 when '|' and ')' are reached, and
					// '(', '|' and ')' each come back as 20; the second visit to '|' restores 38
					// for the next value.
					case  '|':
						if (lastState != 20) {
							int tmp = lastState;
							lastState = 20;
							return tmp;
						} else {
							lastState = 38;
							skipWhitespace();
							return 20;
						}
						
					// Whitespace flushes the pending run and moves to 36. Because plain characters
					// don't change lastState, the element name comes back as 41 and the attribute
					// names after it as 36.
					case ' ' :
					case '\t':
					case '\r':
					case '\n':
						int tmp = lastState;
						if (lastState != 36)
							lastState = 36;
						// swallow whitespace
						malformed = false;
						skipWhitespace();
						return tmp;
					        
					// quoted string
					case '"' :
					case '\'' :
						skipUntilChar(ch);
						skipWhitespace();
						return 30;
						
					case'>' :
						markDone();
						return 20;
						
					case '%':
							skipToSemicolonOrEnd();
							skipWhitespace();
							return 31;
						
					// A '#' word runs to whitespace or '>' and is returned as 39; a following '>'
					// is kept for the end of the declaration.
					case '#':
							skipName();
							// #REQUIRED, #IMPLIED, #FIXED
							int lastCh = reader.getCurrent();
							if (lastCh != '>') {
								skipWhitespace();
							}
							return 39;
							
					// Each type keyword needs whitespace after it. A mismatch leaves the differing
					// character for the loop to examine again, so unknown words are read as plain
					// text.
					case 'E':
							ch = reader.read();
							if (ch =='N') {
								ch = reader.read();
								if (ch == 'T') {
									ch = reader.read();
									if (ch == 'I') {
										ch = reader.read();
										if (ch == 'T') {
											ch = reader.read();
											if (ch == 'Y') {
												ch = reader.read();
												if (Character.isWhitespace((char)ch)) {
													skipWhitespace();
													return 37;	
												}
											} else if (ch == 'I') {
												ch = reader.read();
												if (ch == 'E') {
													ch = reader.read();
													if (ch == 'S') {
														ch = reader.read();
														if (Character.isWhitespace((char)ch)) {
															skipWhitespace();
															return 37;	
														}
													}
												}
											}
										}
									}
								}
							}
							break;
							
					case 'I':
							ch = reader.read();
							if (ch == 'D') {
								ch = reader.read();
								if (Character.isWhitespace((char)ch)) {
									skipWhitespace();
									return 37;
								} else if (ch == 'R') {
									ch = reader.read();
									if (ch == 'E') {
										ch = reader.read();
										if (ch == 'F') {
											ch = reader.read();
											if (Character.isWhitespace((char)ch)) {
												skipWhitespace();
												return 37;
											} else if (ch == 'S') {
												ch= reader.read();
												if (Character.isWhitespace((char)ch)) {
													skipWhitespace();
													return 37;
												}	
											}	
										}
									}	
								}
							}
							break;
							
					case 'N':
							ch = reader.read();
							if (ch == 'M') {
								ch = reader.read();
								if (ch == 'T') {
									ch = reader.read();
									if (ch == 'O') {
										ch = reader.read();
										if (ch == 'K') {
											ch = reader.read();
											if (ch == 'E') {
												ch = reader.read();
												if (ch == 'N') {
													ch = reader.read();
													if (Character.isWhitespace((char)ch)) {
														skipWhitespace();
														return 37;
													} else if (ch == 'S') {
														ch = reader.read();
														if (Character.isWhitespace((char)ch)) {
															skipWhitespace();
															return 37;
														}
													}
												}
											}
										}
									}
								}
							} else if (ch == 'O') {
								ch = reader.read();
								if (ch == 'T') {
									ch = reader.read();
									if (ch == 'A') {
										ch = reader.read();
										if (ch == 'T') {
											ch = reader.read();
											if (ch == 'I') {
												ch = reader.read();
												if (ch == 'O') {
													ch = reader.read();
													if (ch == 'N') {
														ch = reader.read();
														if (Character.isWhitespace((char)ch)) {
															skipWhitespace();
															return 37;
														}
													}
												}
											}
										}
									}
								}
							}
							break;
							
					case 'C':
							ch = reader.read();
							if (ch =='D') {
								ch = reader.read();
								if (ch == 'A') {
									ch = reader.read();
									if (ch == 'T') {
										ch = reader.read();
										if (ch == 'A') {
											ch = reader.read();
											if (Character.isWhitespace((char)ch)) {
												skipWhitespace();
												return 37;
											}
										}
									}
								}
							}
							break;
							
					// Plain characters are skipped without touching lastState.
					default:
						ch = reader.read();
						continue;					
				}
			}
		}
		public void reset() {
			super.reset();
			lastState = 41;
		}
	}
	/**
	 * Scans a NOTATION declaration. lastState stays 46 throughout, so names and whitespace come
	 * back as 46, while SYSTEM or PUBLIC followed by whitespace give 47 and quoted identifiers
	 * give 30.
	 */
	private class NotationState extends ScanState {
    	private int lastState;
    	private NotationState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
				
					case -1 : // EOF
						markDone();
						return lastState;
						
					case ' ' :
					case '\t':
					case '\r':
					case '\n':
						int tmp = lastState;
						// swallow whitespace
						skipWhitespace();
						return tmp;
					        
					// quoted string
					case '"' :
					case '\'' :
						skipUntilChar(ch);
						skipWhitespace();
						return 30;
						
					case'>' :
						markDone();
						return 20;
						
					case '%':
							skipToSemicolonOrEnd();
							skipWhitespace();
							return 31;
						
					// A partial keyword match breaks out of the switch, and the loop re-examines
					// the differing character.
					case 'S':
							ch = reader.read();
							if (ch == 'Y') {
								ch = reader.read();
								if (ch == 'S') {
									ch = reader.read();
									if (ch == 'T') {
										ch = reader.read();
										if (ch == 'E') {
											ch = reader.read();
											if (ch == 'M') {
												ch = reader.read();
												if (Character.isWhitespace((char)ch)) {
													skipWhitespace();
													return 47;	
												}
											}
										}
									}
								}
							}
							break;
							
					case 'P':
							ch = reader.read();
							if (ch == 'U') {
								ch = reader.read();
								if (ch == 'B') {
									ch = reader.read();
									if (ch == 'L') {
										ch = reader.read();
										if (ch == 'I') {
											ch = reader.read();
											if (ch == 'C') {
												ch = reader.read();
												if (Character.isWhitespace((char)ch)) {
													skipWhitespace();
													return 47;
												}
											}
										}
									}
								}
							}
							break;
							
					default:
						ch = reader.read();
						continue;					
				}
			}
		}
		public void reset() {
			super.reset();
			lastState = 46;
		}
	}	
	/**
	 * Scans a DOCTYPE declaration up to '>' or up to the '[' that opens an internal subset. Either
	 * one ends the state without being consumed, and MarkupState handles the '[' by ending the
	 * whole markup, so the subset is tokenized at top level. Names and whitespace come back as 41,
	 * SYSTEM and PUBLIC as 49, and quoted identifiers as 30.
	 */
	private class ExternalIdState extends ScanState {
    	private int lastState;
    	private ExternalIdState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
					case -1 : // EOF
						markDone();
						return lastState;
						
					case ' ' :
					case '\t':
					case '\r':
					case '\n':
						// swallow whitespace
						skipWhitespace();
						return lastState;
					        
					// quoted string
					case '"' :
					case '\'' :
						skipUntilChar(ch);
						skipWhitespace();
						return 30;
						
					case '[':
					case'>' :
						markDone();
						return 20;
						
					case '%':
							skipToSemicolonOrEnd();
							skipWhitespace();
							return 31;
					case 'S':
							ch = reader.read();
							if (ch == 'Y') {
								ch = reader.read();
								if (ch == 'S') {
									ch = reader.read();
									if (ch == 'T') {
										ch = reader.read();
										if (ch == 'E') {
											ch = reader.read();
											if (ch == 'M') {
												ch = reader.read();
												if (Character.isWhitespace((char)ch)) {
													skipWhitespace();
													return 49;	
												}
											}
										}
									}
								}
							}
							continue;
					case 'P':
							ch = reader.read();
							if (ch == 'U') {
								ch = reader.read();
								if (ch == 'B') {
									ch = reader.read();
									if (ch == 'L') {
										ch = reader.read();
										if (ch == 'I') {
											ch = reader.read();
											if (ch == 'C') {
												ch = reader.read();
												if (Character.isWhitespace((char)ch)) {
													skipWhitespace();
													return 49;
												}
											}
										}
									}
								}
							}
							// A 'P' that does not spell PUBLIC followed by whitespace sets
							// malformed, and scanning resumes at the differing character.
							malformed = true;
							continue;
					default:
						ch = reader.read();
						continue;					
				}
			}
		}
		public void reset() {
			super.reset();
			lastState = 41;
		}
	}
	/**
	 * Scans a processing instruction after '<?', treating its content as pseudo-attributes. For
	 * '<?xml version="1.0"?>', the calls after MarkupState's 20 return 22 for xml, 23 for the
	 * space, 23 for version, 20 for '=', 24 for the value, and 20 for the '?' when '>' is reached.
	 */
	private class AttributeValueState extends ScanState {
    	private int lastState;
    	private AttributeValueState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
					case -1 : // EOF
						markDone();
						return lastState;
						
					// The first visit flushes the pending run. The second consumes '=' with any
					// following whitespace and sets 23, so the next name is typed 23.
					case '=' :
						if (lastState != 20) {
							int tmp = lastState;
							lastState = 20;
							return tmp;
						} else {
							lastState = 23;
							skipWhitespace();
							return 20;
						}
					case ' ' :
					case '\t':
					case '\r':
					case '\n':
						// Whitespace flushes the pending run on its first visit and is swallowed
						// under 23 on the second.
						if (lastState != 23) {
							int tmp = lastState;
							lastState = 23;
							return tmp;
						} else {
							// swallow whitespace
							skipWhitespace();
							return lastState;
						}
						
					// The value stops at its matching quote or at '<', then skipWhitespace steps
					// past the stopping character and any whitespace.
					case '"' :
					case '\'' :
						// found a string
						skipUntilCharOrTag(ch);
						skipWhitespace();
						return 24;
						
					// '>' is left for MarkupState. A '?' before it is an ordinary character, so it
					// belongs to the run ended here.
					case'>' :
						markDone();
						return 20;
				}
				ch = reader.read();
			}
		}
		public void reset() {
			super.reset();
			lastState = 22;
		}
	}
	/**
	 * Scans an ENTITY declaration after the keyword. The entity name comes back as 33, and names
	 * after it as 34 until a quote appears, because the first whitespace moves 33 to 34. A quote
	 * flushes the pending run and switches to 30, and the next visit consumes the quoted value. A
	 * '%' that marks a parameter entity is returned as 20 together with its following whitespace.
	 */
	private class EntityValueState extends ScanState {
    	private int lastState;
    	private EntityValueState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
					case -1 : // EOF
						markDone();
						return lastState;
					
					case '"' :
					case '\'' :
						if (lastState != 30) {
							int tmp = lastState;
							lastState = 30;
							return tmp;
						} else {
							skipUntilChar(ch);
							skipWhitespace();
							return lastState;
						}
						
					case ' ' :
					case '\t':
					case '\r':
					case '\n':
						int tmp = lastState;
						if (lastState == 33)
							lastState = 34;
						// swallow whitespace
						skipWhitespace();
						return tmp;
						
					case'>' :
						markDone();
						return 20;
						
					case '%':
							skipWhitespace();
							return 20;
				}
				ch = reader.read();
			}
		}
		public void reset() {
			super.reset();
			lastState = 33;
		}
	}
	/**
	 * Fallback for '<!' followed by an unrecognized word. Runs come back as 33 until a quote
	 * switches to 7, after which quoted strings are consumed as 7. A '%' consumes itself and any
	 * following whitespace as 20 and puts lastState back to 33.
	 */
	private class AttlistDeclState extends ScanState {
    	private int lastState;
    	private AttlistDeclState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int ch = reader.getCurrent();
			while (true) {
				switch (ch) {
					case -1 : // EOF
						markDone();
						return lastState;
					
					case '"' :
					case '\'' :
						if (lastState != 7) {
							int tmp = lastState;
							lastState = 7;
							return tmp;
						} else {
							skipUntilChar(ch);
							skipWhitespace();
							return lastState;
						}
						
					case ' ' :
					case '\t':
					case '\r':
					case '\n':
						int tmp = lastState;
						if (lastState == 1)
							lastState = 3;
						else if (lastState == 3)
							lastState = 5;
						// swallow whitespace
						skipWhitespace();
						return tmp;
						
					case'>' :
						markDone();
						return 20;
						
					case '%':
							skipWhitespace();
							lastState = 33;
							return 20;
				}
				ch = reader.read();
			}
		}
		public void reset() {
			super.reset();
			lastState = 33;
		}
	}
	/**
	 * Reads the keyword after '<!', picks the scanner for the rest of the declaration, and
	 * forwards every later call to it until that scanner is done, at which point this state is
	 * done too.
	 */
	private class DeclDispatchState extends ScanState {
    	private ScanState target = null;
    	private DeclDispatchState() {
    		super();
    	}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			
			// passthrough
			if (target != null) {
				// Clearing target once it is done makes a reused dispatcher start by matching a
				// keyword again.
				int nextToken = target.parse(reader);
				if (target.isDone() ) {
					markDone();
					target = null;
				}
				return nextToken;
			}

			// Keywords are matched letter by letter from the current character, and skipWhitespace
			// then consumes the last letter and any whitespace after it. A mismatch such as
			// 'ENTRY' stops at 'R' and leaves target null.
			int ch = reader.getCurrent();
			if (ch == 'E') {
				ch = reader.read();
				if (ch == 'N') {
					ch = reader.read();
					if (ch == 'T') {
						ch = reader.read();
						if (ch == 'I') {
							ch = reader.read();
							if (ch == 'T') {
								ch = reader.read();
								if (ch == 'Y') {
									skipWhitespace();
									target = entityValueState;
								}
							}
						}
					}
				} else if (ch == 'L') {
					ch = reader.read();
					if (ch == 'E') {
						ch = reader.read();
						if (ch == 'M') {
							ch = reader.read();
							if (ch == 'E') {
								ch = reader.read();
								if (ch == 'N') {
									ch = reader.read();
									if (ch == 'T') {
										// element declaration!
										skipWhitespace();
										target = markupDeclState;
									}
								}
							}
						}
					}
				}
			} else if (ch == 'A') {
				ch = reader.read();
				if (ch == 'T') {
					ch = reader.read();
					if (ch == 'T') {
						ch = reader.read();
						if (ch == 'L') {
							ch = reader.read();
							if (ch == 'I') {
								ch = reader.read();
								if (ch == 'S') {
									ch = reader.read();
									if (ch == 'T') {
										skipWhitespace();
										target = attlistState;
									}
								}
							}
						}
					}
				}
			} else if (ch == 'N') {
				ch = reader.read();
				if (ch == 'O') {
					ch = reader.read();
					if (ch == 'T') {
						ch = reader.read();
						if (ch == 'A') {
							ch = reader.read();
							if (ch == 'T') {
								ch = reader.read();
								if (ch == 'I') {
									ch = reader.read();
									if (ch == 'O') {
										ch = reader.read();
										if (ch == 'N') {
											skipWhitespace();
											target = notationState;
										}
									}
								}
							}
						}
					}
				}
			} else if (ch == 'D') {
				ch = reader.read();
				if (ch == 'O') {
					ch = reader.read();
					if (ch == 'C') {
						ch = reader.read();
						if (ch == 'T') {
							ch = reader.read();
							if (ch == 'Y') {
								ch = reader.read();
								if (ch == 'P') {
									ch = reader.read();
									if (ch == 'E') {
										skipWhitespace();
										target = externalIdState;
									}
								}
							}
						}
					}
				}
			}
			
			// An unrecognized word hands scanning to textState from wherever matching stopped,
			// with malformed set for this token.
			if (target == null) {
				// unknown declaration
				malformed = true;
				target = textState;
			}
			
			// The chosen scanner is reset, and this call returns a code for the keyword itself: 40
			// for ELEMENT, 35 for ATTLIST, 32 for ENTITY, 45 for NOTATION, 48 for DOCTYPE, and 20
			// for the fallback.
			target.reset();
			if (target instanceof MarkupDeclState) {
				return 40;
			} else if (target instanceof NotationState) {
				return 45;
			} else if (target instanceof ExternalIdState) {
				return 48;
			} else if (target instanceof EntityValueState) {
				return 32;
			} else if (target instanceof ElementDeclState) {
				return 35;
			} else {
				return 20;
			}
		}
		public void reset() {
			super.reset();
			target = null;
		}
	}
	
	/**
	 * Drives a start tag after '<'. The first call resets declDispatchState, a NameState, and
	 * scans the element name. Once the name is done, it switches to attributeState within the same
	 * call, and this state is done when attributeState is.
	 */
	private class DeclState extends ScanState {
		private ScanState delegate = null;
		private DeclState() {
			super();
		}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			int tok;
			if( delegate == null ) {
				delegate = declDispatchState;
				delegate.reset();
				tok = delegate.parse(reader); // sets up...
			} else {
				tok = delegate.parse(reader);
			}
			if( delegate.isDone() ) {
				if (delegate instanceof NameState) {
					delegate = attributeState;
					delegate.reset();
				} else {
					markDone();
				}
			}
			return tok;
		}
		public void reset() {
			super.reset();
			delegate = null;
		}
	}
	/**
	 * Drives an end tag after '</' by forwarding every call to tagNameState, which is reset on the
	 * first call, and finishes when tagNameState does.
	 */
	private class EndTagState extends ScanState {
		private ScanState delegate = null;
		private EndTagState() {
			super();
		}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			if( delegate == null ) {
				delegate = tagNameState; // tag name state
				delegate.reset();
			} 
			int tok = delegate.parse(reader);
			if( delegate.isDone() )
				markDone();
			return tok;
		}
		public void reset() {
			super.reset();
			delegate = null;
		}
	}

	/**
	 * Skips a CDATA section body in a single call and returns 18.
	 */
	private class CdataState extends ScanState {
		private CdataState() {
			super();
		}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			// This first read steps past the '[' of 'CDATA[' that MarkupState left current. The
			// state ends with the '>' of ']]>' still current, and MarkupState then consumes it,
			// also as 18.
			int ch = reader.read();
			while( true ) {
				switch( ch ) {
				case -1 : // EOF
					markDone();
					return 18;
				case ']' : //  ... ]]> ...
					ch = reader.read();
					// ']]' followed by anything but '>' sets malformed, and scanning goes on from
					// that character.
					if( ch == ']' ) {
						ch = reader.read();
						if( ch == '>' ) {
							markDone();
							return 18;
						} else {
							malformed = true;
						}
					}
					continue;
				default : 
					ch = reader.read();
					continue;
				}
			}
		}
		public void reset() {
			super.reset();
		}
	}
	/**
	 * Skips a comment body in a single call and returns 16.
	 */
	private class CommentState extends ScanState {
		private CommentState() {
			super();
		}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			// This first read steps past the second '-' of '<!--', which MarkupState left current.
			int ch = reader.read();
			while( true ) {
				switch( ch ) {
				case -1 : // EOF
					markDone();
					return 16;
				case '-' : //  ... --> ...
					ch = reader.read();
					// '--' not followed by '>' sets malformed, since XML forbids '--' inside
					// comments; scanning resumes at the following character.
					if( ch == '-' ) {
						ch = reader.read();
						if( ch == '>' ) {
							markDone();
							return 16;
						} else {
							malformed = true;
						}
					}
					continue;
				default : 
					ch = reader.read();
					continue;
				}
			}
		}
		public void reset() {
			super.reset();
		}
	}
	
	/**
	 * Entered by nextToken with the reader just past '<'. With no current sub-state, it looks at
	 * the next character, chooses one and returns a code for the opening. It then forwards each
	 * call to that sub-state, and when the sub-state finishes it returns to choosing mode, where
	 * '>', or '[' after a declaration, ends the whole construct. '<a>' yields 20 for '<', 1 for
	 * the name, 20 when the attribute scanner reaches '>', and 20 again when this state consumes
	 * '>'.
	 */
	private class MarkupState extends ScanState {
		private ScanState current = null;
		private ScanState previous = null;
		private MarkupState() {
			super();
		}
		public int parse(UnicodeEscapeReader reader) throws IOException {
			if( current != null ) {
				// delegate until current state reaches end...
				int tok = current.parse(reader);
				if( current.isDone() ) {
					// previous is kept so the '>' and '[' cases below know what just ended.
					previous = current;
					current = null;
				}
				return tok;
			} else {
				int ch = reader.getCurrent();
				int ch2 = 0;
				if( ch == '!' ) { // comment, CDATA section or declaration
					ch2 = reader.read();
					// A single '-' sets malformed and leaves current null, so the construct falls
					// back to the keyword dispatcher; a second '-' clears the flag and starts a
					// comment.
					if( ch2 == '-' ) { // possibly a comment
						malformed = true;
						if( reader.read() == '-' ) { // definitely a comment
							malformed = false;
							current = commentState;
						}
					} else if( ch2 == '[' ) {
						// After '<![', a 'C' must go on to spell 'CDATA['. A failed spelling keeps
						// malformed set and also falls back to the dispatcher, while any other
						// character after '[' starts a DeclarationState section.
						if( reader.read() == 'C' )
						{
							malformed = true;
							// Must be a CDATA section
							if( reader.read() == 'D' && reader.read() == 'A' && reader.read() == 'T'
									&& reader.read() == 'A' && reader.read() == '[' ) {
								// CDATA is being used properly
								current = cdataState;
								malformed = false;
							} 
						} else {
							current = declarationState; 
						}
					}
					if (current == null) {
						current = nameState;
					}
		
					// Whichever sub-state was chosen is reset here. The opening returns 16 for a
					// comment, 18 for CDATA and 20 otherwise.
					current.reset();
					if( current instanceof CommentState ) 
						return 16;
					else if( current instanceof CdataState ) 
						return 18;
					
					return 20;
				}
				// After '<?', the processing instruction is scanned by piState.
				if( ch == '?' ) { // processing instruction
					reader.read();
					current = piState;
					current.reset();
					return 20;
				}
				if( ch == '/' ) { // end tag
					// The '/' is consumed so that tagNameState starts on the name.
					reader.read();
					current = endTagState;
					current.reset();
					return 20;
				}
				// A '[' arriving right after a '<!' keyword declaration or a '<![' section is
				// consumed and ends the markup, so the internal subset or section body is
				// tokenized by nextToken at top level. Anywhere else it is consumed as 20 and the
				// markup continues.
				if( ch == '[' ) {
					reader.read();
					if (previous instanceof DeclDispatchState || previous instanceof DeclarationState) {
						markDone();
					}
					return 20;
				}
				if( ch == '>' ) {
					reader.read();
					markDone();
					// The closing '>' takes the code of what it closes: 16 after a comment, 18
					// after CDATA, and 20 otherwise.
					if( previous instanceof CommentState )
						return 16;
					if( previous instanceof CdataState )
						return 18;
					return 20;
				}
				// start tag
				current = declState;
				current.reset();
				return 20;
			}
		}
		public void reset() {
			super.reset();
			current = null;
		}
	}
	
	// token type
	public int tokenType = -1;
	
	// is the tag malformed?
	public boolean malformed = false;
	
	// start of this token, relative to the base offset.
	// use the getTokenOffset() and getReaderOffset() methods to get document offsets.
	public long tokenStart = 0;



	/**
	 * Wraps the document in a DocumentInputStream and a UnicodeEscapeReader, then reads the first
	 * character and scans the first token, so tokenType is valid as soon as the constructor
	 * returns.
	 */
	public PullTokenizer( Document doc ) 
	throws IOException {
		
		try {
			reader = new UnicodeEscapeReader(new DocumentInputStream(doc));
		} catch(Exception e) {
			// Any failure while opening the reader is rethrown as an IOException carrying the
			// original exception as its cause.
			throw (IOException) new IOException(e.toString()).initCause(e);
		}
		
				
		reader.read();
		nextToken();
	}
	
	/**
	 * Restarts tokenizing at another point in the document: the reader is seeked with offset and
	 * length, and base records offset so reported offsets stay document-relative. Clearing
	 * currentState drops any half-finished markup, and the first token at the new position is
	 * scanned before returning.
	 */
	public void reset( int offset, int length )
	throws IOException {
		reader.seek( offset, length );
		base = offset;
		tokenType = -1;
		tokenStart = 0;
		currentState = null;
		reader.read();
		nextToken();
	}

	
    public final int getTokenOffset() {
    	// Keeps tokenStart's low 32 bits and adds base; after reset(100, ...) with tokenStart at
    	// 12, this returns 112.
    	int offset = (int) (tokenStart & 0xffffffffL);
    	
    	return base + offset;
    }
	
    /**
     * Document offset of the reader's current position, which is where the next token will start.
     */
    public final int getReaderOffset() {
    	int offset = (int) (reader.byteOffset & 0xffffffffL);
    	
    	return base + offset;
    }
    
    
	/**
	 * Advances by one token, clearing malformed first and storing the code in tokenType. The
	 * return value is tokenStart as it stood on entry.
	 */
	public long nextToken()
	throws IOException {
		
		this.malformed = false;
		long startPosition = tokenStart;
		// Inside markup, the active state produces the token and tokenStart is left alone, so it
		// keeps the value it got when the construct began; only the reader offset moves with each
		// sub-token. currentState is dropped once the markup is done.
		if( currentState != null ) {
			this.tokenType = currentState.parse(reader);
			if( currentState.isDone() )
				currentState = null;
			return startPosition;
		}
		
		tokenStart = reader.byteOffset;
		
		int ch = reader.getCurrent();
		switch( ch ) {
		case '<' : 
			reader.read(); // eat the token
			currentState = markupState;
			currentState.reset();
			tokenType = currentState.parse(reader);
			break;
		// A ']' outside markup: ']>' and ']]>' are consumed as 20, closing an internal subset or a
		// '<![' section, while a ']' or ']]' followed by anything else is returned as data, 3.
		case ']' : // ] ]] ]]>
			ch = reader.read();
			if( ch == '>' ) {
				reader.read(); // eat the token
				tokenType = 20;
			} else if( ch == ']' ) {
				ch = reader.read();
				if( ch == '>' ) {
						reader.read(); // eat the token
						tokenType = 20;
				} else {
						tokenType = 3;
				}
			} else {
				tokenType = 3;
			}
			break;
		case -1 : // EOF
			tokenType = -1;
			break;
		// Data runs to the next '<', ']' or end of input.
		default : // data
			skipText();
			tokenType = 3;
			break;
		}
		return startPosition;
	}
	
	// scan to end of "Data" token
	private void skipText() throws IOException {
		// The first read steps past the character nextToken already examined; the stopping
		// character is left current for the next token.
		int ch = reader.read();
		while( true ) {
			switch( ch ) {
			case '<' :
			case ']' :
			case -1 :
				return;
			default : 
				ch = reader.read();
				continue;
			}
		}
	}
	
	// scan to end of name
	private void skipName() throws IOException {
		// Consumes the current character and then any characters up to whitespace, '>' or end of
		// input, which is left current.
		int ch = reader.read();
		while( !Character.isWhitespace((char)ch) && ch != '>' && ch != -1 ) {
    		ch = reader.read();
		}
	}
	// skip whitespace
	private void skipWhitespace() throws IOException {
    	// return on first non whitespace char
		int ch = reader.read();
		// The first read happens unconditionally, so the current character is always consumed even
		// when it isn't whitespace; this is how callers step past a keyword's last letter or a
		// closing quote.
		while (Character.isWhitespace((char)ch)) {
			ch = reader.read();
		}
	}
	// scan to the valueChar delimiter
	private void skipUntilChar(int valueChar) throws IOException {
		// Stops with the matching delimiter, or -1, as the current character. The delimiter isn't
		// consumed here, so callers follow with skipWhitespace.
		int ch = reader.read();
		while (ch != valueChar && ch != -1) {
			// keep scanning forward
			ch = reader.read();
		}
	}
	// scan to the valueChar delimiter or a tag start
	private void skipUntilCharOrTag(int valueChar) throws IOException {
		// Works like skipUntilChar but also stops at '<', so an unterminated value ends before the
		// next tag; AttributeState checks which of the two it stopped at.
		int ch = reader.read();
		while (true) {
	    	if (ch == valueChar) { 	
	    		// last char was another delimiter - good
	    		return;
	    	} else {  
	    		switch (ch) {
	    			case '<' :
	    			case -1 : 
	    				return;
	    		}
	    	}
	    	ch = reader.read();
		}
	}
	/**
	 * Stops with ';', '>' or -1 as the current character.
	 */
	private void skipToSemicolonOrEnd() throws IOException {
		int ch = reader.read();
		while( true ) {
			switch( ch ) {
        	case -1 :
        	case '>' : // possibly malformed. don't count.
        	case ';' : // found terminator.
        		return;
			}
    		ch = reader.read();
		}
	}

	
	/**
	 * Drops the state objects and disposes the reader. reader is null afterwards, so any later
	 * nextToken or reset call fails with a NullPointerException.
	 */
	public void close() {
		finalize();
	}
	protected void finalize() {
		this.currentState = null; 
		this.attributeState = null; 
		this.endTagState = null;
		this.declState = null;
		this.tagNameState = null;
		this.declDispatchState = null;
		this.nameState = null;
	 	this.commentState = null;
	 	this.cdataState = null;
	 	this.markupState = null;  
	 	reader.dispose();
	 	reader = null; 
	}
}
