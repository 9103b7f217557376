package torreLia.ui;

import casa.ui.AgentUI;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import torreLia.KartaSupervisorAgent;

/** The ontology editor's window: the Karta panel of the supervisor's instance. */
public class OntologySupervisorWindow extends AgentUI {

	public OntologySupervisorWindow(KartaSupervisorAgent agent, Container frame) {
		super(frame);
		setLayout(new BorderLayout());
		// Shows the agent's own KartaInstance panel, so the instance and its UI must exist before
		// this window is built.
		add(agent.getKartaInstance().getUI().getPanel(), BorderLayout.CENTER);
		setPreferredSize(new Dimension(500, 500));
	}
}
