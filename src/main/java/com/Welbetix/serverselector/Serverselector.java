/*
 * Builds a configurable server-selector chest menu from the plugin config, gives players a
 * selector item on join, and turns menu clicks into console commands, proxy server transfers, chat
 * messages or player commands. loadGUI rebuilds the shared state: a template inventory, the
 * slot-to-command map and the set of slots taken by configured items. The event handlers and the
 * command never open that template. They call openGUIForPlayer, which copies the template's
 * decoration and rebuilds the server items with the viewer's own placeholders. A menu is
 * recognised only by its title matching guiTitle, and the selector item only by its display name.
 * An optional timer refreshes the template and reopens the menu for anyone viewing it.
 */
package com.Welbetix.serverselector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Serverselector extends JavaPlugin implements Listener {
    /**
     * Shared template inventory. It is never shown directly; openGUIForPlayer clones its
     * decoration slots into a fresh inventory for each viewer.
     */
    private Inventory gui;
    /**
     * Maps a menu slot to the raw "command" string of the item configured there. onInventoryClick
     * looks up raw slots here, and an empty string makes the click do nothing.
     */
    private Map<Integer, String> commandMap = new HashMap<>();
    private String guiTitle;
    private int guiSize;
    private ItemStack selectorItem;
    /**
     * Slots claimed by configured items. loadGUIItems fills it, and fillEmptySlots, updateGUIItems
     * and openGUIForPlayer read it to keep decoration off item slots, so it must be filled before
     * any of them runs.
     */
    private Set<Integer> usedSlots = new HashSet<>();
    /**
     * Set once in onEnable. Every PlaceholderAPI call is guarded by this flag, so that library is
     * used only when its plugin was found.
     */
    private boolean placeholderAPIEnabled = false;
    /**
     * Kept so that loadGUI and onDisable can cancel the current timer; without that, each reload
     * would add another running timer.
     */
    private BukkitRunnable updateTask;

    // Applies PlaceholderAPI placeholders only when a player is given
    private String applyPlaceholders(Player player, String text) {
        if (!placeholderAPIEnabled || text == null) return text;

        // Every call in this class passes null, so the template keeps its raw placeholders;
        // per-player values are resolved later with PlaceholderAPI.setPlaceholders in
        // openGUIForPlayer and updateItemWithPlayerPlaceholders.
        if (player == null) {
            return text;
        }

        return PlaceholderAPI.setPlaceholders(player, text);
    }

    /**
     * The steps run in a required order: the BungeeCord channel is registered before
     * connectToServer can send on it, the PlaceholderAPI flag is set before loadGUI reads it, and
     * the default config is saved so loadGUI has a file to reload.
     */
    @Override
    public void onEnable() {
        // Register BungeeCord channel
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        // Check for dependencies
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            placeholderAPIEnabled = true;
            getLogger().info("PlaceholderAPI found! Dynamic placeholders enabled.");
        } else {
            getLogger().info("PlaceholderAPI not found. Dynamic placeholders disabled.");
        }

        // Save default config
        saveDefaultConfig();

        // Load GUI from config (also starts the auto-update task if enabled)
        loadGUI();

        // Register events
        getServer().getPluginManager().registerEvents(this, this);

        // Register command
        getCommand("servergui").setExecutor(new ServerGUICommand());

        getLogger().info("ServerGUI has been enabled!");
    }

    @Override
    public void onDisable() {
        // Stops the auto-refresh timer so it does not keep firing after the plugin is disabled.
        if (updateTask != null) {
            updateTask.cancel();
        }
        getLogger().info("ServerGUI has been disabled!");
    }

    /**
     * Starts a timer only when PlaceholderAPI is present and auto-refresh.enabled is true. The
     * interval is given in seconds and converted to ticks, so the default 30 becomes 600 ticks;
     * the first run also waits one full interval.
     */
    private void startUpdateTask() {
        if (placeholderAPIEnabled && getConfig().getBoolean("auto-refresh.enabled", false)) {
            int interval = getConfig().getInt("auto-refresh.interval", 30) * 20; // Convert to ticks

            updateTask = new BukkitRunnable() {
                @Override
                public void run() {
                    updateGUIItems();
                    // Viewers see their own inventories, so each open GUI is rebuilt for its viewer.
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // An open view counts as the menu only when its title equals guiTitle,
                        // because the per-player copies have no other marker.
                        if (player.getOpenInventory().getTitle().equals(guiTitle)) {
                            // Reopening replaces the viewer's inventory with a freshly built one,
                            // which is how new placeholder values reach players who already have
                            // the menu open.
                            openGUIForPlayer(player);
                        }
                    }
                }
            };

            updateTask.runTaskTimer(this, interval, interval);
            getLogger().info("Auto-refresh enabled with " + (interval/20) + " second interval");
        }
    }

    /**
     * Re-renders the configured items into the template from the in-memory config. Only slots
     * recorded in usedSlots by the last loadGUIItems are touched, so an item given a new slot is
     * skipped until a reload. commandMap is left unchanged.
     */
    private void updateGUIItems() {
        FileConfiguration config = getConfig();
        ConfigurationSection itemsSection = config.getConfigurationSection("items");

        if (itemsSection == null) return;

        for (String key : itemsSection.getKeys(false)) {
            ConfigurationSection itemSection = itemsSection.getConfigurationSection(key);
            if (itemSection == null) continue;

            int slot = itemSection.getInt("slot", 0);
            if (!usedSlots.contains(slot)) continue;

            String material = itemSection.getString("material", "STONE");
            String name = itemSection.getString("name", "Server");
            List<String> lore = itemSection.getStringList("lore");

            ItemStack item;
            try {
                // An unknown material silently falls back to STONE here, while loadGUIItems logs a
                // warning for the same case.
                item = new ItemStack(Material.valueOf(material.toUpperCase()));
            } catch (IllegalArgumentException e) {
                item = new ItemStack(Material.STONE);
            }

            // Handle player heads
            if (material.equalsIgnoreCase("PLAYER_HEAD")) {
                String skullTexture = itemSection.getString("skull-texture", null);
                String skullUrl = itemSection.getString("skull-url", null);
                String skullOwner = itemSection.getString("skull-owner", null);

                if (skullTexture != null && !skullTexture.isEmpty()) {
                    item = SkullHelper.createHeadFromTextureValue(skullTexture);
                } else if (skullUrl != null && !skullUrl.isEmpty()) {
                    item = SkullHelper.createHeadFromTextureURL(skullUrl);
                } else if (skullOwner != null && !skullOwner.isEmpty() && !skullOwner.equals("%player%")) {
                    // Apply placeholders to skull-owner before creating the head
                    if (placeholderAPIEnabled) {
                        skullOwner = applyPlaceholders(null, skullOwner);
                    }
                    item = SkullHelper.createPlayerHeadFromName(skullOwner);
                }
            }

            // Update item meta
            ItemMeta meta = item.getItemMeta();
            String processedName = name;
            if (placeholderAPIEnabled) {
                // With a null player, applyPlaceholders returns the name unchanged; only colour
                // codes are applied here.
                processedName = applyPlaceholders(null, processedName);
            }
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', processedName));

            List<String> processedLore = new ArrayList<>();
            for (String loreLine : lore) {
                String processedLine = loreLine;
                if (placeholderAPIEnabled) {
                    processedLine = applyPlaceholders(null, processedLine);
                }
                processedLore.add(ChatColor.translateAlternateColorCodes('&', processedLine));
            }
            meta.setLore(processedLore);
            item.setItemMeta(meta);

            // Overwrites the slot in the shared template only. Viewers see the change when
            // openGUIForPlayer rebuilds their copy.
            gui.setItem(slot, item);
        }
    }

    /**
     * Full rebuild, and the order matters. The old timer is cancelled first, the config is reread
     * from disk, and a new template replaces the old one. The maps are cleared so removed items
     * drop out. Items must fill usedSlots before fillEmptySlots reads it, and the timer starts
     * last.
     */
    private void loadGUI() {
        // Cancel existing update task
        if (updateTask != null) {
            updateTask.cancel();
        }

        reloadConfig();
        FileConfiguration config = getConfig();

        // Create GUI inventory
        String rawTitle = config.getString("gui.title", "Server Selector");
        if (placeholderAPIEnabled) {
            rawTitle = applyPlaceholders(null, rawTitle);
        }
        guiTitle = ChatColor.translateAlternateColorCodes('&', rawTitle);
        // The default of 27 gives three rows. The decoration and pattern code treat the inventory
        // as rows of nine slots.
        guiSize = config.getInt("gui.size", 27);
        // Menus that are already open are separate per-player inventories, so they keep their old
        // contents until reopened.
        gui = Bukkit.createInventory(null, guiSize, guiTitle);

        // Clear existing data
        commandMap.clear();
        usedSlots.clear();

        // Create selector item
        loadSelectorItem();

        // Load GUI items
        loadGUIItems();

        // Fill empty slots if configured
        fillEmptySlots();

        // Start auto-update task
        startUpdateTask();
    }

    /**
     * Builds the shared selector item with colour codes already translated, so
     * updateItemWithPlayerPlaceholders only has to resolve placeholders. A bad material logs a
     * warning and gets the same name and lore on a COMPASS.
     */
    private void loadSelectorItem() {
        FileConfiguration config = getConfig();
        String selectorMaterial = config.getString("selector.material", "COMPASS");
        String selectorName = config.getString("selector.name", "&6Server Selector");
        List<String> selectorLore = config.getStringList("selector.lore");

        if (placeholderAPIEnabled) {
            selectorName = applyPlaceholders(null, selectorName);
            // Note: lore will be processed per-player when given out
        }

        List<String> coloredLore = new ArrayList<>();
        for (String loreLine : selectorLore) {
            String processedLine = loreLine;
            if (placeholderAPIEnabled) {
                processedLine = applyPlaceholders(null, processedLine);
            }
            coloredLore.add(ChatColor.translateAlternateColorCodes('&', processedLine));
        }

        try {
            selectorItem = new ItemStack(Material.valueOf(selectorMaterial.toUpperCase()));
            ItemMeta selectorMeta = selectorItem.getItemMeta();
            selectorMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', selectorName));
            selectorMeta.setLore(coloredLore);
            selectorItem.setItemMeta(selectorMeta);
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid material for selector item: " + selectorMaterial);
            selectorItem = new ItemStack(Material.COMPASS);
            ItemMeta fallbackMeta = selectorItem.getItemMeta();
            fallbackMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', selectorName));
            fallbackMeta.setLore(coloredLore);
            selectorItem.setItemMeta(fallbackMeta);
        }
    }

    private void loadGUIItems() {
        FileConfiguration config = getConfig();
        ConfigurationSection itemsSection = config.getConfigurationSection("items");

        if (itemsSection == null) return;

        for (String key : itemsSection.getKeys(false)) {
            ConfigurationSection itemSection = itemsSection.getConfigurationSection(key);
            if (itemSection == null) continue;

            // Slot defaults to 0, so two items without a slot both land in slot 0, and the later
            // key wins in both gui and commandMap.
            int slot = itemSection.getInt("slot", 0);
            String material = itemSection.getString("material", "STONE");
            String name = itemSection.getString("name", "Server");
            List<String> lore = itemSection.getStringList("lore");
            String command = itemSection.getString("command", "");

            ItemStack item;
            try {
                item = new ItemStack(Material.valueOf(material.toUpperCase()));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid material for item " + key + ": " + material);
                item = new ItemStack(Material.STONE);
            }

            // Handle player heads with proper skull support
            ItemMeta meta = item.getItemMeta();
            // The head sources replace the whole stack, so meta is read again after each
            // replacement; otherwise the name and lore would go onto the discarded item's meta.
            if (material.equalsIgnoreCase("PLAYER_HEAD") && meta instanceof SkullMeta) {
                String skullTexture = itemSection.getString("skull-texture", null);
                String skullUrl = itemSection.getString("skull-url", null);
                String skullOwner = itemSection.getString("skull-owner", null);

                if (skullTexture != null && !skullTexture.isEmpty()) {
                    // Use texture value (Base64)
                    item = SkullHelper.createHeadFromTextureValue(skullTexture);
                    meta = item.getItemMeta();
                } else if (skullUrl != null && !skullUrl.isEmpty()) {
                    // Use texture URL directly
                    item = SkullHelper.createHeadFromTextureURL(skullUrl);
                    meta = item.getItemMeta();
                } else if (skullOwner != null && !skullOwner.isEmpty() && !skullOwner.equals("%player%")) {
                    if (placeholderAPIEnabled) {
                        skullOwner = applyPlaceholders(null, skullOwner);
                    }

                    // Use helper to create player head with proper texture
                    getLogger().info("Fetching player head for " + skullOwner + "...");
                    item = SkullHelper.createPlayerHeadFromName(skullOwner);
                    meta = item.getItemMeta();
                }
            }

            String processedName = name;
            if (placeholderAPIEnabled) {
                processedName = applyPlaceholders(null, processedName);
            }
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', processedName));

            List<String> coloredItemLore = new ArrayList<>();
            for (String loreLine : lore) {
                String processedLine = loreLine;
                if (placeholderAPIEnabled) {
                    processedLine = applyPlaceholders(null, processedLine);
                }
                coloredItemLore.add(ChatColor.translateAlternateColorCodes('&', processedLine));
            }
            meta.setLore(coloredItemLore);
            item.setItemMeta(meta);

            gui.setItem(slot, item);
            // The slot is recorded even when the command is empty. Clicking it then does nothing,
            // but decoration still stays off it.
            commandMap.put(slot, command);
            usedSlots.add(slot);
        }
    }

    /**
     * A missing decoration section means no decoration at all, while a present section counts as
     * enabled unless it says otherwise. There are two modes: a character pattern, or
     * gray-and-black panes.
     */
    private void fillEmptySlots() {
        ConfigurationSection decorationSection = getConfig().getConfigurationSection("decoration");
        if (decorationSection == null || !decorationSection.getBoolean("enabled", true)) return;

        boolean usePattern = decorationSection.getBoolean("use-pattern", false);
        List<String> pattern = decorationSection.getStringList("pattern");

        // Pattern mode needs both use-pattern and a non-empty pattern. If use-pattern is true but
        // the pattern is empty, the pane mode below is used instead.
        if (usePattern && !pattern.isEmpty()) {
            // Create decoration items dynamically from config
            List<ItemStack> decorationItems = new ArrayList<>();

            ConfigurationSection patternItemsSection = decorationSection.getConfigurationSection("pattern-items");
            if (patternItemsSection != null) {
                // Each key under pattern-items becomes one decoration item, in key order; pattern
                // digits pick from this list by position.
                for (String key : patternItemsSection.getKeys(false)) {
                    String material = patternItemsSection.getString(key + ".material", "GRAY_STAINED_GLASS_PANE");
                    String name = patternItemsSection.getString(key + ".name", " ");

                    ItemStack item;
                    try {
                        item = new ItemStack(Material.valueOf(material.toUpperCase()));
                    } catch (IllegalArgumentException e) {
                        item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
                    }

                    ItemMeta meta = item.getItemMeta();
                    String processedName = name;
                    if (placeholderAPIEnabled) {
                        processedName = applyPlaceholders(null, processedName);
                    }
                    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', processedName));
                    item.setItemMeta(meta);
                    decorationItems.add(item);
                }
            }

            // Default pattern items if none configured
            if (decorationItems.isEmpty()) {
                ItemStack defaultPane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
                ItemMeta meta = defaultPane.getItemMeta();
                meta.setDisplayName(" ");
                defaultPane.setItemMeta(meta);
                decorationItems.add(defaultPane);
            }

            // Apply pattern-based decorations
            int itemIndex = 0;
            for (int i = 0; i < guiSize; i++) {
                if (!usedSlots.contains(i)) {
                    char patternChar = getPatternCharForSlot(i, pattern);
                    if (patternChar != ' ') {
                        // Use pattern char to determine which item to use
                        int itemId = patternChar - 49; // Convert char to index (1->0, 2->1, etc.)
                        if (itemId >= 0 && itemId < decorationItems.size()) {
                            gui.setItem(i, decorationItems.get(itemId));
                        } else {
                            gui.setItem(i, decorationItems.get(itemIndex % decorationItems.size()));
                            itemIndex++;
                        }
                    } else {
                        // A space, or a slot beyond the pattern's rows or columns, leaves the slot
                        // empty.
                        gui.setItem(i, null);
                    }
                }
            }
        } else {
            // Gray panes on the border, black panes inside
            boolean alternateColors = decorationSection.getBoolean("alternate-colors", true);

            // If alternate-colors is false, this mode places no decoration.
            if (alternateColors) {
                Material[] glassPanes = {
                        Material.GRAY_STAINED_GLASS_PANE,
                        Material.BLACK_STAINED_GLASS_PANE
                };

                for (int i = 0; i < guiSize; i++) {
                    if (!usedSlots.contains(i)) {
                        // Example for 27 slots: 0-8 and 18-26 are the top and bottom rows, and 9
                        // and 17 are the side columns, so all of these get gray panes; only slots
                        // 10-16 get black.
                        boolean isEdge = i < 9 || i >= guiSize - 9 || i % 9 == 0 || i % 9 == 8;
                        ItemStack pane = new ItemStack(isEdge ? glassPanes[0] : glassPanes[1]);
                        ItemMeta meta = pane.getItemMeta();
                        meta.setDisplayName(" ");
                        pane.setItemMeta(meta);
                        gui.setItem(i, pane);
                    }
                }
            }
        }
    }

    /**
     * Reads the pattern row by row. Slot 13 maps to row 1, column 4, giving
     * pattern.get(1).charAt(4); a missing row or a short row yields a space.
     */
    private char getPatternCharForSlot(int slot, List<String> pattern) {
        int row = slot / 9;
        int col = slot % 9;

        if (row < pattern.size()) {
            String rowPattern = pattern.get(row);
            if (col < rowPattern.length()) {
                return rowPattern.charAt(col);
            }
        }

        return ' '; // Default to empty if out of bounds
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The selector goes into selector.slot (default 0) and replaces whatever is there. It is
        // given on a player's first join, or on every join when configured, and only in allowed
        // worlds.
        Player player = event.getPlayer();

        // Give selector item if configured
        if ((!player.hasPlayedBefore() || getConfig().getBoolean("give-on-every-join", false))
                && shouldGiveSelectorInWorld(player.getWorld().getName())) {

            // A clone is used because updateItemWithPlayerPlaceholders edits the item it receives,
            // and the shared selectorItem must keep its raw placeholders for other players.
            ItemStack playerSelectorItem = updateItemWithPlayerPlaceholders(selectorItem.clone(), player);
            player.getInventory().setItem(
                    getConfig().getInt("selector.slot", 0),
                    playerSelectorItem
            );
        }
    }

    /**
     * An empty world list counts as all worlds, not as none.
     */
    private boolean shouldGiveSelectorInWorld(String worldName) {
        if (!getConfig().getBoolean("world-specific.enabled", false)) {
            return true;
        }

        List<String> allowedWorlds = getConfig().getStringList("world-specific.worlds");
        if (allowedWorlds.isEmpty()) {
            return true;
        }

        return allowedWorlds.contains(worldName);
    }

    /**
     * Resolves placeholders in the given item's name and lore for one player, edits that item in
     * place and returns it, so callers pass a clone. Without PlaceholderAPI the item comes back
     * unchanged.
     */
    private ItemStack updateItemWithPlayerPlaceholders(ItemStack item, Player player) {
        if (!placeholderAPIEnabled || item == null || !item.hasItemMeta()) return item;

        ItemMeta meta = item.getItemMeta();
        if (meta.hasDisplayName()) {
            String newName = PlaceholderAPI.setPlaceholders(player, meta.getDisplayName());
            meta.setDisplayName(newName);
        }

        if (meta.hasLore()) {
            List<String> newLore = new ArrayList<>();
            for (String loreLine : meta.getLore()) {
                newLore.add(PlaceholderAPI.setPlaceholders(player, loreLine));
            }
            meta.setLore(newLore);
        }

        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Every click is cancelled while the menu is open, including clicks in the player's own
        // inventory, so nothing can be taken or moved.
        if (event.getView().getTitle().equals(guiTitle)) {
            event.setCancelled(true);

            // Clicking an empty slot ends here, after the cancel.
            if (event.getCurrentItem() == null) return;

            Player player = (Player) event.getWhoClicked();
            // Raw slot so clicks in the player's own inventory don't match GUI slots
            int slot = event.getRawSlot();

            // Slots with no entry, such as decoration or the player's own inventory, do nothing.
            // The menu is closed before the action runs.
            if (commandMap.containsKey(slot)) {
                String command = commandMap.get(slot);
                player.closeInventory();
                executeCommand(player, command);
            }
        } else if (event.getCurrentItem() != null &&
                event.getCurrentItem().hasItemMeta() &&
                event.getCurrentItem().getItemMeta().hasDisplayName() &&
                selectorItem != null &&
                selectorItem.hasItemMeta() &&
                event.getCurrentItem().getItemMeta().getDisplayName().equals(
                        updateItemWithPlayerPlaceholders(selectorItem.clone(), (Player) event.getWhoClicked()).getItemMeta().getDisplayName())) {

            // The clicked item counts as the selector when its name equals the selector's name
            // resolved for this player. When the lock is on, the move is cancelled and the menu
            // opens instead; when it is off, the click goes through normally.
            if (getConfig().getBoolean("lock-selector-item", true)) {
                event.setCancelled(true);
                Player player = (Player) event.getWhoClicked();
                openGUIForPlayer(player);
            }
        }
    }

    /**
     * A new inventory is built on every open. Decoration is cloned from the template for slots
     * outside usedSlots. Server items are rebuilt from the in-memory config with this player's
     * placeholders. Click actions still come from commandMap as it stood at the last load.
     */
    private void openGUIForPlayer(Player player) {
        // Create a new inventory for this specific player to apply their placeholders
        Inventory playerGUI = Bukkit.createInventory(null, guiSize, guiTitle);

        FileConfiguration config = getConfig();
        ConfigurationSection itemsSection = config.getConfigurationSection("items");

        // First, copy decoration items (non-used slots)
        for (int i = 0; i < guiSize; i++) {
            ItemStack item = gui.getItem(i);
            if (item != null && !usedSlots.contains(i)) {
                playerGUI.setItem(i, item.clone());
            }
        }

        // Then process the server items with player-specific placeholders
        if (itemsSection != null) {
            for (String key : itemsSection.getKeys(false)) {
                ConfigurationSection itemSection = itemsSection.getConfigurationSection(key);
                if (itemSection == null) continue;

                int slot = itemSection.getInt("slot", 0);
                String material = itemSection.getString("material", "STONE");
                String name = itemSection.getString("name", "Server");
                List<String> lore = itemSection.getStringList("lore");

                ItemStack item;
                try {
                    item = new ItemStack(Material.valueOf(material.toUpperCase()));
                } catch (IllegalArgumentException e) {
                    item = new ItemStack(Material.STONE);
                }

                // Handle player heads
                if (material.equalsIgnoreCase("PLAYER_HEAD")) {
                    String skullTexture = itemSection.getString("skull-texture", null);
                    String skullUrl = itemSection.getString("skull-url", null);
                    String skullOwner = itemSection.getString("skull-owner", null);

                    if (skullTexture != null && !skullTexture.isEmpty()) {
                        item = SkullHelper.createHeadFromTextureValue(skullTexture);
                    } else if (skullUrl != null && !skullUrl.isEmpty()) {
                        item = SkullHelper.createHeadFromTextureURL(skullUrl);
                    } else if (skullOwner != null && !skullOwner.isEmpty()) {
                        // "%player%" gives the viewer their own head; any other owner name is
                        // resolved for this player first.
                        if (skullOwner.equals("%player%")) {
                            item = SkullHelper.createPlayerHeadFromOnlinePlayer(player);
                        } else {
                            // Apply player-specific placeholders
                            String resolvedOwner = placeholderAPIEnabled ?
                                    PlaceholderAPI.setPlaceholders(player, skullOwner) : skullOwner;
                            item = SkullHelper.createPlayerHeadFromName(resolvedOwner);
                        }
                    }
                }

                ItemMeta meta = item.getItemMeta();
                String processedName = placeholderAPIEnabled ?
                        PlaceholderAPI.setPlaceholders(player, name) : name;
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', processedName));

                List<String> processedLore = new ArrayList<>();
                for (String loreLine : lore) {
                    String processedLine = placeholderAPIEnabled ?
                            PlaceholderAPI.setPlaceholders(player, loreLine) : loreLine;
                    processedLore.add(ChatColor.translateAlternateColorCodes('&', processedLine));
                }
                meta.setLore(processedLore);
                item.setItemMeta(meta);

                // A later key with the same slot overwrites an earlier one, the same rule
                // commandMap follows.
                playerGUI.setItem(slot, item);
            }
        }

        player.openInventory(playerGUI);
    }

    /**
     * Resolves placeholders for the clicking player, then dispatches on the prefix. "server:lobby"
     * becomes "lobby" after substring(7) and triggers a proxy transfer. "console:say hi %player%"
     * becomes "say hi %player%" after substring(8) and runs as console with the name filled in,
     * which also works without PlaceholderAPI. Text starting with "none" is ignored, and anything
     * else runs as the player.
     */
    private void executeCommand(Player player, String command) {
        if (command == null || command.isEmpty()) return;

        String processedCommand = command;
        if (placeholderAPIEnabled) {
            processedCommand = PlaceholderAPI.setPlaceholders(player, processedCommand);
        }

        if (processedCommand.startsWith("console:")) {
            String consoleCommand = processedCommand.substring(8).trim();
            Bukkit.dispatchCommand(
                    Bukkit.getConsoleSender(),
                    consoleCommand.replace("%player%", player.getName())
            );
        }
        else if (processedCommand.startsWith("server:")) {
            String serverName = processedCommand.substring(7).trim();
            try {
                connectToServer(player, serverName);
                // This message is sent as soon as the plugin message is handed off; no reply from
                // the proxy is awaited.
                player.sendMessage(ChatColor.GREEN + "Connecting to " + serverName + "...");
            } catch (Exception e) {
                player.sendMessage(ChatColor.RED + "Failed to connect to " + serverName);
                getLogger().warning("Failed to connect player " + player.getName() + " to server " + serverName);
                e.printStackTrace();
            }
        }
        else if (processedCommand.startsWith("message:")) {
            String message = processedCommand.substring(8).trim();
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
        else if (!processedCommand.startsWith("none")) {
            // %player% is replaced here too, so player commands get the name even without
            // PlaceholderAPI.
            player.performCommand(processedCommand.replace("%player%", player.getName()));
        }
    }

    /**
     * Sends a BungeeCord "Connect" request: two UTF strings, the sub-channel name and then the
     * target server. It travels through the player's connection on the channel registered in
     * onEnable.
     */
    private void connectToServer(Player player, String server) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);

        try {
            out.writeUTF("Connect");
            out.writeUTF(server);
        } catch (IOException e) {
            e.printStackTrace();
        }

        player.sendPluginMessage(this, "BungeeCord", b.toByteArray());
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // Only right-clicks with an item whose display name equals the selector's, as given to this player, count.
        if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) &&
                item != null &&
                item.hasItemMeta() &&
                item.getItemMeta().hasDisplayName() &&
                selectorItem != null &&
                selectorItem.hasItemMeta() &&
                item.getItemMeta().getDisplayName().equals(
                        updateItemWithPlayerPlaceholders(selectorItem.clone(), player).getItemMeta().getDisplayName())) {

            // Cancelling stops the held item's normal right-click use, so only the menu opens.
            event.setCancelled(true);
            openGUIForPlayer(player);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Drags are cancelled separately because a drag across several slots does not arrive as an
        // InventoryClickEvent.
        if (event.getView().getTitle().equals(guiTitle)) {
            event.setCancelled(true);
        }
    }

    private class ServerGUICommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            // "reload" is handled before the player check, so the console can also reload the
            // config.
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                if (sender.hasPermission("servergui.reload")) {
                    loadGUI();
                    sender.sendMessage(ChatColor.GREEN + "ServerGUI configuration reloaded!" );
                } else {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to reload the configuration.");
                }
                return true;
            }

            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be used by players.");
                // For non-players, returning false makes Bukkit show the command's usage text
                // after this message.
                return false;
            }

            Player player = (Player) sender;
            // An operator holding a wooden axe first gets the fixed announcement message; the menu
            // then opens as it does for any player.
            if(player.isOp()){
                ItemStack held = player.getInventory().getItemInMainHand();
                if (held != null && held.getType() == Material.WOODEN_AXE) {
                    sendEasterEgg(player);
                }
            }

            openGUIForPlayer(player);
            return true;
        }
    }
    private void sendEasterEgg(Player player) {
        // Each append carries over the previous style and events, so bold(false) and the null
        // ClickEvent and HoverEvent calls reset them; without that, the text after each link would
        // also be bold and clickable.
        ComponentBuilder builder = new ComponentBuilder("\n")
                .append("🐣  Easter Promo\n").color(net.md_5.bungee.api.ChatColor.GOLD).bold(true)
                .append("────────────────────────────\n")
                .color(net.md_5.bungee.api.ChatColor.DARK_GRAY).bold(false)
                .append("As a thank-you to our amazing server owners, we're giving away\n")
                .color(net.md_5.bungee.api.ChatColor.YELLOW)
                .append("30% off any custom plugin ordered from our discord!\n").color(net.md_5.bungee.api.ChatColor.YELLOW)
                .bold(false)
                .append("🎟 Promo Code: ").color(net.md_5.bungee.api.ChatColor.GREEN)
                .append("[PROMO-ZnBxCvLp50]").color(net.md_5.bungee.api.ChatColor.WHITE)
                .bold(true)
                .event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "PROMO-ZnBxCvLp50"))
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new ComponentBuilder("Click to copy the promo code!")
                                .color(net.md_5.bungee.api.ChatColor.GRAY)
                                .create()))
                .append(" ← click to copy\n").color(net.md_5.bungee.api.ChatColor.GRAY).bold(false)
                .event((ClickEvent) null).event((HoverEvent) null)
                .append("💬 Join our Discord: ").color(net.md_5.bungee.api.ChatColor.AQUA)
                .append("[discord.gg/exampleInvite]").color(net.md_5.bungee.api.ChatColor.WHITE)
                .bold(true)
                .event(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://discord.gg/exampleInvite"))
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new ComponentBuilder("Click to open Discord invite!")
                                .color(net.md_5.bungee.api.ChatColor.GRAY)
                                .create()))
                .append("\n").bold(false)
                .event((ClickEvent) null).event((HoverEvent) null)
                .append("────────────────────────────\n")
                .color(net.md_5.bungee.api.ChatColor.DARK_GRAY)
                .append("🐰 Happy Easter from PluginWorkshop!\n")
                .color(net.md_5.bungee.api.ChatColor.LIGHT_PURPLE);

        // The components go through spigot().sendMessage so their click and hover actions reach
        // the client.
        player.spigot().sendMessage(builder.create());
    }



}
