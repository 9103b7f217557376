package karta.command;

import java.util.Vector;

import karta.util.IDMapper;
import karta.util.KeywordTable;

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

    /**
     * These values must equal their index in command_names, so the name list is padded with nulls
     * from 13 to 29 to put SAVE_ONTOLOGY at 30 and COLLAPSE_NODE at 31.
     */
    public static final int SAVE_ONTOLOGY = 30;
    public static final int COLLAPSE_NODE = 31;

    /**
     * command_names is stretched to NEW_CONCEPT_MAP + 1 entries and this name is set in the static
     * block, so the array length follows this value.
     */
    public static final int NEW_CONCEPT_MAP = 200;


    /**The name of each of the command, at the index of its type.*/
    public static final String[] command_names = java.util.Arrays.copyOf(new String[] {
        "MODIFY","ADD_NODE","REMOVE_NODE","REMOVE_ARC","ADD_ARC","SET_NAME",
        "MOVE_NODE","RESIZE_NODE","CLEAR_MAP","CON_ARC_TO_OBJ","DIS_ARC_FROM_OBJ","MOVE_ARC","SET_SELECTED" ,
        null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,
        "SAVE_ONTOLOGY","COLLAPSE_NODE"}, NEW_CONCEPT_MAP + 1);
    static { command_names[NEW_CONCEPT_MAP] = "NEW_CONCEPT_MAP"; }

    /** The arguments that hold IDs, or lists of IDs; the command's own ID last, so that a mapper sees it last. */
    static final String[] id_arguments = {"arcID","objID","Selected","connectedArcs","connectedObjects","connectedNodes","ID"};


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
     * Gets one argument of the command.
     *
     * @param key the argument's keyword
     * @return its value, or null
     */
    public Object getCommandArgument(String key) { return commandArguments.getKeywordTable().get(key); }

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
        // Null gaps never match because equals(null) is false. A null commandName throws a
        // NullPointerException.
        for(int i=0;i<command_names.length;i++){
            if(commandName.equals(command_names[i]))
                return i;
        }
        // -1 is not a command type, so callers must check for it before using the result.
        return -1;
    }

    /** Retrieve the sequence number of this command */
    public long getSequenceNumber() { return commandSequenceNumber; }

    /** Set the sequence number of this command */
    public void setSequenceNumber(long commandSequenceNumber) { this.commandSequenceNumber=commandSequenceNumber; }

    /**
     * Replaces each ID that the command's arguments hold, alone or in a list, by what the mapper returns for it.
     *
     * @param command the command whose IDs are replaced
     * @param mapper gives the ID that replaces each one
     */
    public static void mapCommandIDs(Command command, IDMapper mapper){
        // The arguments tree must be set, or this throws a NullPointerException.
        KeywordTable args = command.getCommandArguments().getKeywordTable();
        for(int i=0;i<id_arguments.length;i++){
            Object value = args.get(id_arguments[i]);
            // Lists are changed in place, entry by entry, so anyone else holding the same Vector
            // sees the mapped IDs. Other values are replaced in the table.
            if(value instanceof Vector){
                Vector list = (Vector) value;
                for(int j=0;j<list.size();j++)
                    list.set(j, mapper.mapID(list.get(j)));
            }
            else if(value != null)
                args.put(id_arguments[i], mapper.mapID(value));
        }
    }
}
