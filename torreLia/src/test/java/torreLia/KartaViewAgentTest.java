/*
 * Runs a KartaViewAgent with supervisors, each holding its own Karta instance, subscribed to it,
 * and checks that their maps converge. Commands enter through a supervisor's considerCommand, or
 * straight into the view through putCommandInQueue, and each test polls with waitFor until the
 * instances show the expected result. The view's command store and state dump are exercised for
 * late subscribers, and the Model agent queues every message it receives, so a test can check what
 * the view sends to a model and how model IDs are turned into view IDs. Every agent is started
 * through started, so stopAll can interrupt and join it after the test.
 */
package torreLia;

import static org.junit.Assert.*;
import static torreLia.AgentTestSupport.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import casa.Agent;
import casa.MLMessage;
import casa.Status;
import casa.URLDescriptor;
import casa.exceptions.IPSocketException;

import karta.KartaInstance;
import karta.Pickler.Pickler;
import karta.Pickler.StringTypeWrapper;
import karta.command.Command;
import karta.command.CommandMaker;
import karta.command.CommandTree;
import karta.dataStructures.NodeObject;
import karta.util.KeywordTable;
import karta.util.ObjectID;

import torreLia.interfaces.KartaCommandFilterInterface;

/** A view agent with Karta instances subscribed to it, and a model behind it. */
public class KartaViewAgentTest {

	/**
	 * Every agent made through started, in start order; stopAll stops them all so that the next
	 * test can reuse their names and port.
	 */
	List<Agent> agents = new ArrayList<Agent>();
	/**
	 * JUnit builds a new instance per test, so each test gets a fresh, already started view; the
	 * initializer's IPSocketException is why the constructor declares it.
	 */
	KartaViewAgent view = started(new KartaViewAgent(new Agent.Qualifiers(0, "View", 9100)));
	Pickler pickler = new Pickler();

	public KartaViewAgentTest() throws IPSocketException {
		// thrown is static and fed by the default handler for the whole run, so it is cleared here
		// to keep an earlier test's exceptions out of this test's assertions.
		thrown.clear();
	}

	<A extends Agent> A started(A agent) {
		agent.start();
		agents.add(agent);
		return agent;
	}

	/**
	 * The instance exists before the supervisor because the supervisor's constructor takes it, and
	 * it is told its supervisor only afterwards; subscribing waits until the agent reports itself
	 * initialized.
	 */
	KartaSupervisorAgent supervisor(String name) throws Exception {
		KartaInstance k = new KartaInstance();
		KartaSupervisorAgent supervisor = started(new KartaSupervisorAgent(new Agent.Qualifiers(0, name, 9100), k));
		k.setSupervisor(supervisor);
		waitFor(name + " running", supervisor::isInitialized);
		supervisor.subscribeToView(view.getURL());
		return supervisor;
	}

	/**
	 * The varargs alternate key and value: ("ID", "rex", "left", "5") gives ID=rex and left=5; an
	 * odd count throws ArrayIndexOutOfBoundsException at the last key.
	 */
	static Command command(int type, String tree, Object... keysAndValues) {
		KeywordTable args = new KeywordTable();
		for (int i = 0; i < keysAndValues.length; i += 2)
			args.put(keysAndValues[i], keysAndValues[i + 1]);
		return new Command(type, new CommandTree(tree, args));
	}

	/** An agent that keeps the messages it gets. */
	static class Model extends Agent {
		/**
		 * Unbounded and thread-safe: handleMessage adds on the agent's thread while the test polls
		 * on its own.
		 */
		LinkedBlockingQueue<MLMessage> got = new LinkedBlockingQueue<MLMessage>();

		Model() throws IPSocketException {
			super(new Agent.Qualifiers(0, "Model", 9100));
		}

		/**
		 * Every message is answered with status 0, whatever its performative.
		 */
		public Status handleMessage(MLMessage msg) {
			got.add(msg);
			return new Status(0);
		}

		/**
		 * Waits up to five seconds, so a message that never comes fails the test instead of
		 * hanging it.
		 */
		MLMessage next() throws InterruptedException {
			MLMessage msg = got.poll(5, TimeUnit.SECONDS);
			assertNotNull("no message for the model", msg);
			return msg;
		}

