/*
 * Keeps an arc's look: one arrow-head point list for each end plus connection points, on top of
 * GeneralStyleSheet's font and line settings. The constructor and the arrow setter mark the sheet
 * changed and notify observers with ArcObject's code for the arrow end that was set. clone builds
 * a fresh default sheet and copies each property into it through the setters.
 */
package karta.stylesheets;

import karta.dataStructures.ArcObject;

public class ArcStyleSheet extends GeneralStyleSheet implements Cloneable{

    /**
     * Slot 0 is the first arrow end and slot 1 the second; any other index throws
     * ArrayIndexOutOfBoundsException in getArrow, hasArrow and setArrow.
     */
    private int arrow[][][]= new int[2][][];
	public static final int NULL_ARROW[][]=new int[0][];
	public static final int [][]DEFAULT_ARROW = new int[0][];

	public ArcStyleSheet(GeneralStyleSheet parent,int assign){
		super(parent,assign);
		switch (assign){
			case DEFAULT_PROPERTIES:
				// Three points on the diagonal; on a 100 by 40 box with left 10 and top 20,
				// getConnectionPoint places the middle one at (60, 40).
				this.connectionPoints=new double[3][2];
				this.connectionPoints[0][0]=0.25;
				this.connectionPoints[0][1]=0.25;
				this.connectionPoints[1][0]=0.5;
				this.connectionPoints[1][1]=0.5;
				this.connectionPoints[2][0]=0.75;
				this.connectionPoints[2][1]=0.75;
				this.arrow[0]=DEFAULT_ARROW;
				this.setChanged();
                this.notifyObservers(new Integer(ArcObject.PROPERTY_ARROW1));
                this.arrow[1]=DEFAULT_ARROW;
                this.setChanged();
                this.notifyObservers(new Integer(ArcObject.PROPERTY_ARROW2));
				break;
			case NULL_PROPERTIES:
				//Setting everything to null
				this.arrow[0]=NULL_ARROW;
				this.setChanged();
                this.notifyObservers(new Integer(ArcObject.PROPERTY_ARROW1));
                this.arrow[1]=NULL_ARROW;
                this.setChanged();
                this.notifyObservers(new Integer(ArcObject.PROPERTY_ARROW2));
				this.connectionPoints=null;
				break;
			default:
				break;
		}

	}

	public int[][] getArrow(int i) {
		return this.arrow[i];
	}

	/**
	 * Compares references, so only the NULL_ARROW instance counts as no arrow; another empty
	 * array, such as DEFAULT_ARROW, still gives true.
	 */
	public boolean hasArrow(int i) {
		if (this.arrow[i]!=NULL_ARROW)
			return true;
		else
			return false;
	}


	public void setArrow(int[][] arrow, int i) {
		this.arrow[i] = arrow;
		this.setChanged();
		// observers get 6 for the first arrow and 7 for the second one
        if(i==0)
        	this.notifyObservers(new Integer(ArcObject.PROPERTY_ARROW1));
        else
        	this.notifyObservers(new Integer(ArcObject.PROPERTY_ARROW2));
	}
	public Object clone(){
		// The arrow arrays and connectionPoints are passed by reference, so both sheets share
		// them.
		ArcStyleSheet cloned=new ArcStyleSheet((GeneralStyleSheet)this.parent,DEFAULT_PROPERTIES);
		cloned.setArrow(this.getArrow(0),0);
		cloned.setArrow(this.getArrow(1),1);
		cloned.connectionPoints=this.connectionPoints;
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
