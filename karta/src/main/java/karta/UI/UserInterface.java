package karta.UI;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.math.BigInteger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import karta.KartaInstance;
import karta.command.Command;
import karta.dataStructures.ArcObject;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.KartaLinkedList;
import karta.dataStructures.NodeObject;

/** This is the Graphical User Interface of the concept mapper.
  * <p>
  * What this UserInterface has is right click
  * menus, which can be extended, renamed or trimmed from outside,
  * and an editor page, with which the user can customize
  * the defaults of the concept map system.
  */
public class UserInterface
{
  /** used for exiting the program */
  public MenuItem exit;
  /** the paste item, which is often absent from the menu */
  private MenuItem pasteNode;

  /** the panel; this is the thing that actually draws all the nodes, arcs, lines */
  public KartaPanel panel;
  /** the root of the instance */
  protected KartaInstance karta;
  /** the menu that comes up if the user right clicks upon a node */
  protected PopupMenu nodemenu;
  /** the menu that comes up if the user right clicks upon an arc */
  protected PopupMenu arcmenu;
  /** the menu that comes up if the user right clicks somewhere that's neither a node nor an arc */
  protected PopupMenu menu;
  JToggleButton jToggleButton1 = new JToggleButton();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  JButton jButton1 = new JButton();
  PopupMenu popupMenu1 = new PopupMenu();
  JEditorPane jEditorPane1 = new JEditorPane();
  /** the clipboard, which stores the current copy (only one thing at a time
    * can be stored here; it is different from the clipboard of the operating system) */
  protected GraphicsObject clipboard;
  /** the various shapes that can be represented on the screen */
  protected final Shape[] shapeTable = { new Ellipse2D.Double( 0, 0, 25, 25 ),
                                         new Rectangle2D.Double( 0, 0, 25, 25 ) };
  /** the names of the shapes (corresponding to indeces of shapes) */
  protected final String[] shapes = { "Ellipse", "Rectangle" };
  /** the ellipse's connection points, where arcs can come from and go */
  protected final double[][] ellipse = { { 0.5, 0 }, { 0.98, 0.4 },
				  { 0.8, 0.86 }, { 0.235, 0.9 },
				  { 0.02, 0.4 } };
  /** the rectangle's connection points, where arcs can come from and go */
  protected final double[][] rect = { { 0, 0 }, { 0.5, 0 }, { 1, 0 },
				      { 1, 1 }, { 0, 1 } };
  /** the connection points corresponding to shapes */
  protected final double[][][] connectionPoints = { ellipse, rect };
  /** the colors that can be chosen when characterizing nodes or other GraphicObjects */
  protected final Color[] colorTable = { Color.black, Color.white,
				              Color.red, Color.green,
				              Color.blue, new Color( 255, 0, 180 ) };
  /** the names of the colors (corresponding to indeces of colorTable) */
  protected final String[] colors = { "Black", "White", "Red",
				      "Green", "Blue", "Pink" };
  
  public UserInterface( KartaInstance kinstance )
    {
      clipboard = null;
      nodemenu = new PopupMenu();
      arcmenu = new PopupMenu();
      menu = new PopupMenu();
      karta = kinstance;
      panel = new KartaPanel( karta.getConceptMap() );
      panel.setLayout( new GridBagLayout() );
      panel.setBackground( new Color( 255, 255, 255 ) );
      GridBagConstraints c = new GridBagConstraints();
      /* MouseMethods */
      MouseEvents mouse;
      
      // The listener is created before the menus are filled, because the menu actions read the
      // popup position from it. The call order below fixes the order of the items in each menu.
      mouse = new MouseEvents( nodemenu, arcmenu, menu, karta, panel );
      this.addFileMenuItems();
      this.addCreateEditMenuItems( mouse );
      this.addClipboardMenuItems( mouse );
      this.addZOrderMenuItems( mouse );
      this.addMiscMenuItems( mouse );
      
      exit = new MenuItem( "Exit" );
      class Exit implements ActionListener
      {
        Exit() {}
        public void actionPerformed( ActionEvent e )
          {
            // Exit clears the map through the supervisor and darkens the panel to (50, 50, 50).
            // Nothing here ends the program.
            karta.getSupervisor().considerCommand( karta.getCommandMaker().clearConceptMap( karta.getConceptMap() ) );
	    panel.setBackground( new Color( 50, 50, 50 ) );
	    panel.repaint();
          }
      }

      Exit e = new Exit();
      exit.addActionListener( e );
      menu.add( exit );
      menu.addSeparator();

      // MouseEvents registered itself only for motion, so presses and releases need this listener.
      panel.addMouseListener( mouse );
      // AWT popup menus must be added to the component they are shown on before show() is called.
      panel.add( menu );
      panel.add( nodemenu );
      panel.add( arcmenu );
    }

