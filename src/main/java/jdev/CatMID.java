/*
 * Acts as the MIDlet entry point: the constructor records a static instance, loads Config, sets
 * hasSaveData from the saved string and displays a CatCanvas. Pause events reach the canvas, and
 * shutdown tears down through the static instance.
 */
package jdev;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;

public class CatMID extends MIDlet {
    public static CatMID instance;
    private CatCanvas canvas = new CatCanvas();
    public static boolean hasSaveData;

    public CatMID() {
        instance = this;
        // Must run before saveData is read below.
        Config.load();

        // A zero-length saveData counts as no save.
        if(Config.saveData.length() == 0) {
            hasSaveData = false;
        } else {
            hasSaveData = true;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    @Override
    public void startApp() {
        if (canvas == null) {
            canvas = new CatCanvas();
        }
    }

    @Override
    public void pauseApp() {
        if (canvas != null) {
            // 102 is the canvas state in which hideNotify must not be forwarded
            if (canvas.state != 102) {
                canvas.hideNotify();
            }
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Needs the constructor to have set instance first; clears it afterwards.
     */
    public static void shutdown() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
