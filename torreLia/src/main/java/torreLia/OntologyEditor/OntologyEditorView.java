/*
 * Mirrors an owner agent's type hierarchy as a graph of OntNode objects, draws it as a layered
 * diagram, and keeps the graph in step with edits made in the view. setOwnerAgent clears any
 * previous graph, copies the owner's TypeNode tree through copyTypeHierarchy, and drawOntology
 * assigns levels, buckets nodes by level, orders each level by barycenter and queues add-node and
 * add-arc commands. Commands coming back from the view arrive in notifyStateChangingCommand, which
 * removes, collapses or adds nodes and queues the matching drawing commands. On save,
 * printOntology serializes the graph to text for the owner. Lookups by screen ID only work after
 * drawNode has given each node its ID.
 */
package torreLia.OntologyEditor;

import casa.Agent;
import casa.Status;
import casa.exceptions.IPSocketException;
import casa.interfaces.TransientAgentInterface;
import casa.util.TypeNode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.WeakHashMap;

import karta.Pickler.StringTypeWrapper;
import karta.command.Command;
import karta.command.CommandMaker;
import karta.stylesheets.ArcStyleSheet;
import karta.stylesheets.GeneralStyleSheet;
import karta.stylesheets.NodeStyleSheet;
import karta.util.ObjectID;
import karta.util.StringEscaper;

import torreLia.KartaViewAgent;

public class OntologyEditorView extends KartaViewAgent
{
  /**
   * Gates all console tracing in this class.
   */
  boolean debugp = true;
  
    /**
     * These single node and arc styles are used for every shape drawn; the arc style is also
     * wrapped in an array because addArc takes an array of style sheets.
     */
    NodeStyleSheet nodeStyle = new NodeStyleSheet(null, NodeStyleSheet.DEFAULT_PROPERTIES);
    ArcStyleSheet arcStyle = new ArcStyleSheet(null, ArcStyleSheet.DEFAULT_PROPERTIES);
    NodeStyleSheet[] nodeStyles = { nodeStyle };
    GeneralStyleSheet[] arcStyles = { arcStyle };
    protected TransientAgentInterface ownerAgent;
    protected CommandMaker comMaker;
    
    /**
     * Callback handed to the traversal methods; the base does nothing and each caller overrides
     * doNode in an anonymous subclass.
     */
    class NodeDoer
    {
	public void doNode(OntNode no)
	{

	}
    }

    /**
     * Pairs a drawn arc's ID with the parent it leads to, so removeChild can find the arcs to one
     * particular parent.
     */
    class arcID
    {
	public OntNode parent;
	public ObjectID ID;

	public arcID(OntNode p, ObjectID a)
	{
	    parent = p;
	    ID = a;
	}
    }

    /**
     * One concept in the mirrored graph. Parent and child links are kept in both directions, and a
     * node reached through several parents is a single shared object.
     */
    class OntNode implements Comparable
    {
	/** The exact name of the concept used as a root of this tree.
	    This should not have any escapes
	*/
	String rootName;
	
	/** A vector of the parents of the node
	 */
	Vector<OntNode> parents;

	/** A vector of the descendents of the node
	 */
	Vector<OntNode> children = new Vector<OntNode>();
	
	/** Just what you think, this is the level of the node when the hierarchy is represented as a layered graph.
	 */
	int level;
	
	/** The barycenter (mean position) used in the barycenter sorting algorithm.
	 */
	float barycenter;
	
	/** The id assigned to this node when it is rendered on the screen.
	 */
	ObjectID assignedID;
	
	/** The IDs of the arcs that connect nodes to their parents. One for each parent.
	 */
	Vector<arcID> parentArcIDs;
	
	/** The rootName of the OntNode represents the name of the concept that this OntNode
	    contains, i.e. the root of a given subtree.
	*/
	public OntNode(String type)
	{
	    parents = new Vector<OntNode>();
	    setRootName( type );
	    // Level 0 matters to assignLevels, which relevels a child whenever its stored level is at
	    // most its parent's level plus one.
	    level = 0;
	    parentArcIDs = new Vector<arcID>();
	}

