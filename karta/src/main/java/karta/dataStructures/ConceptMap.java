package karta.dataStructures;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Hashtable;

import karta.stylesheets.ArcStyleSheet;
import karta.stylesheets.NodeStyleSheet;
import karta.util.KeywordTable;

/**
 * This class represents a data structure to store a
 * bunch of different values associated with a concept
 * map, such as style sheets, graphics objects, etc.
 *
 */
public class ConceptMap {

    /**
     * The linked list of graphics objects that are to be drawn.
     */
    private KartaLinkedList gObjsList;
    /**
     * An independent tree-like hierarchy of arc style sheets.
     */
    private Tree arcStyleSheets;
    /**
     * An independent tree-like hierarchy of node style sheets.
     */
    private Tree nodeStyleSheets;
    /**
     * A table to access all style sheets in this concept
     * map by their style sheet name.
     */
    private Hashtable accessStyleSheets;
    /**
     * A object data structure to hold information about
     * the document, including the document's name.
     */
    private InformationObject information;
    /**
     * The background color of the concept map.
     */
    private Color mapBackgroundColor;
    /**
     * The graphics object that is currently selected.
     */
    private GraphicsObject selectedObject = null;
    /**
    * Information about the list of properties used in KARTA Ontology.
    */
    private KeywordTable propertyTable;

    /**
     * Constructor for ConceptMap.
     */
    public ConceptMap() {
        gObjsList = new KartaLinkedList();
        accessStyleSheets = new Hashtable();
        information = new InformationObject();
        mapBackgroundColor = Color.white;

        // Each default sheet is both the root of its tree and an entry in accessStyleSheets under
        // the name set here, so the two must be kept in step.
        NodeStyleSheet defaultNSS = new NodeStyleSheet(null, NodeStyleSheet.DEFAULT_PROPERTIES);
        defaultNSS.setName("defaultNode");
        nodeStyleSheets = new Tree(defaultNSS);
        accessStyleSheets.put("defaultNode", defaultNSS);

        ArcStyleSheet defaultACSS = new ArcStyleSheet(null, ArcStyleSheet.DEFAULT_PROPERTIES);
        defaultACSS.setName("defaultArc");
        arcStyleSheets = new Tree(defaultACSS);
        accessStyleSheets.put("defaultArc", defaultACSS);

        propertyTable = new KeywordTable();
    }

    /**
     * Draws all graphics objects contained in the linked list.
     *
     * @param g2  graphics variable to use to draw objects with
     */
    public void drawConceptMap(Graphics2D g2) {
        // The selected object is passed along with the list for drawing.
        gObjsList.drawEntireList(g2, selectedObject);
    }

    public void clearConceptMap() {
        // Only the object list is replaced. Style sheets, background, information and selection
        // remain, so the selection may still name an object that is no longer in the list. Anyone
        // holding the old list keeps the old objects.
        gObjsList = new KartaLinkedList();
    }

    /**
     * Returns the active object  list.
     *
     * @return returns the active object list
     */
    public KartaLinkedList getGObjsList() {
        // Returns the live list, so changes made through it go straight into the map.
        return gObjsList;
    }

    public void setGObjsList(KartaLinkedList objsList) {
        gObjsList = objsList;
    }

    public java.util.Hashtable getAccessStyleSheets() {
        // Returns the field itself, so changes to the table affect this map.
        return accessStyleSheets;
    }

    public void setAccessStyleSheets(java.util.Hashtable accessStyleSheets) {
        this.accessStyleSheets = accessStyleSheets;
    }

    public karta.dataStructures.InformationObject getInformation() {
        return information;
    }

    public void setInformation(karta.dataStructures.InformationObject information) {
        this.information = information;
    }

    public java.awt.Color getMapBackgroundColor() {
        return mapBackgroundColor;
    }

    public void setMapBackgroundColor(java.awt.Color mapBackgroundColor) {
        this.mapBackgroundColor = mapBackgroundColor;
    }

    public GraphicsObject getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(GraphicsObject selectedObject) {
        // Not checked against the object list. Null means nothing is selected.
        this.selectedObject = selectedObject;
    }

    public Tree getNodeStyleSheets() {
	return nodeStyleSheets;
    }

    public Tree getArcStyleSheets() {
	return arcStyleSheets;
    }
    
    public void setArcStyleSheets(Tree styleSheets) {
	this.arcStyleSheets = styleSheets;
    }

    public void setNodeStyleSheets(Tree styleSheets) {
	this.nodeStyleSheets = styleSheets;
    }
	
}
