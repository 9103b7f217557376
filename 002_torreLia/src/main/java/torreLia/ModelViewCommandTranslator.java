package torreLia;

import karta.command.Command;
import karta.util.IDMapper;
import karta.util.ObjectID;

public class ModelViewCommandTranslator {
	public ObjectID getID(Object obj)
	{
		return null;
	}	
	
	public Object getModelEntity(ObjectID id)
	{
		return null;
	}
	
	public void MapEntityToID(Object entity, ObjectID ID) {}
	
	public void MapIDToEntity(ObjectID ID, Object entity) {}
	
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