	/** This comparison is used for sorting the nodes on the basis of their barycenters
	 */ 
	public int compareTo( Object o )
	{
	    // Orders by barycenter ascending, which Collections.sort uses in barycenterGraphSort;
	    // anything that is not an OntNode compares equal.
	    if( o instanceof OntNode )
	    {
		if( barycenter < ((OntNode)o).getBarycenter() )
		    return -1;
		else if( barycenter > ((OntNode)o).getBarycenter() )
		    return 1;
		else
		    return 0;
	    }
	    else 
	    {
		return 0;
	    }
	}

	/**
	 * Children are cloned recursively, but the parent list and the arc-ID list are new vectors
	 * holding the same objects. Level, barycenter and assigned ID are not carried over, so a clone
	 * is undrawn.
	 */
	public OntNode clone()
	{
	    OntNode no = new OntNode( getRootName() );
	    Vector<OntNode> childrenCopy = new Vector<OntNode>();
	    for( int i=0; i<getChildren().size(); i++ )
		childrenCopy.add( getChildren().get(i).clone() );
	    no.setChildren( childrenCopy );
	    Vector<OntNode> parentCopy = new Vector<OntNode>();
	    for( int i=0; i<getParents().size(); i++ )
		parentCopy.add( getParents().get(i) );
	    no.setParents( parentCopy );
	    no.setParentArcIDs( (Vector<arcID>)parentArcIDs.clone() );
	    return no;
	}
    
	public Vector<OntNode> getChildren() {
	    return children;
	}

	public String getRootName() {
	    return rootName;
	}

	public void setRootName(String rootName) {
	    this.rootName = rootName;
	}

	public void setChildren(Vector<OntNode> descendants) {
	    this.children = descendants;
	}

	public int getLevel() {
	    return level;
	}

	public void setLevel(int level) {
	    this.level = level;
	}

	public ObjectID getAssignedID() {
	    return assignedID;
	}

	public void setAssignedID(ObjectID assignedID) {
	    this.assignedID = assignedID;
	}
    
	public float getBarycenter() {
	    return barycenter;
	}

	public void setBarycenter(float barycenter) {
	    this.barycenter = barycenter;
	}

	public Vector<OntNode> getParents() {
	    return parents;
	}

	public void setParents(Vector<OntNode> parents) {
	    this.parents = parents;
	}
    
	public Vector<arcID> getParentArcIDs()	{
	    return parentArcIDs;
	}

	public void setParentArcIDs(Vector<arcID> parentArcID) {
	    this.parentArcIDs = parentArcID;
	}
    
	/**
	 * Produces one line of the saved format, escaped name, then " <", then each escaped parent
	 * name after a space, then ";". A node with no parents gives "name <;".
	 */
	public String toString()
	{
	    // Concept < {space Parent} ;
	    String line_string = StringEscaper.escapeString( getRootName() ) + " <";
	    for( int x=0; x<parents.size(); x++ )
	    {
		line_string += " " + StringEscaper.escapeString( parents.get(x).getRootName() );
	    }
	    line_string += ";";
	
	    return line_string;
	}
    }

    private void initCommonSlots()
    {
	// The filter answers from a fixed table keyed by command type, deciding which view commands
	// are valid and which affect state.
	commandFilter = new OntologyModelFilter();
	comMaker = new CommandMaker( pickler );
	ontologyModelRoot = null;
    }
    
    public OntologyEditorView(Agent.Qualifiers quals, TransientAgentInterface owner)
	throws IPSocketException
    {
	super( quals );
	// Must run before setOwnerAgent, because reading the ontology queues drawing commands through
	// comMaker.
	initCommonSlots();
	if( debugp )
	    System.out.println( "OntologyEditorView finished initializing common slots." );
	setOwnerAgent( owner );
	if( debugp )
	    System.out.println( "OntologyEditorView finished setting owner agent." );
    }

