/*
 * Shows one of four fixed license texts in a read-only scrolling text area inside a fixed-size
 * dialog, with an integer mode choosing the text. One constructor builds a non-modal accept/reject
 * dialog: Accept hides it and passes the constructor's file argument to main.acceptLicense, while
 * Reject or closing the window ends the process. The other constructor builds a modal information
 * dialog with a single Close button. In that variant the rejected flag, which HideOnCloseListener
 * writes directly, records whether Close or the window frame dismissed the dialog. Callers read
 * that flag through getRejected once show() returns.
 */
package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Holds the text-selection logic, the shared rejected flag and the two button layouts. Both
 * constructors build the same text area, scroll pane and padded panel, and differ only in
 * modality, buttons and close handling.
 */
public class LicenseDialog extends JDialog
{
	/**
	 * Fixed dialog size in pixels, 530 wide by 500 high. Both constructors also call
	 * setResizable(false), so the user cannot change it and long or numerous lines rely on the
	 * scroll pane.
	 */
	private static final Dimension		DIALOG_SIZE = new Dimension( 530, 500);

	/**
	 * Mode values that both constructors use to choose the text. DEFAULT (0) and DEFAULT_ALT (3)
	 * both map to LICENSE_TEXT_SINGLE_USER and SINGLE_USER (1) maps to LICENSE_TEXT_PERSONAL.
	 * ORGANISATION (2) and ORGANISATION_ALT (4) each have their own text, and any other value
	 * leaves the text area with no text set.
	 */
	public static final int				MODE_DEFAULT			= 0;
	public static final int				MODE_SINGLE_USER		= 1;
	public static final int				MODE_ORGANISATION		= 2;
	public static final int				MODE_DEFAULT_ALT		= 3;
	public static final int				MODE_ORGANISATION_ALT	= 4;

	/**
	 * Text shown for modes 0 and 3. It grants use on a single computer as long as only one user at
	 * a time uses it, and otherwise matches the personal text section for section.
	 */
	private static final String LICENSE_TEXT_SINGLE_USER =

		"IMPORTANT - READ CAREFULLY:\n\n"+
		"BY DOWNLOADING OR USING THE 'EXCHANGER XML EDITOR' (THE SOFTWARE),\n"+
		"YOU ACKNOWLEDGE THAT YOU HAVE READ THIS LICENSE AGREEMENT, THAT\n"+
		"YOU UNDERSTAND IT, AND THAT YOU AGREE TO BE BOUND BY ITS TERMS.\n\n"+

		"USE\n\n"+
		"Acme Software grants you a non-exclusive, non-transferable license\n"+
		"to install and use the Exchanger XML Editor (the Software) on a\n"+
		"single computer provided that only one user at a time can use the\n"+
		"Software.\n\n"+

		"RESTRICTIONS\n\n"+
		"You may not reverse engineer, disassemble, decompile, or translate\n"+
		"the Software, or otherwise attempt to derive the source code of the\n"+
		"Software. You may not rent, lease or loan the Software. You may not\n"+
		"publish, display, disclose, rent, lease, modify, loan, distribute,\n"+
		"or create derivative works based on the Software or any part\n"+
		"thereof.\n\n"+

		"COPYRIGHT\n\n"+
		"The Software and Documentation is copyrighted and title to all\n"+
		"copies is retained by Acme Software. You may not remove any\n"+
		"proprietary notice of Acme Software from any copy of the Software\n"+
		"or Documentation.\n\n"+

		"WARRANTY\n\n"+
		"THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND,\n"+
		"EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF\n"+
		"MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND\n"+
		"NONINFRINGEMENT. ACME SOFTWARE ADDITIONALLY DISCLAIMS ALL\n"+
		"OBLIGATIONS AND LIABILITIES FOR DAMAGES, INCLUDING BUT NOT LIMITED\n"+
		"TO, SPECIAL, INDIRECT AND CONSEQUENTIAL DAMAGES, ATTORNEY FEES AND\n"+
		"COURT COSTS ARISING FROM OR IN CONNECTION WITH THE USE OF THE\n"+
		"SOFTWARE LICENSED UNDER THIS AGREEMENT.\n\n"+

