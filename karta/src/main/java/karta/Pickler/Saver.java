package karta.Pickler;

import java.awt.Color;
import java.awt.Font;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import karta.command.Command;
import karta.command.CommandTree;
import karta.dataStructures.ArcObject;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.GraphicsObject;
import karta.dataStructures.KartaLinkedList;
import karta.dataStructures.LinkedListObject;
import karta.dataStructures.NodeObject;
import karta.stylesheets.ArcStyleSheet;
import karta.stylesheets.GeneralStyleSheet;
import karta.stylesheets.NodeStyleSheet;
import karta.util.KeywordTable;

/**
 * This class saves graphic objects to a human-readable flat file format.
 * Basically, it turns objects and their data into Lisp-ish lists, where the
 * first thing on the list is the word designating the object in question(node,
 * arc, concept map, command) and the rest of the list are keywords specifying
 * slots of the object.  For instance, a node would be rendered as something like:
 * <br><br>
 * (node :version 0 :ID 4 :name "..." .....)
 * <br><br>
 * Such an expression can be reconstituted by parsing it and then having the
 * interpreter interpret it as though it were a command.
 * <br><br>
 * The Pickler, Parser, Saver and Interpreter are all closely related enough
 * that changes to the class structures of an object have to be made
 * especially carefully all around.
 */


public class Saver {

    /**
     * This member variable is an int which stores the version number of
     * this version of the program.
     */
int version = 0;

    /**
     * This is a private integer that keeps track of the number of blank spaces
     * needed at the beginning of each line to be indented properly.
     */

private int indent_level = 0;

    /**
     * This routine simply wraps, calling the correct
     * object-specific pickling method.
     */
public void pickleObject(Object obj, PrintStream st) {

    // Every object is wrapped in parentheses. An unsupported one prints "()", which reads back as
    // null.
    st.print('(');

    // Indentation only shapes the output, since the Parser drops all whitespace. Every increase
    // must still be undone before returning, because indent_level persists and would shift all
    // later output of this Saver.
    indent_level++;

    // The first matching type wins. A KartaLinkedList is written element by element, while a plain
    // LinkedList is written as IDs only.
    if (obj instanceof ArcObject)
        pickleArc((ArcObject)obj, st);
    else if (obj instanceof NodeObject)
        pickleNode((NodeObject)obj, st);
    else if (obj instanceof KartaLinkedList)
        pickleKartaLinkedList((KartaLinkedList)obj, st);
    else if (obj instanceof LinkedList)
        pickleGraphicObjectIDList((LinkedList)obj, st);
    else if (obj instanceof ArcStyleSheet)
        pickleArcStyleSheet((ArcStyleSheet)obj, st);
    else if (obj instanceof NodeStyleSheet)
        pickleNodeStyleSheet((NodeStyleSheet)obj, st);
    else if (obj instanceof Font)
        pickleFont((Font)obj, st);
    else if (obj instanceof ConceptMap)
        pickleConceptMap((ConceptMap)obj, st);
    else if (obj instanceof Command)
        pickleCommand((Command)obj, st);
    else if (obj instanceof CommandTree)
        pickleCommandTree((CommandTree)obj, st);
    else
        System.out.print("Warning: can't pickle Object!");

    st.print(")");

    indent_level--;

    // indent_level is lowered before the newline so the next line starts at the outer level.
    newline(st);
}

    /**
     * This could be replaced above with instanceof String -> print the string...
     */
public void pickleObject(String name, PrintStream st) {

    printString(name, st);
}

    /**
     * Prints enough spaces to indent the line with the specified indent level.
     */
void indent(PrintStream st) {

    for (int i = 0; i < indent_level; i++) {
        st.print(" ");
    }
}

    /**
     * Prints a newline char to the stream, plus the correct amount of spaces
     * to indent the next line the correct amount.
     */
void newline(PrintStream st) {

    st.print("\n");
    indent(st);
}

    /**
     * Prints string with quotations marks around it, to the argument stream.
     */
void printString(String string, PrintStream st) {

    st.print("\"");

    // Escapes match Parser.read_string: a"b\ is written as "a\"b\\". A null string is written as
    // "", so it reads back as an empty string.
    if (string != null)
        for (int i = 0; i < string.length(); i++) {

            /** If the char is a quotation or a backslash, escape it with a backslash. */
            if (string.charAt(i) == '"' || string.charAt(i) == '\\')
                st.print("\\");

            st.print(string.charAt(i));
        }
    st.print("\"");
}

    /**
     * This sends the version variable(which should be updated each release) to
     * output.
     *
     * @param st The PrintStream to send the data to
     */
void printVersion(PrintStream st) {

    st.print(":version " + version);
    newline(st);
}

    /**
     * This writes/pickles/flattens all the bits of data that are contained
     * in every GraphicsObject(the ID, the name and the connected arcs).
     */
void printGraphicsObjectCommon(GraphicsObject obj, PrintStream st) {

    /** The GraphicsObject ID number */
    st.print(":ID " + obj.getGraphicObjectID());
    newline(st);

    /** The GraphicsObject visible name */
    st.print(":name ");
    printString(obj.getName(), st);
    newline(st);

    /** The GraphicsObject list of connected arcs */
    st.print(":connectedArcs ");
    // The form this list takes depends on the runtime type of getConnectedArcs().
    pickleObject(obj.getConnectedArcs(), st);
}