    public TransientAgentInterface getOwnerAgent() {
	return ownerAgent;
    }

    /**
     * Setting an owner immediately discards the current drawing and redraws from the new owner's
     * ontology.
     */
    public void setOwnerAgent(TransientAgentInterface ownerAgent) {
	this.ownerAgent = ownerAgent;
	readOwnerOntology();
    }

    protected void clearCurrentOntology()
    {
	// Only the root's shape is removed directly; deleteNode then removes every descendant whose
	// only parent is being deleted.
	if( ontologyModelRoot != null )
	{
	    deleteNodeRepresentation( ontologyModelRoot );
	    deleteNode( ontologyModelRoot );
	    ontologyModelRoot = null;
	}
    }

    public void readOwnerOntology()
    {
	clearCurrentOntology();
	layOutTypeHierarchy();
	if( debugp )
	    System.out.println( "OntologyEditorView has finished laying out the type hierarchy." );
    }
   
    protected void notifyStateChangingCommand( Command com )
    {
	// Remove and collapse both look up the node by its "ID" argument across the whole graph and
	// erase its shape. Remove then deletes descendants left without parents. Collapse reattaches
	// the node's children to its parents.
	if( com.getCommandType() == Command.REMOVE_NODE || com.getCommandType() == Command.COLLAPSE_NODE )
	{   
	    if( debugp )
		System.out.println( "Received command to delete node:" + com );

	    OntNode deleted = findNodeByID( ontologyModelRoot, new ObjectID( (String)com.getCommandArgument( "ID" ) ) );
	    if( deleted != null )
	    {
		if( debugp )
		    System.out.println( "Now will delete node " + deleted );

		deleteNodeRepresentation( deleted );
		if( com.getCommandType() == Command.REMOVE_NODE )
		    deleteNode( deleted );
		else if( com.getCommandType() == Command.COLLAPSE_NODE )
		    collapseNode( deleted );
	    }
	    else
		System.out.println( "Error: can't find node with ID " + com.getCommandArgument( "ID" ) + " to delete." );
	}
	else if( com.getCommandType() == Command.ADD_NODE )
	    addNode( com );
	else if( com.getCommandType() == Command.SAVE_ONTOLOGY )
	{
	    // ownerAgent must be set here, since the serialized text is handed to it as a replacement
	    // ontology; a nonzero status is printed.
	    String ontology = printOntology( ontologyModelRoot );
	    if( debugp )
		System.out.println( "Now saving ontology:\n"+ontology );
	    Status stat = ownerAgent.putReplacementOntology( ontology );
	    int status = stat.getStatus();
	    if( status != 0 )
		System.out.println( stat );
	}
    }
  
    private void addNode( Command com )
    {
	// The name comes wrapped, the position arrives as decimal strings, and "connectedNodes" is a
	// vector of ID strings naming the new node's parents.
	String name = ((StringTypeWrapper)com.getCommandArgument( "name" )).getString();
	int x = Integer.parseInt( (String)com.getCommandArgument( "left" ) );
	int y = Integer.parseInt( (String)com.getCommandArgument( "top" ) );
	Vector connectedNodeIDs = (Vector)com.getCommandArgument( "connectedNodes" );
	// Every parent is checked before anything is drawn, so one unknown ID leaves the graph and the
	// view untouched.
	for( int i=0; i<connectedNodeIDs.size(); i++ )
	    if( findNodeByID( ontologyModelRoot, new ObjectID( (String)connectedNodeIDs.get(i) ) ) == null )
		return;
	OntNode newNode = new OntNode( name );
	// Size 30 matches the node size used by drawOntology.
	drawNode( newNode, x, y, 30 );
	for( int i=0; i<connectedNodeIDs.size(); i++ )
	{
	    OntNode parent = findNodeByID( ontologyModelRoot, new ObjectID( (String)connectedNodeIDs.get(i) ) );
	    connectNodes( parent, newNode );
	}
    }

