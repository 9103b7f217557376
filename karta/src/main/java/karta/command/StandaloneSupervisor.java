package karta.command;

import karta.KartaInstance;

/**
 * The StandaloneSupervisor sends commands directly to the Command Interpreter for execution.
 */


public class StandaloneSupervisor implements SupervisorInterface{


    private CommandInterpreter interpreter;


    /**
     * StandAloneSupervisor constructor
     * @param karta1 KartaInstance
     */
    public StandaloneSupervisor(KartaInstance karta1){
        interpreter = new CommandInterpreter(karta1);
    }

    /**
     * Takes in a command and then causes that command to run.
     */
    public void considerCommand(Command command){
        // Every command runs at once on the calling thread; none is filtered, queued or rejected.
        interpreter.runCommand(command);
    }

}
