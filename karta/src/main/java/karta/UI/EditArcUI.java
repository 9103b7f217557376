package karta.UI;

import java.awt.Point;
import java.math.BigInteger;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import karta.KartaInstance;
import karta.command.Command;
import karta.dataStructures.ArcObject;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.NodeObject;
import karta.dataStructures.TreeObject;
import karta.stylesheets.ArcStyleSheet;
import karta.stylesheets.GeneralStyleSheet;
import karta.util.ArrowTable;

/**
 * This UI is used to edit attributes concerning arcs.  It may be instantiated
 * with an ArcObject, used to create a new arc, or for editing of an arc style sheet.
 */

public class EditArcUI extends EditGraphicsObjectUI {
	JComboBox arrowOne; ///Dropdown for the first arrow
	JComboBox arrowTwo; ///Dropdown for the second arrow
	protected final static String[] arrows = {"None", "Normal", "Thin","Bold", "Block"}; ///The arrows which can be used

	
	/**Constructor for the UI */
	private EditArcUI(String name, String[] instruct, ConceptMap map, JPanel panel, GraphicsObject object, GraphicsObject subject, int xPos ,int yPos, boolean create, boolean stylesheet, KartaInstance karta){
		super(name, instruct, map, panel, object, subject, xPos, yPos, create, stylesheet, karta);
	}

	/**Use this method to create a new arc which is starting at some pre-existing subject */
	public static EditArcUI CreateArc(ConceptMap map, JPanel panel, NodeObject subject, KartaInstance karta)
	{
		String[] instructions = {"The following attributes may be set.", "Click okay to create the arc", ""};
		return new EditArcUI("Create New Arc", instructions, map, panel, null, subject, (int)subject.getCenter().getX(), (int)subject.getCenter().getY(), true, false, karta);
	}

	/**Use this method to edit some pre-existing arc. */
	public static EditArcUI EditArc(ConceptMap map, JPanel panel, ArcObject object, KartaInstance karta)
	{
		String[] instructions = {"You may change the following attributes.", ""};
		return new EditArcUI("Edit Arc", instructions, map, panel, object, null, 0,0, false, false, karta);
	}
	
	
	/**Use this method to edit arc style sheets.*/
	public static EditArcUI EditArcStyleSheet(ConceptMap map, JPanel panel, KartaInstance karta)
	{
		String[] instructions = {"Select any style sheet,", "or new sheet to create a new arc sheet.", ""};
		// This instance overrides show() with an empty body, so calling show() on it has no
		// effect.
		return new EditArcUI("Edit Arc Style Sheet", instructions, map, panel, null,null, 0,0, false, true, karta)
				{public void show(){}};
	}
	
	
	/**		
	 * 	Arcs are special since they require Subject to be a NodeObject.
	 * 	Therefore we must check if subject is a NodeObject.	 
	 */
	
	public void SetXandY(GraphicsObject object, GraphicsObject subject, int xx, int yy) 
	{
		// Only a NodeObject subject supplies the position. Otherwise an existing arc's centre is
		// used, or 0,0 when both are null, as in style-sheet editing.
		if(object == null && subject != null && subject instanceof NodeObject)
		{
			x = (int)subject.getCenter().getX(); 
			y = (int)subject.getCenter().getY();
			
		}
		else if(object !=null)
		{
			x = (int)object.getCenter().getX();
			y = (int)object.getCenter().getY();
		}	
		else
		{
			//Just a stub
			x = 0;
			y = 0;
		}
	}
	
	/**Creates a new Arc */
	public Command CreateObject() 
	{
		Command comm = null;
		if(subject != null)
		{
			Point nodeCenter = subject.getCenter();

			//Finds the selected style sheet
			ArcStyleSheet sheet = styleSheetBox.isSelectionEmpty() ? null : (ArcStyleSheet)map.getAccessStyleSheets().get(styleSheetBox.getSelectedValue());
			// With no selection, or no sheet under the selected name, the head of the arc sheet
			// tree is used.
			if(sheet == null)
			{
				sheet = (ArcStyleSheet)map.getArcStyleSheets().getHead(); //If none, then we use default sheet
			}
			
					
			//Creates the arc (attached to no objects for now)
			comm = karta.getCommandMaker().addArc(textname.getText(), (int)nodeCenter.getX(), (int)nodeCenter.getY(), (int)nodeCenter.getX()+50, (int)nodeCenter.getY()+50, sheet);		
			karta.getSupervisor().considerCommand(comm);
			// The connect command names the arc by the ID held in the add command's arguments,
			// parsed as a BigInteger. It is therefore built and considered after the add command.
			Command comm1 = karta.getCommandMaker().connectArcToObject(new BigInteger((String)comm.getCommandArguments().getKeywordTable().get("ID")), subject);
			karta.getSupervisor().considerCommand(comm1);
			
		
			//Executes the command (and connects the end of Arc to subject)
			//At this point, the arc has its style sheet, 
			//		but not its own specific list of attributes
			
			object = (GraphicsObject)map.getGObjsList().getHead(); //Change reference to new object
			
			if(object != null)
			{
				object.addStylesheet(sheet);
			}
		}
		
		// Only the add command is returned. It is null when there is no subject.
		return comm;
	}


