package karta.command;

import java.math.BigInteger;
import java.util.Vector;

import karta.KartaInstance;
import karta.Pickler.Pickler;
import karta.Pickler.StringTypeWrapper;
import karta.dataStructures.ArcObject;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.NodeObject;
import karta.stylesheets.ArcStyleSheet;
import karta.stylesheets.GeneralStyleSheet;
import karta.stylesheets.NodeStyleSheet;
import karta.util.KeywordTable;
import karta.util.ObjectID;

/**
 * For every possible command, we have methods that take the arguments of the command and create and return back that command.
 */
 
public class CommandMaker{
   
    /**
     * This is used only by the addNode and addArc overloads that take no ID.
     */
    private Pickler pickler;

	/**
	 * A constructor that takes in the instance of Karta this is belonging to
	 */
    public CommandMaker (KartaInstance kinstance){
        this(kinstance.getPickler());
    }

	/**
	 * A constructor that takes in the Pickler that hands out the new IDs
	 */
    public CommandMaker (Pickler pick){
        pickler=pick;
    }
	
	/**
	 * A method that takes in all the needed attributes and then creates a command for making a new node
	 * 
	 * @param name The nodes name
	 * @param x the left X position that the node gets put at
	 * @param y the top Y position that the node gets put at
	 * @param width The width of the node
	 * @param height The height of the node 
	 * @param nss The stylesheet that this node will have
	 * @return The new command for making a new node with these attributes.
	 */
    public Command addNode(String name, int x, int y, int width, int height, NodeStyleSheet nss){
        // Every call takes a fresh ID from the pickler. Passing null means the command has no
        // connectedNodes key.
        return addNode(pickler.getNewNodeID(), name, x, y, width, height, nss, null);
    }

	/**
	 * A method that creates a command for making a new node with the given ID
	 * 
	 * @param id The ID of the new node
	 * @param connected The IDs of the nodes that the new node hangs from, or null
	 * @return The new command for making a new node with these attributes.
	 */
    public Command addNode(ObjectID id, String name, int x, int y, int width, int height, NodeStyleSheet nss, Vector connected){
        // Numbers are stored as decimal strings, so x = -5 is stored as "-5". The name is wrapped,
        // not stored as a plain String.
        KeywordTable args=new KeywordTable();
        args.put("name",new StringTypeWrapper(name));
        args.put("left",Integer.toString(x));
        args.put("top",Integer.toString(y));
        args.put("width",Integer.toString(width));
        args.put("height",Integer.toString(height));
        args.put("ID",id.toString());
        // When connected is null the key is left out, so getCommandArgument("connectedNodes")
        // returns null.
        if(connected != null)
            args.put("connectedNodes",connected);
        return new Command(Command.ADD_NODE,new CommandTree("node",args));
    }
    
	
	/**
	 * A method that takes in the node to be removed and creates a command that removes that node.
	 * 
	 * @param node The node that is to be removed
	 * @return The new command that removes this node.
	 */
    public Command removeNode(NodeObject node){
        // Node IDs are passed on as strings, so the command holds the same kind of value as the
        // String overload gives.
        return removeNode(node.getGraphicObjectID().toString());
    } 

    public Command removeNode(String ID){
        KeywordTable args = new KeywordTable();
        args.put("ID",ID);
        return new Command(Command.REMOVE_NODE,new CommandTree("removeNode",args));
    } 
    
	
	/**
	 * A method that takes in the arc to be removed and creates a command that removes that arc.
	 * 
	 * @param arc The arc that is to be removed
	 * @return The new command that removes this arc.
	 */
    public Command removeArc(ArcObject arc){
        return removeArc(arc.getGraphicObjectID());
    }

    /**
     * A null ID throws a NullPointerException here.
     */
    public Command removeArc(BigInteger ID){
        KeywordTable args = new KeywordTable();
        args.put("ID",ID.toString());
        return new Command(Command.REMOVE_ARC,new CommandTree("removeArc",args));
    }

	
	/**
	 * A method that takes in all the needed attributes and then creates a command for making a new arc with these attributes
	 * 
	 * @param name The name of the arc
	 * @param mx1 The x coordinate of the start point of the arc
	 * @param my1 The y coordinate of the start point of the arc
	 * @param mx2 The x coordinate of the end point of the arc
	 * @param my2 The y coordinate of the end point of the arc
	 * @param acss The stylesheet of the arc
	 * @return The new command that makes this arc.
	 */
    public Command addArc(String name, int mx1, int my1, int mx2, int my2, ArcStyleSheet acss){
        // With fromID null, the command gets no connectedObjects entry.
        return addArc(pickler.getNewArcID().toString(), name, mx1, my1, mx2, my2, null, null);
    }

