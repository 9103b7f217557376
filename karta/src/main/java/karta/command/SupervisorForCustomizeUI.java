package karta.command;

import karta.KartaInstance;

/**
 *
 * The SupervisorForCustomizeUI sends commands to the Command Interpreter for execution,
 * skipping MODIFY commands that carry no selection.
 */

public class SupervisorForCustomizeUI implements SupervisorInterface{

    private CommandInterpreter interpreter;

    public SupervisorForCustomizeUI(KartaInstance karta1){
        interpreter = new CommandInterpreter(karta1);
    }

    /**
     * Takes in a command and then causes that command to run unless it is a MODIFY command without a selection.
     */
    public void considerCommand(Command command){
        // Non-MODIFY commands always run. A MODIFY runs only when its arguments hold a Selected
        // entry, and the arguments are read only for MODIFY because of short-circuit evaluation.
        if (command.getCommandType() != Command.MODIFY || command.getCommandArguments().getKeywordTable().get("Selected") != null)
            {interpreter.runCommand(command);}
    }

}
