/*
 * Plain holder for a map's title, author and node and arc counts. The counts are whatever callers
 * set; nothing here computes them from a list.
 */
package karta.dataStructures;

/**
 * InformationObject
 *
 * contains Meta data such as author and title
 */
public class InformationObject {
   private String title;
   private String author;
   private int numNodes;
   private int numArcs;

   public String getTitle()
   {
      return title;
   }

   public String getAuthor()
   {
      return author;
   }

   public int getNumNodes()
   {
      return numNodes;
   }

    public int getNumArcs()
    {
        return numArcs;
    }
   
   public void setTitle(String t)
   {
      title = t;
   }

   public void setAuthor(String a)
   {
      author = a;
   }

   public void setNumNodes(int n)
   {
      numNodes = n;
   }

    public void setNumArcs(int n)
    {
        numArcs = n;
    }
   
}
