package karta.command;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.Vector;

import karta.KartaInstance;
import karta.dataStructures.ArcObject;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.KartaLinkedList;
import karta.dataStructures.NodeObject;
import karta.util.KeywordTable;

/**
 * The CommandTreeInterpreter interprets a commandtree and executes it.
 *
 */

public class CommandTreeInterpreter {
	
	/** Debug flag */
	boolean debugp=false;
	
	/** Current instance of Karta */
	KartaInstance currentKartaInstance;
	
	/**
	 * Constructor.
	 * @param karta1 the KartaInstance that this interpreter is interpreting for
	 */
	public CommandTreeInterpreter(KartaInstance karta1){
		currentKartaInstance=karta1;
	}
	
	/**
	 * Interprets a commandtree according to its type.
	 * @param map the concept map that the commands will be executed on
	 * @param tree the tree to execute
	 */
	public void interpretTree(ConceptMap map, CommandTree tree){
		// Dispatch on the tree type. A type that matches no branch does nothing, but the panel is
		// still repainted below.
		if(tree.type.equals("map")){
			KeywordTable table = tree.getKeywordTable();
			// A map tree holds its child trees as a Vector under GraphicsObjectsList.
			Vector gObjsList = (Vector) table.get("GraphicsObjectsList");
			interpretList(map, tree, gObjsList);
		}
		else if(tree.type.equals("node")){
			interpretNode(map,tree);
		}
		else if(tree.type.equals("arc")){
			interpretArc(map,tree);
		} 
		else if(tree.type.equals("connectArcToObject")){
			interpretConnectArcToObject(map,tree);
		} 
		else if(tree.type.equals("disconnectArcFromObject")){
			interpretDisconnectArcFromObject(map,tree);
		} 
		else if(tree.type.equals("clearConceptMap")){
			interpretClearConceptMap(map,tree);
		} 
		else if(tree.type.equals("removeNode")){
			interpretRemoveNode(map,tree);
		} 
		else if(tree.type.equals("removeArc")){
			interpretRemoveArc(map,tree);
		}
		else if (tree.type.equals("setSelected")){
			interpretSetSelected(map,tree);
		}
		else if(tree.type.equals("command")){
			interpretCommand(map,tree);
		}
		
		// This runs after every tree, nested ones included, so a map with n children repaints n +
		// 1 times.
		currentKartaInstance.getUI().panel.repaint();
	}
	
	/**
	 * Passes a list of commands to the interpreter for execution
	 * @param map the concept map the commands are executed on
	 * @param tree the current commandtree, ignore this
	 * @param gObjsList a list of commandtrees
	 */
	void interpretList(ConceptMap map, CommandTree tree, Vector gObjsList){
		// Children are applied in list order, so a later entry with the same ID updates the object
		// an earlier one created. The tree parameter is overwritten and its incoming value is not
		// used.
		for (int i=0; i<gObjsList.size(); i++){
			tree = (CommandTree)gObjsList.get(i);
			interpretTree(map,tree);
		}
	}
	
	/**
	 * Executes a node command
	 * @param map map to execute command on
	 * @param tree command tree that holds command
	 */
	void interpretNode(ConceptMap map, CommandTree tree){
		KeywordTable table = tree.getKeywordTable();
		KartaLinkedList gObjs = map.getGObjsList();
		// ID must be a decimal integer string; otherwise the BigInteger constructor throws before
		// the map is touched.
		BigInteger id = new BigInteger((String) table.get("ID"));
		
		GraphicsObject gObj = gObjs.findGraphicsObject(id);
		
		NodeObject node;
		
		// An existing node is updated in place, and an unknown ID gets a blank node added under
		// that ID. An ID held by an arc leaves that arc untouched, and only a node outside the
		// list is updated.
		if (gObj != null && gObj instanceof NodeObject){
			node = (NodeObject) gObj;
		}
		else if (gObj == null) {
			node = currentKartaInstance.getNodeFactory().makeBlankNode();
			gObjs.addObject(node);
			node.setGraphicObjectID(id);
		}
		else{
			node = currentKartaInstance.getNodeFactory().makeBlankNode();
		}
		
		if (table.get("name") != null){
			node.setName(table.get("name").toString());
		}
		// Position needs both values. move takes left then top, that is x then y.
		if (table.get("top") != null && table.get("left") != null){
			node.move(Integer.parseInt((String)table.get("left")),Integer.parseInt((String)table.get("top")));
		}
		if (table.get("width")!= null && table.get("height")!= null){
			node.resize(Integer.parseInt((String)table.get("width")),Integer.parseInt((String)table.get("height")));
		}
		// The list built here replaces the node's whole arc list. Unknown arc IDs become blank
		// arcs in the map, so a later arc command with that ID fills them in instead of adding a
		// second object.
		if( table.get("connectedArcs") != null ){
			LinkedList connectedArcs = new LinkedList();
			Vector tableConnectedArcs = (Vector) table.get("connectedArcs");
			for (int i = 0; i < tableConnectedArcs.size(); i++){
				BigInteger arcID = new BigInteger((String) tableConnectedArcs.get(i));
				gObj = gObjs.findGraphicsObject(arcID);
				// Any object found under the ID is accepted, whatever its type.
				if (gObj != null)
					connectedArcs.add(gObj);
				else{
					ArcObject arc = currentKartaInstance.getArcFactory().makeBlankArc();
					arc.setGraphicObjectID(arcID);
					connectedArcs.add(arc);
					gObjs.addObject(arc);
				}
			}
			node.setConnectedArcs(connectedArcs);
		}
		
		if( table.get("propertyTable") != null ) {
		    node.setPropertyTable((KeywordTable)table.get("propertyTable"));
		}

		currentKartaInstance.getUI().panel.repaint();
	}

