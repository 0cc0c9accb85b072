// Stand-in for the Bukkit API (not served here): the item types this plug-in and its default config name.
package org.bukkit;

public enum Material {
    STONE, COMPASS, PLAYER_HEAD, WOODEN_AXE, GRASS_BLOCK, BOOK,
    GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE
}
