package karta.util;

/**
 * Escapes names for the ontology text, whose lines read "Name &lt; Parent Parent;".
 */
public class StringEscaper {

	/**
	 * Puts a backslash before each white space, '&lt;', ';' and backslash of the string,
	 * so that it reads back as one name.
	 */
	public static String escapeString(String string){
		// "Big Cat;" becomes Big\ Cat\; here. Backslashes are escaped too, so a literal one is not
		// read as the start of an escape.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < string.length(); i++){
			char c = string.charAt(i);
			if (Character.isWhitespace(c) || c == '<' || c == ';' || c == '\\')
				escaped.append('\\');
			escaped.append(c);
		}
		return escaped.toString();
	}
}
