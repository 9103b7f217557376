/* Stand-in for CASA: an agent that owns an ontology. */
package casa;

import casa.exceptions.IPSocketException;
import casa.interfaces.TransientAgentInterface;

public class TransientAgent extends Agent implements TransientAgentInterface {

	private final Ontology ontology = new Ontology();

	public TransientAgent(Qualifiers quals) throws IPSocketException {
		super(quals);
	}

	public Ontology getOntology() {
		return ontology;
	}

	public Status putReplacementOntology(String text) {
		return ontology.replace(text);
	}
}
