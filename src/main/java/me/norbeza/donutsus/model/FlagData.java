/*
 * Holds one player's record for a single check: VL counts, world and last flag time, plus a short
 * "time ago" text for display.
 */
package me.norbeza.donutsus.model;

import java.util.UUID;

public class FlagData {

    private final UUID playerUUID;
    private final String playerName;
    private String checkType;
    private int currentVl;
    private int totalVl;
    private long lastFlagTime;
    private String world;

    public FlagData(UUID playerUUID, String playerName, String checkType, int currentVl, int totalVl, String world) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
        this.checkType = checkType;
        this.currentVl = currentVl;
        this.totalVl = totalVl;
        // New records are stamped with the current time; restoring code overwrites it with the
        // stored value.
        this.lastFlagTime = System.currentTimeMillis();
        this.world = world;
    }

    public UUID getPlayerUUID() { return playerUUID; }
    public String getPlayerName() { return playerName; }
    public String getCheckType() { return checkType; }
    public void setCheckType(String checkType) { this.checkType = checkType; }
    public int getCurrentVl() { return currentVl; }
    public void setCurrentVl(int currentVl) { this.currentVl = currentVl; }
    public int getTotalVl() { return totalVl; }
    public void setTotalVl(int totalVl) { this.totalVl = totalVl; }
    public long getLastFlagTime() { return lastFlagTime; }
    public void setLastFlagTime(long lastFlagTime) { this.lastFlagTime = lastFlagTime; }
    public String getWorld() { return world; }
    public void setWorld(String world) { this.world = world; }

    /**
     * Picks the two largest units that fit: 45 s gives "45s ago", 3725 s gives "1h 2m ago" and
     * 90061 s gives "1d 1h ago".
     */
    public String getLastSeenString() {
        long diffMs = System.currentTimeMillis() - lastFlagTime;
        // Integer division truncates, so 59999 ms counts as 59 seconds.
        long diffSeconds = diffMs / 1000;

        if (diffSeconds < 60) {
            return diffSeconds + "s ago";
        } else if (diffSeconds < 3600) {
            long minutes = diffSeconds / 60;
            long seconds = diffSeconds % 60;
            return minutes + "m " + seconds + "s ago";
        } else if (diffSeconds < 86400) {
            long hours = diffSeconds / 3600;
            long minutes = (diffSeconds % 3600) / 60;
            return hours + "h " + minutes + "m ago";
        } else {
            long days = diffSeconds / 86400;
            long hours = (diffSeconds % 86400) / 3600;
            return days + "d " + hours + "h ago";
        }
    }
}