    /**
     * This takes the input ArcObject, prints all of its data to the PrintStream,
     * in something close(hopefully) to Lisp syntax, so that it can later be
     * parsed or read by someone.
     *
     * @param arc An ArcObject to serialize to text format.
     * @param st The PrintStream to send all the data to.
     */

void pickleArc(ArcObject arc, PrintStream st) {

    st.print("arc ");

    // Each head-word increase equals the width of the word after "(", here 4 for "arc ", so
    // following lines align under it.
    indent_level += 4;

    printVersion(st);
    printGraphicsObjectCommon(arc, st);

    /** Coordinates of the endpoints of the line */
    st.print(":x1 "); st.print(arc.getx1()); newline(st);
    st.print(":x2 "); st.print(arc.getx2()); newline(st);
    st.print(":y1 "); st.print(arc.gety1()); newline(st);
    st.print(":y2 "); st.print(arc.gety2()); newline(st);

    /**
     * getConnectedObjects( ) returns an array of two GraphicsObjects; these
     * are transformed into a Lisp list of the IDs of its end points.
     */
    st.print(":connectedObjects (list ");

    /** Print IDs and a space */
    if (arc.getConnectedObjects()[0] != null) {
        // A null endpoint is skipped, so a list holding one ID does not record which end it was.
        st.print(arc.getConnectedObjects()[0].getGraphicObjectID());
        st.print(" ");
    }
    if (arc.getConnectedObjects()[1] != null) {
        st.print(arc.getConnectedObjects()[1].getGraphicObjectID());
        st.print(" ");
    }

    st.print(")");

    newline(st);

    indent_level += 12;

    st.print(":overridingStylesheet ");

    pickleObject(arc.getOverridingStyle(), st);

    indent_level -= 12;

    newline(st);

    indent_level += 11;

    st.print(":generalStyle ");

    pickleObject(arc.getGeneralStyle(), st);

    indent_level -= 11;

    indent_level -= 4;
}

/**
 * This takes the NodeObject handed to it and prints its data to the stream.
 */

void pickleNode(NodeObject node, PrintStream st) {

    st.print ("node ");

    indent_level += 5;

    printVersion(st);

    printGraphicsObjectCommon(node, st);

    st.print(":top "); st.print(node.getTop()    ); newline(st);
    st.print(":left "); st.print(node.getLeft()  ); newline(st);
    st.print(":height "); st.print(node.getHeight()); newline(st);
    st.print(":width "); st.print(node.getWidth() ); newline(st);

    indent_level += 12;

    st.print(":overridingStylesheet ");

    pickleObject(node.getOverridingStyle(), st);

    indent_level -= 12;

    newline(st);

    indent_level += 11;

    st.print(":generalStyle "); pickleObject(node.getGeneralStyle(), st);

    indent_level -= 11;

    indent_level -= 5;
}


/**
 * This turns a color into an integer
 */

int ColorToInt(Color c) {

    // Packs red, then blue, then green, one byte each, and drops alpha. Red 255, blue 0, green 128
    // gives 16711808. A reader must unpack in the same order.
    return (c.getRed() << 16) | (c.getBlue() << 8) | (c.getGreen());
}


/**
 * This takes the Font handed to it and prints its data to the stream.
 */

void pickleFont(Font font, PrintStream st) {

    st.print("font ");

    indent_level += 5;


    // The font name is written without quotes, so it reads back as a single symbol only if it
    // consists of letters and digits.
    st.print(":name "); st.print(font.getName()); newline(st);
    st.print(":style "); st.print(font.getStyle()); newline(st);
    st.print(":size "); st.print(font.getSize());


    indent_level -= 5;
}

/**
 * This takes the GeneralStyleSheet handed to it and prints the keywords
 * common to all style sheets to the stream.
 */

void printGeneralStyleSheetKeywords(GeneralStyleSheet style, PrintStream st) {

    st.print(":name "); printString(style.getName(), st); newline(st);
    // The nested font ends with its own newline before this one, which leaves a blank line.
    st.print(":labelFont "); pickleObject(style.getFont(), st); newline(st);
    st.print(":labelFontSize "); st.print(style.getFontSize()); newline(st);
    st.print(":labelFontStyle "); st.print(style.getFontStyle()); newline(st);

    // A null color omits the keyword, but the newline is still written.
    if (style.getLineColor() != null) {
        st.print(":lineColor "); st.print(ColorToInt(style.getLineColor()));
    }

    newline(st);

    st.print(":lineWidth "); st.print(style.getLineWidth()); newline(st);
}

/**
 * This takes the ArcStyleSheet handed to it and prints its data to the stream.
 */

void pickleArcStyleSheet(ArcStyleSheet astyle, PrintStream st) {

    st.print("arcStyleSheet ");

    indent_level += 14;

    printVersion(st);

    printGeneralStyleSheetKeywords(astyle, st);

    indent_level -= 14;
}

/**
 * This takes the NodeStyleSheet handed to it and prints its data to the stream.
 */

void pickleNodeStyleSheet(NodeStyleSheet nstyle, PrintStream st) {

    st.print("nodeStyleSheet ");

    indent_level += 15;

    printVersion(st);

    printGeneralStyleSheetKeywords(nstyle, st);

    if (nstyle.getBackgroundColor() != null) {
        st.print(":backgroundColor "); st.print(ColorToInt(nstyle.getBackgroundColor()));
    }

    newline(st);

    indent_level -= 15;
}

