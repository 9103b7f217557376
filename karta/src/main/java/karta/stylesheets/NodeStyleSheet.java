/*
 * Keeps a node's look: its background colour, its outline shape and the connection points that
 * belong to that shape, on top of GeneralStyleSheet's font and line settings. Changes to the shape
 * and to the background mark the sheet changed and notify observers with NodeObject's property
 * code. The drawable shape is stored without any notice. clone rebuilds a default sheet and copies
 * each property through the setters, so each copied value also sends a notice.
 */
package karta.stylesheets;

import java.awt.Color;
import java.awt.Shape;

import karta.dataStructures.NodeObject;
import karta.util.ShapeTable;

public class NodeStyleSheet extends GeneralStyleSheet implements Cloneable{
	private Color backgroundColor;
    /** The shape */
	private Shape shape;
    /** A shape used for drawing */
	private Shape drawableShape;
	public static final Shape NULL_SHAPE=null;
	public static final double[][] NULL_CONNECTION_POINTS=null;
	public static final Color NULL_COLOR=null;


	public NodeStyleSheet(GeneralStyleSheet parent,int assign){
		super(parent,assign);
		switch (assign){
			case DEFAULT_PROPERTIES:
				// ShapeTable entry 0 is the ellipse, and its connection-point array is taken by
				// reference, so the table and this sheet share it.
				this.shape=ShapeTable.getShape(0);
				this.connectionPoints = ShapeTable.getConnectionPoints(0);
				this.setChanged();
				this.notifyObservers(new Integer(NodeObject.PROPERTY_SHAPE));
                this.backgroundColor=Color.red;
				this.setChanged();
				this.notifyObservers(new Integer(NodeObject.PROPERTY_BACKGROUND_COLOR));
				break;
			case NULL_PROPERTIES:
				this.backgroundColor=NULL_COLOR;
				this.setChanged();
				this.notifyObservers(new Integer(NodeObject.PROPERTY_BACKGROUND_COLOR));
				this.connectionPoints=NULL_CONNECTION_POINTS;
				this.shape=NULL_SHAPE;
				this.setChanged();
				this.notifyObservers(new Integer(NodeObject.PROPERTY_SHAPE));
				this.drawableShape = null;
				break;
			default:
				break;
		}

	}

    public boolean hasBackgroundColor(){
        // NULL_COLOR is null, so this is a plain null check.
        if(this.backgroundColor!=NULL_COLOR)
            return true;
        else
            return false;
    }

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.setChanged();
        this.notifyObservers(new Integer(NodeObject.PROPERTY_BACKGROUND_COLOR));
	}

	public Shape getShape() {
		return shape;
	}

	public Shape getDrawableShape() {
		return this.drawableShape;
	}
    
    public boolean hasShape(){
        if(this.shape!=NULL_SHAPE)
            return true;
        else
            return false;
    }

	/**
	 * Shape and points are set together because getConnectionPoint indexes connectionPoints, which
	 * must match the outline being drawn. One notice covers both changes.
	 */
	public void setShape(Shape shape, double[][] newConnectionPoints){

		this.shape=shape;
		this.connectionPoints = newConnectionPoints;

		this.setChanged();

        this.notifyObservers(new Integer(NodeObject.PROPERTY_SHAPE));
	}

	/**
	 * Sends no notice, unlike the other setters, and clone does not copy this value.
	 */
	public void setDrawableShape(Shape shape){
		this.drawableShape=shape;
	}



	public Object clone(){
		NodeStyleSheet cloned=new NodeStyleSheet((GeneralStyleSheet)this.parent,DEFAULT_PROPERTIES);
        cloned.setBackgroundColor(this.getBackgroundColor());
        cloned.setShape((this.getShape()),(this.connectionPoints));
        cloned.setFont(this.getFont());
        cloned.setFontSize(this.getFontSize());
        cloned.setFontStyle(this.getFontStyle());
        cloned.setLabelColor(this.getLabelColor());
        cloned.setLineColor(this.getLineColor());
        cloned.setLineWidth(this.getLineWidth());
		cloned.setName(this.getName());
		return cloned;
	}
    
}
