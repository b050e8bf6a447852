// Stand-in for Bukkit's Material: the item types the GUI uses.
package org.bukkit;

public enum Material {
    AIR, ARROW, CLOCK, NETHER_STAR, PLAYER_HEAD;

    public boolean isAir() {
        return this == AIR;
    }
}
