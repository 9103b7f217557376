/*
 * Builds an abstract pop-up form that edits styling shared by graphics objects: it either attaches
 * style sheets to one object or edits a style sheet itself, depending on the stylesheet flag. The
 * constructor lays out a name field, a style-sheet list and six combo boxes, calls subclass hooks
 * for extra rows, and installs two listeners. Selecting sheets in the list shows the selected
 * sheet's values as "(Default)" rows at the top of each combo in object mode. The yes button
 * writes each combo choice into a style sheet, with the default row meaning the sheet's NULL
 * value, then refreshes node objects, repaints the panel and disposes the window.
 */
package karta.UI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import karta.KartaInstance;
import karta.command.Command;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.NodeObject;
import karta.stylesheets.GeneralStyleSheet;
import karta.util.ColorTable;

/**
*  EditGraphicsObjectUI Is the Window for Editing GraphicsObjects.  This class handles mainly what is common to Both Gobjects.  Which is styling.
 */
public abstract class EditGraphicsObjectUI extends PopUpWindow
{
	/**
	 * Gives access to the supervisor and command maker through which the yes action routes the
	 * rename.
	 */
	protected KartaInstance karta;
	/**
	 * True when the dialog edits style sheets themselves; false when it edits a graphics object,
	 * which adds a "(Default)" row to each combo and shifts table indexes by one.
	 */
	protected boolean stylesheet;
	/**
	 * Parallel to fontStyleTable: entry i names the Font constant at the same position.
	 */
	protected final String[] fontStyles = { "Plain", "Italics", "Bold" };
	protected static final int[] fontStyleTable = { Font.PLAIN, Font.ITALIC, Font.BOLD };
	/**
	 * Parallel arrays: the label at position i shows the width stored at lineWidthTable[i].
	 */
	protected static final String[] lineWidths = { "0.5", "1", "1.5", "2", "2.5" };
	protected static final float[] lineWidthTable = { 0.5f, 1, 1.5f, 2, 2.5f };
	/**
	 * Parallel to fontSizes; the combo index, minus one in object mode, picks the point size from
	 * here.
	 */
	protected static final int[] fontSizeTable = { 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 32 };
	protected static final String[] fontSizes = { "6", "8", "10", "12", "14", "16", "18", "20", "22", "24", "26", "32" };
	protected String[] fonts;
	protected JList styleSheetBox;
	protected final JTextField textname;
	protected final JComboBox labelFont;
	protected final JComboBox fontSize;
	protected final JComboBox labelColor;
	protected final JComboBox fontStyle;
	protected final JComboBox lineColor;
	protected final JComboBox lineWidth;
	/**
	 * Object being edited, or null; with create set, the yes action fills its own copy with the
	 * newly created object.
	 */
	protected GraphicsObject object;
	protected GraphicsObject subject;
	/**
	 * When true, the yes action calls CreateObject and then edits the head of the map's object
	 * list.
	 */
	protected final boolean create;
	protected final ConceptMap map;
	protected final JPanel panel;
	protected int x;
	protected int y;
	/**
	 * Sheet whose values fill the "(Default)" rows; null until a subclass hook or a list selection
	 * sets it, and SetStyleAttributes and SetSelectedIndex do nothing while it is null.
	 */
	protected GeneralStyleSheet selectedSheet = null;

	/**
	 * Order matters: SetXandY and SetAvailableStyleSheets run before any widget exists, subclass
	 * rows come after the six shared combos, and only then are default rows inserted and
	 * selections made, so every combo exists when it is touched.
	 */
	protected EditGraphicsObjectUI( String name, String[] instruct, ConceptMap mapi, JPanel paneli, GraphicsObject objecti, GraphicsObject subjecti, int xi, int yi, boolean create, boolean stylesheet, KartaInstance kinstance )
	{
		super( name, instruct );
		this.create = create;
		map = mapi;
		panel = paneli;
		object = objecti;
		subject = subjecti;
		karta = kinstance;
		this.stylesheet = stylesheet;
		SetXandY( objecti, subjecti, xi, yi );
	
		if( object != null )
			textname = new JTextField( object.getName(), 10 );
		else
			textname = new JTextField( 10 );
		
		addItem( "Name:", textname );
	
		Vector styles = new Vector();
		SetAvailableStyleSheets( styles, stylesheet );

		// Stays empty in style-sheet mode, so nothing is preselected there.
		int index[] = new int[0];
		if( stylesheet )
		{
			// The appended entry is always the last row; the yes action treats selecting that row
			// as a request to add a new sheet.
			styles.add( "New Style Sheet" );
			// Starts the name field with the list's first entry.
			textname.setText( (String)styles.get( 0 ) );
		}
		else
		{
			if( object != null )
			{
				// Index 0 of the object's sheets is skipped, so the array holds one slot fewer
				// than the count; each entry is that sheet's row in the list.
				index = new int[object.numberOfStyleSheets() - 1];
				for( int i = 1; i < object.numberOfStyleSheets(); i++ )
					index[i-1] = styles.indexOf( object.getStyleSheet( i ) );
			}
		}

		styleSheetBox = new JList( styles );
		styleSheetBox.setFixedCellHeight( 30 );
		// A style sheet is edited one at a time, while an object may combine several sheets.
		if ( stylesheet )
			styleSheetBox.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ); 
		else
			styleSheetBox.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

