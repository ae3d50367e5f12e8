// Stand-in of the Minecraft server's Bukkit API, written for this plug-in; not the real server.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String msg);

	boolean isOp();

	String getName();
}
