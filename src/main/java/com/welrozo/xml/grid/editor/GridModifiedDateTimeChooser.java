package com.welrozo.xml.grid.editor;

import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bounce.FormLayout;
import org.bounce.image.ImageLoader;

/**
 * A JPanel containing a <code>DateEditor</code>, which is a formatted
 * JTextField, a calendar button, and a popup <code>JCalendar</code>. The
 * date editor is a <code>JSpinner</code> whose model is a
 * <code>SpinnerDateModel</code>.
 */
public class GridModifiedDateTimeChooser extends JPanel implements ActionListener, PropertyChangeListener, ChangeListener {
    protected JButton calendarButton;
    protected JSpinner dateSpinner;
    public JSpinner.DateEditor dateEditor;
    protected JCalendar calendar;
    protected JPopupMenu calendarPopup;
    protected SpinnerDateModel dateModel;
    protected String dateFormat;
    protected boolean dayChanged;
    protected boolean initialized;
    protected Date committedDate;
    protected boolean patternHidden;

    protected JSpinner timeSpinner; 
    private JSpinner.DateEditor timeEditor;

    
    /**
     * Constructs a date chooser with a default calendar button.
     */
    public GridModifiedDateTimeChooser() {
        this(null, null, false, null);
    }
    
    /**
     * Constructs a date chooser with the given calendar button image.
     * 
     * @param buttonImage tghe image to use for the calendar button.
     */
    public GridModifiedDateTimeChooser(ImageIcon buttonImage) {
        this(null, null, false, buttonImage);
    }

    
    /**
     * Constructs a date chooser with the given text value editable.
     * @param editable	whether or not the text is editable.
     */
    public GridModifiedDateTimeChooser( boolean editable) {
        this(null, null, editable, null);
    }
    
    
    /**
     * Constructs a date chooser with the given text value editable
     * and uses the specified date format.
     * @param dateFormat	the format for the date (see the @see {@link java.text.SimpleDateFormat} for details).
     * @param editable		whether or not the text is editable.
     */
    public GridModifiedDateTimeChooser( String dateFormat, boolean editable) {
        this(null, dateFormat, editable, null);
    }

    
    /**
     * Constructs a date chooser with the given <code>JCalendar</code>.
     * @param calendar the calendar <code>JComponent</code> instance to
     * 		use in the date chooser.
     */
    public GridModifiedDateTimeChooser(JCalendar calendar) {
        this(calendar, null, false, null);
    }

    
    /**
     * Constructs a date chooser with the given <code>JCalendar</code>
     * instance and date format settings. This is the main constructor 
     * on which all others perform a call to in order to initialize the
     * component.
     * 
     * @param calendar		the calendar <code>JComponent</code> instance 
     * 		to use in the date chooser.
     * 
     * @param dateFormat	the format for the date (see the @see {@link java.text.SimpleDateFormat}
     * 		for details).
     * 
     * @param dateEditable	whether or not the text is editable.
     * 
     * @param buttonImage	the image to use for the calendar button.
     */
	public GridModifiedDateTimeChooser(JCalendar calendar, String dateFormat, boolean dateEditable, ImageIcon buttonImage) {
        // Set defaults for the parameters if necessary.
        if (calendar == null) {
            calendar = new JCalendar();
        }
        this.calendar = calendar;

        if (dateFormat == null) {
            dateFormat = "MMMMM d, yyyy";
        }
        this.dateFormat = dateFormat;
        // Note that patternHidden holds the dateEditable flag.
        this.patternHidden = dateEditable;

        // Initialize this panel and set its default layout.
        setLayout(new BorderLayout());

        // Add property change listener for the day chooser.
        calendar.getDayChooser().addPropertyChangeListener(this);
        // This makes clicking the already-selected day still fire "day", so the popup closes and
        // the date is applied.
        calendar.getDayChooser().setAlwaysFireDayProperty(true);
        
        // Initialize the spinner component that will displays the actual date.
        dateModel = new SpinnerDateModel();
        // dateSpinner is still null here, so setDateModel only attaches the listener. The spinner
        // below is built on the same model.
        setDateModel(dateModel);

        dateSpinner = new JSpinner(dateModel) {
            // We need to tie in the enabled state of the calendarButton
            // to the enabled state of the spinner itself.
            public void setEnabled( boolean enabled) {
                super.setEnabled( enabled);
                calendarButton.setEnabled( enabled);
            }
        };
        dateEditor = new JSpinner.DateEditor( dateSpinner, dateFormat);
        dateSpinner.setEditor( dateEditor);
        
        // Create a JPanel to contain the time panel.
        final JPanel timePanel = new JPanel( new BorderLayout());
        final JLabel timeLabel = new JLabel( "Time: ");
        final JLabel spaceLabel = new JLabel( " ");
        
        SpinnerDateModel spinnerModel = new SpinnerDateModel();
        // The arrows on the time spinner step by hour by default.
        spinnerModel.setCalendarField( Calendar.HOUR);
        timeSpinner = new JSpinner( spinnerModel);
        // The time is shown in 24-hour form.
        timeEditor = new JSpinner.DateEditor( timeSpinner, "HH:mm:ss");
        timeSpinner.setEditor( timeEditor);
        // Every time change is merged straight into the date model, so the date value always
        // carries the chosen time.
        timeSpinner.addChangeListener( new ChangeListener() {
        	public void stateChanged( ChangeEvent e) {
    			applyTime( (Date)timeSpinner.getValue());
        	}
        });
        timeEditor.getTextField().addActionListener( new ActionListener() {
        	public void actionPerformed( ActionEvent e) {
                System.out.println( "action performed on timeSpinnerEditor");
    			applyTime( (Date)timeSpinner.getValue());
        	}
        });

        JPanel formPanel = new JPanel( new FormLayout());
        formPanel.add( timeLabel, FormLayout.LEFT);
        formPanel.add( timeSpinner, FormLayout.RIGHT_FILL);

        timePanel.add( spaceLabel, BorderLayout.SOUTH);    
        timePanel.add( formPanel, BorderLayout.CENTER);
                
        // Add the spinner which is part of our this component.
        add( dateSpinner, BorderLayout.CENTER);

        // Assign a default icon for the calendar button if necessary.
        if (buttonImage == null) {
        	buttonImage = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/JCalendarColor16.gif");
        }
        calendarButton = new JButton( buttonImage);
        calendarButton.setMargin( new Insets( 0, 0, 0, 0));
        calendarButton.addActionListener( this);
        calendarButton.setMnemonic( 'C');
        add( calendarButton, BorderLayout.EAST);
        
        calendarButton.setMargin( new Insets( 0, 0, 0, 0));
        
        // Initialize a popup menu upon which we show our calendar.
        calendarPopup = new JPopupMenu() {
            public void setVisible(boolean visible) {
                // Add a flag since the day chooser action sets visible to false
                // prior to fire a property change for the day of month.
                Boolean b = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");
                
                // The condition reduces to: always show, and hide only after a day was picked or
                // when the popup was cancelled. Any other hide request is ignored.
                if(visible || !visible && dayChanged || b != null && !visible && b.booleanValue()) {
                    super.setVisible(visible);
                }
            }
        };

        calendarPopup.setLightWeightPopupEnabled( true);
        calendarPopup.setLayout( new BorderLayout());
        calendarPopup.add( calendar, BorderLayout.CENTER);
        calendarPopup.add( timePanel, BorderLayout.NORTH);
        
        // Remember the initial date as the committed one.
        committedDate = dateModel.getDate();
        // Set last, so model changes made during construction fire no "date" events.
        initialized = true;
    }

    
    /**
     * Listener for the calendar button event.
     */
    public void actionPerformed(ActionEvent evt) {
        int popupWidth;
        int popupX;
        int popupY;
        
        // Calculate the size and position of the popup
        // menu, and show it.
        popupWidth = (int) calendarPopup.getPreferredSize().getWidth();
        // Right-aligns the popup with the button's right edge. For example, a button 20 wide and a
        // popup 300 wide give x = -280.
        popupX = calendarButton.getWidth() - popupWidth;
        popupY = calendarButton.getY() + calendarButton.getHeight();

        Calendar currentTime = Calendar.getInstance();
        Date time = (Date)dateSpinner.getValue();
        
        // get the date and select the time on the spinner
        currentTime.setTime( time);
        // The calendar and time field are synced to the spinner's current value before showing, so
        // the popup opens on the current date.
        calendar.setCalendar( currentTime);

        timeEditor.getTextField().setValue( time);
        
        calendarPopup.show( calendarButton, popupX, popupY);
        // Reset after show, so later hide requests are ignored until a day is picked.
        dayChanged = false;
    }
    
    
    /**
     * Listens for changes to the day property for the JCalendar day
     * chooser.
     * 
     * @param evt the event being notified
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("day")) { 
            // Must be set before setVisible(false), or the popup override ignores the hide.
            dayChanged = true;
            calendarPopup.setVisible( false);
            // The day comes from the calendar, and the time is re-applied from the time spinner.
            setSelectedDate( calendar.getCalendar().getTime());
            Object value = null;
            setDateFormat( dateFormat);
        } else if (evt.getPropertyName().equals("date")) {
        	setSelectedDate( (Date)evt.getNewValue());    
        }
    }
    
    
    /* (non-Javadoc)
     * @see java.awt.Component#updateUI()
     */
    public void updateUI() {
        super.updateUI();
        if (calendar != null) {
            // The popup is not in this panel's component tree, so it needs its own UI update.
            // calendar is null when the JPanel constructor calls updateUI before the fields are
            // set.
            SwingUtilities.updateComponentTreeUI(calendarPopup);
        }
    }

    
    /**
     * Passes the new locale to the date spinner and the internal
     * calendar, and recreates the date editor.
     * @param l the new locale
     */
    public void setLocale(Locale l) {
        dateSpinner.setLocale( l);
        dateEditor = new JSpinner.DateEditor( dateSpinner, dateFormat);
        dateSpinner.setEditor( dateEditor);    
        calendar.setLocale( l);

    }

    
    /**
     * Returns the currently selected dateFormat.
     *
     * @return the dateformat that is currently in use
     */
    public String getDateFormat() {
        return (dateFormat);
    }

    
    /**
     * Set the format pattern to be used by the date editor.
     *
     * @param f  The new format to be used
     * @see java.text.SimpleDateFormat
     */
    public void setDateFormat(String f) {
        this.dateFormat = f;
        // Changes the pattern of the existing editor format in place, without creating a new
        // editor.
        dateEditor.getFormat().applyPattern( f);
        this.invalidate();
    }

    
    /**
     * Return the name of this component.
     */
    public String getName() {
        // The name is fixed, so setName has no effect on what this returns.
        return("GridModifiedDateTimeChooser");
    }

    
    /**
     * Gets the currently selected date.
     */
    public Date getSelectedDate() {
        return dateModel.getDate();
    }
    
