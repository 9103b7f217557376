package torreLia.OntologyEditor;

import karta.command.Command;

import torreLia.interfaces.KartaCommandFilterInterface;

public class OntologyModelFilter implements KartaCommandFilterInterface
{
    /**
     * Indexed by command type. Entries not set below (0 and 33 to 39) stay 0, and a type outside 0
     * to 39 throws ArrayIndexOutOfBoundsException.
     */
    private int[] typeTable = new int[40];
    
    public OntologyModelFilter()
    {
	typeTable[1] = 1;
	typeTable[2] = 1;
	typeTable[3] = -1;
	typeTable[4] = -1;
	typeTable[5] = 1;
	typeTable[6] = 0;
	typeTable[7] = 0;
	typeTable[8] = -1;
	typeTable[9] = -1;
	typeTable[10] = -1;
	typeTable[11] = 0;
	typeTable[12] = 0;
	typeTable[13] = -1;
	typeTable[14] = 0;
	typeTable[15] = 0;
	typeTable[16] = 0;
	typeTable[17] = 0;
	typeTable[18] = 0;
	typeTable[19] = 0;
	typeTable[20] = 0;
	typeTable[21] = 0;
	typeTable[22] = 0;
	typeTable[23] = 0;
	typeTable[24] = 0;
	typeTable[25] = 0;
	typeTable[26] = 0;
	typeTable[27] = 0;
	typeTable[28] = 0;
	typeTable[29] = 1;
	typeTable[30] = 1;
	typeTable[31] = 1;
	typeTable[32] = 1;
    }

    /** This function tests whether or not to execute a Command
     * @param com a KartaCommand that will potentially be executed
     */
    public int IsCommandValid(Command com)
    {
	// Returns the entry as it stands (1, 0 or -1) for the meanings given in
	// KartaCommandFilterInterface.
	return typeTable[com.getCommandType()];
    }

    /** This asks whether or not a Command that represents a change to the state of the KartaView affects the state of the simulation that it's attached to.
     * @param type the number representing the command type
     */
    public boolean commandTypeAffectsStateP(int type)
    {
	// Takes the same 0 to 39 range as IsCommandValid, and any other type throws.
	if( typeTable[type] == 0 )
	    return true;
	else
	    return false;
    }
}