	/**
	 * Executes an arc command
	 * @param map map to execute command on
	 * @param tree command to execute
	 */
	void interpretArc(ConceptMap map, CommandTree tree){
		KeywordTable table = tree.getKeywordTable();
		// Holds at most two ends, so a third connected ID would index past the array.
		GraphicsObject connectedObjects[] = new GraphicsObject[2];
		KartaLinkedList gObjs = map.getGObjsList();
		BigInteger id = new BigInteger((String) table.get("ID"));

		GraphicsObject gObj = map.getGObjsList().findGraphicsObject(id);
		// Built before the lookup and dropped when an arc with this ID exists. If the ID belongs
		// to a node, this arc is updated but never added.
		ArcObject arc = currentKartaInstance.getArcFactory().makeBlankArc();

		if (gObj != null && gObj instanceof ArcObject) arc = (ArcObject) gObj;
		else if (gObj == null) gObjs.addObject(arc);
		arc.setGraphicObjectID(id);

		if (table.get("name") != null) arc.setName(table.get("name").toString());
		if (table.get("x1") != null) arc.setx1(Integer.parseInt((String)table.get("x1")));
		if (table.get("x2") != null) arc.setx2(Integer.parseInt((String)table.get("x2")));
		if (table.get("y1") != null) arc.sety1(Integer.parseInt((String)table.get("y1")));
		if (table.get("y2") != null) arc.sety2(Integer.parseInt((String)table.get("y2")));
		if (table.get("connectedObjects") != null){
			Vector tableConnectedObjects = (Vector) table.get("connectedObjects");
			for (int i = 0; i < tableConnectedObjects.size(); i++){
				BigInteger gObjID = new BigInteger((String) tableConnectedObjects.get(i));
				gObj = gObjs.findGraphicsObject(gObjID);
				// Placeholders are made only for IDs not yet in the list. For example, ID 4 gives
				// a blank node and ID 7 a blank arc.
				BigInteger two = new BigInteger("2");
				BigInteger zero = new BigInteger("0");
				// unknown objects with even IDs are nodes, odd IDs are arcs
				if (gObj != null) connectedObjects[i] = gObj;
				else if (gObjID.mod(two).equals(zero)){
					NodeObject node = currentKartaInstance.getNodeFactory().makeBlankNode();
					node.setGraphicObjectID(gObjID);
					connectedObjects[i] = node;
					gObjs.addObject(node);
				}
				else{
					ArcObject carc = currentKartaInstance.getArcFactory().makeBlankArc();
					carc.setGraphicObjectID(gObjID);
					connectedObjects[i] = carc;
					gObjs.addObject(carc);
				}
			}
			// The array replaces the arc's ends. With only one ID the second end stays null.
			arc.setConnectedObjects(connectedObjects);
		}
		
		if(table.get("propertyTable") != null) arc.setPropertyTable((KeywordTable)table.get("propertyTable"));
		
	}

