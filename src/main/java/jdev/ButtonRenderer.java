/*
 * Draws the two soft-key labels along a row.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

public class ButtonRenderer {
    /**
     * left starts at x and right ends at screenWidth - x, both resting on y.
     */
    public static void drawButtons(Graphics g, String left, String right, int x, int y, int color) {
        g.setColor(color);
        g.drawString(left, x, y, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(right, CatCanvas.screenWidth - x, y, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
