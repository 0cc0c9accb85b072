// Stand-in for the Bukkit API (not served here): a plug-in loaded from its plugin.yml, with its data folder,
// config.yml, commands and log.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Takes its name and command usages from the description map given to init and sends log records
 * to the server's print; config.yml is loaded lazily on the first getConfig, and unlike Bukkit,
 * reloadConfig sets no defaults from the jar's own config.yml, so keys absent from the data
 * folder's file read as unset.
 */
public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    // Called by the stand-in server once it has created the plug-in, before onEnable.
    public final void init(Server server, Map<?, ?> description, File dataFolder) {
        this.server = server;
        this.name = String.valueOf(description.get("name"));
        this.dataFolder = dataFolder;
        this.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                server.print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        };
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        if (declared != null) {
            declared.forEach((command, settings) -> commands.put(String.valueOf(command),
                    new PluginCommand((String) ((Map<?, ?>) settings).get("usage"))));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = FileConfiguration.load(new File(dataFolder, "config.yml"));
    }

    // Copies config.yml from the plug-in's resources when the data folder has none.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
