/*
 * Drives the plug-in end to end through the console-line Server: start may write an edited copy of
 * the bundled config.yml, then boots a fresh Server whose printed lines go to out, and run feeds
 * console lines and returns what they printed. Tests compare exact printed lines, so titles,
 * colour codes, slot numbers and line order are all pinned down. A second start within one test
 * reuses the same root and whatever config.yml it holds.
 */
package com.Welbetix.serverselector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the stand-in server, which loads the plug-in from plugin.yml, and plays it from console lines.
class ServerselectorTest {
    /**
     * Several tests find this line by equality, so a change to the GUI's title or size must be
     * made here too.
     */
    private static final String OPENED = "Steve opened \"§8Server Selector\" (27 slots)";

    @TempDir
    File root;
    /**
     * Only run clears it, so what start prints while enabling stays here until the next run and
     * assertShown can still find it.
     */
    private final List<String> out = new ArrayList<>();
    private Server server;

    // Starts the server; each pair of edits replaces text of the default config.yml before it starts.
    private void start(boolean placeholderAPI, String... edits) throws Exception {
        // With no edits nothing is written, so the plug-in finds no config.yml and writes its own.
        if (edits.length > 0) {
            String config = defaultConfig();
            for (int i = 0; i < edits.length; i += 2) {
                // A search text that is absent fails the test at once rather than leaving the
                // default in place; replace changes every occurrence, not just the first.
                assertTrue(config.contains(edits[i]), edits[i]);
                config = config.replace(edits[i], edits[i + 1]);
            }
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        // The constructor enables the plug-in, so its enable messages are already in out when
        // start returns.
        server = new Server(root, placeholderAPI, out::add);
    }

    private String defaultConfig() throws Exception {
        return new String(getClass().getClassLoader().getResourceAsStream("config.yml").readAllBytes(), StandardCharsets.UTF_8);
    }

    private Path configFile() {
        // Server puts the data folder under plugins/ plus the name in plugin.yml, so this path
        // assumes that name is ServerGUI.
        return root.toPath().resolve("plugins/ServerGUI/config.yml");
    }

    // Runs console lines; returns what they printed, which stays in out.
    private String run(String... lines) {
        out.clear();
        for (String line : lines) {
            server.line(line);
        }
        return String.join("\n", out);
    }

    private String clickGui(int rawSlot) {
        // The GUI is opened first because with none open a click goes to the player's own
        // inventory view, whose raw slots are numbered differently.
        run("cmd Steve servergui");
        return run("click Steve " + rawSlot);
    }

    private void assertShown(String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), line + " in\n" + String.join("\n", out));
        }
    }

    @Test
    void enableWritesTheDefaultConfigAndAnswers() throws Exception {
        start(false);
        assertShown("[INFO] [ServerGUI] PlaceholderAPI not found. Dynamic placeholders disabled.",
                "[INFO] [ServerGUI] ServerGUI has been enabled!");
        // The test wrote no file, so the one on disk is the plug-in's own, and it must equal the
        // bundled resource.
        assertEquals(defaultConfig(), Files.readString(configFile()));
        run("join Steve", "inv Steve", "cmd Steve servergui");
        assertShown("  0: COMPASS \"§6Server Selector\" [§7Right-click to choose a server, §7Welcome, %player_name%]", OPENED);

        start(true);
        assertShown("[INFO] [ServerGUI] PlaceholderAPI found! Dynamic placeholders enabled.");
    }

    @Test
    void joinGivesTheSelectorOnTheFirstJoinOnly() throws Exception {
        start(false);
        // At the second join Steve has played before, so no selector is given and the stone put in
        // slot 0 remains.
        run("join Steve", "hold Steve 0 STONE", "join Steve", "inv Steve");
        assertShown("  0: STONE");
    }

    @Test
    void joinGivesTheSelectorOnEveryJoinInListedWorlds() throws Exception {
        // These edits give the selector on every join, turn world checks on and move the selector
        // to hotbar slot 4.
        start(false, "give-on-every-join: false", "give-on-every-join: true",
                "world-specific:\n  enabled: false", "world-specific:\n  enabled: true", "slot: 0 # hotbar slot", "slot: 4 # hotbar slot");
        // The test expects world_nether not to be a listed world, so joining there leaves the
        // stone in slot 4.
        run("join Steve", "hold Steve 4 STONE", "join Steve world_nether", "inv Steve");
        assertShown("  4: STONE");
        run("join Steve", "inv Steve");
        // Index 2 comes right after the join line and the inventory header, so slot 4 is the first
        // filled slot and holds the compass again.
        assertTrue(out.get(2).startsWith("  4: COMPASS"), out.get(2));
    }

    @Test
    void serverguiOpensTheGuiForPlayersOnly() throws Exception {
        start(false);
        run("join Steve", "cmd Steve servergui");
        assertShown(OPENED, "  10: GRASS_BLOCK \"§aLobby\" [§7Click to join the lobby]",
                "  9: GRAY_STAINED_GLASS_PANE \" \"", "  16: BLACK_STAINED_GLASS_PANE \" \"");
        // The refusal is followed by the usage from plugin.yml, which is sent because the executor
        // returned false.
        assertEquals("CONSOLE issued command: /servergui\nCONSOLE <- This command can only be used by players.\n"
                + "CONSOLE <- /servergui [reload]", run("cmd console servergui"));
    }

    @Test
    void reloadNeedsPermissionAndReadsTheConfigAgain() throws Exception {
        start(false);
        // The file changes after enable without a reload, so the first opening below must still
        // show Lobby.
        Files.writeString(configFile(), defaultConfig().replace("&aLobby", "&aHub"));
        run("join Steve", "cmd Steve servergui reload", "cmd Steve servergui");
        assertShown("Steve <- §cYou don't have permission to reload the configuration.", "  10: GRASS_BLOCK \"§aLobby\" [§7Click to join the lobby]");
        run("op Steve", "cmd Steve servergui reload", "cmd Steve servergui");
        assertShown("Steve <- §aServerGUI configuration reloaded!", "  10: GRASS_BLOCK \"§aHub\" [§7Click to join the lobby]");
    }

    @Test
    void rightClickWithTheSelectorOpensTheGui() throws Exception {
        start(false);
        run("join Steve");
        assertEquals("Steve LEFT_CLICK_AIR: not cancelled", run("use Steve left"));
        run("use Steve");
        assertEquals(OPENED, out.get(0));
        assertEquals("Steve RIGHT_CLICK_AIR: cancelled", out.get(out.size() - 1));
        assertEquals("Steve RIGHT_CLICK_AIR: not cancelled", run("hold Steve 1 STONE", "use Steve"));
    }

    @Test
    void clickInTheGuiRunsTheSlotsCommand() throws Exception {
        start(false);
        run("join Steve");
        // Each of these item clicks closes the GUI first, even slot 13, which does nothing else.
        String closed = "Steve closed \"§8Server Selector\"\n";
        assertEquals(closed + "Steve -> BungeeCord: Connect lobby\nSteve <- §aConnecting to lobby...\n"
                + "Steve clicks raw slot 10: cancelled", clickGui(10));
        // Slot 12's command runs as the console with Steve's name in it, and is unknown because
        // the server knows only this plug-in's commands.
        assertEquals(closed + "CONSOLE issued command: /give Steve diamond 1\nCONSOLE <- Unknown command. Type \"/help\" for help.\n"
                + "Steve clicks raw slot 12: cancelled", clickGui(12));
        assertEquals(closed + "Steve <- §eBe kind and have fun!\nSteve clicks raw slot 14: cancelled", clickGui(14));
        assertEquals(closed + "Steve clicks raw slot 13: cancelled", clickGui(13));
        assertEquals(closed + "Steve issued command: /spawn\nSteve <- Unknown command. Type \"/help\" for help.\n"
                + "Steve clicks raw slot 15: cancelled", clickGui(15));
        // A pane, and the selector in the player's own inventory below the GUI
        assertEquals("Steve clicks raw slot 0: cancelled", clickGui(0));
        // A pane click leaves the GUI open, so raw slot 27 is the first slot of Steve's own
        // inventory below the 27 GUI slots.
        assertEquals("Steve clicks raw slot 27: cancelled", run("click Steve 27"));
        assertEquals("Steve drags over raw slot 3: cancelled", run("drag Steve 3"));
        // With the GUI closed, raw slot 5 is the player's slot 0, which holds the selector.
        run("click Steve 13", "click Steve 5");
        // Index 2 follows the close line and slot 13's click line, so it is the selector in
        // Steve's inventory that reopened the GUI.
        assertEquals(OPENED, out.get(2));
        assertEquals("Steve clicks raw slot 5: cancelled", out.get(out.size() - 1));
    }

    @Test
    void decorationFollowsThePatternOrLeavesSlotsEmpty() throws Exception {
        start(false, "use-pattern: false", "use-pattern: true");
        run("join Steve", "cmd Steve servergui");
        // Pattern mode colours slots 0, 1 and 9 as shown but leaves slot 16 empty.
        assertShown("  0: GRAY_STAINED_GLASS_PANE \" \"", "  1: BLACK_STAINED_GLASS_PANE \" \"", "  9: BLACK_STAINED_GLASS_PANE \" \"");
        assertFalse(out.stream().anyMatch(line -> line.startsWith("  16: ")));

        // The file is rebuilt from the default, so use-pattern is false again; with alternate
        // colours also off, no pane appears anywhere.
        Files.writeString(configFile(), defaultConfig().replace("alternate-colors: true", "alternate-colors: false"));
        run("cmd console servergui reload", "cmd Steve servergui");
        assertFalse(out.stream().anyMatch(line -> line.contains("PANE")));
    }

    @Test
    void headsShowTheirConfiguredSource() throws Exception {
        // The rules item becomes a head whose texture value does not read as the expected JSON, so
        // slot 14 must come out with no skin.
        start(false, "material: BOOK", "material: PLAYER_HEAD\n    skull-texture: \"bm90IGpzb24=\"");
        run("join Steve", "cmd Steve servergui");
        // Slot 13's name keeps %player_name% because PlaceholderAPI is off for this test.
        assertShown("  11: PLAYER_HEAD \"§2Survival\" [§7Click to play survival] skin=http://textures.minecraft.net/texture/"
                        + "4b8f1a2c3d4e5f60718293a4b5c6d7e8f90a1b2c3d4e5f60718293a4b5c6d7e8f",
                "  12: PLAYER_HEAD \"§bDaily reward\" [§7Click for a diamond] skin=http://textures.minecraft.net/texture/"
                        + "9c2e4f6a8b0d1e3f5a7c9e1b3d5f7a9c1e3b5d7f9a1c3e5b7d9f1a3c5e7b9d1f",
                "  13: PLAYER_HEAD \"§e%player_name%\" [§7That's you] owner=Steve",
                "  14: PLAYER_HEAD \"§fRules\" [§7Click to read the rules]",
                "  15: PLAYER_HEAD \"§dSpawn\" [§7Click to go to spawn] owner=Notch");
    }

    @Test
    void placeholdersResolveForEachPlayer() throws Exception {
        start(true, "server:lobby", "server:lobby-%player_name%", "&6Server Selector", "&6%player_name%'s Selector");
        run("join Steve", "join Alex", "inv Alex", "use Alex");
        assertShown("  0: COMPASS \"§6Alex's Selector\" [§7Right-click to choose a server, §7Welcome, Alex]",
                "Alex opened \"§8Server Selector\" (27 slots)", "  13: PLAYER_HEAD \"§eAlex\" [§7That's you] owner=Alex");
        clickGui(10);
        assertShown("Steve -> BungeeCord: Connect lobby-Steve");
        // The selector, named for Steve, in his own inventory's slot 0 (raw slot 5 with the GUI closed)
        run("click Steve 5");
        assertShown(OPENED);
    }

    @Test
    void autoRefreshRebuildsOpenGuisOnOneTimer() throws Exception {
        // Interval 1 is expected to mean one refresh every 20 ticks, as the tick counts below
        // show.
        start(true, "enabled: false\n  interval: 30", "enabled: true\n  interval: 1");
        run("join Steve", "join Alex", "cmd Steve servergui");
        assertEquals("", run("tick 19"));
        run("tick 1");
        // Only Steve has the GUI open, so only he sees it reopened.
        assertEquals(List.of(OPENED), out.stream().filter(line -> line.contains(" opened ")).toList());
        // A single reopening in the 20 ticks after the reload shows that the reload replaced the
        // timer rather than adding a second one.
        run("cmd console servergui reload", "tick 20");
        assertEquals(List.of(OPENED), out.stream().filter(line -> line.contains(" opened ")).toList());
        server.disable();
        assertEquals("", run("tick 20"));
    }

    @Test
    void operatorWithAWoodenAxeGetsThePromoAndTheGui() throws Exception {
        start(false);
        run("join Steve", "hold Steve 2 WOODEN_AXE");
        assertFalse(run("cmd Steve servergui").contains("Easter Promo"));
        String shown = run("op Steve", "cmd Steve servergui");
        assertTrue(shown.contains("Easter Promo"), shown);
        assertShown(OPENED);
    }

    @Test
    void invalidMaterialFallsBack() throws Exception {
        // Both materials become names that are not Material values; enable warns for each, then
        // the selector falls back to a compass and the rules item to stone.
        start(false, "material: BOOK", "material: NOT_A_BLOCK", "material: COMPASS", "material: NOT_AN_ITEM");
        assertShown("[WARNING] [ServerGUI] Invalid material for item rules: NOT_A_BLOCK",
                "[WARNING] [ServerGUI] Invalid material for selector item: NOT_AN_ITEM");
        run("join Steve", "inv Steve", "cmd Steve servergui");
        assertShown("  0: COMPASS \"§6Server Selector\" [§7Right-click to choose a server, §7Welcome, %player_name%]",
                "  14: STONE \"§fRules\" [§7Click to read the rules]");
    }
}
