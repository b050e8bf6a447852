/*
 * Handles the command by opening the plugin's GUI for the sender. Console senders and players
 * without the donutsus.use permission get a red message instead. It returns true on every path, so
 * Bukkit never shows the command's usage text.
 */
package me.norbeza.donutsus.command;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.util.ColorUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SusCommand implements CommandExecutor {
    
    private final DonutSus plugin;
    
    public SusCommand(DonutSus plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The cast at the end needs a Player, so any other sender has to stop here.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ColorUtil.colorize("&cOnly players can use this command!"));
            return true;
        }
        
        if (!sender.hasPermission("donutsus.use")) {
            sender.sendMessage(ColorUtil.colorize("&cYou do not have permission to use this command!"));
            return true;
        }
        
        plugin.getGuiManager().openGui((Player) sender);
        return true;
    }
}
