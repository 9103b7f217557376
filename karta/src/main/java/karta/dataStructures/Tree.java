package karta.dataStructures;

import java.util.Vector;

public class Tree {
	// head cannot be changed
	final private TreeObject head;
	private int size;
	
	public Tree(TreeObject head)
	{
		this.head = head;
		head.setHead();
		this.size = 1;
	}
	
	//////////////////////////////////////////////////////////////////////
	//	methods
	//////////////////////////////////////////////////////////////////////
	public void clearTree()
	{
		size = 1;
		head.removeAllChildren();
	}
	
	/**
	 * Breadth-first order, head first. The array length comes from size, so size must equal the
	 * number of reachable nodes: fewer throws ArrayIndexOutOfBoundsException, more leaves trailing
	 * nulls.
	 */
	public String[] getAllNames()
	{
		// simple things
		String [] r = new String[size];
		Vector remaining = new Vector();
		int i = 0;
		
		// start from head
		remaining.add(head);
		while (!remaining.isEmpty())
		{
			// add first and remove it - we are checking breadth-first
			TreeObject current = (TreeObject)remaining.remove(0);
			// get its name
			r[i] = current.getName();
			i++;
			Vector children = current.getChildren();
			
			// and copy the children to the list of nodes to be searched
			for (int j = 0; j < children.size(); j++)
				remaining.add(children.get(j));
		}
		
		// return list
		return r;
	}
	
	// and as always there is the basic tree alteration methods
	// think twice before using this stuff
	///////////////////////
	public void addLeafTo(TreeObject leaf, TreeObject parent)
	{
		// just add it
		size++;
		// Size grows by one only, so the leaf should carry no children of its own.
		parent.addChild(leaf);
		leaf.notHead();
		leaf.setParent(parent);
	}
	
	public void deleteLeaf(TreeObject leaf)
	{
		// The head is never removed. Orphaned children go after the parent's existing ones, and
		// the removed node keeps its own child list and parent reference.
		if (!isHead(leaf))
		{
			// get all its children
			Vector children = leaf.getChildren();
			// and parent
			TreeObject parent = leaf.getParent();
			// remove it from parent's childlist (it's enough to get overwritten by GC)
			if (parent.removeChild(leaf))
				size--;
			// and add all the children to the parent
			for(int i = 0; i < children.size(); i++)
			{
				TreeObject child = (TreeObject)children.get(i);
				parent.addChild(child);
				child.setParent(parent);
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	//	Setters and Getters
	//////////////////////////////////////////////////////////////////////
	public boolean isHead(TreeObject object)
	{
		if (head == object)
			return true;
		else
			return false;
	}
	
	public TreeObject getHead()
	{
		return head;
	}
}
