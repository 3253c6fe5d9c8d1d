/*
 * Handles the endinfo command by building a status report for every End world held by the plugin's
 * world manager and sending it to the sender as one multi-line message.
 */
package net.TalriTo.EndReset;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class EndCommands implements CommandExecutor {

	private EndReset ER;

	public EndCommands(EndReset endreset) {
		ER = endreset;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		String worldNames = "";
		String worldStatus = "";
		
		
		// Builds two strings in one pass: a comma-separated list of world names and one status
		// line per world, with separators added only once the string is non-empty.
		for (EndWorld world : ER.getWorldManager().worlds.values()) {
			
			if (worldNames != "") {
				worldNames += ChatColor.WHITE + ", ";
			}
			worldNames += ChatColor.GREEN + world.getWorld().getName();
			
			if (worldStatus != "") {
				worldStatus += "\n";
			}
			
			if (world.isDragonDead()) {
				
				// Remaining seconds come from integer division of the millisecond gap, so a
				// respawn due 30500 ms from now shows 30.
				worldStatus += ChatColor.BLUE + world.getWorld().getName() + ":" + ChatColor.WHITE + " Dragon - " + ChatColor.RED + "DEAD" + ChatColor.WHITE + " - Respawn in " + ChatColor.RED + ((world.getDragonRespawnTime() - System.currentTimeMillis()) / 1000) + ChatColor.WHITE + "/" + ChatColor.RED + world.getRespawnTime() + ChatColor.WHITE + " Seconds.";
				
			} else {
				
				worldStatus += ChatColor.BLUE + world.getWorld().getName() + ":" + ChatColor.WHITE + " Dragon - " + ChatColor.BLUE + "ALIVE";
				
			}
			
			
		}
		

		String[] msg = { ChatColor.BLACK + "***",
				ChatColor.YELLOW + "EndReset Information for Administration",
				ChatColor.BLUE + "Worlds Loaded: " + ChatColor.RED + ER.getWorldManager().getWorldQuantity() + ChatColor.WHITE + " - " + worldNames,
				worldStatus,
				ChatColor.BLACK + "***" };

		sender.sendMessage(msg);

		return false;
	}

}
