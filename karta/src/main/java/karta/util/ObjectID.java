package karta.util;

import java.math.BigInteger;

/**
 * The ID of an object of a concept map.  Nodes have even IDs and arcs odd ones;
 * the negative placeholders stand for an ID that a view replaces by a fresh one.
 */
public class ObjectID extends BigInteger {

	public static final ObjectID newNode = new ObjectID("-2");
	public static final ObjectID newArc = new ObjectID("-3");
	public static final ObjectID newStyleSheet = new ObjectID("-4");

	public ObjectID(String id){
		super(id);
	}

	public ObjectID(ObjectID id){
		// toByteArray and the byte-array constructor both use two's complement, so value and sign,
		// negative placeholders included, are kept.
		super(id.toByteArray());
	}
}
