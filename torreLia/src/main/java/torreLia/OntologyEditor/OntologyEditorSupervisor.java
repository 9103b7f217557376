/*
 * Defines the ontology editor's supervisor agent, which hands its qualifiers and Karta instance to
 * its parent and replaces the default GUI with an ontology supervisor window, hosted in an
 * internal frame registered with the desktop when one exists, otherwise in a top-level frame.
 */
package torreLia.OntologyEditor;

import casa.Agent;
import casa.LAC.LACinfo;
import casa.exceptions.IPSocketException;
import casa.ui.AgentUI;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import karta.KartaInstance;

import torreLia.KartaSupervisorAgent;
import torreLia.ui.OntologySupervisorWindow;

/**
 * Supervisor agent for the ontology editor.
 */
public class OntologyEditorSupervisor extends KartaSupervisorAgent
{
	boolean debugp = false;
		public	OntologyEditorSupervisor(
			Agent.Qualifiers quals,
			KartaInstance kinstance)
			throws IPSocketException
		{
			super(quals, kinstance);
			if (debugp) System.out.println("Finished making ontology editor supervisor.");
		}
		
		
	@Override
	protected AgentUI makeDefaultGUI(String[] args, String userName) {
	in("OntologyEditorSupervisor.makeDefaultGUI");
	try {
		Container theFrame = null;
		// The frame type follows LACinfo.desktop, so a JInternalFrame is only created when there
		// is a desktop to add it to.
		if (LACinfo.desktop != null)
			theFrame = new JInternalFrame();
		else
			theFrame = new JFrame();
			
		supervisorUI = new OntologySupervisorWindow(this, theFrame);
		if (LACinfo.desktop != null)
			LACinfo.desktop.addAgentWindow(supervisorUI);
		
		supervisorUI.setSize(500, 500);
		supervisorUI.setName(this.getName());
		supervisorUI.setOpaque(true);
		//Package the window then show it.
		supervisorUI.pack();
		supervisorUI.show();		
	} catch (Exception ex) {
		// Failures while building the window are logged as a warning, not thrown, so the method
		// still returns whatever supervisorUI then holds.
		println("warning","KartaSupervisorAgent: Unexpected exception trying to start the window",ex);
	};
	out("OntologyEditorSupervisor.makdeDefaultGUI");
	return supervisorUI;
	};

}