		"LIMITATIONS OF LIABILITY\n\n"+
		"IN NO EVENT SHALL ACME SOFTWARE BE LIABLE FOR ANY CLAIM, DAMAGES OR\n"+
		"OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR\n"+
		"OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE\n"+
		"OR THE USE OR OTHER DEALINGS IN THE SOFTWARE. EVEN IF SUCH DAMAGES\n"+
		"WERE REASONABLY FORESEEABLE OR ACME SOFTWARE HAD BEEN ADVISED OF\n"+
		"THE POSSIBILITY OF SUCH DAMAGES.\n\n"+

		"TERM AND TERMINATION\n\n"+
		"If you have acquired an evaluation version, the license granted\n"+
		"herein shall automatically terminate thirty (30) days after you\n"+
		"first install such version. Subsequent downloads, installations\n"+
		"or use of the evaluation version by or for you will not extend,\n"+
		"renew, or otherwise restart the term of the license. The licenses\n"+
		"granted for the commercial version shall continue until they are\n"+
		"terminated unless terminated by your election or by breach of this\n"+
		"Agreement. You may terminate this license at any time by destroying\n"+
		"all copies of the Software, including any documentation. This\n"+
		"license will terminate immediately without notice from Acme\n"+
		"Software if you fail to comply with any provision of this Agreement.\n"+
		"Upon termination, you must destroy all copies of the Software,\n"+
		"including any documentation.\n\n"+

		"3RD PARTY SOFTWARE\n\n"+
		"Acme Software acknowledges the use of 3rd party software for the\n"+
		"Exchanger XML Editor.\n\n"+
		"The Exchanger XML Editor uses and ships with the Xerces2 XML\n"+
		"parser, the Xalan XSLT processor, the Batik SVG processor, the\n"+
		"Formatted Object Processor (FOP), Avalon framework and the SOAP\n"+
		"package from the Apache Software Foundation.\n\n"+
		"It also uses the Saxon XSLT and XQuery Processor from Saxonica \n"+
		"Limited, www.saxonica.com (Alex Sample), Castor\n"+
		"from the Exolab project, the DOM4J framework from MetaStuff Ltd.,\n"+
		"the Jing and Trang packages by the Thai Open Source Software\n"+
		"Center Ltd., JbcGrid from Jordan Example and code from \n"+
		"XSLT-Process(our thanks to Sam Placeholder and Robin Demo).\n"+
		"These products are governed by their respective licenses, \n"+
		"which ship as separate files on the Software installation.\n\n"+

		"GENERAL\n\n"+
		"This License Agreement shall constitute the entire Agreement\n"+
		"between you and Acme Software. Any waiver or modification of this\n"+
		"License Agreement shall only be effective if it is in writing and\n"+
		"signed by both parties.\n\n"+
		"This Agreement is made under, shall be governed by and construed\n"+
		"in accordance with the Irish law.\n\n\n"+

		"ACME SOFTWARE\n\n"+

		"Registered Office: 1 Example Street,\n"+
		"                   Sample Road,\n"+
		"                   Exampletown,\n"+
		"                   Ireland\n\n"+
		"Email:       info@acme-software.example\n"+
		"Phone:       +000 00 000000\n"+
		"Website:     http://www.acme-software.example/\n\n"+
		"Registered:  Dublin, Ireland, No 000000\n";

	/**
	 * Text shown for mode 1. It differs from the single-user text only in its use clause, which
	 * limits use on a single computer to the licensee alone.
	 */
	private static final String LICENSE_TEXT_PERSONAL =

		"IMPORTANT - READ CAREFULLY:\n\n"+
		"BY DOWNLOADING OR USING THE 'EXCHANGER XML EDITOR' (THE SOFTWARE),\n"+
		"YOU ACKNOWLEDGE THAT YOU HAVE READ THIS LICENSE AGREEMENT, THAT\n"+
		"YOU UNDERSTAND IT, AND THAT YOU AGREE TO BE BOUND BY ITS TERMS.\n\n"+

