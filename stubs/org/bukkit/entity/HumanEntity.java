// Stand-in for the Bukkit API (not served here): who clicks in an inventory; on this stand-in always a Player.
package org.bukkit.entity;

public interface HumanEntity {
}
