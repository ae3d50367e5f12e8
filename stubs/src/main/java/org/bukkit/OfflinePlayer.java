// Stand-in of the Minecraft server's Bukkit API, written for this plug-in; not the real server.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {
	private final String name;
	private final UUID id;

	/** A player known by name: the id comes from the name, as on a server in offline mode. */
	public OfflinePlayer(String name) {
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** An id the server has never seen: it has no name. */
	public OfflinePlayer(UUID id) {
		this.name = null;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}
}
