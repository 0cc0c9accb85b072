// Stand-in for the Bukkit API (not served here): what an inventory belongs to; this plug-in's GUIs have none.
package org.bukkit.inventory;

public interface InventoryHolder {
}
