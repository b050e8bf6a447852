/*
 * Listens for Vulcan's flag event on the Bukkit event bus and records each flag through
 * FlagManager, calling it directly on the event's own thread. The per-check VL goes into the
 * display name and the first count, and the player's total from Vulcan's API, when reachable, goes
 * into the second.
 */
package me.norbeza.donutsus.anticheat;

import java.lang.reflect.Method;

import me.frep.vulcan.api.VulcanAPI;
import me.frep.vulcan.api.event.VulcanFlagEvent;
import me.norbeza.donutsus.DonutSus;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class VulcanHook implements AnticheatHook, Listener {
    
    private final DonutSus plugin;
    
    public VulcanHook(DonutSus plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void register() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    @Override
    public String getName() {
        return "Vulcan";
    }
    
    /**
     * MONITOR runs after the other priorities, so this handler only observes the event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onVulcanFlag(VulcanFlagEvent event) {
        Player player = event.getPlayer();
        if (player == null) return;
        
        String checkName = event.getCheck().getName();
        int vl = event.getCheck().getVl();
        
        // falls back to the check's own VL when the API factory is unavailable
        int totalVl = vl;
        try {
            // Factory is a nested class, hence the $ in its binary name; getApi is static, so it
            // is invoked with a null target.
            Class<?> factoryClass = Class.forName("me.frep.vulcan.api.VulcanAPI$Factory");
            Method getApi = factoryClass.getMethod("getApi");
            VulcanAPI api = (VulcanAPI) getApi.invoke(null);
            if (api != null) {
                totalVl = api.getTotalViolations(player);
            }
        } catch (Exception e) {
        }
        
        // e.g. check Speed at VL 3 is stored as "Speed =3".
        String displayCheck = checkName + " =" + vl;
        
        String world = getWorldAlias(player.getWorld().getName());
        
        plugin.getFlagManager().addOrUpdateFlag(
            player.getUniqueId(),
            player.getName(),
            displayCheck,
            vl,
            totalVl,
            world
        );
    }
    
    /**
     * Identical world mapping to the GrimAC classes.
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
