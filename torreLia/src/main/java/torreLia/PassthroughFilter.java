/*
 * Accepts every command as a plain queueable one and reports that no command type changes state.
 */
package torreLia;

import karta.command.Command;

import torreLia.interfaces.KartaCommandFilterInterface;

public class PassthroughFilter implements KartaCommandFilterInterface {

	public PassthroughFilter(){
		
	}

	public int IsCommandValid(Command command) {
		return 0;
	}
	
	public boolean commandTypeAffectsStateP(int c){
		return false;
	}
}
