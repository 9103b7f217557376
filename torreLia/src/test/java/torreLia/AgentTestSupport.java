package torreLia;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import casa.Agent;

import karta.KartaInstance;
import karta.dataStructures.ArcObject;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.LinkedListObject;
import karta.dataStructures.NodeObject;

/** What the agent tests share: waiting for messages to arrive, catching what Swing throws, reading a map, and stopping agents. */
public class AgentTestSupport {

	/** What Swing's thread, or another, threw and did not catch. */
	public static final List<Throwable> thrown = new Vector<Throwable>();

	static {
		// Catches what any thread without its own handler throws, the Swing event thread included.
		// The list is a Vector because many threads add to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			thrown.add(e);
			e.printStackTrace();
		});
	}

	/** Waits up to five seconds for the condition to hold. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms until a 5000 ms deadline. A condition that already holds returns
		// before any sleep.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20))
			if (condition.call())
				return;
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The map of the instance: a node as its name, an arc as "from>to", sorted. */
	public static List<String> map(KartaInstance k) {
		List<String> objects = new ArrayList<String>();
		for (LinkedListObject o = k.getConceptMap().getGObjsList().getHead(); o != null; o = o.getNext()) {
			if (o instanceof NodeObject)
				objects.add(((NodeObject) o).getName());
			else {
				GraphicsObject[] ends = ((ArcObject) o).getConnectedObjects();
				// A missing end shows as an empty name, so "N0>" is an arc with nothing at its far
				// end.
				objects.add((ends[0] == null ? "" : ends[0].getName()) + ">" + (ends[1] == null ? "" : ends[1].getName()));
			}
		}
		// Sorted so that comparisons ignore the order of the object list.
		objects.sort(null);
		return objects;
	}

	/**
	 * First node with that name, or null when there is none.
	 */
	public static NodeObject node(KartaInstance k, String name) {
		for (LinkedListObject o = k.getConceptMap().getGObjsList().getHead(); o != null; o = o.getNext())
			if (o instanceof NodeObject && name.equals(((NodeObject) o).getName()))
				return (NodeObject) o;
		return null;
	}

	/** Ends the agents' threads, so that their URLs are free again. */
	public static void stop(Agent... agents) throws InterruptedException {
		for (Agent agent : agents) {
			// Null entries are skipped so that @After still runs when a test failed before
			// starting every agent.
			if (agent != null) {
				agent.interrupt();
				// Waits at most 2 s per agent.
				agent.join(2000);
			}
		}
	}
}