    public void setSelectedDate( Date value) {
    	dateModel.setValue( value);
		// Keeps the day from value but the time from the time spinner. setDateAndTime takes both
		// from value.
		applyTime( (Date)timeSpinner.getValue());
        if ( getParent() != null) {
        	getParent().validate();
        }
    }
    
    public void setDateAndTime( Date value) {
    	timeSpinner.setValue( value);
    	dateModel.setValue( value);
		applyTime( value);
        if ( getParent() != null) {
        	getParent().validate();
        }
    }
    
    /**
     * Copies hour, minute and second from timeValue onto the model's day. Milliseconds are kept
     * from the date. For example, a day at 09:00:00 with a time of 14:30:15 becomes the same day
     * at 14:30:15.
     */
    public void applyTime( Date timeValue) {
    	Date dateValue = dateModel.getDate();
    	Calendar dateCalendar = Calendar.getInstance();
    	dateCalendar.setTime( dateValue);
    	Calendar timeCalendar = Calendar.getInstance();
    	timeCalendar.setTime( timeValue);
    	
		dateCalendar.set( Calendar.HOUR_OF_DAY, timeCalendar.get( Calendar.HOUR_OF_DAY));
		dateCalendar.set( Calendar.MINUTE, timeCalendar.get( Calendar.MINUTE));
		dateCalendar.set( Calendar.SECOND, timeCalendar.get( Calendar.SECOND));
		
		// This setValue also triggers stateChanged, which fires the "date" event.
		dateModel.setValue( dateCalendar.getTime());
        if ( getParent() != null) {
        	getParent().validate();
        }
		committedDate = (Date)dateModel.getValue();
    }
    
