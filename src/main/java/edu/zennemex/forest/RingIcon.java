package edu.zennemex.forest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon showing the size of a <code>Ring</code>.
 * This is used for drawing a cross-section of a tree core sample.
 * The icon represents the ring by a darker strip marking where the ring
 * ends.
 */
class RingIcon implements Icon {
    Ring ring;
    int height;
    /**
     * Height comes from the caller, while width follows the ring's thickness.
     */
    RingIcon( Ring ring, int height ) {
        this.ring = ring;
        this.height = height;
    }
    public void paintIcon( Component c, Graphics g, int x, int y ) {
        // Paint the entire rectangle in the one color
        Color color = Color.orange;
        g.setColor( color );
        // Fills the whole icon raised, then overdraws a 2-pixel darker strip at the right edge to
        // mark where the ring ends.
        g.fill3DRect( x, y, getIconWidth(), getIconHeight(), true );
        // Paint the strip on the right with a slightly darker color
        int lineThickness = 2;
        int lineX = x + getIconWidth() - lineThickness;
        int lineY = y;
        int lineWidth = lineThickness;
        int lineHeight = getIconHeight();
        g.setColor( color.darker() );
        g.fillRect( lineX, lineY, lineWidth, lineHeight );
    }
    // Return the ring's width in pixels (minimum 1)
    public int getIconWidth() {
        int result = CoreSampleView.cmToPixels( ring.getThickness() );
        // Rings thinner than one pixel still get 1 pixel, so every ring stays visible.
        if ( result == 0 ) {
            result = 1;
        }
        return result;
    }
    public int getIconHeight() {
        return height;
    }
}
