/*
 * Loads the saved game from Config.saveData into CatCanvas.counters for DialogCanvas.
 */
package jdev;

import unnamed.Config;

/**
 * Runs the load step of the dialog: shows state 1, parses Config.saveData into the counters,
 * clears Config.loadFirst only on success, then reports done or failed.
 */
public class LoadTask implements Runnable {
    private DialogCanvas dialog;

    public LoadTask(DialogCanvas dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.menu.show(1, "Đang tải...");
        boolean ok = new GameData().load(Config.saveData);
        if (ok) {
            Config.loadFirst = false;
        }
        dialog.menu.finish(dialog, ok, "Đã tải xong!", "Tải thất bại!");
    }
}
