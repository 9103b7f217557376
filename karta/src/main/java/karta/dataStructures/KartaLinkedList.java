/*
 * Doubly linked list of graphics objects whose order is the stacking order: the head is the front
 * and the tail the back. The links live in each LinkedListObject, so an object carries links for
 * one position only. The reordering methods are built from removeObject plus addObject or
 * addObjectToEnd, which keep size in step. Drawing walks from tail to head, so the head is painted
 * last. Hit testing walks from head to tail and checks nodes before arcs, matching what appears on
 * top.
 */
package karta.dataStructures;

import java.awt.Graphics2D;
import java.math.BigInteger;

/**
 * KartaLinkedList
 * This is the main GraphicsObject list for a ConceptMap.
 * all of the graphics object are in this list stored
 * methods given a null object return without doing anything
 */
public class KartaLinkedList
{

    private LinkedListObject head;               //head of list
    private LinkedListObject tail;               //tail of list
    /**
     * Every add and remove adjusts this count, and removeObject assumes its argument is actually
     * in this list.
     */
    private int size;                            //size of list

    public KartaLinkedList()
    {
        head = null;
        tail = null;
        size = 0;
    }

    //add to beginning of list
    public void addObject(LinkedListObject o)
    {
        // New objects go to the head, which is drawn last and so appears in front.
        if (o == null)
            return;

        if (head == null)
        {
            head = o;
            tail = o;
            o.setNext(null);
            size++;
        }
        else                        //add elsewhere
        {
            o.setNext(head);
            o.setPrevious(null);
            head.setPrevious(o);
            head = o;
            size++;
        }
    }

    //add at end of list
    public void addObjectToEnd(LinkedListObject o)
    {
        // Puts o at the tail, the back of the drawing order.
        if (o == null)
            return;

        if (head == null)            //first item
        {
            head = o;
            tail = o;
            size++;
        }
        else                        //add elsewhere
        {
            o.setPrevious(tail);
            o.setNext(null);
            tail.setNext(o);
            tail = o;
            size++;
        }
    }

    //remove entry
    public void removeObject(LinkedListObject o)
    {
        // Unlinks o by relinking its neighbours, and o's own next and previous fields are not
        // cleared. o must be in this list, or head, tail and size go out of step.
        if (o == null)
            return;

        if (head == null)
            return;
        else if (o == head && o == tail)//one object in list
        {
            head = null;
            tail = null;
            size = 0;
        }
        else if (o == head)            //remove from front
        {
            head = o.getNext();
            head.setPrevious(null);
            size--;
        }
        else if (o == tail)            //remove from end
        {
            tail = o.getPrevious();
            tail.setNext(null);
            size--;
        }
        else                        //remove somewhere else
        {
            o.getPrevious().setNext(o.getNext());
            o.getNext().setPrevious(o.getPrevious());
            size--;
        }
    }

    //empty list
    public void removeAll()
    {
        head = null;
        tail = null;
        size = 0;
    }

    //bring object forward 1
    public void bringForward(LinkedListObject obj)
    {
        if (obj == null)
            return;
        LinkedListObject temp;        //temp object
        if (obj != null && obj != head)
        {
            temp = obj.getPrevious();
            // With only two elements, removing the tail and re-adding it at the head swaps them.
            if (temp == head && obj == tail)    // both ends
            {
                removeObject(tail);
                addObject(obj);
            }
            else if (obj == tail)        //to to end
            {
                // obj is the tail here. temp, just ahead of it, is unlinked and re-appended behind
                // obj, so obj moves one step toward the head. size++ offsets the decrement from
                // removeObject.
                removeObject(temp);
                temp.setNext(null);
                temp.setPrevious(tail);
                tail.setNext(temp);
                tail = temp;
                size++;
            }
            else if (temp == head)        //send obj to front
            {
                removeObject(obj);
                addObject(obj);
            }
            else                        // somewhere else
            {
                // The middle case swaps obj with its predecessor in place. Example: in A-B-C-D
                // with obj C, temp is B; after these six link updates the order is A-C-B-D and
                // size is unchanged.
                obj.setPrevious(temp.getPrevious());
                obj.getPrevious().setNext(obj);
                temp.setNext(obj.getNext());
                temp.getNext().setPrevious(temp);
                obj.setNext(temp);
                temp.setPrevious(obj);
            }
        }
    }