		"USE\n\n"+
		"Acme Software grants you a non-exclusive, non-transferable license\n"+
		"to install and use the Exchanger XML Editor (the Software) on a\n"+
		"single computer provided that only you use the Software.\n\n"+

		"RESTRICTIONS\n\n"+
		"You may not reverse engineer, disassemble, decompile, or translate\n"+
		"the Software, or otherwise attempt to derive the source code of the\n"+
		"Software. You may not rent, lease or loan the Software. You may not\n"+
		"publish, display, disclose, rent, lease, modify, loan, distribute,\n"+
		"or create derivative works based on the Software or any part\n"+
		"thereof.\n\n"+

		"COPYRIGHT\n\n"+
		"The Software and Documentation is copyrighted and title to all\n"+
		"copies is retained by Acme Software. You may not remove any\n"+
		"proprietary notice of Acme Software from any copy of the Software\n"+
		"or Documentation.\n\n"+

		"WARRANTY\n\n"+
		"THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND,\n"+
		"EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF\n"+
		"MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND\n"+
		"NONINFRINGEMENT. ACME SOFTWARE ADDITIONALLY DISCLAIMS ALL\n"+
		"OBLIGATIONS AND LIABILITIES FOR DAMAGES, INCLUDING BUT NOT LIMITED\n"+
		"TO, SPECIAL, INDIRECT AND CONSEQUENTIAL DAMAGES, ATTORNEY FEES AND\n"+
		"COURT COSTS ARISING FROM OR IN CONNECTION WITH THE USE OF THE\n"+
		"SOFTWARE LICENSED UNDER THIS AGREEMENT.\n\n"+

		"LIMITATIONS OF LIABILITY\n\n"+
		"IN NO EVENT SHALL ACME SOFTWARE BE LIABLE FOR ANY CLAIM, DAMAGES OR\n"+
		"OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR\n"+
		"OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE\n"+
		"OR THE USE OR OTHER DEALINGS IN THE SOFTWARE. EVEN IF SUCH DAMAGES\n"+
		"WERE REASONABLY FORESEEABLE OR ACME SOFTWARE HAD BEEN ADVISED OF\n"+
		"THE POSSIBILITY OF SUCH DAMAGES.\n\n"+

		"TERM AND TERMINATION\n\n"+
		"If you have acquired an evaluation version, the license granted\n"+
		"herein shall automatically terminate thirty (30) days after you\n"+
		"first install such version. Subsequent downloads, installations\n"+
		"or use of the evaluation version by or for you will not extend,\n"+
		"renew, or otherwise restart the term of the license. The licenses\n"+
		"granted for the commercial version shall continue until they are\n"+
		"terminated unless terminated by your election or by breach of this\n"+
		"Agreement. You may terminate this license at any time by destroying\n"+
		"all copies of the Software, including any documentation. This\n"+
		"license will terminate immediately without notice from Acme\n"+
		"Software if you fail to comply with any provision of this Agreement.\n"+
		"Upon termination, you must destroy all copies of the Software,\n"+
		"including any documentation.\n\n"+

		"3RD PARTY SOFTWARE\n\n"+
		"Acme Software acknowledges the use of 3rd party software for the\n"+
		"Exchanger XML Editor.\n\n"+
		"The Exchanger XML Editor uses and ships with the Xerces2 XML\n"+
		"parser, the Xalan XSLT processor, the Batik SVG processor, the\n"+
		"Formatted Object Processor (FOP), Avalon framework and the SOAP\n"+
		"package from the Apache Software Foundation.\n\n"+
		"It also uses the Saxon XSLT and XQuery Processor from Saxonica \n"+
		"Limited, www.saxonica.com (Alex Sample), Castor\n"+
		"from the Exolab project, the DOM4J framework from MetaStuff Ltd.,\n"+
		"the Jing and Trang packages by the Thai Open Source Software\n"+
		"Center Ltd., JbcGrid from Jordan Example and code from \n"+
		"XSLT-Process(our thanks to Sam Placeholder and Robin Demo).\n"+
		"These products are governed by their respective licenses, \n"+
		"which ship as separate files on the Software installation.\n\n"+

