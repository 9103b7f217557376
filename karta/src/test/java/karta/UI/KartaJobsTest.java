/*
 * Drives whole Karta instances the way a user would, clicking editor windows with doClick and
 * sending mouse events straight to the panel's MouseEvents, then checks the map. Each test gets a
 * fresh instance from start, while colour, shape and arrow tables are static, so what one test
 * adds is seen by later tests in the same JVM. Helpers build arcs by dragging a free end onto a
 * node, answer file choosers from a polling thread, and dig components out of window trees.
 */
package karta.UI;

import static karta.UI.KartaTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import karta.KartaInstance;
import karta.dataStructures.ArcObject;
import karta.dataStructures.LinkedListObject;
import karta.dataStructures.NodeObject;
import karta.stylesheets.ArcStyleSheet;
import karta.stylesheets.NodeStyleSheet;
import karta.util.ArrowTable;
import karta.util.ColorTable;
import karta.util.ShapeTable;

/** Arcs drawn between nodes, copies, files, and customizing Karta. */
public class KartaJobsTest {

	/**
	 * arcFromTo and the drags act on whatever instance k holds.
	 */
	KartaInstance k;
	UserInterface ui;

	@Before
	public void start() {
		// A new instance per test keeps each test's map and selection apart.
		k = new KartaInstance();
		ui = k.getUI();
	}

	/** A new arc starts on node a; its free end is dragged onto node b. */
	ArcObject arcFromTo(NodeObject a, NodeObject b) {
		// OK in the arc editor creates an arc that starts on a and has a free end.
		EditArcUI.CreateArc(k.getConceptMap(), ui.panel, a, k).yes.doClick();
		// The newest object is the head of the list.
		ArcObject arc = (ArcObject) k.getConceptMap().getGObjsList().getHead();
		int x = arc.getx2(), y = arc.gety2();
		// This first press only selects the arc, because MouseEvents gives a control box only to a
		// press on the object that is already selected.
		drag(k, x, y);
		// Now the press hits the free end's control box; the drag passes a midpoint and lets go on
		// b's center, where mouseReleased connects the still free end to the node under it.
		drag(k, x, y, (x + b.getCenter().x) / 2, y, b.getCenter().x, b.getCenter().y);
		return arc;
	}

	@Test
	public void anArcDrawnFromANodeConnectsWhereItsFreeEndIsDropped() {
		NodeObject a = node(k, "A", 10, 10), b = node(k, "B", 250, 150);
		ArcObject arc = arcFromTo(a, b);
		// End 0 is where the arc started, end 1 where it was dropped.
		assertSame(a, arc.getConnectedObjects()[0]);
		assertSame(b, arc.getConnectedObjects()[1]);
		// Moving b must pull the arc's end along once the arc is refreshed.
		k.getSupervisor().considerCommand(k.getCommandMaker().moveNode(b, 250, 20));
		arc.refresh();
		assertEquals(arc.getx2(), b.getPointOfConnectionPoint(b.getConnectionPoint(0, arc)).x);
		// b now spans y 20 to 20 + 50 = 70, so the end has left its old place near y 150.
		assertTrue(arc.gety2() <= 70);
	}

	@Test
	public void disconnectFreesTheEndNearerTheClick() {
		NodeObject a = node(k, "A", 10, 10), b = node(k, "B", 250, 150);
		ArcObject arc = arcFromTo(a, b);
		// The click, 5 pixels up and left of end 1, is nearer that end than the end on a, so only
		// end 1 is freed.
		ui.DisconnectArc(arc, arc.getx2() - 5, arc.gety2() - 5);
		assertSame(a, arc.getConnectedObjects()[0]);
		assertNull(arc.getConnectedObjects()[1]);
	}

	@Test
	public void aPastedNodeIsANodeOfItsOwn() {
		NodeObject a = node(k, "A", 10, 10);
		ArcObject arc = arcFromTo(a, node(k, "B", 250, 150));
		ui.Copy(a);
		// The copy lands at the given point, so its left edge is 200, and as the newest object it
		// is the head.
		ui.Paste(200, 150);
		NodeObject copy = (NodeObject) k.getConceptMap().getGObjsList().getHead();
		assertNotSame(a, copy);
		assertEquals("A", copy.getName());
		assertEquals(200, copy.getLeft());
		assertNotEquals(a.getGraphicObjectID(), copy.getGraphicObjectID());
		// Before the delete the list holds a, b, the arc and the copy; removing a leaves 3, and
		// the copy keeps the place it was moved to.
		k.getSupervisor().considerCommand(k.getCommandMaker().moveNode(copy, 300, 200));
		ui.DeleteNode(a);
		assertEquals(3, k.getConceptMap().getGObjsList().getSize());
		assertEquals(300, copy.getLeft());
		// the copied node kept its arc, which lets go of it when it is deleted
		assertNull(arc.getConnectedObjects()[0]);
	}

