package karta.dataStructures;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.math.BigInteger;
import java.util.LinkedList;

import karta.stylesheets.GeneralStyleSheet;
import karta.stylesheets.NodeStyleSheet;

public class NodeObject extends GraphicsObject implements Cloneable 
{
    private int top, left, width, height, cbSize;
    /**
     * Continues the numbering after GraphicsObject's 0 to 5. Here LAST_PROPERTY_NUM is an
     * exclusive bound, so updateAllProperties covers 0 to 7.
     */
    public static final int PROPERTY_SHAPE = 6, PROPERTY_BACKGROUND_COLOR = 7, LAST_PROPERTY_NUM = 8;
	
	/**
	 * Coordinates must be set before updateAllProperties, because updating the shape calls
	 * refresh, which reads them. A null nss fails at addObserver.
	 */
	public NodeObject(int x, int y, int w, int h, NodeStyleSheet nss, BigInteger id) 
	{
		//super
		super (id, "");

		// set coordinates
		top = y;
		left = x;
		height = h;
		width = w;
		
		// size of the control boxes
		cbSize = 6;
		// let the main stylesheet (one that is given to the constructor) be the second, so that the editor stylesheet overrides the main one
		GeneralStyleSheet overriding = new NodeStyleSheet (null, NodeStyleSheet.NULL_PROPERTIES);
		// getOverridingStyle and getGeneralStyle depend on this order: the overriding sheet at 0,
		// the given one at 1.
		styleSheets.add(overriding);
		styleSheets.add(nss);
		// Starts from defaults, so any property no stylesheet supplies keeps its default value.
		attributes = new NodeStyleSheet (null, NodeStyleSheet.DEFAULT_PROPERTIES);
		nss.addObserver(this);
		overriding.addObserver(this);
		updateAllProperties();
		
		// and then create new array of connections (arcs attached)
		connectedArcs = new LinkedList<ArcObject>();
		refresh();
	}
	
	public void updateProperty(int property)
	{
		// The base class handles 0 to 5 and ignores 6 and 7, which are handled below.
		super.updateProperty(property);
		NodeStyleSheet style;
		switch (property)
		{
			case(PROPERTY_SHAPE):
			{
				// for each stylesheet (check overriding first)
				for (int i = 0; i < styleSheets.size(); i++)
				{
					style = (NodeStyleSheet)styleSheets.get(i);
					// walk up the style's parents looking for one that defines a shape
					while (style != null && !(style.isHead() && i != styleSheets.size() -1))
					{
						if (style.hasShape())
						{
							((NodeStyleSheet) attributes).setShape(style.getShape(), style.getConnectionPoints());
							i = styleSheets.size();
							// The drawable shape is derived from the stored shape, so it has to be
							// rebuilt right after a change.
							refresh();
							break;
						}
						style = (NodeStyleSheet)style.getParent();
					}
				}
				break;
			}
			case (PROPERTY_BACKGROUND_COLOR):
			{
				// for each stylesheet (check overriding first)
				for (int i = 0; i < styleSheets.size(); i++)
				{
					style = (NodeStyleSheet)styleSheets.get(i);
					// walk up the style's parents looking for one that defines a background color
					while (style != null && !(style.isHead() && i != styleSheets.size() -1))
					{
						if (style.hasBackgroundColor())
						{
							((NodeStyleSheet) attributes).setBackgroundColor(style.getBackgroundColor());
							i = styleSheets.size();
							break;
						}
						style = (NodeStyleSheet)style.getParent();
					}
				}
				break;
			}
		}
	}
	
	public void updateAllProperties()
	{
		for (int i = 0; i < LAST_PROPERTY_NUM; i++)
			updateProperty(i);
	}
	
	// methods	
	public void move(int x, int y)
	{
		// allow it only if part of the node stays visible
		if (y >= -1 * height)
			top = y;
		if (x >= -1 * width)
			left = x;

		refresh();
	}
	
	public void resize(int w, int h)
	{
		// A non-positive width or height is ignored for that dimension only.
		if (w > 0)
			width = w;
		if (h > 0)
			height = h;
		refresh();
	}
	
	public void addArc(ArcObject arc)
	{
		connectedArcs.add(arc);
	}
	
