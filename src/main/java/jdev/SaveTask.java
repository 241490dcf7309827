/*
 * Saves the game through a Worker for DialogCanvas.
 */
package jdev;

public class SaveTask implements Runnable {
    private DialogCanvas dialog;

    public SaveTask(DialogCanvas dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.menu.show(2, "Đang lưu...");
        dialog.menu.finish(dialog, new Worker(new GameData()).execute(), "Đã lưu xong!", "Lưu thất bại!");
    }
}