		"GENERAL\n\n"+
		"This License Agreement shall constitute the entire Agreement\n"+
		"between you and Acme Software. Any waiver or modification of this\n"+
		"License Agreement shall only be effective if it is in writing and\n"+
		"signed by both parties.\n\n"+
		"This Agreement is made under, shall be governed by and construed\n"+
		"in accordance with the Irish law.\n\n\n"+

		"ACME SOFTWARE\n\n"+

		"Registered Office: 1 Example Street,\n"+
		"                   Sample Road,\n"+
		"                   Exampletown,\n"+
		"                   Ireland\n\n"+
		"Email:       info@acme-software.example\n"+
		"Phone:       +000 00 000000\n"+
		"Website:     http://www.acme-software.example/\n\n"+
		"Registered:  Dublin, Ireland, No 000000\n";

	/**
	 * Text shown for mode 2. It grants use on any computer within an organisation and adds a limit
	 * to academic research and non-profit activities ahead of the usual reverse-engineering
	 * restriction.
	 */
	private static final String LICENSE_TEXT_ORGANISATION =

		"IMPORTANT - READ CAREFULLY:\n\n"+
		"BY DOWNLOADING OR USING THE 'EXCHANGER XML EDITOR' (THE SOFTWARE),\n"+
		"YOU ACKNOWLEDGE THAT YOU HAVE READ THIS LICENSE AGREEMENT, THAT\n"+
		"YOU UNDERSTAND IT, AND THAT YOU AGREE TO BE BOUND BY ITS TERMS.\n\n"+

		"USE\n\n"+
		"Acme Software grants you a non-exclusive, non-transferable license\n"+
		"to install and use the Exchanger XML Editor (the Software) on any\n"+
		"computer within your organisation.\n\n"+

		"RESTRICTIONS\n\n"+
		"You may only use the Software for academic research and / or\n"+
		"non-profit activities.\n\n"+

		"You may not reverse engineer, disassemble, decompile, or translate\n"+
		"the Software, or otherwise attempt to derive the source code of the\n"+
		"Software. You may not rent, lease or loan the Software. You may not\n"+
		"publish, display, disclose, rent, lease, modify, loan, distribute,\n"+
		"or create derivative works based on the Software or any part\n"+
		"thereof.\n\n"+

		"COPYRIGHT\n\n"+
		"The Software and Documentation is copyrighted and title to all\n"+
		"copies is retained by Acme Software. You may not remove any\n"+
		"proprietary notice of Acme Software from any copy of the Software\n"+
		"or Documentation.\n\n"+

		"WARRANTY\n\n"+
		"THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND,\n"+
		"EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF\n"+
		"MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND\n"+
		"NONINFRINGEMENT. ACME SOFTWARE ADDITIONALLY DISCLAIMS ALL\n"+
		"OBLIGATIONS AND LIABILITIES FOR DAMAGES, INCLUDING BUT NOT LIMITED\n"+
		"TO, SPECIAL, INDIRECT AND CONSEQUENTIAL DAMAGES, ATTORNEY FEES AND\n"+
		"COURT COSTS ARISING FROM OR IN CONNECTION WITH THE USE OF THE\n"+
		"SOFTWARE LICENSED UNDER THIS AGREEMENT.\n\n"+

		"LIMITATIONS OF LIABILITY\n\n"+
		"IN NO EVENT SHALL ACME SOFTWARE BE LIABLE FOR ANY CLAIM, DAMAGES OR\n"+
		"OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR\n"+
		"OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE\n"+
		"OR THE USE OR OTHER DEALINGS IN THE SOFTWARE. EVEN IF SUCH DAMAGES\n"+
		"WERE REASONABLY FORESEEABLE OR ACME SOFTWARE HAD BEEN ADVISED OF\n"+
		"THE POSSIBILITY OF SUCH DAMAGES.\n\n"+

