package karta;

import karta.Pickler.Pickler;
import karta.UI.UserInterface;
import karta.command.CommandMaker;
import karta.command.StandaloneSupervisor;
import karta.command.SupervisorInterface;
import karta.dataStructures.ArcFactory;
import karta.dataStructures.ConceptMap;
import karta.dataStructures.NodeFactory;

/**
 * Instantiates and connects all of the components of the Karta program.  The
 * program consists of a few subcomponents that need to be accessed by the
 * entire class tree.  For this reason, instances of these components are
 * created here and made accessible via their respective KartaInstance slot.
 */

public class KartaInstance {


    /**
     * This is the master list of objects in the program.
     */


    private ConceptMap ConceptMap;


    /**
     * This allows the program to pickle (serialize) structures and read them
     * back in.
     */


    private Pickler Pickler;


    /**
     * The UI class creates and displays a user interface.
     */


    private UserInterface UI;


    /**
     * The ArcFactory class creates new arcs and inserts them into the
     * ConceptMap
     */


    private ArcFactory ArcFactory;


    /**
     * The NodeFactory class creates new nodes and inserts them into the
     * ConceptMap
     */


    private NodeFactory NodeFactory;


    /**
     * The CommandMaker class makes new commands as from a menu, or maybe from
     * a logfile(for replay)
     */


    private CommandMaker CommandMaker;


    /**
     * The Supervisor of this instance.
     */


    private SupervisorInterface Supervisor;


    /**
     * Creates a new KartaInstance.  Invokes initialize_slots, which calls the
     * constructors for ALL the KartaInstance components.
     *
     */

    public KartaInstance(SupervisorInterface supervisor) {
        // Supervisor is assigned only after initialize_slots returns, so every component built
        // there sees getSupervisor() return null while its own constructor runs.
        initialize_slots();
        Supervisor = supervisor;
    }

    /**
     * Builds a self-contained instance that makes its own supervisor instead of taking one from
     * the caller.
     */
    public KartaInstance() {
        initialize_slots();
        NodeFactory = new NodeFactory(this);
        // The supervisor is built last, after every slot is filled, so any getter it calls on this
        // instance already returns a component.
        Supervisor = new StandaloneSupervisor(this);
    }

    /**
     * Invokes all the constructors for the KartaInstance slots.
     */

    private void initialize_slots() {
        // Order matters: each component receives this instance before later slots are filled.
        // While the Pickler is being built, UI, the factories and CommandMaker are still null, but
        // the ConceptMap is already set for everyone.
        ConceptMap = new ConceptMap();
        Pickler = new Pickler(this);
        // initGUI is protected so a subclass can override it. Because it is called from the
        // constructor, an override runs before the subclass's own field initializers.
        initGUI();
        ArcFactory = new ArcFactory(this);
        NodeFactory = new NodeFactory(this);
        CommandMaker = new CommandMaker(this);
    }

    /**
     * Creates the user interface of this instance.
     */

    protected void initGUI() {
        UI = new UserInterface(this);
    }


    /**
     * ArcFactory getArcFactory()
     *
     * Gets the contents of the ArcFactory slot
     *
     * @return the ArcFactory
     */

    public ArcFactory getArcFactory() {
        return ArcFactory;
    }


    /**
     * void setArcFactory(ArcFactory arcFactory)
     *
     * Sets the value of the ArcFactory slot
     *
     * @param arcFactory the ArcFactory to set
     */

    public void setArcFactory(ArcFactory arcFactory){
        // Setters store the value as given, null included, and neither rebuild nor notify the
        // other components.
        ArcFactory = arcFactory;
    }




    /**
     * CommandMaker getCommandMaker()
     *
     * Gets the contents of the CommandMaker slot
     *
     * @return the CommandMaker
     */

    public CommandMaker getCommandMaker() {
        return CommandMaker;
    }


    /**
     * void setCommandMaker(CommandMaker commandMaker)
     *
     * Sets the value of the CommandMaker slot
     *
     * @param commandMaker the CommandMaker to set
     */

    public void setCommandMaker(CommandMaker commandMaker){
        CommandMaker = commandMaker;
    }


    /**
     * ConceptMap getConceptMap()
     *
     * Gets the contents of the ConceptMap slot
     *
     * @return the ConceptMap
     */

    public ConceptMap getConceptMap() {
        return ConceptMap;
    }


    /**
     * void setConceptMap(ConceptMap conceptMap)
     *
     * Sets the value of the ConceptMap slot
     *
     * @param conceptMap the ConceptMap to set
     */

    public void setConceptMap(ConceptMap conceptMap){
        ConceptMap = conceptMap;
    }


    /**
     * NodeFactory getNodeFactory()
     *
     * Gets the contents of the NodeFactory slot
     *
     * @return the NodeFactory
     */

    public NodeFactory getNodeFactory() {
        return NodeFactory;
    }


    /**
     * void setNodeFactory(NodeFactory nodeFactory)
     *
     * Sets the value of the NodeFactory slot
     *
     * @param nodeFactory the NodeFactory to set
     */

    public void setNodeFactory(NodeFactory nodeFactory){
        NodeFactory = nodeFactory;
    }


    /**
     * Pickler getPickler()
     *
     * Gets the contents of the Pickler slot
     *
     * @return the Pickler
     */

    public Pickler getPickler() {
        return Pickler;
    }


    /**
     * void setPickler(Pickler pickler)
     *
     * Sets the value of the Pickler slot
     *
     * @param pickler the Pickler to set
     */

    public void setPickler(Pickler pickler){
        Pickler = pickler;
    }


    /**
     * SupervisorInterface getSupervisor()
     *
     * Gets the contents of the Supervisor slot
     *
     * @return the Supervisor
     */

    public SupervisorInterface getSupervisor() {
        return Supervisor;
    }


    /**
     * void setSupervisor(SupervisorInterface supervisor)
     *
     * Sets the value of the Supervisor slot
     *
     * @param supervisor the Supervisor to set
     */

    public void setSupervisor(SupervisorInterface supervisor){
        Supervisor = supervisor;
    }


    /**
     * UserInterface getUI()
     *
     * Gets the contents of the UI slot
     *
     * @return the UI
     */

    public UserInterface getUI() {
        return UI;
    }


    /**
     * void setUI(UserInterface ui)
     *
     * Sets the value of the UI slot
     *
     * @param ui the UI to set
     */

    public void setUI(UserInterface ui){
        UI = ui;
    }

}
