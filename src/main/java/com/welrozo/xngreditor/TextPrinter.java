package com.welrozo.xngreditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

import com.welrozo.xngreditor.config.PrintPreferences;

/**
*	This class prints a plain text document or a set of lines.
*	<p>
*	Tabs are expanded to spaces, and optionally line numbers are
*	added, long lines are wrapped and a header with the title and
*	the page number is printed at the top of each page.
**/
public class TextPrinter {


	private static TextPrinter instance = null;
	
	
	private boolean lineNumbers = false;
	private boolean wrapLines = false;
	private boolean printHeader = false;
	private Font font = null;
	private PageFormat pageFormat = null;
	
	private Book book = null;
	private String title = null;
	private String[] lines = null;
	private int pageCount = 0;
	private int indentWidth = 0;
	private int tabSize = 4;


	/**
	*	Returns an instance of this object.
	*
	**/
	public static TextPrinter getInstance() {
	
		// All callers share this one instance, so the font, page format and the line number, wrap
		// and header settings carry over from one print call to the next.
		if( instance == null)
			instance = new TextPrinter();
	
		return instance;
	}


	/**
	*	Constuctor
	**/
	private TextPrinter() {
		pageFormat = new PageFormat();
		font = new Font( "Courier", Font.PLAIN, 10);
	}

	
	/**
	*	Prints the supplied document.
	*	@param document The document to be printed.
	*
	**/
	public void printDocument( PlainDocument document) throws PrinterException {
		printDocument( document, "", 4);
	}


	/**
	*	Prints the supplied document.
	*	@param document The document to be printed.
	*	@param title The title printed in the header.
	*	@param tabSize The number of spaces a tab is expanded to.
	*
	**/
	public void printDocument( PlainDocument document, String title, int tabSize) throws PrinterException {
		Element root = document.getDefaultRootElement();
		int rows	 = root.getElementCount();
		String[] lines = new String[ rows];
		Segment segment = new Segment();
		
		// parse lines..
		for ( int i=0; i<lines.length; i++) {
			Element line = root.getElement( i);
			
			try {
				// Each element's range includes its line separator, so the text keeps the trailing
				// newline that expandTabs strips.
				document.getText( line.getStartOffset(), line.getEndOffset() - line.getStartOffset(), segment);
				lines[ i] = segment.toString();
			} catch ( BadLocationException ble) {
			}
		}

		printLines( lines, title, tabSize);
	}


	/**
	*	Prints the lines supplied.
	*	@param lines The lines to be printed.
	*
	**/
	public void printLines( String[] lines) throws PrinterException {
		printLines( lines, "", 4);
	}


	/**
	*	Prints the lines supplied.
	*	@param lines The lines to be printed.
	*	@param title The title printed in the header.
	*	@param tabSize The number of spaces a tab is expanded to.
	*
	**/
	public void printLines( String[] lines, String title, int tabSize) throws PrinterException {
		this.tabSize = tabSize;
		this.title = title;
		this.lines = lines;
		book = new Book();
		print2();
	}
	
	
	/**
	*	Shows the page setup dialog box.
	*	Allows the user to set paper size, margins and orientation etc...
	*
	**/
	public void showPageSetup() {
		PrinterJob job = PrinterJob.getPrinterJob();
		// The dialog returns the format passed in when cancelled, so a cancel keeps the previous
		// settings.
		pageFormat = job.pageDialog( pageFormat);
		pageFormat = job.validatePage( pageFormat);
	}
	

