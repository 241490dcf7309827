/*
 * The dialog's state that DialogCanvas paints: 0 text, 1 loading, 2 saving, 4 done, 5 failed.
 * Only one can be open at a time; the tasks report their state and message through it.
 */
package jdev;

public class MenuScreen {
    private static MenuScreen current = null;
    private static int state = 0;
    private MessageSink sink;

    private MenuScreen(MessageSink sink) {
        this.sink = sink;
    }

    /**
     * Returns null while another one is open.
     */
    public static synchronized MenuScreen open(MessageSink sink, int newState) {
        if (current != null) {
            return null;
        }
        current = new MenuScreen(sink);
        state = newState;
        return current;
    }

    public static synchronized void close() {
        current = null;
        state = 0;
    }

    public static int getState() {
        return state;
    }

    public void show(int newState, String message) {
        sink.setMessage(message);
        state = newState;
    }

    /**
     * Ends a task: sets the dialog's result, shows state 4 or 5 and clears busy.
     */
    public void finish(DialogCanvas dialog, boolean ok, String doneMessage, String failedMessage) {
        dialog.result = ok;
        show(ok ? 4 : 5, ok ? doneMessage : failedMessage);
        dialog.busy = false;
    }
}
