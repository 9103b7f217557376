package karta.UI;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import karta.KartaInstance;
import karta.dataStructures.ArcObject;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.KartaLinkedList;
import karta.dataStructures.LinkedListObject;
import karta.dataStructures.NodeObject;
import karta.stylesheets.NodeStyleSheet;

/** What the Karta UI tests share: making nodes, the mouse, and finding windows. */
public class KartaTestSupport {
	/** The objects of a map by ID, with names, places and connections, in a fixed order. */
	public static List<String> describe(KartaLinkedList list) {
		List<String> objects = new ArrayList<String>();
		for (LinkedListObject o = list.getHead(); o != null; o = o.getNext()) {
			// Every object in the list is taken to be a GraphicsObject, and anything that is not a
			// NodeObject is taken to be an ArcObject; any other kind throws ClassCastException.
			GraphicsObject g = (GraphicsObject) o;
			String s = g.getGraphicObjectID() + " " + g.getName();
			// Nodes add their place and size, and arcs add the ID of each end, with "-" for an end
			// connected to nothing.
			if (g instanceof NodeObject)
				s += " " + ((NodeObject) g).getLeft() + "," + ((NodeObject) g).getTop()
						+ " " + ((NodeObject) g).getWidth() + "x" + ((NodeObject) g).getHeight();
			else
				for (GraphicsObject end : ((ArcObject) g).getConnectedObjects())
					s += " to " + (end == null ? "-" : end.getGraphicObjectID());
			objects.add(s);
		}
		// Sorting makes the result independent of the list's z-order, so two maps with the same
		// objects stacked differently compare equal.
		objects.sort(null);
		return objects;
	}


	/**
	 * Always 75x50 with the first node style sheet; the returned node is the list head, so this
	 * relies on a new node being added at the head.
	 */
	public static NodeObject node(KartaInstance k, String name, int x, int y) {
		k.getSupervisor().considerCommand(k.getCommandMaker().addNode(name, x, y, 75, 50,
				(NodeStyleSheet) k.getConceptMap().getNodeStyleSheets().getHead()));
		return (NodeObject) k.getConceptMap().getGObjsList().getHead();
	}

	static MouseEvents mouse(KartaInstance k) {
		// Assumes the panel's first mouse listener is the MouseEvents handler; any other listener
		// first gives ClassCastException.
		return (MouseEvents) k.getUI().panel.getMouseListeners()[0];
	}

	static MouseEvent event(KartaInstance k, int id, int x, int y, boolean popup) {
		// A popup event uses the right button and sets isPopupTrigger, anything else is a plain
		// left press; the click count is always 1.
		return new MouseEvent(k.getUI().panel, id, 0, popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
				x, y, 1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
	}

	/** Presses at the first point, drags through the others and lets go at the last. */
	static void drag(KartaInstance k, int... xy) {
		MouseEvents mouse = mouse(k);
		// xy holds x,y pairs and needs at least one; with a single pair this is a click with no
		// drag events, and an odd length throws.
		mouse.mousePressed(event(k, MouseEvent.MOUSE_PRESSED, xy[0], xy[1], false));
		for (int i = 2; i < xy.length; i += 2)
			mouse.mouseDragged(event(k, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], false));
		mouse.mouseReleased(event(k, MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], false));
	}

	/** The open PopUpWindow with the given title. */
	static PopUpWindow window(String title) {
		// Frame.getFrames still lists disposed frames, so isDisplayable keeps an earlier test's
		// closed window from matching.
		for (Frame f : Frame.getFrames())
			if (f instanceof PopUpWindow && f.isDisplayable() && f.getTitle().equals(title))
				return (PopUpWindow) f;
		// Fails the test with the title rather than returning null.
		throw new AssertionError("no window " + title);
	}
}
