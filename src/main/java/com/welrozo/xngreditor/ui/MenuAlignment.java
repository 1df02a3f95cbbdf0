/*
 * Lines up the icons and text of the direct children of a menu or popup menu, so that entries with
 * small or missing icons start their text where the entry with the widest icon does. Both public
 * methods pass the children to one routine. That routine first scans every child for the largest
 * icon width and height, then adjusts each item to match. When the look-and-feel name does not
 * contain "windows", it also indents plain items by the look-and-feel's check icon width;
 * otherwise it gives radio items a fixed border. The children of submenus are not visited.
 */
package com.welrozo.xngreditor.ui;

import com.welrozo.xngreditor.FileIcons;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class MenuAlignment
{
	public static void alignMenu( JMenu menu)
	{
		// A JMenu keeps its items in its popup menu rather than as its own children, hence
		// getMenuComponents. Call this only after all items are added, because the largest icon is
		// measured once.
		alignComponents( menu.getMenuComponents());
	}

	public static void alignPopupMenu( JPopupMenu menu)
	{		
		alignComponents( menu.getComponents());
	}

	private static void alignComponents( Component[] components)
	{
		// Starts at 0x0 and grows to the largest icon width and height among the children. If no
		// child has an icon it stays 0x0: no gap or border change fires, and missing icons become
		// 0x0 placeholders.
		Dimension dimension = new Dimension( 0,0);
		// Set from the look-and-feel check icon once a check box or radio item is seen. It stays
		// null when there is no such item, which leaves plain items without the check indent.
		Dimension checkDimension = null;
		// Margin of a check or radio item, taken as the base of the indent border given to plain
		// items.
		Insets marg = null;
		
		// Case-insensitive test of the look-and-feel name; any name containing "windows" takes the
		// else branch.
		if ( UIManager.getLookAndFeel().getName().toLowerCase().indexOf( "windows") == -1)
		{
			for ( int c=0; c<components.length; c++)
			{				
				if ( components[ c] instanceof JMenuItem)
				{
					if (    ( ( components[ c] instanceof JCheckBoxMenuItem))
							|| (   ( components[ c] instanceof JRadioButtonMenuItem)
								&& ( checkDimension == null) 
							   )
						)
					{
						// Radio items also read the check box icon, so either kind yields the same
						// indent width.
						Icon icon = UIManager.getIcon("CheckBoxMenuItem.checkIcon");

						marg = ((JMenuItem)components[ c]).getMargin();

						if ( icon != null)
						{
							checkDimension = new Dimension( icon.getIconWidth(), icon.getIconHeight());
						}
					}

					Icon icon = ((JMenuItem)components[ c]).getIcon();

					if ( icon != null)
					{
						if( dimension == null)
						{
							dimension = new Dimension( icon.getIconWidth(), icon.getIconHeight());
						}
						else
						{
							// Width and height are maximised separately, so the result can mix two
							// icons: 16x8 and 12x20 give 16x20.
							if ( dimension.width < icon.getIconWidth())
							{
								dimension.width = icon.getIconWidth();
							}

							if ( dimension.height < icon.getIconHeight())
							{
								dimension.height = icon.getIconHeight();
							}
						}
					}

				}
				else if ( components[ c] instanceof JMenu)
				{
					Icon icon = ((JMenu)components[ c]).getIcon();

					if ( icon != null)
					{
						if( dimension == null)
						{
							dimension = new Dimension( icon.getIconWidth(), icon.getIconHeight());
						}
						else
						{
							if ( dimension.width < icon.getIconWidth())
							{
								dimension.width = icon.getIconWidth();
							}

							if ( dimension.height < icon.getIconHeight())
							{
								dimension.height = icon.getIconHeight();
							}
						}
					}
				}
			}
			
			// Indent plain items by the width of the check icon
			EmptyBorder bor = null;
										
			if (checkDimension != null && marg != null)
			{
				// Example: a left margin of 2 and a 13-pixel check icon give a left inset of 15,
				// with the top, bottom and right margins kept.
				bor = new EmptyBorder( marg.top, marg.left+checkDimension.width, marg.bottom, marg.right);
			}

			for ( int c=0; c<components.length; c++)
			{				
				if ( components[ c] instanceof JMenuItem)
				{
					if( ( ( components[ c] instanceof JCheckBoxMenuItem))|| ( components[ c] instanceof JRadioButtonMenuItem))
					{						
						JMenuItem jMenuItem = (JMenuItem)components[ c];
						Icon icon = jMenuItem.getIcon();
				
						// Check and radio items are centred by widening the icon-text gap by half
						// the shortfall. With a widest icon of 16 and this icon at 10, the gap
						// grows by 3.
						if ( icon != null && icon.getIconWidth() < dimension.width)
						{
							jMenuItem.setIconTextGap( jMenuItem.getIconTextGap() + ( dimension.width - icon.getIconWidth())/2);
						}
						else if ( icon == null)
						{
							// An item without an icon gets a blank icon of the full measured size,
							// so its text starts at the same offset as the others.
							jMenuItem.setIcon( FileIcons.createEmptyIcon( dimension.width, dimension.height));
						}
					}
					else
					{
						
						JMenuItem jMenuItem = (JMenuItem)components[ c];
						Icon icon = jMenuItem.getIcon();
						
						if ( bor != null)
						{
							// Indents plain items past the column where their check and radio
							// siblings draw the check mark.
							jMenuItem.setBorder( bor);
						}
								
						// A plain item with a narrower icon shifts by the whole shortfall, not
						// half, and this border replaces the indent set just above. Example: left
						// margin 2, widest icon 16, this icon 10 give a left inset of 8.
						if ( icon != null && icon.getIconWidth() < dimension.width)
						{
							Insets marg1 = jMenuItem.getMargin();

							jMenuItem.setBorder( 
								new EmptyBorder( 
									marg1.top, marg1.left+( dimension.width - icon.getIconWidth()), marg1.bottom, marg1.right
								));
						}
						else if ( icon == null)
						{
							jMenuItem.setIcon( FileIcons.createEmptyIcon( dimension.width, dimension.height));
						}						
					}
				}
				else if ( components[ c] instanceof JMenu)
				{
					JMenu jMenu = (JMenu)components[ c];
					Icon icon1 = jMenu.getIcon();

					if ( bor != null)
					{
						jMenu.setBorder( bor);
					}

					if ( icon1 != null && icon1.getIconWidth() < dimension.width)
					{
						Insets marg1 = jMenu.getMargin();

						jMenu.setBorder( 
							new EmptyBorder( 
								marg1.top, marg1.left+( dimension.width - icon1.getIconWidth()), marg1.bottom, marg1.right
							));
					}
					else if ( icon1 == null)
					{
						jMenu.setIcon( FileIcons.createEmptyIcon( dimension.width, dimension.height));
					}
				}
			}

		}
		else
		{
			// Same size scan as the other branch, without reading the check icon or item margins.
			for ( int c=0; c<components.length; c++)
			{				
				if ( components[ c] instanceof JMenuItem)
				{
					Icon icon = ((JMenuItem)components[ c]).getIcon();

					if ( icon != null)
					{
						if( dimension == null)
						{
							dimension = new Dimension( icon.getIconWidth(), icon.getIconHeight());
						}
						else
						{
							if ( dimension.width < icon.getIconWidth())
							{
								dimension.width = icon.getIconWidth();
							}

							if ( dimension.height < icon.getIconHeight())
							{
								dimension.height = icon.getIconHeight();
							}
						}
					}

				}
				else if ( components[ c] instanceof JMenu)
				{
					Icon icon = ((JMenu)components[ c]).getIcon();

					if ( icon != null)
					{
						if( dimension == null)
						{
							dimension = new Dimension( icon.getIconWidth(), icon.getIconHeight());
						}
						else
						{
							if ( dimension.width < icon.getIconWidth())
							{
								dimension.width = icon.getIconWidth();
							}

							if ( dimension.height < icon.getIconHeight())
							{
								dimension.height = icon.getIconHeight();
							}
						}
					}
				}
			}


			for ( int c=0; c<components.length; c++)
			{				
				if ( components[ c] instanceof JMenuItem)
				{
					if(   ( ( components[ c] instanceof JCheckBoxMenuItem))
						|| ( components[ c] instanceof JRadioButtonMenuItem))
					{						
						JMenuItem jMenuItem = (JMenuItem)components[ c];
 
						if ( jMenuItem instanceof JRadioButtonMenuItem)
						{
							// Radio items here get a fixed inset of 2 top, 5 left, 2 bottom and 2
							// right instead of one computed from the check icon.
							jMenuItem.setBorder( new EmptyBorder( 2, 5, 2, 2));
						}
												
						Icon icon = jMenuItem.getIcon();
				
						if ( icon != null && icon.getIconWidth() < dimension.width)
						{
							jMenuItem.setIconTextGap( jMenuItem.getIconTextGap() + ( dimension.width - icon.getIconWidth())/2);
						}
						else if ( icon == null)
						{
							jMenuItem.setIcon( FileIcons.createEmptyIcon( dimension.width, dimension.height));
						}
					}
					else
					{
						JMenuItem jMenuItem = (JMenuItem)components[ c];
						Icon icon = jMenuItem.getIcon();

						// No check-column indent in this branch; plain items are only shifted out
						// to the widest icon.
						if ( icon != null && icon.getIconWidth() < dimension.width)
						{
							Insets marg1 = jMenuItem.getMargin();

							jMenuItem.setBorder( 
								new EmptyBorder( 
									marg1.top, marg1.left+( dimension.width - icon.getIconWidth()), marg1.bottom, marg1.right
								));
						}
						else if ( icon == null)
						{
							jMenuItem.setIcon( FileIcons.createEmptyIcon( dimension.width, dimension.height));
						}						
					}
				}
				else if ( components[ c] instanceof JMenu)
				{
					JMenu jMenu = (JMenu)components[ c];
					Icon icon1 = jMenu.getIcon();

					if ( icon1 != null && icon1.getIconWidth() < dimension.width)
					{
						Insets marg1 = jMenu.getMargin();

						jMenu.setBorder( 
							new EmptyBorder( 
								marg1.top, marg1.left+( dimension.width - icon1.getIconWidth()), marg1.bottom, marg1.right
							));
					}
					else if ( icon1 == null)
					{
						jMenu.setIcon( FileIcons.createEmptyIcon( dimension.width, dimension.height));
					}
				}
			}
		}
	}
}
