/*
 * Base for drawable map items that keeps an ordered list of stylesheets, resolves each style
 * property from them into its own attribute sheet, and tracks the arcs attached to it. Each added
 * stylesheet is observed. A change notification carrying a property number reruns the lookup for
 * that one property, while adding or removing a stylesheet reruns it for all of them through the
 * subclass's updateAllProperties. Index 0 of the list is treated as the overriding stylesheet and
 * index 1 as the general one, and removal never touches index 0. Subclasses supply hit testing,
 * drawing, connection points and cloning.
 */
package karta.dataStructures;

import java.awt.Graphics2D;
import java.awt.Point;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import karta.stylesheets.GeneralStyleSheet;
import karta.util.KeywordTable;

/**
 * GraphicsObject
 * GraphicsObject is the abstract generalization of objects that can be drawn on the screen.
 * It implements Cloneable and Observer
 */
public abstract class GraphicsObject extends LinkedListObject implements Cloneable, Observer // structure for both nodes and arcs
{

   /**
    * Compared with equals when KartaLinkedList searches by id, so two objects with equal ids look
    * the same to that search.
    */
   private BigInteger graphicObjectID;
   private String name;
   /**
    * Ordered by priority: earlier entries are consulted first during property resolution. It
    * starts empty, so the overriding and general accessors throw until enough stylesheets are
    * added.
    */
   protected Vector styleSheets;
   /**
    * Receives the resolved property values. It is written only when some stylesheet supplies the
    * property, so it must be set before that happens.
    */
   protected GeneralStyleSheet attributes; //attribute list for object
   protected LinkedList connectedArcs;
   protected KeywordTable propertyTable;

   public static final int PROPERTY_FONT = 0;
   public static final int PROPERTY_FONT_STYLE = 1;
   public static final int PROPERTY_FONT_SIZE = 2;
   public static final int PROPERTY_LABEL_COLOR = 3;
   public static final int PROPERTY_LINE_WIDTH = 4;
   public static final int PROPERTY_LINE_COLOR = 5;

   /**
    * Equals the highest property constant, so the range 0 to this value covers every case
    * updateProperty handles.
    */
   public static final int LAST_PROPERTY_NUM = 5;

   public GraphicsObject(BigInteger id, String n) {
      setGraphicObjectID(id);
      setName(n);
      styleSheets = new Vector();
      propertyTable = new KeywordTable();
   }

   /**
    * Precondition: attributes is non-null whenever a stylesheet supplies the property. Example
    * with sheets [A, B]: if A lacks a font and A's parent is a head, the walk stops there because
    * A is not the last sheet. B's chain is then walked up to and including its head, and the first
    * sheet with a font sets it. If nothing supplies the property, attributes keep their previous
    * value. Unknown numbers hit default and change nothing.
    */
   public void updateProperty(int property) {
      // walk the stylesheets in order, following each one's parent chain, and copy the
      // property into the attributes. The head of a chain is only used for the last
      // stylesheet. The first stylesheet in the chain that supplies the property wins:
      // neither its parents nor further stylesheets are looked at.
      GeneralStyleSheet current = null;
      switch (property) {
         case PROPERTY_FONT: {
            for (int i = 0; i < styleSheets.size(); i++) {
               current = (GeneralStyleSheet) styleSheets.get(i);
               while (current != null) {
                  // a head is only used for the last stylesheet
                  if (current.isHead() && (i != styleSheets.size() - 1))
                     break;
                  if (current.hasFont()) {
                     attributes.setFont(current.getFont());
                     // Setting i to size ends the for loop once the break leaves the while, so
                     // later sheets cannot override the value found.
                     i = styleSheets.size(); // stop the outer loop
                     break;
                  }
                  current = (GeneralStyleSheet) current.getParent();
               }
            }
         }
         break;
         case PROPERTY_FONT_STYLE: {
            for (int i = 0; i < styleSheets.size(); i++) {
               current = (GeneralStyleSheet) styleSheets.get(i);

               while (current != null) {
                  // a head is only used for the last stylesheet
                  if (current.isHead() && (i != styleSheets.size() - 1))
                     break;
                  if (current.hasFontStyle()) {
                     attributes.setFontStyle(current.getFontStyle());
                     i = styleSheets.size(); // stop the outer loop
                     break;
                  }
                  current = (GeneralStyleSheet) current.getParent();
               }
            }
         }
         break;
         case PROPERTY_FONT_SIZE: {
            for (int i = 0; i < styleSheets.size(); i++) {
               current = (GeneralStyleSheet) styleSheets.get(i);
               while (current != null) {
                  if (current.isHead() && (i != styleSheets.size() - 1))
                     break;
                  if (current.hasFontSize()) {
                     attributes.setFontSize(current.getFontSize());
                     i = styleSheets.size(); // stop the outer loop
                     break;
                  }
                  current = (GeneralStyleSheet) current.getParent();
               }
            }
         }
         break;
         case PROPERTY_LABEL_COLOR: {
            for (int i = 0; i < styleSheets.size(); i++) {
               current = (GeneralStyleSheet) styleSheets.get(i);

               while (current != null) {
                  // a head is only used for the last stylesheet
                  if (current.isHead() && (i != styleSheets.size() - 1))
                     break;
                  if (current.hasLabelColor()) {
                     attributes.setLabelColor(current.getLabelColor());
                     i = styleSheets.size(); // stop the outer loop
                     break;
                  }
                  current = (GeneralStyleSheet) current.getParent();
               }
            }
         }
         break;
         case PROPERTY_LINE_WIDTH: {
            for (int i = 0; i < styleSheets.size(); i++) {
               current = (GeneralStyleSheet) styleSheets.get(i);

               while (current != null) {
                  // a head is only used for the last stylesheet
                  if (current.isHead() && (i != styleSheets.size() - 1))
                     break;
                  if (current.hasLineWidth()) {
                     attributes.setLineWidth(current.getLineWidth());
                     i = styleSheets.size(); // stop the outer loop
                     break;
                  }
                  current = (GeneralStyleSheet) current.getParent();
               }
            }
         }
         break;
         case PROPERTY_LINE_COLOR: {
            for (int i = 0; i < styleSheets.size(); i++) {
               current = (GeneralStyleSheet) styleSheets.get(i);
               while (current != null) {
                  if (current.isHead() && (i != styleSheets.size() - 1))
                     break;
                  if (current.hasLineColor()) {
                     attributes.setLineColor(current.getLineColor());
                     i = styleSheets.size(); // stop the outer loop
                     break;
                  }
                  current = (GeneralStyleSheet) current.getParent();
               }
            }
         }
         break;
         default:
            break;
      }
   }

