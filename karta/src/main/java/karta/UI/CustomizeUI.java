/*
 * Builds the Customize window: a frame with tabs down its left side for node settings, arc
 * settings and general settings. The node and arc tabs reuse the content panes of the style-sheet
 * editors and of PopUpWindow objects. The pop-ups have show and dispose overridden to do nothing,
 * so their contents live inside the tabs instead of opening as separate windows. Each create panel
 * runs its own KartaInstance as a scratch canvas. There the user places vertices, each joined to
 * the previous one by an arc, then finishes the outline. The vertex centers are normalized into
 * their bounding box, previewed as a node and, once named, stored in ShapeTable or, after
 * conversion to tip-relative offsets, in ArrowTable. Confirming in the editors, the remove panels
 * or the create panels disposes the whole frame, while adding a color closes only its own pop-up.
 */
package karta.UI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

import karta.KartaInstance;
import karta.command.Command;
import karta.command.SupervisorForCustomizeUI;
import karta.dataStructures.ArcObject;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.KartaLinkedList;
import karta.dataStructures.LinkedListObject;
import karta.dataStructures.NodeObject;
import karta.stylesheets.ArcStyleSheet;
import karta.stylesheets.NodeStyleSheet;
import karta.util.ArrowTable;
import karta.util.ColorTable;
import karta.util.ShapeTable;

/**
 * CustomizeUI 
 * 
 * The user interface for the customize window
 */
public class CustomizeUI extends JFrame{
	
	//the concept map object
	private ConceptMap map;
	
	//the JPanel associated with the concept map object
	private JPanel mapPanel;
	
	//the Karta Instance associated with the user interface / concept map
	private KartaInstance kartaInstance;
	
	/**
	 * the max width and max height of the arc tab panels
	 */
	private int maxwidth = 0;
	/**
	 * Together with maxwidth, this only grows: makeArcTab folds each arc sub-panel's current width
	 * and height in with Math.max.
	 */
	private int maxheight = 0;
	
	/**
	 * CustomizeUI
	 * 
	 * Constructor that makes the user interface
	 * 
	 * @param ConcepMap 	The ConceptMap object
	 * @param JPanel		The JPanel
	 * @param KartaInstance	The KartaInstance object
	 */
	public CustomizeUI(ConceptMap map, JPanel panel, KartaInstance karta){
		//initialize fields
		this.map = map;
		this.mapPanel = panel;
		this.kartaInstance = karta;

		// Closing the window disposes only this frame rather than exiting the program.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setTitle("Customize Karta");
		
		
		/*
		 * Creating a tab with three different tabs, Node Attributes, Arc Attributes, and general
		 */
		JTabbedPane typeTab = new JTabbedPane(SwingConstants.LEFT);
		// Scroll layout keeps the tab titles in one scrollable run instead of wrapping them into
		// extra rows.
		typeTab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		// Tabs appear in the order they are added; building the arc tab also updates maxwidth and
		// maxheight.
		typeTab.addTab("Node Attributes", makeNodeTab());
		typeTab.addTab("Arc Attriutes", makeArcTab());
		typeTab.addTab("General", makeGeneralTab());
		
		//Add this tab and finish
		typeTab.validate();
		this.getContentPane().add(typeTab);
		
		
		// pack lays the components out first; setSize then replaces the packed size with a fixed
		// 450 by 500, and a null argument to setLocationRelativeTo centers the frame on screen.
		this.pack();
		this.setSize(450,500);
		this.setLocationRelativeTo(null);
        this.show();
        
	}
	
	/**
	 * Builds the arc tab from two sub-tabs: the arc style-sheet editor and the arrow panel. Only
	 * the editor's content pane is moved into the tab, and its yes and no buttons are given a
	 * listener that disposes this whole frame.
	 */
	private JTabbedPane makeArcTab(){
		/*
		 * Creating Tabs: Style sheets, Arrows
		 */
		JTabbedPane tab = new JTabbedPane(SwingConstants.TOP);
		
		
		/*
		 * Create Edit arc UI, record the size of the tab and create actionListener to destroy
		 * the UI when it is done
		 */
		EditArcUI style = EditArcUI.EditArcStyleSheet(this.map, mapPanel, kartaInstance);

    
		// dispose() is not a member of ActionListener, so inside this local class it resolves to
		// the enclosing CustomizeUI and closes the entire customize window.
		class Exit implements ActionListener{
			public void actionPerformed(ActionEvent e){
				//discard UI
				dispose();
			}
		}
		Exit e = new Exit();
		style.yes.addActionListener(e);
		style.no.addActionListener(e);
	    
		//add style panel to tab
		tab.addTab("Style Sheets", style.getContentPane());
	    // Folds this panel's current size into the running maxima; a component not yet laid out
	    // reports 0, which leaves the maxima unchanged.
	    maxwidth = Math.max(maxwidth,style.getContentPane().getWidth());
	    maxheight = Math.max(maxheight,style.getContentPane().getHeight());
	    
	    //make arrows panel
	    JPanel ap = makeArrowPanel();
	    tab.addTab("Arrows", ap);
	    maxwidth = Math.max(maxwidth,ap.getWidth());
	    maxheight = Math.max(maxheight,ap.getHeight());
	    
		return tab;
	}
	