		"TERM AND TERMINATION\n\n"+
		"If you have acquired an evaluation version, the license granted\n"+
		"herein shall automatically terminate thirty (30) days after you\n"+
		"first install such version. Subsequent downloads, installations\n"+
		"or use of the evaluation version by or for you will not extend,\n"+
		"renew, or otherwise restart the term of the license. The licenses\n"+
		"granted for the commercial version shall continue until they are\n"+
		"terminated unless terminated by your election or by breach of this\n"+
		"Agreement. You may terminate this license at any time by destroying\n"+
		"all copies of the Software, including any documentation. This\n"+
		"license will terminate immediately without notice from Acme\n"+
		"Software if you fail to comply with any provision of this Agreement.\n"+
		"Upon termination, you must destroy all copies of the Software,\n"+
		"including any documentation.\n\n"+

		"3RD PARTY SOFTWARE\n\n"+
		"Acme Software acknowledges the use of 3rd party software for the\n"+
		"Exchanger XML Editor.\n\n"+
		"The Exchanger XML Editor uses and ships with the Xerces2 XML\n"+
		"parser, the Xalan XSLT processor, the Batik SVG processor, the\n"+
		"Formatted Object Processor (FOP), Avalon framework and the SOAP\n"+
		"package from the Apache Software Foundation.\n\n"+
		"It also uses the Saxon XSLT and XQuery Processor from Saxonica \n"+
		"Limited, www.saxonica.com (Alex Sample), Castor\n"+
		"from the Exolab project, the DOM4J framework from MetaStuff Ltd.,\n"+
		"the Jing and Trang packages by the Thai Open Source Software\n"+
		"Center Ltd., JbcGrid from Jordan Example and code from \n"+
		"XSLT-Process(our thanks to Sam Placeholder and Robin Demo).\n"+
		"These products are governed by their respective licenses, \n"+
		"which ship as separate files on the Software installation.\n\n"+

		"GENERAL\n\n"+
		"This License Agreement shall constitute the entire Agreement\n"+
		"between you and Acme Software. Any waiver or modification of this\n"+
		"License Agreement shall only be effective if it is in writing and\n"+
		"signed by both parties.\n\n"+
		"This Agreement is made under, shall be governed by and construed\n"+
		"in accordance with the Irish law.\n\n\n"+

		"ACME SOFTWARE\n\n"+

		"Registered Office: 1 Example Street,\n"+
		"                   Sample Road,\n"+
		"                   Exampletown,\n"+
		"                   Ireland\n\n"+
		"Email:       info@acme-software.example\n"+
		"Phone:       +000 00 000000\n"+
		"Website:     http://www.acme-software.example/\n\n"+
		"Registered:  Dublin, Ireland, No 000000\n";

	/**
	 * Text shown for mode 4. It has the same grant and restrictions as the organisation text, but
	 * no term-and-termination section and one fewer entry in the third-party acknowledgement.
	 */
	private static final String LICENSE_TEXT_ORGANISATION_ALT =

		"IMPORTANT - READ CAREFULLY:\n\n"+
		"BY DOWNLOADING OR USING THE 'EXCHANGER XML EDITOR' (THE SOFTWARE),\n"+
		"YOU ACKNOWLEDGE THAT YOU HAVE READ THIS LICENSE AGREEMENT, THAT\n"+
		"YOU UNDERSTAND IT, AND THAT YOU AGREE TO BE BOUND BY ITS TERMS.\n\n"+

		"USE\n\n"+
		"Acme Software grants you a non-exclusive, non-transferable license\n"+
		"to install and use the Exchanger XML Editor (the Software) on any\n"+
		"computer within your organisation.\n\n"+

		"RESTRICTIONS\n\n"+
		"You may only use the Software for academic research and / or\n"+
		"non-profit activities.\n\n"+

