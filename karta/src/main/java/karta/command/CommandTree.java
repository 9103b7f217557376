package karta.command;

import karta.util.KeywordTable;

/**
 * The CommandTree class represents the contents of a command
 *
 */

public class CommandTree{

	/** The type of command */
	public String type;
	
	/** The contents of the command */
	KeywordTable keywordTable;
	
	/**
	 * Constructor.
	 * @param newtype the new type of command
	 * @param newtable the new keywordTable
	 */
	public CommandTree(String newtype, KeywordTable newtable){
		type = newtype;
		keywordTable = newtable;
	}
	
	/**
	 * Constructor
	 */
	public CommandTree(){}
	
	/**
	 * Retrieves the keywordTable
	 * @return the keywordTable
	 */
	public KeywordTable getKeywordTable(){
		// Null until set when built with the no-argument constructor.
		return keywordTable;
	}
	
	/**
	 * Sets the keywordTable of this command
	 * @param keyword new keywordTable
	 */
	public void setKeywordTable(KeywordTable keyword){
		keywordTable = keyword;
	}
	
	/**
	 * Retrieve the type
	 * @return the type of command
	 */
	public String getType(){ return type; }
	
	/**
	 * Set the type
	 * @param type the new type of command
	 */
	public void setType(String type){ this.type = type; }
	
	/**
	 * Get this command as a string
	 * @return this command as a string
	 */
	public String toString(){
		// Throws NullPointerException while keywordTable is null, as after the no-argument
		// constructor; a null type prints as "null".
		return "(" + type + " " + keywordTable.toString() + ")";
	}
}