	/**
	 * Stacks the remove-arrow panel above the create-arrow canvas in a vertical BoxLayout,
	 * validating each part before it is added.
	 */
	private JPanel makeArrowPanel(){
		JPanel dummyPanel = new JPanel();
		
		BoxLayout box = new BoxLayout(dummyPanel,BoxLayout.Y_AXIS);
		dummyPanel.setLayout(box);
		Container dp = makeDeleteArrowPanel();
		dp.validate();
		Container csp = makeCreateArrowPanel();
		csp.validate();
		
		//add
		dummyPanel.add(dp);
		dummyPanel.add(csp);
		
		return dummyPanel;
	}
	
	private Container makeDeleteArrowPanel(){
		/*
		 * makes a popup window, instructions and title
		 */
		String[] instructions = new String[1];
		instructions[0] = "Remove arrow";
		// show and dispose do nothing, so this pop-up never opens as its own window and its
		// content pane can sit inside the tab instead.
		PopUpWindow removeArrows = new PopUpWindow("Remove arrows",instructions){
	        public void show(){}
	        public void dispose(){}
	    };
		
	    /*
	     * makes a combo box of all possible arrows
	     */
	    JComboBox arrowBox = new JComboBox(ArrowTable.getNames());
	    removeArrows.addItem("Arrows:",arrowBox);
		removeArrows.getContentPane().setBackground(Color.lightGray);
	    removeArrows.Repack();
	    
	    class removeSheet implements ActionListener{
			//remove arrow from the arrow table when ok is pressed
			public void actionPerformed(ActionEvent e){ 
				// The selected position is passed to ArrowTable as the index to remove;
				// getSelectedIndex gives -1 when nothing is selected. The dispose that follows
				// closes the customize frame, not the no-op pop-up.
				ArrowTable.removeArrow(arrowBox.getSelectedIndex());
				
				//discard UI
				dispose();
			}
		}
	    removeArrows.yes.addActionListener(new removeSheet());
	    // Fixes the pop-up panel's preferred size at 450 by 200 so it takes a steady share of the
	    // vertical box.
	    removeArrows.panel.setPreferredSize(new Dimension(450,200));
	    removeArrows.validate();
	    
	    return removeArrows.getContentPane();
	}
	
	/**
	 * makeNodeTab
	 * @return JTabbedPane The tab with the node style sheets and shapes
	 */
	private JTabbedPane makeNodeTab(){
		/*
		 * Creating Tabs: Style sheets, Shapes
		 */
		JTabbedPane tab = new JTabbedPane(SwingConstants.TOP);
		
		
		/*
		 * Create Edit Node UI and create actionListener to destroy
		 * the UI when it is done
		 */
		EditNodeUI style = EditNodeUI.EditNodeStyleSheet(this.map, mapPanel, kartaInstance);

    
		// Same exit handling as the arc tab: yes or no in the node style-sheet editor disposes the
		// whole customize frame.
		class Exit implements ActionListener{
			public void actionPerformed(ActionEvent e){
				//discard UI
				dispose();
			}
		}
		Exit e = new Exit();
		style.yes.addActionListener(e);
		style.no.addActionListener(e);
	    
		//add style panel to tab
		tab.addTab("Style Sheets", style.getContentPane());
	    
		//create shape panel
	    Container shapep = makeShapePanel();
	    
	    //add
	    tab.addTab("Shapes", shapep);
	    
	    //finish
	    tab.validate();
	    return tab;
	}
	
	/**
	 * makeShapePanel
	 * makes a JPanel for removing and adding shapes
	 * @return JPanel The JPanel that displays the shape panel options
	 */
	private JPanel makeShapePanel(){
		JPanel dummyPanel = new JPanel();
		
		BoxLayout box = new BoxLayout(dummyPanel,BoxLayout.Y_AXIS);
		dummyPanel.setLayout(box);
		Container dp = makeDeleteShapePanel();
		dp.validate();
		Container csp = makeCreateShapePanel();
		csp.validate();
		
		//add
		dummyPanel.add(dp);
		dummyPanel.add(csp);
		
		// Validates the stacked panel once both parts are in, so its layout is computed before the
		// tab shows it.
		dummyPanel.validate();
		return dummyPanel;
	}
	
	/**
	 * makeDeleteShapePanel
	 * makes the panel for removing a shape from the shape table
	 * @return Container The content of the remove shapes window
	 */
	private Container makeDeleteShapePanel(){
		
		/*
		 * makes a popup window, instructions and title
		 */
		String[] instructions = new String[1];
		instructions[0] = "";
		// Same no-op show and dispose as the arrow pop-up, so only its content pane is used.
		PopUpWindow removeShapes = new PopUpWindow("Remove shapes",instructions){
	        public void show(){}
	        public void dispose(){}
	    };
		
	    /*
	     * makes a combo box of all possible shapes
	     */
	    JComboBox shapeBox = new JComboBox(ShapeTable.getNames());
	    JLabel title = new JLabel("Delete Shape");
	    title.setFont(new Font("Arial", Font.BOLD, 18));
	    removeShapes.addItem(title);
	    removeShapes.addItem("Shapes:",shapeBox);
		removeShapes.getContentPane().setBackground(Color.lightGray);
	    removeShapes.Repack();
	    
	    class removeSheet implements ActionListener{
	    	
			public void actionPerformed(ActionEvent e){ 
				// Removes by the selected position, then closes the whole customize frame.
				ShapeTable.removeShape(shapeBox.getSelectedIndex());
				
				//discard UI
				dispose();
			}
		}
	    removeShapes.yes.addActionListener(new removeSheet());
	    removeShapes.panel.setPreferredSize(new Dimension(450,200));
	    removeShapes.validate();
	    
	    return removeShapes.getContentPane();
	}

