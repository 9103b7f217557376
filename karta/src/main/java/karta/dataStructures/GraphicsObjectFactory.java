package karta.dataStructures;

import karta.KartaInstance;

/**
 * GraphicsObjectFactory
 * This is the base class for factories that create graphics objects
 */
public class GraphicsObjectFactory
{
    /**
     * Subclasses build objects from this instance, so replacing it changes where later creations
     * draw their data from.
     */
    protected KartaInstance currentKartaInstance;
    public void setCurrentKartaInstance(KartaInstance in) { currentKartaInstance = in; }

    public GraphicsObjectFactory(KartaInstance karta)
    {
        currentKartaInstance = karta;
    }

}