    /**
     * Links both directions before drawing, and drawArc records the new arc on the child.
     */
    private void connectNodes( OntNode parent, OntNode child )
    {
	parent.getChildren().add( child );
	child.getParents().add( parent );
	drawArc( parent, child );
    }

    /**
     * Unlinks the node from each parent's child list and queues removal of each arc to a parent.
     * The node's own parent list and arc IDs are left in place.
     */
    private void deleteNodeFromParents( OntNode deleted )
    {
	for( int w = 0; w<deleted.getParents().size(); w++ )
	    deleted.getParents().get(w).getChildren().remove( deleted );
	for( int w = 0; w<deleted.getParentArcIDs().size(); w++ )
	{
	    if( debugp )
		System.out.println( "The number of arcs to parents of the node is " + deleted.getParentArcIDs().size() );           if( debugp )
		    System.out.println( "Now sending out command to delete arc attaching " + deleted + " to " + deleted.getParentArcIDs().get(w).parent );
	    Command deleteArc = comMaker.removeArc( deleted.getParentArcIDs().get(w).ID );
	    putCommandInQueue( deleteArc );
	}
    }

    /**
     * The caller removes this node's own shape; this method handles links and descendants.
     */
    private void deleteNode(OntNode deleted)
    {
	if( debugp )
	    System.out.println( "Now deleting node " + deleted );

	deleteNodeFromParents( deleted );
	if( debugp )
	    System.out.println( "The node " + deleted + " has children " + deleted.getChildren() );

	// Iterates over a copy because removeChild removes entries from the live child list.
	Vector childrenCopy = (Vector)deleted.getChildren().clone();
	for( int i=0; i<childrenCopy.size(); i++ )
	{
	    OntNode child = (OntNode)childrenCopy.get(i);

	    // A child whose only parent is the deleted node is removed with its subtree. A child with
	    // other parents just loses the arc and links to this node.
	    if( child.getParents().size() == 1 )
	    {
		if( debugp )
		    System.out.println( "Node " + child.getRootName() + " has not other parents but " + deleted.getRootName() );
		deleteNodeRepresentation(child);
		deleteNode( child );
		child.getParents().remove(deleted);
	    }
	    else
		removeChild( deleted, child );
	}
    }

    private void deleteNodeRepresentation(OntNode node)
    {
	// The node must already be drawn, since its assigned ID names the shape to remove.
	Command deleteNode = comMaker.removeNode(node.getAssignedID().toString());
	putCommandInQueue( deleteNode );
    }


    private void removeChild( OntNode parent, OntNode child )
    {
	if( debugp )
		System.out.println( "The node " + child + " has parents " + child.getParents() );
	for( int j=0; j<child.getParentArcIDs().size(); j++ )
	{
	    if( child.getParentArcIDs().get(j).parent == parent )
	    {
		Command deleteArc = comMaker.removeArc( child.getParentArcIDs().get(j).ID );
		putCommandInQueue( deleteArc );
		// Stepping j back revisits the same index after the vector shifts. For arcs to parents [P,
		// Q, P], removing index 0 makes j 0 again, which sees Q, and then P at index 1 is removed
		// too.
		child.getParentArcIDs().remove( j-- );
	    }
	}
	parent.getChildren().remove(child);
	child.getParents().remove(parent);
    }

    private void collapseNode( OntNode node )
    {
	// Copies are taken first because deleteNodeFromParents and removeChild change the live lists.
	Vector<OntNode> parents = (Vector<OntNode>)node.getParents().clone();
	Vector<OntNode> children = (Vector<OntNode>)node.getChildren().clone();
	deleteNodeFromParents( node );
	for( int i=0; i<children.size(); i++ )
	{
	    OntNode child = children.get( i );
	    removeChild( node, child );
	    for( int j=0; j<parents.size(); j++ )
	    {
		OntNode parent = parents.get( j );
		// Skips parents already holding the child, so collapsing N in A→N→C gives A→C, and if A
		// already had C no second arc is drawn.
		if( parent.getChildren().indexOf(child) == -1 )
		    connectNodes( parent, child );
	    }
	}
    }
    