	/**
	*	Prepares the lines, builds the pages and prints them.
	*
	**/
	private void print2() throws PrinterException {
		PageFormat pageFormat = this.pageFormat;
		Font font = this.font;
		// set page format
		PrinterJob job = PrinterJob.getPrinterJob();
		// The format is validated against the printer before wrapLines and buildBook read its
		// imageable width and height.
		this.pageFormat = job.validatePage( this.pageFormat);
		
		lines = expandTabs();
		
		if ( lineNumbers) {
			// Line numbers are added before wrapping because addLineNumbers sets indentWidth,
			// which wrapLines uses to indent continuation lines under the text.
			lines = addLineNumbers();
		}
		
		if ( wrapLines) {
			lines = wrapLines();
		}
		
		book = buildBook();
		job.setPageable( book);
		
		// Display print dialog, if the user clicks OK then print
		if( job.printDialog()) {
			job.print();
		}
	}
	
	
	/**
	*	Removes the line separators and expands the tabs to spaces.
	**/
	private String[] expandTabs() {
	
		String line				= null;
		String eolTwo			= null;
		String eolOne			= null;

		int x					= 0;
		int cursor				= 0;
		int eolCount			= 0;
		int lineCount			= lines.length;
		String[] result			= new String[ lineCount];

		for ( int i=0; i<lineCount; i++) {

			// Pick off the linebreak - CR or LF at the end
			if ( lines[ i].length() == 0) {
				result[ i] = "";
			} else {
				// A one-character line has no second-to-last character.
				eolTwo = ( lines[ i].length() < 2) ? "" : lines[ i].substring( lines[ i].length() - 2, lines[ i].length() - 1);
				eolOne = lines[ i].substring( lines[ i].length() - 1, lines[ i].length());
				
				// The second-to-last character is tested first so that a two-character CR LF
				// ending is removed whole.
				if ( (eolTwo.compareTo("\r") == 0) || (eolTwo.compareTo("\n") == 0) ) {
					// This is DOS
					eolCount = 2;
				} else if ( (eolOne.compareTo("\r") == 0) || (eolOne.compareTo("\n") == 0) ) {
					// This is Unix (LF) or Mac (CR)
					eolCount = 1;
				} else {
					// The line has no line separator
					eolCount = 0;
				}
				
				line = lines[ i].substring( 0, lines[ i].length() - eolCount);
				
				StringBuffer buffer = new StringBuffer();
				int lineLength = line.length();

				for ( int j=0; j<lineLength; j++) {
				
					if ( "\t".equals( line.substring( j, j+1))) {

						// A tab fills up to the next multiple of tabSize. With tabSize 4, a tab
						// at column 1 adds 3 spaces and one at column 4 adds 4, reaching column 8.
						x = tabSize - buffer.length() % tabSize;

						for ( int k=0; k<x; k++) {
							buffer.append( " ");
						}
					} else {
						buffer.append( line.substring( j, j+1));
					}
				}
				
				result[ i] = buffer.toString();
			}
		}
		
		return result;
	}
	
	
	/**
	*	Adds line numbers.
	*
	**/
	private String[] addLineNumbers() {
		
		int numOfLines = lines.length;
		int width	   = 0;
		String indent = null;
		
		String[] result = new String[ numOfLines];
		
		// determine the total number of digits in the line numbers..
		width = new Integer( numOfLines).toString().length();
		// The extra 3 columns match the ".  " after each number. With 250 lines, width is 3,
		// indentWidth is 6, and line 7 becomes "  7.  text".
		indentWidth = width + 3;
		
		// Add the right indent of space to each line number..
		for ( int i=0; i<numOfLines; i++) {

			StringBuffer lineNumber = new StringBuffer();
			lineNumber.append( i+1);

			int digits = lineNumber.length();

			StringBuffer indentBuffer = new StringBuffer();

			for ( int j=0; j<width - digits; j++) {
				indentBuffer.append( ' ');
			}

			indentBuffer.append( lineNumber.toString());

			result[ i] = indentBuffer.toString() + 
					".  " + lines[ i];
		}
		
		return result;
	}


