// Stand-in for Bukkit's InventoryHolder: what an inventory belongs to.
package org.bukkit.inventory;

/**
 * Empty here, unlike Bukkit's interface, which declares getInventory.
 */
public interface InventoryHolder {
}