    /**
     * Written by the finder in findNodeByID; a later match overwrites an earlier one.
     */
    private OntNode foundNode = null;
    // Root of the model copied from the owner agent's ontology
    protected OntNode ontologyModelRoot;

    /**
     * Visits the whole graph with no early exit, and every node visited must already have an
     * assigned ID.
     */
    final OntNode findNodeByID( OntNode root, ObjectID id )
    {
	foundNode = null;
	NodeDoer finder = new NodeDoer() {
		public void doNode(OntNode no)
		{
		    if( no.getAssignedID().equals(id) )
			foundNode = no;
		}
	    };
	depthFirstTraversal( finder, root );
	return foundNode;
    }
    
    protected TypeNode getRootNode()
    {
	if( ownerAgent != null )
	{
	    if( debugp )
		System.out.println( "The ontology root node looks like " + ownerAgent.getOntology().getRootNode() );
	    return ownerAgent.getOntology().getRootNode();
	}
	else
	    return null;
    }
    
    protected void layOutTypeHierarchy()
    {
	if( getRootNode() != null )
	{
	    // The copy becomes the root that drawing, lookup and saving all work from.
	    ontologyModelRoot = copyTypeHierarchy( getRootNode() );
	    if( debugp )
		System.out.println( "Ontology looks like:\n" + printOntology(ontologyModelRoot) );
	    drawOntology(ontologyModelRoot);
	}
    }

    /** Recursive depth first traversal of the graph; each node is handed to the doer after its children.
     */
    protected void depthFirstTraversal( NodeDoer doer, OntNode node )
    {
	// There is no visited set, so a node reached through several parents is visited once per path.
	if( node != null )
	{
	    for( int i=0; i<node.getChildren().size(); i++ )
		depthFirstTraversal( doer, node.getChildren().get(i) );
	    doer.doNode( node );
	}
    }

    protected void breadthFirstTraversal( NodeDoer doer, OntNode root )
    {
	// A null root ends the loop at once, because peek returns null. With no visited set, a shared
	// node is handed to the doer once per path, so callers keep their own visited maps.
	Queue nodeQueue = new LinkedList();
	nodeQueue.offer(root);

	while (nodeQueue.peek() != null)
	{
	    OntNode node = (OntNode)nodeQueue.remove();
	    doer.doNode( node );
	    Vector<OntNode> children = node.getChildren();
	    for(int i = 0; i < children.size(); i++)
		nodeQueue.offer(children.get(i));
	}
    }

    /**
     * Maps each TypeNode to one OntNode, so a type reached through several parents becomes one
     * shared node.
     */
    private Map<TypeNode,OntNode> dupe_table = new WeakHashMap<TypeNode,OntNode>();

    private OntNode getNode( TypeNode toFind )
    {
	if( dupe_table.get(toFind) != null )
	    return dupe_table.get(toFind);

	OntNode newNode = new OntNode( toFind.name );
	dupe_table.put( toFind, newNode );
	return newNode;
    }

    protected OntNode copyTypeHierarchy( TypeNode treeRoot_ )
    {
	OntNode treeRoot = getNode( treeRoot_ );
	for( int i=0; i<treeRoot_.getChildren().size(); i++ )
	{
	    OntNode child = copyTypeHierarchy( treeRoot_.getChildren().get(i) );
	    // A shared child is walked again from each parent; these checks print a message instead of
	    // adding a duplicate link.
	    if( child.getParents().contains(treeRoot) )
		System.out.println("That's a bad TypeNode! Node " + child.getRootName() + " already has parent " + treeRoot.getRootName() );
	    else
		child.getParents().add(treeRoot);
	    if( treeRoot.getChildren().contains(child) )
		System.out.println("That's a bad TypeNode! Node " + treeRoot.getRootName() + " already has parent " + child.getRootName() );
	    else
		treeRoot.getChildren().add(child);
	}
	return treeRoot;
    }

