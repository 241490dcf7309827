/*
 * Shows a full-screen, scrollable text dialog over the parent canvas and blocks the calling thread
 * until the user confirms or cancels. showDialog wraps the text, switches the display to this
 * canvas and starts run on a second thread. keyPressed stores remapped keys in pendingKey, and run
 * polls that value. On confirm, run drives an optional load task and repeated save tasks, each
 * blocking on the shared busy and result flags, then waits for any key before clearing active so
 * showDialog can restore the parent and return result. paint picks its layout from
 * MenuScreen.getState().
 */
package jdev;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import unnamed.Config;

public final class DialogCanvas extends Canvas implements Runnable, MessageSink {
    /**
     * Single shared instance; once it exists, getInstance ignores its arguments.
     */
    private static DialogCanvas instance;
    private CatCanvas parent;
    private GameData data;
    private String message = " ";
    public String title = null;
    public String subtitle = null;
    /**
     * Polled every 100 ms by the task runners, which return only once it turns false.
     */
    public boolean busy = false;
    public boolean result = false;
    /**
     * Keeps both showDialog's wait loop and run's outcome loop going; cleared on cancel or on the
     * first key after the tasks finish.
     */
    private boolean active = false;
    private String[] lines = null;
    /**
     * Number of wrapped lines that fit on screen, never more than the number of lines.
     */
    private int visibleLines = 0;
    /**
     * Index of the first wrapped line drawn; run keeps it within 0 to lines.length - visibleLines.
     */
    private int scrollOffset = 0;
    private int count = 0;
    private int selectedIndex = 0;
    private Worker task;
    MenuScreen menu = null;
    /**
     * Written by keyPressed on the event thread and read then cleared by run, so only the latest
     * key between polls is seen.
     */
    private static int pendingKey = 0;
    private static int currentKey = 0;

    private DialogCanvas(CatCanvas parent, GameData data) {
        this.data = data;
        this.parent = parent;
        setFullScreenMode(true);
    }

    public static DialogCanvas getInstance(CatCanvas parent, GameData data) {
        if (instance == null) {
            instance = new DialogCanvas(parent, data);
        }
        return instance;
    }

    public final boolean showDialog(int type, String title, String subtitle, String text, int count, int extra) {
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        selectedIndex = -1;
        // Wraps to the screen width less 18 pixels, leaving a margin around text drawn at x 12.
        lines = parent.wrapText(text, CatCanvas.screenWidth - 18, false, 0, true);
        // For example, a height of 320 and lineHeight 16 give (320 - 30) / 16 = 18 rows; with only
        // 5 wrapped lines the cap makes it 5.
        visibleLines = (getHeight() - 30) / parent.lineHeight;
        if (visibleLines > lines.length) {
            visibleLines = lines.length;
        }
        // A null menu means the dialog cannot run, so the caller gets false after a 300 ms pause
        // instead.
        menu = MenuScreen.open(this, 0);
        Display.getDisplay(CatMID.instance).setCurrent(this);
        if (menu != null) {
            active = true;
            // run handles keys and tasks on its own thread while this thread only repaints.
            new Thread(this).start();
            // Block the caller until the dialog is dismissed
            while (active) {
                try {
                    repaint();
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }
        } else {
            result = false;
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
            }
        }
        // Clears scroll and key state and closes the menu before the display goes back to parent.
        reset();
        lines = null;
        repaint();
        Display.getDisplay(CatMID.instance).setCurrent(parent);
        return result;
    }

    private void reset() {
        scrollOffset = 0;
        visibleLines = 0;
        currentKey = 0;
        pendingKey = 0;
        MenuScreen.close();
    }

    /**
     * Starts a LoadTask with this as its sink and blocks until busy drops; the returned result is
     * whatever the task set, or false if it set nothing.
     */
    private boolean runLoadTask() {
        busy = true;
        result = false;
        new Thread(new LoadTask(this)).start();
        // The task clears busy and sets result when it finishes
        while (busy) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        busy = false;
        return result;
    }

