/*
 * Starts the ontology editor the way its host does, for an owner agent loaded with an ontology,
 * and finds the editor's view and supervisor among the live threads. Each test drives the editor's
 * Karta UI or sends commands through the supervisor, then waits until the map shows the expected
 * nodes and arcs. ranWithoutErrors sends a move after the edits and waits for it, then checks that
 * nothing was thrown on the way. Saving writes the map back into the owner's ontology, which tree
 * prints for comparison.
 */
package torreLia.OntologyEditor;

import static org.junit.Assert.*;
import static torreLia.AgentTestSupport.*;

import java.awt.PopupMenu;
import java.awt.Window;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import casa.Agent;
import casa.TransientAgent;
import casa.exceptions.IPSocketException;
import casa.util.TypeNode;

import karta.KartaInstance;
import karta.UI.PopUpWindow;
import karta.command.Command;
import karta.command.CommandTree;
import karta.dataStructures.ArcObject;
import karta.dataStructures.NodeObject;
import karta.util.KeywordTable;

import torreLia.ui.OntologyEditorKartaUI;

/** The ontology editor as its host starts it: new OntologyEditor(owner). */
public class OntologyEditorTest {

	/**
	 * Each line names a type followed by its parents after "<"; Dog has two parents, so the map
	 * holds both Animal>Dog and Pet>Dog.
	 */
	static final String ANIMALS = "Thing <;\nAnimal < Thing;\nPet < Thing;\nDog < Animal Pet;\nCat < Animal;\nKitten < Cat;\n;";

	TransientAgent owner;
	OntologyEditorView view;
	OntologyEditorSupervisor supervisor;
	KartaInstance karta;
	OntologyEditorKartaUI ui;