	/**
	 * Retrieves objects within the given command and then connects them together
	 * @param map Map to execute command on
	 * @param tree The command
	 */
	void interpretConnectArcToObject(ConceptMap map, CommandTree tree){
		KeywordTable table = tree.getKeywordTable();
		KartaLinkedList gObjs = map.getGObjsList();
		// arcID must name an arc already in the map, or the cast or the call below throws. An
		// objID that is not found is ignored by connectToObject.
		ArcObject Arc = (ArcObject) gObjs.findGraphicsObject(new BigInteger((String)table.get("arcID")));
		GraphicsObject gObj = gObjs.findGraphicsObject(new BigInteger((String) table.get("objID")));
		// end is 1-based and defaults to 1.
		Arc.connectToObject(gObj, table.get("end") == null ? 1 : Integer.parseInt((String) table.get("end")));
	}

	
	/**
	 * Retrieves objects within the given command and then disconnects them
	 * @param map map to execute on
	 * @param tree command to execute
	 */
	void interpretDisconnectArcFromObject(ConceptMap map, CommandTree tree){
		KeywordTable table = tree.getKeywordTable();
		KartaLinkedList gObjs = map.getGObjsList();
		// Both IDs must resolve, and arcID must name an arc, or the cast or one of the calls below
		// throws.
		ArcObject Arc = (ArcObject) gObjs.findGraphicsObject(new BigInteger((String)table.get("arcID")));
		GraphicsObject gObj = gObjs.findGraphicsObject(new BigInteger((String)table.get("objID")));
		// Both sides are cleared: the arc drops the object from its ends, and the object drops the
		// arc from its arc list.
		Arc.disconnectFromObject(gObj);
		gObj.removeConnectedArc(Arc);
	}
	
	
	/**
	 * Wipe out the concept map
	 * @param map the map to clear
	 * @param tree the command
	 */
	void interpretClearConceptMap(ConceptMap map, CommandTree tree){
		// Only the object list is replaced. Style sheets and the current selection stay as they
		// were.
		map.clearConceptMap();
	}

	
	/**
	 * Finds a node and removes it from the given concept map
	 * @param map the map to remove the node from
	 * @param tree the command that dictates what to do
	 */
	void interpretRemoveNode(ConceptMap map, CommandTree tree){
		BigInteger nodeID = new BigInteger((String) tree.getKeywordTable().get("ID"));
		KartaLinkedList gObjs = map.getGObjsList();
		// The ID must name a node in the map, or the cast or the next call throws.
		NodeObject node = (NodeObject) gObjs.findGraphicsObject(nodeID);
		node.removeFromConnectedArcs();
		gObjs.removeObject(node);
	}

	
	/**
	 * Finds and removes the given arc
	 * @param map the map to remove the arc from
	 * @param tree the command that has the arc's id
	 */
	void interpretRemoveArc(ConceptMap map, CommandTree tree){
		BigInteger arcID = new BigInteger((String) tree.getKeywordTable().get("ID"));
		KartaLinkedList gObjs = map.getGObjsList();
		ArcObject arc = (ArcObject) gObjs.findGraphicsObject(arcID);
		// The arc's ends are read after it leaves the list, so each attached object can still drop
		// its link to the arc. Null ends are skipped.
		arc.removeFromConnectedArcs();
		gObjs.removeObject(arc);
		GraphicsObject attached[] = arc.getConnectedObjects();
		if( attached != null){
			for( int i = 0; i < attached.length; ++i ) {
				if( attached[i] != null ) attached[i].removeConnectedArc( arc );
			}
		}
	}

	
	/**
	 * Sets the selected object of the given concept map
	 * @param map the map to set the selected object for
	 * @param tree the command tree that specifies what the selected object is
	 */
	void interpretSetSelected(ConceptMap map, CommandTree tree){
		BigInteger ID = new BigInteger(tree.getKeywordTable().get("Selected").toString());
		// -1 clears the selection; any other ID selects whatever the lookup returns. Selected is
		// read through toString, so a number object works as well as a string.
		if( BigInteger.valueOf(-1).equals(ID) ){
			map.setSelectedObject(null);
		}
		else {
			map.setSelectedObject(map.getGObjsList().findGraphicsObject(ID));
		}
	}
	
	
    /**
     * Interprets a wrapped command. It does nothing with the sequence number, it just strips it off and interprets the enclosed command
     * @param map       Map to operate upon
     * @param tree      Command tree containing the commandInterface
     */
    void interpretCommand(ConceptMap map, CommandTree tree) {
        // strip the interface off of the command
        CommandTree args= (CommandTree)(tree.getKeywordTable().get("commandArguments"));
        // The inner command runs before the sequence number is parsed, so a missing or malformed
        // number throws only after the map has changed.
        interpretTree(map,args);
        // strip the sequence number and do nothing with it
        long sequenceNumber=Long.valueOf((String)tree.getKeywordTable().get("commandSequenceNumber")).longValue();
    }

}
