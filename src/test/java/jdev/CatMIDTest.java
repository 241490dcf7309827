/*
 * Runs CatMID in MicroEmulator's headless host (RecordStores in memory) and drives the jobs through
 * the canvases' keyPressed. Methods run by name; the quit test is last.
 */
package jdev;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

import unnamed.Config;

/**
 * Name order runs the three check tests before job1 to job9, so each check test puts the save and
 * counters back to empty for job1's assertions, and job9, which quits, stays last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CatMIDTest {
    static CatCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "jdev.CatMID"});
        // Startup does not finish inside Headless.main, so this waits until the MIDlet exists and
        // its canvas is on the display.
        waitFor(() -> CatMID.instance != null && current() instanceof CatCanvas);
        canvas = (CatCanvas) current();
    }

    static Object current() {
        return Display.getDisplay(CatMID.instance).getCurrent();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a timeout
     * fails the test instead of letting it go on.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads a private field of the dialog by reflection: a String[] gives its length, so
     * field("lines") is a line count, and any other field must box to Integer.
     */
    static int field(String name) throws Exception {
        Field f = DialogCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        Object value = f.get(DialogCanvas.getInstance(canvas, null));
        return value instanceof String[] ? ((String[]) value).length : ((Integer) value).intValue();
    }

    /** Presses a key on the dialog and waits until its run loop has taken it. */
    static void press(int keyCode) throws Exception {
        DialogCanvas.getInstance(canvas, null).keyPressed(keyCode);
        Thread.sleep(150);
    }

    /**
     * showDialog blocks until the dialog ends, so it runs on this thread; the constructor starts
     * it at once, and count is passed on as showDialog's fifth argument.
     */
    static class Dialog extends Thread {
        /**
         * A Boolean rather than a boolean, so null means showDialog has not returned yet.
         */
        Boolean result;
        final int count;

        Dialog(int count) {
            this.count = count;
            start();
        }

        public void run() {
            result = Boolean.valueOf(DialogCanvas.getInstance(canvas, null).showDialog(0, "t", null, "một hai ba", count, 0));
        }
    }

    /** A dialog opened by a test, not by CatCanvas.run, leaves the canvas paused. */
    @Before
    public void resume() {
        canvas.state = 0;
    }

    @Test
    public void checkConfigSavesAndLoads() {
        // Starting from an empty store, loadFirst must be false; saveData is cleared before each
        // load so the asserted value can only come from the store.
        Config.saveData = "";
        Config.load();
        assertFalse(Config.loadFirst);
        Config.saveData = "4,5,6";
        assertTrue(Config.save());
        Config.saveData = "";
        Config.load();
        assertEquals("4,5,6", Config.saveData);
        assertTrue(Config.loadFirst);
        // Saving "" again leaves the store empty for the tests that follow.
        Config.saveData = "";
        assertTrue(Config.save());
        Config.load();
    }

    @Test
    public void checkWrapText() {
        // The "\n" forces the last word onto its own line whatever the width, which the last
        // assertion checks.
        String[] lines = canvas.wrapText("một hai ba bốn năm sáu bảy tám chín mười\nmột", 60, false, 0, true);
        assertTrue(lines.length > 2);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(canvas.font.stringWidth(lines[i]) <= 60);
            // Rejoining with single spaces must rebuild the text, the newline turned into a space,
            // so no word was lost or split.
            all.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertEquals("một hai ba bốn năm sáu bảy tám chín mười một", all.toString());
        assertEquals("một", lines[lines.length - 1]);
    }

    @Test
    public void checkBadSaveFailsLoad() throws Exception {
        // 7 is a sentinel: "x" makes the parse fail, so the counters must stay as they were and
        // loadFirst must stay true.
        CatCanvas.counters[0] = 7;
        Config.saveData = "1,x,3";
        Config.loadFirst = true;
        Dialog dialog = new Dialog(0);
        waitFor(() -> current() instanceof DialogCanvas);
        press(-6);
        waitFor(() -> MenuScreen.getState() == 5);
        // run takes a little while to reach its outcome loop after the task ends
        Thread.sleep(300);
        assertTrue(Config.loadFirst);
        assertEquals(7, CatCanvas.counters[0]);
        press(-3);
        dialog.join(5000);
        assertEquals(Boolean.FALSE, dialog.result);
        // Puts back the empty save and counters for the later tests.
        Config.loadFirst = false;
        Config.saveData = "";
        CatCanvas.counters[0] = 0;
    }

    @Test
    public void job1StartShowsCanvas() {
        assertSame(canvas, current());
        assertFalse(CatMID.hasSaveData);
        assertEquals("", Config.saveData);
    }

    @Test
    public void job2PauseReachesCanvas() throws Exception {
        // The canvas is expected to take the paused state 102, and any key, here 5, sets it back
        // to 0.
        CatMID.instance.pauseApp();
        assertEquals(102, canvas.state);
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertEquals(0, canvas.state);
    }

    @Test
    public void job4DialogWrapsBlocksAndScrolls() throws Exception {
        // keyPressed only starts the dialog thread and returns, hence the wait.
        canvas.keyPressed(-6);
        waitFor(() -> current() instanceof DialogCanvas);
        // max is the largest scroll offset; for example 10 lines with 6 visible gives 4, and max +
        // 1 presses of 8 must still leave it at 4, while extra presses of -1 must stop at 0.
        int max = field("lines") - field("visibleLines");
        assertTrue(max > 0);
        for (int i = 0; i <= max; i++) {
            press(Canvas.KEY_NUM8);
        }
        assertEquals(max, field("scrollOffset"));
        press(-1);
        press(-1);
        assertEquals(max - 2, field("scrollOffset"));
        for (int i = 0; i <= max; i++) {
            press(-1);
        }
        assertEquals(0, field("scrollOffset"));
        press(-7);
        waitFor(() -> current() == canvas && canvas.state == 0);
    }

    @Test
    public void job5CancelReturnsFalse() throws Exception {
        Dialog dialog = new Dialog(1);
        waitFor(() -> current() instanceof DialogCanvas);
        // The dialog thread is still blocked in showDialog while the dialog shows.
        assertTrue(dialog.isAlive());
        press(-7);
        dialog.join(5000);
        assertEquals(Boolean.FALSE, dialog.result);
        assertEquals("", Config.saveData);
    }

    @Test
    public void job6ConfirmLoadsSavesAndWaits() throws Exception {
        // A stored save makes loadFirst true, so confirming loads it before saving.
        Config.saveData = "2,0,1";
        Config.save();
        Config.load();
        assertTrue(Config.loadFirst);
        canvas.keyPressed(-6);
        waitFor(() -> current() instanceof DialogCanvas);
        press(-6);
        waitFor(() -> MenuScreen.getState() == 4);
        // After state 4 the dialog must stay on the display until a key is pressed.
        Thread.sleep(300);
        assertTrue(current() instanceof DialogCanvas);
        assertArrayEquals(new int[] {2, 0, 1}, CatCanvas.counters);
        assertFalse(Config.loadFirst);
        press(-3);
        waitFor(() -> current() == canvas && canvas.state == 0);
        assertTrue(CatMID.hasSaveData);
        // Clearing the copy in memory before reloading proves the save reached the store.
        Config.saveData = "";
        Config.load();
        assertEquals("2,0,1", Config.saveData);
    }

    @Test
    public void job7DialogThatCannotOpenReturnsFalse() throws Exception {
        // Holds the only MenuScreen slot, so the dialog cannot open and showDialog is expected to
        // return false without changing the state.
        MenuScreen.open(DialogCanvas.getInstance(canvas, null), 0);
        Dialog dialog = new Dialog(1);
        dialog.join(5000);
        assertEquals(Boolean.FALSE, dialog.result);
        assertEquals(0, MenuScreen.getState());
    }

    @Test
    public void job9QuitDestroysMidlet() {
        CatMID.shutdown();
        assertNull(CatMID.instance);
    }
}
