package karta.UI;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import karta.KartaInstance;
import karta.command.Command;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.NodeObject;
import karta.dataStructures.TreeObject;
import karta.stylesheets.GeneralStyleSheet;
import karta.stylesheets.NodeStyleSheet;
import karta.util.ColorTable;
import karta.util.ShapeTable;

/**
 * This UI is used to edit attributes concerning nodes.  It may be instantiated
 * with a NodeObject, used to create a new node, or for editing of a node style sheet.
 */

public class EditNodeUI extends EditGraphicsObjectUI {
	JComboBox shape; ///Dropdown for the shape
	JComboBox backgroundColor; ///Dropdown for the background color

	
	/**Constructor for the UI */
	private EditNodeUI(String name, String[] instruct, ConceptMap map, JPanel panel, GraphicsObject object, GraphicsObject subject, int xPos ,int yPos, boolean create, boolean stylesheet, KartaInstance karta){
		super(name, instruct, map, panel, object, subject, xPos, yPos, create, stylesheet, karta);
	}

	/**Use this method to create a new node at the given place */
	public static EditNodeUI CreateNode(ConceptMap map, JPanel panel, int x, int y, KartaInstance karta)
	{
		String[] instructions = {"The following attributes may be set.", "Click okay to create the node", ""};
		return new EditNodeUI("Create New Node", instructions, map, panel, null, null, x, y, true, false, karta);
	}

	/**Use this method to edit some pre-existing node. */
	public static EditNodeUI EditNode(ConceptMap map, JPanel panel, NodeObject object, KartaInstance karta)
	{
		String[] instructions = {"You may change the following attributes.", ""};
		return new EditNodeUI("Edit Node", instructions, map, panel, object, null, 0,0, false, false, karta);
	}
	
	
	/**Use this method to edit node style sheets.*/
	public static EditNodeUI EditNodeStyleSheet(ConceptMap map, JPanel panel, KartaInstance karta)
	{
		String[] instructions = {"Select any style sheet,", "or new sheet to create a new node sheet.", ""};
		// The anonymous subclass replaces show() with an empty body, so building the style sheet
		// editor opens no window through show().
		return new EditNodeUI("Edit Node Style Sheet", instructions, map, panel, null,null, 0,0, false, true, karta)
				{public void show(){}};
	}
	
	
	/**A new node goes where the user clicked */
	public void SetXandY(GraphicsObject object, GraphicsObject subject, int xx, int yy) 
	{
		x = xx;
		y = yy;
	}
	
	/**Creates a new Node */
	public Command CreateObject() 
	{
		//Finds the selected style sheet
		NodeStyleSheet sheet = styleSheetBox.isSelectionEmpty() ? null : (NodeStyleSheet)map.getAccessStyleSheets().get(styleSheetBox.getSelectedValue());
		if(sheet == null)
		{
			sheet = (NodeStyleSheet)map.getNodeStyleSheets().getHead(); //If none, then we use default sheet
		}

		// A new node always starts 75 wide and 50 high, at the point that was clicked.
		Command comm = karta.getCommandMaker().addNode(textname.getText(), x, y, 75, 50, sheet);
		karta.getSupervisor().considerCommand(comm);

		// The head of the object list is taken to be the node just added by the command, so the
		// sheet below is attached to that node.
		object = (GraphicsObject)map.getGObjsList().getHead(); //Change reference to new object
		if(object != null)
		{
			object.addStylesheet(sheet);
		}
		return comm;
	}


	/**Add dropdowns for the shape and the background color */
	public void SetUpAdditionalAttributes() 
	{
		shape = new JComboBox(ShapeTable.getNames());
		backgroundColor = new JComboBox(ColorTable.getNames());

		//Set up default values, or those of the node being edited
		if(!stylesheet)
		{
			// "Default" at index 0 shifts every table entry down by one. Shape table entry 0
			// becomes combo index 1, which is why the loops below select i+1 and
			// ModifyAdditionalAttributes subtracts an offset of 1.
			shape.insertItemAt("Default",0);
			shape.setSelectedIndex(0);
			backgroundColor.insertItemAt("Default",0);
			backgroundColor.setSelectedIndex(0);
			// When creating a node, object is null, so both loops are skipped and "Default" stays
			// selected.
			NodeStyleSheet own = object == null ? null : (NodeStyleSheet)object.getOverridingStyle();
			for(int i = 0; own != null && i < ShapeTable.numberOfNames(); i++)
			{
				// Shapes are compared by reference, so only the very instance held in ShapeTable
				// selects an entry.
				if(own.hasShape() && own.getShape() == ShapeTable.getShape(i)) shape.setSelectedIndex(i+1);
			}
			for(int i = 0; own != null && i < ColorTable.size(); i++)
			{
				if(own.hasBackgroundColor() && own.getBackgroundColor().equals(ColorTable.getColor(i))) backgroundColor.setSelectedIndex(i+1);
			}
		}
		
		addItem("Shape:", shape);
		addItem("Background Color:", backgroundColor);
			
		Repack(); //Requires this!
	}

