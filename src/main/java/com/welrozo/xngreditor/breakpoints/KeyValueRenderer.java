/*
 * Renders list entries holding a Parameter as one row showing the name in bold, an "=" sign and
 * the value. A single panel with three labels is built once and handed back by every render call,
 * so each call must reset the labels' text, colours and font and the panel's background and border
 * from the list before returning. Values of any other type only get their key and value text
 * blanked; colours and border stay as the previous call left them.
 */
package com.welrozo.xngreditor.breakpoints;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.bounce.image.ImageUtilities;

public class KeyValueRenderer extends JPanel implements ListCellRenderer {
	private static final boolean debug = false;
	private static final EmptyBorder emptyBorder = new EmptyBorder(1, 1, 1, 1);

	private JLabel separatorLabel = null;
	private JLabel keyLabel = null;
	private JLabel valueLabel = null;

	private boolean initialized = false;
	private boolean dirty = false;

	public KeyValueRenderer() {
		// The gaps between components are zero, so the only spacing in the row comes from the
		// separator's two-pixel left and right borders.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));

		keyLabel = new JLabel();
		keyLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
		keyLabel.setOpaque(false);
		keyLabel.setFont(keyLabel.getFont().deriveFont(Font.BOLD));
		keyLabel.setForeground(Color.black);

		separatorLabel = new JLabel();
		separatorLabel.setBorder(new EmptyBorder(0, 2, 0, 2));
		separatorLabel.setOpaque(false);
		separatorLabel.setFont(separatorLabel.getFont().deriveFont(Font.PLAIN));
		separatorLabel.setText("=");

		valueLabel = new JLabel();
		valueLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
		valueLabel.setOpaque(false);
		valueLabel.setFont(valueLabel.getFont().deriveFont(Font.PLAIN));

		add(keyLabel);
		add(separatorLabel);
		add(valueLabel);
	}

	/**
	 * Only the key and value labels follow the given font; the separator keeps the font set in the
	 * constructor.
	 */
	public void applyFont(Font font) {
		keyLabel.setFont(font.deriveFont(Font.BOLD));

		valueLabel.setFont(font.deriveFont(Font.PLAIN));
	}

	public ImageIcon createIcon(boolean selected) {
		return null;
	}

	/**
	 * Returns null whenever createIcon does, which is always the case for this class's createIcon.
	 */
	public ImageIcon getDarkerIcon(boolean selected) {
		ImageIcon icon = createIcon(selected);

		if (icon != null) {
			icon = ImageUtilities.createDarkerImage(icon);
		}

		return icon;
	}

	/**
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList,
	 *      Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		if ( value instanceof Parameter) {
			Parameter parameter = (Parameter) value;

			if ( parameter != null) {
				keyLabel.setText( parameter.getName());
				valueLabel.setText( parameter.getValue());
			} else {
				keyLabel.setText("");
				valueLabel.setText("");
			}

			if (isSelected) {
				keyLabel.setForeground(list.getSelectionForeground());
				separatorLabel.setForeground(list.getSelectionForeground());
				valueLabel.setForeground(list.getSelectionForeground());

				this.setBackground(list.getSelectionBackground());
			} else {
				keyLabel.setForeground(list.getForeground());
				separatorLabel.setForeground(list.getForeground());
				valueLabel.setForeground(list.getForeground());

				this.setBackground(list.getBackground());
			}

			setEnabled(list.isEnabled());
			// Runs on every call, so a change to the list's font shows up on the next repaint.
			applyFont(list.getFont());

			// Unfocused cells share one static one-pixel empty border.
			setBorder((cellHasFocus) ? UIManager
					.getBorder("List.focusCellHighlightBorder") : emptyBorder);
		} else {
			keyLabel.setText("");
			valueLabel.setText("");
		}

		return this;
	}
}
