/*
 * Tracks one SusGui per viewing player, keyed by UUID, and redraws those views when flag data
 * changes. Entries stay until closeGui is called.
 */
package me.norbeza.donutsus.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.gui.SusGui;
import me.norbeza.donutsus.util.SchedulerUtil;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class GuiManager {

    private final DonutSus plugin;
    /**
     * Keyed by viewer UUID, so opening again replaces the earlier SusGui for that player.
     */
    private final Map<UUID, SusGui> openGuis = new HashMap<>();

    public GuiManager(DonutSus plugin) {
        this.plugin = plugin;
    }

    public void openGui(Player player) {
        SusGui gui = new SusGui(plugin, player);
        openGuis.put(player.getUniqueId(), gui);
        gui.open();
    }

    public void closeGui(Player player) {
        openGuis.remove(player.getUniqueId());
    }

    public SusGui getGui(Player player) {
        return openGuis.get(player.getUniqueId());
    }

    public boolean hasOpenGui(Player player) {
        return openGuis.containsKey(player.getUniqueId());
    }

    public void refreshAll() {
        // Iterating a copy lets the map change during the loop without a
        // ConcurrentModificationException.
        for (Map.Entry<UUID, SusGui> entry : new ArrayList<>(openGuis.entrySet())) {
            Player viewer = plugin.getServer().getPlayer(entry.getKey());
            if (viewer != null && viewer.isOnline()) {
                SusGui gui = entry.getValue();
                SchedulerUtil.runTask(plugin, () -> {
                    if (viewer.getOpenInventory() == null) return;
                    Inventory top = viewer.getOpenInventory().getTopInventory();
                    if (top == null) return;
                    Inventory newInv = gui.buildInventory();
                    // Contents are copied into the open window in place; when the rebuilt size
                    // differs, the window is left unchanged.
                    if (top.getSize() == newInv.getSize()) {
                        top.setContents(newInv.getContents());
                    }
                });
            }
        }
    }
}
