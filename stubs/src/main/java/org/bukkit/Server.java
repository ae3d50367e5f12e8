// Stand-in of the Minecraft server's Bukkit API, written for this plug-in; not the real server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<UUID, Player> players = new LinkedHashMap<UUID, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final PrintStream out;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String msg) {
			print("console", msg);
		}

		public boolean isOp() {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** out: where what each player and the console is sent gets printed; null prints nothing. */
	public Server(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	public void print(String who, String msg) {
		if (out != null) {
			out.println(who + ": " + net.md_5.bungee.api.ChatColor.stripColor(msg));
		}
	}

	/** Reads plugin.yml from a plug-in jar (or folder), creates its main class, gives it its commands and enables it. */
	@SuppressWarnings("unchecked")
	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = loader.loadClass((String) yml.get("main")).asSubclass(JavaPlugin.class).newInstance();
		Map<String, Object> names = (Map<String, Object>) yml.get("commands");
		if (names != null) {
			for (String name : names.keySet()) {
				commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(plugin));
			}
		}
		plugin.onEnable();
		return plugin;
	}

	/** Runs a typed command line (without its slash) as the sender. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** The player of that name, who joins the server the first time the name is used. */
	public Player join(String name) {
		Player p = getPlayerExact(name);
		if (p == null) {
			p = new Player(this, name);
			players.put(p.getUniqueId(), p);
		}
		return p;
	}

	public Player getPlayerExact(String name) {
		for (Player p : players.values()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public Player getPlayer(UUID id) {
		return players.get(id);
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player p = getPlayerExact(name);
		return p != null ? p : new OfflinePlayer(name);
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player p = players.get(id);
		return p != null ? p : new OfflinePlayer(id);
	}

	public int broadcastMessage(String msg) {
		for (Player p : players.values()) {
			p.sendMessage(msg);
		}
		console.sendMessage(msg);
		return players.size();
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase(Locale.ROOT));
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}
}
