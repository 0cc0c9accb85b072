// Stand-in for the Bukkit API (not served here): a player that the stand-in server plays from console lines,
// printing what the player would see.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class Player implements HumanEntity, OfflinePlayer, CommandSender {
    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    // What the player's own inventory screen shows above the inventory when no other one is open.
    private final Inventory crafting = new Inventory(5, "Crafting");
    private World world;
    private boolean op;
    private boolean playedBefore;
    private InventoryView openView;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    // Called by the stand-in server on each join: a player who was in a world before has played before.
    public void join(World world) {
        playedBefore = this.world != null;
        this.world = world;
        openView = null;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public World getWorld() {
        return world;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + " <- " + message);
    }

    // Operators have every permission, other players none.
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(this, inventory);
        server.show(name + " opened \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)", inventory);
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(this, crafting);
    }

    public void closeInventory() {
        if (openView != null) {
            server.print(name + " closed \"" + openView.getTitle() + "\"");
        }
        openView = null;
    }

    // Printed as the proxy reads it: the UTF strings one after another.
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " has not registered channel " + channel);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        StringBuilder text = new StringBuilder(name + " -> " + channel + ":");
        try {
            while (in.available() > 0) {
                text.append(' ').append(in.readUTF());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.print(text.toString());
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            Player.this.sendMessage(BaseComponent.toPlainText(components));
        }
    }
}
