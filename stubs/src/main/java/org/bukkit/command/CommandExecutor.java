// Stand-in of the Minecraft server's Bukkit API, written for this plug-in; not the real server.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
