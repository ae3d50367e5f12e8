// Stand-in of the Minecraft server's Bukkit API, written for this plug-in; not the real server.
package org.bukkit.command;

public abstract class Command {
	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
