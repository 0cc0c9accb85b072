// Stand-in for the Bukkit API (not served here): the channels each plug-in may send plugin messages on.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {
    private final Set<List<Object>> outgoing = new HashSet<>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(List.of(plugin, channel));
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.contains(List.of(plugin, channel));
    }
}
