/*
 * Keeps two parallel static arrays of colour names and colours, where index i of one matches index
 * i of the other. Lookups by index return an empty name or null when out of range, and getNames
 * hands out a clone, so callers cannot change the table.
 */
package karta.util;

import java.awt.Color;

public class ColorTable{
	private static String names[]={
	"Black",
	"White",
	"Red",
	"Green",
	"Blue",
	"Pink"
};
	private static Color colors[]={
	Color.black,
	Color.white,
	Color.red,
	Color.green,
	Color.blue,
	new Color(255,0,180)
};


    public static String[] getNames(){
        return names.clone();
    }

	public static String getName(int index){
        if (index>=0 && index<names.length)
            return names[index];
        else
            return "";
    }

	public static int size(){
		return colors.length;
	}

	public static Color getColor(int index){
        if (index>=0 && index<colors.length)
            return colors[index];
        else
            return null;
    }

	/**
	 * Appends one pair by building both arrays one longer and copying the old entries, so the new
	 * colour gets index size() - 1.
	 */
	public static void addColor(int r,int g,int b,String name){
		Color[] previousColors=colors;
        String[] previousNames=names;
		colors=new Color[previousColors.length+1];
        names=new String[previousNames.length+1];
		for(int i=0;i<previousColors.length;i++){
			names[i]=previousNames[i];
			colors[i]=previousColors[i];
		}
		colors[previousColors.length]=new Color(r,g,b);
		names[previousNames.length]=name;
	}
}