	/**Add dropdowns for the arrows */
	public void SetUpAdditionalAttributes() 
	{
		/**Set up first arrow*/
		arrowOne = new JComboBox(ArrowTable.getNames());
		
		//Set up default value
		if(!stylesheet)
		{
			// Index 0 becomes "Default", so arrow table index i sits at combo index i+1.
			arrowOne.insertItemAt("Default",0);
			arrowOne.setSelectedIndex(0);
		}
		
		addItem("Arrowhead 1:", arrowOne);
		
		/**Set up second arrow*/
		arrowTwo = new JComboBox(ArrowTable.getNames());

		//Set up default value
		if(!stylesheet)
		{
			arrowTwo.insertItemAt("Default",0);
			arrowTwo.setSelectedIndex(0);
		}
		
		addItem("Arrowhead 2:", arrowTwo);

		//An arc being edited shows its own arrowheads
		for(int i = 0; object != null && !stylesheet && i < ArrowTable.size(); i++)
		{
			if(((ArcStyleSheet)object.getOverridingStyle()).getArrow(0) == ArrowTable.getArrow(i)) arrowOne.setSelectedIndex(i+1);
			if(((ArcStyleSheet)object.getOverridingStyle()).getArrow(1) == ArrowTable.getArrow(i)) arrowTwo.setSelectedIndex(i+1);
		}
			
		Repack(); //Requires this!
	}

	/**Set non-default style sheet attributes */
	public void ModifyAdditionalAttributes(GeneralStyleSheet sheet) 
	{
		// Style-sheet mode has no "Default" entry, so the combo index maps straight to the table.
		if(stylesheet)
		{
			((ArcStyleSheet)sheet).setArrow(
					ArrowTable.getArrow(arrowOne.getSelectedIndex()), 0);
		}
		else
		{
			// Index 0 clears the arrow to NULL_ARROW. Index 3 gives ArrowTable entry 2.
			if(arrowOne.getSelectedIndex() != 0)
			{
				((ArcStyleSheet)sheet).setArrow(
						ArrowTable.getArrow(arrowOne.getSelectedIndex()-1), 0);	
			}
			else
			{
				((ArcStyleSheet)sheet).setArrow(
						ArcStyleSheet.NULL_ARROW, 0);	
			}
		}

		if(stylesheet)
		{
			((ArcStyleSheet)sheet).setArrow(
					ArrowTable.getArrow(arrowTwo.getSelectedIndex()), 1);
		}
		else
		{
			if(arrowTwo.getSelectedIndex() != 0)
			{
				((ArcStyleSheet)sheet).setArrow(
						ArrowTable.getArrow(arrowTwo.getSelectedIndex()-1), 1);
			}
			else
			{
				((ArcStyleSheet)sheet).setArrow(
						ArcStyleSheet.NULL_ARROW, 1);	
			}
		}
		
	}

	public GeneralStyleSheet CreateNewSheet(GeneralStyleSheet parent) 
	{
		// The new sheet always has the head of the arc sheet tree as its parent.
		return new ArcStyleSheet((GeneralStyleSheet)map.getArcStyleSheets().getHead(), ArcStyleSheet.DEFAULT_PROPERTIES);
	}

	public void SetAvailableStyleSheets(Vector style, boolean stylesheet) 
	{
		// Names go into the list in the order getAllNames returns them.
		String[] styleSheetName = map.getArcStyleSheets().getAllNames();
		
		for(int i = 0 ; i < styleSheetName.length; i++)
		{
			style.add(styleSheetName[i]);
		}
		// The dialog opens showing the values of the head sheet.
		selectedSheet = (ArcStyleSheet)map.getArcStyleSheets().getHead();
	}
	
	/**Adds a style sheet to the map */
	public void addStyleSheet(GeneralStyleSheet sheet)
	{
		// Attaches the sheet under its own parent.
		map.getArcStyleSheets().addLeafTo(sheet, sheet.getParent());
	}

	
	public GeneralStyleSheet getSelectedStyleSheet(Object[] name) 
	{
		// A blank arc collects each matched sheet so that one sheet or the combined result can be
		// read from it.
		ArcObject arc = karta.getArcFactory().makeBlankArc();		
		TreeObject current = map.getArcStyleSheets().getHead();
		Vector objects = new Vector();
		
		int namesFound = 0; //Number of matching sheet names found (could be zero)
		
		// Depth-first walk over the arc sheet tree, using the Vector as a stack with the last
		// child popped first. It stops once the match count equals the number of selected names,
		// or when the tree is exhausted.
		while(current != null &&
				namesFound != name.length)
		{
			for(int i = 0; i < name.length; i++)
			{
				if(((String)name[i]).compareTo(current.getName()) ==0)
				{
					namesFound++;
					arc.addStylesheet((GeneralStyleSheet)current);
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
		
		//If 1 sheet is selected, then sheet = the one added after the arc's own two
		if(namesFound == 1)
		{
			return arc.getStyleSheet(2);
		}
		else if(namesFound > 0)
		{
			// With several matches, the collecting arc's attributes are returned instead of a
			// single sheet.
			return arc.getAttributes();
		}
		else
		{
			// Reached when no name matches, as with the "New Style Sheet" entry. The listener then
			// makes a fresh sheet.
			return null;
		}
	}
	
	


}
