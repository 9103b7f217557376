/*
 * Acts as the hub of a shared map view. Handlers on the message thread filter incoming commands
 * and put them on a queue, and a timer task takes one command per tick. Each taken command is
 * numbered, has its placeholder IDs replaced, is stored in MapState and is broadcast pickled to
 * every subscriber. Commands from the subscribed model get their IDs mapped and translated before
 * they are queued. When the command log grows too large, a state snapshot is requested, and that
 * snapshot plus the remaining log are replayed to each new subscriber. The subscribers vector is
 * the lock shared by the timer task and subscribeSupervisor.
 */
package torreLia;

import casa.Act;
import casa.Agent;
import casa.LAC.LACinfo;
import casa.MLMessage;
import casa.Status;
import casa.URLDescriptor;
import casa.exceptions.IPSocketException;
import casa.ui.AgentUI;

import java.awt.Container;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import karta.Pickler.Pickler;
import karta.Pickler.StringTypeWrapper;
import karta.command.Command;
import karta.command.CommandTree;
import karta.util.IDMapper;
import karta.util.ObjectID;

import torreLia.interfaces.KartaCommandFilterInterface;
import torreLia.ui.ViewAgentWindow;

public class KartaViewAgent extends KartaAgent {

	/**
	 * Gates all the console tracing in this class.
	 */
	private Boolean debugp = false;

	/**
	 * Filled from the message-handling thread through putCommandInQueue and drained by
	 * ExecuteQueuedCommand on the timer thread, one command per tick.
	 */
	BlockingQueue<Command> commandQueue = new LinkedBlockingQueue<Command>();
	/**
	 * A daemon timer, so it never keeps the JVM alive by itself; finishRun cancels it.
	 */
	Timer commandQueueDaemon = new Timer(true);
	
	protected Vector<Subscriber> subscribers;
	protected final Pickler pickler;
	protected URLDescriptor model;
	protected KartaCommandFilterInterface commandFilter;
	
	protected ModelViewCommandTranslator commandTranslator;
	
	protected MapState currentMap;
	
	protected ViewAgentWindow viewUI;
	
	/**
	 * Numbered log of the commands accepted since the last complete view-state snapshot, together
	 * with that snapshot and the sequence number it is valid up to.
	 */
	class MapState{
		long currentCommandSequenceNumber;
		long command_seq_number_last_view_valid_upto;
		String last_complete_view_state;
		Vector<Command> command_store;
		/**
		 * The check runs on every new command, so once the store exceeds 1000 entries each further
		 * command sends another get.state request until a state reply trims the store.
		 */
		int StoreSizeStateDumpInterval = 1000;
		
		public MapState(){
			command_store = new Vector<Command>();
			currentCommandSequenceNumber = 0;
			last_complete_view_state = "";
			command_seq_number_last_view_valid_upto = 0;
		}
		
		public void processNextCommand(Command com){
			// Post-increment, so the first command gets number 0 and the numbers follow queue
			// order.
			com.setSequenceNumber(currentCommandSequenceNumber++);
			mapCommandID(com);
			command_store.add(com);
			
			if(command_store.size() > StoreSizeStateDumpInterval && subscribers.size() > 0){
				//If the store grows past the dump interval, ask the
				//first subscriber for its current state.
				MLMessage msg = getNewMessage("request", "get.state", subscribers.get(0).getURL());
				sendMessage(msg);
			}
		}

		/**
		 * Finds a command by its position relative to the oldest stored number, e.g. oldest 40 and
		 * num 45 give index 5. An index outside the vector returns null, but the store must be
		 * nonempty because get(0) runs outside the try.
		 */
		public Command getCommand(long num){
			long start = command_store.get(0).getSequenceNumber();
			int offset = (int) (num - start);
			Command com = null;
			
			try{
				com = command_store.get(offset);
				return com;
			}
			catch(ArrayIndexOutOfBoundsException e){
				return null;
			}
		}
		
