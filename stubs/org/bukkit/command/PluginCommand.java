// Stand-in for Bukkit's PluginCommand: a command of plugin.yml, run by the executor the plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void execute(CommandSender sender, String label, String[] args) {
		// Result ignored; Bukkit sends the command's usage on false.
		executor.onCommand(sender, this, label, args);
	}
}