	/**
	*	Wraps the lines where necessary
	*
	**/
	private String[] wrapLines() {
		
		double lineLength; // The printable width of the page
		String line = null;
		String substring = null;
		Vector vector = new Vector();
		int numOfLines = lines.length;
		int breakPoint = 0;
		StringBuffer indent = new StringBuffer( "");
		int indentChars = 0;
		
		PageFormat pageFormat = this.pageFormat;
		Font font = this.font;

		lineLength = pageFormat.getImageableWidth();

		// calculate the indent for the wrapped line
		indentChars = lineNumbers ? indentWidth : 0;

		for ( int k=0; k<indentChars; k++) {
			indent.append( ' ');
		}	
		
		for ( int i=0; i<numOfLines; i++) {
			line = lines[ i];

			// iterate through the string, cutting the part of the string which fits on a line..
			while ( font.getStringBounds( line, new FontRenderContext( font.getTransform(), false, false)).getWidth() > lineLength) {

				// The cut is estimated in proportion to the measured width, which assumes every
				// character is the same width, as in the default Courier. A 120-character line
				// measuring 720 points on a 468-point width breaks at 78.
				breakPoint = (int)(line.length() * lineLength / font.getStringBounds( line, new FontRenderContext( font.getTransform(), false, false)).getWidth());
				
				vector.add( line.substring( 0, breakPoint));

				// The remainder gets the indent prepended and is measured again, so the loop
				// repeats until the rest fits.
				line = new StringBuffer().append( indent.toString()).append( line.substring( breakPoint, line.length())).toString();

			}
			// ..and add the remainder as a single line
			vector.add( line);
		}

		int size = vector.size();
		
		String[] result = new String[ size];
		
		for ( int i=0; i<size; i++) {
			result[i] = (String)vector.get(i);
		}

		return result;
	}


	/**
	*	Builds the Book of pages from the lines.
	*
	**/
	private Book buildBook() {
		Book book = new Book();
		int lineCounter = 0;
		int totalPages = 0;
		int currentPage = 0;
		
		PageFormat pageFormat = this.pageFormat;
		Font font = this.font;
		
		//get the page height and divide it by the line height
		int imageableHeight = (int)pageFormat.getImageableHeight();
		int linesPerPage = 0;
		
		// Each line takes the font size plus 2 points, the same spacing PagePrinter uses. A
		// 648-point height with a 10-point font gives 54 lines.
		linesPerPage = imageableHeight / (font.getSize() + 2);
			
		totalPages = (lines.length + linesPerPage - 1) / linesPerPage;
		
		//replace any null or empty lines with a space
		fillEmptyLines();
		
		//the header takes up two lines
		if ( printHeader) {
			// The header is drawn on row 1 and row 2 is left blank, which matches the lineOffset
			// of 3 in PagePrinter.
			linesPerPage -= 2;
			totalPages = (lines.length + linesPerPage - 1) / Math.max( linesPerPage, 1);
		}
		
		
		// A part-filled last page counts as a page. With 100 lines at 54 per page, two pages are
		// built; with 108 lines, two as well.
		while ( currentPage < totalPages) {
		
			String[] pageLines = new String[ linesPerPage];
		
			for ( int i=0; i<linesPerPage; i++) {
				String line;
				
				try {
					line = lines[ lineCounter];
				} catch ( ArrayIndexOutOfBoundsException aiob) {
					// Positions past the last line are padded with a space, so every page holds
					// exactly linesPerPage entries.
					line = " ";
				}
				
				pageLines[ i] = line;
				lineCounter++;
			}	
				
			currentPage++;
			
			// Append the page to the book
			book.append( new PagePrinter( pageLines, currentPage), pageFormat);
		}

		return book;
	}


	/**
	*	Fill empty/null lines with a space.
	*
	**/
	private void fillEmptyLines() {

		int size = lines.length;
		
		while ( size-- > 0) {
			String line = lines[ size];
			
			if ( (line == null) || ("".equals( line))) {
				lines[ size] = " ";
			}
		}
	}


	/**
	*	Applies the print preferences: line numbers, wrapping, header and font.
	*
	**/
	public void setPreferences( PrintPreferences preferences) {
		setLineNumbers( preferences.getPrintLineNumbers());
		setWrapLines( preferences.getPrintWrapText());
		setPrintHeader( preferences.getPrintHeader());
		setFont( preferences.getFont());
	}


	/**
	*	Turn the line number printing on or off.
	*	@param lineNumbers true to print line numbers, false otherwise.
	*
	**/
	public void setLineNumbers( boolean lineNumbers) {
		this.lineNumbers = lineNumbers;
	}