	/**
	 * A method that creates a command for making a new arc with the given ID
	 * 
	 * @param ID The ID of the new arc
	 * @param fromID The ID of the object that the arc's first end is on, or null
	 * @return The new command that makes this arc.
	 */
    public Command addArc(String ID, String name, int mx1, int my1, int mx2, int my2, String fromID, GeneralStyleSheet[] styles){
        KeywordTable args=new KeywordTable();
        args.put("name",new StringTypeWrapper(name));
        args.put("x1",Integer.toString(mx1));
        args.put("y1",Integer.toString(my1));
        args.put("x2",Integer.toString(mx2));
        args.put("y2",Integer.toString(my2));
        args.put("ID",ID);
        // The one ID is put in a list so that mapCommandIDs maps it the same way as other ID
        // lists.
        if(fromID != null){
            Vector connected = new Vector();
            connected.add(fromID);
            args.put("connectedObjects",connected);
        }
        return new Command(Command.ADD_ARC,new CommandTree("arc",args));
    }

	
	/**
	 * A method that takes in an object and changes its name to be this name.
	 * 
	 * @param obj The object whose name is to be changed
	 * @param newname The name it is going to be called now
	 * @return The new command that sets the objects name to be as given.
	 */
    public Command setName(GraphicsObject obj, String newname){
        KeywordTable args=new KeywordTable();
        args.put("ID", obj.getGraphicObjectID().toString());
        args.put("name", new StringTypeWrapper(newname));
        // Any object that is neither an arc nor a node gets an empty tree label.
        String type="";
        if(obj instanceof ArcObject)
            type="arc";
        else if(obj instanceof NodeObject)
            type="node";
        return new Command(Command.SET_NAME,new CommandTree(type,args));
    }

	
	/**
	 * A method that takes in a node object and then moves that node to the points given.
	 * 
	 * @param node The node that is to be moved
	 * @param x The new X position for this node
	 * @param y The new Y position for this node
	 * @return The new command that moves this node to the given x and y positions.
	 */
    public Command moveNode(NodeObject node, int x, int y){
        KeywordTable args=new KeywordTable();
        args.put("ID", node.getGraphicObjectID().toString());
        // Top takes y and left takes x, using the same keys as addNode.
        args.put("top", Integer.toString(y));
        args.put("left", Integer.toString(x));
        return new Command(Command.MOVE_NODE,new CommandTree("node",args));
    }

	
	/**
 	* A method that takes in a node object and then resizes that node with the given width and height
 	* 
 	* @param node The node that is to be resized
 	* @param width The new width for this node
 	* @param height The new height for this node
 	* @return The new command that resizes this node
 	*/
    public Command resizeNode(NodeObject node, int width, int height){
        KeywordTable args=new KeywordTable();
        args.put("ID", node.getGraphicObjectID().toString());
        args.put("width", Integer.toString(width));
        args.put("height", Integer.toString(height));
        return new Command(Command.RESIZE_NODE,new CommandTree("node",args));
    }
	
	
	/**
	 * A method that takes in a concept map and then creates a command that clears away all of that concept map's objects
	 * 
	 * @param map the concept map which is to be cleared
	 * @return The new command that clears a concept map
	 */
    public Command clearConceptMap(ConceptMap map){
        // The command carries an empty argument table, so nothing in it depends on the given map.
        return new Command(Command.CLEAR_MAP, new CommandTree("clearConceptMap", new KeywordTable()));
    }

	
	/**
	 * A method that creates a command to connect an arc to an object
	 * 
	 * @param arcID The ID of the arc that is to be connected
	 * @param obj The object that the arc is to be connected to.
	 * @return The new command that represents this arc and object connection
	 */
    public Command connectArcToObject(BigInteger arcID, GraphicsObject obj){
    	// This overload always connects end 1 of the arc.
    	return connectArcToObject(arcID.toString(), obj.getGraphicObjectID().toString(), 1);
    }

	/**
	 * A method that creates a command to connect one end of an arc to an object
	 * 
	 * @param end The end of the arc that is connected, 1 or 2
	 * @return The new command that represents this arc and object connection
	 */
    public Command connectArcToObject(String arcID, String objID, int end){
    	KeywordTable table = new KeywordTable();
    	table.put("arcID", arcID);
    	table.put("objID", objID);
    	// The end is stored as a decimal string, like the coordinates.
    	table.put("end", Integer.toString(end));
    	return new Command(Command.CON_ARC_TO_OBJ, new CommandTree("connectArcToObject", table));
    }

	
	/**
	 * A method that creates a command to disconnect an arc to an object
	 * 
	 * @param arcID The ID of the arc that is to be disconnected
	 * @param obj The object that the arc is to be disconnected from.
	 * @return The new command that represents this arc and object disconnection
	 */
    public Command disconnectArcFromObject(BigInteger arcID, GraphicsObject obj){
    	// Unlike a connect command, this one has no end key.
    	KeywordTable table =  new KeywordTable();
    	table.put("arcID", arcID.toString());
        table.put("objID", obj.getGraphicObjectID().toString());
    	return new Command(Command.DIS_ARC_FROM_OBJ, new CommandTree("disconnectArcFromObject",table));
    }
    
	
	/**
	 * A method that creates a command to move an arc to new points
	 * 
	 * @param arc The arc that is to be moved
	 * @param control_box The control box that will be moved. Control box 1 is the starting endpoint and 2 is the end point
	 * @param x The new X coordinate for this control box
	 * @param y The new Y coordinate for this control box
	 * @return The new command that moves the arc
	 */
    public Command moveArc(ArcObject arc, int control_box, int x, int y){
        KeywordTable args = new KeywordTable();
        args.put("ID",arc.getGraphicObjectID().toString());
        // The keys are built from control_box, so box 1 gives "x1"/"y1" and box 2 gives "x2"/"y2",
        // matching the keys addArc writes. Any other number makes keys addArc never writes.
        args.put("x"+control_box,Integer.toString(x));
        args.put("y"+control_box,Integer.toString(y));
        return new Command(Command.MOVE_ARC,new CommandTree("arc",args));
    }

    
	/**
	 * A method that creates a command to select an object
	 * 
	 * @param ID The id of the object that is to be selected. Set it to -1 to select no object
	 * @return The new command that is to be performed 
	 */
    public Command setSelectedObject(BigInteger ID){
        KeywordTable args = new KeywordTable();
        // Here the ID is stored as the BigInteger itself, not as a string. mapCommandIDs also
        // passes it to the mapper, including a -1 that means no selection.
        args.put("Selected", ID);
        return new Command(Command.SET_SELECTED, new CommandTree("setSelected",args));
    }
}
