package karta.command;

import karta.KartaInstance;

/**
 * The CommandInterpreter receives a command and interprets it.
 * It has a KartaInstance reference.
 *
 */

public class CommandInterpreter implements CommandInterpreterInterface{

    CommandTreeInterpreter tree_interpreter;
    KartaInstance karta;

    /**
     * CommandInterpreter constructor
     * @param k the KartaInstance
     */
    public CommandInterpreter(KartaInstance k){
        karta = k;
        tree_interpreter = new CommandTreeInterpreter(k);
    }

    /**
     * Executes the given command
     *
     * @param command the command to execute
     */
    public void runCommand(Command command){
        // The concept map is fetched on every call, so each command acts on the map as it is when
        // run.
        tree_interpreter.interpretTree(karta.getConceptMap(),command.getCommandArguments());
    }

}
