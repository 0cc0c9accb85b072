// Stand-in for the Bukkit API (not served here): a plug-in the server has loaded.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