	/**Set non-default style sheet attributes */
	public void ModifyAdditionalAttributes(GeneralStyleSheet sheet) 
	{
		//Without a style sheet, the first entries stand for the default
		int offset = stylesheet ? 0 : 1;

		// Without a style sheet, combo index 0 ("Default") gives NULL_SHAPE, and index 2 gives
		// table entry 1. With a style sheet the offset is 0, so only a missing selection (-1)
		// gives NULL_SHAPE.
		if(shape.getSelectedIndex() >= offset)
		{
			((NodeStyleSheet)sheet).setShape(ShapeTable.getShape(shape.getSelectedIndex()-offset),
					ShapeTable.getConnectionPoints(shape.getSelectedIndex()-offset));
		}
		else
		{
			((NodeStyleSheet)sheet).setShape(NodeStyleSheet.NULL_SHAPE, NodeStyleSheet.NULL_CONNECTION_POINTS);
		}

		if(backgroundColor.getSelectedIndex() >= offset)
		{
			((NodeStyleSheet)sheet).setBackgroundColor(ColorTable.getColor(backgroundColor.getSelectedIndex()-offset));
		}
		else
		{
			((NodeStyleSheet)sheet).setBackgroundColor(NodeStyleSheet.NULL_COLOR);
		}
	}

	public GeneralStyleSheet CreateNewSheet(GeneralStyleSheet parent) 
	{
		// The new sheet's parent is always the head of the node sheet tree, whatever parent is
		// passed.
		return new NodeStyleSheet((GeneralStyleSheet)map.getNodeStyleSheets().getHead(), NodeStyleSheet.DEFAULT_PROPERTIES);
	}

	/**
	 * Appends every node sheet name in the order getAllNames gives and preselects the head sheet.
	 */
	public void SetAvailableStyleSheets(Vector style, boolean stylesheet) 
	{
		String[] styleSheetName = map.getNodeStyleSheets().getAllNames();
		
		for(int i = 0 ; i < styleSheetName.length; i++)
		{
			style.add(styleSheetName[i]);
		}
		selectedSheet = (NodeStyleSheet)map.getNodeStyleSheets().getHead();
	}
	
	/**Adds a style sheet to the map */
	public void addStyleSheet(GeneralStyleSheet sheet)
	{
		map.getNodeStyleSheets().addLeafTo(sheet, sheet.getParent());
	}

	
	/**
	 * Walks the node sheet tree depth first, using objects as a stack: children are pushed and the
	 * last one is popped. It stops once as many matches as names have been found, or the tree is
	 * exhausted. Matching is by exact, case-sensitive name.
	 */
	public GeneralStyleSheet getSelectedStyleSheet(Object[] name) 
	{
		// The blank node only collects the matched sheets; it is never added to the map.
		NodeObject node = karta.getNodeFactory().makeBlankNode();
		TreeObject current = map.getNodeStyleSheets().getHead();
		Vector objects = new Vector();
		
		int namesFound = 0; //Number of matching sheet names found (could be zero)
		
		while(current != null &&
				namesFound != name.length)
		{
			for(int i = 0; i < name.length; i++)
			{
				if(((String)name[i]).compareTo(current.getName()) ==0)
				{
					namesFound++;
					node.addStylesheet((GeneralStyleSheet)current);
				}
			}
		
			objects.addAll(current.getChildren());
			if(objects.size() > 0)
			{
				current = (TreeObject) objects.lastElement();
				objects.removeElementAt(objects.size()-1);
			}
			else
			{
				current = null;
			}
		}
		
		//If 1 sheet is selected, then sheet = the one added after the node's own two
		if(namesFound == 1)
		{
			return node.getStyleSheet(2);
		}
		else if(namesFound > 0)
		{
			// With several matches, the blank node's attributes are returned instead of a single
			// sheet.
			return node.getAttributes();
		}
		else
		{
			// No name matched any sheet.
			return null;
		}
	}
}