	/**
	 * Fires a "date" property change when the date model changes.
	 * 
	 * @param e the change event.
	 */
	public void stateChanged(ChangeEvent e) {
		// The event carries the model's day combined with the time spinner's time. If that fails,
		// the raw model date is sent instead. committedDate always tracks the last value fired.
		if ( initialized) {
			Date dateValue = dateModel.getDate();
	    	try {
	    		Date timeValue = (Date)timeSpinner.getValue();
		    	Calendar dateCalendar = Calendar.getInstance();
		    	Calendar timeCalendar = Calendar.getInstance();
		    	dateCalendar.setTime( dateValue);
		    	timeCalendar.setTime( timeValue);
				dateCalendar.set( Calendar.HOUR_OF_DAY, timeCalendar.get( Calendar.HOUR_OF_DAY));
				dateCalendar.set( Calendar.MINUTE, timeCalendar.get( Calendar.MINUTE));
				dateCalendar.set( Calendar.SECOND, timeCalendar.get( Calendar.SECOND));
				Date newDate = dateCalendar.getTime();
	
				firePropertyChange( "date", committedDate, newDate);
				committedDate = newDate;
			} catch( Exception ex) {
				ex.printStackTrace();

		 		firePropertyChange( "date", committedDate, dateModel.getDate());
				committedDate = dateModel.getDate();
			}
		}
	}
	
    /**
     * Gets the date spinner.
     */
    public JSpinner getDateSpinner() {
        return dateSpinner;
    }

    /**
     * Gets the spinner date model.
     */
    public SpinnerDateModel getDateModel() {
        return dateModel;
    }


    /**
     * Sets the spinner date model and listens for its changes.
     */
    public void setDateModel( SpinnerDateModel dateModel) {
        
        if (this.dateModel != null) {
            this.dateModel.removeChangeListener( this);
        }
        this.dateModel = dateModel;
        // The spinner's default step for the date is one week.
        this.dateModel.setCalendarField(Calendar.WEEK_OF_MONTH);
        // This listener is what drives stateChanged and the "date" property events.
        this.dateModel.addChangeListener( this);
        // dateSpinner is null during construction and only exists when the model is replaced
        // later.
        if (dateSpinner != null) {
            dateSpinner.setModel( this.dateModel);
        }
    }
}