		/**
		 * The view's reply must be the next queued message, so anything that arrived earlier, such
		 * as join.model, has to be taken with next first.
		 */
		void execute(URLDescriptor view, Command command) throws InterruptedException {
			MLMessage msg = getNewMessage("request", "execute", view);
			msg.setParameter("language", "karta-language");
			msg.setParameter("content", new Pickler().pickleCommand(command));
			sendMessage(msg);
			assertEquals("agree", next().getParameter("performative"));
		}
	}

	@After
	public void stopAll() throws Exception {
		stop(agents.toArray(new Agent[0]));
	}

	@Test
	public void lateSubscribersGetTheBacklogInSequenceAndTheWithdrawnGetNothingMore() throws Exception {
		KartaSupervisorAgent first = supervisor("First");
		KartaInstance a = first.getKartaInstance();
		// Commands are issued only after the subscription is in place, so that the first
		// supervisor runs them itself.
		waitFor("first subscribed", () -> view.subscribers.size() == 1);
		CommandMaker maker = a.getCommandMaker();
		first.considerCommand(maker.addNode("Alpha", 10, 10, 75, 50, null));
		first.considerCommand(maker.addNode("Beta", 200, 10, 75, 50, null));
		waitFor("both nodes", () -> map(a).size() == 2);
		first.considerCommand(maker.moveNode(node(a, "Beta"), 200, 150));
		// Three commands have been run, so the counter reaches 3, one per command.
		waitFor("Beta moved by the third command", () -> node(a, "Beta").getTop() == 150 && first.nextCommandToRun == 3);

		KartaSupervisorAgent second = supervisor("Second");
		KartaInstance b = second.getKartaInstance();
		// A counter of 3 together with Beta at top 150 shows that the backlog was replayed in
		// order: Beta added, then moved.
		waitFor("the backlog", () -> second.nextCommandToRun == 3 && node(b, "Beta") != null && node(b, "Beta").getTop() == 150);
		assertEquals(map(a), map(b));

		first.sendMessage(first.getNewMessage("cancel", "withdraw.view", view.getURL()));
		// The count falls from two back to one, since the second supervisor stays subscribed.
		waitFor("first withdrawn", () -> view.subscribers.size() == 1);
		second.considerCommand(second.getKartaInstance().getCommandMaker().addNode("Gamma", 10, 200, 75, 50, null));
		waitFor("Gamma for the second", () -> node(b, "Gamma") != null);
		// The absence of Gamma cannot be waited for, so a fixed pause gives any stray delivery
		// time to reach the first instance.
		Thread.sleep(200);
		assertNull(node(a, "Gamma"));
	}

	@Test
	public void aSupervisorThatJoinsWhileCommandsGoOutGetsThemInSequence() throws Exception {
		// Karta throws on connecting an arc before it is made
		CommandMaker maker = new CommandMaker(pickler);
		// Node "2" and then odd arc IDs from 3 to 999: 499 arcs, each made and then connected, 999
		// commands in all.
		view.putCommandInQueue(maker.addNode(new ObjectID("2"), "N", 10, 10, 75, 50, null, null));
		for (int arc = 3; arc < 1000; arc += 2) {
			view.putCommandInQueue(maker.addArc("" + arc, "a", 0, 0, 90, 90, "2", null));
			view.putCommandInQueue(maker.connectArcToObject("" + arc, "2", 2));
		}
		// More than 700 of the 999 commands are stored before the supervisor subscribes, so it
		// joins while the rest are still being queued.
		waitFor("most sent", () -> view.currentMap.command_store.size() > 700);
		KartaInstance a = supervisor("First").getKartaInstance();
		// One node plus 499 arcs makes 500; no "N>" left means every arc got its second end.
		waitFor("every arc connected", () -> map(a).size() == 500 && !map(a).contains("N>"));
		assertEquals(List.of(), thrown);
	}

