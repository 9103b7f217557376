package karta.util;

/**
 * Maps the IDs that a command's arguments hold to other IDs.
 * @see karta.command.Command#mapCommandIDs
 */
public interface IDMapper {

	/** Returns the ID that is to stand in place of the given one. */
	public Object mapID(Object id);
}
