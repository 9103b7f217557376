/*
 * Tracks one view by its URL, along with its latest state snapshot, a sequence number and a log of
 * pickled commands. prepCommand pickles each command and adds it to the log. When the proxy is
 * sleeping, it first rewrites the command's IDs through the translator. findProxy looks up a proxy
 * by URL, or otherwise by identity.
 */
package torreLia;

import casa.URLDescriptor;

import java.util.Vector;

import karta.Pickler.Pickler;
import karta.command.Command;

import torreLia.interfaces.KartaAgentInterface;

public class PersistentViewProxy implements KartaAgentInterface{

	private URLDescriptor url;
	private String latestState;
	private Vector<String> modelChanges;
	private long sequenceNumber;
	private boolean sleeping;
	private Pickler pickler;
	protected ModelViewCommandTranslator translator;
	
	/**
	 * The translator is not set here, so setTranslator must be called before prepCommand runs on a
	 * sleeping proxy.
	 */
	public PersistentViewProxy(URLDescriptor url, String state, long num, Pickler pick){
		this.url = url;
		this.latestState = state;
		this.modelChanges = new Vector<String>();
		this.sequenceNumber = num;
		this.sleeping = false;
		this.pickler = pick;
	}
	
	public String getLatestState() {
		return latestState;
	}

	public void setLatestState(String latestState) {
		this.latestState = latestState;
	}

	/**
	 * Compared with a URLDescriptor, it matches on URL. Anything else falls back to Object
	 * identity.
	 */
	@Override
	public boolean equals(Object u){
		if(u instanceof URLDescriptor){
			return url.equals(u);
		} else {
			return super.equals(u);
		}
	}
	
	Vector<String> getModelChanges() {
		return modelChanges;
	}
	
	void addModelChange(String com){
		modelChanges.add(com);
	}

	public void putToSleep(){
		this.sleeping = true;
	}
	
	public void wake(){
		this.sleeping = false;
	}
	
	public boolean isSleeping(){
		return this.sleeping;
	}

	/**
	 * The command is rewritten in place before pickling, so the caller's Command object holds
	 * translated IDs afterward.
	 */
	public String prepCommand(Command com){
		if(this.sleeping){
			this.translator.translateCommand(com);
		}
		
		String command = pickler.pickleCommand(com);
		addModelChange(command);
		
		return command;
	}

	public ModelViewCommandTranslator getTranslator() {
		return translator;
	}

	public void setTranslator(ModelViewCommandTranslator translator) {
		this.translator = translator;
	}

	public URLDescriptor getURL() {
		return this.url;
	}
	
	@Override
	public String toString(){
		return url.toString();
	}
	
	/**
	 * Linear scan that returns the first proxy equal to obj, which may be a URLDescriptor or a
	 * proxy, or null when there is no match.
	 */
	public static PersistentViewProxy findProxy(Vector<PersistentViewProxy> proxies, Object obj){
		for(int i=0; i<proxies.size(); i++){
			if(proxies.get(i).equals(obj))
			{
				return proxies.get(i);
			}
		}
		
		return null;
	}

}
