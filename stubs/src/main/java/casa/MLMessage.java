/* Stand-in for CASA: a message, a table of parameters (performative, act, from, receiver, language, content). */
package casa;

import java.util.Hashtable;

public class MLMessage {

	private final Hashtable<String, String> parameters = new Hashtable<String, String>();

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public URLDescriptor getURLParameter(String key) {
		return new URLDescriptor(parameters.get(key));
	}

	public Act getAct() {
		return new Act(parameters.get("act"));
	}

	/** A reply with the given performative and the same act, sent back to whom the message came from. */
	public static MLMessage constructReplyTo(MLMessage msg, String performative, URLDescriptor from) {
		MLMessage reply = new MLMessage();
		reply.setParameter("performative", performative);
		reply.setParameter("act", msg.getParameter("act"));
		reply.setParameter("receiver", msg.getParameter("from"));
		reply.setParameter("from", from.toString());
		return reply;
	}

	@Override
	public String toString() {
		return parameters.toString();
	}
}
