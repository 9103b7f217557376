/*
 * These tests drive one KartaInstance's user interface and check the concept map it changes. They
 * add nodes and arcs, press and drag the mouse, confirm editor windows, call menu actions and read
 * menu labels. The results are read back from the map's object list, its selection and the panel.
 * The object list runs from front to back, so the head is the newest or front-most object. start
 * builds a new instance before each test, so no map, selection or menu change carries from one
 * test to the next.
 */
package karta.UI;

import static karta.UI.KartaTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

import karta.KartaInstance;
import karta.dataStructures.ArcObject;
import karta.dataStructures.KartaLinkedList;
import karta.dataStructures.NodeObject;
import karta.stylesheets.ArcStyleSheet;
import karta.stylesheets.NodeStyleSheet;
import karta.util.ArrowTable;
import karta.util.ShapeTable;

/** Karta's jobs through a KartaInstance, as karta.Karta joins it. */
public class KartaUITest {

	KartaInstance k;
	UserInterface ui;

	@Before
	public void start() {
		k = new KartaInstance();
		ui = k.getUI();
	}

	/**
	 * Appends each item's label and then '|', so "A" and "B" give "A|B|"; an AWT separator has the
	 * label "-", so it shows as "-|".
	 */
	static String labels(PopupMenu menu) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < menu.getItemCount(); i++)
			s.append(menu.getItem(i).getLabel()).append('|');
		return s.toString();
	}

	@Test
	public void startShowsAWhiteMapAndTheMenuOfWhatIsUnderTheMouse() {
		// Showing a real frame needs a display; the finally disposes it even when an assertion
		// fails.
		JFrame window = new JFrame("Karta");
		window.setContentPane(ui.panel);
		window.setBounds(300, 200, 400, 300);
		window.setVisible(true);
		try {
			assertEquals(Color.white, ui.panel.getBackground());
			assertEquals("New map|Load map|Save map|-|Create new node|-|Customize Karta|-|Exit|-|", labels(ui.menu));
			NodeObject a = node(k, "A", 20, 20);
			// Node A at 20,20 covers 20..95 by 20..70 at the default 75x50, so a press at 40,40
			// hits and selects it; 300,200 hits nothing and clears the selection.
			mouse(k).mousePressed(event(k, MouseEvent.MOUSE_PRESSED, 40, 40, true));
			assertSame(a, k.getConceptMap().getSelectedObject());
			assertEquals(40, mouse(k).getposx());
			mouse(k).mousePressed(event(k, MouseEvent.MOUSE_PRESSED, 300, 200, true));
			assertNull(k.getConceptMap().getSelectedObject());
			assertEquals(200, mouse(k).getposy());
		} finally {
			window.dispose();
		}
	}

	@Test
	public void createNodePutsItAtTheClickWithTheChosenAttributes() {
		EditNodeUI editor = EditNodeUI.CreateNode(k.getConceptMap(), ui.panel, 40, 30, k);
		editor.textname.setText("Alpha");
		editor.shape.setSelectedItem("Diamond");
		editor.backgroundColor.setSelectedItem("Blue");
		// a style sheet picked, then the pick taken back
		editor.styleSheetBox.setSelectedIndex(0);
		editor.styleSheetBox.clearSelection();
		// The label colour is chosen after the style-sheet pick is undone, and the assertion on
		// Red below expects it to hold.
		editor.labelColor.setSelectedItem("Red");
		editor.yes.doClick();

		// A new object becomes the head of the list, so the head is the node just made.
		NodeObject n = (NodeObject) k.getConceptMap().getGObjsList().getHead();
		assertEquals(Color.red, n.getAttributes().getLabelColor());
		assertEquals("Alpha", n.getName());
		assertEquals(40, n.getLeft());
		assertEquals(30, n.getTop());
		NodeStyleSheet looks = (NodeStyleSheet) n.getAttributes();
		// The test expects "Diamond" to be shape table entry 2 and, further down, "Star" entry 3.
		assertSame(ShapeTable.getShape(2), looks.getShape());
		assertEquals(Color.blue, looks.getBackgroundColor());
		// Clicking yes disposes the editor.
		assertFalse(editor.isDisplayable());
	}

	@Test
	public void editNodeShowsItsValuesAndChangesIt() {
		NodeObject n = node(k, "Alpha", 10, 10);
		EditNodeUI editor = EditNodeUI.EditNode(k.getConceptMap(), ui.panel, n, k);
		assertEquals("Alpha", editor.textname.getText());
		editor.shape.setSelectedItem("Star");
		editor.backgroundColor.setSelectedItem("Green");
		editor.yes.doClick();
		// A second editor on the same node must show the shape and colour the first one stored.
		editor = EditNodeUI.EditNode(k.getConceptMap(), ui.panel, n, k);
		assertEquals("Star", editor.shape.getSelectedItem());
		assertEquals("Green", editor.backgroundColor.getSelectedItem());
		editor.textname.setText("Beta");
		editor.yes.doClick();
		assertEquals("Beta", n.getName());
		assertEquals(Color.green, ((NodeStyleSheet) n.getAttributes()).getBackgroundColor());
		assertSame(ShapeTable.getShape(3), ((NodeStyleSheet) n.getAttributes()).getShape());
	}

	@Test
	public void deleteNodeRemovesItAndItsSelection() {
		NodeObject n = node(k, "A", 10, 10);
		// A drag of one point acts as a click at 20,20 inside the node, selecting it.
		drag(k, 20, 20);
		ui.DeleteNode(n);
		assertEquals(0, k.getConceptMap().getGObjsList().getSize());
		assertNull(k.getConceptMap().getSelectedObject());
	}

	@Test
	public void clickSelectsDragMovesAndControlBoxesResize() {
		NodeObject n = node(k, "A", 10, 10);
		drag(k, 20, 20);
		assertSame(n, k.getConceptMap().getSelectedObject());
		// The drag moves the node by 100,70 in all: 10+100 gives 110 and 10+70 gives 80.
		drag(k, 20, 20, 60, 50, 120, 90);
		assertEquals(110, n.getLeft());
		assertEquals(80, n.getTop());
		// the lower right control box of the node, now at 110,80 and 75x50
		drag(k, 182, 127, 202, 147);
		assertEquals(95, n.getWidth());
		assertEquals(70, n.getHeight());
		assertEquals(110, n.getLeft());
		// the upper left one moves the node as it resizes it
		drag(k, 112, 82, 102, 72);
		assertEquals(100, n.getLeft());
		assertEquals(105, n.getWidth());
		// 350,20 lies outside the node's 100..205 span, so the click clears the selection.
		drag(k, 350, 20);
		assertNull(k.getConceptMap().getSelectedObject());
	}

	@Test
	public void editArcChangesItsNameAndArrowheads() {
		k.getSupervisor().considerCommand(k.getCommandMaker().addArc("", 10, 10, 100, 100,
				(ArcStyleSheet) k.getConceptMap().getArcStyleSheets().getHead()));
		ArcObject arc = (ArcObject) k.getConceptMap().getGObjsList().getHead();
		EditArcUI editor = EditArcUI.EditArc(k.getConceptMap(), ui.panel, arc, k);
		editor.textname.setText("is a");
		editor.arrowTwo.setSelectedItem("Normal");
		editor.yes.doClick();
		editor = EditArcUI.EditArc(k.getConceptMap(), ui.panel, arc, k);
		assertEquals("Normal", editor.arrowTwo.getSelectedItem());
		// Confirming without changes must keep the name and arrow already set.
		editor.yes.doClick();
		assertEquals("is a", arc.getName());
		assertSame(ArrowTable.getArrow(1), ((ArcStyleSheet) arc.getAttributes()).getArrow(1));
	}

	@Test
	public void deleteArcRemovesItFromItsNode() {
		NodeObject n = node(k, "A", 10, 10);
		// The new arc becomes the head, in front of the node it starts from.
		EditArcUI.CreateArc(k.getConceptMap(), ui.panel, n, k).yes.doClick();
		ArcObject arc = (ArcObject) k.getConceptMap().getGObjsList().getHead();
		ui.DeleteArc(arc);
		assertSame(n, k.getConceptMap().getGObjsList().getHead());
		assertEquals(1, k.getConceptMap().getGObjsList().getSize());
		assertTrue(n.getConnectedArcs().isEmpty());
	}

	@Test
	public void zOrderMovesANodeAmongOverlappingOnes() {
		// Each new node goes to the head, so the list starts as C,B,A.
		NodeObject a = node(k, "A", 10, 10), b = node(k, "B", 20, 20), c = node(k, "C", 30, 30);
		KartaLinkedList list = k.getConceptMap().getGObjsList();
		// Traced front to back: FrontNode(a) gives A,C,B; BackNode(a) gives C,B,A; ForwardsNode(a)
		// gives C,A,B; BackwardsNode(c) gives A,C,B.
		ui.FrontNode(a);
		assertSame(a, list.getHead());
		ui.BackNode(a);
		assertSame(a, list.getTail());
		ui.ForwardsNode(a);
		assertSame(a, list.getTail().getPrevious());
		ui.BackwardsNode(c);
		assertSame(a, list.getHead());
		assertSame(c, list.getHead().getNext());
		// the front node is the one a click on all three hits
		drag(k, 60, 45);
		assertSame(a, k.getConceptMap().getSelectedObject());
	}

	@Test
	public void newMapEmptiesTheMapOnceConfirmed() {
		node(k, "A", 10, 10);
		ui.NewMap();
		// The map is emptied only when the "New Map" window's yes is clicked.
		window("New Map").yes.doClick();
		assertEquals(0, k.getConceptMap().getGObjsList().getSize());
	}

	@Test
	public void exitClearsTheMapAndGreysThePanel() {
		node(k, "A", 10, 10);
		// The exit item's listeners are called directly, without going through the popup menu.
		for (ActionListener l : ui.exit.getActionListeners())
			l.actionPerformed(new ActionEvent(ui.exit, ActionEvent.ACTION_PERFORMED, "Exit"));
		assertEquals(0, k.getConceptMap().getGObjsList().getSize());
		assertEquals(new Color(50, 50, 50), ui.panel.getBackground());
	}

	@Test
	public void menusCanBeExtendedRenamedAndTrimmed() {
		// Removing "Customize Karta" also drops one separator next to it, so no two separators end
		// up side by side.
		ui.removeFromAllMenus("Customize Karta");
		ui.renameInAllMenus("Save map", "Store map");
		ui.renameInNodeMenu("Delete node", "Remove");
		ui.addToArcMenu(new MenuItem("Extra"));
		assertEquals("New map|Load map|Store map|-|Create new node|-|Exit|-|", labels(ui.menu));
		assertFalse(labels(ui.nodemenu).contains("Customize Karta"));
		assertTrue(labels(ui.nodemenu).contains("|Remove|"));
		// renameInAllMenus also reaches the arc menu, which starts with the same items as the top
		// menu.
		assertTrue(labels(ui.arcmenu).startsWith("New map|Load map|Store map|"));
		assertTrue(labels(ui.arcmenu).endsWith("|Extra|"));
		ui.removeFromNodeMenu("Remove");
		assertFalse(labels(ui.nodemenu).contains("Remove"));
	}
}
