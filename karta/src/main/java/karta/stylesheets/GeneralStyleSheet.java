package karta.stylesheets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import karta.dataStructures.GraphicsObject;
import karta.dataStructures.TreeObject;

/**
* <BR><code>GeneralStyleSheet</code> is the superclass for "NodeStyleSheet" 
* and the "ArcStyleSheet" classes and it is used to  set the general 
* properties of an object on the KARTA canvas, i.e. what its look will be and 
* what font will be used.
* @see ArcStyleSheet
* @see NodeStyleSheet
* @see karta.stylesheets
*/
public abstract class GeneralStyleSheet extends TreeObject implements Cloneable{
    /**
     * Values for the assign argument of the constructor. DEFAULT_PROPERTIES copies every static
     * default in; NULL_PROPERTIES, and any other value, leaves each property at its NULL_ marker,
     * so the has methods report it unset.
     */
    public static final int DEFAULT_PROPERTIES=0;
    public static final int NULL_PROPERTIES=1;
    /**
     * These defaults are read only when fillDefaultValues runs, so changing one affects sheets
     * filled afterwards, not existing ones.
     */
    public static String defaultFont="Arial";
    public static int defaultFontStyle=Font.PLAIN;
    public static int defaultFontSize=12;
    public static Color defaultLabelColor=Color.black;
    public static float defaultLineWidth= 1.5f;
    public static Color defaultLineColor=Color.black;
    public static String defaultStylesheetName="default";
    /**
     * A width of -1 means unset; hasLineWidth and hasLineStyle test for exactly this value.
     */
    public static float NULL_LINEWIDTH=-1;
    /**
     * These markers must stay declared above the fields they initialise: instance initialisers run
     * in text order, so moved below they would read 0 or null. A fontSize or fontStyle of 0 would
     * then count as set.
     */
    public int NULL_FONT_SIZE=-1;
    public int NULL_FONT_STYLE=-1;
    public Color NULL_LABEL_COLOR=null;
    public String NULL_FONT=null;
    private int fontSize=NULL_FONT_SIZE;
    private String font=NULL_FONT;
    private int fontStyle=NULL_FONT_STYLE;
    private Color labelColor=null;
    private Color lineColor=null;
    private float lineWidth=NULL_LINEWIDTH;
    //relative positions where arcs can connect
    public double connectionPoints[][];
    
