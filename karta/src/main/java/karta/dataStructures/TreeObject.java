/*
 * A named, observable tree node that keeps its parent link, a Vector of children and a head flag;
 * adding or removing a child never updates that child's parent link, so callers such as Tree must
 * set both sides themselves.
 */
package karta.dataStructures;

import java.util.Observable;
import java.util.Vector;

public class TreeObject extends Observable {
	protected TreeObject parent;
	protected Vector children;
	protected String name;
	protected boolean head;
	
 // constructor
	public TreeObject(TreeObject parent, String name)
	{
		this.parent = parent;
		this.children = new Vector();
		this.name = name;
	}

	public TreeObject getParent()
	{
		return parent;
	}

	//////////////////////////////////////////////////////////////////////
	//	Methods
	//////////////////////////////////////////////////////////////////////
	public Vector getChildren()
	{
		// Returns the node's own Vector, so changes to it change this node's children.
		return children;
	}
	
	public void addChild(TreeObject child)
	{
		children.add(child);
	}
	
	public boolean removeChild(TreeObject child)
	{
		// Returns false when the child is absent; Tree.deleteLeaf lowers its size only on true.
		return children.remove(child);
	}
	
	public int removeAllChildren()
	{
		// Counts only direct children, taken before the vector is emptied.
		int r = children.size();
		children.removeAllElements();
		return r;
	}
		
	//////////////////////////////////////////////////////////////////////
	//	getters and setters
	//////////////////////////////////////////////////////////////////////
	public void setParent(TreeObject parent)
	{
		this.parent = parent;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setHead()
	{
		this.head = true;
	}
	
	public void notHead()
	{
		this.head = false;
	}
	
	public boolean isHead()
	{
		return head;
	}
	
}
