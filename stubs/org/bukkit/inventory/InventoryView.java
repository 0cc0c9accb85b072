// Stand-in for the Bukkit API (not served here): what a player has open, an inventory above the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class InventoryView {
    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public HumanEntity getPlayer() {
        return player;
    }

    // Raw slots count the top inventory's first, then the player's own.
    public ItemStack getItem(int rawSlot) {
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : player.getInventory().getItem(rawSlot - top.getSize());
    }
}
