/*
 * Holds a static table of node outlines. Each entry is a name, a java.awt Shape and a set of
 * connection points, kept in three arrays that share one index. Polygon outlines are drawn on a 0
 * to 100 grid, while the ellipse is 25 by 25. Connection points are fractions of an object's width
 * and height, which GeneralStyleSheet.getConnectionPoint scales into place. NodeStyleSheet takes
 * entry 0 as its default shape. addShape and removeShape rebuild all three arrays together, so an
 * index always names one entry in each.
 */
package karta.util;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class ShapeTable{
    /**
     * The corners run clockwise on screen from the top left, since y grows downward.
     */
    private static int[] rectX={0,100,100,0};
    private static int[] rectY={0,0,100,100};
    /**
     * The midpoints of the top, right, bottom and left sides of the 100 by 100 square.
     */
    private static int[] diamondX={50,100,50,0};
    private static int[] diamondY={0,50,100,50};
    /**
     * Ten vertices that alternate between outer tips and inner corners, starting from the top tip
     * at (50, 0).
     */
    private static int[] starX={50,66,100,75,100,50,0,25,0,33};
    private static int[] starY={0,33,33,55,100,75,100,55,33,33};
    
    
    /**
     * The outline leaves the centre (50, 50), runs round the outer edge of the right loop and back
     * to the centre, then traces the inner edge of that loop. It does the same for the left loop
     * and ends at the centre, 33 points in all. eightY must have the same length, because the
     * Polygon takes its point count from eightX.length.
     */
    private static int[] eightX={
        50,55,75,95,100,95,75,55,
             50,65,75,85,90,85,75,65,50,
        45,25,5,0,5,25,45,
             50,
        35,25,15,10,15,25,35,50
                        };
    private static int[] eightY={
        50,15,0,15,50,85,100,85,
              50,75,85,75,50,25,15,25,50,
        85,100,85,50,15,0,15,
              50,
        25,15,25,50,75,85,75,50};

   //Names
	private static String names[]={
                                       "Ellipse",
                                       "Rectangle",
                                       "Diamond",
                                       "Star",
                                       "Figure Eight",
								  };

    //Shapes
	private static Shape shapes[]={
                                      new Ellipse2D.Double(0,0,25,25),
                                      new Polygon(rectX,rectY,4),
                                      new Polygon(diamondX,diamondY,4),
                                      new Polygon(starX,starY,starX.length),
                                      new Polygon(eightX,eightY,eightX.length),
								  };
    
    //Connection Points for each shape
	private static double [][][] connectionPoints={
                //Ellipse
                {
                    {0.5,0.0},
                    {0.8535,0.1465},
                    {1.0,0.5},
                    {0.8535,0.8535},
                    {0.5,1.0},
                    {0.1465,0.8535},
                    {0.0,0.5},
                    {0.1465,0.1465}
                },
                
                //Rectangle
                {
                    {0.0, 0.0},
                    {0.25, 0.0},
                    {0.5, 0.0},
                    {0.75, 0.0},
                    {1.0, 0.0},
                    {1.0, 0.25},
                    {1.0, 0.5},
                    {1.0, 0.75},
                    {1.0, 1.0},
                    {0.75, 1.0},
                    {0.5, 1.0},
                    {0.25, 1.0},
                    {0.0, 1.0},
                    {0.0, 0.25},
                    {0.0, 0.5},
                    {0.0, 0.75}
                },
                
                //Diamond
                {
                    {0.5,0.0},
                    {0.75,0.25},
                    {1.0,0.5},
                    {0.75,0.75},
                    {0.5,1.0},
                    {0.25,0.75},
                    {0.0,0.5},
                    {0.25,0.25}
                },
                
                //Star
                {
                    {0.5, 0.0},
                    {0.66, 0.33},
                    {1.0, 0.33},
                    {0.66, 0.66},
                    {1.0, 1.0},
                    {0.5, 0.8},
                    {0.0, 1.0},
                    {0.33, 0.66},
                    {0.0, 0.33},
                    {0.33, 0.33}
                },
                
                //Figure Eight
                {
                        {0.5, 0.5},
                        {0.55, 0.15},
                        {0.75, 0},
                        {0.95, 0.15},
                        {1.0, 0.5},
                        {0.95, 0.85},
                        {0.75, 1.0},
                        {0.55, 0.85},
                        {0.65, 0.75},
                        {0.75, 0.85},
                        {0.85, 0.75},
                        {0.9, 0.5},
                        {0.85, 0.25},
                        {0.75, 0.15},
                        {0.65, 0.25},
                        {0.45, 0.85},
                        {0.25, 1.0},
                        {0.05, 0.85},
                        {0, 0.5},
                        {0.05, 0.15},
                        {0.25, 0},
                        {0.45, 0.15},
                        {0.35, 0.25},
                        {0.25, 0.15},
                        {0.15, 0.25},
                        {0.1, 0.5},
                        {0.15, 0.75},
                        {0.25, 0.85},
                        {0.35, 0.75},
                },
    
            };
    
    
    /**
     * get the list of names of the shape in the array of names of the shapes
     * @return  the corresponding array of strings
     */
    public static String[] getNames(){
        // Returns a fresh copy, so callers cannot overwrite the table's names.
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
    

    public static int numberOfNames(){
        return names.length;
    }
    

    /**
     * Returns the table's own Shape object, so every caller asking for the same index gets one
     * shared instance.
     */
    public static Shape getShape(int index){
        if (index>=0 && index<shapes.length)
            return shapes[index];
        else
            return null;
    }
    

	/**
	 * Only polygons can be added. cp is stored as given, without any check; the built-in sets use
	 * fractions from 0 to 1.
	 */
	public static void addShape( Polygon p,String name,double[][] cp){
		Shape[] previousShapes=shapes;
        String[] previousNames=names;
		double[][][] previousconnectionPoints=connectionPoints;
		int i;

		shapes=new Shape[previousShapes.length+1];
		names=new String[previousNames.length+1];
		connectionPoints=new double[previousconnectionPoints.length+1][][];

		for (i=0;i<previousShapes.length;i++){
			names[i]=previousNames[i];
			shapes[i]=previousShapes[i];
			connectionPoints[i]=previousconnectionPoints[i];
        }
		// The new shape goes last, for example at index 5 while the five built-in shapes are
		// present.
		shapes[shapes.length-1]=p;
		names[names.length-1]=name;
		connectionPoints[connectionPoints.length-1]=cp;

	}
    

	/**
	 * The ellipse points sit every 45 degrees around the circle: 0.5 + 0.5 × 0.7071 gives 0.8535,
	 * and 0.5 − 0.3535 gives 0.1465.
	 */
	public static double[][] getConnectionPoints(int shape){
		// The bounds are checked against shapes, which holds because all three arrays keep the
		// same length.
		if(shape>=0 && shape<shapes.length)
			return connectionPoints[shape];
		else
			return null;
	}


	public static void removeShape(int index){
        // With two shapes or fewer, or an index out of range, nothing changes.
        if ((ShapeTable.shapes.length > 2)&&(index >= 0)&&(index < ShapeTable.shapes.length)){
            Shape[] previousShapes=shapes;
            String[] previousNames=names;
            double[][][] previousconnectionPoints=connectionPoints;
            int i,j;
            shapes=new Shape[previousShapes.length-1];
            names=new String[previousNames.length-1];
            connectionPoints = new double[previousconnectionPoints.length - 1][][];
            // j trails i past the removed slot, so later entries move down by one. Removing entry
            // 0 makes the rectangle entry 0, which NodeStyleSheet then uses as its default.
            for(i=0,j=0;i<previousShapes.length;i++){
                if(i!=index){
                    shapes[j]=previousShapes[i];
					connectionPoints[j]=previousconnectionPoints[i];
                    names[j]=previousNames[i];
                    j++;
                }
            }
        }
	}
}
