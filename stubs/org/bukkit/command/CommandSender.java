// Stand-in for Bukkit's CommandSender: who a command's answer goes to.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String[] messages);
}
