/*
 * Boots the plugin: writes the default config, builds the flag and GUI managers, attaches one
 * anticheat source chosen by the config's "anticheat" key, registers the sus and donutsus commands
 * and two listeners, then starts a repeating GUI refresh. Anticheat hooks feed flags into the
 * FlagManager that getFlagManager exposes, and onDisable saves that data.
 */
package me.norbeza.donutsus;

import me.norbeza.donutsus.anticheat.AnticheatHook;
import me.norbeza.donutsus.anticheat.GrimACHook;
import me.norbeza.donutsus.anticheat.VulcanHook;
import me.norbeza.donutsus.command.ReloadCommand;
import me.norbeza.donutsus.command.SusCommand;
import me.norbeza.donutsus.listener.GuiClickListener;
import me.norbeza.donutsus.listener.PlayerListener;
import me.norbeza.donutsus.manager.FlagManager;
import me.norbeza.donutsus.manager.GuiManager;
import me.norbeza.donutsus.util.SchedulerUtil;

import org.bukkit.plugin.java.JavaPlugin;

public class DonutSus extends JavaPlugin {
    
    /**
     * Set first in onEnable so objects built afterwards can reach the plugin through getInstance.
     */
    private static DonutSus instance;
    private FlagManager flagManager;
    private GuiManager guiManager;
    private AnticheatHook anticheatHook;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Runs before the managers are built, so a config file exists before anything reads it.
        saveDefaultConfig();
        flagManager = new FlagManager(this);
        guiManager = new GuiManager(this);
        
        // Defaults to Vulcan when the key is absent; the startup log below names this configured
        // value even if hooking fails.
        String anticheat = getConfig().getString("anticheat", "Vulcan");
        hookAnticheat(anticheat);
        
        getCommand("sus").setExecutor(new SusCommand(this));
        getCommand("donutsus").setExecutor(new ReloadCommand(this));
        
        getServer().getPluginManager().registerEvents(new GuiClickListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        
        // The GUI manager's refreshAll is handed to SchedulerUtil to repeat, with 1L and 20L as
        // its timing arguments.
        SchedulerUtil.runAtFixedRate(this, () -> guiManager.refreshAll(), 1L, 20L);
        
        getLogger().info("DonutSus enabled! Hooked into: " + anticheat);
    }
    
    /**
     * Names match case-insensitively, so "grimac" selects GrimAC; if the named plugin is not
     * installed or the name is unknown, anticheatHook stays null and only a warning is logged.
     */
    private void hookAnticheat(String name) {
        if (name.equalsIgnoreCase("Vulcan")) {
            if (getServer().getPluginManager().getPlugin("Vulcan") != null) {
                anticheatHook = new VulcanHook(this);
                anticheatHook.register();
            } else {
                getLogger().warning("Vulcan not found! Flags will not be tracked.");
            }
        } else if (name.equalsIgnoreCase("GrimAC")) {
            if (getServer().getPluginManager().getPlugin("GrimAC") != null) {
                anticheatHook = new GrimACHook(this);
                anticheatHook.register();
            } else {
                getLogger().warning("GrimAC not found! Flags will not be tracked.");
            }
        } else {
            getLogger().warning("Unknown anticheat: " + name + ". No flags will be tracked.");
        }
    }
    
    @Override
    public void onDisable() {
        // Null if onEnable stopped before building the manager; otherwise flag data is saved on
        // shutdown.
        if (flagManager != null) {
            flagManager.saveFlagsData();
        }
        getLogger().info("DonutSus disabled.");
    }
    
    public static DonutSus getInstance() {
        return instance;
    }
    
    public FlagManager getFlagManager() {
        return flagManager;
    }
    
    public GuiManager getGuiManager() {
        return guiManager;
    }
}