    /**
     * Same blocking pattern as runLoadTask, but with a SaveTask.
     */
    private boolean runSaveTask() {
        busy = true;
        result = false;
        new Thread(new SaveTask(this)).start();
        while (busy) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        busy = false;
        return result;
    }

    public final void keyPressed(int keyCode) {
        int i = 0;
        // Remap the key through the parent's pairs of (device code, game code)
        if (parent.keyMap != null) {
            while (true) {
                // keyMap is read as consecutive pairs, so with {a, b} a press of a becomes b; an
                // unmatched code passes through unchanged.
                if (i >= parent.keyMap.length) {
                    break;
                } else if (keyCode == parent.keyMap[i]) {
                    keyCode = parent.keyMap[i + 1];
                    break;
                } else {
                    i += 2;
                }
            }
        }
        // Only the latest code is kept, so a second press before run polls replaces the first.
        synchronized (this) {
            if (pendingKey != keyCode) {
                pendingKey = keyCode;
            }
        }
    }

    /**
     * MessageSink callback; paint draws this text in states 1 to 5.
     */
    public final void setMessage(String str) {
        message = str;
    }

    protected final void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        int maxHeight = height - 30;
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        if (lines != null) {
            // Text height is all lines times lineHeight, capped at height - 30; for example, 10
            // lines of 16 pixels give 160 against a cap of 290.
            int textHeight = Math.min(lines.length * parent.lineHeight, maxHeight);
            g.setFont(parent.font);
            switch (MenuScreen.getState()) {
                case 0:
                    if (visibleLines != 0 && lines != null) {
                        // Centres the panel in the top height - 30 area, with 6 pixels of top
                        // padding and 20 more for the button row.
                        parent.drawPanel(g, 0, (maxHeight / 2) - (textHeight / 2), width, textHeight + 6 + 20, 16771743, 17, 17, 0, 0, 0);
                        int length = lines.length;
                        if (length > visibleLines) {
                            length = visibleLines;
                        }
                        int yPos = 0;
                        for (int i = 0; i < length; i++) {
                            int lineIndex = i + scrollOffset;
                            if (lineIndex >= lines.length) {
                                break;
                            }
                            g.setColor(0);
                            g.drawString(lines[lineIndex], 12, (maxHeight / 2) - (textHeight / 2) + 6 + yPos, Graphics.TOP | Graphics.LEFT);
                            yPos += parent.lineHeight;
                        }
                        int buttonY = (maxHeight / 2) - (textHeight / 2) + textHeight + 6 + 20;
                        // Scroll indicators
                        if (lines.length > visibleLines + scrollOffset) {
                            parent.drawIcon(g, parent.iconSheet, CatCanvas.screenWidth / 2 - 4, CatCanvas.screenHeight - 15, 1, 5, null);
                        }
                        if (scrollOffset > 0) {
                            parent.drawIcon(g, parent.iconSheet, CatCanvas.screenWidth / 2 - 4, 3, 1, 6, null);
                        }
                        ButtonRenderer.drawButtons(g, "OK", "Trở lại", 12, buttonY, 0);
                        break;
                    }
                    // State 0 with nothing to show leaves only the black background and skips the
                    // clip reset.
                    return;
                case 1:
                case 2:
                case 3:
                    // States 1 to 3 show only the message in a one-line panel just above
                    // mid-screen.
                    parent.drawPanel(g, 0, (height / 2) - parent.lineHeight, width, parent.lineHeight + 6, 16771743, 17, 17, 0, 0, 0);
                    g.setColor(0);
                    g.drawString(message, (width / 2) - (parent.font.stringWidth(message) / 2), ((height / 2) - parent.lineHeight) + 5, Graphics.TOP | Graphics.LEFT);
                    break;
                case 4:
                    parent.drawPanel(g, 0, (height / 2) - (parent.lineHeight * 3), width, (parent.lineHeight * 4) + 6, 16771743, 17, 17, 0, 0, 0);
                    g.setColor(0);
                    g.drawString(message, ((width / 2) - (parent.font.stringWidth(message) / 2)) - 8, ((height / 2) - (parent.lineHeight * 3)) + 5, Graphics.TOP | Graphics.LEFT);
                    // The two extra lines in state 4 appear only when the last task left result
                    // true.
                    if (result) {
                        g.drawString("Chức năng là", (width / 2) - (parent.font.stringWidth("Chức năng là trên!") / 2), ((height / 2) - (parent.lineHeight * 3)) + 5 + parent.lineHeight, Graphics.TOP | Graphics.LEFT);
                        g.drawString("Hãy chắc chắn để tiết kiệm thời gian!", (width / 2) - (parent.font.stringWidth("Hãy chắc chắn để tiết kiệm thời gian!") / 2), ((height / 2) - (parent.lineHeight * 3)) + 5 + (parent.lineHeight * 2), Graphics.TOP | Graphics.LEFT);
                    }
                    g.drawString("Nhấn phím bất kỳ để trở lại!", (width / 2) - (parent.font.stringWidth("Nhấn phím bất kỳ để trở lại!") / 2), ((height / 2) - (parent.lineHeight * 3)) + 5 + (parent.lineHeight * 3), Graphics.TOP | Graphics.LEFT);
                    break;
                case 5:
                    parent.drawPanel(g, 0, (height / 2) - parent.lineHeight, width, (parent.lineHeight * 2) + 6, 16771743, 17, 17, 0, 0, 0);
                    g.setColor(0);
                    g.drawString(message, ((width / 2) - (parent.font.stringWidth(message) / 2)) - 8, ((height / 2) - parent.lineHeight) + 5, Graphics.TOP | Graphics.LEFT);
                    g.drawString("Nhấn phím bất kỳ để trở lại!", (width / 2) - (parent.font.stringWidth("Nhấn phím bất kỳ để trở lại!") / 2), ((height / 2) - parent.lineHeight) + 5 + parent.lineHeight, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        } else {
            return;
        }
        // Restores the full clip for later drawing.
        g.setClip(0, 0, width, height);
    }

    public final void run() {
        boolean running = true;
        // First phase: scroll the text until confirmed or cancelled
        while (running) {
            // Takes the key and clears it in one step, so a press during the pass waits for the next.
            synchronized (this) {
                currentKey = pendingKey;
                pendingKey = 0;
            }
            // Codes -1 and -2 move the view up or down by one line.
            if (currentKey == -1 || currentKey == -2) {
                if (currentKey == -1 || currentKey == KEY_NUM2) {
                    scrollOffset--;
                } else if (currentKey == -2 || currentKey == KEY_NUM8) {
                    scrollOffset++;
                }
                // Clamping keeps the view in range; for example, with 20 lines and 18 visible the
                // offset stays within 0 to 2.
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                } else if (scrollOffset >= lines.length - visibleLines) {
                    scrollOffset = lines.length - visibleLines;
                }
            }
            // -6 confirms: it runs the load task when Config.loadFirst is set, then up to count
            // save runs that stop at the first failure; result holds the last task's outcome.
            if (currentKey == -6) {
                running = false;
                reset();
                if (Config.loadFirst) {
                    result = runLoadTask();
                }
                for (int i = 0; i < count; i++) {
                    reset();
                    result = runSaveTask();
                    if (!result) {
                        break;
                    }
                    if (selectedIndex != -1) {
                        CatCanvas.counters[selectedIndex - 1] = CatCanvas.counters[selectedIndex - 1] + 1;
                        task = new Worker(data);
                        task.execute();
                        task = null;
                    }
                }
                // Drops keys pressed while the tasks ran, so only a key after the outcome returns.
                pendingKey = 0;
            } else if (currentKey == -7) {
                result = false;
                active = false;
                return;
            }
            currentKey = 0;
            repaint();
            // Polls every 100 ms.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        // Second phase: show the outcome until any key is pressed
        while (true) {
            // Any nonzero key ends the outcome phase.
            synchronized (this) {
                currentKey = pendingKey;
                pendingKey = 0;
            }
            if (currentKey != 0) {
                active = false;
            }
            currentKey = 0;
            // active is still true after a confirm, which keeps showDialog waiting until this loop
            // clears it.
            if (active) {
                repaint();
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            } else {
                return;
            }
        }
    }
}
