package karta.UI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The window of every editor and confirmation: a title, lines of instructions,
 * rows of labelled components, and the OK (yes) and Cancel (no) buttons.
 * Cancel closes the window; what OK does is up to whoever listens to it.
 */
public class PopUpWindow extends JFrame
{
	/** holds the rows added by addItem */
	public JPanel panel;
	/** the OK button */
	public JButton yes;
	/** the Cancel button, which closes the window */
	public JButton no;
	/** the number of rows added so far */
	private int rows = 0;

	public PopUpWindow( String title, String[] instructions )
	{
		super( title );
		// Closing the window from its title bar disposes of it, just as Cancel does.
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );

		// GridLayout with 0 rows puts the instructions in one column, one line each.
		JPanel text = new JPanel( new GridLayout( 0, 1 ) );
		for( int i = 0; i < instructions.length; i++ )
			text.add( new JLabel( instructions[i] ) );

		panel = new JPanel( new GridBagLayout() );

		yes = new JButton( "OK" );
		no = new JButton( "Cancel" );
		class Cancel implements ActionListener
		{
			public void actionPerformed( ActionEvent e )
			{
				// Cancel only disposes of the window; listeners on yes are not called.
				dispose();
			}
		}
		no.addActionListener( new Cancel() );
		JPanel buttons = new JPanel();
		buttons.add( yes );
		buttons.add( no );

		getContentPane().add( text, BorderLayout.NORTH );
		// The rows sit in a scroll pane, so a long editor still fits.
		getContentPane().add( new JScrollPane( panel ), BorderLayout.CENTER );
		getContentPane().add( buttons, BorderLayout.SOUTH );
	}

	/** Adds a row of a label and the component it names. */
	public void addItem( String label, Component component )
	{
		GridBagConstraints c = row();
		panel.add( new JLabel( label ), c );
		// The label goes in column 0 and the component in column 1 of the same row.
		c.gridx = 1;
		panel.add( component, c );
	}

	/** Adds a row of the component alone. */
	public void addItem( Component component )
	{
		GridBagConstraints c = row();
		// A component without a label spans both columns.
		c.gridwidth = 2;
		panel.add( component, c );
	}

	private GridBagConstraints row()
	{
		GridBagConstraints c = new GridBagConstraints();
		// Each call takes the next row; rows are never reused.
		c.gridy = rows++;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 2, 5, 2, 5 );
		return c;
	}

	/** Lays the window out and shows it. */
	public void Repack()
	{
		// Calling this again packs and shows the window anew, so rows added after the first call
		// are laid out.
		show();
	}

	/** A window whose content is shown elsewhere overrides this to do nothing. */
	public void show()
	{
		pack();
		// A null argument centres the window on the screen.
		setLocationRelativeTo( null );
		super.show();
	}
}