    /**
     * Fill the default values for the fields
     */
    public void fillDefaultValues(){

        // Each property is set, flagged and announced on its own, so observers get one
        // notification per property, carrying its PROPERTY_ code.
        fontSize=defaultFontSize;
		this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_FONT_SIZE));

        font=defaultFont;
		this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_FONT));

        fontStyle=defaultFontStyle;
		this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_FONT_STYLE));

        labelColor=defaultLabelColor;
		this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_LABEL_COLOR));

        lineWidth=defaultLineWidth;
        this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_LINE_WIDTH));

        this.lineColor=defaultLineColor;
        this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_LINE_COLOR));


        // The name is changed without any notification.
        this.name=defaultStylesheetName;
    }
    
    /**
     * Create a <code>GeneralStyleSheet</code> depending on its parent 
     * and the assign it is given; there are two alternative assigns, default and null
     * @param parent the parent <code>GeneralStyleSheet</code> object.
     * @param assign kind of assign: it can be <code>DEFAULT_PROPERTIES</code>
     * or <code>NULL_PROPERTIES</code>
     */
    public GeneralStyleSheet(GeneralStyleSheet parent,int assign){
        // Field initialisers run after this call and before the switch, so every property starts
        // at its NULL_ marker either way.
        super(parent, null);
        switch (assign){
            case DEFAULT_PROPERTIES:
                this.fillDefaultValues();
                break;
                case NULL_PROPERTIES:
                    this.connectionPoints = null;
                    break;
            default:
                break;
        }
    }
    
    
    public Color getLabelColor(){
        return this.labelColor;
    }
    
    
    public void setLabelColor(Color labelColor){
        this.labelColor=labelColor;
        this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_LABEL_COLOR));
    }
    
    public boolean hasLabelColor(){
        if(this.labelColor!=null)
            return true;
        else
            return false;
    }
    /**
     * Return weather font is NULL or not
     * @return  whether the font is NULL or not
     */
    public boolean hasFont(){
        if (this.font!=NULL_FONT)
            return true;
        else
            return false;
    }
    
    
    public String getFont(){
        return this.font;
    }
    
    
    public void setFont(String f){
        this.font=f;
        this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_FONT));
    }
    
    
    public boolean hasFontStyle(){
        // Font.PLAIN is 0, so only -1 counts as unset here.
        if (this.fontStyle!=NULL_FONT_STYLE)
            return true;
        else
            return false;
    }
    
    
    public int getFontStyle(){
        return this.fontStyle;
    }
    
    
    public void setFontStyle(int fs){
        this.fontStyle=fs;
        this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_FONT_STYLE));
    }
    
    
    public boolean hasFontSize(){
        if (this.fontSize!=NULL_FONT_SIZE)
            return true;
        else
            return false;
    }
    
    
    public int getFontSize(){
        return this.fontSize;
    }
    
    
    public void setFontSize(int fs){
        this.fontSize=fs;
        this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_FONT_SIZE));
    }
    
    
    public Color getLineColor(){
        return this.lineColor;
    }
    
    
    public void setLineColor(Color lineColor){
        this.lineColor=lineColor;
        this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_LINE_COLOR));
    }
    
    
    public boolean hasLineColor(){
        if(this.lineColor!=null)
            return true;
        else
            return false;
    }
    /**
     * get the style of the line as BasicStroke
     * @return  the basic stroke of the line
     */
    
    public BasicStroke getLineStyle(){
        // Widths of 0 or below, the unset -1 included, fall back to 1.5; BasicStroke throws
        // IllegalArgumentException on a negative width.
        if(this.lineWidth>0)
            return new BasicStroke(this.lineWidth);
        else
            return new BasicStroke (1.5f);
    }
    
    public boolean hasLineStyle(){
        if(this.lineWidth!=NULL_LINEWIDTH)
            return true;
        else
            return false;
    }
    
    
    public float getLineWidth(){
        return this.lineWidth;
    }
    
    
    public void setLineWidth(float lineWidth){
        this.lineWidth=lineWidth;
        this.setChanged();
        this.notifyObservers(new Integer(GraphicsObject.PROPERTY_LINE_WIDTH));
    }
    
    
    public boolean hasLineWidth(){
        if(this.lineWidth!=NULL_LINEWIDTH)
            return true;
        else
            return false;
    }
    
    /**
     * return the connection point which is nearest to the given point
     * @param width width of the object
     * @param height height of the object
     * @param left left edge of the object
     * @param top top edge of the object
     * @param p the point to compare against
     * @return int the index of the connection point
     */
    public int getConnectionPoint(int width, int height, int left, int top, Point p){
        // Connection points are fractions of the object's box. Example: (0.5, 0.0) on a box of
        // width 100, height 40, left 10, top 20 lies at (60, 20).
        int cp = -1;
        double cpx, cpy;
        double dx, dy;
        double newdistance;
        // Squared distances give the same nearest point without a square root; -1 marks that no
        // point has been measured yet.
        double distance = -1;
        
        for (int i = 0; i < connectionPoints.length; i++){
            cpx = connectionPoints[i][0] * width + left;
            cpy = connectionPoints[i][1] * height + top;
            dx = cpx - p.getX();
            dy = cpy - p.getY();
            newdistance = dx * dx + dy * dy;
            // Strict less-than keeps the lower index on a tie. An empty array gives -1; a null one
            // throws, so check hasConnectionPoints first.
            if (newdistance < distance || distance == -1){
                cp = i;
                distance = newdistance;
            };
        }
        
        return cp;
    };
    
    
    public boolean hasConnectionPoints(){
        if (connectionPoints!=null){
            return true;
        }
        else
            return false;
    }
    
    
    /**
     * The array itself is returned, not a copy, so changes to it show in this sheet.
     */
    public double[][] getConnectionPoints(){
        return this.connectionPoints;
    }
    public Object clone(){
        return null;
    }
}
