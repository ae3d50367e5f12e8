// Stand-in of the Minecraft server's Bukkit API, written for this plug-in; not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private long tick;

	/** Runs the task after delay ticks (at the next tick for 0), then every period ticks until it is cancelled. */
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		BukkitTask t = new BukkitTask(task, tick + Math.max(delay, 1), period);
		tasks.add(t);
		return t;
	}

	/** One server tick: each task that is due runs once. */
	public void tick() {
		tick++;
		for (BukkitTask t : new ArrayList<BukkitTask>(tasks)) {
			if (!t.isCancelled() && t.next <= tick) {
				t.next += t.period;
				t.task.run();
			}
		}
		for (int i = tasks.size() - 1; i >= 0; i--) {
			if (tasks.get(i).isCancelled()) {
				tasks.remove(i);
			}
		}
	}
}
