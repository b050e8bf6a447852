/*
 * Handles clicks and closes for the view built by SusGui, using the plugin's GUI manager to tell
 * whether a player has that view open. Every click is cancelled while the view is open. Clicks on
 * the top inventory are then dispatched by slot to page, world or refresh actions, each followed
 * by refreshGui. A head click teleports the viewer to that player if they are online and removes
 * the player's flag. Closing the window removes the viewer's entry from the manager.
 */
package me.norbeza.donutsus.listener;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.gui.SusGui;
import me.norbeza.donutsus.util.ColorUtil;
import me.norbeza.donutsus.util.SchedulerUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class GuiClickListener implements Listener {

    private final DonutSus plugin;

    public GuiClickListener(DonutSus plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player viewer = (Player) event.getWhoClicked();
        
        if (!plugin.getGuiManager().hasOpenGui(viewer)) return;
        
        // The click is cancelled before the inventory checks, so clicks in the viewer's own
        // inventory are blocked too while the view is open.
        event.setCancelled(true);
        
        if (event.getClickedInventory() == null) return;
        // Only top-inventory clicks go on, so slot numbers below refer to the view's own slots.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        
        int slot = event.getSlot();
        ItemStack clicked = event.getCurrentItem();
        
        if (clicked == null || clicked.getType().isAir()) return;
        
        SusGui gui = plugin.getGuiManager().getGui(viewer);
        if (gui == null) return;
        
        // These use the same keys and defaults as buildInventory, so the click slots match where
        // the buttons were placed.
        int infoButtonSlot = plugin.getConfig().getInt("gui.info-button.slot", 49);
        int worldSwitchSlot = plugin.getConfig().getInt("gui.world-switch.slot", 50);
        
        // The fixed page slots are checked first, so a configured button slot of 45 or 53 acts as
        // a page button. The world switch also wins over the info button if both share a slot.
        if (slot == 45) {
            // Previous page
            gui.previousPage();
            refreshGui(viewer, gui);
            return;
        } else if (slot == 53) {
            // Next page
            gui.nextPage();
            refreshGui(viewer, gui);
            return;
        } else if (slot == worldSwitchSlot) {
            // World switch button
            gui.cycleWorld();
            refreshGui(viewer, gui);
            return;
        } else if (slot == infoButtonSlot) {
            // Info button: only refreshes the view
            refreshGui(viewer, gui);
            return;
        } else if (slot < 45) {
            // Player head
            if (!(clicked.getItemMeta() instanceof SkullMeta)) return;
            
            SkullMeta skullMeta = (SkullMeta) clicked.getItemMeta();
            if (skullMeta.getOwningPlayer() == null) return;
            
            // The skull's owner is resolved again by UUID; a null result means the player is not
            // online now.
            Player target = Bukkit.getPlayer(skullMeta.getOwningPlayer().getUniqueId());
            if (target == null || !target.isOnline()) {
                // Player went offline
                String offlineMsg = plugin.getConfig().getString("messages.player-offline", "&c%player% is offline!");
                String prefix = "";
                // The prefix is added only when use-prefix is true, which is the default.
                if (plugin.getConfig().getBoolean("messages.use-prefix", true)) {
                    prefix = plugin.getConfig().getString("messages.plugin-prefix", "&8[&bDonutSus&8] &r");
                }
                viewer.sendMessage(ColorUtil.colorize(prefix + offlineMsg.replace("%player%", skullMeta.getOwningPlayer().getName())));
                return;
            }
            
            // Teleport
            viewer.closeInventory();
            
            SchedulerUtil.teleport(plugin, viewer, target.getLocation());
            
            // Remove this player's flag
            plugin.getFlagManager().removeFlag(target.getUniqueId());
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        
        Player viewer = (Player) event.getPlayer();
        plugin.getGuiManager().closeGui(viewer);
    }

    private void refreshGui(Player viewer, SusGui gui) {
        // The rebuild is handed to SchedulerUtil.runTask rather than run inside the click handler.
        SchedulerUtil.runTask(plugin, () -> {
            Inventory newInv = gui.buildInventory();
            Inventory top = viewer.getOpenInventory().getTopInventory();
            // Contents are copied into the already open window, so it stays open. The size check
            // skips the update when the viewer's top inventory is no longer a view of the same
            // size.
            if (top != null && top.getSize() == newInv.getSize()) {
                top.setContents(newInv.getContents());
            }
        });
    }
}