	public int getConnectionPoint(int end, ArcObject arc)
	{	
		return attributes.getConnectionPoint(width, height, left, top, arc.getPoint(end));
	}

	public Point getPointOfConnectionPoint(int cp)
	{	
		// Connection points are fractions of the node's size. Point (0.5, 0.5) on a node 100 by 40
		// at (10, 20) gives (60, 40); the casts truncate.
		return new Point ((int)(left + attributes.connectionPoints[cp][0] * width), (int)(top + attributes.connectionPoints[cp][1] * height));
	}
	
	public void refresh()
	{
		// The stylesheet shape serves only as a template by type, except a polygon, whose points
		// are percentages. Point (50, 100) on a node 80 by 40 at (10, 20) maps to (50, 60).
		Shape nodeShape = ((NodeStyleSheet)attributes).getShape();
		// if ellipse
		if (nodeShape instanceof Ellipse2D )
			((NodeStyleSheet)attributes).setDrawableShape( new Ellipse2D.Double(left, top, width, height) );
		else
			if (nodeShape instanceof RoundRectangle2D )
				((NodeStyleSheet)attributes).setDrawableShape( new RoundRectangle2D.Double(left, top, width, height, 10, 10) );
			else
				if (nodeShape instanceof Polygon)
				{
					// polygon points are given in percent of the node's size
					Polygon pp = (Polygon)nodeShape;
					int [] x = new int[pp.npoints];
					int [] y = new int[pp.npoints];
					for (int i = 0; i < x.length; i++)
					{
						x[i] = pp.xpoints[i];
						// Multiplies before dividing so that integer division truncates only once.
						x[i] = left + (x[i] * width) / 100;
						y[i] = pp.ypoints[i];
						y[i] = top + (y[i] * height) / 100;
					}
					((NodeStyleSheet)attributes).setDrawableShape( new Polygon (x, y, x.length));
				}
				else
					((NodeStyleSheet)attributes).setDrawableShape( new Rectangle2D.Double(left, top, width, height) );
	} 
	