		for( int i = 0; i < index.length; i++ )
			styleSheetBox.setSelectedIndices( index );

		styleSheetBox.updateUI();
		JScrollPane scroll = new JScrollPane( styleSheetBox );
		scroll.setPreferredSize( new Dimension( 200, 60 ) );	
		addItem( "Style Sheet:", scroll );

		//load available fonts
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		fonts = ge.getAvailableFontFamilyNames();
		labelFont = new JComboBox( fonts );
		addItem( "Font:", labelFont );
	
		fontSize = new JComboBox( fontSizes );
		addItem( "Font Size:", fontSize );
	
		labelColor = new JComboBox( ColorTable.getNames() );
		addItem( "Font Color:", labelColor );
	
		fontStyle = new JComboBox( fontStyles );
		addItem( "Font Style:", fontStyle );

		lineColor = new JComboBox( ColorTable.getNames() );
		addItem( "Line Color:", lineColor );
	
		lineWidth = new JComboBox( lineWidths );
		addItem( "Line Weight:", lineWidth );

		// Subclass rows are added here so they appear below the shared ones.
		SetUpAdditionalAttributes();

		// Passes all-zero selections, so each combo lands on its first row, the "(Default)" entry
		// in object mode; SetSelectedIndex then moves to the object's own values.
		SetStyleAttributes();
		SetSelectedIndex();	

		// On each list change, swaps the "(Default)" rows for those of the newly selected sheet
		// while keeping the user's choices by position. Example: with the default row at 0, font
		// size 12 sits at index 4; the old row is removed, a new one inserted, and index 4 is
		// selected again, still showing 12.
		class ChangeDefaults implements ListSelectionListener
		{
			boolean stylesheet;

			public ChangeDefaults( boolean stylesheet )
			{
				this.stylesheet = stylesheet;
			}

			public void valueChanged( ListSelectionEvent e )
			{
				selectedSheet = getSelectedStyleSheet( styleSheetBox.getSelectedValues() );
				if( stylesheet )
				{
					if( selectedSheet == null )
					{
						// In style-sheet mode an empty selection still yields a sheet to edit,
						// named after the appended list entry.
						selectedSheet = CreateNewSheet( null );
						selectedSheet.setName("New Style Sheet");
					}

					textname.setText( selectedSheet.getName() );
				}

				//remember the current selections before the inserted "(Default)" entries are removed
				int selected[] = new int[6]; 
				selected[0] = labelFont.getSelectedIndex();
				selected[1] = fontSize.getSelectedIndex();
				selected[2] = labelColor.getSelectedIndex();
				selected[3] = fontStyle.getSelectedIndex();
				selected[4] = lineColor.getSelectedIndex();
				selected[5] = lineWidth.getSelectedIndex();
				
				// Only object mode inserts default rows, and only once a sheet is set, so only
				// then is there a row to remove.
				if( !stylesheet && selectedSheet != null )
				{
					labelFont.removeItemAt( 0 );
					fontSize.removeItemAt( 0 );
					labelColor.removeItemAt( 0 );
					fontStyle.removeItemAt( 0 );
					lineColor.removeItemAt( 0 );
					lineWidth.removeItemAt( 0 );
				}
				
				if( selectedSheet != null )
					SetStyleAttributes( selected );
			}
		}

		styleSheetBox.addListSelectionListener( new ChangeDefaults( stylesheet ) );

		Repack();

		// Keeps its own copies of object, create and stylesheet; reassigning object after creation
		// changes this copy, not the outer field.
		class Yes implements ActionListener
		{
			GraphicsObject object;
			boolean create;
			boolean stylesheet;

