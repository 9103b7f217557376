package karta.command;

/**
 * The Command class represents a command to be carried about.
 * It contains a commandType and a commandArguments, which is a CommandTree.
 *
 */

public class Command {

    public static final int MODIFY = 0;
    public static final int ADD_NODE = 1;
    public static final int REMOVE_NODE = 2;
    public static final int REMOVE_ARC = 3;
    public static final int ADD_ARC = 4;
    public static final int SET_NAME = 5;
    public static final int MOVE_NODE = 6;
    public static final int RESIZE_NODE = 7;
    public static final int CLEAR_MAP = 8;
    public static final int CON_ARC_TO_OBJ = 9;
    public static final int DIS_ARC_FROM_OBJ = 10;
    public static final int MOVE_ARC = 11; //for moving control boxes
    public static final int SET_SELECTED = 12;

    public static final int NEW_CONCEPT_MAP = 200;


    /**The name of each of the command.*/
    public static final String[] command_names = {
        "MODIFY","ADD_NODE","REMOVE_NODE","REMOVE_ARC","ADD_ARC","SET_NAME",
        "MOVE_NODE","RESIZE_NODE","CLEAR_MAP","CON_ARC_TO_OBJ","DIS_ARC_FROM_OBJ","MOVE_ARC","SET_SELECTED" ,
        "NEW_CONCEPT_MAP"};


	/** The command type. */
    private int commandType;
    /** THe contents of the command.*/
    private CommandTree commandArguments;
    /** The sequence number of this command. */
    private long commandSequenceNumber;


    /**
     * The Constructor takes the command type and the command arguments and
     * creates this command object.
     *
     * @param type the command type
     * @param arguments the command arguments
     */
    public Command(int type, CommandTree arguments){
        commandType = type;
        commandArguments = arguments;
    }


    /**
     * Gets the command tree argument.
     *
     * @return the command tree
     */
    public CommandTree getCommandArguments() { return commandArguments; }

    /**
     * Sets the command tree argument.
     *
     * @param commandArguments the command tree argument the command will contain
     */
    public void setCommandArguments(CommandTree commandArguments) { this.commandArguments = commandArguments; }

    /**
     * Gets the command type.
     *
     * @return the command type
     */
    public int getCommandType() { return commandType; }

    /**
     * Sets the command type.
     *
     * @param commandType the command type this command will contain
     */
    public void setCommandType(int commandType) { this.commandType = commandType; }


    /**
     * Find the command type that corresponds to the given string. This relies on the command name being the same as in karta.
     *
     * @param commandName get the string name of the command and translate it to an integer
     * @return the command type
     */
    public static int find_command_id(String commandName){
        for(int i=0;i<command_names.length;i++){
            if(commandName.equals(command_names[i]))
                return i;
        }
        return -1;
    }

    /** Retrieve the sequence number of this command */
    public long getSequenceNumber() { return commandSequenceNumber; }

    /** Set the sequence number of this command */
    public void setSequenceNumber(long commandSequenceNumber) { this.commandSequenceNumber=commandSequenceNumber; }
}
