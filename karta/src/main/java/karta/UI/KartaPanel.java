/*
 * Paints the concept map: the JPanel default painting comes first, then the map draws itself onto
 * the Graphics2D.
 */
package karta.UI;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import karta.dataStructures.ConceptMap;

/** The panel that draws a concept map. */
public class KartaPanel extends JPanel
{
	private ConceptMap map;

	public KartaPanel( ConceptMap map )
	{
		this.map = map;
	}

	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		map.drawConceptMap( (Graphics2D)g );
	}
}
