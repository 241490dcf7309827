/*
 * Writes the game data to Config and saves Config.
 */
package jdev;

import unnamed.Config;

public class Worker {
    private GameData data;

    public Worker(GameData data) {
        this.data = data;
    }

    public boolean execute() {
        Config.saveData = data.toString();
        return Config.save();
    }
}
