package karta.Pickler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.math.BigInteger;

import karta.KartaInstance;
import karta.command.Command;
import karta.command.CommandTree;
import karta.command.CommandTreeInterpreter;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.LinkedListObject;
import karta.util.KeywordTable;
import karta.util.ObjectID;

/**
 * The Pickler class is the place where objects get handed when they need to be
 * pickled (serialized) or unpickled.  It also hands out new IDs for nodes and
 * arcs.
 */

public class Pickler {

    /**
     * Parser parsy is called to parse input strings or streams into CommandTrees
     */

    Parser parsy = new Parser();

    /**
     * CommandTreeInterpreter interp is called to execute CommandTrees ; it is what
     * actually changes the ConceptMap.
     */

    CommandTreeInterpreter interp;

    /**
     * Saver savy is called to "pickle"(serialize) objects
     */

    Saver savy;

    /**
     * A BigInteger keeping track of the current NodeID
     */

    BigInteger current_ID;


    BigInteger ID_range_ceiling;

    /** Constructor */

    public Pickler(KartaInstance karta1) {

        interp = new CommandTreeInterpreter(karta1);

        savy = new Saver();

        // All IDs share one counter starting at 2. Nodes take even values and arcs take odd ones,
        // so node and arc IDs never collide.
        current_ID = new BigInteger("2");
    }


    /** Constructor */

    public Pickler() {

        // interp stays null with this constructor, so loadPickle and loadMap need the
        // KartaInstance one. Pickling, ID handout and parseCommand do not use interp.
        savy = new Saver();

        current_ID = new BigInteger("2");
    }

    /**
     * public BigInteger getNewNodeID()
     *
     * Update the current_ID count to the next unused even number and return it.
     *
     * Returns: A new currently unused number by this machine.
     */

    public ObjectID getNewNodeID() {

        /** For Java, these can't be supplied inline... */
        BigInteger two = new BigInteger("2");
        BigInteger zero = new BigInteger("0");

        // Always moves to the next even value above current_ID: from 4 to 6, and from 5 to 6.
        if ( current_ID.mod(two).equals(zero) )
            current_ID = current_ID.add(two);

        else
            current_ID = current_ID.add(new BigInteger("1"));

        return new ObjectID(current_ID.toString());
    }

    /**
     * public BigInteger getNewArcID()
     *
     * Update the current_ID count to the next unused odd number and return it.
     */

    public ObjectID getNewArcID() {

        /** For Java, these can't be supplied inline... */
        BigInteger two = new BigInteger("2");
        BigInteger zero = new BigInteger("0");

        // Always moves to the next odd value above current_ID: from 4 to 5, and from 5 to 7.
        if ( current_ID.mod(two).equals(zero) )
            current_ID = current_ID.add(new BigInteger("1"));

        else
            current_ID = current_ID.add(two);

        return new ObjectID(current_ID.toString());
    }


    /**
     * public ObjectID getNewStyleSheetID()
     *
     * Update the current_ID count to the next unused number and return it.
     */

    public ObjectID getNewStyleSheetID() {

        // No parity is kept, so a style sheet ID can use up either kind of value: from 6 it
        // returns 7, and the next arc then gets 9.
        current_ID = current_ID.add(BigInteger.ONE);

        return new ObjectID(current_ID.toString());
    }


    /**
     * public void pickleObject(GraphicsObject obj, PrintStream stream)
     *
     * Just a convenient wrapper for the Saver's pickleObject(); as a general
     * rule of thumb, if something from the outside wants to cause an object
     * to be pickled, it should invoke this method.
     */

    public void pickleObject(GraphicsObject obj, PrintStream stream) {

        savy.pickleObject(obj, stream);
    }

    public void pickleMap(ConceptMap map, PrintStream stream) {

        savy.pickleObject(map, stream);
    }

    public String pickleCommand(Command com) {
        ByteArrayOutputStream commandPickle = new ByteArrayOutputStream();
        savy.pickleObject(com, new PrintStream(commandPickle));
        // toString decodes with the platform default charset, the same one the PrintStream used to
        // encode.
        return commandPickle.toString();
    }

    public String pickleCommandTree(CommandTree tree) {
        ByteArrayOutputStream treePickle = new ByteArrayOutputStream();
        savy.pickleObject(tree, new PrintStream(treePickle));
        return treePickle.toString();
    }

    /**
     * public boolean loadMap(ConceptMap map, BufferedReader stream)
     *
     * Clears the map and then loads the stream into it.  It returns whether
     * the stream could be read.
     */

    public boolean loadMap(ConceptMap map, BufferedReader stream) {

        // The map is cleared before parsing, so a failed load leaves it empty or partly filled.
        map.clearConceptMap();

        // Afterwards current_ID is raised to the highest loaded ID, even if loading failed, and it
        // never goes down. For example, loaded IDs 4, 7 and 12 make the next node 14 and the next
        // arc 13.
        boolean loaded = loadPickle(map, stream);

        /** New IDs must not repeat the loaded ones */
        for (LinkedListObject o = map.getGObjsList().getHead(); o != null; o = o.getNext())
            current_ID = current_ID.max(((GraphicsObject) o).getGraphicObjectID());

        return loaded;
    }

    /**
     * public boolean loadPickle(ConceptMap map, BufferedReader stream)
     *
     * This goes into an input stream and interprets the contents as a sequence of
     * commands, and then performs those commands on all the objects in the
     * ConceptMap.  At the very basest level, this serves to take an object
     * out of a file, and make a replica of that object in memory, by recreating
     * it with commands.
     *
     * @param map       The ConceptMap to be acted upon.
     * @param stream    The BufferedReader which is a handle to the file or the
     *                  Socket stream, or whatever that is to be Pickled into
     *                  the ConceptMap.
     * @return          whether the stream could be read and parsed.
     */

    public boolean loadPickle(ConceptMap map, BufferedReader stream) {

        try {

            CommandTree tree = parsy.parse(stream);

            if (tree == null)
                return false;

            // Only the first form in the stream is interpreted. Exceptions other than IOException
            // pass to the caller.
            interp.interpretTree(map, tree);

        } catch (IOException e) {

            System.out.print("Error parsing expression.");
            return false;
        }
        return true;
    }

    public Command parseCommand(String CommandPickle) {

        BufferedReader buf = new BufferedReader(new StringReader(CommandPickle));

        try {

            CommandTree tree = parsy.parse(buf);

            // Expects the layout written by Saver.pickleCommand: commandType,
            // commandSequenceNumber and commandArguments.
            if (tree != null && tree.getType().equals("command")) {

                KeywordTable treeArgs = tree.getKeywordTable();

                int type = Command.find_command_id(treeArgs.get("commandType").toString());
                CommandTree comArgs = (CommandTree) treeArgs.get("commandArguments");

                Command com = new Command(type, comArgs);
                // The sequence number arrives as the text of a number token. Text containing '.'
                // makes Long.valueOf throw NumberFormatException, which is not caught here.
                com.setSequenceNumber(Long.valueOf((String) treeArgs.get("commandSequenceNumber")));

                return com;
            }

        } catch (IOException e) {

            return null;
        }
        return null;
    }

}