		"You may not reverse engineer, disassemble, decompile, or translate\n"+
		"the Software, or otherwise attempt to derive the source code of the\n"+
		"Software. You may not rent, lease or loan the Software. You may not\n"+
		"publish, display, disclose, rent, lease, modify, loan, distribute,\n"+
		"or create derivative works based on the Software or any part\n"+
		"thereof.\n\n"+

		"COPYRIGHT\n\n"+
		"The Software and Documentation is copyrighted and title to all\n"+
		"copies is retained by Acme Software. You may not remove any\n"+
		"proprietary notice of Acme Software from any copy of the Software\n"+
		"or Documentation.\n\n"+

		"WARRANTY\n\n"+
		"THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND,\n"+
		"EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF\n"+
		"MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND\n"+
		"NONINFRINGEMENT. ACME SOFTWARE ADDITIONALLY DISCLAIMS ALL\n"+
		"OBLIGATIONS AND LIABILITIES FOR DAMAGES, INCLUDING BUT NOT LIMITED\n"+
		"TO, SPECIAL, INDIRECT AND CONSEQUENTIAL DAMAGES, ATTORNEY FEES AND\n"+
		"COURT COSTS ARISING FROM OR IN CONNECTION WITH THE USE OF THE\n"+
		"SOFTWARE LICENSED UNDER THIS AGREEMENT.\n\n"+

		"LIMITATIONS OF LIABILITY\n\n"+
		"IN NO EVENT SHALL ACME SOFTWARE BE LIABLE FOR ANY CLAIM, DAMAGES OR\n"+
		"OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR\n"+
		"OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE\n"+
		"OR THE USE OR OTHER DEALINGS IN THE SOFTWARE. EVEN IF SUCH DAMAGES\n"+
		"WERE REASONABLY FORESEEABLE OR ACME SOFTWARE HAD BEEN ADVISED OF\n"+
		"THE POSSIBILITY OF SUCH DAMAGES.\n\n"+

		"3RD PARTY SOFTWARE\n\n"+
		"Acme Software acknowledges the use of 3rd party software for the\n"+
		"Exchanger XML Editor.\n\n"+
		"The Exchanger XML Editor uses and ships with the Xerces2 XML\n"+
		"parser, the Xalan XSLT processor, the Batik SVG processor, the\n"+
		"Formatted Object Processor (FOP), Avalon framework and the SOAP\n"+
		"package from the Apache Software Foundation.\n\n"+
		"It also uses the Saxon XSLT and XQuery Processor from Saxonica \n"+
		"Limited, www.saxonica.com (Alex Sample), Castor\n"+
		"from the Exolab project, the DOM4J framework from MetaStuff Ltd.,\n"+
		"the Jing and Trang packages by the Thai Open Source Software\n"+
		"Center Ltd., and code from \n"+
		"XSLT-Process (our thanks to Sam Placeholder and Robin Demo).\n"+
		"These products are governed by their respective licenses, \n"+
		"which ship as separate files on the Software installation.\n\n"+

		"GENERAL\n\n"+
		"This License Agreement shall constitute the entire Agreement\n"+
		"between you and Acme Software. Any waiver or modification of this\n"+
		"License Agreement shall only be effective if it is in writing and\n"+
		"signed by both parties.\n\n"+
		"This Agreement is made under, shall be governed by and construed\n"+
		"in accordance with the Irish law.\n\n\n"+

		"ACME SOFTWARE\n\n"+

		"Registered Office: 1 Example Street,\n"+
		"                   Sample Road,\n"+
		"                   Exampletown,\n"+
		"                   Ireland\n\n"+
		"Email:       info@acme-software.example\n"+
		"Phone:       +000 00 000000\n"+
		"Website:     http://www.acme-software.example/\n\n"+
		"Registered:  Dublin, Ireland, No 000000\n";

	/**
	 * Owner window passed to either constructor; the dialog is also centred on that same argument.
	 */
	private EditorWindow		parent = null;
	private XmlGrammar			grammar = null;

	/**
	 * Outcome flag, false until something sets it. It is package-visible so the close listeners in
	 * this package can write it directly, and callers read it through getRejected.
	 */
	boolean						rejected = false;

