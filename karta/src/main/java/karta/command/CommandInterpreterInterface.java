/*
 * Declares the one operation a command interpreter offers: running a Command.
 */
package karta.command;

/**
 * The CommandInterpreter interface
 *
 */

public interface CommandInterpreterInterface {

    /**
     * CommandInterpreter runs only the command's argument tree and ignores its type and sequence
     * number.
     */
    public void runCommand(Command command);
}
