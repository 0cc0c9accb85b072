// Stand-in for the Minecraft server that hosts plug-ins (not served here): it loads the plug-in that plugin.yml
// names, plays players from typed console lines, and prints what they would see.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Consumer<String> out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    // Each task's next tick and period
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private final JavaPlugin plugin;
    private long currentTick;
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print("CONSOLE <- " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    // Loads and enables the plug-in, with its data in root/plugins/<name>/; placeholderAPI loads the
    // PlaceholderAPI stand-in first.
    public Server(File root, boolean placeholderAPI, Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        if (placeholderAPI) {
            pluginManager.addPlugin(() -> "PlaceholderAPI");
        }
        Map<?, ?> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.get("name")));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
    }

    // Arguments: --placeholderapi to start with the PlaceholderAPI stand-in.
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), Arrays.asList(args).contains("--placeholderapi"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                server.print("Error: " + e);
            }
        }
        server.disable();
    }

    // One console line, as the README lists them.
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "join":
                join(words[1], words.length > 2 ? words[2] : "world");
                break;
            case "op":
                player.setOp(true);
                break;
            case "hold":
                int slot = Integer.parseInt(words[2]);
                player.getInventory().setHeldItemSlot(slot);
                if (words.length > 3) {
                    player.getInventory().setItem(slot, new ItemStack(Material.valueOf(words[3].toUpperCase())));
                }
                break;
            case "cmd":
                dispatchCommand(words[1].equals("console") ? console : player, line.trim().split("\\s+", 3)[2]);
                break;
            case "use":
                Action action = words.length > 2 && words[2].equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR;
                fire(new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand()),
                        words[1] + " " + action);
                break;
            case "click":
                fire(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[2])),
                        words[1] + " clicks raw slot " + words[2]);
                break;
            case "drag":
                fire(new InventoryDragEvent(player.getOpenInventory()), words[1] + " drags over raw slot " + words[2]);
                break;
            case "tick":
                tick(Integer.parseInt(words[1]));
                break;
            case "inv":
                show(words[1] + "'s inventory, holding slot " + player.getInventory().getHeldItemSlot(), player.getInventory());
                break;
            case "":
                break;
            default:
                print("Unknown console line: " + line);
        }
    }

    public void disable() {
        plugin.onDisable();
    }

    // A player who joined before joins again with what they had.
    private void join(String name, String world) {
        Player player = players.computeIfAbsent(name, n -> new Player(this, n));
        player.join(new World(world));
        print(name + " joined " + world);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void fire(Event event, String what) {
        pluginManager.callEvent(event);
        print(what + (event.isCancelled() ? ": cancelled" : ": not cancelled"));
    }

    /**
     * Ticks pass only when a tick line asks for them, unlike a running Bukkit server, which
     * advances about twenty ticks a second on its own.
     */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
                if (task.getValue()[0] <= currentTick && tasks.containsKey(task.getKey())) {
                    task.getValue()[0] += task.getValue()[1];
                    task.getKey().run();
                }
            }
        }
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    public void cancel(BukkitRunnable task) {
        tasks.remove(task);
    }

    public void print(String line) {
        out.accept(line);
    }

    public void show(String header, Inventory inventory) {
        print(header);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                print("  " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    // A command the plug-in declares runs; anything else is unknown, as on a server with no other plug-ins.
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print(sender.getName() + " issued command: /" + commandLine);
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * No one ever leaves here, so every player who has joined counts; Bukkit lists only connected
     * players.
     */
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * A name that never joined gives a player known by that name alone, while Bukkit may look the
     * name up over the web.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer online = players.get(name);
        return online != null ? online : () -> name;
    }
}
