package ckc.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints a small square filled with one color, outlined in black.
 */
public class ColoredSquare implements Icon {

   static final int SIZE = 10;

   Color color;

   public ColoredSquare(Color color){
      this.color = color;
   }

   public void paintIcon(Component c, Graphics g, int x, int y){
      // A null color leaves the square unfilled.
      if(color != null){
         g.setColor(color);
         g.fillRect(x, y, SIZE, SIZE);
      }
      g.setColor(Color.black);
      g.drawRect(x, y, SIZE - 1, SIZE - 1);
   }

   public int getIconWidth(){
      return SIZE;
   }

   public int getIconHeight(){
      return SIZE;
   }
}
