package torreLia;

import casa.Act;
import casa.Agent;
import casa.MLMessage;
import casa.Status;
import casa.URLDescriptor;
import casa.exceptions.IPSocketException;
import casa.ui.AgentUI;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.SwingUtilities;

import karta.KartaInstance;
import karta.Pickler.Pickler;
import karta.command.Command;
import karta.command.CommandInterpreter;
import karta.command.CommandTree;
import karta.command.SupervisorInterface;
import karta.util.KeywordTable;

/**
 * The supervisor of a Karta instance as an agent: it proposes every command of its
 * instance to the view it subscribed to, and runs on its instance the commands,
 * and the state, that the view sends.
 */
public class KartaSupervisorAgent extends KartaAgent implements SupervisorInterface {

	protected KartaInstance karta;
	protected URLDescriptor view;
	protected AgentUI supervisorUI;
	protected CommandInterpreter interpreter;
	/** The sequence number of the next command to run: the commands before it are in the map. */
	protected long nextCommandToRun = 0;

	public KartaSupervisorAgent(Agent.Qualifiers quals, KartaInstance kinstance) throws IPSocketException {
		super(quals);
		karta = kinstance;
		interpreter = new CommandInterpreter(kinstance);
	}

	public KartaInstance getKartaInstance() {
		return karta;
	}

	/**
	 * Commands are only proposed once subscribeToView has set the view; before that they are
	 * dropped.
	 */
	public void considerCommand(Command command) {
		if(view != null){
			MLMessage msg = getNewMessage("propose", "consider.command", view);
			msg.setParameter("language", "karta-language");
			msg.setParameter("content", karta.getPickler().pickleCommand(command));
			sendMessage(msg);
		}
	}

	public void subscribeToView(URLDescriptor url) {
		view = url;
		sendMessage(getNewMessage("subscribe", "join.view", url));
	}

	@Override
	public Status handleMessage(final MLMessage msg) {
		String performative = msg.getParameter("performative");
		Act act = msg.getAct();

		if(performative.equals("request") && (isAAct(act, new Act("execute"))
				|| isAAct(act, new Act("set.state")) || isAAct(act, new Act("get.state")))){
			// the map and its panel belong to Swing's thread
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					handleRequest(msg);
				}
			});
			// Status 0 is returned at once, so the outcome of the request handled later on Swing's
			// thread is never part of it.
			return new Status(0);
		}
		return super.handleMessage(msg);
	}

	void handleRequest(MLMessage msg) {
		Pickler pickler = karta.getPickler();
		Act act = msg.getAct();
		String content = msg.getParameter("content");

		if(isAAct(act, new Act("execute"))){
			Command command = pickler.parseCommand(content);
			interpreter.runCommand(command);
			// After running command 41 this is 42, which is the "upto" value a later get.state
			// reply reports.
			nextCommandToRun = command.getSequenceNumber() + 1;
		}
		else if(isAAct(act, new Act("set.state"))){
			// Empty or missing state, as sent before the view holds any, leaves the map unchanged.
			if(content != null && !content.isEmpty()){
				pickler.loadMap(karta.getConceptMap(), new BufferedReader(new StringReader(content)));
				karta.getUI().panel.repaint();
			}
		}
		else{
			// The state and the number it is valid up to go back wrapped in a MODIFY command, so
			// the view parses them with the same pickler as any command.
			KeywordTable args = new KeywordTable();
			args.put("state", karta.getConceptMap());
			args.put("upto", Long.toString(nextCommandToRun));
			MLMessage reply = MLMessage.constructReplyTo(msg, "agree", getURL());
			reply.setParameter("language", "karta-language");
			reply.setParameter("content", pickler.pickleCommand(new Command(Command.MODIFY, new CommandTree("state", args))));
			sendMessage(reply);
		}
	}
}
