package karta.dataStructures;

import java.math.BigInteger;

import karta.KartaInstance;
import karta.stylesheets.ArcStyleSheet;

public class ArcFactory extends GraphicsObjectFactory {

    /********************************************************************
    *   Constructor
    *********************************************************************/
    
    public ArcFactory(KartaInstance karta){
        super(karta);
    }
    
    /********************************************************************
    *   Initialization methods
    *********************************************************************/
    
    /**
     * 
     * @return A default blank arc using the head arc style sheet
     */
    public ArcObject makeBlankArc() {

        // Fixed placeholder coordinates and ID -1 are used instead of a pickler ID, so blank arcs
        // never draw on the ID sequence. The cast requires the head style sheet to be an
        // ArcStyleSheet.
        return new ArcObject(100, 100, 200, 200, 
                              (ArcStyleSheet)currentKartaInstance.getConceptMap().getArcStyleSheets().getHead(),
                              new BigInteger("-1"));
    }

    /**
     * Used to create a fully-fleshed-out arc
     * I.e, when a user adds a physical arc to their concept map.
     * @return A fully instantiated ArcObject
     */
    public ArcObject makeArc(int mx1, int my1, int mx2, int my2, ArcStyleSheet acss) {

        // Every call takes a fresh ID from the pickler.
        return new ArcObject(mx1, my1, mx2, my2, acss,
                              currentKartaInstance.getPickler().getNewArcID());
    }

}
