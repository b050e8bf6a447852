/*
 * Reads GrimAC alerts out of chat text when Grim's API service is missing. Each uncancelled chat
 * message loses its colour codes and is split into words. Player, check and count are taken from
 * fixed word positions, and the flag is recorded through FlagManager on a scheduled task.
 */
package me.norbeza.donutsus.anticheat;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.util.SchedulerUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class GrimACAlertFallbackListener implements Listener {
    private final DonutSus plugin;
    
    public GrimACAlertFallbackListener(DonutSus plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        parseAlert(event.getMessage());
    }
    
    public void parseAlert(String message) {
        try {
            // strip legacy colour codes before splitting the alert into words
            message = message.replaceAll("§[0-9a-fA-Fk-oK-OrR]", "").trim();
            
            if (!message.contains("failed")) {
                return;
            }
            
            // Example: "X Steve failed Speed vl 4" gives six words, so player Steve (word 1),
            // check Speed (word 3) and count 4 (last word); messages with fewer than six words are
            // ignored.
            String[] parts = message.split("\\s+");
            if (parts.length < 6) {
                return;
            }
            
            String playerName = parts[1];
            String checkName = parts[3];
            // Stays 1 when the last word is not a number.
            int vl = 1;
            try {
                vl = Integer.parseInt(parts[parts.length - 1]);
            } catch (NumberFormatException ignored) {}
            
            // Only an online player with exactly this name is flagged; otherwise the alert is
            // dropped.
            Player player = plugin.getServer().getPlayerExact(playerName);
            if (player == null) {
                return;
            }
            
            String displayCheck = checkName + " =" + vl;
            
            final int finalVl = vl;
            String world = getWorldAlias(player.getWorld().getName());
            
            // Chat events can arrive off the main thread, so the FlagManager update is passed to
            // SchedulerUtil, with the one count given for both count arguments.
            SchedulerUtil.runTask(plugin, () -> {
                plugin.getFlagManager().addOrUpdateFlag(
                    player.getUniqueId(),
                    player.getName(),
                    displayCheck,
                    finalVl,
                    finalVl,
                    world
                );
            });
            
        } catch (Exception e) {
        }
    }
    
    /**
     * world, world_nether and world_the_end, in any case, become OVERWORLD, NETHER and END; any
     * other name is upper-cased, e.g. "spawn" becomes "SPAWN".
     */
    private String getWorldAlias(String worldName) {
        switch (worldName.toLowerCase()) {
            case "world": return "OVERWORLD";
            case "world_nether": return "NETHER";
            case "world_the_end": return "END";
            default: return worldName.toUpperCase();
        }
    }
}
