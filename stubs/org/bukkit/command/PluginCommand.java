// Stand-in for the Bukkit API (not served here): a plug-in's command and the executor that runs it.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success && getUsage() != null) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
        return success;
    }
}