    /** This function does a depth first traversal of the graph to assign levels to each node. It returns the depth of the graph.
     */
    protected int assignLevels(OntNode root)
    {
	// Gives a node the longest path from the root. For root R with children A and B, where A also
	// has child B, B first gets level 1 from R and then level 2 from A. The result is the deepest
	// level plus one, which is the number of grid rows; a lone root returns 1.
	int nextLevel = root.getLevel()+1;
	int maxLevel = nextLevel;
	for( int i=0; i<root.getChildren().size(); i++ )
	{
	    OntNode child = root.getChildren().get(i);
	    int oldChildLevel = child.getLevel();
	    if( oldChildLevel <= nextLevel )
	    {
		child.setLevel( nextLevel );
		int childLevel = assignLevels( child );
		if( childLevel > maxLevel )
		    maxLevel = childLevel;
	    }
	}
	return maxLevel;
    }
    /* This just assists in the calculation of the new barycenters of the two groups of
     nodes in a barycentric iteration of the algorithm for sorting two ranks of an ordered graph
    */
    private void fillConnectionsMatrix(boolean[][] connections, Vector parentNodes, Vector childNodes)
    {
	int numChildren = childNodes.size();
	int numParents = parentNodes.size();
   
	// connections[p][c] is set when the parent at position p in its level has the node at position
	// c in the next level among its children. Arcs that skip a level are ignored.
	for(int q = 0; q < numChildren; q++)
	    for(int w = 0; w < numParents; w++)
		connections[w][q] = false;
   
	for(int q = 0; q < numParents; q++)
	    for(int w = 0; w < ((OntNode)parentNodes.get(q)).getChildren().size(); w++)
		if(childNodes.indexOf(((OntNode)parentNodes.get(q)).getChildren().get(w)) != -1)
		    connections[q][childNodes.indexOf(((OntNode)parentNodes.get(q)).getChildren().get(w))] = true;
    }
   

    protected void barycenterGraphSort(Vector<Vector<OntNode>> linearArray)
    {
	// One downward sweep over each pair of adjacent levels. First each parent is sorted by the
	// mean position of its children; a parent with children at positions 1 and 3 gets 2.0. Then
	// the matrix is rebuilt from the new parent order and the children are sorted by the mean
	// position of their parents. Sorting reorders the grid's vectors in place.
	for(int i = 1; i < linearArray.size(); i++)
	{
	    Vector parentNodes = linearArray.get(i-1);
	    Vector childNodes = linearArray.get(i);

	    int numParents = parentNodes.size();
	    int numChildren = childNodes.size();
      
	    boolean[][] connections = new boolean[numParents][numChildren];
	    fillConnectionsMatrix(connections, parentNodes, childNodes);
      
	    for(int k = 0; k < numParents; k++)
	    {
		int posTally = 0;
		int numConnections = 0;
		for(int l = 0; l < numChildren; l++)
		    if(connections[k][l])   {
			posTally += l;
			numConnections++;
		}
		((OntNode)parentNodes.get(k)).setBarycenter( numConnections == 0 ? 0 : (float)posTally / numConnections);
	    }
	    Collections.sort(parentNodes);

	    fillConnectionsMatrix(connections, parentNodes, childNodes);

	    for(int k = 0; k < numChildren; k++)   {
		int posTally = 0;
		int numConnections = 0;
		for(int l = 0; l < numParents; l++)
		    if(connections[l][k])   {
			posTally += l;
			numConnections++;
		    }
		((OntNode)childNodes.get(k)).setBarycenter((float)posTally / numConnections);
	    }
	    Collections.sort(childNodes);
	}
    }

