// Stand-in for the Bukkit API (not served here): what runs a plug-in's command.
package org.bukkit.command;

public interface CommandExecutor {
    // false makes the server send the command's usage to the sender.
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