	@Test
	public void aGrownStoreIsDumpedAsStateThatANewSubscriberLoadsWithTheCommandsAfterIt() throws Exception {
		// A dump after four stored commands: N0, N1, the arc and the removal of N1 go into the
		// state, and N2 follows it.
		view.currentMap.StoreSizeStateDumpInterval = 4;
		KartaSupervisorAgent first = supervisor("First");
		KartaInstance a = first.getKartaInstance();
		CommandMaker maker = a.getCommandMaker();
		waitFor("first subscribed", () -> view.subscribers.size() == 1);
		first.considerCommand(maker.addNode("N0", 10, 10, 75, 50, null));
		first.considerCommand(maker.addNode("N1", 100, 10, 75, 50, null));
		waitFor("two nodes", () -> map(a).size() == 2);
		first.considerCommand(maker.addArc(ObjectID.newArc.toString(), "a", 0, 0, 90, 90, node(a, "N0").getGraphicObjectID().toString(), null));
		// the last command before the dump removes a node: it must not run again on a newcomer
		first.considerCommand(maker.removeNode(node(a, "N1")));
		first.considerCommand(maker.addNode("N2", 190, 10, 75, 50, null));
		// A non-empty last_complete_view_state shows that the dump took place; the expected map
		// has N1 gone and the arc with one open end.
		waitFor("the state dumped and the map made", () -> !view.currentMap.last_complete_view_state.isEmpty()
				&& map(a).equals(List.of("N0", "N0>", "N2")));

		KartaSupervisorAgent late = supervisor("Late");
		// The late supervisor has to load the dumped state and then run N2 to match the first map.
		waitFor("the state and the command after it", () -> map(late.getKartaInstance()).equals(map(a)));
		assertEquals(List.of(), thrown);
	}

	@Test
	public void aStoreGrownBeforeAnyoneSubscribedStopsNoLaterCommand() throws Exception {
		// A dump after every single command, while nothing is subscribed yet.
		view.currentMap.StoreSizeStateDumpInterval = 1;
		CommandMaker maker = new CommandMaker(pickler);
		view.putCommandInQueue(maker.addNode(ObjectID.newNode, "N0", 10, 10, 75, 50, null, null));
		view.putCommandInQueue(maker.addNode(ObjectID.newNode, "N1", 100, 10, 75, 50, null, null));
		waitFor("both stored", () -> view.currentMap.command_store.size() == 2);
		KartaSupervisorAgent first = supervisor("First");
		first.considerCommand(maker.addNode(ObjectID.newNode, "N2", 190, 10, 75, 50, null, null));
		// N2 arriving after the two stored nodes shows that the early dumps did not block later
		// commands.
		waitFor("the command after them", () -> map(first.getKartaInstance()).equals(List.of("N0", "N1", "N2")));
	}