    //send object backward one
    public void sendBackward(LinkedListObject obj)
    {
        if (obj == null)
            return;
        LinkedListObject temp;        //temp object
        if (obj != null && obj != tail)
        {
            temp = obj.getNext();
            // With two elements, the tail (obj's successor) moves to the head, swapping the pair.
            if (obj == head && temp == tail)    // both ends
            {
                removeObject(tail);
                addObject(temp);
            }
            else if (obj == head)        //to front
            {
                // obj is the head here, so its successor is moved to the head and obj becomes
                // second.
                removeObject(temp);
                addObject(temp);
            }
            else if (temp == tail)        // to end
            {
                removeObject(obj);
                addObjectToEnd(obj);
            }
            else                        // somewhere else
            {
                // The middle case swaps obj with its successor. In A-B-C-D with obj B the result
                // is A-C-B-D.
                obj.setNext(temp.getNext());
                obj.getNext().setPrevious(obj);
                temp.setPrevious(obj.getPrevious());
                temp.getPrevious().setNext(temp);
                obj.setPrevious(temp);
                temp.setNext(obj);
            }
        }
    }

    //bring to front
    public void bringToFront(LinkedListObject obj)
    {
        if (obj == null)
            return;
        // Works for an object anywhere in the list: removeObject then addObject leaves it at the
        // head.
        removeObject(obj);
        addObject(obj);
    }

    //send to back
    public void sendToBack(LinkedListObject obj)
    {
        if (obj == null)
            return;
        removeObject(obj);
        addObjectToEnd(obj);
    }

    public LinkedListObject getSelectedObject(int x, int y, GraphicsObject selected)
    {
        return getSelectedObject(x, y, selected, null);
    }

    public LinkedListObject getSelectedObject(int x, int y, GraphicsObject selected, GraphicsObject skip)
    {
        return getSelectedObject(x, y, selected, skip, 0);
    }

    public LinkedListObject getSelectedObject(int x, int y, GraphicsObject selected, GraphicsObject skip, int border)
    {
        // returns null if nothing was hit
        LinkedListObject current = head;
        // Nodes are checked in a full first pass, and an arc is returned only if no node matched.
        // Within each pass the match nearest the head wins. skip excludes one object from both
        // passes.
        boolean isSelected = false;
        // nodes have priority over arcs
        for (current = head; current != null; current = current.getNext())
        {
            // Passing whether this is the current selection lets isWithin treat the selected
            // object differently.
            isSelected = (selected == current ? true : false);
            if (((GraphicsObject) current).isWithin(x, y, isSelected, border))
            {
                if (current instanceof NodeObject && current != skip)
                    return current;
            }
        }
        // then arcs
                for (current = head; current != null; current = current.getNext())
        {
            isSelected = (selected == current ? true : false);
            if (((GraphicsObject) current).isWithin(x, y, isSelected, border))
            {
                if (current instanceof ArcObject && current != skip)
                    return current;
            }
        }
        return null;

    }

    //draw entire list
    public void drawEntireList(Graphics2D g2, GraphicsObject selected)
    {
        LinkedListObject current;
        // Arcs are refreshed and drawn from tail to head before any node, so nodes cover arcs. The
        // selection's control boxes go on top of everything.
        for (current = tail; current != null; current = current.getPrevious())
        {
            if (current instanceof ArcObject)
            {
                ((ArcObject) current).refresh();
                ((ArcObject) current).drawObject(g2);
            }
        }
        for (current = tail; current != null; current = current.getPrevious())
        {
            if (current instanceof NodeObject)
                ((GraphicsObject) current).drawObject(g2);
        }

        if (selected != null)
            selected.drawControlBoxes(g2);


    }

    public GraphicsObject findGraphicsObject(BigInteger goID)
    {
        LinkedListObject current = head;
        while(current != null)
        {
           // A linear scan from the head. BigInteger.equals(null) is false, so a null goID matches
           // nothing and the method returns null.
           if(((GraphicsObject)current).getGraphicObjectID().equals(goID))
               return (GraphicsObject)current;
           current = current.getNext();
        }
        return null;
    }


    public LinkedListObject getHead()
    {
        return head;
    }

    public LinkedListObject getTail()
    {
        return tail;
    }

    public int getSize()
    {
        return size;
    }
}
