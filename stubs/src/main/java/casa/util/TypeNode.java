/* Stand-in for CASA: a type of an ontology and its subtypes; a type with two parents is a child of both. */
package casa.util;

import java.util.Vector;

public class TypeNode {

	public String name;
	private final Vector<TypeNode> children = new Vector<TypeNode>();

	public TypeNode(String name) {
		this.name = name;
	}

	public Vector<TypeNode> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return name;
	}
}
