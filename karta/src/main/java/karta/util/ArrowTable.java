/*
 * Holds a static table of arrow heads. Each entry is a name and a list of integer (x, y) points,
 * stored in two arrays that are kept in step by index. Lookups return "" or null for an index that
 * is out of range. addArrow and removeArrow rebuild both arrays at once.
 */
package karta.util;

public class ArrowTable{
	private static String names[]={
	"None",
	"Normal",
	"Thin",
	"Bold",
	"Block"
};
	private static int arrows [][] [];
    
    
    static{
        // Entry 0 has no points. In entries 1 to 4 every x lies from -11 to 0, and each of these
        // entries includes the point (0, 0).
        arrows = new int[5][][];

	//0: identified as an empty arrow
        arrows[0] = new int[][]{
		};

		//1: simple arrow
        arrows[1] = new int[][]{
                                        {0,0},	{-10,5},	{-10,-5},
                                    };

		//2: thin arrow
        arrows[2] = new int[][]{
                                        {-10,5},	{0,0},	{-10,-5},	{0,0}
                                    };

		//3: bold arrow
        arrows[3] = new int[][]{
                                        {-10,5},	{0,0},	{-10,-5},	{-11,-4},	{-1,0},	{-11,4}
                                    };

		//4: block arrow
        arrows[4] = new int[][]{
                                        {0,0},	{-5,5},	{-10,5},	{-10,-5},	{-5,-5},
                                    };

	};
    

    public static String[] getNames(){
        // Returns a fresh array, so callers cannot overwrite the table's names.
        String[] newNames = new String[names.length];
        for(int i = 0; i<names.length; i++)
            newNames[i]=names[i].substring(0,names[i].length());
        return newNames;
    }

	public static String getName(int index){
        if (index>=0 && index<names.length)
            return names[index];
        else
            return "";
    }

	public static int size(){
		return Math.max(names.length,arrows.length);
	}


	public static int[][] getArrow(int index){
        if (index>=0 && index<arrows.length)
            return arrows[index];
        else
            return null;
    }

	public static void addArrow(int[][] arrow,String name){
		int [][][] previousArrows=arrows;
        String [] previousNames=names;
		int size;
		size=ArrowTable.size();
		// The new arrow goes at index size, for example index 5 while the five built-in entries
		// remain.
		arrows=new int[size+1][][];
        names=new String[size+1];
		for(int i=0;i<size;i++){
			names[i]=previousNames[i];
			arrows[i]=previousArrows[i];
		}
		arrows[size]=arrow;

		names[size]=name;
	}

	public static void removeArrow(int index){
        // With two entries or fewer, or a bad index, nothing changes. Otherwise the later entries
        // shift down by one: removing entry 1 of five moves the old entry 2 to index 1, so stored
        // indexes past the removed one then name other arrows.
        if ((ArrowTable.arrows.length > 2)&&(index >= 0)&&(index < ArrowTable.arrows.length)){
            int [][][] previousArrows=arrows;
            String [] previousNames=names;
            int size;
            size=ArrowTable.size();
            arrows=new int[size-1][][];
            names=new String[size-1];
            for(int i=0,j=0;i<size;i++){
                if(i!=index){
                    arrows[j]=previousArrows[i];
                    names[j]=previousNames[i];
                    j++;
                }
            }
        }
    }

}
