/*
 * Builds an undecorated, non-modal license dialog whose heading, messages and buttons depend on
 * the license manager's type or on the exception passed in. The user pastes license text into the
 * text area, and OK turns it into an XML file at .xngr/license.xml under the user's home
 * directory. OK then calls back into the application object to re-check or show the license before
 * hiding the dialog. The licenseText field is the only state the handlers share: pasteLicense
 * fills it from the clipboard and the OK handler reads it. Cancel, or a window-closing event, ends
 * the whole process.
 */
package com.welrozo.xngreditor;

import com.welrozo.util.LicenseExpiredException;
import com.welrozo.util.LicenseMissingException;
import com.welrozo.util.StringDecoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalButtonUI;

import org.bounce.CenterLayout;
import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;
import org.bounce.image.ImageLoader;
import org.bounce.util.BrowserLauncher;

public class LicenseDialog2 extends JDialog {
	/** the minimum dialog width */
	private static final Dimension dialogSize = new Dimension( 420, 500);
	
	private LinkButton contactButton = null;
	/**
	 * Held as a field so that the paste helper and the OK handler both work on the same text area
	 * after the constructor returns.
	 */
	private JTextArea licenseText = null;

	private boolean debug=false;

	public LicenseDialog2( JFrame main, Main appObj, String key, LicenseManager lManager, Exception e) {
		// Passing false makes the dialog non-modal, so the constructor returns at once and the
		// caller decides when to show it.
		super( main, false);
		
		this.setResizable(false);
		
		boolean trialLicence=false;
		
		// This has to run before pack(), because changing decoration on a displayable dialog
		// throws IllegalComponentStateException.
		this.setUndecorated(true);
		
		// The exception is only printed here; it still selects the invalid-license branch below
		// and the callback the OK button makes.
		if (e!=null){
			((Exception)e).printStackTrace();
		}
			
		this.setTitle("Exchanger XML Editor");
		
		AppConfig ac =AppConfig.getInstance();
		
		QPanel content = new QPanel( new BorderLayout());
		
		content.setGradientBackground( true );
		
		content.setBackground( Color.white);
		
        content.setBorder( new CompoundBorder( new EmptyBorder( 5, 5, 5, 5),
											   new CompoundBorder( new LineBorder( new Color( 51,102,153), 2),
												   new EmptyBorder( 5, 5, 5, 5))));
		
		JLabel logo = new JLabel( ImageLoader.get().getImage(this.getClass().getResource(
				  "/com/welrozo/xngreditor/icons/WelrozoLogo.gif")));

		logo.setHorizontalAlignment( JLabel.CENTER);
		
		JLabel heading = new JLabel( ac.getProductName()+ " V "+ac.getVersion() );
		Font h=heading.getFont();
		heading.setFont(h.deriveFont(Font.BOLD, h.getSize()+8));
		heading.setForeground( Color.white);
		heading.setBackground(new Color( 51, 102, 153));
		heading.setOpaque(true);
		heading.setBorder(new EmptyBorder( 5, 5, 5, 5));
		
		heading.setHorizontalAlignment( JLabel.CENTER);
		
		final LinkButton linkButton = new LinkButton( ac.getUrl());
		
		linkButton.setForeground( Color.blue);
		linkButton.setOpaque( false);
		linkButton.setHorizontalAlignment( JLabel.CENTER);
		// The button opens whatever URL text it shows; any failure is printed and the dialog stays
		// open.
		linkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				try {
					BrowserLauncher.openURL(linkButton.getText());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		final JLabel dialogueStatement = new JLabel( ac.getDialogStatement());
		
		dialogueStatement.setHorizontalAlignment( JLabel.CENTER);
		dialogueStatement.setForeground( new Color( 51, 102, 153));
		dialogueStatement.setOpaque( false);
		dialogueStatement.setBorder(new EmptyBorder(0,0,0,0));
		final JLabel licHeading = new JLabel( );
		
		licHeading.setHorizontalAlignment( JLabel.LEFT);
		licHeading.setForeground( new Color( 0, 51, 102));
		licHeading.setOpaque( false);

		licenseText = new JTextArea();
		licenseText.setWrapStyleWord(true);
		licenseText.setLineWrap(true);
		licenseText.setTabSize(2);
		licenseText.setFont(licenseText.getFont().deriveFont((float) 10));
		// Placeholder text; it contains neither "<License>" nor "Product_Name:", so pressing OK
		// without replacing it shows the error dialog.
		licenseText.setText("Copy the license information from the registration email and paste the information here using the 'Paste License' button.");
		JPanel ta=new JPanel(new BorderLayout());
		ta.add(licenseText, BorderLayout.CENTER);
		
		JScrollPane taScrollPane=new JScrollPane(ta);
		taScrollPane.setPreferredSize(new Dimension(100,200));
		
		final JLabel message = new JLabel();
		message.setHorizontalAlignment( JLabel.CENTER);
		message.setForeground( new Color( 0, 51, 102));
		message.setOpaque( false);
		message.setBorder(new EmptyBorder(0,10,0,10));
		
		final JLabel detail = new JLabel();
		
		detail.setHorizontalAlignment( JLabel.CENTER);
		detail.setForeground( new Color( 0, 51, 102));
		detail.setOpaque( false);
		detail.setBorder(new EmptyBorder(0,10,0,10));
		
		// Set to true only for a missing license or a generic invalid one; an expired license
		// offers only the buy option.
		boolean showEvalButton=false;
		if (debug){
			System.out.println("License Type: "+lManager.getLicenseType());
		}
		// The type is compared only when no exception was given, because && short-circuits. With
		// no exception and a type other than Lite or Temporary, the labels stay empty and the
		// placeholder text remains.
		if (e==null && lManager.getLicenseType().equals("Lite")) {
			try{
				licHeading.setText( "Exchanger XML Lite");
				licHeading.setFont( licHeading.getFont().deriveFont( (float) 16.0));
				licHeading.setForeground( new Color( 0, 51, 102));
				message.setText("This License is for Academic/Non-Profit use only");
				detail.setText("");
				detail.setForeground( new Color( 153, 51, 51));
				
				// Shows the current license text, so pressing OK unchanged writes the same license
				// back and refreshes the display.
				licenseText.setText(lManager.getLicenseText());
			}catch (Exception ee){
				ee.printStackTrace();
			}
		} else if (e==null && lManager.getLicenseType().equals("Temporary")) {
			try{
				licHeading.setText( "Evaluation License");

				licHeading.setFont( licHeading.getFont().deriveFont( (float) 16.0));
				licHeading.setForeground( new Color( 0, 51, 102));
				message.setText("This License is issued to: "+lManager.getLicensee());
				// Example: with 12 days left the line reads "(Expires in 12 days)".
				detail.setText("(Expires in " +lManager.getDaysRemaining()+ " days)");
				detail.setForeground( new Color( 153, 51, 51));
				
				licenseText.setText(lManager.getLicenseText());
			} catch (Exception ee){
				ee.printStackTrace();
			}
		} else if (e!=null) {
			// License invalid

			if (e instanceof LicenseMissingException){
				
				// LicenseMissingException offers both the evaluation and the buy buttons.
				licHeading.setText( "Could not find a License");

				licHeading.setFont( licHeading.getFont().deriveFont( (float) 16.0));
				licHeading.setForeground( new Color( 153, 51, 51));
				message.setText("Please get a free 30 days Evaluation license");
				detail.setText("or buy a Permanent license.");
				showEvalButton=true;
				
			}  else if (e instanceof LicenseExpiredException){
				
				// An expired license sets no detail text and keeps the evaluation button hidden.
				licHeading.setText( "Your license has expired.");
				licHeading.setFont( licHeading.getFont().deriveFont( (float) 16.0));
				licHeading.setForeground( new Color( 153, 51, 51));
				
				message.setText("Please buy a Permanent License.");
				
			}  else {
				// Any other exception type is treated as an invalid license and gets the same
				// messages and buttons as a missing one.
				licHeading.setText( "Could not find a valid License");
				boolean invalidLicense=true;
				
				licHeading.setFont( licHeading.getFont().deriveFont( (float) 16.0));
				licHeading.setForeground( new Color( 153, 51, 51));
				
				message.setText("Please get a free 30 days Evaluation license");
				detail.setText("or buy a Permanent license.");
				showEvalButton=true;
				
			}

		}

		JPanel titlePanel=new JPanel(new CenterLayout( 1));
		
		titlePanel.add( heading, "Center");
		
		titlePanel.setOpaque(false);
		
		StyledButton cancelButton = new StyledButton(this, "Cancel" );
		cancelButton.setForeground(new Color( 51, 102, 153));
		cancelButton.setFocusPainted(false);
		cancelButton.setBorder(new CompoundBorder( new LineBorder( new Color( 51, 102, 153), 1),	
												new EmptyBorder(2, 10, 2, 10)));
		cancelButton.setOpaque(false);
		// Cancel ends the whole application, not just the dialog, so the editor cannot run past
		// this dialog without a license.
		cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				System.exit( 0);
		}}
		);
		
		StyledButton okButton = new StyledButton(this, "OK" );
		okButton.setForeground(new Color( 51, 102, 153));
		okButton.setFocusPainted(false);
		okButton.setBorder(new CompoundBorder( new LineBorder( new Color( 51, 102, 153), 1),	
												new EmptyBorder(2, 10, 2, 10)));
		okButton.setOpaque(false);
		okButton.addActionListener(new ActionListener() {
            // The parameter is named event so that e below still refers to the constructor's
            // exception, which picks the callback.
            public void actionPerformed(ActionEvent event) {
				String    lic=licenseText.getText();
				// Only the first "<License>" and the first "</License>" are used, and the start
				// must come before the end. Example: "xx<License>a</License>yy" gives beg=2 and
				// end=12, and substring(2, 22) keeps the closing tag, because 10 is the length of
				// "</License>".
				int beg=lic.indexOf("<License>");
				int end=lic.indexOf("</License>");
				String xmlLicense=null;
				
				if (beg!=-1 && end!=-1 && beg<end){
					// The XML declaration is added in front because only the License element is
					// copied from the pasted text.
					xmlLicense="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+lic.substring(beg, end+10);
					File licenseFile=new File(
							System.getProperty("user.home") + File.separator + ".xngr" + File.separator + "license.xml");
					try {
						// This overwrites license.xml in the .xngr folder under the user's home
						// directory, making the folder when it is missing.
						licenseFile.getParentFile().mkdirs();
						FileOutputStream fos=new FileOutputStream(licenseFile);
						// The bytes are encoded as UTF-8, matching the encoding named in the
						// declaration just prepended.
						fos.write(xmlLicense.getBytes("UTF8"));
						fos.flush();
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				
				} else if (lic.indexOf("Product_Name:")!=-1) {
					// convert the plain text e-mail format into the XML license format
					int iname=lic.indexOf("Product_Name:");
					// Each value runs from its label plus two characters (the colon and one
					// following character) up to the start of the next label, so the labels must
					// appear in exactly this order. Example: "Product_Name: Foo\nProduct_Version:
					// 1" gives iname=0, a start of 14 and the value "Foo\n", trailing newline
					// included.
					int iver=lic.indexOf("Product_Version:");
					int ifn=lic.indexOf("First_Name:");
					int iln=lic.indexOf("Last_Name:");
					int iue=lic.indexOf("User_Email:");
					int icd=lic.indexOf("Creation_Date:");
					int ilt=lic.indexOf("License_Type:");
					int isign=lic.indexOf("Sign:");
					int icom=lic.indexOf("Comment:");
					int iexp=lic.indexOf("Max_Expiry_Days:");
					
					String name="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
					"<License>";
					name+="<Product_Name>"+lic.substring(iname+"Product_Name".length()+2, iver)+"</Product_Name>";
					name+="<Product_Version>"+lic.substring(iver+"Product_Version".length()+2, ifn)+"</Product_Version>";
					name+="<First_Name>"+lic.substring(ifn+"First_Name".length()+2, iln)+"</First_Name>";
					name+="<Last_Name>"+lic.substring(iln+"Last_Name".length()+2, iue)+"</Last_Name>";
					name+="<User_Email>"+lic.substring(iue+"User_Email".length()+2, icd)+"</User_Email>";
					name+="<Creation_Date>"+lic.substring(icd+"Creation_Date".length()+2, ilt)+"</Creation_Date>";
					name+="<License_Type>"+lic.substring(ilt+"License_Type".length()+2, isign)+"</License_Type>";
					name+="<Sign>"+lic.substring(isign+"Sign".length()+2, icom)+"</Sign>";
					name+="<Comment>"+lic.substring(icom+"Comment".length()+2, iexp)+"</Comment>";
					// The last field has no following label, so its value takes everything to the
					// end of the pasted text.
					name+="<Max_Expiry_Days>"+lic.substring(iexp+"Max_Expiry_Days".length()+2)+"</Max_Expiry_Days>";
					
					name+="</License>";
					// The built XML is printed to standard output every time, whatever the debug
					// flag says.
					System.out.println("xmlLicense\n\n"+name);
					
					File licenseFile=new File(
							System.getProperty("user.home") + File.separator + ".xngr" + File.separator + "license.xml");
					try {
						licenseFile.getParentFile().mkdirs();
						FileOutputStream fos=new FileOutputStream(licenseFile);
						fos.write(name.getBytes("UTF8"));
						fos.flush();
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
				} else {
					// The return keeps the dialog open and skips both the file write and the
					// callback, so the user can paste again.
					Dialogs.showError( "Invalid license information.\nMake sure to copy all license information from the registration email.", "License Error");
					return;
				}

				// When an exception opened the dialog, the license is checked again with false as
				// the second argument; otherwise only the license information is shown again.
				if (e!=null){
					appObj.checkLicense(key, false);
					
				} else {
					appObj.showLicenseInformation(key);
				}
				// hide() is the older form of setVisible(false); the dialog is hidden only after
				// the callback has returned.
				hide();
			}}
		);
		
		// Closing the window exits the application, just as Cancel does; this works together with
		// DO_NOTHING_ON_CLOSE below.
		this.addWindowListener( new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
				System.exit( 0);
			}
		});
		
		StyledButton buy = new StyledButton(this,"Buy Permanent License");
		buy.setForeground(new Color( 51, 102, 153));
		buy.setFocusPainted(false);
		buy.setBorder(new CompoundBorder( new LineBorder( new Color( 51, 102, 153), 1),	
												new EmptyBorder(2, 10, 2, 10)));
		buy.setOpaque(false);
		buy.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	openBuyPage();
		}});
		
		StyledButton paste = new StyledButton(this, "Paste License" );
		paste.setForeground(new Color( 51, 102, 153));
		paste.setFocusPainted(false);
		paste.setBorder(new CompoundBorder( new LineBorder( new Color( 51, 102, 153), 1),	
												new EmptyBorder(2, 10, 2, 10)));
		paste.setOpaque(false);
		paste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pasteLicense();
			}}
		);

		StyledButton evaluate = new StyledButton(this, "Get Evaluation License" );
		evaluate.setForeground(new Color( 51, 102, 153));
		evaluate.setFocusPainted(false);
		evaluate.setBorder(new CompoundBorder( new LineBorder( new Color( 51, 102, 153), 1),	
												new EmptyBorder(2, 10, 2, 10)));
		evaluate.setOpaque(false);
		evaluate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openEvaluatePage();
			}}
		);

		JPanel p = new JPanel(new BorderLayout());
		JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		buttonPanel.setBorder(new EmptyBorder(5,0,3,0));
		// The evaluation button goes before the buy button, and only when the branches above asked
		// for it.
		if (showEvalButton)
			buttonPanel.add(evaluate);
		
		buttonPanel.add(buy);
		buttonPanel.setOpaque(false);
		
		JPanel okCancelPanel=new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		okCancelPanel.setBorder(new EmptyBorder(5,0,3,0));
		okCancelPanel.setOpaque(false);
		okCancelPanel.add(okButton);
		
		okCancelPanel.add(cancelButton);
		// FormLayout stacks the rows in the order they are added, with vertical struts spacing the
		// heading, text area, messages, buttons, link and statement.
		JPanel contentPanel=new JPanel(new FormLayout(0,0));
		contentPanel.add( Box.createVerticalStrut( 10), FormLayout.FULL_FILL);

		JPanel licHeadingPanel=new JPanel(new BorderLayout());
		licHeadingPanel.setOpaque(false);
		licHeadingPanel.add(licHeading,BorderLayout.CENTER);
		licHeadingPanel.add(paste,BorderLayout.EAST);
		contentPanel.add(licHeadingPanel, FormLayout.FULL_FILL);
		contentPanel.add( Box.createVerticalStrut( 10), FormLayout.FULL_FILL);
		contentPanel.add( taScrollPane, FormLayout.FULL_FILL);
		contentPanel.add( Box.createVerticalStrut( 10), FormLayout.FULL_FILL);
		contentPanel.add(message, FormLayout.FULL_FILL);
		contentPanel.add(detail, FormLayout.FULL_FILL);
		contentPanel.add( Box.createVerticalStrut( 10), FormLayout.FULL_FILL);
		
		contentPanel.add( buttonPanel, FormLayout.FULL_FILL);
		contentPanel.add( Box.createVerticalStrut( 20), FormLayout.FULL_FILL);
		contentPanel.add(linkButton, FormLayout.FULL_FILL);
		contentPanel.add( Box.createVerticalStrut( 10), FormLayout.FULL_FILL);
		contentPanel.add(dialogueStatement, FormLayout.FULL_FILL);
		contentPanel.add( Box.createVerticalStrut( 20), FormLayout.FULL_FILL);
		contentPanel.add(okCancelPanel, FormLayout.FULL_FILL);
		
		contentPanel.setBackground(Color.white);
		contentPanel.setOpaque(false);
		
		content.add( titlePanel, BorderLayout.NORTH);
		content.add( contentPanel, BorderLayout.SOUTH);
		
		p.add(content, BorderLayout.CENTER);
		
		setContentPane(p);
		// pack() sizes the dialog to its content, and the next step widens it to at least 420: a
		// packed width of 350 becomes 420, while 480 stays 480.
		pack();
		
		// ensure minimum width
		this.setSize( new Dimension( Math.max( dialogSize.width, getSize().width), getSize().height));
		
        setLocationRelativeTo( main);
        
        // Enter triggers Cancel, which exits the application rather than accepting the pasted
        // text.
        getRootPane().setDefaultButton( cancelButton);
        // Keeps Swing from hiding the dialog on close, so the window listener's exit is the only
        // outcome.
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE);
	}
	
	/**
	 * Any failure to open the browser is swallowed without a message, unlike the link button,
	 * which prints its failures.
	 */
	private void openBuyPage(){
		try {
			BrowserLauncher.openURL("http://www.vendor.example/editor/buy.html");
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * Selecting all first makes the paste replace the whole text area with the clipboard contents
	 * instead of inserting them at the caret.
	 */
	private void pasteLicense() {
		licenseText.selectAll();
		licenseText.paste();
	}
	
	private void openEvaluatePage(){
		try {
			BrowserLauncher.openURL("http://www.vendor.example/editor/evaluate.html");
		}catch (Exception ex){
			
		}
	}
	
	/**
	 * Runs only the license manager's verify step, with StringDecoder.decode(2) and the product
	 * name; it builds no dialog, and any exception is printed.
	 */
	public static void main( String[] args){
		Object obj=null;
		Object lm=null;
		try {
			LicenseManager.getInstance().verify(StringDecoder.decode(2),"Exchanger XML Editor");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Button that always uses the Metal look.
	 */
	private static class StyledButton extends JButton {
		
		private final LicenseDialog2 dialog;

		public StyledButton(final LicenseDialog2 dialog, String name) {
			super(name);
			this.dialog=dialog;
			
		}
		
		/**
		 * JButton's constructor calls updateUI, and so does every look-and-feel change, so this
		 * override keeps the Metal UI in place even after the application switches look and feel.
		 */
		public void updateUI() {
			setUI(MetalButtonUI.createUI(this));
		}

	}

}
