package com.welrozo.xngreditor.dialog;

import com.welrozo.xngreditor.BaseDialog;
import com.welrozo.xngreditor.breakpoints.EditorProperties;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.scenario.ScenarioDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Lists the saved scenarios to load, edit or remove them.
 */
public class ScenariosDialog extends BaseDialog {
	private JFrame parent = null;
	private ActionContext context = null;
	private DefaultListModel model = new DefaultListModel();
	private JList list = new JList( model);
	private ScenarioDialog scenarioDialog = null;
	private EditorProperties loaded = null;

	public ScenariosDialog( JFrame parent, ActionContext context) {
		super( parent, true);
		setTitle( "Manage Scenarios");

		this.parent = parent;
		this.context = context;

		JScrollPane scroller = new JScrollPane( list);
		scroller.setPreferredSize( new Dimension( 300, 200));

		JButton loadButton = new JButton( "Load");
		loadButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				int index = list.getSelectedIndex();

				if ( index != -1) {
					loaded = (EditorProperties)getEntries().elementAt( index);
					close();
				}
			}
		});

		JButton editButton = new JButton( "Edit ...");
		editButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				editSelected();
			}
		});

		JButton removeButton = new JButton( "Remove");
		removeButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				int index = list.getSelectedIndex();

				if ( index != -1) {
					ScenariosDialog.this.context.removeEntry( (EditorProperties)getEntries().elementAt( index));
					update();
				}
			}
		});

		JButton closeButton = new JButton( "Close");
		closeButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				close();
			}
		});

		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER));
		buttonPanel.add( loadButton);
		buttonPanel.add( editButton);
		buttonPanel.add( removeButton);
		buttonPanel.add( closeButton);

		JPanel main = new JPanel( new BorderLayout( 5, 5));
		main.setBorder( new EmptyBorder( 10, 10, 5, 10));
		main.add( scroller, BorderLayout.CENTER);
		main.add( buttonPanel, BorderLayout.SOUTH);

		setContentPane( main);
		pack();
		setLocationRelativeTo( parent);
	}

	private Vector getEntries() {
		return context.getEntries();
	}

	private void update() {
		model.clear();

		Vector entries = getEntries();

		for ( int i = 0; i < entries.size(); i++) {
			model.addElement( ((EditorProperties)entries.elementAt( i)).getName());
		}
	}

	private void editSelected() {
		int index = list.getSelectedIndex();

		if ( index != -1) {
			EditorProperties entry = (EditorProperties)getEntries().elementAt( index);
			Vector names = new Vector();

			for ( int i = 0; i < model.size(); i++) {
				if ( i != index) {
					names.addElement( model.elementAt( i));
				}
			}

			if ( scenarioDialog == null) {
				scenarioDialog = new ScenarioDialog( parent);
			}

			scenarioDialog.show( entry, null, names);
			update();
		}
	}

	/**
	 * The scenario chosen with Load, null when the dialog was left otherwise.
	 */
	public EditorProperties getLoadedScenario() {
		return loaded;
	}

	public void show() {
		loaded = null;
		update();
		super.show();
	}
}