	/**
	*	Get the whether the line numbers will be printed.
	*	returns true if line numbers will be printed, false otherwise.
	*
	**/
	public boolean getLineNumbers() {
		return lineNumbers;
	}
	

	/**
	*	Turn the line wrap printing on or off.
	*	@param wrapLines true to wrap lines, false otherwise.
	*
	**/
	public void setWrapLines( boolean wrapLines) {
		this.wrapLines = wrapLines;
	}


	/**
	*	Get the whether the lines will be wrapped.
	*	returns true if the line will be wrapped, false otherwise.
	*
	**/
	public boolean isWrapLines() {
		return wrapLines;
	}
	
	
	/**
	*	Turn the header printing on or off.
	*	@param printHeader true to print header, false otherwise.
	*
	**/
	public void setPrintHeader( boolean printHeader) {
		this.printHeader = printHeader;
	}


	/**
	*	Get the whether the header will be printed.
	*	returns true if the header will be printed, false otherwise.
	*
	**/
	public boolean getPrintHeader() {
		return printHeader;
	}
	
	
	/**
	*	Set the font to be used to print.
	*
	**/
	public void setFont( Font font) {
		this.font = font;
	}


	public Font getFont() {
		return font;
	}
	
	
	/**
	*	Inner class. Holds a named font and whether it is enabled.
	*
	**/
	class PrintStyle {
		private String name = null;
		private Font font = null;
		private boolean enabled = true;

		PrintStyle() {}
		
		PrintStyle( String name, Font font, boolean enabled) {
			this.name = name;
			this.font = font;
			this.enabled = enabled;
		}

		String getName() {
			return name;
		}

		void setName( String name) {
			this.name = name;
		}

		Font getFont() {
			return font;
		}

		void setFont( Font font) {
			this.font = font;
		}

		boolean getEnabled() {
			return enabled;
		}

		void setEnabled( boolean enabled) {
			this.enabled = enabled;
		}
	}


	/**
	*	Inner class. Prints an individual page
	*
	**/
	class PagePrinter implements Printable {
	
		private String[] lines = null;
		private int pageNumber = 0;

		PagePrinter( String[] lines, int pageNumber) {
			this.lines = lines;
			this.pageNumber = pageNumber;
		}
		
		
		/**
		*	Prints the page
		*
		**/
		public int print( Graphics pg, PageFormat format, int page) throws PrinterException {
		
			int lineOffset = 1;
			int xHeaderStart = 0;
			
			format.getImageableWidth();
			
			Font font = TextPrinter.this.font;
			
			if ( printHeader) {
				// only calculated when needed!!
				StringBuffer buffer = new StringBuffer();
				xHeaderStart = 0;
				int y = 0;
				
				buffer.append( "Page ");
				buffer.append( pageNumber);
				
				// get margin, the difference between page width and printable width
				double margin = (format.getWidth() - format.getImageableWidth()) / 2;
				
				pg.setFont( TextPrinter.this.font);
				pg.setColor( Color.black);
				// drawString takes a baseline, so the first row sits one line height below the top
				// of the imageable area.
				y = (int)format.getImageableY() + (TextPrinter.this.font.getSize() + 2);
				pg.drawString( TextPrinter.this.title, (int)format.getImageableX(), y);
				// The page label is right-aligned against the right margin. The margin is taken as
				// half the unprintable width, so equal left and right margins are assumed.
				xHeaderStart = (int)(format.getWidth() - margin - pg.getFontMetrics().stringWidth( buffer.toString()));
				pg.drawString( buffer.toString(), xHeaderStart, y);
				lineOffset = 3;
			}
			
			pg.setFont( font);
			pg.setColor( Color.black);
		
			for ( int i=0; i<lines.length; i++) {
				int y = (int)format.getImageableY() + ((font.getSize() + 2) * ( i + lineOffset));
				pg.drawString( lines[ i], (int)format.getImageableX(), y);
			}
			
			// The Book requests only the pages appended to it, so every call reports that its page
			// exists.
			return Printable.PAGE_EXISTS;
		}
	}
}