	@Test
	public void modelCommandsGetFreshIDsAndTheModelsIDsAreTranslated() throws Exception {
		Model model = started(new Model());
		view.subscribeToModel(model.getURL());
		// The subscription's join.model is taken here so that execute sees the view's agree as the
		// next message.
		assertEquals("join.model", model.next().getAct().toString());
		KartaSupervisorAgent first = supervisor("First");
		KartaInstance a = first.getKartaInstance();
		waitFor("first subscribed", () -> view.subscribers.size() == 1);

		model.execute(view.getURL(), command(Command.ADD_NODE, "node", "ID", ObjectID.newNode.toString(),
				"name", new StringTypeWrapper("Kennel"), "left", "-2", "top", "10", "width", "75", "height", "50",
				"modelID", new StringTypeWrapper("kennel")));
		waitFor("Kennel", () -> node(a, "Kennel") != null);
		NodeObject kennel = node(a, "Kennel");
		// The translator rewrites only IDs, so the non-ID value -2 arrives unchanged.
		assertEquals("what is no ID stays as it is", -2, kennel.getLeft());

		// the model's ID names the node that the command makes, not the one it hangs from
		model.execute(view.getURL(), command(Command.ADD_NODE, "node", "ID", ObjectID.newNode.toString(),
				"name", new StringTypeWrapper("Rex"), "left", "10", "top", "100", "width", "75", "height", "50",
				"modelID", new StringTypeWrapper("rex 1"), "connectedNodes", new Vector<Object>(List.of(kennel.getGraphicObjectID().toString()))));
		waitFor("Rex", () -> node(a, "Rex") != null);
		NodeObject rex = node(a, "Rex");
		// The view gives Rex a fresh, positive, even ID instead of the model's "rex 1"; the
		// earlier test also gives its node an even ID (2) and its arcs odd ones.
		assertTrue(rex.getGraphicObjectID().signum() > 0);
		assertEquals(0, rex.getGraphicObjectID().mod(java.math.BigInteger.TWO).intValue());
		// The model addresses Rex by its own ID "rex 1"; Kennel's unchanged top at 10 shows that
		// the connectedNodes entry was not taken as the target.
		model.execute(view.getURL(), command(Command.MOVE_NODE, "node", "ID", new StringTypeWrapper("rex 1"), "left", "90", "top", "120"));
		waitFor("Rex moved", () -> rex.getLeft() == 90 && rex.getTop() == 120);
		assertEquals(10, kennel.getTop());

		// and the arc that an ADD_ARC makes; model IDs in lists, arcID, objID and Selected are translated
		model.execute(view.getURL(), command(Command.ADD_ARC, "arc", "ID", ObjectID.newArc.toString(), "name", new StringTypeWrapper("leash"),
				"modelID", new StringTypeWrapper("leash"),
				"connectedObjects", new Vector<Object>(List.of(new StringTypeWrapper("kennel"), rex.getGraphicObjectID().toString()))));
		// connectedObjects mixes a model ID, "kennel", with a view ID, and both resolve to the
		// right ends.
		waitFor("the leash", () -> map(a).contains("Kennel>Rex"));
		model.execute(view.getURL(), command(Command.DIS_ARC_FROM_OBJ, "disconnectArcFromObject",
				"arcID", new StringTypeWrapper("leash"), "objID", new StringTypeWrapper("rex 1")));
		model.execute(view.getURL(), command(Command.SET_SELECTED, "setSelected", "Selected", new StringTypeWrapper("rex 1")));
		// "Kennel>" shows that the leash lost its second end, Rex.
		waitFor("Rex let go and selected", () -> map(a).contains("Kennel>") && a.getConceptMap().getSelectedObject() == rex);

		// what changes the state goes to the model as well
		view.setCommandFilter(new KartaCommandFilterInterface() {
			// Only SET_NAME is given 1 and only SET_NAME counts as affecting the state, so the
			// rename below is the command that reaches the model.
			public int IsCommandValid(Command command) {
				return command.getCommandType() == Command.SET_NAME ? 1 : 0;
			}

			public boolean commandTypeAffectsStateP(int type) {
				return type == Command.SET_NAME;
			}
		});
		first.considerCommand(a.getCommandMaker().setName(rex, "Rex II"));
		MLMessage toModel = model.next();
		assertEquals("execute", toModel.getAct().toString());
		// The model gets an execute whose pickled command carries the new name.
		assertEquals("Rex II", pickler.parseCommand(toModel.getParameter("content")).getCommandArgument("name").toString());
		waitFor("the new name", () -> "Rex II".equals(rex.getName()));
	}

	@Test
	public void aSleepingViewsProxyKeepsTheChangesWithTheViewsIDs() {
		// The proxy is tested on its own, with no supervisors and no messages, and with one entity
		// mapped to view ID 4.
		ModelViewCommandTranslator translator = new ModelViewCommandTranslator();
		translator.MapEntityToID("rex", new ObjectID("4"));
		PersistentViewProxy proxy = new PersistentViewProxy(view.getURL(), "", 0, pickler);
		proxy.setTranslator(translator);
		assertSame(proxy, PersistentViewProxy.findProxy(new Vector<PersistentViewProxy>(List.of(proxy)), view.getURL()));

		proxy.putToSleep();
		// While asleep the proxy stores "rex" as the view's ID "4"; awake it leaves "rex" as it
		// is, and both prepared strings are kept in order.
		String asleep = proxy.prepCommand(command(Command.MOVE_NODE, "node", "ID", "rex", "left", "5", "top", "6"));
		assertEquals("4", pickler.parseCommand(asleep).getCommandArgument("ID"));
		proxy.wake();
		String awake = proxy.prepCommand(command(Command.MOVE_NODE, "node", "ID", "rex", "left", "5", "top", "6"));
		assertEquals("rex", pickler.parseCommand(awake).getCommandArgument("ID"));
		assertEquals(List.of(asleep, awake), proxy.getModelChanges());
	}
}
