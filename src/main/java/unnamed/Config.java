/*
 * The game's settings, kept in a RecordStore: the saved game string and whether it waits to be
 * loaded.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public class Config {
    private static final String STORE_NAME = "config";
    /**
     * Never null; "" when nothing is saved.
     */
    public static String saveData = "";
    public static boolean loadFirst = false;

    /**
     * Reads saveData from the store; it stays "" when the store is empty or unreadable.
     */
    public static void load() {
        saveData = "";
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                saveData = new String(store.getRecord(1), "UTF-8");
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
        // A saved game waits to be loaded
        loadFirst = saveData.length() != 0;
    }

    /**
     * Writes saveData to the store; false when the store fails.
     */
    public static boolean save() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] bytes = saveData.getBytes("UTF-8");
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
