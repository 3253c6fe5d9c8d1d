// Stand-in for Bukkit's Command: a command handed to its executor.
package org.bukkit.command;

public class Command {
}