  /** adds the "Bring to front", etc. items to the node popup menu */
  protected void addZOrderMenuItems( MouseEvents mouse )
    {
      MenuItem nfront = new MenuItem( "Bring to front" ),
	nforwards = new MenuItem( "Bring forward" ),
	nbackwards = new MenuItem( "Send backwards" ),
	nback = new MenuItem( "Send to back" );

      class BackwardsNode implements ActionListener
      {
        MouseEvents mouse;
        BackwardsNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    // The z-order items act only when the selection is a node; with an arc or nothing selected
	    // they do nothing.
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof NodeObject )
	      {
		// Without new, this calls the enclosing UserInterface method of the same name, not the
		// local class. The same holds for the other listeners below.
		BackwardsNode( (NodeObject) selected );
	      }
          }
      }
      BackwardsNode bn = new BackwardsNode( mouse );

      class ForwardsNode implements ActionListener
      {
        MouseEvents mouse;
        ForwardsNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof NodeObject )
	      {
		ForwardsNode( (NodeObject) selected );
	      }
          }
      }
      ForwardsNode fn = new ForwardsNode( mouse );

      class BackNode implements ActionListener
      {
        MouseEvents mouse;
        BackNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof NodeObject )
	      {
		BackNode( (NodeObject) selected );
	      }
          }
      }
      BackNode ban = new BackNode( mouse );
      
      class FrontNode implements ActionListener
      {
        MouseEvents mouse;
        FrontNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof NodeObject )
	      {
		FrontNode( (NodeObject) selected );
	      }
          }
      }
      FrontNode fan = new FrontNode( mouse );
      
      nbackwards.addActionListener( bn );
      nforwards.addActionListener( fn );
      nback.addActionListener( ban );
      nfront.addActionListener( fan );
      nodemenu.add( nfront );
      nodemenu.add( nforwards );
      nodemenu.add( nbackwards );
      nodemenu.add( nback );

      nodemenu.addSeparator();
    }

  /** creates the "Paste node" item and adds the "Copy node" item to the node popup menu */
  protected void addClipboardMenuItems( MouseEvents mouse )
    {
      // The paste item starts outside every menu. Copy adds it to the background menu, and Paste
      // removes it again.
      pasteNode = new MenuItem( "Paste node" );
      MenuItem ncopyNode = new MenuItem( "Copy node" );

      class CopyNode implements ActionListener
      {
        MouseEvents mouse;
        CopyNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    Copy( karta.getConceptMap().getSelectedObject() );
          }
      }
      CopyNode cpyn = new CopyNode( mouse );
      
      class PasteNode implements ActionListener
      {
        MouseEvents mouse;
        PasteNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    // Pastes at the place where the last popup menu was opened.
	    Paste( mouse.getposx(), mouse.getposy() );
          }
      }
      PasteNode pn = new PasteNode( mouse );
      
      pasteNode.addActionListener( pn );
      ncopyNode.addActionListener( cpyn );

      nodemenu.add( ncopyNode );
      nodemenu.addSeparator();
    }
  
  /** adds the new map, load map and save map items to all the popup menus */
  protected void addFileMenuItems()
    {
      // An AWT MenuItem can have only one parent menu, so each menu gets its own items while the
      // listeners are shared.
      MenuItem newMap = new MenuItem( "New map" );
      MenuItem loadMap = new MenuItem( "Load map" );
      MenuItem saveMap = new MenuItem( "Save map" );
      MenuItem nnewMap = new MenuItem( "New map" );
      MenuItem nloadMap = new MenuItem( "Load map" );
      MenuItem nsaveMap = new MenuItem( "Save map" );
      MenuItem anewMap = new MenuItem( "New map" );
      MenuItem aloadMap = new MenuItem( "Load map" );
      MenuItem asaveMap = new MenuItem( "Save map" );
      
      class NewMap implements ActionListener
      {
        NewMap() {}
        public void actionPerformed( ActionEvent e )
          {
	    NewMap();
          }
      }
      NewMap nm = new NewMap();
      
      class LoadMap implements ActionListener
      {
        LoadMap() {}
        public void actionPerformed( ActionEvent e )
          {
	    LoadMap();
          }
      }

      LoadMap lm = new LoadMap();
      class SaveMap implements ActionListener
      {
        SaveMap() {}
        public void actionPerformed( ActionEvent e )
          {
	    SaveMap();
          }
      }
      SaveMap sm = new SaveMap();
      
      newMap.addActionListener( nm );
      loadMap.addActionListener( lm );
      saveMap.addActionListener( sm );
      anewMap.addActionListener( nm );
      aloadMap.addActionListener( lm );
      asaveMap.addActionListener( sm );
      nnewMap.addActionListener( nm );
      nloadMap.addActionListener( lm );
      nsaveMap.addActionListener( sm );

      menu.add( newMap );
      menu.add( loadMap );
      menu.add( saveMap );
      menu.addSeparator();
      
      nodemenu.add( nnewMap );
      nodemenu.add( nloadMap );
      nodemenu.add( nsaveMap );
      nodemenu.addSeparator();
      
      arcmenu.add( anewMap );
      arcmenu.add( aloadMap );
      arcmenu.add( asaveMap );
      arcmenu.addSeparator();
    }

  /** adds the create, edit and delete items to the popup menus */
  protected void addCreateEditMenuItems( MouseEvents mouse )
    {
      MenuItem createNode = new MenuItem( "Create new node" );
      MenuItem ncreateNode = new MenuItem( "Create new node" );
      MenuItem ncreateArc = new MenuItem( "Create new arc" );
      MenuItem neditNode = new MenuItem( "Edit node" );
      MenuItem ndeleteNode = new MenuItem( "Delete node" );
      MenuItem acreateNode = new MenuItem( "Create new node" );
      MenuItem acreateArc = new MenuItem( "Create new arc" );
      MenuItem aeditArc = new MenuItem( "Edit arc" );
      MenuItem adisconnect = new MenuItem( "Disconnect arc" );
      MenuItem adeleteArc = new MenuItem( "Delete arc" );

      class CreateNode implements ActionListener
      {
        MouseEvents mouse;
        CreateNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    // The node is created where the popup menu was opened.
	    CreateNode( mouse.getposx(), mouse.getposy() );
          }
      }
      CreateNode cn = new CreateNode( mouse );
      
      class CreateArc implements ActionListener
      {
        MouseEvents mouse;
        CreateArc( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof NodeObject )
	      {
		CreateArc( (NodeObject) selected, mouse.getposx(), mouse.getposy() );
	      }
          }

      }
      CreateArc ca = new CreateArc( mouse );
      
      class EditNode implements ActionListener
      {
        MouseEvents mouse;
        EditNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof NodeObject )
	      {
		EditNode( (NodeObject) selected );
	      }
          }
      }
      EditNode en = new EditNode( mouse );
      
      class DeleteNode implements ActionListener
      {
        MouseEvents mouse;
        DeleteNode( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof NodeObject )
	      {
		DeleteNode( (NodeObject) selected );
	      }
          }
      }
      DeleteNode dn = new DeleteNode( mouse );

      class EditArc implements ActionListener
      {
        MouseEvents mouse;
        EditArc( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof ArcObject )
	      {
		EditArc( (ArcObject) selected );
	      }
          }
      }
      EditArc ea = new EditArc( mouse );

      class DisconnectArc implements ActionListener
      {
        MouseEvents mouse;
        DisconnectArc( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof ArcObject )
	      {
		// The popup position decides which end of the arc is disconnected.
		DisconnectArc( (ArcObject) selected, mouse.getposx(), mouse.getposy() );
	      }
          }
      }
      DisconnectArc dsca = new DisconnectArc( mouse );

      class DeleteArc implements ActionListener
      {
        MouseEvents mouse;
        DeleteArc( MouseEvents mouse )
        {
          this.mouse = mouse;
        }
        public void actionPerformed( ActionEvent e )
          {
	    GraphicsObject selected = karta.getConceptMap().getSelectedObject();
	    if( selected != null && selected instanceof ArcObject )
	      {
		DeleteArc( (ArcObject) selected );
	      }
          }
      }
      DeleteArc da = new DeleteArc( mouse );
      
      createNode.addActionListener( cn );
      ncreateNode.addActionListener( cn );
      ncreateArc.addActionListener( ca );
      neditNode.addActionListener( en );
      ndeleteNode.addActionListener( dn );
      acreateNode.addActionListener( cn );
      acreateArc.addActionListener( ca );
      aeditArc.addActionListener( ea );
      adisconnect.addActionListener( dsca );
      adeleteArc.addActionListener( da );
      menu.add( createNode );
      menu.addSeparator();
      nodemenu.add( ncreateNode );
      nodemenu.add( neditNode );
      nodemenu.add( ndeleteNode );
      nodemenu.addSeparator();
      nodemenu.add( ncreateArc );
      nodemenu.addSeparator();
      arcmenu.add( acreateNode );
      arcmenu.addSeparator();
      arcmenu.add( aeditArc );
      arcmenu.add( adeleteArc );
      arcmenu.add( adisconnect );
      arcmenu.addSeparator();
    }

  /** adds the "Customize Karta" item to all the popup menus */
  protected void addMiscMenuItems( MouseEvents mouse )
    {
      MenuItem edit = new MenuItem( "Customize Karta" );
      MenuItem nedit = new MenuItem( "Customize Karta" );
      MenuItem aedit = new MenuItem( "Customize Karta" );

      class Edit implements ActionListener
      {
        ConceptMap map;
        JPanel panel;
        public Edit( ConceptMap map, JPanel panel )
	{
	  this.map = map;
	  this.panel = panel;
	}
        public void actionPerformed( ActionEvent e )
          {
	    // Each use opens a new CustomizeUI.
	    new CustomizeUI( map, panel, karta );
          }
      }
      Edit eck = new Edit( karta.getConceptMap(), panel );
      edit.addActionListener( eck );
      nedit.addActionListener( eck );
      aedit.addActionListener( eck );
      menu.add( edit );
      menu.addSeparator();
      nodemenu.add( nedit );
      nodemenu.addSeparator();
      arcmenu.add( aedit );
      arcmenu.addSeparator();
    }

  /** The method called when the "New Map" option is selected from the menu. */
  public void NewMap()
    {
      String[] instructions = { "Are you sure you want to create a new map?",
				"(current map will be lost)" };
      PopUpWindow win = new PopUpWindow( "New Map", instructions );
      // The window is shown before the listener is attached; the second Repack below packs and
      // shows it again.
      win.Repack();

      class Yes implements ActionListener
      {
        Yes() {}
        public void actionPerformed( ActionEvent e )
          {
            // The map is cleared through the supervisor like any other command.
            karta.getSupervisor().considerCommand( karta.getCommandMaker().clearConceptMap( karta.getConceptMap() ) );
	    win.dispose();
          }
      }

      Yes y = new Yes();
      win.yes.addActionListener( y );
      win.yes.setName( "Yes" );
      win.Repack();
    }

  /** The method called when the "Load Map" option is selected from the menu. */
  public void LoadMap()
    {
      String[] instructions = { "Are you sure you want to load map?",
				"(current map will be lost)" };
      PopUpWindow win = new PopUpWindow( "Load Map", instructions );

      class Yes implements ActionListener
      {
        JFileChooser m_fileChooser;
        Yes()
        {
          m_fileChooser = new JFileChooser();
	}
        public void actionPerformed( ActionEvent e )
          {
	    // The chooser opens only after OK. The confirmation window is disposed whether or not a
	    // file was chosen and whether or not loading worked.
	    int retval = m_fileChooser.showOpenDialog( null );
	    if( retval == JFileChooser.APPROVE_OPTION )
	      {
		try{ 
		  File file = m_fileChooser.getSelectedFile();
		  BufferedReader br = new BufferedReader( new FileReader( file ) );

		  // A false result from loadMap is reported in a dialog; a missing file is reported by the
		  // catch below.
		  if( !karta.getPickler().loadMap( karta.getConceptMap(), br ) )
		    JOptionPane.showMessageDialog( null, "The map could not be read from " + file );
		} catch( FileNotFoundException e1 ){
		  JOptionPane.showMessageDialog( null, "The map could not be loaded: " + e1.getMessage() );
		}
	      }
	    win.dispose();
          }
      }

      Yes y = new Yes();
      win.yes.addActionListener( y );
      win.yes.setName( "Yes" );
      win.Repack();
    }

  /** The method called when the "Save Map" option is selected from the menu. */
  public void SaveMap()
    {
      String[] instructions = { "Are you sure you want to save map?" };
      PopUpWindow win = new PopUpWindow( "Save Map", instructions );

      class Yes implements ActionListener
      {
        JFileChooser m_fileChooser;
        Yes()
        {
          m_fileChooser = new JFileChooser();
	}
        public void actionPerformed( ActionEvent e )
          {
	    int retval = m_fileChooser.showSaveDialog( null );
	    if( retval == JFileChooser.APPROVE_OPTION )
	      {
		try{ 
		  File file = m_fileChooser.getSelectedFile();
		  // Only a failure to open the file for writing reaches the catch below.
		  PrintStream st = new PrintStream( new FileOutputStream( file ) );

		  karta.getPickler().pickleMap( karta.getConceptMap(), st );
		  st.close();
		} catch( FileNotFoundException e1 ) {
		  JOptionPane.showMessageDialog( null, "The map could not be saved: " + e1.getMessage() );
		}
	      }
	    win.dispose();
          }
      }

      Yes y = new Yes();
      win.Repack();
      win.yes.addActionListener( y );
      win.yes.setName( "Yes" );
    }

  /** Brings up an EditArcUI frame to allow the user to create an arc
    * that will connect to the node specified. */
  public void CreateArc( NodeObject node, int x, int y )
    {
      // The arc editor opens only for a non-negative popup position; the position itself is not
      // passed on.
      if( x >= 0 && y >= 0 )
	{
	  EditArcUI.CreateArc( karta.getConceptMap(), panel, node, karta );
	}
    }
  
  /** Brings up an EditNodeUI frame to allow the user to create a node
    * at the specified location */
  public void CreateNode( int x, int y )
    {
      EditNodeUI.CreateNode( karta.getConceptMap(), panel, x, y, karta );
    }
  
  /** Brings up an EditNodeUI frame to allow the user to edit a node. */
  public void EditNode( NodeObject node )
    {
      if( node != null )
	{
	  EditNodeUI.EditNode( karta.getConceptMap(), panel, node, karta );
	}
    }

  /** Removes the node and clears the selection. */
  public void DeleteNode( NodeObject node )
    {
      if( node != null )
	{
	  // The selection is cleared after removal so it does not point at the removed node.
	  karta.getSupervisor().considerCommand( karta.getCommandMaker().removeNode( node ) );
	  karta.getSupervisor().considerCommand( karta.getCommandMaker().setSelectedObject( BigInteger.valueOf( -1 ) ) );
	  panel.repaint();
	}
    }

  /** Places a clone of the node in the interface's local clipboard,
    * makes the paste item available and clears the clone's connected arcs. */
  public void Copy( GraphicsObject node )
    {
      if( node != null && karta.getConceptMap() != null )
	{
	  // A clone is stored, so later changes to the node leave the clipboard as it was.
	  clipboard = (GraphicsObject)node.clone();
	  
	  if( clipboard != null )
	    {
	      // A second copy does not duplicate the item: adding an AWT item moves it from its
	      // current parent to the end of this menu.
	      menu.add( pasteNode );
	      // Arcs are cleared on the clone only; the original keeps its arcs.
	      clipboard.clearConnectedArcs();
	    }
	}
    }
  
  /** Moves whatever is in the local clipboard to the given location
    * and places a clone of it in the object list. */
  public void Paste( int x, int y )
    {
      if( karta.getConceptMap() != null && clipboard != null )
	{
	  // Anything that is not a node is treated as an arc.
	  if( clipboard instanceof NodeObject )
	    {
	      ((NodeObject)clipboard).move( x, y );
	    }
	  else
	    {
	      ((ArcObject)clipboard).move( 1, x, y );
	    }
	  // One paste per copy: the item leaves the menu here and Copy adds it back.
	  menu.remove( pasteNode );
	  KartaLinkedList objects = karta.getConceptMap().getGObjsList();
	  if( objects != null )
	    {
	      // The clipboard object is moved but a clone of it is stored, so the clipboard never
	      // enters the list itself.
	      GraphicsObject node = (GraphicsObject)clipboard.clone();
	      if( node != null )
		{
		  // The clone gets a new node or arc id from the pickler, so it does not share an id with
		  // the copied object.
		  node.setGraphicObjectID( clipboard instanceof NodeObject ? karta.getPickler().getNewNodeID() : karta.getPickler().getNewArcID() );
		  // Paste adds to the list directly instead of through a command, unlike delete.
		  objects.addObject( node );
		  panel.repaint();
		}
	    }
	}
    }
    
  /** Sends the node specified backwards one step to change its
    * place in the Z-order. */
  public void BackwardsNode( NodeObject node )
    {
      if( node != null && karta.getConceptMap() != null )
	{
	  KartaLinkedList list = karta.getConceptMap().getGObjsList();
	  if( list != null )
	    {
	      // The order is changed directly in the object list rather than through the supervisor;
	      // the same holds for the other z-order methods.
	      list.sendBackward( node );
	      panel.repaint();
	    }
	}
    }
  
  /** Sends the node specified forwards one step to change its
    * place in the Z-order. */
  public void ForwardsNode( NodeObject node )
    {
      if( node != null && karta.getConceptMap() != null )
	{
	  KartaLinkedList list = karta.getConceptMap().getGObjsList();
	  if( list != null )
	    {
	      list.bringForward( node );
	      panel.repaint();
	    }
	}
    }
  
  /** Sends the node specified to the back of the Z-order. */
  public void BackNode( NodeObject node )
    {
      if( node != null && karta.getConceptMap() != null )
	{
	  KartaLinkedList list = karta.getConceptMap().getGObjsList();
	  if( list != null )
	    {
	      list.sendToBack( node );
	      panel.repaint();
	    }
	}
    }
  
  /** Sends the node specified to the front of the Z-order. */
  public void FrontNode( NodeObject node )
    {
      if( node != null && karta.getConceptMap() != null )
	{
	  KartaLinkedList list = karta.getConceptMap().getGObjsList();
	  if( list != null )
	    {
	      list.bringToFront( node );
	      panel.repaint();
	    }
	}
    }
  
  /** Brings up an EditArcUI frame that allows the user to edit the arc specified. */
  public void EditArc( ArcObject arc )
    {
      if( arc != null )
	{
	  EditArcUI.EditArc( karta.getConceptMap(), panel, arc, karta );
	}
    }

  /** Disconnects the arc from the object at whichever of its ends is
    * nearer to the given point */
  public void DisconnectArc( ArcObject arc, int x, int y )
    {
      if( arc != null )
	{
	  // Squared distances to each end are compared; no square root is needed just to compare them.
	  // Example: for a point at (3, 4) and an end at (0, 0) the value is 9 + 16 = 25.
	  int xx = x - arc.getx1(), yy = y - arc.gety1(), one = xx*xx + yy*yy;
	  xx = x - arc.getx2();
	  yy = y - arc.gety2();
	  int two = xx*xx + yy*yy;
	  GraphicsObject object;
	  // Connected object 0 is taken as the end at (x1, y1). A tie goes to the second end.
	  if( one < two )
	    object = arc.getConnectedObjects()[0];
	  else
	    object = arc.getConnectedObjects()[1];
	  if( object != null )
	    {
	      Command comm = karta.getCommandMaker().disconnectArcFromObject( arc.getGraphicObjectID(), object );
	      karta.getSupervisor().considerCommand( comm );
	    }
	}
    }
  
  /** Removes the arc and clears the selection. */
  public void DeleteArc( ArcObject arc )
    {
      if( arc != null && karta.getConceptMap() != null )
	{
	  // The selection is cleared after removal so it does not point at the removed arc.
	  karta.getSupervisor().considerCommand( karta.getCommandMaker().removeArc( arc ) );
	  karta.getSupervisor().considerCommand( karta.getCommandMaker().setSelectedObject( BigInteger.valueOf( -1 ) ) );
	  panel.repaint();
	}
    }
  
  /** Allows an external source to add a menu item to the
    * interface's menu. */
  public void addToMenu( MenuItem mi )
    {
      menu.add( mi );
    }

  /** Allows an external source to remove a menu item from the
    * interface's menu. */
  public void removeFromMenu( MenuItem mi )
    {
      menu.remove( mi );
    }  

  /** Allows an external source to remove an item with the matching
    * label from the interface's menu, if it exists. */
  public void removeFromMenu( String text )
    {
      for( int i = 0; i < menu.getItemCount(); i++ )
	 {
	   // Labels must match exactly, including case.
	   if( menu.getItem( i ).getLabel().compareTo( text ) == 0 )
	     {
	       // If the item sits between two separators (label "-"), the one after it goes too, so no
	       // doubled separator is left. Example: removing Exit from [New, -, Exit, -, Create]
	       // gives [New, -, Create].
	       if( i > 0 && i < menu.getItemCount() - 1 )
		 {
		   if( menu.getItem( i - 1 ).getLabel().trim().compareTo( "-" ) == 0 &&
		       menu.getItem( i + 1 ).getLabel().trim().compareTo( "-" ) == 0 )
		     menu.remove( i + 1 );
		 }
	       menu.remove( i );
	       // Steps back so the item that moved into slot i is checked as well; every matching item
	       // is removed.
	       i--;
	     }
	 }
    }
   
   /** Allows an external source to rename an item with the matching
     * label from the interface's menu, if it exists. */
   public void renameInMenu( String replacedText, String newText )
     {
       // Every item with a matching label is renamed, not only the first.
       for( int i = 0; i < menu.getItemCount(); i++ )
	 {
	   if( menu.getItem( i ).getLabel().compareTo( replacedText ) == 0 )
	     {
	       menu.getItem( i ).setLabel( newText );
	     }
	 }
     }

  /** Allows an external source to add a menu item to the
    * interface's node menu. */
  public void addToNodeMenu( MenuItem mi )
    {
      nodemenu.add( mi );
    }

  /** Allows an external source to remove a menu item from the
    * interface's node menu. */
  public void removeFromNodeMenu( MenuItem mi )
    {
      nodemenu.remove( mi );
    } 

  /** Allows an external source to remove an item with the matching
    * label from the interface's node menu, if it exists. */
  public void removeFromNodeMenu( String text )
    {
      for( int i = 0; i < nodemenu.getItemCount(); i++ )
	 {
	   if( nodemenu.getItem( i ).getLabel().compareTo( text ) == 0 )
	     {
	       if( i > 0 && i < nodemenu.getItemCount() - 1 )
		 {
		   // Same separator rule as in removeFromMenu.
		   if( nodemenu.getItem( i - 1 ).getLabel().trim().compareTo( "-" ) == 0 &&
		       nodemenu.getItem( i + 1 ).getLabel().trim().compareTo( "-" ) == 0 )
		     nodemenu.remove( i + 1 );
		 }
	       nodemenu.remove( i );
	       i--;
	     }
	 }
    }
    
   /** Allows an external source to rename an item with the matching
     * label from the interface's node menu, if it exists. */
   public void renameInNodeMenu( String replacedText, String newText )
     {
       for( int i = 0; i < nodemenu.getItemCount(); i++ )
	 {
	   if( nodemenu.getItem( i ).getLabel().compareTo( replacedText ) == 0 )
	     {
	       nodemenu.getItem( i ).setLabel( newText );
	     }
	 }
     }

  /** Allows an external source to add a menu item to the
    * interface's arc menu. */
  public void addToArcMenu( MenuItem mi )
    {
      arcmenu.add( mi );
    }

  /** Allows an external source to remove a menu item from the
    * interface's arc menu. */
  public void removeFromArcMenu( MenuItem mi )
    {
      arcmenu.remove( mi );
    }  

  /** Allows an external source to remove an item with the matching
    * label from the interface's arc menu, if it exists. */
  public void removeFromArcMenu( String text )
    {
      for( int i = 0; i < arcmenu.getItemCount(); i++ )
	 {
	   if( arcmenu.getItem( i ).getLabel().compareTo( text ) == 0 )
	     {
	       if( i > 0 && i < arcmenu.getItemCount() - 1 )
		 {
		   // Same separator rule as in removeFromMenu.
		   if( arcmenu.getItem( i - 1 ).getLabel().trim().compareTo( "-" ) == 0 &&
		       arcmenu.getItem( i + 1 ).getLabel().trim().compareTo( "-" ) == 0 )
		     arcmenu.remove( i + 1 );
		 }
	       arcmenu.remove( i );
	       i--;
	     }
	 }
    }

   /** Allows an external source to rename an item with the matching
     * label from the interface's arc menu, if it exists. */
   public void renameInArcMenu( String replacedText, String newText )
     {
       for( int i = 0; i < arcmenu.getItemCount(); i++ )
	 {
	   if( arcmenu.getItem( i ).getLabel().compareTo( replacedText ) == 0 )
	     {
	       arcmenu.getItem( i ).setLabel( newText );
	     }
	 }
     }
    
   /** Allows an external source to remove an item with the matching
     * label from the interface's menus, if it exists. */
   public void removeFromAllMenus( String text )
     {
       this.removeFromMenu( text );
       this.removeFromArcMenu( text );
       this.removeFromNodeMenu( text );
     }
  
   /** Allows an external source to rename an item with the matching
     * label from the interface's menus, if it exists. */
   public void renameInAllMenus( String replacedText, String newText )
     {
       this.renameInMenu( replacedText, newText );
       this.renameInNodeMenu( replacedText, newText );
       this.renameInArcMenu( replacedText, newText );
     }

   /***** GETTER FUNCTIONS *****/

   /** returns the graphical representation of the conceptMap, the KartaPanel. */
   public KartaPanel getPanel()
   {
     return panel;
   }
}
