/*
 * Holds one game's details with no setters: the five-argument constructor stores a name, a long
 * lastPLayed value, storage and icon ints and a hidden flag, and each getter returns its field
 * unchanged.
 */
package co.obradex.objects;

public class Game {

    private String gameName;
    private long lastPLayed;
    private int storageUsed;
    private int icon;
    private boolean isHidden;

    /**
     * Leaves every field at its Java default: a null name, zero numbers and false.
     */
    public Game() {
    }

    public Game(String gameName, long lastPLayed, int storageUsed, int icon, boolean isHidden) {
        this.gameName = gameName;
        this.lastPLayed = lastPLayed;
        this.storageUsed = storageUsed;
        this.icon = icon;
        this.isHidden = isHidden;
    }

    public int getIcon() {
        return icon;
    }

    public int getStorageUsed() {
        return storageUsed;
    }

    public long getLastPLayed() {
        return lastPLayed;
    }

    public String getGameName() {
        return gameName;
    }

    public boolean getIsHidden() {
        return isHidden;
    }
}
