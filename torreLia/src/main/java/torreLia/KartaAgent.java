package torreLia;

import casa.Agent;
import casa.exceptions.IPSocketException;

import torreLia.interfaces.KartaAgentInterface;

/** The base of the Karta agents. */
public class KartaAgent extends Agent implements KartaAgentInterface {

	public KartaAgent(Agent.Qualifiers quals) throws IPSocketException {
		super(quals);
	}
}
