package karta.command;

/**
 * An implementation may simply run each command, as StandaloneSupervisor does.
 */
public interface SupervisorInterface {

	/* Passes a command to the supervisor for consideration
	 * */
	public void considerCommand(Command command);
}