   public abstract void updateAllProperties();

   /**
    * Stylesheets notify with an Integer property number. Notifications from other Observables, or
    * with other argument types, are ignored.
    */
   public void update(Observable sheet, Object value) {
      if (sheet instanceof GeneralStyleSheet && value instanceof Integer) {
         updateProperty(((Integer) value).intValue());
      }

   }

   public abstract boolean isWithin(int x, int y, boolean selected, int border);

   public abstract int getControlBox(int x, int y); //return -1 if not, boxnumber otherwise

   public abstract void drawObject(Graphics2D g2);

   public abstract void refresh();

   public abstract void drawControlBoxes(Graphics2D g2);

   public abstract void drawConnectionPoints(Graphics2D g2);

   public abstract int getConnectionPoint(int x, ArcObject arc); //return -1 if not, boxnumber otherwise
   public abstract Point getPointOfConnectionPoint(int which);

   public abstract void addArc(ArcObject c);

   public abstract Point getCenter();

   public abstract Object clone();

   public BigInteger getGraphicObjectID() {
      return graphicObjectID;
   }

   public void setGraphicObjectID(BigInteger in) {
      graphicObjectID = in;
   }

   public String getName() {
      return name;
   }

   public void setName(String n) {
      name = n;
   }

   /**
    * Throws ArrayIndexOutOfBoundsException if no stylesheet has been added yet.
    */
   public GeneralStyleSheet getOverridingStyle() {
      return (GeneralStyleSheet) styleSheets.get(0);
   }

   /**
    * Needs at least two stylesheets; with fewer, Vector.get throws.
    */
   public GeneralStyleSheet getGeneralStyle() {
      return (GeneralStyleSheet) styleSheets.get(1);
   }

   /**
    * Registers as an observer before recomputing, so later edits to this sheet reach update.
    * Appended sheets have the lowest priority.
    */
   public void addStylesheet(GeneralStyleSheet stylesheet) {
      styleSheets.addElement(stylesheet);
      stylesheet.addObserver(this);
      updateAllProperties();
   }

   public void removeStylesheet(GeneralStyleSheet stylesheet) {
      // indexOf returns -1 for a sheet that is not in the list, and the check below skips that
      // case as well.
      int index = styleSheets.indexOf(stylesheet);
      if (index >= 1) // never remove the overriding stylesheet
      {
         stylesheet.deleteObserver(this);
         styleSheets.removeElementAt(index);
         updateAllProperties();
      }
   }

   public int numberOfStyleSheets() {
      return styleSheets.size();
   }

   public GeneralStyleSheet getStyleSheet(int i) {
      return (GeneralStyleSheet) styleSheets.elementAt(i);
   }

   public boolean hasConnectedArcs() {
      // connectedArcs is not created in this class, so it must be assigned, for example by
      // clearConnectedArcs, before this is called.
      return !connectedArcs.isEmpty();
   }

   public void removeConnectedArc(ArcObject c) {
      connectedArcs.remove(c);
   }

   public void removeFromConnectedArcs() {
      // Asks each ArcObject entry to disconnect from this object; any other entries are skipped.
      for (int i = 0; i < connectedArcs.size(); i++)
      {
         Object current;
         current = connectedArcs.get(i);
         if(current instanceof ArcObject)
            ((ArcObject)current).disconnectFromObject(this);
      }
   }

   public void clearConnectedArcs() {
      // Replaces the list rather than emptying it, so a reference obtained earlier from
      // getConnectedArcs still holds the old arcs.
      connectedArcs = new LinkedList();
   }

   public LinkedList getConnectedArcs() {
      // Returns the live list, so changes made by callers affect this object.
      return connectedArcs;
   }

   public KeywordTable getPropertyTable() {
      return propertyTable;
   }

   public void setPropertyTable(KeywordTable in) {
      propertyTable = in;
   }

   public GeneralStyleSheet getAttributes() {
      return attributes;
   }
}
