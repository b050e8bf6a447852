// Stand-in for Vulcan's VulcanFlagEvent: Vulcan flags a player for a check.
package me.frep.vulcan.api.event;

import me.frep.vulcan.api.check.Check;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class VulcanFlagEvent extends Event {

    private final Player player;
    private final Check check;

    public VulcanFlagEvent(Player player, Check check) {
        this.player = player;
        this.check = check;
    }

    public Player getPlayer() {
        return player;
    }

    public Check getCheck() {
        return check;
    }
}
