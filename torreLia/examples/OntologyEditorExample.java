import casa.Agent;
import casa.Status;
import casa.TransientAgent;

import java.nio.file.Files;
import java.nio.file.Path;

import torreLia.OntologyEditor.OntologyEditor;

/**
 * Does the host's part for the ontology editor: makes the owner agent, gives it
 * the ontology in the file named by the first argument, and opens the editor on it.
 */
public class OntologyEditorExample {

	public static void main(String[] args) throws Exception {
		// The ontology is read before the agent thread starts and before the editor opens.
		TransientAgent owner = new TransientAgent(new Agent.Qualifiers(0, "OntologyOwner", 9001));
		Status read = owner.putReplacementOntology(Files.readString(Path.of(args[0])));
		if (read.getStatus() != 0) {
			System.err.println(read);
			// An ontology that cannot be read ends the process with status 1 before the agent or
			// the editor starts.
			System.exit(1);
		}
		owner.start();
		new OntologyEditor(owner);
	}
}
