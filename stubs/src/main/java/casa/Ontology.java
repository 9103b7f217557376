/*
 * Stand-in for CASA: an ontology, a hierarchy of TypeNodes read from text of
 * lines "Type < Parent Parent;", each parent declared before its children, the
 * root alone without parents, and a lone ";" at the end.  A backslash makes the
 * next character part of a name (white space, '<', ';' or a backslash).
 */
package casa;

import java.util.HashMap;
import java.util.Map;

import casa.util.TypeNode;

public class Ontology {

	private volatile TypeNode root;

	public TypeNode getRootNode() {
		return root;
	}

	/** Reads the text and replaces the hierarchy; text that can't be read replaces nothing. */
	public Status replace(String text) {
		Map<String, TypeNode> types = new HashMap<String, TypeNode>();
		TypeNode newRoot = null;
		Text in = new Text(text);
		String name;
		while ((name = in.name()) != null) {
			if (types.containsKey(name))
				return in.error(name + " is declared twice");
			if (!in.next('<'))
				return in.error("'<' expected after " + name);
			TypeNode type = new TypeNode(name);
			String parent;
			int parents = 0;
			while ((parent = in.name()) != null) {
				if (!types.containsKey(parent))
					return in.error("the parent " + parent + " of " + name + " is not declared before it");
				types.get(parent).getChildren().add(type);
				parents++;
			}
			if (!in.next(';'))
				return in.error("';' expected after the parents of " + name);
			if (parents == 0) {
				if (newRoot != null)
					return in.error("both " + newRoot.name + " and " + name + " have no parent");
				newRoot = type;
			}
			types.put(name, type);
		}
		if (!in.next(';') || in.name() != null || in.at < text.length())
			return in.error("a type or the closing ';' expected");
		if (newRoot == null)
			return in.error("no types");
		root = newRoot;
		return new Status(0);
	}

	private static class Text {
		final String text;
		int at = 0;

		Text(String text) {
			this.text = text;
		}

		void skipSpace() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at)))
				at++;
		}

		boolean next(char c) {
			skipSpace();
			if (at < text.length() && text.charAt(at) == c) {
				at++;
				return true;
			}
			return false;
		}

		/** The next name, or null where none stands. */
		String name() {
			skipSpace();
			StringBuilder name = new StringBuilder();
			while (at < text.length()) {
				char c = text.charAt(at);
				if (Character.isWhitespace(c) || c == '<' || c == ';')
					break;
				if (c == '\\' && at + 1 < text.length())
					c = text.charAt(++at);
				name.append(c);
				at++;
			}
			return name.length() == 0 ? null : name.toString();
		}

		Status error(String reason) {
			return new Status(-1, "ontology not read, at character " + at + ": " + reason);
		}
	}
}