		/**
		 * Sends the snapshot as set.state, then replays the stored commands from the one numbered
		 * command_seq_number_last_view_valid_upto onward. For example, oldest stored 100 and valid
		 * up to 103 give a start index of 3.
		 */
		public void subscribe(Subscriber sub){
			MLMessage msg = getNewMessage("request", "set.state", sub.getURL());
			msg.setParameter("language", "karta-language");
			msg.setParameter("content", last_complete_view_state);
			
			sendMessage(msg);
			
			if(this.command_store.size() > 0){
				long first_command = this.command_store.get(0).getSequenceNumber();
				int com_start = (int) (this.command_seq_number_last_view_valid_upto - first_command);
			
				for(int i=com_start; i<this.command_store.size(); i++){
					sub.sendCommand(this.command_store.get(i));
				}		
			}
		}
		
		/**
		 * Trims the front of the store. With the oldest number 0 and goodUpto 600, index_remove is
		 * 599, so numbers 0 to 598 are removed and 599 stays at the front, where subscribe starts
		 * at index 1 (number 600).
		 */
		public void setLastViewState(String state, long goodUpto){
			this.last_complete_view_state = state;
			this.command_seq_number_last_view_valid_upto = goodUpto;
			long first_com_num = this.command_store.get(0).getSequenceNumber();
			int index_remove = (int) (this.command_seq_number_last_view_valid_upto - first_com_num) - 1;
			for(int i=0; i < index_remove; i++){
				this.command_store.remove(0);
			}
		}
	}
	
	/**
	 * Holds one recipient's URL and sends it commands as karta-language execute requests.
	 */
	class Subscriber {

		URLDescriptor url;
		long last_received_command_number;
		
		public Subscriber(URLDescriptor u){
			url = u;
			last_received_command_number = 0;
		}
		
		/**
		 * Pickles the command for this one subscriber. The broadcast path pickles once and calls
		 * the String overload instead.
		 */
		public void sendCommand(Command com){
			sendCommand(pickler.pickleCommand(com));
		}
		
		public void sendCommand(String com){
			MLMessage msg = getNewMessage("request", "execute", url);
			msg.setParameter("language", "karta-language");
			msg.setParameter("content", com);
			
			sendMessage(msg);
		}
		
		public URLDescriptor getURL(){
			return url;
		}
		
	}
	
	/**
	 * Each run waits at most 2 ms for a command. Numbering, storing and broadcasting happen under
	 * the subscribers lock, the same lock subscribeSupervisor holds while it adds and replays. A
	 * new subscriber therefore gets any command either through replay or through the live
	 * broadcast, never both.
	 */
	class ExecuteQueuedCommand extends TimerTask {

