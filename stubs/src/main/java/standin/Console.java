// Stand-in of the Minecraft server's console: loads a plug-in jar and runs typed lines; not the real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

/**
 * java standin.Console PLUGIN.jar, then lines on standard input: "NAME mf join" runs /mf join as the player NAME
 * (who joins the server at the first line), "console mf ready" runs it as the console, "sidebar NAME" prints NAME's
 * sidebar. The server ticks 20 times a second; commands and ticks run on this one thread. End of input stops it.
 */
public class Console {
	private static final String END = new String("end of input");

	public static void main(String[] args) throws Exception {
		final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		Server server = new Server(out);
		server.loadPlugin(new File(args[0]));

		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();

		for (String line; (line = lines.poll()) != END;) {
			long next = System.currentTimeMillis() + 50;
			try {
				if (line != null) {
					run(server, out, line.trim());
				}
				server.getScheduler().tick();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}

	static void run(Server server, PrintStream out, String line) {
		String[] words = line.split(" ", 2);
		if (words[0].isEmpty()) {
			return;
		}
		if (words[0].equals("sidebar") && words.length == 2) {
			printSidebar(server.join(words[1].trim()), out);
			return;
		}
		CommandSender sender = words[0].equalsIgnoreCase("console") ? server.getConsoleSender() : server.join(words[0]);
		if (words.length == 2) {
			server.dispatchCommand(sender, words[1].startsWith("/") ? words[1].substring(1) : words[1]);
		}
	}

	static void printSidebar(Player p, PrintStream out) {
		Objective side = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		if (side == null) {
			out.println("sidebar " + p.getName() + ": none");
			return;
		}
		out.println("sidebar " + p.getName() + ": " + side.getDisplayName());
		List<String> entries = new ArrayList<String>();
		for (String entry : p.getScoreboard().getEntries()) {
			if (side.getScore(entry).isScoreSet()) {
				entries.add(entry);
			}
		}
		entries.sort(Comparator.comparingInt((String entry) -> -side.getScore(entry).getScore()).thenComparing(entry -> entry));
		for (String entry : entries) {
			out.println("  " + entry + " " + side.getScore(entry).getScore());
		}
	}
}
