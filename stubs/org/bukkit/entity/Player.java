// Stand-in for Bukkit's Player: a name, op status, a place, the messages it was sent and the inventory it has open.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player implements CommandSender, OfflinePlayer {

    private final UUID uniqueId;
    private final String name;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();
    private Location location;
    private InventoryView openInventory;
    private boolean online = true;

    public Player(String name, boolean op, Location location) {
        // an offline-mode server derives the UUID from the name
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.name = name;
        this.op = op;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * Every permission follows op status here, unlike Bukkit, which checks the permission's own
     * default and the player's attachments.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    /**
     * A line starting with / still becomes a chat event here, whereas Bukkit runs it as a command.
     */
    public void chat(String message) {
        Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(this, message));
    }

    /**
     * No event fires here, unlike Bukkit, which fires InventoryOpenEvent and closes any inventory
     * already open.
     */
    public void openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
            openInventory = null;
        }
    }

    // a click on a slot of the open inventory takes its item unless the click is cancelled
    public void click(int slot) {
        if (openInventory == null) {
            return;
        }
        Inventory top = openInventory.getTopInventory();
        Inventory clicked = slot >= 0 && slot < top.getSize() ? top : null;
        InventoryClickEvent event = new InventoryClickEvent(openInventory, this, clicked, slot);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled() && clicked != null) {
            clicked.setItem(slot, null);
        }
    }
}
