/*
 * Stand-in for CASA: an agent is a thread of this process, known by its URL.
 * sendMessage hands a message to the agent that its receiver names, whose thread
 * calls handleMessage.  There are no sockets; an URL already taken is refused.
 * Interrupting an agent's thread ends it.
 */
package casa;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import casa.exceptions.IPSocketException;
import casa.ui.AgentUI;

public class Agent extends Thread {

	/** The agents of this process, by URL. */
	private static final Map<URLDescriptor, Agent> agents = new ConcurrentHashMap<URLDescriptor, Agent>();

	/** The name and port of an agent, given by value or by the command-line flag "-nName". */
	public static class Qualifiers {
		String name = "agent";
		int port = 0;

		public Qualifiers(int unused, String name, int port) {
			this.name = name;
			this.port = port;
		}

		public Qualifiers(String[] args) {
			for (String arg : args)
				if (arg.startsWith("-n"))
					name = arg.substring(2);
		}
	}

	private final URLDescriptor url;
	private final BlockingQueue<MLMessage> messages = new LinkedBlockingQueue<MLMessage>();
	private volatile boolean initialized = false;
	private AgentUI ui;

	public Agent(Qualifiers quals) throws IPSocketException {
		super(quals.name);
		setDaemon(true);
		url = new URLDescriptor("casa://localhost:" + quals.port + "/" + quals.name);
		if (agents.putIfAbsent(url, this) != null)
			throw new IPSocketException("an agent already has the URL " + url);
	}

	@Override
	public void run() {
		initialized = true;
		try {
			while (true) {
				MLMessage msg = messages.take();
				try {
					handleMessage(msg);
				} catch (RuntimeException e) {
					println("error", getName() + " failed to handle " + msg, e);
				}
			}
		} catch (InterruptedException e) {
		}
		finishRun();
	}

	/** Called when the agent's thread ends: the agent gives up its URL. */
	protected void finishRun() {
		agents.remove(url, this);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public URLDescriptor getURL() {
		return url;
	}

	public Status handleMessage(MLMessage msg) {
		return new Status(-1, getName() + " does not handle " + msg);
	}

	public MLMessage getNewMessage(String performative, String act, URLDescriptor receiver) {
		MLMessage msg = new MLMessage();
		msg.setParameter("performative", performative);
		msg.setParameter("act", act);
		msg.setParameter("receiver", receiver.toString());
		msg.setParameter("from", url.toString());
		return msg;
	}

	public Status sendMessage(MLMessage msg) {
		Agent receiver = agents.get(msg.getURLParameter("receiver"));
		if (receiver == null)
			return new Status(-1, "no agent at " + msg.getParameter("receiver"));
		receiver.messages.add(msg);
		return new Status(0);
	}

	public boolean isAAct(Act act, Act kind) {
		return act.equals(kind);
	}

	/** Marks entering a method, for tracing; this stand-in does not trace. */
	public void in(String method) {
	}

	/** Marks leaving a method, for tracing; this stand-in does not trace. */
	public void out(String method) {
	}

	public void println(String level, String text, Throwable e) {
		System.err.println(level + ": " + text);
		if (e != null)
			e.printStackTrace();
	}

	public AgentUI makeDefaultInterface(String[] args, String userName, boolean unused) {
		return makeDefaultGUI(args, userName);
	}

	/** Makes the agent's window; an agent has none unless it makes one. */
	protected AgentUI makeDefaultGUI(String[] args, String userName) {
		return null;
	}

	public void setUI(AgentUI ui) {
		this.ui = ui;
	}
}
