// Stand-in for PlaceholderAPI (not served here): knows %player_name% alone and, as PlaceholderAPI does
// with a placeholder no expansion knows, leaves any other %...% as it is.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