	/**
	 * Builds a scratch canvas for drawing a new arrow. It runs its own KartaInstance with a
	 * UserInterface whose menus are cut down, so drawing here never touches the user's concept
	 * map. "Create vertex" adds a small node joined by an arc to the previous one. "Create arrow"
	 * closes the outline, replaces it with a polygon preview node and asks for a name before
	 * storing the arrow.
	 */
	private JPanel makeCreateArrowPanel(){
		
		// k is separate from kartaInstance; every command in this panel goes to k's own
		// supervisor, command maker and concept map.
		final KartaInstance k = new KartaInstance();
		UserInterface ui = new UserInterface(k){	
			/*
			 * No file menu items in this window
			 */
			protected void addFileMenuItems(){}
			
			/*
			 * Create a vertex / finish the arrow
			 */
			protected void addCreateEditMenuItems(MouseEvents mouse)
		    {
				// Inside actionPerformed, CreateNode(x, y) resolves to the anonymous
				// UserInterface's method of that name, because this class declares no such method
				// itself.
				class CreateNode implements java.awt.event.ActionListener
				{
				    MouseEvents mouse;
				    CreateNode(MouseEvents mouse)
				    {
						this.mouse = mouse;
				    }
				    public void actionPerformed(java.awt.event.ActionEvent e)
				    {
						CreateNode(mouse.getposx(),mouse.getposy());
				    }
				}
				
				CreateNode cn = new CreateNode(mouse);
				// "Create vertex" goes into menu, while "Create arrow" below goes into nodemenu.
				MenuItem vertex  = new MenuItem("Create vertex");
				vertex.addActionListener(cn);
				menu.add(vertex);
				
				
				class End implements ActionListener{
					MouseEvents mouse;
					JPanel panel;
					End(MouseEvents mouse, JPanel panel){
						this.mouse = mouse; this.panel = panel;
					}
					
					public void actionPerformed(ActionEvent e){
						// The head of the graphics list is taken as the most recent object; if it
						// is an arc joining the last two vertices, the node is looked for one step
						// further on. Nothing happens unless a NodeObject is found, so with no
						// vertices the item has no effect.
						LinkedListObject node = k.getConceptMap().getGObjsList().getHead();
						if(node == null || node instanceof NodeObject)
						{}
						else{
							node = node.getNext();
						}
						
						if(node instanceof NodeObject){
							// Adds a closing arc from the newest vertex's center to the position
							// MouseEvents reports, using the first arc style sheet.
							k.getSupervisor().considerCommand(
									k.getCommandMaker().addArc("",
											(int)((NodeObject)node).getCenter().getX(), 
											(int)((NodeObject)node).getCenter().getY(), 
											mouse.getposx(), mouse.getposy(), (ArcStyleSheet)k.getConceptMap().getArcStyleSheets().getHead()));
							
							
							/*
							 * find the top of the panel
							 * find the left of the panel
							 * find the height and width of the pane
							 */
							double top = this.panel.getHeight()+this.panel.getLocation().getY();
							// top and left start at the panel's far bottom and right edges (size
							// plus location), so vertices on the panel can only lower them; maxx
							// and maxy start at 0 and only rise. One pass over the NodeObjects
							// then yields the bounding box of the vertex centers and the vertex
							// count.
							double left = this.panel.getWidth()+this.panel.getLocation().getX();
							double maxx = 0;
							double maxy = 0;
							int numberOfNodes = 0;
							LinkedListObject current = k.getConceptMap().getGObjsList().getHead();
							while(current != null){
								if(current instanceof NodeObject){
									NodeObject n = (NodeObject)current;
									if(n.getCenter().getY() < top){
										top = n.getCenter().getY();
									}
									if(n.getCenter().getY() > maxy){
										maxy = n.getCenter().getY();
									}
									if(n.getCenter().getX() < left){
										left = n.getCenter().getX();
									}
									if(n.getCenter().getX() > maxx){
										maxx = n.getCenter().getX();
									}
									numberOfNodes++;
								}
								current = current.getNext();
							}
							// Clamping to at least 1 keeps the divisions below from dividing by
							// zero, for example when every vertex shares one x.
							int height = Math.max((int)(maxy-top), 1);
							int width = Math.max((int)(maxx-left), 1);
							
							/*
							 * find the control points and the x and y relative to the icons
							 */
							int x[] = new int[numberOfNodes];
							int y[] = new int[numberOfNodes];
							double cp[][] = new double[numberOfNodes][2];
							// Second pass, in the same list order: each center becomes a control
							// point from 0 to 1 inside the box, and x and y are those fractions
							// times 100, truncated. Example: centers (50,20), (150,20) and
							// (100,120) give left 50, top 20, width and height 100, control points
							// (0,0), (1,0) and (0.5,1), so x = 0,100,50 and y = 0,0,100.
							int i = 0;
							current = k.getConceptMap().getGObjsList().getHead();
							while(current != null){
								if(current instanceof NodeObject){
									NodeObject n = (NodeObject)current;
									cp[i][1] = (n.getCenter().getY()-top)/height;
									cp[i][0] = (n.getCenter().getX()-left)/width;
									x[i] = (int)(100.0*cp[i][0]);
									y[i] = (int)(100.0*cp[i][1]);
									i++;
								}
								current = current.getNext();
							}
							
							// Clears the drawn vertices and arcs so that only the preview node
							// will remain on the canvas.
							k.getConceptMap().getGObjsList().removeAll();
							
							/*
							 * make a new NodeStyleSheet
							 */
							NodeStyleSheet tempstyle = new NodeStyleSheet(null,NodeStyleSheet.DEFAULT_PROPERTIES);
							// The polygon takes vertices in the same order as cp, so the outline
							// follows the list order of the drawn vertices.
							tempstyle.setShape(new Polygon(x,y,numberOfNodes), cp);
							// Adds the preview node at the box's top-left corner with the box's
							// size; the head is then expected to be that node, which gets the
							// style sheet attached and is refreshed.
							k.getSupervisor().considerCommand(
									k.getCommandMaker().addNode("",(int)left,(int)top,
										width,height,tempstyle));
							Object tempshape = k.getConceptMap().getGObjsList().getHead();
							if(tempshape instanceof NodeObject){
								((NodeObject)tempshape).addStylesheet(tempstyle);
								((NodeObject)tempshape).refresh();
							}
							
							/*
							 * make a confirmation window
							 */
							String[] empty = new String[1];
							empty[0] = "If this arrow is acceptable, input a name.";
							PopUpWindow confirm = new PopUpWindow("Confirm new shape", empty);
							JTextField name = new JTextField(20);
							confirm.addItem("Name of arrow:", name);
							confirm.Repack();
							
							/*
							 * Add this arrow to the arrow table
							 */
							class addShape implements ActionListener{
								/**
								 * Holds the arrays computed above so the confirm button can build
								 * the arrow when pressed.
								 */
								int x[];
								int y[];
								int numberOfNodes;
								double cp[][];
								public addShape(int x[], int y[], int numberOfNodes, double cp[][]){
									this.x = x;
									this.y = y;
									this.numberOfNodes = numberOfNodes; 
									this.cp = cp;
								}
								public void actionPerformed(ActionEvent e){
									// Both the customize frame and the confirmation close before
									// the arrow is stored.
									CustomizeUI.this.dispose();
									confirm.dispose();
									
									//start the arrow at the rightmost vertex
									int first = 0;
									int maxx = 0;
									for(int m=0; m<numberOfNodes; m++){
										if(this.x[m]>maxx){
											first = m;
											maxx = this.x[m];
										}
									}
									int offset = this.y[first];
									// Points are rotated to begin at first and re-expressed
									// relative to (100, offset), divided by 10 with truncation
									// toward zero. With x = 0,100,50 and y = 0,0,100, first is 1,
									// offset 0, and the points are (0,0), (-5,10), (-10,0); a
									// vertex at x = 95 maps to 0 because -5/10 truncates to 0.
									int arrow[][] = new int[numberOfNodes][2];
									int j = 0;
									for(int i=first; i<numberOfNodes; i++){
										arrow[j][0] = (this.x[i]-100)/10;
										arrow[j][1] = (this.y[i]-offset)/10;
										j++;
									}
									for(int k=0; k<first; k++){
										arrow[j][0] = (this.x[k]-100)/10;
										arrow[j][1] = (this.y[k]-offset)/10;
										j++;
									}
									// The name is passed exactly as typed, including an empty
									// string.
									ArrowTable.addArrow(arrow,name.getText());
								}
							}
							
							confirm.yes.addActionListener(new addShape(x,y,numberOfNodes,cp));
							
							// Declining closes both windows without storing anything.
							class deny implements ActionListener{
								public void actionPerformed(ActionEvent e){
									CustomizeUI.this.dispose();
									confirm.dispose();
								}
							}
							confirm.no.addActionListener(new deny());
							
						}
					}
				}
				
				End e = new End(mouse, panel);
				MenuItem end = new MenuItem("Create arrow");
				end.addActionListener(e);
				this.nodemenu.add(end);
		    }
			
			/*
			 * Not used in this window
			 */
			protected void addClipboardMenuItems(MouseEvents mouse){}
			protected void addZOrderMenuItems(MouseEvents mouse){}
			protected void addMiscMenuItems(MouseEvents mouse){}
			
			/*
			 * create a node
			 * @param int x
			 * @param int y
			 */
			public void CreateNode(int x, int y){
			    // Adds a 5 by 5 node at the clicked position using the first node style sheet.
			    k.getSupervisor().considerCommand(
			    		k.getCommandMaker().addNode("",x,y,5,5,(NodeStyleSheet)k.getConceptMap().getNodeStyleSheets().getHead()));

				KartaLinkedList objects = k.getConceptMap().getGObjsList();
				// With a single object there is nothing to join. The loop walks from the tail
				// toward the head; each node before the head overwrites previousNode, so on
				// reaching the head (the new node) previousNode is the node nearest it in the
				// list, and the arc joins those two.
				if (objects.getSize() > 1) {
				    NodeObject previousNode = null;
				    LinkedListObject current = objects.getTail();
				    while(current != null)
				    {
						if(current instanceof NodeObject)
						{
						    if (current == objects.getHead()) {
								Command c = k.getCommandMaker().addArc("",
										(int)((NodeObject)current).getCenter().getX(), 
										(int)((NodeObject)current).getCenter().getY(), 
										(int)previousNode.getCenter().getX(), 
										(int)previousNode.getCenter().getY(),
										(ArcStyleSheet)k.getConceptMap().getArcStyleSheets().getHead());
								k.getSupervisor().considerCommand(c);
								
								// After the arc command, the head is taken as the new arc; only if
								// it is an ArcObject are its ends attached by ID to both nodes.
								Object arc = objects.getHead();
								if(arc instanceof ArcObject) {
									k.getCommandMaker().connectArcToObject(
										((ArcObject)arc).getGraphicObjectID(), 
										(GraphicsObject)current);
									k.getCommandMaker().connectArcToObject(
										((ArcObject)arc).getGraphicObjectID(), previousNode);
								}
								
								k.getUI().panel.repaint();
						    } else {
								previousNode = (NodeObject)current;
						    }
						}
						current = current.getPrevious();
				    }
				}
			}
		};
		// The UI is attached first, then a SupervisorForCustomizeUI; the menu actions send every
		// command through k.getSupervisor().
		k.setUI(ui);
		k.setSupervisor(new SupervisorForCustomizeUI(k));
		class kill implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		}
		// The scratch UI's exit item disposes the whole customize frame.
		k.getUI().exit.addActionListener(new kill());
		
		
		JButton clearButton = new JButton("Clear"); 
	    class clear implements ActionListener {
			public void actionPerformed(ActionEvent e){ 
				// Clears only the scratch map, letting the user start the outline over.
				k.getConceptMap().clearConceptMap();
				k.getUI().panel.repaint();
			}
	    }
		clearButton.addActionListener(new clear());
		