    private Vector<Vector<OntNode>> copyGrid( Vector<Vector<OntNode>> grid )
    {
	Vector<Vector<OntNode>> copy = new Vector<Vector<OntNode>>();
	for( int w=0; w<grid.size(); w++ )
	    copy.add( (Vector<OntNode>)grid.get(w).clone() );
	return copy;
    }

    /** Perform a breadth first traversal of the graph, putting each node into the vector for its level. This is just a pre-sorting of the nodes.
     */
    private Vector<Vector<OntNode>> gridLinearize(OntNode tree, int graphDepth)
    {
	// Needs assignLevels to have run so each node's level indexes a row below graphDepth. The
	// visited map puts a node with several parents into its row only once.
	Vector<Vector<OntNode>> grid = new Vector<Vector<OntNode>>();

	for(int i = 0; i < graphDepth; i++)
	    grid.add(new Vector<OntNode>());

	final Map<OntNode,Object> visitedNodes = new WeakHashMap<OntNode,Object>();
	NodeDoer linearizer = new NodeDoer() {
		public void doNode(OntNode no)
		{
		    if(visitedNodes.get(no) == null)
			grid.get(no.getLevel()).add(no);
		    visitedNodes.put( no, new Boolean(true) );
		}
	    };
	breadthFirstTraversal( linearizer, tree );
	return grid;
    }

    protected void drawNode( OntNode node, int xPos, int yPos, int nodeSize )
    {
	// The new ID is stored on the node before queuing, so later arcs and lookups can refer to it.
	ObjectID nodeID = pickler.getNewNodeID();
	node.setAssignedID(nodeID);
	Command makeNode = comMaker.addNode( nodeID, node.getRootName(), xPos, yPos, nodeSize, nodeSize, nodeStyle, null );
	putCommandInQueue( makeNode );
    }

    protected void drawArc(OntNode parentNode, OntNode childNode)
    {
	ObjectID parentID = parentNode.getAssignedID();
	ObjectID childID = childNode.getAssignedID();
	// The arc is created anchored at the parent, then its end number 2 is attached to the child.
	// Both nodes must already be drawn.
	ObjectID arcID = pickler.getNewArcID();
	Command addArc = comMaker.addArc( arcID.toString(), "", 0, 0, 0, 0, parentID.toString(), arcStyles );
	putCommandInQueue( addArc );
	Command connectNode = comMaker.connectArcToObject( arcID.toString(), childID.toString(), 2 );
	putCommandInQueue( connectNode );
	childNode.getParentArcIDs().add(  new arcID( parentNode, arcID ) );
    }
   
