package karta.dataStructures;

/**
 * LinkedListObject
 ** LinkedListObject is the abstract generalization of objects that can be added to Linked List in this project
 */

public abstract class LinkedListObject
{
	private LinkedListObject next;
	private LinkedListObject previous;

	/**
	 * Starts unlinked, with both neighbours null.
	 */
	public LinkedListObject()
	{
		this(null,null);
	}

	public LinkedListObject(LinkedListObject n, LinkedListObject p)
	{
		next = n;
		previous = p;
	}

	public LinkedListObject getNext()
	{
		return next;
	}

	/**
	 * Changes only this object's link; the neighbour's matching back-link must be set separately.
	 */
	public void setNext(LinkedListObject next)
	{
	    this.next = next;
	}

	public LinkedListObject getPrevious()
	{
		return previous;
	}

	public void setPrevious(LinkedListObject previous)
	{
	    this.previous = previous;
	}
}
