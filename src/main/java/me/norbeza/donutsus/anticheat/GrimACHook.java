/*
 * Subscribes to GrimAC's own event bus and records each FlagEvent through FlagManager. register
 * requires GrimAC to be enabled, then looks up the GrimAbstractAPI service; if that is missing,
 * chat parsing through GrimACAlertFallbackListener is registered instead. Each flag is matched to
 * an online Bukkit player, and the update is scheduled on Folia's global region scheduler or
 * Bukkit's scheduler, chosen when the hook is built.
 */
package me.norbeza.donutsus.anticheat;

import ac.grim.grimac.api.AbstractCheck;
import ac.grim.grimac.api.GrimAbstractAPI;
import ac.grim.grimac.api.GrimUser;
import ac.grim.grimac.api.event.events.FlagEvent;
import ac.grim.grimac.api.plugin.BasicGrimPlugin;
import ac.grim.grimac.api.plugin.GrimPlugin;

import java.util.function.Consumer;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.util.SchedulerUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

public class GrimACHook implements AnticheatHook, Listener {
    
    private final DonutSus plugin;
    private final boolean isFolia = SchedulerUtil.isFolia();
    
    public GrimACHook(DonutSus plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void register() {
        // Returns without logging, and with neither the event-bus subscription nor the chat
        // fallback.
        if (!Bukkit.getPluginManager().isPluginEnabled("GrimAC")) {
            return;
        }
        
        RegisteredServiceProvider<GrimAbstractAPI> provider = Bukkit.getServicesManager().getRegistration(GrimAbstractAPI.class);
        if (provider == null) {
            plugin.getLogger().warning("GrimAC is loaded but API provider is null!");
            Bukkit.getPluginManager().registerEvents(new GrimACAlertFallbackListener(plugin), plugin);
            return;
        }
        
        GrimAbstractAPI api = provider.getProvider();
        
        // subscribe is keyed by a GrimPlugin, so one is built from this plugin's logger, data
        // folder and plugin.yml version, description and authors.
        GrimPlugin grimPlugin = new BasicGrimPlugin(
            plugin.getLogger(),
            plugin.getDataFolder(),
            plugin.getDescription().getVersion(),
            plugin.getDescription().getDescription(),
            plugin.getDescription().getAuthors()
        );
        
        api.getEventBus().subscribe(grimPlugin, FlagEvent.class, event -> {
            GrimUser grimUser = event.getPlayer();
            AbstractCheck check = event.getCheck();
            
            // Flags for players no longer online, or arriving after DonutSus is disabled, are
            // dropped.
            Player player = Bukkit.getPlayer(grimUser.getUniqueId());
            if (player == null) return;
            
            if (!plugin.isEnabled()) return;
            
            String checkName = check.getCheckName();
            // The cast binds before the addition: a stored 2.7 truncates to 2 and is reported as
            // 3.
            int vl = (int) check.getViolations() + 1;
            String world = getWorldAlias(player.getWorld().getName());
            
            if (isFolia) {
                // Folia's global region scheduler is reached reflectively
                try {
                    // The scheduler and its run(Plugin, Consumer) method are found by reflection
                    // on the runtime classes; the Consumer ignores the task object it gets, and
                    // any reflection failure prints a stack trace and drops the flag.
                    Object scheduler = Bukkit.getServer().getClass().getMethod("getGlobalRegionScheduler").invoke(Bukkit.getServer());
                    scheduler.getClass().getMethod("run", Plugin.class, Consumer.class)
                        .invoke(scheduler, plugin, (Consumer<Object>) t -> {
                            plugin.getFlagManager().addOrUpdateFlag(
                                player.getUniqueId(),
                                player.getName(),
                                checkName,
                                vl,
                                vl,
                                world
                            );
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // runTask runs the update on a later main-thread tick; here the check name carries
                // no "=vl" suffix, unlike the Vulcan hook and chat fallback, and vl is passed for
                // both counts.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    plugin.getFlagManager().addOrUpdateFlag(
                        player.getUniqueId(),
                        player.getName(),
                        checkName,
                        vl,
                        vl,
                        world
                    );
                });
            }
        });
        
        plugin.getLogger().info("GrimAC FlagEvent listener registered via EventBus.");
    }
    
    @Override
    public String getName() {
        return "GrimAC";
    }
    
    /**
     * Same mapping as the other hooks: default world folder names become OVERWORLD, NETHER or END,
     * and others are upper-cased.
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
