/*
 * Handles the donutsus command: with the donutsus.reload permission it re-reads the config and
 * replies with a coloured success or failure message.
 */
package me.norbeza.donutsus.command;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.util.ColorUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements CommandExecutor {
    
    private final DonutSus plugin;
    
    public ReloadCommand(DonutSus plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("donutsus.reload")) {
            sender.sendMessage(ColorUtil.colorize("&cYou do not have permission to use this command!"));
            return true;
        }
        
        try {
            // Only the configuration is re-read; the anticheat hook and managers built in onEnable
            // are not redone here.
            plugin.reloadConfig();
            String prefix = "";
            // The prefix is used unless messages.use-prefix is false, and plugin-prefix falls back
            // to the built-in DonutSus tag.
            if (plugin.getConfig().getBoolean("messages.use-prefix", true)) {
                prefix = plugin.getConfig().getString("messages.plugin-prefix", "&8[&bDonutSus&8] &r");
            }
            sender.sendMessage(ColorUtil.colorize(prefix + "&aConfiguration reloaded successfully!"));
        } catch (Exception e) {
            // Taken from whatever config is held after the failed reload; the exception message is
            // then appended and its stack trace printed.
            String prefix = "";
            if (plugin.getConfig().getBoolean("messages.use-prefix", true)) {
                prefix = plugin.getConfig().getString("messages.plugin-prefix", "&8[&bDonutSus&8] &r");
            }
            sender.sendMessage(ColorUtil.colorize(prefix + "&cFailed to reload configuration: " + e.getMessage()));
            e.printStackTrace();
        }
        
        // Returning true in every branch keeps Bukkit from sending the command's usage text.
        return true;
    }
}
