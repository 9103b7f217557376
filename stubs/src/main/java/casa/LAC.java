/* Stand-in for CASA: the local agent controller's information; there is no desktop here, so agent windows are frames of their own. */
package casa;

import casa.ui.AgentUI;

public class LAC {

	public interface Desktop {
		void addAgentWindow(AgentUI window);
	}

	public static class LACinfo {
		public static Desktop desktop = null;
	}
}
