/*
 * Builds the paged inventory view of flagged players for one viewer and keeps that viewer's page
 * and world position between rebuilds. buildInventory reads the flagged list from the flag
 * manager, keeps the entries for the current world and sorts them newest first. It lays out up to
 * 45 heads in slots 0 to 44, then adds previous, next, info and world-switch buttons. nextPage,
 * previousPage and cycleWorld only change the stored position, so the caller must call
 * buildInventory or open afterwards for the change to show. Labels and lore come from the plugin
 * config with built-in defaults.
 */
package me.norbeza.donutsus.gui;

import java.util.ArrayList;
import java.util.List;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.model.FlagData;
import me.norbeza.donutsus.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class SusGui {

    private final DonutSus plugin;
    private final Player viewer;
    /**
     * Zero-based page index; buildInventory turns it into a start offset of currentPage * 45 into
     * the filtered list.
     */
    private int currentPage;
    /**
     * Index into worlds; it is kept in range by the modulo in cycleWorld.
     */
    private int currentWorldIndex;
    private final List<String> worlds;

    public SusGui(DonutSus plugin, Player viewer) {
        this.plugin = plugin;
        this.viewer = viewer;
        this.currentPage = 0;
        this.currentWorldIndex = 0;
        // Names are matched case-insensitively against each flag's world. When the key is missing
        // or empty, three defaults are added, so worlds.get in buildInventory and the modulo in
        // cycleWorld never see an empty list.
        this.worlds = plugin.getConfig().getStringList("worlds");
        if (worlds.isEmpty()) {
            worlds.add("OVERWORLD");
            worlds.add("NETHER");
            worlds.add("END");
        }
    }

    public void open() {
        Inventory inv = buildInventory();
        viewer.openInventory(inv);
    }

    public Inventory buildInventory() {
        // The default of 54 slots is six rows of nine: rows one to five hold heads and the last
        // row, slots 45 to 53, holds the buttons.
        int size = plugin.getConfig().getInt("gui.size", 54);
        String titleTemplate = plugin.getConfig().getString("gui.title", "&8Sus &7| &fPage %page%");
        // currentPage is zero-based, so index 0 is shown as Page 1.
        String title = ColorUtil.colorize(titleTemplate.replace("%page%", String.valueOf(currentPage + 1)));
        
        Inventory inv = Bukkit.createInventory(null, size, title);
        
        String currentWorld = worlds.get(currentWorldIndex);
        List<FlagData> allFlagged = plugin.getFlagManager().getFlaggedPlayers();
        
        // Filter by current world
        List<FlagData> filtered = new ArrayList<>();
        for (FlagData fd : allFlagged) {
            // Case is ignored, so a config entry "nether" matches flags recorded as "NETHER".
            if (fd.getWorld().equalsIgnoreCase(currentWorld)) {
                filtered.add(fd);
            }
        }
        
        // Sort by last flag time (newest first)
        filtered.sort((a, b) -> Long.compare(b.getLastFlagTime(), a.getLastFlagTime()));
        
        // Pagination: 45 entries per page (slots 0-44)
        int playersPerPage = 45;
        // Example: with 50 matching flags on the second page (currentPage 1), startIndex is 45 and
        // endIndex is min(90, 50) = 50, so entries 45 to 49 fill slots 0 to 4.
        int startIndex = currentPage * playersPerPage;
        int endIndex = Math.min(startIndex + playersPerPage, filtered.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            FlagData fd = filtered.get(i);
            int slot = i - startIndex;
            // endIndex is capped at startIndex + 45, so slot already stays in 0 to 44 and heads
            // never reach the button row.
            if (slot >= playersPerPage) break;
            inv.setItem(slot, buildPlayerHead(fd));
        }
        
        // Control buttons
        inv.setItem(45, buildPreviousButton());
        inv.setItem(53, buildNextButton());
        
        // Info button (slot configurable, default 49)
        int infoButtonSlot = plugin.getConfig().getInt("gui.info-button.slot", 49);
        // The info button is placed after the heads, so a configured slot below 45 replaces the
        // head in that slot.
        inv.setItem(infoButtonSlot, buildInfoButton());
        
        // World switch button (slot configurable, default 50)
        int worldSwitchSlot = plugin.getConfig().getInt("gui.world-switch.slot", 50);
        // The world button is placed last, so it takes the slot if it is configured to the same
        // slot as the info button.
        inv.setItem(worldSwitchSlot, buildWorldButton(currentWorld));
        
        return inv;
    }

    private ItemStack buildPlayerHead(FlagData fd) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        
        // Without meta there is nothing to decorate, and a plain unnamed head is returned.
        if (meta == null) return head;
        
        // Set the player skull
        Player owner = Bukkit.getPlayer(fd.getPlayerUUID());
        // An online player is used directly; otherwise the skin owner is resolved through the
        // offline-player lookup by UUID.
        if (owner != null) {
            meta.setOwningPlayer(owner);
        } else {
            // Offline player, look up by UUID
            meta.setOwningPlayer(Bukkit.getOfflinePlayer(fd.getPlayerUUID()));
        }
        
        // Set name from config
        String nameTemplate = plugin.getConfig().getString("gui.player-head.name", "&e%player%&f's Head");
        // The name template only substitutes %player%, while the lore below supports six
        // placeholders.
        String name = nameTemplate.replace("%player%", fd.getPlayerName());
        
        // Set lore from config
        List<String> loreTemplate = plugin.getConfig().getStringList("gui.player-head.lore");
        // The built-in lore is used when the config key is absent or its list is empty.
        if (loreTemplate.isEmpty()) {
            // Fallback default lore
            loreTemplate = new ArrayList<>();
            loreTemplate.add("&dFlag: &5[%check_type%]");
            loreTemplate.add("&dTotal Flags: &5%total_vl%");
            loreTemplate.add("&7Last %last_time%");
        }
        
        List<String> lore = new ArrayList<>();
        for (String line : loreTemplate) {
            // Every placeholder is replaced on every line, and lines without placeholders pass
            // through unchanged.
            lore.add(line
                .replace("%check_type%", fd.getCheckType())
                .replace("%check_vl%", String.valueOf(fd.getCurrentVl()))
                .replace("%total_vl%", String.valueOf(fd.getTotalVl()))
                .replace("%last_time%", fd.getLastSeenString())
                .replace("%world%", fd.getWorld())
                .replace("%player%", fd.getPlayerName())
            );
        }
        
        // Colorizing happens after substitution, so ColorUtil.colorize also sees the inserted flag
        // values.
        meta.setDisplayName(ColorUtil.colorize(name));
        List<String> coloredLore = new ArrayList<>();
        for (String l : lore) {
            coloredLore.add(ColorUtil.colorize(l));
        }
        meta.setLore(coloredLore);
        
        head.setItemMeta(meta);
        return head;
    }

    private ItemStack buildPreviousButton() {
        String matName = plugin.getConfig().getString("gui.previous-page.material", "ARROW");
        // An unknown material name in the config falls back to ARROW rather than failing the
        // build.
        Material mat = getMaterial(matName, Material.ARROW);
        String name = plugin.getConfig().getString("gui.previous-page.name", "&#00f986 Previous Page");
        // A missing lore key gives an empty list, which leaves the button with no lore lines.
        List<String> loreLines = plugin.getConfig().getStringList("gui.previous-page.lore");
        
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.colorize(name));
            List<String> lore = new ArrayList<>();
            for (String l : loreLines) {
                lore.add(ColorUtil.colorize(l));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildNextButton() {
        String matName = plugin.getConfig().getString("gui.next-page.material", "ARROW");
        Material mat = getMaterial(matName, Material.ARROW);
        String name = plugin.getConfig().getString("gui.next-page.name", "&#00f986 Next Page");
        List<String> loreLines = plugin.getConfig().getStringList("gui.next-page.lore");
        
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.colorize(name));
            List<String> lore = new ArrayList<>();
            for (String l : loreLines) {
                lore.add(ColorUtil.colorize(l));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildWorldButton(String currentWorld) {
        String matName = plugin.getConfig().getString("gui.world-switch.material", "CLOCK");
        Material mat = getMaterial(matName, Material.CLOCK);
        String name = plugin.getConfig().getString("gui.world-switch.name", "&eSwitch instance type");
        List<String> loreLines = plugin.getConfig().getStringList("gui.world-switch.lore");
        
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.colorize(name));
            List<String> lore = new ArrayList<>();
            for (String l : loreLines) {
                // The world name is inserted before colorizing, so each lore line can show which
                // world the list is filtered to.
                lore.add(ColorUtil.colorize(l.replace("%current_world%", currentWorld)));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildInfoButton() {
        String matName = plugin.getConfig().getString("gui.info-button.material", "NETHER_STAR");
        Material mat = getMaterial(matName, Material.NETHER_STAR);
        String name = plugin.getConfig().getString("gui.info-button.name", "&fInfo button");
        List<String> loreLines = plugin.getConfig().getStringList("gui.info-button.lore");
        
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.colorize(name));
            List<String> lore = new ArrayList<>();
            for (String l : loreLines) {
                lore.add(ColorUtil.colorize(l));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    public void nextPage() {
        // No upper limit is checked here. On a page past the last entry, startIndex exceeds
        // endIndex and the head slots are left empty.
        currentPage++;
    }

    public void previousPage() {
        // The page never drops below 0.
        if (currentPage > 0) currentPage--;
    }

    public void cycleWorld() {
        // Wraps around: with three worlds, index 2 becomes (2 + 1) % 3 = 0.
        currentWorldIndex = (currentWorldIndex + 1) % worlds.size();
        // Resetting the page avoids starting the new world's list at an offset that may lie beyond
        // its length.
        currentPage = 0; // Reset page when switching worlds
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getCurrentWorld() {
        return worlds.get(currentWorldIndex);
    }

    private Material getMaterial(String name, Material fallback) {
        try {
            // Names are upper-cased so "clock" matches CLOCK. Names that match no constant raise
            // IllegalArgumentException, and the fallback is returned instead.
            return Material.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