	/**
	 * The bounds test is strict and widened by border. When the object is selected, a control box
	 * counts as a hit even outside the drawn shape, for example in an ellipse's corners.
	 */
	public boolean isWithin( int x, int y, boolean selected, int border)
	{
		// check the bounding box widened by the border first
		if ( x > left - border && x < left + width + border
		  && y > top - border && y < top + height + border )
		{
			// if we have controlBoxes and actually hit one
			if (selected)
				if (getControlBox(x,y) != 0)
					return true;
			
			Shape shape = ((NodeStyleSheet)attributes).getDrawableShape();
			if (shape.contains(x,y))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns 0 when no box is hit, and 1 to 8 clockwise from the upper left. On small nodes where
	 * boxes overlap, the lower number wins.
	 */
	public int getControlBox(int x, int y)
	{
		// upper left
		if (isInBox(x, y, 0, 0, cbSize, cbSize))
			return 1;
		// upper middle
		if (isInBox(x, y, (width - cbSize) / 2, 0, cbSize, cbSize))
			return 2;
		// upper right
		if (isInBox(x, y, width - cbSize, 0, cbSize, cbSize))
			return 3;
		// right middle
		if (isInBox(x, y, width - cbSize, (height - cbSize)/ 2, cbSize, cbSize))
			return 4;
		// lower right
		if (isInBox(x, y, width - cbSize, height - cbSize, cbSize, cbSize))
			return 5;
		// lower middle
		if (isInBox(x, y, (width - cbSize)/2, height - cbSize, cbSize, cbSize))
			return 6;
		// lower left
		if (isInBox(x, y, 0, height - cbSize, cbSize, cbSize))
			return 7;
		// left middle
		if (isInBox(x, y, 0, (height - cbSize)/2, cbSize, cbSize))
			return 8;
		// none
		return 0;
	}
		
	
	public void drawObject(Graphics2D g2)
	{
		// TextLayout rejects an empty string, so an empty or null name is drawn as a single space.
		String lbl = ((getName() != null) && getName().length() != 0) ? getName() : " ";
		
		Shape nodeShape = ((NodeStyleSheet)attributes).getDrawableShape();

		// get and assign font (have to use text layout so we know where to put the text)
		int fsize = attributes.getFontSize(),
			fstyle = attributes.getFontStyle();
		String font = attributes.getFont();
		TextLayout tl = new TextLayout(lbl, new Font(font, fstyle, fsize), g2.getFontRenderContext());
		
		// calculate the x and y offset for the text label
		int textX = left + (width - (int)tl.getBounds().getWidth())/2,
		   textY = top + (height - (int)tl.getBounds().getHeight() + fsize + 5)/2;
		
        // The order is fill, then outline, then label, so the label stays visible over the shape.
        g2.setColor(((NodeStyleSheet)attributes).getBackgroundColor());
        g2.fill(nodeShape);
        
        g2.setColor(attributes.getLineColor());
        g2.setStroke(attributes.getLineStyle());
        g2.draw(nodeShape);
        
        g2.setColor(attributes.getLabelColor());
		tl.draw (g2, textX, textY);
	}
		
	public void drawConnectionPoints(Graphics2D g2)
	{
		Ellipse2D circle = new Ellipse2D.Double();
		g2.setColor (Color.green);	
		
		for (int i = 0; i < attributes.connectionPoints.length; i++)
		{
			circle.setFrame(left + attributes.connectionPoints[i][0] * width, top + attributes.connectionPoints[i][1] * height, 5, 5);
			g2.draw(circle);
		}
	}
	
	public void drawControlBoxes(Graphics2D g2)
	{
		// Reset to width 1 so the boxes do not inherit the node's line style.
		BasicStroke temp = new BasicStroke(1);
		g2.setStroke(temp);
		
		g2.setColor(Color.white);
		g2.fillRect(left, top, cbSize, cbSize);
		g2.fillRect(left + (width - cbSize) / 2, top, cbSize, cbSize);
		g2.fillRect(left + width - cbSize, top, cbSize, cbSize);
		g2.fillRect(left + width - cbSize, top + (height - cbSize) / 2, cbSize, cbSize);
		g2.fillRect(left, top + height - cbSize, cbSize, cbSize);
		g2.fillRect(left, top + (height - cbSize) / 2, cbSize, cbSize);
		g2.fillRect(left + width - cbSize, top + height - cbSize, cbSize, cbSize);
		g2.fillRect(left + (width - cbSize) / 2, top + height - cbSize, cbSize, cbSize);
		
		g2.setColor(Color.black);
		g2.drawRect(left, top, cbSize, cbSize);
		g2.drawRect(left + (width - cbSize) / 2, top, cbSize, cbSize);
		g2.drawRect(left + width - cbSize, top, cbSize, cbSize);
		g2.drawRect(left + width - cbSize, top + (height - cbSize) / 2, cbSize, cbSize);
		g2.drawRect(left, top + height - cbSize, cbSize, cbSize);
		g2.drawRect(left, top + (height - cbSize) / 2, cbSize, cbSize);
		g2.drawRect(left + width - cbSize, top + height - cbSize, cbSize, cbSize);
		g2.drawRect(left + (width - cbSize) / 2, top + height - cbSize, cbSize, cbSize);
	}


	public Object clone()
	{
		// The copy shares the general stylesheet and the ID, and registers as its observer. The
		// overriding sheet's settings, any extra stylesheets and the connected arcs are not
		// carried over.
		NodeObject node = new NodeObject(left, top, width, height, (NodeStyleSheet)getGeneralStyle(), getGraphicObjectID());
		node.setName(getName());
		return node;
	}
	
	/**
	 * l and t are offsets from the node's top-left corner. Both edges are inclusive, so a box
	 * covers cbSize + 1 pixels.
	 */
	private boolean isInBox(int x, int y, int l, int t, int w, int h)
	{
		// left & top should be relative
		l += left;
		t += top;
		// check if is in box
		if (x >= l && x <= l + w && y >= t && y <= t + h)
			return true;
		else
		return false;
	}
		
	// setters and getters
	public Point getCenter()
	{
		int cx = left + width/2, cy = top + height/2;
        Point pt = new Point(cx, cy);
        return pt;
    }
	
	public int getHeight()
	{
		return height;
	}
	
	public int getLeft()
	{
		return left;
	}
	
	public int getTop()
	{
		return top;
	}
	
	public int getWidth()	
	{
		return width;
	}
	
	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setConnectedArcs( LinkedList arcs)
	{
		connectedArcs = arcs;
	}
}