		@Override
		public void run() {
			Command com = null;

			try {
				// An interrupt is swallowed, which leaves com null and makes the tick a no-op.
				com = commandQueue.poll(2, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {}

			if (com != null) synchronized (subscribers) {
				currentMap.processNextCommand(com);
				String com_pickle = pickler.pickleCommand(com);
				for (int i=0; i<subscribers.size(); i++) {
					subscribers.get(i).sendCommand(com_pickle);
				}
			}
		}
	}
	
	public KartaViewAgent(Agent.Qualifiers quals) throws IPSocketException{
		super(quals);
		
		// Starts with no delay and a 2 ms period.
		commandQueueDaemon.scheduleAtFixedRate(new ExecuteQueuedCommand(), 0, 2);
		
		pickler = new Pickler();
		currentMap = new MapState();
		subscribers = new Vector<Subscriber>();
		model = null;
		// The default filter returns 0 for every command, so every command is queued and nothing
		// is forwarded to the model.
		commandFilter = new PassthroughFilter();
		commandTranslator = new ModelViewCommandTranslator();
	}
	
	/**
	 * Ignores a URL that is already present. Unlike subscribeSupervisor, it sends no state and
	 * takes no lock.
	 */
	void addParticipant(URLDescriptor p){
		if(findSubscriber(p) == -1){
			subscribers.add(new Subscriber(p));
		}
	}
	
	void removeParticipant(URLDescriptor p){
		int index = findSubscriber(p);
		if(index != -1){
			subscribers.remove(index);
		}
	}
	
	/**
	 * Linear search by URL equality that returns the index, or -1 when the URL is absent.
	 */
	int findSubscriber(URLDescriptor p){
		for(int i=0; i<subscribers.size(); i++){
			if(subscribers.get(i).getURL().equals(p)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Routes by the pair of performative and act. Any pair not matched here falls through to the
	 * superclass.
	 */
	@Override
	public Status handleMessage(MLMessage msg){
		in("KartaViewAgent.handleMessage");
		
		if(debugp){System.out.println("View received message " + msg);}
		
		Status stat = new Status(0);
		
		String performative = msg.getParameter("performative");
		Act act = msg.getAct();
		
		if(performative.equals("propose") && isAAct(act, new Act("consider.command"))){
			stat = handleCommandMessage(msg);
		}
		else if(performative.equals("request") && isAAct(act, new Act("execute"))){
			stat = handleModelCommandMessage(msg);
		}
		else if(performative.equals("agree") && isAAct(act, new Act("get.state"))){
			stat = handleGetStateMessage(msg);
		}
		else if(performative.equals("subscribe") && isAAct(act, new Act("join.view"))){
			stat = handleSubscribeMessage(msg);
		}
		else if(performative.equals("cancel") && isAAct(act, new Act("withdraw.view"))){
			stat = handleUnsubscribeMessage(msg);
		}
		else{
			if(debugp){System.out.println("Unknown message has performative " + performative + " and act " + act);}
			stat = super.handleMessage(msg);
		}
		
		out("KartaViewAgent.handleMessage");
		return stat;
	}
	
	/**
	 * Replaces the new-node, new-arc and new-style-sheet placeholders with fresh IDs from the
	 * pickler. Other IDs, and values that are neither ObjectID nor String, come back unchanged. It
	 * is called from processNextCommand on the timer thread, so fresh IDs are handed out in queue
	 * order.
	 */
	protected void mapCommandID(Command command){
		if(debugp){System.out.println("Now mapping IDs for command: " + pickler.pickleCommand(command));}
		
		Command.mapCommandIDs(command, new IDMapper(){
			@Override
			public Object mapID(Object sID) {
				ObjectID ID;
				if(sID instanceof ObjectID){
					ID = new ObjectID((ObjectID) sID);
				} else if(sID instanceof String){
					ID = new ObjectID((String) sID);
				} else {
					return sID;
				}
				if(ID.equals(ObjectID.newNode)){
					return pickler.getNewNodeID();
				}
				else if(ID.equals(ObjectID.newArc)){
					return pickler.getNewArcID();
				}
				else if(ID.equals(ObjectID.newStyleSheet)){
					return pickler.getNewStyleSheetID();
				}
				else{
					return sID;
				}
			}
		});

		if(debugp){System.out.println("Finished mapping IDs for command: " + pickler.pickleCommand(command));}	
	}
	
	/**
	 * The filter code decides the path: -1 drops the command, 0 queues it, 1 queues it and
	 * forwards it to the model, and any other code is ignored. The status is 0 in every case.
	 */
	Status handleCommandMessage(MLMessage msg){
		in("KartaViewAgent.handleCommandMessage");
		Status stat = new Status(0);
		
		if(debugp){System.out.println("View now trying to parse command: " + msg.getParameter("content"));}
		
		Command command = pickler.parseCommand(msg.getParameter("content"));
		
		int com_code = commandFilter.IsCommandValid(command);
		
		if(com_code != -1){
			if(com_code == 0){
				putCommandInQueue(command);
			}
			if(com_code == 1){
				notifyStateChangingCommand(command);
			}
		}
		
		out("KartaViewAgent.handleCommandMessage");
		return stat;
	}
	
	/**
	 * Queues the command locally and, only if a model is set, also sends it pickled to the model
	 * as an execute request.
	 */
	protected void notifyStateChangingCommand(Command com){
		putCommandInQueue(com);
		if(model != null){
			MLMessage model_message = getNewMessage("request", "execute", model);
			model_message.setParameter("language", "karta-language");
			model_message.setParameter("content", pickler.pickleCommand(com));
			sendMessage(model_message);
		}
	}
	
	/**
	 * Only node and arc placeholders are replaced here. Whenever the command has a modelID
	 * argument, every ID in it is recorded in both translator tables. A non-String ID makes the
	 * cast fail, and the catch returns the ID unchanged.
	 */
	protected void mapModelCommandID(Command command){
		if(debugp){System.out.println("Now mapping IDs for model command: " + pickler.pickleCommand(command));}
		
		Command.mapCommandIDs(command, new IDMapper(){
			@Override
			public Object mapID(Object sID) {
				try{
					ObjectID ID = new ObjectID((String) sID);
					
					ObjectID newID = ID;
				
					if(ID.equals(ObjectID.newNode)){
						newID = pickler.getNewNodeID();
					}
					else if(ID.equals(ObjectID.newArc)){
						newID = pickler.getNewArcID();
					}
					
					if(command.getCommandArgument("modelID") != null){	
						String modelID = ((StringTypeWrapper)command.getCommandArgument("modelID")).getString();
						commandTranslator.MapEntityToID(modelID, newID);
						commandTranslator.MapIDToEntity(newID, modelID);
					}
				
					return newID;
				}
				
				catch(Throwable e){
					return sID;
				}
			}		
		});

		if(debugp){System.out.println("Finished mapping IDs for model command: " + pickler.pickleCommand(command));}		
	}
	
	/**
	 * Accepts only karta-language messages sent by the current model. The command is then
	 * ID-mapped, translated, queued and answered with agree. Any other sender, a null model or any
	 * exception yields status -1.
	 */
	Status handleModelCommandMessage(MLMessage msg){
		if(debugp){
			System.out.println("Now handling previously received model command message.");
		}
			
		URLDescriptor from = null;
		try{
			from = new URLDescriptor(msg.getParameter("from"));
			if( from.equals(model) && msg.getParameter("language").equals("karta-language")){
				Command modcom = pickler.parseCommand(msg.getParameter("content"));
				mapModelCommandID(modcom);
				commandTranslator.translateCommand(modcom);
				putCommandInQueue(modcom);
				
				MLMessage reply = MLMessage.constructReplyTo(msg, "agree", getURL());
				sendMessage(reply);
				return new Status(0);
			}
		}
		catch(Throwable e){
			System.out.println("Error handling model command message " + msg);
		}
		
		return new Status(-1);
	}
	
	/**
	 * The content must parse to a command with a "state" tree and an "upto" string that
	 * Long.decode accepts. The same content is also forwarded unchanged to the model as set.state.
	 */
	Status handleGetStateMessage(MLMessage msg){
		in("KartaViewAgent.handleGetStateMessage");
		Status stat = new Status(0);
		
		Command com = pickler.parseCommand(msg.getParameter("content"));

		CommandTree last_state = (CommandTree) com.getCommandArgument("state");
		Long upto = Long.decode((String) com.getCommandArgument("upto"));
		
		if(debugp){System.out.println("We are now handling a get state message. Command valid upto is " + upto);}
		
		currentMap.setLastViewState(pickler.pickleCommandTree(last_state), upto);
		
		if(model != null){
			MLMessage dumpState = getNewMessage("request","set.state",model);
			dumpState.setParameter("language", "karta-language");
			dumpState.setParameter("content", msg.getParameter("content"));
			sendMessage(dumpState);
		}
		
		if(debugp){System.out.println("Last state is now " + pickler.pickleCommandTree(last_state));}

		out("KartaViewAgent.handleGetStateMessage");
		return stat;
	}
	
	Status handleSubscribeMessage(MLMessage msg){
		in("KartaViewAgent.handleSubscribeMessage");
		URLDescriptor from;
		
		try{
			from = msg.getURLParameter("from");
		} catch (Throwable e) {
			return new Status(-1);
		}
		
		this.subscribeSupervisor(from);
		
		Status stat = new Status(0);
		out("KartaViewAgent.handleSubscribeMessage");
		return stat;
	}
	
	/**
	 * The duplicate check runs before the lock is taken. The add and the replay share the lock
	 * with the timer task.
	 */
	public void subscribeSupervisor(URLDescriptor supervisor){
		if(findSubscriber(supervisor) != -1){
			return;
		}
		Subscriber newbie = new Subscriber(supervisor);
		synchronized(subscribers){
			this.subscribers.add(newbie);
			currentMap.subscribe(newbie);
		}
	}
	
	Status handleUnsubscribeMessage(MLMessage msg){
		in("KartaViewAgent.handleUnsubscribeMessage");
		URLDescriptor from;
		
		try{
			from = msg.getURLParameter("from");
		} catch (Throwable e) {
			return new Status(-1);
		}
		
		removeParticipant(from);
		
		Status stat = new Status(0);
		out("KartaViewAgent.handleUnsubscribeMessage");
		return stat;
	}
	
	/**
	 * Puts the command on the unbounded queue. If the put is interrupted, it retries by calling
	 * itself.
	 */
	protected void putCommandInQueue(Command command){
		try {commandQueue.put(command);}
		catch(InterruptedException e){
			putCommandInQueue(command);
		}
	}

	/**
	 * Returns -1 when the number is no longer in the store, and 1 after resending the command.
	 */
	int resendCommand(Subscriber sub, long seq_num){
		in("KartaViewAgent.resendCommand");
		
		Command com = currentMap.getCommand(seq_num);
		
		if(com == null){
			return -1;
		}

		sub.sendCommand(com);
		
		out("KartaViewAgent.resendCommand");
		return 1;
	}
	
	public URLDescriptor getModel(){
		return this.model;
	}
	
	/**
	 * The model is recorded before join.model is sent, so execute requests from it are accepted by
	 * handleModelCommandMessage.
	 */
	public void subscribeToModel(URLDescriptor model){
		this.model = model;
		if(debugp){System.out.println("Subscribing to model " + model);}
		
		MLMessage msg = getNewMessage("subscribe", "join.model", model);
		sendMessage(msg);
	}
	
	/**
	 * Sends withdraw.view and clears the model, so later model commands are rejected and nothing
	 * is forwarded.
	 */
	public void unsubscribeFromModel(){
		if(model != null){
			MLMessage msg = getNewMessage("cancel", "withdraw.view", this.model);
			sendMessage(msg);
			model = null;
		}
	}
	
	/**
	 * Cancels the timer before leaving the model, so no further queued commands are broadcast.
	 */
	@Override
	protected void finishRun(){
		super.finishRun();
		commandQueueDaemon.cancel();
		this.unsubscribeFromModel();
	}
	
	/**
	 * Uses an internal frame when the LAC desktop exists and a JFrame otherwise. An exception is
	 * logged, and whatever viewUI then holds is returned.
	 */
	protected AgentUI makeDefaultGUI(String[] args, String userName) {
		in("KartaViewAgent.makeDefaultGUI");
		try {
			  Container frame = null;
			  if (LACinfo.desktop != null) {
			    frame = new JInternalFrame();
			  } else
			    frame = new JFrame();


			  viewUI = new ViewAgentWindow(this, frame);
			  if (LACinfo.desktop != null) {
			    LACinfo.desktop.addAgentWindow(viewUI);
			  }

			  viewUI.setSize(500, 500);
			  viewUI.setName(getName());
			  viewUI.setOpaque(true);

			  viewUI.pack();
			  viewUI.show();

			} catch (Exception ex) {
			  println("warning", "KartaViewAgent: Unexpected exception trying to start the window", ex);
			}
		
		out("KartaViewAgent.makeDefaultGUI");
		
		return viewUI;
	}

	public KartaCommandFilterInterface getCommandFilter() {
		return commandFilter;
	}

	public void setCommandFilter(KartaCommandFilterInterface commandFilter) {
		this.commandFilter = commandFilter;
	}
}
