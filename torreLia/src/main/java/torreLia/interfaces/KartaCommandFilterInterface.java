package torreLia.interfaces;

import karta.command.Command;

/** Decides what a view does with the commands that its supervisors propose. */
public interface KartaCommandFilterInterface {

	/**
	 * @param command a proposed command
	 * @return 0 to send it to every subscriber, 1 if it changes the state of the model, -1 to refuse it
	 */
	public int IsCommandValid(Command command);

	/** Whether a command of the given type, changing the view, affects the state of the model. */
	public boolean commandTypeAffectsStateP(int type);
}