	/**
	 * Only the accept/reject constructor creates this button; in the information dialog it stays
	 * null.
	 */
	private JButton				rejectButton = null;
	/**
	 * Holds Accept in the accept/reject dialog and Close in the information dialog, so both
	 * variants fill it.
	 */
	private JButton				acceptButton = null;

	/**
	 * Builds the non-modal accept/reject dialog. The file argument is used only when Accept is
	 * pressed, and it is then passed unchanged to main.acceptLicense. That means main must be
	 * non-null for Accept to work, while Reject and the window close never touch it.
	 */
	public LicenseDialog( final EditorWindow parent, final Main main, final String file, final int mode) {
		// Non-modal, so a later show() returns at once and the caller cannot wait on it for the
		// choice. The result arrives through the Accept callback or the process exit instead.
		super( parent, false);
		
		this.parent = parent;

		// Together with setSize below, this keeps the dialog at DIALOG_SIZE.
		setResizable(false);

		setTitle( "Accept License");
		 
		JPanel panel = new JPanel( new BorderLayout());
		
		// Adds an empty five-pixel margin on every side between the dialog edge and its contents.
		panel.setBorder( new EmptyBorder( 5, 5, 5, 5));
		
		JTextArea textArea = new JTextArea();
		// Read-only, so the shown text cannot be changed while it is displayed.
		textArea.setEditable( false);
		
		// The scroll pane, not the bare text area, is what goes into the panel, so texts longer or
		// wider than the dialog can be scrolled.
		JScrollPane scrollPane = new JScrollPane( textArea);
		
		// Picks the text by mode. For example, mode 3 (MODE_DEFAULT_ALT) takes the first branch
		// and shows LICENSE_TEXT_SINGLE_USER, and mode 1 falls through to the last branch and
		// shows LICENSE_TEXT_PERSONAL. An unknown mode such as 7 matches no branch, so no text is
		// set.
		if ( mode == MODE_DEFAULT || mode == MODE_DEFAULT_ALT) {
			textArea.setText( LICENSE_TEXT_SINGLE_USER);
		} else if ( mode == MODE_ORGANISATION) {
			textArea.setText( LICENSE_TEXT_ORGANISATION);
		} else if ( mode == MODE_ORGANISATION_ALT) {
			textArea.setText( LICENSE_TEXT_ORGANISATION_ALT);
		} else if ( mode == MODE_SINGLE_USER) {
			textArea.setText( LICENSE_TEXT_PERSONAL);
		}

		// Moves the caret to the start after setText so the scroll pane opens at the top of the
		// license rather than wherever setText left the caret.
		textArea.setCaretPosition( 0);
		// Uses a fixed-width face so the space-padded columns in the closing contact block of each
		// text stay lined up. Setting the font after the text still applies it to the whole area.
		textArea.setFont( new Font( "Courier", Font.PLAIN, 12));

		panel.add( scrollPane, BorderLayout.CENTER);
		
		// Reject sits to the right of Accept because it is added to the button panel second.
		rejectButton = new JButton( "Reject");

		rejectButton.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
				  // Pressing Reject ends the process with status 0 at once.
				  System.exit(0);
					rejected = true;
					hide();
				}
			}
		);

		acceptButton = new JButton( "Accept");

		// Accept handler; unlike Reject, it keeps the process running and hands control back to
		// main.
		acceptButton.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					// Records acceptance, then hides the dialog before calling back, so the dialog
					// is already out of view while main.acceptLicense runs with the file given to
					// the constructor.
					rejected = false;
					hide();
					main.acceptLicense( file);
				}
			}
		);

		// Centred row for the buttons, placed in the panel's south region under the scrolling
		// text.
		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER));
		
		// Adds 5 pixels of padding above the buttons and 3 below, with none at the sides.
		buttonPanel.setBorder( new EmptyBorder( 5, 0, 3, 0));
				
		// Adding Accept first puts it leftmost in the centred row.
		buttonPanel.add( acceptButton);
		buttonPanel.add( rejectButton);
		
		panel.add( buttonPanel, BorderLayout.SOUTH);
		
		// Closing the window by its frame ends the process through ExitOnCloseListener, the same
		// outcome as pressing Reject.
		addWindowListener( new ExitOnCloseListener( this));
		
		setContentPane( panel);

		// Swing itself does nothing on close, so the listener added above is the only reaction to
		// a close request; the dialog cannot be dismissed just by closing its frame.
		setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE);
		
		// The size is fixed before centring because setLocationRelativeTo places the dialog using
		// its current size. With a null parent, the dialog is centred on the screen.
		setSize( DIALOG_SIZE);
		setLocationRelativeTo( parent);
	}

	/**
	 * Builds the modal information dialog, which only displays a license, with a single Close
	 * button and no callback into Main.
	 */
	public LicenseDialog( final EditorWindow parent, final int mode) {
		// Modal, so show() does not return until the dialog is hidden; getRejected then tells how
		// it was dismissed.
		super( parent, true);
		
		this.parent = parent;

		setResizable(false);

		setTitle( "License Information");
		 
		JPanel panel = new JPanel( new BorderLayout());
		
		panel.setBorder( new EmptyBorder( 5, 5, 5, 5));
		
		JTextArea textArea = new JTextArea();
		textArea.setEditable( false);
		
		JScrollPane scrollPane = new JScrollPane( textArea);
		
		// Uses the same mode-to-text chain as the accept/reject constructor, so a change to one
		// chain has to be repeated in the other to keep both dialogs consistent. For example, mode
		// 4 shows LICENSE_TEXT_ORGANISATION_ALT here as well.
		if ( mode == MODE_DEFAULT || mode == MODE_DEFAULT_ALT) {
			textArea.setText( LICENSE_TEXT_SINGLE_USER);
		} else if ( mode == MODE_ORGANISATION) {
			textArea.setText( LICENSE_TEXT_ORGANISATION);
		} else if ( mode == MODE_ORGANISATION_ALT) {
			textArea.setText( LICENSE_TEXT_ORGANISATION_ALT);
		} else if ( mode == MODE_SINGLE_USER) {
			textArea.setText( LICENSE_TEXT_PERSONAL);
		}

		textArea.setCaretPosition( 0);
		textArea.setFont( new Font( "Courier", Font.PLAIN, 12));

		panel.add( scrollPane, BorderLayout.CENTER);
	
		// The Close button reuses the acceptButton field; rejectButton stays null in this variant.
		acceptButton = new JButton( "Close");

		acceptButton.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					// Clearing the flag marks a dismissal through Close. After show() returns,
					// getRejected() is false for Close and true for a frame close handled by
					// HideOnCloseListener.
					rejected = false;
					hide();
				}
			}
		);

		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER));
		
		buttonPanel.setBorder( new EmptyBorder( 5, 0, 3, 0));
				
		buttonPanel.add( acceptButton);
		
		panel.add( buttonPanel, BorderLayout.SOUTH);
		
		// A frame close sets rejected to true before hiding, unlike Close; this difference is how
		// callers tell the two apart.
		addWindowListener( new HideOnCloseListener( this));
		
		setContentPane( panel);

		// Swing hides the dialog on close as well as the listener doing so. Either way, the flag
		// is already true by the time the modal show() returns.
		setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);
		
		setSize( DIALOG_SIZE);
		setLocationRelativeTo( parent);
	}
	
	/**
	 * Public override that only delegates to the superclass. The button actions and
	 * HideOnCloseListener call it to dismiss the dialog, which for the modal variant lets a
	 * pending show() return.
	 */
	public void hide() {
		super.hide();
	}

	/**
	 * Public override that only delegates. For the modal dialog it does not return until hide() is
	 * called; for the non-modal one it returns at once.
	 */
	public void show() {
		super.show();
	}

	/**
	 * Returns the last recorded outcome, or false if neither a button nor a close listener has set
	 * it yet. It is only meaningful once a modal show() has returned.
	 */
	public boolean getRejected() {
		return rejected;
	}
}
