/*
 * Creates nodes from node stylesheets for the current Karta instance.
 */
package karta.dataStructures;

import java.math.BigInteger;

import karta.KartaInstance;
import karta.stylesheets.NodeStyleSheet;

/**
 * NodeFactory
 * This builds nodes from nodeStyleSheets
 */
public class NodeFactory extends GraphicsObjectFactory
{
   public NodeFactory(KartaInstance karta)
   {
      super(karta);
   }

   public NodeObject makeBlankNode()
   {
      // Uses the concept map's first node stylesheet and id -1 rather than a fresh id.
      return new NodeObject(50,50,75,50,(NodeStyleSheet)currentKartaInstance.getConceptMap().getNodeStyleSheets().getHead(),new BigInteger("-1"));
   }

   public NodeObject makeNode(int x, int y, int width, int height, NodeStyleSheet nss)
   {
       // Takes a new id from the pickler for each node.
       return new NodeObject(x,y,width,height,nss,currentKartaInstance.getPickler().getNewNodeID());
   }
}
