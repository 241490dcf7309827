/*
 * The game's data as its save string: CatCanvas.counters joined by ',' ("2,0,1"), and read back.
 */
package jdev;

public class GameData {
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < CatCanvas.counters.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(CatCanvas.counters[i]);
        }
        return sb.toString();
    }

    /**
     * Reads str into the counters; false, leaving them as they were, when it does not read.
     */
    public boolean load(String str) {
        int[] values = new int[CatCanvas.counters.length];
        int start = 0;
        try {
            for (int i = 0; i < values.length; i++) {
                int end = (i == values.length - 1) ? str.length() : str.indexOf(',', start);
                values[i] = Integer.parseInt(str.substring(start, end));
                start = end + 1;
            }
        } catch (RuntimeException e) {
            return false;
        }
        System.arraycopy(values, 0, CatCanvas.counters, 0, values.length);
        return true;
    }
}