	void open(String ontology) throws Exception {
		thrown.clear();
		owner = new TransientAgent(new Agent.Qualifiers(0, "Owner", 9001));
		// Status 0 is required before the owner starts, so every test begins from the given
		// ontology.
		assertEquals(0, owner.putReplacementOntology(ontology).getStatus());
		owner.start();
		new OntologyEditor(owner);
		// The editor's threads are found by class among the live threads; if no supervisor is
		// found the field stays null and the next line throws NullPointerException.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof OntologyEditorView && t.isAlive())
				view = (OntologyEditorView) t;
			if (t instanceof OntologyEditorSupervisor && t.isAlive())
				supervisor = (OntologyEditorSupervisor) t;
		}
		karta = supervisor.getKartaInstance();
		ui = (OntologyEditorKartaUI) karta.getUI();
	}

	void openAnimals() throws Exception {
		open(ANIMALS);
		shows("Thing", "Animal", "Pet", "Dog", "Cat", "Kitten",
				"Thing>Animal", "Thing>Pet", "Animal>Dog", "Pet>Dog", "Animal>Cat", "Cat>Kitten");
	}

	@After
	public void close() throws Exception {
		// Windows are disposed as well, so that a dialog left showing by one test is not found by
		// askForTypeUnder in the next.
		stop(view, supervisor, owner);
		for (Window w : Window.getWindows())
			w.dispose();
	}

	void shows(String... objects) throws Exception {
		Arrays.sort(objects);
		// The argument is sorted in place because map returns a sorted list, so the comparison
		// does not depend on the order the caller gave.
		waitFor(Arrays.toString(objects), () -> map(karta).equals(Arrays.asList(objects)));
	}

	/** Waits for a move made after the edits to come back, then fails if Karta threw on what the view sent before it. */
	void ranWithoutErrors() throws Exception {
		NodeObject thing = node(karta, "Thing");
		// 321 is a left edge that no layout in these tests produces, so seeing it proves that this
		// move, and everything queued before it, came back.
		karta.getSupervisor().considerCommand(karta.getCommandMaker().moveNode(thing, 321, 123));
		waitFor("the move after the edits", () -> thing.getLeft() == 321);
		assertEquals(Arrays.asList(), thrown);
	}

	/** Opens the dialog that asks for the name of a type under the given one. */
	PopUpWindow askForTypeUnder(NodeObject parent) {
		// Returns the first showing PopUpWindow, or null when none appears, and answer then throws
		// NullPointerException.
		ui.AddType(parent);
		for (Window w : Window.getWindows())
			if (w instanceof PopUpWindow && w.isShowing())
				return (PopUpWindow) w;
		return null;
	}

	/**
	 * The name field is the panel's second component, and clicking yes submits the name as a user
	 * would.
	 */
	static void answer(PopUpWindow ask, String name) {
		((javax.swing.JTextField) ask.panel.getComponent(1)).setText(name);
		ask.yes.doClick();
	}

	/** The owner's hierarchy, each type with its children in braces. */
	static String tree(TypeNode type) {
		// Thing with children Animal and Pet, where Animal has child Dog, prints as
		// "Thing{Animal{Dog},Pet}".
		String s = type.name;
		for (int i = 0; i < type.getChildren().size(); i++)
			s += (i == 0 ? "{" : ",") + tree(type.getChildren().get(i));
		return type.getChildren().isEmpty() ? s : s + "}";
	}

	@Test
	public void theWindowShowsATypePerNodeAndAnArcFromEachParentToEachChildByLevel() throws Exception {
		openAnimals();
		assertTrue(karta.getUI().panel.isShowing());
		// Types at the same depth share a top, and a deeper level lies lower; Kitten's position is
		// not checked.
		int thing = node(karta, "Thing").getTop(), animal = node(karta, "Animal").getTop();
		assertEquals(animal, node(karta, "Pet").getTop());
		assertTrue(thing < animal && animal < node(karta, "Dog").getTop());
		assertEquals(node(karta, "Dog").getTop(), node(karta, "Cat").getTop());
	}

	@Test
	public void deletingATypeTakesTheDescendantsThatHaveNoOtherParent() throws Exception {
		openAnimals();
		// Cat and Kitten have no parent but Animal and go with it, while Dog stays because Pet is
		// also its parent.
		ui.DeleteNode(node(karta, "Animal"));
		shows("Thing", "Pet", "Dog", "Thing>Pet", "Pet>Dog");
		ui.DeleteNode(node(karta, "Pet"));
		shows("Thing");
		ranWithoutErrors();
	}

	@Test
	public void aTypeDeletedAgainTakesNoOtherType() throws Exception {
		open("Thing <;\nAnimal < Thing;\nPet < Thing;\n;");
		shows("Thing", "Animal", "Pet", "Thing>Animal", "Thing>Pet");
		NodeObject animal = node(karta, "Animal");
		ui.DeleteNode(animal);
		shows("Thing", "Pet", "Thing>Pet");
		answer(askForTypeUnder(node(karta, "Pet")), "Fish");
		shows("Thing", "Pet", "Fish", "Thing>Pet", "Pet>Fish");
		// The stale node object of a type already deleted must remove nothing, including the Fish
		// added since.
		ui.DeleteNode(animal);
		ranWithoutErrors();
		shows("Thing", "Pet", "Fish", "Thing>Pet", "Pet>Fish");
	}

	@Test
	public void collapsingATypeHangsItsChildrenFromItsParents() throws Exception {
		openAnimals();
		// Dog and Cat each gain an arc from Thing in place of Animal, and Dog keeps its arc from
		// Pet.
		ui.CollapseType(node(karta, "Animal"));
		shows("Thing", "Pet", "Dog", "Cat", "Kitten", "Thing>Pet", "Thing>Dog", "Pet>Dog", "Thing>Cat", "Cat>Kitten");
		ui.DeleteNode(node(karta, "Cat"));
		shows("Thing", "Pet", "Dog", "Thing>Pet", "Thing>Dog", "Pet>Dog");
		ranWithoutErrors();
	}

	@Test
	public void aTypeAddedUnderTheSelectedOneIsSavedToTheOwner() throws Exception {
		open("Thing <;\nAnimal < Thing;\n;");
		shows("Thing", "Animal", "Thing>Animal");
		// A name made of the ontology text's own marks, "<", ">", ";" and a backslash, has to
		// survive the save unchanged.
		answer(askForTypeUnder(node(karta, "Animal")), "Big <Cat>; or \\ not");
		shows("Thing", "Animal", "Big <Cat>; or \\ not", "Thing>Animal", "Animal>Big <Cat>; or \\ not");

		ui.CollapseType(node(karta, "Animal"));
		shows("Thing", "Big <Cat>; or \\ not", "Thing>Big <Cat>; or \\ not");
		TypeNode before = owner.getOntology().getRootNode();
		karta.getSupervisor().considerCommand(new Command(Command.SAVE_ONTOLOGY,
				new CommandTree("saveOntology", new KeywordTable())));
		// A different root node object shows that the owner's ontology was replaced by the save.
		waitFor("the owner's new ontology", () -> owner.getOntology().getRootNode() != before);
		// With Animal collapsed, the saved hierarchy is Thing with the new type as its only child.
		assertEquals("Thing{Big <Cat>; or \\ not}", tree(owner.getOntology().getRootNode()));
	}

	@Test
	public void aTypeAddedUnderOneDeletedMeanwhileIsNotAdded() throws Exception {
		open("Thing <;\nAnimal < Thing;\nPet < Thing;\n;");
		shows("Thing", "Animal", "Pet", "Thing>Animal", "Thing>Pet");
		PopUpWindow ask = askForTypeUnder(node(karta, "Animal"));
		ui.DeleteNode(node(karta, "Animal"));
		shows("Thing", "Pet", "Thing>Pet");
		// The dialog was opened under Animal before Animal was deleted, so the answer must add no
		// Fish anywhere.
		answer(ask, "Fish");
		ranWithoutErrors();
		shows("Thing", "Pet", "Thing>Pet");
	}

	@Test
	public void aSecondEditorWhoseViewCannotStartThrowsWhy() throws Exception {
		open("Thing <;\nAnimal < Thing;\n;");
		// The first editor's agents are still running, so the second editor's constructor throws
		// IPSocketException.
		assertThrows(IPSocketException.class, () -> new OntologyEditor(owner));
	}

	@Test
	public void movingResizingAndSelectingGoThroughTheViewAndComeBack() throws Exception {
		open("Thing <;\nAnimal < Thing;\n;");
		shows("Thing", "Animal", "Thing>Animal");
		NodeObject animal = node(karta, "Animal");
		karta.getSupervisor().considerCommand(karta.getCommandMaker().moveNode(animal, 300, 250));
		karta.getSupervisor().considerCommand(karta.getCommandMaker().resizeNode(animal, 60, 40));
		karta.getSupervisor().considerCommand(karta.getCommandMaker().setSelectedObject(animal.getGraphicObjectID()));
		waitFor("the node moved, resized and selected", () -> animal.getLeft() == 300 && animal.getTop() == 250
				&& animal.getWidth() == 60 && karta.getConceptMap().getSelectedObject() == animal);
	}

	@Test
	public void theViewRefusesWhatTheOntologyCannotHoldAndTheMenusDoNotOfferIt() throws Exception {
		open("Thing <;\nAnimal < Thing;\n;");
		shows("Thing", "Animal", "Thing>Animal");
		NodeObject animal = node(karta, "Animal");
		// Clearing the map and removing its only arc are both refused, so the move that follows is
		// the marker that the view has handled them.
		karta.getSupervisor().considerCommand(karta.getCommandMaker().clearConceptMap(karta.getConceptMap()));
		karta.getSupervisor().considerCommand(karta.getCommandMaker().removeArc(
				((ArcObject) karta.getConceptMap().getGObjsList().getHead()).getGraphicObjectID()));
		karta.getSupervisor().considerCommand(karta.getCommandMaker().moveNode(animal, 200, 200));
		waitFor("the move after the refused commands", () -> animal.getLeft() == 200);
		shows("Thing", "Animal", "Thing>Animal");
		// An anonymous subclass reads the protected menus; each label is followed by "|", so the
		// checks below test whole labels.
		String menus = new OntologyEditorKartaUI(new KartaInstance()) {
			public String toString() {
				String labels = "";
				for (PopupMenu m : new PopupMenu[] { menu, nodemenu, arcmenu })
					for (int i = 0; i < m.getItemCount(); i++)
						labels += m.getItem(i).getLabel() + "|";
				return labels;
			}
		}.toString();
		for (String refused : new String[] { "New map", "Create new arc", "Delete arc", "Disconnect arc", "Exit", "Edit node" })
			assertFalse(refused, menus.contains(refused + "|"));
		assertTrue(menus.contains("Add type|") && menus.contains("Collapse type|") && menus.contains("Save ontology|"));
	}
}