			Yes( GraphicsObject object, boolean create, boolean stylesheet  )
			{ 
				this.object = object; 
				this.create = create;
				this.stylesheet = stylesheet;
			}

			public void actionPerformed( ActionEvent e )
			{
				GeneralStyleSheet sheet = null;

				//with no sheet picked, a style-sheet editor has nothing to change
				if( stylesheet && !styleSheetBox.isSelectionEmpty() )
				{
					sheet = selectedSheet;
					sheet.setName( textname.getText() );
					// The last row is the appended "New Style Sheet" entry, so a sheet edited from
					// it is registered through addStyleSheet.
					if( styleSheetBox.getSelectedIndex() == styleSheetBox.getModel().getSize() - 1 )
						addStyleSheet( sheet );
				}
				else if( !stylesheet )
				{
					if( create )
					{
						CreateObject();
						// Takes the head of the map's list as the new object, relying on
						// CreateObject placing it there.
						object = (GraphicsObject)map.getGObjsList().getHead();
					}
						
					if( object != null )
					{
						// Attaches the chosen sheet unless it is the object's general style.
						if( selectedSheet != null && selectedSheet instanceof GeneralStyleSheet &&
						    selectedSheet != object.getGeneralStyle() )
						{
							object.addStylesheet( selectedSheet );
						}
					}

					if( object != null )
					{
						// Choices are written into the object's overriding style, and the rename
						// goes through the supervisor as a command rather than being set directly.
						sheet = object.getOverridingStyle();					
						karta.getSupervisor().considerCommand( karta.getCommandMaker().setName( object, textname.getText() ) );
					}
				}

				// Each combo is mapped to a value: in style-sheet mode the index reads the table
				// directly; in object mode index 0 is the "(Default)" row and stores the sheet's
				// NULL value, and any other index is reduced by one. Example: font size index 3 in
				// object mode gives fontSizeTable[2], which is 10.
				if( sheet != null )
				{
					if( labelColor != null )
					if( stylesheet )
						sheet.setLabelColor( ColorTable.getColor( labelColor.getSelectedIndex() ) );
					else
					{
						if( labelColor.getSelectedIndex() != 0 )
							sheet.setLabelColor( ColorTable.getColor( labelColor.getSelectedIndex() - 1 ) );
						else
							sheet.setLabelColor( sheet.NULL_LABEL_COLOR );
					}

				if( stylesheet )
					sheet.setFontSize( fontSizeTable[fontSize.getSelectedIndex()] );
				else
				{
					if( fontSize.getSelectedIndex() != 0 )
						sheet.setFontSize( fontSizeTable[fontSize.getSelectedIndex() - 1] );
					else
						sheet.setFontSize( sheet.NULL_FONT_SIZE );
				}

				// Font names come from the combo item itself, so no offset applies; only index 0
				// in object mode means inherit.
				if( stylesheet )
					sheet.setFont( (String)labelFont.getSelectedItem() );
				else
				{
					if( labelFont.getSelectedIndex() != 0 )
						sheet.setFont( (String)labelFont.getSelectedItem() );
					else
						sheet.setFont( sheet.NULL_FONT );
				}

				if( stylesheet )
					sheet.setFontStyle( fontStyleTable[ fontStyle.getSelectedIndex() ] );
				else
				{
					if( fontStyle.getSelectedIndex() != 0 )
						sheet.setFontStyle( fontStyleTable[ fontStyle.getSelectedIndex() - 1] );
					else
						sheet.setFontStyle( sheet.NULL_FONT_STYLE );
				}

				if( lineColor != null )
				if( stylesheet )
					sheet.setLineColor( ColorTable.getColor( lineColor.getSelectedIndex() ) );
				else
				{
					// Line colour stores null rather than a NULL constant for the default row.
					if( lineColor.getSelectedIndex() != 0 )
						sheet.setLineColor( ColorTable.getColor( lineColor.getSelectedIndex() - 1 ) );
					else
						sheet.setLineColor( null );
				}

				if( stylesheet )
					sheet.setLineWidth( lineWidthTable[lineWidth.getSelectedIndex()] );
				else
				{
					if( lineWidth.getSelectedIndex() != 0 )
						sheet.setLineWidth( lineWidthTable[lineWidth.getSelectedIndex() - 1] );
					else
						sheet.setLineWidth( sheet.NULL_LINEWIDTH );
				}

				// Subclass attributes are written into the same sheet before the redraw.
				ModifyAdditionalAttributes( sheet );

				// Every NodeObject in the map list is refreshed, not only the edited object, so
				// nodes using the changed sheet pick up its new values.
				GraphicsObject current = (GraphicsObject)map.getGObjsList().getHead();
				while( current != null )
				{
					if( current instanceof NodeObject )
						current.refresh();

					current = (GraphicsObject)current.getNext();
				}

				panel.repaint();
				}
				// The window is disposed even when no sheet was found to write to.
				dispose();
			}
		}; 