    /**
     * This method takes a Java LinkedList of GraphicsObjects and pickles it
     * into a Lisp-esque list, with the IDs in it.
     */

void pickleGraphicObjectIDList(LinkedList list, PrintStream st) {

    st.print("list ");

    indent_level += 5;

    ListIterator list_iterator = list.listIterator(0);

    /** print out all the objects in the standard Lisp-list way */

    while (list_iterator.hasNext()) {

        // Elements must be GraphicsObjects, and only their IDs are written.
        st.print(((GraphicsObject) list_iterator.next()).getGraphicObjectID());

        st.print(" ");
    }

    indent_level -= 5;
}


    /**
     * This method takes a KartaLinkedList and prints an expression that can
     * be used to reconstitute the KartaLinkedList.
     */

void pickleKartaLinkedList(KartaLinkedList list, PrintStream st) {

    /**
     * List - This is handled in the same manner as the GraphicsObject list
     */

    st.print("list ");

    indent_level += 5;

    /**
     * Initialize the current car with the possibly null car.
     */

    LinkedListObject car = list.getHead();

    if ( car != null ) {

        // The next link is read before car is pickled. Each element is written in full by
        // pickleObject according to its runtime type. An empty list gives "(list )".
        LinkedListObject cdr = car.getNext();

        while (true) {

            pickleObject(car, st);

            car = cdr;

            if (car != null) cdr = cdr.getNext();

            else break;
        }
    }

    indent_level -= 5;
}


/**
 * This takes the ConceptMap handed to it and prints it to the stream.
 */

void pickleConceptMap(ConceptMap map, PrintStream st) {

    st.print("map ");

    indent_level += 4;

    printVersion(st);

    st.print(":GraphicsObjectsList ");

    // 21 is the width of ":GraphicsObjectsList ".
    indent_level += 21;

    pickleObject(map.getGObjsList(), st);

    indent_level -= 21;

    indent_level -= 4;
}


    /**
     * This takes the KeywordTable handed to it and prints it to the stream.
     */

void printKeywordTable(KeywordTable table, PrintStream st) {

    for (Enumeration keys = table.keys(); keys.hasMoreElements();) {

        Object key = keys.nextElement();

        String keyword = ":" + key + " ";

        st.print(keyword);

        // Nested output lines up after ":key ".
        indent_level += keyword.length();

        printValue(table.get(key), st);

        indent_level -= keyword.length();

        st.print(" ");
    }
}

    /**
     * This prints a keyword's value so that the Parser reads it back: quoted
     * strings, lists, trees and objects in parentheses, numbers and symbols as
     * they are.
     */

void printValue(Object value, PrintStream st) {

    // Quoted output for StringTypeWrapper and bare output for String and Number mirror what Parser
    // returns for string, symbol and number tokens, so parsed values print back unchanged. A bare
    // String reads back whole only if it is letters and digits, or a number. Anything else, null
    // included, goes to pickleObject.
    if (value instanceof StringTypeWrapper)
        printString(((StringTypeWrapper) value).getString(), st);

    else if (value instanceof Vector) {

        // A Vector becomes "(list ...)", which Parser.parse_list turns back into a Vector.
        st.print("(list ");

        for (int i = 0; i < ((Vector) value).size(); i++) {

            printValue(((Vector) value).get(i), st);

            st.print(" ");
        }

        st.print(")");
    }

    else if (value instanceof String || value instanceof Number)
        st.print(value);

    else
        pickleObject(value, st);
}

    /**
     * This takes the CommandTree handed to it and prints it to the stream.
     */

void pickleCommandTree(CommandTree tree, PrintStream st) {

    st.print(tree.getType() + " ");

    indent_level += tree.getType().length() + 2;

    printKeywordTable(tree.getKeywordTable(), st);

    indent_level -= tree.getType().length() + 2;
}

    /**
     * This takes the Command handed to it and prints it to the stream.
     */

void pickleCommand(Command com, PrintStream st) {

    st.print("command ");

    indent_level += 8;

    st.print(":commandType ");
    // The command type is stored by its name from command_names; Pickler.parseCommand maps it back
    // with find_command_id.
    printString(Command.command_names[com.getCommandType()], st);
    newline(st);

    st.print(":commandSequenceNumber ");
    st.print(com.getSequenceNumber());

    newline(st);

    st.print(":commandArguments ");

    // 18 is the width of ":commandArguments ".
    indent_level += 18;

    pickleObject(com.getCommandArguments(), st);

    indent_level -= 18;

    indent_level -= 8;
}

}
