/*
 * Builds the ontology editor's menus on top of Karta's UserInterface. Each new action only
 * proposes commands through karta.getSupervisor().considerCommand and does not touch the map
 * itself. When the supervisor is a KartaSupervisorAgent, that proposal goes to its subscribed
 * view, and the map changes only when the view sends an execute request back.
 */
package torreLia.ui;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.Vector;

import javax.swing.JTextField;

import karta.KartaInstance;
import karta.UI.PopUpWindow;
import karta.UI.UserInterface;
import karta.command.Command;
import karta.command.CommandTree;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.NodeObject;
import karta.stylesheets.NodeStyleSheet;
import karta.util.KeywordTable;
import karta.util.ObjectID;

/** The menus of the ontology editor: the items whose commands the ontology
  * view refuses or leaves alone are taken away, and the items that edit the
  * type hierarchy are added: a type under the selected one, collapsing a type,
  * and saving the ontology to its owner. */
public class OntologyEditorKartaUI extends UserInterface
{
  public OntologyEditorKartaUI( KartaInstance kinstance )
    {
      super( kinstance );
      // Labels must match the menu items exactly; as the menu tests show, each removal also drops
      // one separator next to the item.
      String[] refused = { "New map", "Load map", "Create new node", "Create new arc",
			   "Edit node", "Copy node", "Edit arc", "Delete arc",
			   "Disconnect arc", "Exit" };
      for( int i = 0; i < refused.length; i++ )
	removeFromAllMenus( refused[i] );
      // Only the node menu gets the new label.
      renameInNodeMenu( "Delete node", "Delete type" );

      MenuItem addType = new MenuItem( "Add type" );
      MenuItem collapseType = new MenuItem( "Collapse type" );
      MenuItem saveOntology = new MenuItem( "Save ontology" );

      class AddType implements ActionListener
      {
        public void actionPerformed( ActionEvent e )
          {
	    // The selection is read when the item is chosen, so a selected arc, or no selection, does
	    // nothing.
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected instanceof NodeObject )
	      AddType( (NodeObject) selected );
          }
      }

      class CollapseType implements ActionListener
      {
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected instanceof NodeObject )
	      CollapseType( (NodeObject) selected );
          }
      }

      class SaveOntology implements ActionListener
      {
        public void actionPerformed( ActionEvent e )
          {
	    // The save command carries an empty keyword table; the pickling tests show it travels as
	    // type 30.
	    karta.getSupervisor().considerCommand( new Command( Command.SAVE_ONTOLOGY, new CommandTree( "saveOntology", new KeywordTable() ) ) );
          }
      }

      addType.addActionListener( new AddType() );
      collapseType.addActionListener( new CollapseType() );
      saveOntology.addActionListener( new SaveOntology() );
      addToNodeMenu( addType );
      addToNodeMenu( collapseType );
      addToMenu( saveOntology );
    }

  /** Asks for the name of a new type, which goes under the given one. */
  public void AddType( NodeObject parent )
    {
      String[] instructions = { "Name of the new type under " + parent.getName() + ":" };
      PopUpWindow win = new PopUpWindow( "Add Type", instructions );
      JTextField name = new JTextField( 20 );
      win.addItem( "Name:", name );

      class Yes implements ActionListener
      {
        public void actionPerformed( ActionEvent e )
          {
	    // The parent's ID is sent as a string in a Vector, the form in which "connectedNodes"
	    // comes back from the pickle. The new 30x30 node is placed at the parent's left, 60 below
	    // its top, with the first node style sheet.
	    Vector parents = new Vector();
	    parents.add( parent.getGraphicObjectID().toString() );
	    karta.getSupervisor().considerCommand( karta.getCommandMaker().addNode( ObjectID.newNode, name.getText(),
					parent.getLeft(), parent.getTop() + 60, 30, 30,
					(NodeStyleSheet) karta.getConceptMap().getNodeStyleSheets().getHead(), parents ) );
	    // The window closes as soon as the command is proposed, whether or not it is run.
	    win.dispose();
          }
      }
      win.yes.addActionListener( new Yes() );
      win.Repack();
    }

  /** Takes the type away, hanging its children from its parents. */
  public void CollapseType( NodeObject node )
    {
      // The collapse reuses the removal command, so it carries the node's "ID" the same way a
      // removal does, with only its type changed.
      Command collapse = karta.getCommandMaker().removeNode( node );
      collapse.setCommandType( Command.COLLAPSE_NODE );
      karta.getSupervisor().considerCommand( collapse );
      // An ID of -1 clears the selection.
      karta.getSupervisor().considerCommand( karta.getCommandMaker().setSelectedObject( BigInteger.valueOf( -1 ) ) );
    }
}
