package torreLia.ui;

import casa.ui.AgentUI;

import java.awt.Container;

import javax.swing.JLabel;

import torreLia.KartaViewAgent;

/** The window of a Karta view agent. */
public class ViewAgentWindow extends AgentUI {

	public ViewAgentWindow(KartaViewAgent agent, Container frame) {
		super(frame);
		// Only a label with the view's URL. No map is drawn here.
		add(new JLabel("Karta view " + agent.getURL()));
	}
}
