package com.welrozo.xml.editor;

import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class UnicodeEscapeReader extends FilterReader {
	private static final int  BUFFER_SIZE			= 10240;
		
	private DocumentInputStream source				= null;

	long byteOffset									= 0;
	private long position							= 0x100000000l;
	/**
	 * Holds one read-ahead character: -1 means none, and -2 marks the second backslash of a
	 * doubled pair.
	 */
	private int pushback							= -1;
	private int current								= -1;
	private int savedState							= 0;
	private int savedCount							= 0;
	
	public UnicodeEscapeReader( DocumentInputStream source) throws UnsupportedEncodingException {
		super( new InputStreamReader( source));
		
		this.source = source;
	}
	
	/**
	 * Clearing the read-ahead and counters keeps a character pushed back from the old range out of
	 * the new one.
	 */
	public void seek( int offset, int length) {
		source.setRange( offset, length);
		
		this.byteOffset = 0;				
		this.position = 0x100000000l;
		this.pushback = -1;	
		this.current = -1;
		this.savedState = 0;	
		this.savedCount = 0;	
	}

	
	/**
	 * Only this single-character read translates escapes; FilterReader's array read still goes to
	 * the wrapped InputStreamReader.
	 */
	public int read() throws IOException {
		current = readEscaped();
		
		return current;
	}
	
	/**
	 * Returns the value read() last returned, which is -1 before any read or after seek.
	 */
	public int getCurrent() {
		return current;
	}
	
	private int readEscaped() throws IOException {
		byteOffset = position;
		
		position++;
		
		int ch = pushback;
		
		if ( ch == -1) {
			ch = readRaw();
		} else {
			pushback = -1;
		}
		
		switch ( ch) {
			// second backslash of an escaped backslash
			case -2 :
				return '\\';
			case '\\' :
				int ch2;
				
				ch2 = readRaw();
				
				// A backslash not followed by u is literal. A second backslash is marked -2 and
				// returned as a plain backslash on the next call, so it cannot start an escape:
				// two backslashes then u0041 come out as two backslashes and the literal text
				// u0041.
				if ( ch2 != 'u') {
					if ( ch2 != '\\') {
						pushback = ch2;
					} else {
						pushback = -2;
					}	
					
					return '\\';
				} else {
					// Counts the first u; the loop below skips any further u's and counts each one
					// as well.
					position++;
					
					// skip all u's
					while ( ( ch2 = readRaw()) == 'u') {
						position++;
					} 
					
					int value = 0;
					
					int i = 0;
					
					// Folds in up to four hex digits at four bits each; for 004A the value goes 0,
					// 0, 4, then (4 << 4) + 10 = 74.
					while ( i < 4) {
						switch ( ch2) {
							case '0' : case '1' : case '2' : case '3' : case '4' :
							case '5' : case '6' : case '7' : case '8' : case '9' :
								value = ( value << 4) + ( int)ch2 - '0';
								
								break;
							case 'a' : case 'b' : case 'c' : case 'd' : case 'e' : case 'f' :
								value = ( value << 4) + 10 + ( int)ch2 - 'a';
								
								break;
							case 'A' : case 'B' : case 'C' : case 'D' : case 'E' : case 'F' :
								value = ( value << 4) + 10 + ( int)ch2 - 'A';
							
								break;
							default :
								// A non-hex character ends the escape early: it is pushed back and
								// the value so far is returned, so u41 followed by z yields 65 and
								// then z.
								pushback = ch2;
								
								return value;
						}
						
						i++;
						
						position++;
						
						ch2 = readRaw();
					} 
					
					// The character read after the fourth digit is kept for the next call.
					pushback = ch2;
				
					// An escaped CR or LF is also a line end, and an escaped CR followed by a raw
					// LF counts as one line end.
					switch ( value) {
						case '\r' :
							if ( ch2 == '\n') {
								pushback = -1;
								position++;
							}
							
							position += 0x100000000l;
							
							return '\n';
						case '\n' :
							position += 0x100000000l;
							
							return '\n';
					}
					
					return value;
				}
		
			case '\r' :
				// CR LF is read as a single line end; after a lone CR the character that follows
				// is pushed back.
				ch = readRaw();
				
				if ( ch != '\n') {
					pushback = ch;
				} else {
					position++;
				}
				
				// Adding 1 << 32 raises the line count without resetting the character count.
				position += 0x100000000l;
				
				return '\n';
			case '\n' :
				position +=	0x100000000l;

				return '\n';
			// End of stream reaches this branch and is returned as -1, though position has still
			// advanced.
			default   :
				return ch;
		}
	}
	
	private int readRaw() throws IOException {
		return source.read();
	}

	public void dispose() {
		finalize();
	}

	protected void finalize() {
		this.source = null;
	}
}
