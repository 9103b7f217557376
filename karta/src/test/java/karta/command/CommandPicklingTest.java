/*
 * Each command is made on one KartaInstance, pickled to text and parsed back. The parsed copy runs
 * on a second instance and the original on the first. The two maps' described object lists are
 * then compared, so a field lost in the pickle shows up as a difference. Further tests check the
 * arguments and types that come back for the ontology commands, and the parser's message for a
 * stray character.
 */
package karta.command;

import static karta.UI.KartaTestSupport.describe;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import karta.KartaInstance;
import karta.Pickler.Parser;
import karta.Pickler.Pickler;
import karta.Pickler.StringTypeWrapper;
import karta.dataStructures.ArcObject;
import karta.dataStructures.NodeObject;
import karta.stylesheets.NodeStyleSheet;
import karta.util.KeywordTable;
import karta.util.ObjectID;

/** Commands pickled for the agents and parsed back. */
public class CommandPicklingTest {

	/**
	 * JUnit makes a new test object for each test method, so both instances start with empty maps
	 * every time.
	 */
	KartaInstance original = new KartaInstance(), copy = new KartaInstance();
	CommandMaker maker = original.getCommandMaker();
	Pickler pickler = new Pickler();

	/** Runs the command on the original map, and its pickle, parsed, on the copy. */
	Command run(Command command) {
		// Checking the type before running catches a command that parses as another kind.
		Command parsed = pickler.parseCommand(pickler.pickleCommand(command));
		assertEquals(command.getCommandType(), parsed.getCommandType());
		original.getSupervisor().considerCommand(command);
		copy.getSupervisor().considerCommand(parsed);
		return parsed;
	}

	@Test
	public void everyCommandRunsTheSameAfterItsPickleIsParsed() {
		NodeStyleSheet sheet = (NodeStyleSheet) original.getConceptMap().getNodeStyleSheets().getHead();
		// The name holds quotes, '<' and ';' so that the pickle must carry them through its
		// quoting.
		run(maker.addNode("Big \"Cat\" < Animal;", 10, 20, 75, 50, sheet));
		NodeObject a = (NodeObject) original.getConceptMap().getGObjsList().getHead();
		Vector parents = new Vector(Arrays.asList(a.getGraphicObjectID().toString()));
		run(maker.addNode(new ObjectID("8"), "Dog", 200, 20, 30, 30, sheet, parents));
		NodeObject b = (NodeObject) original.getConceptMap().getGObjsList().getHead();
		// The arc and node are named by the string IDs "9" and "8"; connectArcToObject then links
		// them with the 2 passed as given.
		run(maker.addArc("9", "is a", 0, 0, 0, 0, a.getGraphicObjectID().toString(), null));
		run(maker.connectArcToObject("9", "8", 2));
		run(maker.addArc("free", 5, 5, 60, 60, null));
		ArcObject free = (ArcObject) original.getConceptMap().getGObjsList().getHead();
		run(maker.moveArc(free, 2, 300, 300));
		run(maker.connectArcToObject(free.getGraphicObjectID(), b));
		run(maker.disconnectArcFromObject(free.getGraphicObjectID(), b));
		run(maker.setName(b, "Hound dog"));
		run(maker.moveNode(b, 220, 40));
		run(maker.resizeNode(b, 40, 45));
		run(maker.setSelectedObject(b.getGraphicObjectID()));
		// The selection is compared by ID because the copy holds its own objects.
		assertEquals(describe(original.getConceptMap().getGObjsList()), describe(copy.getConceptMap().getGObjsList()));
		assertEquals(b.getGraphicObjectID(), copy.getConceptMap().getSelectedObject().getGraphicObjectID());
		run(maker.removeArc(free));
		run(maker.removeNode(a));
		// An ID of -1 clears the selection, as the assertion on the copy shows.
		run(maker.setSelectedObject(BigInteger.valueOf(-1)));
		assertEquals(describe(original.getConceptMap().getGObjsList()), describe(copy.getConceptMap().getGObjsList()));
		assertNull(copy.getConceptMap().getSelectedObject());
		run(maker.clearConceptMap(original.getConceptMap()));
		assertEquals(0, copy.getConceptMap().getGObjsList().getSize());
	}

	@Test
	public void theOntologyCommandsAndTheirArgumentsComeBackAsThemselves() {
		Vector parents = new Vector(Arrays.asList("4", "6"));
		Command add = pickler.parseCommand(pickler.pickleCommand(
				maker.addNode(ObjectID.newNode, "Golden Eagle", 1, 2, 30, 30, null, parents)));
		assertEquals("Golden Eagle", ((StringTypeWrapper) add.getCommandArgument("name")).getString());
		// Numbers come back from the pickle as strings, and the name comes back wrapped in a
		// StringTypeWrapper.
		assertEquals("1", add.getCommandArgument("left"));
		assertEquals(parents, add.getCommandArgument("connectedNodes"));
		assertEquals(ObjectID.newNode, new ObjectID((String) add.getCommandArgument("ID")));

		Command collapse = maker.removeNode("4");
		collapse.setCommandType(Command.COLLAPSE_NODE);
		collapse.setSequenceNumber(17);
		Command parsed = pickler.parseCommand(pickler.pickleCommand(collapse));
		// The parsed types are checked as the numbers 31 and 30, so the wire values of
		// COLLAPSE_NODE and SAVE_ONTOLOGY are fixed by this test.
		assertEquals(31, parsed.getCommandType());
		assertEquals(17, parsed.getSequenceNumber());
		assertEquals("4", parsed.getCommandArgument("ID"));
		assertEquals(30, pickler.parseCommand(pickler.pickleCommand(new Command(Command.SAVE_ONTOLOGY,
				new CommandTree("saveOntology", new KeywordTable())))).getCommandType());
		assertEquals(Command.NEW_CONCEPT_MAP, pickler.parseCommand(pickler.pickleCommand(new Command(Command.NEW_CONCEPT_MAP,
				new CommandTree("map", new KeywordTable())))).getCommandType());
	}

	@Test
	public void aStrayCharacterIsRefusedAsSuch() {
		try {
			// The '_' in "1_0" makes the parser throw an IOException that names the character.
			new Parser().parse(new BufferedReader(new StringReader("(node :ID 4 :name \"A\" :top 1_0)")));
			fail();
		} catch (IOException e) {
			assertEquals("Unexpected character: _", e.getMessage());
		}
	}
}