	/** Runs the action, which opens a file chooser, and chooses the file in it; returns the message shown after, if any, and closes it. */
	static String chooseFile(Runnable action, File file) throws Exception {
		// done stops the polling thread; message is an array so the lambda can fill it in.
		AtomicBoolean done = new AtomicBoolean();
		String[] message = new String[1];
		// Plays the user: every 50 ms it looks through the showing windows, approves the first
		// file chooser once, and records and closes the first message pane.
		Thread user = new Thread(() -> {
			boolean chosen = false;
			while (!done.get()) {
				for (Window w : Window.getWindows()) {
					JFileChooser chooser = w.isShowing() ? component(w, JFileChooser.class) : null;
					JOptionPane pane = w.isShowing() ? component(w, JOptionPane.class) : null;
					if (chooser != null && !chosen) {
						chosen = true;
						// Swing components are changed on the event thread through invokeLater,
						// not from this thread.
						SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
					}
					if (pane != null && message[0] == null) {
						message[0] = pane.getMessage().toString();
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		user.start();
		// The action runs on the test thread; the poller keeps answering until it returns, then is
		// stopped and joined, so message is complete when read.
		action.run();
		done.set(true);
		user.join();
		// null when no message pane appeared.
		return message[0];
	}

	/**
	 * Depth-first: returns the first component of the given type inside c, or null.
	 */
	static <T> T component(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			T found = child instanceof Container ? component((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void aSavedMapLoadsInAnotherRunAndEditingGoesOn() throws Exception {
		// Names with a space, quotes and a backslash check that they are written and read back
		// unchanged.
		NodeObject a = node(k, "Big Cat", 10, 10), b = node(k, "Say \"hi\"", 250, 150);
		node(k, "C:\\", 250, 10);
		arcFromTo(a, b);
		arcFromTo(b, a);
		// in front, the node is written before the arcs it holds
		ui.FrontNode(a);
		ui.SaveMap();
		// A file in a folder that does not exist must fail with a message; String.valueOf turns a
		// missing message into "null", so the assertion fails instead of throwing.
		String refused = chooseFile(window("Save Map").yes::doClick, new File("no such folder", "map.karta"));
		assertTrue(String.valueOf(refused).startsWith("The map could not be saved"));
		File file = File.createTempFile("map", ".karta");
		file.deleteOnExit();
		ui.SaveMap();
		// A temp file saves with no message shown.
		assertNull(chooseFile(window("Save Map").yes::doClick, file));

		// A separate instance loads the file; describe sorts both lists, so equal IDs, names,
		// places and ends compare as equal lists.
		KartaInstance k2 = new KartaInstance();
		k2.getUI().LoadMap();
		assertNull(chooseFile(window("Load Map").yes::doClick, file));
		assertEquals(describe(k.getConceptMap().getGObjsList()), describe(k2.getConceptMap().getGObjsList()));

		KartaInstance before = k;
		// Pointing k at the loaded instance makes node and arcFromTo work on its map.
		k = k2;
		NodeObject d = node(k2, "D", 100, 250);
		// Three loaded nodes and two loaded arcs, plus D.
		assertEquals(6, k2.getConceptMap().getGObjsList().getSize());
		// The loaded counterpart of a is found by a's ID, which the load keeps.
		ArcObject arc = arcFromTo(d, (NodeObject) k2.getConceptMap().getGObjsList().findGraphicsObject(a.getGraphicObjectID()));
		assertSame(d, arc.getConnectedObjects()[0]);
		assertEquals(7, k2.getConceptMap().getGObjsList().getSize());
		// The first instance still has its five objects, so the two maps share none.
		assertEquals(5, before.getConceptMap().getGObjsList().getSize());

		// the loaded node holds the loaded arcs, which let go of it when it is deleted
		NodeObject loaded = (NodeObject) arc.getConnectedObjects()[1];
		// Deleting the loaded node must detach it from the loaded arcs as well as from the new
		// one.
		k2.getUI().DeleteNode(loaded);
		for (LinkedListObject o = k2.getConceptMap().getGObjsList().getHead(); o != null; o = o.getNext())
			if (o instanceof ArcObject)
				assertFalse(Arrays.asList(((ArcObject) o).getConnectedObjects()).contains(loaded));
	}

	/** The instance of the drawing panel under the given title in the Customize Karta window. */
	static UserInterface drawingPanel(CustomizeUI window, String title) throws Exception {
		// The label's parent lays its drawing panel out in the BorderLayout center.
		Container panel = find(window, title).getParent();
		KartaPanel drawing = (KartaPanel) ((java.awt.BorderLayout) panel.getLayout()).getLayoutComponent(java.awt.BorderLayout.CENTER);
		// MouseEvents keeps its instance in a private field, read here by reflection from the
		// panel's first mouse listener; that is the instance whose UI draws in this panel.
		Field karta = MouseEvents.class.getDeclaredField("karta");
		karta.setAccessible(true);
		return ((KartaInstance) karta.get(drawing.getMouseListeners()[0])).getUI();
	}

	/**
	 * Depth-first search for a JLabel with exactly this text; null if none.
	 */
	static Component find(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JLabel && label.equals(((javax.swing.JLabel) child).getText()))
				return child;
			if (child instanceof Container && find((Container) child, label) != null)
				return find((Container) child, label);
		}
		return null;
	}

	/** Draws the vertices in the panel, ends the figure with its menu item, and names it. */
	static void draw(UserInterface drawing, String end, String name, int... xy) {
		// Each vertex becomes a node at that point in the drawing panel's own map.
		for (int i = 0; i < xy.length; i += 2)
			drawing.CreateNode(xy[i], xy[i + 1]);
		// Fires the node menu item labelled end, after which a window titled Confirm new shape is
		// expected.
		for (int i = 0; i < drawing.nodemenu.getItemCount(); i++) {
			MenuItem item = drawing.nodemenu.getItem(i);
			if (item.getLabel().equals(end))
				item.getActionListeners()[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, end));
		}
		// The name field is taken as the second component of the container that holds the label; a
		// name starting with Tri picks the shape label, any other the arrow label.
		PopUpWindow confirm = window("Confirm new shape");
		((JTextField) find(confirm.panel, name.startsWith("Tri") ? "Name of shape:" : "Name of arrow:")
				.getParent().getComponent(1)).setText(name);
		confirm.yes.doClick();
	}

	@Test
	public void shapesAndArrowsCanBeDeletedDrawnAndUsed() throws Exception {
		CustomizeUI customize = new CustomizeUI(k.getConceptMap(), ui.panel, k);
		// A triangle from (50,10), (90,90) and (10,90); the new shape goes to the end of the
		// table.
		draw(drawingPanel(customize, "Create Shape"), "Create shape", "Triangle", 50, 10, 90, 90, 10, 90);
		assertEquals("Triangle", ShapeTable.getName(ShapeTable.numberOfNames() - 1));

		// A fresh window for the arrow, drawn from three points and named Wedge.
		customize = new CustomizeUI(k.getConceptMap(), ui.panel, k);
		draw(drawingPanel(customize, "Create Arrow"), "Create arrow", "Wedge", 10, 10, 100, 50, 10, 90);
		assertEquals("Wedge", ArrowTable.getName(ArrowTable.size() - 1));
		customize.dispose();

		EditNodeUI editor = EditNodeUI.CreateNode(k.getConceptMap(), ui.panel, 10, 10, k);
		// In a node editor the entries are shifted by the inserted Default, which selecting by
		// name sidesteps.
		editor.shape.setSelectedItem("Triangle");
		editor.yes.doClick();
		NodeObject n = (NodeObject) k.getConceptMap().getGObjsList().getHead();
		// assertSame: the node's sheet holds the table's own shape object.
		assertSame(ShapeTable.getShape(ShapeTable.numberOfNames() - 1), ((NodeStyleSheet) n.getAttributes()).getShape());

		int shapes = ShapeTable.numberOfNames();
		// The shape table is static, so the added shape is removed here and must vanish from the
		// names.
		ShapeTable.removeShape(shapes - 1);
		assertFalse(Arrays.asList(ShapeTable.getNames()).contains("Triangle"));
	}

	@Test
	public void aNewStyleSheetOrColourIsThereForTheNextNodeOrArc() {
		// Navy is appended last to the static colour table, so dropdowns made after this offer it.
		ColorTable.addColor(10, 20, 30, "Navy");
		// The style-sheet editor's show does nothing, so the window is driven without being seen;
		// with no Default entry its colour index maps straight to the table.
		EditNodeUI sheets = EditNodeUI.EditNodeStyleSheet(k.getConceptMap(), ui.panel, k);
		sheets.styleSheetBox.setSelectedValue("New Style Sheet", false);
		sheets.textname.setText("Sea");
		sheets.backgroundColor.setSelectedItem("Navy");
		sheets.yes.doClick();

		EditNodeUI editor = EditNodeUI.CreateNode(k.getConceptMap(), ui.panel, 10, 10, k);
		editor.styleSheetBox.setSelectedValue("Sea", false);
		editor.yes.doClick();
		NodeObject n = (NodeObject) k.getConceptMap().getGObjsList().getHead();
		// The node made with Sea gets Navy through that sheet.
		assertEquals(new java.awt.Color(10, 20, 30), ((NodeStyleSheet) n.getAttributes()).getBackgroundColor());
		// OK with no sheet picked changes none, and OK on one already there adds it no second time
		EditNodeUI.EditNodeStyleSheet(k.getConceptMap(), ui.panel, k).yes.doClick();
		// The default sheet, head of the node sheets, still has its red background.
		assertEquals(java.awt.Color.red, ((NodeStyleSheet) k.getConceptMap().getNodeStyleSheets().getHead()).getBackgroundColor());
		sheets = EditNodeUI.EditNodeStyleSheet(k.getConceptMap(), ui.panel, k);
		sheets.styleSheetBox.setSelectedValue("Sea", false);
		sheets.yes.doClick();
		// Sea is listed once, after defaultNode.
		assertEquals(Arrays.asList("defaultNode", "Sea"), Arrays.asList(k.getConceptMap().getNodeStyleSheets().getAllNames()));

		EditArcUI arcSheets = EditArcUI.EditArcStyleSheet(k.getConceptMap(), ui.panel, k);
		arcSheets.styleSheetBox.setSelectedValue("New Style Sheet", false);
		arcSheets.textname.setText("Wide");
		arcSheets.lineWidth.setSelectedItem("2.5");
		arcSheets.yes.doClick();
		EditArcUI arcEditor = EditArcUI.CreateArc(k.getConceptMap(), ui.panel, n, k);
		arcEditor.styleSheetBox.setSelectedValue("Wide", false);
		arcEditor.yes.doClick();
		// 2.5f must match exactly, so the delta is 0.
		assertEquals(2.5f, ((ArcObject) k.getConceptMap().getGObjsList().getHead()).getAttributes().getLineWidth(), 0);
	}

	@Test
	public void aStyleSheetsOwnValuesComeBeforeItsParents() {
		NodeStyleSheet head = (NodeStyleSheet) k.getConceptMap().getNodeStyleSheets().getHead();
		// Both sheets are built with 0 as properties and chained head, parent, child.
		NodeStyleSheet parent = new NodeStyleSheet(head, 0), child = new NodeStyleSheet(parent, 0);
		parent.setFontSize(20);
		parent.setBackgroundColor(java.awt.Color.blue);
		parent.setShape(ShapeTable.getShape(2), ShapeTable.getConnectionPoints(2));
		child.setFontSize(24);
		child.setBackgroundColor(java.awt.Color.green);
		child.setShape(ShapeTable.getShape(3), ShapeTable.getConnectionPoints(3));
		NodeObject n = node(k, "A", 10, 10);
		n.addStylesheet(child);
		// Each value set on both sheets reads back as the child's: 24 not 20, green not blue,
		// shape 3 not 2.
		assertEquals(24, n.getAttributes().getFontSize());
		assertEquals(java.awt.Color.green, ((NodeStyleSheet) n.getAttributes()).getBackgroundColor());
		assertSame(ShapeTable.getShape(3), ((NodeStyleSheet) n.getAttributes()).getShape());

		ArcStyleSheet arcHead = (ArcStyleSheet) k.getConceptMap().getArcStyleSheets().getHead();
		ArcStyleSheet arcParent = new ArcStyleSheet(arcHead, 0), arcChild = new ArcStyleSheet(arcParent, 0);
		arcParent.setArrow(ArrowTable.getArrow(2), 1);
		arcChild.setArrow(ArrowTable.getArrow(1), 1);
		ArcObject arc = arcFromTo(n, node(k, "B", 250, 150));
		arc.addStylesheet(arcChild);
		// The same holds for arcs: the arrow set on the child replaces the parent's for the same
		// argument 1.
		assertSame(ArrowTable.getArrow(1), ((ArcStyleSheet) arc.getAttributes()).getArrow(1));
	}
}
