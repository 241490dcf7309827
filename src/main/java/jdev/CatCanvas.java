/*
 * The game's main screen and the dialog's parent: shows whether a saved game exists, opens the
 * save dialog on the left soft key and quits on the right one. hideNotify pauses it (state 102)
 * until any key or the end of the dialog.
 */
package jdev;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CatCanvas extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static int[] counters = new int[3];
    public byte state = 0;
    public Font font = Font.getDefaultFont();
    public int lineHeight = font.getHeight();
    /**
     * Pairs of (device code, game code): keys 2 and 8 act as up and down.
     */
    public int[] keyMap = {KEY_NUM2, -1, KEY_NUM8, -2};
    public Image iconSheet;
    private GameData data = new GameData();

    public CatCanvas() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            iconSheet = Image.createImage("/icons.png");
        } catch (IOException e) {
        }
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    protected void hideNotify() {
        state = 102;
        repaint();
    }

    protected void keyPressed(int keyCode) {
        if (state == 102) {
            state = 0;
        } else if (keyCode == -6) {
            // showDialog blocks until the dialog ends, so it runs on a thread of its own
            new Thread(this).start();
        } else if (keyCode == -7) {
            CatMID.shutdown();
        }
        repaint();
    }

    public void run() {
        if (DialogCanvas.getInstance(this, data).showDialog(0, "Lưu trò chơi", null,
                "Trò chơi sẽ được lưu vào bộ nhớ của điện thoại. Nếu đã có một trò chơi đã lưu, "
                + "trò chơi đó sẽ được tải trước rồi lưu lại.\nDùng phím lên và xuống (hoặc 2 và 8) "
                + "để đọc hết văn bản này. Nhấn phím mềm trái để đồng ý, phím mềm phải để trở lại. "
                + "Khi lưu xong, nhấn phím bất kỳ để về màn hình chính. Đừng tắt điện thoại trong "
                + "khi đang lưu, nếu không trò chơi đã lưu có thể bị hỏng và không tải lại được.",
                1, 0)) {
            CatMID.hasSaveData = true;
        }
        state = 0;
        repaint();
    }

    protected void paint(Graphics g) {
        String text = CatMID.hasSaveData ? "Có trò chơi đã lưu" : "Chưa có trò chơi đã lưu";
        if (state == 102) {
            text = "Tạm dừng";
        }
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        drawPanel(g, 0, getHeight() / 2 - lineHeight, getWidth(), lineHeight + 6, 16771743, 17, 17, 0, 0, 0);
        g.setColor(0);
        g.drawString(text, getWidth() / 2, getHeight() / 2 - lineHeight + 3, Graphics.TOP | Graphics.HCENTER);
        ButtonRenderer.drawButtons(g, "Lưu", "Thoát", 2, getHeight() - 2, 16777215);
    }

    /**
     * Breaks text at spaces and '\n' so that no line is wider than width in font; the trailing
     * arguments are unused.
     */
    public String[] wrapText(String text, int width, boolean unused1, int unused2, boolean unused3) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(start, end);
            if (line.length() == 0) {
                line = word;
            } else if (font.stringWidth(line + " " + word) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = line + " " + word;
            }
            if (end == text.length() || text.charAt(end) == '\n') {
                lines.addElement(line);
                line = "";
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * A rounded panel filled with color and outlined in r, g, b.
     */
    public void drawPanel(Graphics g, int x, int y, int w, int h, int color, int arcWidth, int arcHeight, int r, int gr, int b) {
        g.setColor(color);
        g.fillRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
        g.setColor(r, gr, b);
        g.drawRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
    }

    /**
     * Draws the 8x8 cell at row and cell of sheet; the last argument is unused.
     */
    public void drawIcon(Graphics g, Image sheet, int x, int y, int row, int cell, Object unused) {
        g.drawRegion(sheet, cell * 8, row * 8, 8, 8, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
