/*
 * Keeps flagged players' flags across a disconnect by copying them into a map on quit and
 * restoring them through the flag manager on the next join. Quit also closes the leaving player's
 * view and refreshes every open view. Join refreshes them through a scheduled task only when flags
 * were restored.
 */
package me.norbeza.donutsus.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.model.FlagData;
import me.norbeza.donutsus.util.SchedulerUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final DonutSus plugin;
    
    // Store disconnected flagged players with their flags
    private final Map<UUID, List<FlagData>> disconnectedFlags = new HashMap<>();

    public PlayerListener(DonutSus plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR priority makes this run after handlers of other priorities for the same event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        if (plugin.getFlagManager().isFlagged(uuid)) {
            List<FlagData> flags = plugin.getFlagManager().getFlags(uuid);
            if (!flags.isEmpty()) {
                disconnectedFlags.put(uuid, new ArrayList<>(flags));
            }
        }
        plugin.getGuiManager().closeGui(event.getPlayer());
        plugin.getGuiManager().refreshAll();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        if (disconnectedFlags.containsKey(uuid)) {
            // The entry is removed, so the stored flags are restored only once per disconnect.
            List<FlagData> oldFlags = disconnectedFlags.remove(uuid);
            for (FlagData old : oldFlags) {
                // The name comes from the joining player, while the check type, violation values,
                // world and last flag time come from the stored copy.
                plugin.getFlagManager().restoreFlag(uuid, event.getPlayer().getName(), 
                    old.getCheckType(), old.getCurrentVl(), old.getTotalVl(), 
                    old.getWorld(), old.getLastFlagTime());
            }
            SchedulerUtil.runTask(plugin, () -> plugin.getGuiManager().refreshAll());
        }
    }

}
