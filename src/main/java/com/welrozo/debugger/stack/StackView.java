/*
 * Builds a tabbed panel of four lists (template, input, output and mixed stacks), each backed by
 * its own StackListModel, into which the debugger pushes whole stack snapshots. Each set method
 * swaps the model's Vector, notifies the list, then selects and scrolls to the last element. A
 * double-click on any list goes to handleDoubleClick, which reads the selected element and asks
 * the debug context's stylesheet or input view to show its location. clearItems sets every model's
 * Vector to null, which the models report as zero rows.
 */
package com.welrozo.debugger.stack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bounce.event.DoubleClickListener;
import org.bounce.image.ImageLoader;

import com.welrozo.xslt.LocationInfo;
import com.welrozo.xslt.TraceEventInfo;

/**
 * The stacks view that displays the template, input, output 
 * and mixed stacks of the debugger.
 * 
 */
public class StackView extends TitledPanel {
	private static final ImageIcon stackIcon = ImageLoader.get().getImage( 
		"/com/welrozo/xslt/debugger/ui/icons/Stack16.gif"); 
		
	/**
	 * Kept for handleDoubleClick, which reaches the stylesheet and input views through it.
	 */
	private DebugContext debugger = null;	
	private JList templateList = null;
	private JList inputList = null;
	private JList outputList = null;
	private JList mixedList = null;
	private StackListModel templateModel = null;
	private StackListModel inputModel = null;
	private StackListModel outputModel = null;
	private StackListModel mixedModel = null;
	
