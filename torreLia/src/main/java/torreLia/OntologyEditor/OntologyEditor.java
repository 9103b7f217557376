package torreLia.OntologyEditor;

import casa.Agent;
import casa.TransientAgent;
import casa.exceptions.IPSocketException;
import casa.ui.AgentUI;
import casa.util.DEBUG;

import karta.KartaInstance;

import torreLia.ui.OntologyEditorKartaUI;

/**
 * Starts the ontology editor: a view agent, a Karta instance and its supervisor agent.
 */
public class OntologyEditor
{

	boolean debugp = false;
	/**
	 * The order matters. The view is started and ready before the instance exists. The instance
	 * knows its supervisor before the supervisor starts. The supervisor subscribes only once
	 * initialized.
	 */
	public OntologyEditor(TransientAgent owner) throws IPSocketException
	{
		if (debugp)System.out.println("OntologyEditor now starting intialization.");

		// create the view agent
		OntologyEditorView viewAgent = null;
		try {
			viewAgent = new OntologyEditorView(
					new Agent.Qualifiers(0,"OntView",9000), owner);
		} catch (Exception e) {
			System.out.println("OntologyEditor couldn't initialize viewAgent because "+e);
			throw e;
		}
		if (debugp) System.out.println("OntologyEditor has initialized the view agent "+viewAgent);
		viewAgent.start();
		// Wait until the view agent has finished initializing before creating the Karta instance.
		while (!viewAgent.isInitialized()) {
			try {
				viewAgent.sleep(500);
			} catch (InterruptedException e) {
			}
		}
			
		//create Karta instance


		KartaInstance kinstance =
			new KartaInstance() {

				// Gives the instance the ontology editor's UI instead of the default one.
				protected void initGUI()
				{
					setUI(
						new OntologyEditorKartaUI(this));
				}
			};
		if (debugp) System.out.println("OntologyEditor finished intializing Karta instance "+kinstance);

		String[] quals = { "-w", "-mKQML", "-nOntologyEditor", "+Ssc" };
		Agent.Qualifiers qualifiers = new Agent.Qualifiers(quals);
		// create supervisor agent (uses KartaInstance wrapper)
		OntologyEditorSupervisor supervisor = new OntologyEditorSupervisor(qualifiers, kinstance);
		if (debugp) System.out.println("OntologyEditor made a supervisor agent "+supervisor);

		kinstance.setSupervisor(supervisor);
		// start supervisor and wait until it is initialized
		supervisor.start();

		while (!supervisor.isInitialized()) {
			try {
				supervisor.sleep(500);
			} catch (InterruptedException e) {
			}
		}

		// On subscribing, the view sends its saved state and stored commands to this supervisor.
		supervisor.subscribeToView(viewAgent.getURL());
		
		AgentUI supervisorUI = null;
		try {
			supervisorUI = supervisor.makeDefaultInterface(quals, "editoruser", true);
		} catch (Exception ex) {
			// A failed interface is only reported; the editor keeps running without a supervisor
			// UI.
			DEBUG.DISPLAY_ERROR("Failed to start up default interface for supervisor",ex);		
		};
		if( supervisorUI != null ) {
			supervisor.setUI(supervisorUI);
			if (debugp) System.out.println("OntologyEditor made a UI for the supervisor agent "+supervisorUI);
		};
	}

}
