package karta.UI;

import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigInteger;

import karta.KartaInstance;
import karta.command.Command;
import karta.command.CommandMaker;
import karta.dataStructures.ArcObject;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.KartaLinkedList;
import karta.dataStructures.NodeObject;

/**
 * The mouse handling of a KartaPanel: a press selects what is under it, dragging
 * moves or resizes the selected node or moves the end of the selected arc, and
 * the popup trigger shows the node, arc or background menu.  Every change to the
 * map is a command handed to the supervisor.
 */
public class MouseEvents extends MouseAdapter
{
	private PopupMenu nodemenu;
	private PopupMenu arcmenu;
	private PopupMenu menu;
	private KartaInstance karta;
	private KartaPanel panel;
	/** where the last popup menu was shown */
	private int posx, posy;
	/** what the last press hit, and where */
	private GraphicsObject dragged;
	private int pressx, pressy;
	/** the control box the press hit, 0 for none */
	private int box;
	/** the place and size of the pressed node when it was pressed */
	private Rectangle bounds;

	public MouseEvents( PopupMenu nodemenu, PopupMenu arcmenu, PopupMenu menu, KartaInstance karta, KartaPanel panel )
	{
		this.nodemenu = nodemenu;
		this.arcmenu = arcmenu;
		this.menu = menu;
		this.karta = karta;
		this.panel = panel;
		// Only motion events are registered here. Presses and releases arrive only if the panel
		// also gets this object as its mouse listener.
		panel.addMouseMotionListener( this );
	}

	public int getposx()
	{
		return posx;
	}

	public int getposy()
	{
		return posy;
	}

	public void mousePressed( MouseEvent e )
	{
		// The popup trigger is checked on both press and release because platforms differ on which
		// event carries it.
		if( e.isPopupTrigger() )
		{
			popup( e );
			return;
		}
		GraphicsObject selected = karta.getConceptMap().getSelectedObject();
		dragged = (GraphicsObject)objects().getSelectedObject( e.getX(), e.getY(), selected );
		pressx = e.getX();
		pressy = e.getY();
		// Control boxes count only on the object that was already selected. A press on another
		// object selects it and moves it rather than resizing it.
		box = ( dragged != null && dragged == selected ) ? dragged.getControlBox( pressx, pressy ) : 0;
		if( dragged instanceof NodeObject )
		{
			NodeObject node = (NodeObject)dragged;
			// The rectangle is taken at press time, so every drag applies its offset to the
			// starting bounds instead of piling up offsets.
			bounds = new Rectangle( node.getLeft(), node.getTop(), node.getWidth(), node.getHeight() );
		}
		if( dragged != selected )
			select( dragged );
	}

	public void mouseDragged( MouseEvent e )
	{
		// Offsets are measured from the press point, not from the previous drag event.
		int dx = e.getX() - pressx, dy = e.getY() - pressy;
		if( dragged instanceof ArcObject && box != 0 )
			send( maker().moveArc( (ArcObject)dragged, box, e.getX(), e.getY() ) );
		else if( dragged instanceof NodeObject )
		{
			NodeObject node = (NodeObject)dragged;
			Rectangle r = new Rectangle( bounds );
			if( box == 0 )
				r.translate( dx, dy );
			// boxes 1, 2 and 3 are on the top edge, 3, 4 and 5 on the right one,
			// 5, 6 and 7 on the bottom one, 7, 8 and 1 on the left one
			if( box == 1 || box == 2 || box == 3 )
			{
				// Example: dragging the top edge up by 10 (dy = -10) lowers y by 10 and adds 10 to
				// the height, so the bottom edge stays put.
				r.y += dy;
				r.height -= dy;
			}
			if( box == 3 || box == 4 || box == 5 )
				r.width += dx;
			if( box == 5 || box == 6 || box == 7 )
				r.height += dy;
			if( box == 7 || box == 8 || box == 1 )
			{
				r.x += dx;
				r.width -= dx;
			}
			// A drag that would give the node zero or negative width or height sends nothing.
			if( r.width > 0 && r.height > 0 )
			{
				// A move command is sent only if the corner changed, so a right or bottom edge
				// resize sends only a resize.
				if( r.x != node.getLeft() || r.y != node.getTop() )
					send( maker().moveNode( node, r.x, r.y ) );
				if( box != 0 )
					send( maker().resizeNode( node, r.width, r.height ) );
			}
		}
	}

	public void mouseReleased( MouseEvent e )
	{
		if( e.isPopupTrigger() )
		{
			popup( e );
			return;
		}
		// a free end of an arc that is let go on a node is connected to it
		if( dragged instanceof ArcObject && box != 0 && ((ArcObject)dragged).getConnectedObjects()[box - 1] == null )
		{
			Object target = objects().getSelectedObject( e.getX(), e.getY(), null, dragged );
			if( target instanceof NodeObject )
				send( maker().connectArcToObject( dragged.getGraphicObjectID().toString(),
						((NodeObject)target).getGraphicObjectID().toString(), box ) );
		}
		// Cleared so that drags after the release move nothing until the next press.
		dragged = null;
	}

	/** Selects what is under the mouse and shows the menu for it there. */
	private void popup( MouseEvent e )
	{
		// Kept so that the menu actions (create, paste, disconnect) work at the place where the
		// menu opened.
		posx = e.getX();
		posy = e.getY();
		GraphicsObject hit = (GraphicsObject)objects().getSelectedObject( posx, posy, null );
		select( hit );
		if( hit instanceof NodeObject )
			nodemenu.show( panel, posx, posy );
		else if( hit instanceof ArcObject )
			arcmenu.show( panel, posx, posy );
		else
			menu.show( panel, posx, posy );
	}

	private void select( GraphicsObject object )
	{
		// An id of -1 stands for no selection.
		send( maker().setSelectedObject( object == null ? BigInteger.valueOf( -1 ) : object.getGraphicObjectID() ) );
	}

	private void send( Command command )
	{
		karta.getSupervisor().considerCommand( command );
	}

	private CommandMaker maker()
	{
		return karta.getCommandMaker();
	}

	private KartaLinkedList objects()
	{
		return karta.getConceptMap().getGObjsList();
	}
}