		Yes listen = new Yes( object, create, stylesheet );
		yes.addActionListener( listen );
	}

	//display all the different  attributes
	public void SetStyleAttributes()
	{	
		int selected[] = new int[6];

		SetStyleAttributes( selected );
	}

	//display all the different  attributes
	public void SetStyleAttributes( int selected[] )
	{	
		// In object mode each combo gets a row at index 0 naming the sheet's value plus
		// "(Default)", then the entries of selected are applied by position; style-sheet mode
		// inserts no rows.
		if( selectedSheet != null )
		{
			if( !stylesheet )
			{
				labelFont.insertItemAt( "" + selectedSheet.getFont() + "(Default)", 0 );
				labelFont.setSelectedIndex( selected[0] );
				fontSize.insertItemAt( "" + selectedSheet.getFontSize() + "(Default)", 0 );
				fontSize.setSelectedIndex( selected[1] );
			}
			
			Color fColor = selectedSheet.getLabelColor();
			int length = ColorTable.size();
			for( int i = 0; i < length; i++ )
			{
				// The label colour row is added only when the sheet's colour matches a table
				// entry; setting i to length ends the loop.
				if( fColor.equals( ColorTable.getColor( i ) ) )
				{
					if( !stylesheet )
						labelColor.insertItemAt( ColorTable.getName( i ) + "(Default)", 0 );

					labelColor.setSelectedIndex( selected[2] );
					i = length;
				}
			}

			int fStyle = selectedSheet.getFontStyle();
			for( int i = 0;i < fontStyles.length; i++ )
			{
				if( fStyle == fontStyleTable[i] && !stylesheet )
				{
					fontStyle.insertItemAt( fontStyles[i] + "(Default)", 0 );
					i = fontStyles.length;
				}
			}
			// Runs whether or not a style row was inserted.
			fontStyle.setSelectedIndex( selected[3] );

			Color lColor = selectedSheet.getLineColor();
			for( int i = 0; i < length; i++ )
			{
				// Line colour and width rows, with their selections, are added only on a table
				// match in object mode.
				if( lColor.equals( ColorTable.getColor( i ) ) && !stylesheet )
				{
					lineColor.insertItemAt( ColorTable.getName( i ) + "(Default)", 0 );
					lineColor.setSelectedIndex( selected[4] );
					i = length;
				}
			}

			float lWidth = selectedSheet.getLineWidth();
			for( int i = 0; i < lineWidthTable.length; i++ )
			{
				if( lWidth == lineWidthTable[i] && !stylesheet )
				{
					lineWidth.insertItemAt( String.valueOf( selectedSheet.getLineWidth() ) + "(Default)", 0 );
					lineWidth.setSelectedIndex( selected[5] );
					i = lineWidthTable.length;
				}
			}

			return;
		}
	}

	/**
	 * Moves each combo to the value a sheet holds: in object mode with create each combo goes to
	 * its default row, with no object nothing changes, otherwise each attribute the sheet has is
	 * looked up in its table and the rest go to index 0.
	 */
	public void SetSelectedIndex()
	{
		if( selectedSheet != null )
		{
			if( !stylesheet && ( create || object == null ) )
			{
				if( create )
				{
					labelFont.setSelectedIndex( 0 );
					fontSize.setSelectedIndex( 0 );
					labelColor.setSelectedIndex( 0 );
					fontStyle.setSelectedIndex( 0 );
					lineColor.setSelectedIndex( 0 );
					lineWidth.setSelectedIndex( 0 );
				}
			}
			else
			{
				// A style-sheet editor reads the selected sheet; an object editor reads the
				// object's overriding style.
				GeneralStyleSheet sheet;
				if( stylesheet )
					sheet = selectedSheet;
				else
					sheet = object.getOverridingStyle();

				//find what list position corresponds to the displayed font
				if( sheet.hasFont() )
				{
					String fontName = sheet.getFont();
					// The search runs over the combo's own items, so the default row's position is
					// already counted and no offset is added.
					for( int i = 0; i < labelFont.getItemCount(); i++ )
					{
						if( ( (String)labelFont.getItemAt( i ) ).compareTo( fontName ) == 0 )
						{
							labelFont.setSelectedIndex( i );
							i = labelFont.getItemCount();
						}
					}
				}
				else
					labelFont.setSelectedIndex( 0 );
		
				//find what list position corresponds to font size
				if( sheet.hasFontSize() )
				{
					int fsize = sheet.getFontSize();
					for( int i = 0; i < fontSizeTable.length; i++ )
					{
						if( fontSizeTable[i] == fsize )
						{
							// Adding one skips the default row in object mode. Example: size 14 is
							// fontSizeTable[4], so object mode selects index 5.
							if( stylesheet )
								fontSize.setSelectedIndex( i );
							else
								fontSize.setSelectedIndex( i + 1 );

							i = fontSize.getItemCount();
						}
					}
				}
				else
					fontSize.setSelectedIndex( 0 );

				if( sheet.hasFontStyle() )
				{
					//find what list position corresponds to font style
					int fstyle = sheet.getFontStyle();
					for( int i = 0; i < fontStyleTable.length; i++ )
					{
						if( fontStyleTable[i] == fstyle )
						{
							if( stylesheet )
								fontStyle.setSelectedIndex( i );
							else
								fontStyle.setSelectedIndex( i + 1 );

							i = fontStyle.getItemCount();
						}
					}
				}
				else
					fontStyle.setSelectedIndex( 0 );

				int colorlength = ColorTable.size();
			
				if( sheet.hasLabelColor() )
				{
					//find what list position corresponds to LABEL color
					Color fcolor = sheet.getLabelColor();
					for( int i = 0; i < colorlength; i++ )
					{
						if( ColorTable.getColor( i ).equals( fcolor ) )
						{
							if( stylesheet )
								labelColor.setSelectedIndex( i );
							else
								labelColor.setSelectedIndex( i+1 );

							i = labelColor.getItemCount();
						}
					}
				}
				else 
					labelColor.setSelectedIndex( 0 );

				if( sheet.hasLineColor() )
				{
					//find what list position corresponds to LINE color
					Color lcolor = sheet.getLineColor();
					for( int i = 0; i < colorlength; i++ )
					{
						if( ColorTable.getColor( i ).equals( lcolor ) )
						{
							if( stylesheet )
								lineColor.setSelectedIndex( i );
							else
								lineColor.setSelectedIndex( i + 1 );

							i = lineColor.getItemCount();
						}
					}
				}
				else
					lineColor.setSelectedIndex( 0 );
		
				if( sheet.hasLineWidth() )
				{
					float lwidth = sheet.getLineWidth();
					for( int i = 0; i < lineWidthTable.length; i++ )
					{
						if( lwidth == lineWidthTable[i] )
						{
							if( stylesheet )
								lineWidth.setSelectedIndex( i );
							else
								lineWidth.setSelectedIndex( i + 1 );

							i = lineWidth.getItemCount();
						}
					}
				}
				else
					lineWidth.setSelectedIndex( 0 );
			}
		}
	}

	/**
	 * Called first in the constructor with the raw arguments, before any widget is built.
	 */
	public abstract void SetXandY( GraphicsObject object, GraphicsObject subject, int x, int y );
	/**
	 * Called by the yes action when create is set; the new object is then read from the head of
	 * the map's list.
	 */
	public abstract Command CreateObject(); 
	/**
	 * Adds subclass rows after the six shared combos and before default rows are inserted.
	 */
	public abstract void SetUpAdditionalAttributes();
	/**
	 * Writes subclass values into the sheet the yes action is filling.
	 */
	public abstract void ModifyAdditionalAttributes( GeneralStyleSheet sheet );
	/**
	 * Fills the list model; in style-sheet mode the constructor appends "New Style Sheet" after
	 * these entries.
	 */
	public abstract void SetAvailableStyleSheets( Vector styles, boolean stylesheet ); 
	/**
	 * Registers a sheet created from the list's last row.
	 */
	public abstract void addStyleSheet( GeneralStyleSheet sheet );
	/**
	 * Turns the list's selected values into the sheet whose values become defaults; the listener
	 * handles a null result.
	 */
	public abstract GeneralStyleSheet getSelectedStyleSheet( Object[] selected );
	/**
	 * Called with null when a style-sheet editor has no selection, to give it a sheet to edit.
	 */
	public abstract GeneralStyleSheet CreateNewSheet( GeneralStyleSheet sheet );
}
