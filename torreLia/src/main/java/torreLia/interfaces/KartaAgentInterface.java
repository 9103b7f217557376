package torreLia.interfaces;

import casa.URLDescriptor;

/** What takes part in a Karta view: an agent, or a proxy standing for one. */
public interface KartaAgentInterface {

	/**
	 * The URL that identifies this participant in the view.
	 */
	public URLDescriptor getURL();
}