	/**
	 * Creates a new instance of the stacks panel for the given 
	 * debug context.
	 * 
	 * @param debugger the debugger context.
	 */
	public StackView( DebugContext debugger) {
		super( "Stacks", stackIcon);
		
		this.debugger = debugger;
		
		templateModel = new StackListModel();
		templateList = new JList( templateModel);
		templateList.setCellRenderer(new TemplateCellRenderer());
		templateList.addMouseListener(new DoubleClickListener() {
			public void doubleClicked(MouseEvent event) {
				handleDoubleClick( event);
			}
		});
		// Only the template list has this listener: whenever its selection changes, including
		// programmatic changes, the selected row is scrolled into view. An index of -1 means
		// nothing is selected, so nothing is scrolled.
		templateList.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int index = templateList.getSelectedIndex();
				if( index > -1) {
					templateList.ensureIndexIsVisible( index);
				}
			}
		});

		JScrollPane templatePane = new JScrollPane(	templateList, 
													JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,		
													JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		templatePane.setPreferredSize( new Dimension(100, 100));
		// The viewport gets the list's background so the area below a short list matches the rows
		// instead of showing the panel colour.
		templatePane.getViewport().setBackground( templateList.getBackground());

		JPanel templatePanel = new JPanel( new BorderLayout());
		templatePanel.add( templatePane, BorderLayout.CENTER);

		inputModel = new StackListModel();
		inputList = new JList( inputModel);
		inputList.setCellRenderer(new TemplateCellRenderer());
		inputList.addMouseListener(new DoubleClickListener() {
			public void doubleClicked(MouseEvent event) {
				handleDoubleClick( event);
			}
		});

		JScrollPane inputPane = new JScrollPane(	inputList, 
													JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,		
													JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		inputPane.setPreferredSize( new Dimension(100, 100));
		inputPane.getViewport().setBackground( inputList.getBackground());

		JPanel inputPanel = new JPanel( new BorderLayout());
		inputPanel.add( inputPane, BorderLayout.CENTER);

		outputModel = new StackListModel();
		outputList = new JList( outputModel);
		outputList.setCellRenderer(new TemplateCellRenderer());
		outputList.addMouseListener(new DoubleClickListener() {
			public void doubleClicked(MouseEvent event) {
				handleDoubleClick( event);
			}
		});

		JScrollPane outputPane = new JScrollPane(	outputList, 
													JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,		
													JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		outputPane.setPreferredSize( new Dimension(100, 100));
		outputPane.getViewport().setBackground( outputList.getBackground());

		JPanel outputPanel = new JPanel( new BorderLayout());
		outputPanel.add( outputPane, BorderLayout.CENTER);

		mixedModel = new StackListModel();
		mixedList = new JList( mixedModel);
		mixedList.setCellRenderer(new TemplateCellRenderer());
		mixedList.addMouseListener(new DoubleClickListener() {
			public void doubleClicked(MouseEvent event) {
				handleDoubleClick( event);
			}
		});

		JScrollPane mixedPane = new JScrollPane(	mixedList, 
													JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,		
													JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mixedPane.setPreferredSize( new Dimension(100, 100));
		mixedPane.getViewport().setBackground( mixedList.getBackground());

		JPanel mixedPanel = new JPanel( new BorderLayout(	));
		mixedPanel.add( mixedPane, BorderLayout.CENTER);

		// Tabs appear in the order Template, Input, Output, Mixed. The scroll layout keeps them on
		// one row with scroll arrows instead of wrapping when the panel is narrow, and the font is
		// derived as plain.
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy( JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setFont( tabbedPane.getFont().deriveFont( Font.PLAIN));
		
		tabbedPane.add( "Template", templatePanel);
		tabbedPane.add( "Input", inputPanel);
		tabbedPane.add( "Output", outputPanel);
		tabbedPane.add( "Mixed", mixedPanel);

		setContent( tabbedPane);
	}
	
	/**
	 * Sets the items of the template stack and selects the last one.
	 * 
	 * @param items the template stack.
	 */
	public void setTemplateItems( Vector items) {
		templateModel.setItems( items);

		// The count is read back from the model after setItems, so a null Vector yields 0 and
		// skips selection; with 3 items, index 2 is selected and scrolled into view.
		int count = templateModel.getSize();
		if ( count > 0) {
			templateList.setSelectedIndex( count-1);
			templateList.ensureIndexIsVisible( count-1);
		}
	}
	
	/**
	 * Sets the items of the input stack and selects the last one.
	 * 
	 * @param items the input stack.
	 */
	public void setInputItems( Vector items) {
		inputModel.setItems( items);

		int count = inputModel.getSize();
		if ( count > 0) {
			inputList.setSelectedIndex( count-1);
			inputList.ensureIndexIsVisible( count-1);
		}
	}
	
	/**
	 * Sets the items of the output stack and selects the last one.
	 * 
	 * @param items the output stack.
	 */
	public void setOutputItems( Vector items) {
		outputModel.setItems( items);

		int count = outputModel.getSize();
		if ( count > 0) {
			outputList.setSelectedIndex( count-1);
			outputList.ensureIndexIsVisible( count-1);
		}
	}
	
	/**
	 * Sets the items of the mixed stack and selects the last one.
	 * 
	 * @param items the mixed stack.
	 */
	public void setMixedItems( Vector items) {
		mixedModel.setItems( items);

		int count = mixedModel.getSize();
		if ( count > 0) {
			mixedList.setSelectedIndex( count-1);
			mixedList.ensureIndexIsVisible( count-1);
		}
	}
	
	/**
	 * Shows the location of the selected item of the 
	 * double-clicked stack list.
	 * 
	 * @param e the mouse event.
	 */
	public void handleDoubleClick( MouseEvent e) {
		// All four lists use this handler, so it depends on every list being a JList whose model
		// is a StackListModel; the model is the one that holds the stack elements.
		JList list = (JList)e.getSource();
		int index = list.getSelectedIndex();
		StackListModel model = (StackListModel)list.getModel();
		
		if ( index != -1) {
			Object obj = model.getElementAt( index);
			
			// For trace events the kind is passed as the first argument, the start line as the
			// line, -1 as the column and the id in the fourth slot, always to the stylesheet view.
			if ( obj instanceof TraceEventInfo) {
				String name = ((TraceEventInfo)obj).getKind();
				int startLine = ((TraceEventInfo)obj).getStartLine();
				String location = ((TraceEventInfo)obj).getId();
				
				debugger.getStylesheetView().showLocation( name, startLine, -1, location, true);
			} else if ( obj instanceof LocationInfo) {
				String url = ((LocationInfo)obj).getPath();
				int line = ((LocationInfo)obj).getLine();
				int linePos = ((LocationInfo)obj).getColumn();
				int offset = ((LocationInfo)obj).getOffset();
				String name = ((LocationInfo)obj).getName();
				
				// The offset value picks the target view: 1 and 5 go to the stylesheet view, 3
				// goes to the input view, and any other value only prints a message to standard
				// output, so nothing is shown.
				if ( offset == 1) {
					debugger.getStylesheetView().showLocation( url, line, linePos, name, true);
				} else if ( offset == 3) {
					debugger.getInputView().showLocation( url, line, linePos, name, true);
				} else if ( offset == 5) {
					debugger.getStylesheetView().showLocation( url, line, linePos, name, true);
				} else {
					System.out.println( "ERROR: Unknown Stack Item Type: "+offset);
				}
			}
		}		
	}
	
	/**
	 * Removes the items from all stacks.
	 */
	public void clearItems() {
		templateModel.setItems( null);
		inputModel.setItems( null);
		outputModel.setItems( null);
		mixedModel.setItems( null);
	}

	/**
	 * Holds the caller's Vector as given; a null Vector stands for an empty stack. The private
	 * constructor means only StackView creates it.
	 */
	private static class StackListModel extends AbstractListModel {
		Vector items;
		
		private StackListModel() {
			items = null;
		}

		public void setItems( Vector items) {
			this.items = items;
			if ( items != null) {
				// A single contents-changed event over the full range makes the list repaint every
				// row instead of tracking individual adds and removes; when the Vector is null the
				// range 0 to 0 is reported.
				fireContentsChanged( this, 0, items.size()-1);
			} else {
				fireContentsChanged( this, 0, 0);
			}
		}

		public Object getElementAt( int index) {
			// An index at or past the end returns null instead of throwing, which covers a list
			// asking for a row that a just-replaced, shorter Vector no longer has.
			if ( items != null && items.size() > index) {
				return items.elementAt( index);
			}

			return null;
		}

		public int getSize() {
			if ( items != null) {
				return items.size();
			} else {
				return 0;
			}
		}
	}	
}
