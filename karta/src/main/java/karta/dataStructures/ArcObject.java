package karta.dataStructures;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.math.BigInteger;
import java.util.LinkedList;

import karta.stylesheets.ArcStyleSheet;

/**
 *  This class represents an arc object on a concept map. An
 *  arc object contains a label, and its font, color, alignment,
 *  and position properties are accessed by arc style sheets. An
 *  arc can be connected to two nodes, and it does so by setting
 *  one of its control box ends on a node.
 *
 */
public class ArcObject
        extends GraphicsObject
        implements Cloneable {
    /**
     * The arc's two cartesian coordinates.
     */
    private int[] x = new int[2];
    /**
     * Indexes 0 and 1 are the two ends. Public methods that take a control box number count the
     * ends as 1 and 2.
     */
    private int[] y = new int[2];
    /**
     * The objects to which the arc is connected.
     */
    private GraphicsObject[] connectedObjects = new GraphicsObject[2];
    /**
     * The size of the control boxes that at on the end points
     * of the arc.
     */
    private int cbSize;
    /**
     * Three arc properties that are not in GraphicsObject.
     */
    public static final int PROPERTY_ARROW1 = 6;
    /**
     * These follow GraphicsObject's property numbers. LAST_PROPERTY_NUM is the exclusive upper
     * bound used by updateAllProperties, so it must stay one above the highest property number.
     */
    public static final int PROPERTY_ARROW2 = 7;
    public static final int LAST_PROPERTY_NUM = 8;

    /**
     * Constructor for ArcObject.
     *
     * @param mx1   x point for this end of an arc object
     * @param my1   y point for this end of an arc object
     * @param mx2   x point for the other end of an arc
     * @param my2   y point for the other end of an arc
     * @param acss  standard arc style sheet for the arc
     * @param id    id number of arc
     */
    public ArcObject(int mx1, int my1, int mx2, int my2, ArcStyleSheet acss, BigInteger id) {
        super(id, "");
        // set arc points
        x[0] = mx1;
        y[0] = my1;
        x[1] = mx2;
        y[1] = my2;
        // no nodes are initially connected to arc
        connectedObjects[0] = null;
        connectedObjects[1] = null;
        // set size for the control boxes
        cbSize = 6;
        //create an arc head
        ArcStyleSheet overriding = new ArcStyleSheet(null, ArcStyleSheet.NULL_PROPERTIES);
        // Order matters: updateProperty scans styleSheets from index 0, so the overriding sheet
        // wins over the general sheet acss.
        styleSheets.add(overriding);
        styleSheets.add(acss);
        // create a private style sheet for the arc
        attributes = new ArcStyleSheet(null, ArcStyleSheet.DEFAULT_PROPERTIES);
        // add this arc as an observer to the arc style sheets
        acss.addObserver(this);
        // Observing both sheets makes a change to either one call updateProperty on this arc.
        overriding.addObserver(this);
        //cascade the default property values through the private style sheet
        updateAllProperties();
        // create linked list for connected arcs
        connectedArcs = new LinkedList();
    }

    /**
     * This method will set the appropriate property value for the given property number.
     * It is called by the style sheet associated with this arc when the style sheet has
     * been changed.
     *
     * @param property  property number that needs updating
     */
    public void updateProperty(int property) {
        super.updateProperty(property);
        switch (property) {
            case ArcObject.PROPERTY_ARROW1:
                // loop through style sheets to find arrow to apply
                for (int i = 0; i < styleSheets.size(); i++) {
                    // search backwards through tree for value for flag
                    ArcStyleSheet as = (ArcStyleSheet) styleSheets.get(i);
                    // Each sheet's parent chain is climbed until a head sheet is reached, except
                    // for the last sheet, whose chain is climbed to the root. The first sheet with
                    // an arrow for this end wins. If none has one, the arrow already in attributes
                    // stays.
                    while ((as != null) && ((!as.isHead()) || (i == styleSheets.size() - 1))) {
                        if (as.hasArrow(0)) {
                            // get arrow value if style sheet has one
                            ((ArcStyleSheet) attributes).setArrow(as.getArrow(0),0);
                            // end searching
                            i = styleSheets.size();
                            // Setting i past the end stops the outer loop once break leaves the
                            // inner one.
                            break;
                        }
                        as = (ArcStyleSheet) as.getParent();
                    }
                }
                break;
            case ArcObject.PROPERTY_ARROW2:
                // loop through style sheets to find arrow to apply
                for (int i = 0; i < styleSheets.size(); i++) {
                    // search backwards through tree for value for flag
                    ArcStyleSheet as = (ArcStyleSheet) styleSheets.get(i);
                    while ((as != null) && ((!as.isHead()) || (i == styleSheets.size() - 1))) {
                        if (as.hasArrow(1)) {
                            // get arrow value if style sheet has one
                            ((ArcStyleSheet) attributes).setArrow(as.getArrow(1),1);
                            // end searching
                            i = styleSheets.size();
                            break;
                        }
                        as = (ArcStyleSheet) as.getParent();
                    }
                }
                break;
        }
    }
    /**
     * This method will update ALL appropriate properties for
     * this object. It should be used very passively (only
     * when constructing new objects) as it may be rather
     * time consuming.
     */
    public void updateAllProperties() {
        // Covers property numbers 0 through 7.
        for (int i = 0; i < ArcObject.LAST_PROPERTY_NUM; i++)
            updateProperty(i);
    }

    /**
     * This allows outside classes to draw connecting points to a node.
     * @param g2 The graphics2d object that is used for drawing
     */
    public void drawConnectionPoints(Graphics2D g2) {
        Ellipse2D circle = new Ellipse2D.Double();
        g2.setColor(Color.green);

        int left, top, width, height;
            // The frame starts at the end with the smaller x, so width is never negative but
            // height can be. For example, ends (10,50) and (30,20) give left 10, top 50, width 20
            // and height -30.
            if (x[0] < x[1]) {
                left = x[0];
                top = y[0];
                width = x[1] - x[0];
                height = y[1] - y[0];
            } else {
                left = x[1];
                top = y[1];
                width = x[0] - x[1];
                height = y[0] - y[1];
            }


        // Connection points are fractions of that frame, so (0.5, 0.5) on the frame above lands at
        // (20, 35). Each circle's corner, not its centre, sits on the point.
        for (int i = 0; i < attributes.connectionPoints.length; i++){
            circle.setFrame(left + (attributes.connectionPoints[i][0] * width),
                top + (attributes.connectionPoints[i][1] * height),
                5, 5);
            g2.draw(circle);
        }
    }

    /**
     * Method which initiates a connection between an arc and a given object.
     * @param gObj  The object to which this arc is connecting
     * @param cBox  Which endpoint of the arc is being connected
     */
    public void connectToObject(GraphicsObject gObj, int cBox) {
        // A null object is ignored. cBox is 1-based: 1 fills slot 0 and 2 fills slot 1, and any
        // other value indexes out of bounds.
        if (gObj != null) {
            cBox--;
            connectedObjects[cBox] = gObj;
            gObj.addArc(this);
        }
    }

    /**
     * Used to disconnect this arc from a given node.
     * @param gObj  The object from which this arc should disconnect
     */
    public void disconnectFromObject(GraphicsObject gObj) {
        // Clears every end that holds this object by reference, so an arc with both ends on one
        // object loses both. The object's own arc list is not touched here.
        for (int i = 0; i <= 1; i++) {
            if (gObj == connectedObjects[i]) {
                connectedObjects[i] = null;
            }
        }
    }

    /**
     * This method is used to move the location of a control box.
     *
     * @param cBox  Which control box to move
     * @param mx    x position to move control box to
     * @param my    y position to move control box to
     */
    public void move(int cBox, int mx, int my) {
        cBox--;
        // Other box numbers are ignored, and a connected end never moves here; refresh sets its
        // position.
        if ((cBox == 0) || (cBox == 1)) {
            // can only move the control box if nothing
            // is connected to the point
            if (connectedObjects[cBox] != null) {
                return;
            } else {
                x[cBox] = mx;
                y[cBox] = my;
            }
        }
    }

    public Object clone() {
        // The copy keeps the coordinates and ID but starts with no connections and an empty name.
        ArcObject arc
                = new ArcObject(this.x[0], this.y[0], this.x[1], this.y[1],
                                (ArcStyleSheet) this.getGeneralStyle(), this.getGraphicObjectID());
        //not quite complete, we need the clone method for styles to finish...

		return arc;
    }

    /**
     * Draws control boxes at either endpoint of the arc.
     *
     * @param g2  graphics var to use to draw control boxes with
     */
    public void drawControlBoxes(Graphics2D g2) {
        // make stroke 1 pixel wide
        BasicStroke temp = new BasicStroke(1.0f);
        g2.setStroke(temp);
        // draw control boxes
        g2.setColor(Color.white);
        // Both boxes get a white fill first, then black outlines. Each box is centred on its end,
        // so with cbSize 6 it spans 3 pixels either side.
        for (int i = 0; i <= 1; i++) {
            g2.fillRect(x[i] - (cbSize / 2),
                        y[i] - (cbSize / 2),
                        cbSize, cbSize);
        }
        g2.setColor(Color.black);
        for (int i = 0; i <= 1; i++) {
            g2.drawRect(x[i] - (cbSize / 2),
                        y[i] - (cbSize / 2),
                        cbSize, cbSize);
        }
    }

    /**
     * Used to figure out where this titular arc will connect to the given arc.
     * @param end   Which end this arc is connecting to.
     * @param arc   The arc object to which this arc is connecting.
     */
    public int getConnectionPoint(int end, ArcObject arc){
        // Uses the same frame as drawConnectionPoints, anchored at the end with the smaller x.
        if (x[0] < x[1])
            return attributes.getConnectionPoint(x[1] - x[0], y[1] - y[0], x[0], y[0], arc.getPoint(end));
        else
            return attributes.getConnectionPoint(x[0] - x[1], y[0] - y[1], x[1], y[1], arc.getPoint(end));
    }

    /**
     * Used to return the actual coordinates of this point.
     * @param cp    This point's order in regards to the titular arc's order of points.
     */
    public Point getPointOfConnectionPoint(int cp){
        int left, top, width, height;
            if (x[0] < x[1]) {
                left = x[0];
                top = y[0];
                width = x[1] - x[0];
                height = y[1] - y[0];
            } else {
                left = x[1];
                top = y[1];
                width = x[0] - x[1];
                height = y[0] - y[1];
            }

        return new Point((int) (left + (attributes.connectionPoints[cp][0]) * width),
                (int) (top + (attributes.connectionPoints[cp][1]) * height));
    }

    public Point getPoint(int end){
        // Ends here are 0-based, unlike the box numbers. Any other value gives (0,0) instead of
        // throwing.
        if ((end == 0) || (end == 1))
            return new Point(x[end], y[end]);
        else return new Point(0,0);
    }

    /**
     * Used to actually draw the arc.
     * @param g2  graphics variable to use to draw arc with
     */
    public void drawObject(Graphics2D g2) {
        // Draw the arc line

        g2.setStroke(attributes.getLineStyle());
        g2.setColor(attributes.getLineColor());
        g2.drawLine(x[0], y[0], x[1], y[1]);

        /*
        * Draw arrows at part 1
        */

        int [][] arrow = ((ArcStyleSheet)attributes).getArrow(0);
        int ax[] = new int [arrow.length]; 
        int ay[] = new int [arrow.length];

        Point2D.Double p1 = new Point2D.Double();
        Point2D.Double p2 = new Point2D.Double();
        
        p1 = new Point2D.Double(x[0], y[0]);
        p2 = new Point2D.Double(x[1], y[1]);
        double l = p1.distance(p2);
        // A vertical arc divides by zero and gives an infinite slope. Equal ends give NaN.
        double m = ((p2.y - p1.y) / ((p2.x - p1.x)));
        double theta = Math.atan(m);

        double arrowtheta = theta;
        // atan only covers -π/2 to π/2, so π is added when the arc runs leftward, keeping the
        // angle pointed from end 0 to end 1.
        if(p2.x < p1.x)
            arrowtheta+=Math.PI;

        for(int i = 0; i < arrow.length; i++){
            double c = Math.cos(arrowtheta);
            double s = Math.sin(arrowtheta);
            // Rotates the arrow template by arrowtheta. The next loop moves it onto the end at
            // x[1], y[1].
            ax[i] = (int)((arrow[i][0] * c) + (arrow[i][1] * s));
            ay[i] = (int)((arrow[i][0] * s) - (arrow[i][1] * c));
        }
        for(int i = 0; i < arrow.length; i++){
            ax[i] += x[1];
            ay[i] += y[1];
        }
        Polygon drawingArrow = new Polygon(ax, ay, arrow.length);
        // An empty template gives a polygon with no points, which is skipped.
        if(drawingArrow.npoints>0){
            g2.draw(drawingArrow);
            g2.fill(drawingArrow);
        }

         arrow = ((ArcStyleSheet)attributes).getArrow(1);
         ax = new int [arrow.length];
         ay = new int [arrow.length];

        // Turned half a circle so the second arrow faces the other way; it sits at x[0], y[0].
        arrowtheta+=Math.PI;

        for(int i = 0; i < arrow.length; i++){
            double c = Math.cos(arrowtheta);
            double s = Math.sin(arrowtheta);
            ax[i] = (int)((arrow[i][0] * c) + (arrow[i][1] * s));
            ay[i] = (int)((arrow[i][0] * s) - (arrow[i][1] * c));
        }
        for(int i = 0; i < arrow.length; i++){
            ax[i] += x[0];
            ay[i] += y[0];
        }
        drawingArrow = new Polygon(ax, ay, arrow.length);
        if(drawingArrow.npoints > 0){
            g2.draw(drawingArrow);
            g2.fill(drawingArrow);
        }

        // Put the label in the center of the arc
        //Get font properties
        int fsize = attributes.getFontSize();
        int fstyle = attributes.getFontStyle();
        String font = attributes.getFont();
        g2.setFont(new Font(font, fstyle, fsize));
        g2.setColor(attributes.getLabelColor());
        //This should make the text be upright

        if (m > 0 || String.valueOf(m).equals("Infinity"))
        {
            if (y[0] < y[1]){
                p1 = new Point2D.Double(x[0], y[0]);
                p2 = new Point2D.Double(x[1], y[1]);
            }
            else{
                p1 = new Point2D.Double(x[1], y[1]);
                p2 = new Point2D.Double(x[0], y[0]);
            }
        }
        else if (m == 0){
            if (x[0] < x[1]){
                p1 = new Point2D.Double(x[0], y[0]);
                p2 = new Point2D.Double(x[1], y[1]);
            }
            else{
                p1 = new Point2D.Double(x[1], y[1]);
                p2 = new Point2D.Double(x[0], y[0]);
            }

        }
        else{
            if (y[0] < y[1]){
                p1 = new Point2D.Double(x[1], y[1]);
                p2 = new Point2D.Double(x[0], y[0]);
            }
            else{
                p1 = new Point2D.Double(x[0], y[0]);
                p2 = new Point2D.Double(x[1], y[1]);
            }
        }

        // A single space stands in for an empty or null name because TextLayout rejects an empty
        // string.
        String label = " ";
        if(getName()!=null&&(!getName().equals(""))) label = getName();

        TextLayout tl = new TextLayout(label, new Font(font,fstyle, fsize), g2.getFontRenderContext());
        double w = tl.getBounds().getWidth();
        double h = tl.getBounds().getHeight() - 5;
        // Steps back from p2 along the arc by half of the length plus the text width, then offsets
        // by h across the arc. For example, ends (0,0) and (100,0) with w 20 give xx 40, so the
        // text runs from 40 to 60, centred on the arc.
        double xx = (p2.x - (((l + w)/2)*Math.cos(theta)));
        xx += h*Math.sin(theta);
        double yy = (p2.y - (((l + w)/2)*Math.sin(theta)));
        yy += -(h*Math.cos(theta));

        drawRotatedString(getName(), g2, (float)xx, (float)yy, theta);
    }


    /**
     * Returns a variable indicating which control box, if any, the user is currently over.
     *
     * @param mx    x position which you want to see if it is over a control box
     * @param my    y position which you want to see if it is over a control box
     * @return      The value of the control box that was clicked, or 0 if no control box was clicked
     */
    public int getControlBox(int mx, int my) {
        for (int i = 0; i <= 1; i++) {
            // End 1 is checked first, so where both boxes overlap this returns 1.
            if (isInBox(mx, my, x[i] - (cbSize / 2), y[i] - (cbSize / 2), cbSize, cbSize)) {
                return i + 1;
            }
        }
        return 0;
    }
    /**
     * This method is used to determine whether or not a click at a certain point is over/within an arc.
     *
     * @param mx        x position of click
     * @param my        y position of click
     * @param selected  whether or not arc in question is currently "selected"
     * @param border    border that you want checked (e.g., do you mean within 3 pixels?)
     * @return          True if arc is there, false otherwise
     */
    public boolean isWithin(int mx, int my, boolean selected, int border) {
        // make Line2D with coordinates of the arc
        Line2D.Double arcLine = new Line2D.Double(x[0], y[0], x[1], y[1]);
        // see if click was roughly near within a box that contains the arc
        if ((mx >= Math.min(x[0], x[1]) - cbSize + border)
                && (mx <= Math.max(x[0], x[1]) + (cbSize / 2) - border)) {
            // With the x test above, the hit area is the bounding box widened by cbSize on the low
            // side and cbSize/2 on the high side, then narrowed by border. Inside it, a point
            // counts when it is within 2 * cbSize (12) of the line.
            if ((my >= Math.min(y[0], y[1]) - cbSize + border)
                    && (my <= Math.max(y[0], y[1]) + (cbSize / 2) - border)) {
                // if shape is "close enough" (approx. 3 pixel distance)
                // then we will be nice and give the arc to the user
                if (arcLine.ptLineDist(mx, my) > (cbSize * 2)) {
                    return false;
                } else {
                    if (selected == true) {
                        // a selected arc only counts as hit
                        // when one of its control boxes was clicked
                        if (this.getControlBox(mx, my) == 0) {
                            return false;
                        } else {

                            return true;

                        }
                    } else {

                        return true;

                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This method is used to determine whether or not a click
     * at a certain point is within a certain box.
     *
     * @param x x position of click
     * @param y y position of click
     * @param l "left" value of upper-left corner of
     * box that you want to test click in
     * @param t "top" value of upper-left corner of
     * box that you want to test click in
     * @param w width of box that you want
     * to test click in
     * @param h height of box that you want
     * to test click in
     * @return      True if click was in box | false otherwise
     */
    private boolean isInBox(int x, int y, double l, double t, int w, int h) {
        // return if point is in bounds of box
        if ((x >= l) && (x <= (l + w)) && (y >= t) && (y <= (t + h)))
            return true;
        else
            return false;
    }

    /**
     * Used to get the center of a line.
     */
    public Point getCenter(){
        // Integer division truncates. For example, ends at x 1 and 2 give a centre x of 1.
        int cx = (x[0] + x[1])/2;
        int cy = (y[0] + y[1])/2;
        Point pt = new Point(cx, cy);
        return pt;
    }


    /**
     * Used to update the arc when it is connected to certain objects.
     * When it is dragged for example.
     */
    public void refresh(){
        int w = x[1] - x[0];
        int h = y[1] - y[0];

        //Updates the first and/or last points
        for (int i = 0; i <= 1; i++){
            if (connectedObjects[i] != null){
                // Each end passes the opposite end index to its object: end 0 passes 1, and end 1
                // passes 0.
                int cp = connectedObjects[i].getConnectionPoint(((i+1)%2), this);
                Point p = connectedObjects[i].getPointOfConnectionPoint(cp);
                // move returns early for a connected end, so the assignment below is what updates
                // the point.
                move(i + 1, (int)p.getX(), (int)p.getY());
                x[i] = (int)p.getX();
                y[i] = (int)p.getY();
            }
        }

        // Arcs attached to this arc follow recursively. Arc-to-arc links must not form a cycle, or
        // this never ends.
        for (int j = 0; j < connectedArcs.size(); j++){
            ((ArcObject)connectedArcs.get(j)).refresh();
        }
        
    }
    /*
     * Method to rotate a string and draw at the given x and y coordinates.
     */
    private void drawRotatedString (String text, Graphics2D g2, float x, float y,
        double rotation){
        // The transform is restored so the rotation does not carry over into later drawing on g2.
        AffineTransform saved = g2.getTransform ();
        AffineTransform rotate = AffineTransform.getRotateInstance (rotation, x, y);
        g2.transform (rotate);
        g2.drawString (text, x, y);
        g2.setTransform (saved);
    }

    public void addArc(ArcObject arc){
        connectedArcs.add(arc);
    }
    public GraphicsObject[] getConnectedObjects(){
        return connectedObjects;
    }
    /**
     * Stores the caller's array itself. It must have at least two slots, since the methods here
     * index both ends.
     */
    public void setConnectedObjects(GraphicsObject[] connectedObjects){
        this.connectedObjects = connectedObjects;
    }
    /**
     * Replaces the whole arc list.
     */
    public void setConnectedArcs(LinkedList connectedArcs){
        this.connectedArcs = connectedArcs;
    }
    public int getx1() {
        return x[0];
    }

    public int getx2() {
        return x[1];
    }
    public void setx1(int n) {
        x[0] = n;
    }

    public void setx2(int n) {
        x[1] = n;
    }
    
    public int gety1() {
        return y[0];
    }

    public int gety2() {
        return y[1];
    }


    public void sety1(int n) {
        y[0] = n;
    }
     
    public void sety2(int n) {
        y[1] = n;
    }


}