    protected void drawOntology(OntNode ontologyRoot)
    {                                               
	// Width of a node -- assumed to be square for the moment, since node images are constrained to be circles
	int nodeSize = 30;
	// Levels are assigned, nodes are bucketed by level, and the levels are barycenter-sorted
	// before any position is computed.
	int graphDepth = assignLevels( ontologyRoot );
	if( debugp )
	    System.out.println( "Graph depth is " + graphDepth );	
	Vector<Vector<OntNode>> grid = gridLinearize(ontologyRoot, graphDepth);
	// Find maximum graph width
	int maxGraphWidth = 0;
	for( int w=0; w<grid.size(); w++ )
	    if( grid.get(w).size() > maxGraphWidth )
		maxGraphWidth = grid.get(w).size();

	barycenterGraphSort(grid);

	int optimalWidth = 50;
	int optimalHeight = 60;

	int maxPixelWidth = 0;
	
	int[] levelXNodeDistance = new int[graphDepth];
	for(int i = 0; i < graphDepth; i++)
	{
	    // Spacing grows with the row's count: a row of 10 nodes gets 51 + (int)(0.06*10*30) = 69
	    // pixels, so it is 690 wide.
	    int levelDistance = (optimalWidth+1) + (int)(0.06*grid.get(i).size()*nodeSize);
	    levelXNodeDistance[i] = levelDistance;
	    int currentPixelWidth = levelDistance*grid.get(i).size();
	    if( maxPixelWidth < currentPixelWidth )
		maxPixelWidth = currentPixelWidth;
	}

	// Working upward to level 3, a row narrower than 90 percent of the row below is widened to
	// that width. Below a 690-pixel row, a 3-node row at 56 spacing (168) gets 621/3 = 207. Levels
	// 0 and 1 are never changed here.
	for(int i = graphDepth - 1; i > 2; i--)
	{
	    int currentPixelWidth = levelXNodeDistance[i]*grid.get(i).size();
	    int previousLevelWidth = levelXNodeDistance[i-1]*grid.get(i-1).size();
	    int fractionCurrentWidth = (int)(0.9*(double)currentPixelWidth);
	    if(previousLevelWidth < fractionCurrentWidth)
		levelXNodeDistance[i-1] = fractionCurrentWidth/grid.get(i-1).size();
	}   

	int pixelCenter = maxPixelWidth/2;
	int[] levelXOffset = new int[graphDepth];
	for(int i = 0; i < graphDepth; i++)
	{
	    int levelWidth = grid.get(i).size();   
	    // Centers each row: the first node sits one spacing past this offset, so half of (n+1)
	    // spacings is subtracted from the center.
	    int xoffset = pixelCenter - ((levelWidth+1)*levelXNodeDistance[i]/2);
	    levelXOffset[i] = xoffset;
	}

	int[] levelYPosition = new int[graphDepth];
	for( int i=0; i<graphDepth; i++ )
	{
	    // Each row sits 60 pixels plus 17 percent of count times size below the previous one; a
	    // 10-node row adds 60 + 51 = 111.
	    int levelYOffset = (int) (grid.get(i).size()*nodeSize*0.17);
	    levelYPosition[i] = (i == 0 ? 0 : levelYPosition[i-1]) + levelYOffset + optimalHeight;
	}

	for( int i=0; i<grid.size(); i++ )
	    for( int j=0; j<grid.get(i).size(); j++ )
	    {
		OntNode node = grid.get(i).get(j);
		// The offset is advanced before use and stored back, so nodes march rightward one spacing
		// at a time.
		int xPos = levelXOffset[i] += levelXNodeDistance[i];
		int yPos = levelYPosition[i];
		drawNode( node, xPos, yPos, nodeSize );
	    }

	// Arcs are drawn only after every node, because drawArc reads both endpoints' assigned IDs.
	for(int i = 0; i < grid.size(); i++)
	    for(int j = 0; j < grid.get(i).size(); j++)
	    {
		OntNode currentNode = grid.get(i).get(j);
		Vector children = currentNode.getChildren();
		for(int k = 0; k < children.size(); k++)
		    drawArc( currentNode, (OntNode)children.get(k) );
	    }
    }

    /**
     * Shared between printOntology and allParentsPrintedP, and emptied after each print.
     */
    private Map<OntNode,Object> printedNodes = new WeakHashMap<OntNode,Object>();

    /**
     * True for a node with no parents, so the root prints first.
     */
    private boolean allParentsPrintedP(OntNode no)
    {
	for(int i=0; i<no.getParents().size(); i++)
	    if( printedNodes.get( no.getParents().get(i) ) == null )
		return false;
	return true;
    }

    public String printOntology( OntNode ontologyRoot )
    {
	final StringBuffer ontology = new StringBuffer();

	NodeDoer printer = new NodeDoer() {
		public void doNode(OntNode no)
		{
		    // A node whose parents are not all printed is skipped. It gets another chance when the
		    // traversal reaches it again through a later parent, so every line follows its
		    // parents' lines.
		    if( printedNodes.get( no ) == null )
			if(allParentsPrintedP(no))
			{
			    ontology.append(no.toString());
			    ontology.append("\n");
			    printedNodes.put( no, no );
			}
		}
	    };

	breadthFirstTraversal( printer, ontologyRoot );
	// The extra ";" line ends the serialized ontology.
	ontology.append(";");
	printedNodes.clear();
	return ontology.toString();
    }
}
