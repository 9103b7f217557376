/* Stand-in for CASA: an agent that owns an ontology. */
package casa.interfaces;

import casa.Ontology;
import casa.Status;

public interface TransientAgentInterface {

	Ontology getOntology();

	/** Reads the ontology text and replaces the agent's ontology with it; a non-zero Status says why the text can't be read. */
	Status putReplacementOntology(String ontology);
}