		JLabel title = new JLabel("Create Arrow");
		title.setFont(new Font("Arial", Font.BOLD, 18));
		JPanel dummyPanel = new JPanel(new BorderLayout());
		dummyPanel.add(title,BorderLayout.NORTH);
		dummyPanel.add(k.getUI().panel, BorderLayout.CENTER);
		dummyPanel.add(clearButton,BorderLayout.SOUTH);
		// Preferred size 450 by 600, taller than the matching shape canvas at 450 by 500.
		dummyPanel.setPreferredSize(new Dimension(450,600));
		return dummyPanel;
	}
	
	
	/**
	 * Same scratch canvas as the arrow panel, but the finished outline is stored as a node shape.
	 * Confirming adds the 0 to 100 polygon and its control points to ShapeTable instead of
	 * converting them to arrow offsets.
	 */
	private JPanel makeCreateShapePanel(){
		final KartaInstance k = new KartaInstance();
		UserInterface ui = new UserInterface(k){
			/*
			 * No file menu items in this window
			 */
			protected void addFileMenuItems(){}
			
			/*
			 * Create a vertex / finish the shape
			 */
			protected void addCreateEditMenuItems(MouseEvents mouse)
		    {
				class CreateNode implements java.awt.event.ActionListener
				{
				    MouseEvents mouse;
				    CreateNode(MouseEvents mouse)
				    {
						this.mouse = mouse;
				    }
				    public void actionPerformed(java.awt.event.ActionEvent e)
				    {
						CreateNode(mouse.getposx(),mouse.getposy());
				    }
				}
				
				CreateNode cn = new CreateNode(mouse);
				MenuItem vertex  = new MenuItem("Create vertex");
				vertex.addActionListener(cn);
				menu.add(vertex);
				
				
				class End implements ActionListener{
					MouseEvents mouse;
					JPanel panel;
					End(MouseEvents mouse, JPanel panel){
						this.mouse = mouse; this.panel = panel;
					}
					
					public void actionPerformed(ActionEvent e){
						LinkedListObject node = k.getConceptMap().getGObjsList().getHead();
						//check type
						if(node == null || node instanceof NodeObject)
						{}
						else{
							node = node.getNext();
						}
						// As in the arrow panel, skips one arc at the head to reach the newest
						// vertex, then closes the outline to the mouse position.
						if(node instanceof NodeObject){
							k.getSupervisor().considerCommand(
									k.getCommandMaker().addArc("",(int)((NodeObject)node).getCenter().getX(), (int)((NodeObject)node).getCenter().getY(), mouse.getposx(), mouse.getposy(), (ArcStyleSheet)k.getConceptMap().getArcStyleSheets().getHead()));
							
							
							/*
							 * find the top of the panel
							 * find the left of the panel
							 * find the height and width of the pane
							 */
							double top = this.panel.getHeight()+this.panel.getLocation().getY();
							double left = this.panel.getWidth()+this.panel.getLocation().getX();
							double maxx = 0;
							double maxy = 0;
							int numberOfNodes = 0;
							LinkedListObject current = k.getConceptMap().getGObjsList().getHead();
							while(current != null){
								if(current instanceof NodeObject){
									NodeObject n = (NodeObject)current;
									if(n.getCenter().getY() < top){
										top = n.getCenter().getY();
									}
									if(n.getCenter().getY() > maxy){
										maxy = n.getCenter().getY();
									}
									if(n.getCenter().getX() < left){
										left = n.getCenter().getX();
									}
									if(n.getCenter().getX() > maxx){
										maxx = n.getCenter().getX();
									}
									numberOfNodes++;
								}
								current = current.getNext();
							}
							// Clamped to at least 1 so the normalization below never divides by
							// zero.
							int height = Math.max((int)(maxy-top), 1);
							int width = Math.max((int)(maxx-left), 1);
							
							/*
							 * find the control points and the x and y relative to the icons
							 */
							int x[] = new int[numberOfNodes];
							int y[] = new int[numberOfNodes];
							double cp[][] = new double[numberOfNodes][2];
							int i = 0;
							current = k.getConceptMap().getGObjsList().getHead();
							while(current != null){
								if(current instanceof NodeObject){
									NodeObject n = (NodeObject)current;
									cp[i][1] = (n.getCenter().getY()-top)/height;
									cp[i][0] = (n.getCenter().getX()-left)/width;
									x[i] = (int)(100.0*cp[i][0]);
									y[i] = (int)(100.0*cp[i][1]);
									i++;
								}
								current = current.getNext();
							}
							
							// Removes the drawn outline so only the preview node stays on the
							// canvas.
							k.getConceptMap().getGObjsList().removeAll();
							
							/*
							 * make a new NodeStyleSheet
							 */
							NodeStyleSheet tempstyle = new NodeStyleSheet(null,NodeStyleSheet.DEFAULT_PROPERTIES);
							tempstyle.setShape(new Polygon(x,y,numberOfNodes),cp);
							k.getSupervisor().considerCommand(
									k.getCommandMaker().addNode("",(int)left,(int)top,width,height,tempstyle));
							Object tempshape = k.getConceptMap().getGObjsList().getHead();
							if(tempshape instanceof NodeObject){
								((NodeObject)tempshape).addStylesheet(tempstyle);
								((NodeObject)tempshape).refresh();
							}
							
							/*
							 * make a confirmation window
							 */
							String[] empty = new String[1];
							empty[0] = "If this shape is acceptable, input a name.";
							PopUpWindow confirm = new PopUpWindow("Confirm new shape", empty);
							JTextField name = new JTextField(20);
							confirm.addItem("Name of shape:", name);
							confirm.Repack();
							
							/*
							 * Add this shape to the shapes table
							 */
							class addShape implements ActionListener{
								int x[];
								int y[];
								int numberOfNodes;
								double cp[][];
								public addShape(int x[], int y[], int numberOfNodes, double cp[][]){
									this.x = x;
									this.y = y;
									this.numberOfNodes = numberOfNodes; 
									this.cp = cp;
								}
								public void actionPerformed(ActionEvent e){
									CustomizeUI.this.dispose();
									confirm.dispose();
									// Unlike the arrow panel, the polygon and control points are
									// stored as drawn, without rotation or offset.
									ShapeTable.addShape(new Polygon(x,y,numberOfNodes),name.getText(), cp);
								}
							}
							confirm.yes.addActionListener(new addShape(x,y,numberOfNodes,cp));
							
							class deny implements ActionListener{
								public void actionPerformed(ActionEvent e){
									CustomizeUI.this.dispose();
									confirm.dispose();
								}
							}
							confirm.no.addActionListener(new deny());
							
						}
					}
				}
				
				End e = new End(mouse, panel);
				MenuItem end = new MenuItem("Create shape");
				end.addActionListener(e);
				this.nodemenu.add(end);
		    }
			
			/*
			 * Not used in this window
			 */
			protected void addClipboardMenuItems(MouseEvents mouse){}
			protected void addZOrderMenuItems(MouseEvents mouse){}
			protected void addMiscMenuItems(MouseEvents mouse){}
			
			/*
			 * create a node
			 * @param int x
			 * @param int y
			 */
			public void CreateNode(int x, int y){
					    k.getSupervisor().considerCommand(
					    		k.getCommandMaker().addNode("",x,y,5,5,(NodeStyleSheet)k.getConceptMap().getNodeStyleSheets().getHead()));

						KartaLinkedList objects = k.getConceptMap().getGObjsList();
						// Joins the new vertex to the node nearest it in the list, walking from
						// tail to head exactly as the arrow canvas does.
						if (objects.getSize() > 1) {
						    NodeObject previousNode = null;
						    LinkedListObject current = objects.getTail();
						    while(current != null)
						    {
								if(current instanceof NodeObject)
								{
									if(current == objects.getHead()){
										Command c = k.getCommandMaker().addArc("", 
												(int)((NodeObject)current).getCenter().getX(), 
												(int)((NodeObject)current).getCenter().getY(), 
												(int)previousNode.getCenter().getX(), 
												(int)previousNode.getCenter().getY(),
												(ArcStyleSheet)k.getConceptMap().getArcStyleSheets().getHead());
										k.getSupervisor().considerCommand(c);
										
										Object arc = objects.getHead();
										if(arc instanceof ArcObject) {
											k.getCommandMaker().connectArcToObject(
												((ArcObject)arc).getGraphicObjectID(), 
												(GraphicsObject)current);
											k.getCommandMaker().connectArcToObject(
												((ArcObject)arc).getGraphicObjectID(), previousNode);
										}
										
										
										k.getUI().panel.repaint();
									}else{
									    previousNode = (NodeObject)current;
									}
								}
								current = current.getPrevious();
						    }
						}
			}
		};
		// Wires this canvas the same way: UI first, then its own supervisor.
		k.setUI(ui);
		k.setSupervisor(new SupervisorForCustomizeUI(k));
		class kill implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		}
		k.getUI().exit.addActionListener(new kill());
		
		
		JButton clearButton = new JButton("Clear"); 
	    class clear implements ActionListener {
			public void actionPerformed(ActionEvent e){ 
				k.getConceptMap().clearConceptMap();
				k.getUI().panel.repaint();
			}
	    }
		clearButton.addActionListener(new clear());
		
		JLabel title = new JLabel("Create Shape");
		title.setFont(new Font("Arial", Font.BOLD, 18));
		JPanel dummyPanel = new JPanel(new BorderLayout());
		dummyPanel.add(title,BorderLayout.NORTH);
		dummyPanel.add(k.getUI().panel, BorderLayout.CENTER);
		dummyPanel.add(clearButton,BorderLayout.SOUTH);
		// Preferred size 450 by 500 for this canvas.
		dummyPanel.setPreferredSize(new Dimension(450,500));
			
		return dummyPanel;
	}
	
	
	
	
	/**
	 * The general tab holds two sub-tabs: an empty general panel and the color panel.
	 */
	private JTabbedPane makeGeneralTab(){
		JTabbedPane tab = new JTabbedPane(SwingConstants.TOP);
		tab.addTab("General", makeGeneralPanel());
		tab.addTab("Colors", makeColorPanel());
		return tab;
	}
	
	private JPanel makeColorPanel(){
		JPanel panel = new JPanel();
		SpringLayout spring = new SpringLayout();
		panel.setLayout(spring);
		panel.setBackground(Color.white);
		
		//create color
		JPanel create = makeCreateColorPanel();
		spring.putConstraint(SpringLayout.NORTH,create,5,SpringLayout.NORTH,panel);
		spring.putConstraint(SpringLayout.WEST,create,5,SpringLayout.WEST,panel);
		panel.add(create);
		
		// BoxLayout.X_AXIS has the value 0, the same as SwingConstants.HORIZONTAL, so this
		// separator is horizontal.
		JSeparator divider = new JSeparator(BoxLayout.X_AXIS);
		spring.putConstraint(SpringLayout.NORTH,divider,5,SpringLayout.SOUTH,create);
		spring.putConstraint(SpringLayout.WEST,divider,5,SpringLayout.WEST,panel);
		divider.setPreferredSize(new Dimension(400,2));
		panel.add(divider);
		
		return panel;
	}
	
	/**
	 * Builds linked red, green and blue controls. Each slider writes its number into the matching
	 * text field and recolors the preview button. Committed text field values move the matching
	 * slider. The add button names the current color and stores it in ColorTable.
	 */
	private JPanel makeCreateColorPanel(){
		JPanel panel = new JPanel();
		SpringLayout spring = new SpringLayout();
		panel.setLayout(spring);
		
		
		final JButton color = new JButton();
		panel.setBackground(Color.white);
		
		//labels
		JLabel redl = new JLabel("Red ");
		JLabel greenl = new JLabel("Green ");
		JLabel bluel = new JLabel("Blue ");
		
		//red text field
		NumberFormat format = NumberFormat.getIntegerInstance();
		NumberFormatter formatter = new NumberFormatter(format);
		// Every field gets its own NumberFormatter over one shared integer format, limited to 0
		// through 255; COMMIT_OR_REVERT makes focus loss commit valid text or restore the last
		// valid value.
		formatter.setMinimum(new Integer(0));
		formatter.setMaximum(new Integer(255));
		JFormattedTextField red = new JFormattedTextField(formatter);
		red.setColumns(5);
		red.setValue(new Integer(128));
		red.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		
		formatter = new NumberFormatter(format);
		formatter.setMinimum(new Integer(0));
		formatter.setMaximum(new Integer(255));
		JFormattedTextField green = new JFormattedTextField(formatter);
		green.setColumns(5);
		green.setValue(new Integer(128));
		green.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		
		formatter = new NumberFormatter(format);
		formatter.setMinimum(new Integer(0));
		formatter.setMaximum(new Integer(255));
		JFormattedTextField blue = new JFormattedTextField(formatter);
		blue.setColumns(5);
		blue.setValue(new Integer(128));
		blue.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		
		
		//sliders
		final JSlider reds = new JSlider(SwingConstants.HORIZONTAL,0,255,128);
		final JSlider greens = new JSlider(SwingConstants.HORIZONTAL,0,255,128);
		final JSlider blues = new JSlider(SwingConstants.HORIZONTAL,0,255,128);
		
		// Listens on one slider: it writes that slider's value into its field and rebuilds the
		// preview from all three sliders.
		class setText implements ChangeListener{
			JFormattedTextField text;
			JSlider slide;
			public setText(JFormattedTextField text, JSlider slide){
				this.text = text;
				this.slide = slide;
				
			}
			public void stateChanged(ChangeEvent c){
				// setText changes only the displayed text, not the field's committed value.
				text.setText(String.valueOf(slide.getValue()));
				color.setBackground(new Color(reds.getValue(),greens.getValue(),blues.getValue()));
			}
		}
		reds.addChangeListener(new setText(red,reds));
		greens.addChangeListener(new setText(green,greens));
		blues.addChangeListener(new setText(blue,blues));
		
		// Listens to every property change on a field and moves the slider only when the field's
		// value is an Integer. Setting a slider to the value it already holds fires no change
		// event, so the two listeners do not bounce.
		class setSlider implements PropertyChangeListener{
			JFormattedTextField text;
			JSlider slide;
			public setSlider(JFormattedTextField text, JSlider slide){
				this.text = text;
				this.slide = slide;
				
			}
			public void propertyChange(PropertyChangeEvent e){
				Object t = text.getValue();
				if(t instanceof Integer){
					slide.setValue(((Integer)t).intValue());
				}
			}
		}
		red.addPropertyChangeListener(new setSlider(red,reds));
		green.addPropertyChangeListener(new setSlider(green,greens));
		blue.addPropertyChangeListener(new setSlider(blue,blues));
		
		//title
		JLabel instructions = new JLabel("Add color");
	    instructions.setFont(new Font("Arial", Font.BOLD, 18));
	    spring.putConstraint(SpringLayout.WEST,instructions,5,SpringLayout.WEST,panel);
	    // The title sits 10 pixels below the top; the label, field and slider columns below are
	    // each 10 pixels under it.
	    spring.putConstraint(SpringLayout.NORTH,instructions,10,SpringLayout.NORTH,panel);
	    panel.add(instructions);
		
		
		//add labels;
		JPanel labels = new JPanel();
		labels.setBackground(Color.white);
		BoxLayout boxlabels = new BoxLayout(labels,BoxLayout.Y_AXIS);
		labels.setLayout(boxlabels);
		labels.add(redl);
		labels.add(Box.createRigidArea(new Dimension(0,5)));
		labels.add(greenl);
		labels.add(Box.createRigidArea(new Dimension(0,5)));
		labels.add(bluel);
		labels.add(Box.createRigidArea(new Dimension(0,5)));
		spring.putConstraint(SpringLayout.WEST,labels,5,SpringLayout.WEST,panel);
		spring.putConstraint(SpringLayout.NORTH,labels,10,SpringLayout.SOUTH,instructions);
		panel.add(labels);
		
		//add text;
		JPanel text = new JPanel();
		text.setBackground(Color.white);
		BoxLayout boxtext = new BoxLayout(text,BoxLayout.Y_AXIS);
		text.setLayout(boxtext);
		text.add(red);
		text.add(Box.createRigidArea(new Dimension(0,5)));
		text.add(green);
		text.add(Box.createRigidArea(new Dimension(0,5)));
		text.add(blue);
		text.add(Box.createRigidArea(new Dimension(0,5)));
		// The three columns are chained left to right, each 5 pixels from the previous one's east
		// edge, so their rows line up by position.
		spring.putConstraint(SpringLayout.WEST,text,5,SpringLayout.EAST,labels);
		spring.putConstraint(SpringLayout.NORTH,text,10,SpringLayout.SOUTH,instructions);
		panel.add(text);
		
		
		//add  sliders;
		JPanel sliders = new JPanel();
		sliders.setBackground(Color.white);
		BoxLayout boxsliders = new BoxLayout(sliders,BoxLayout.Y_AXIS);
		sliders.setLayout(boxsliders);
		sliders.add(reds);
		sliders.add(Box.createRigidArea(new Dimension(0,10)));
		sliders.add(greens);
		sliders.add(Box.createRigidArea(new Dimension(0,10)));
		sliders.add(blues);
		sliders.add(Box.createRigidArea(new Dimension(0,10)));
		spring.putConstraint(SpringLayout.WEST,sliders,5,SpringLayout.EAST,text);
		spring.putConstraint(SpringLayout.NORTH,sliders,10,SpringLayout.SOUTH,instructions);
		sliders.setPreferredSize(new Dimension(130,70));
		
		panel.add(sliders);
		
		// make color preview
		color.setPreferredSize(new Dimension(30,30));
		// The preview swatch sits 30 pixels right of the sliders and starts mid-gray, matching the
		// sliders' initial 128.
		spring.putConstraint(SpringLayout.WEST,color,30,SpringLayout.EAST,sliders);
		spring.putConstraint(SpringLayout.NORTH,color,30,SpringLayout.SOUTH,instructions);
		color.setBackground(new Color(128,128,128));
		// Disabled so the button acts only as a color swatch and ignores clicks.
		color.setEnabled(false);
		panel.add(color);
		
		//make add button
		final JButton add = new JButton("Add Color");
		class addColor implements ActionListener{
			public void actionPerformed(ActionEvent e){
				String[] instruct = new String[1];
				instruct[0] = "";
				PopUpWindow win = new PopUpWindow("Add color",instruct);
				JTextField name = new JTextField(20);
				win.addItem("Name of color: ",name);
				win.Repack();
				
				//add color from sliders on click
				class confirm implements ActionListener {
					public void actionPerformed(ActionEvent e){
						// Uses the slider values at the moment of confirming, not when the pop-up
						// opened, and closes only this pop-up.
						ColorTable.addColor(reds.getValue(),greens.getValue(),blues.getValue(), name.getText());
						win.dispose();
					}
				}
				
				win.yes.addActionListener(new confirm());
			}
		}
		add.addActionListener(new addColor());
		// The add button is placed 120 pixels right of the sliders' west edge and 30 pixels below
		// them.
		spring.putConstraint(SpringLayout.WEST,add,120,SpringLayout.WEST,sliders);
		spring.putConstraint(SpringLayout.NORTH,add,30,SpringLayout.SOUTH,sliders);
		panel.add(add);
		
		
		
		// Preferred size 500 by 180, wide enough for the three columns and the swatch.
		panel.setPreferredSize(new Dimension(500,180));
		return panel;
	}
	
	/**
	 * Returns a blank white panel, so the General sub-tab shows no controls.
	 */
	private JPanel makeGeneralPanel(){
		JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		
		
		return panel;
		
	}

}
