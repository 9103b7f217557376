/*
 * Keeps a two-way mapping between model entities and the view's ObjectIDs, and uses it to rewrite
 * the IDs inside a command.
 */
package torreLia;

import java.util.Hashtable;

import karta.Pickler.StringTypeWrapper;
import karta.command.Command;
import karta.util.IDMapper;
import karta.util.ObjectID;

public class ModelViewCommandTranslator {
	/** The view's ID of each model entity, and the model entity of each ID */
	private Hashtable<Object, ObjectID> IDs = new Hashtable<Object, ObjectID>();
	private Hashtable<ObjectID, Object> entities = new Hashtable<ObjectID, Object>();

	/**
	 * Unwraps a StringTypeWrapper to its string first. A null key returns null without a lookup,
	 * because a Hashtable rejects null keys.
	 */
	public ObjectID getID(Object obj)
	{
		if (obj instanceof StringTypeWrapper)
			obj = ((StringTypeWrapper) obj).getString();
		return obj == null ? null : IDs.get(obj);
	}	
	
	public Object getModelEntity(ObjectID id)
	{
		return entities.get(id);
	}
	
	public void MapEntityToID(Object entity, ObjectID ID) { IDs.put(entity, ID); }
	
	public void MapIDToEntity(ObjectID ID, Object entity) { entities.put(ID, entity); }
	
	/**
	 * An ID with no mapping passes through unchanged.
	 */
	public void translateCommand(Command com)
	{
		IDMapper mapper = new IDMapper()
		{

			@Override
			public Object mapID(Object ID)
			{
				return getID(ID) == null ? ID : getID(ID);
			}
			
		};
		
		Command.mapCommandIDs(com, mapper);
	}
}
