/* Stand-in for the server API's BukkitScheduler: the server's clock and the tasks waiting on it. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private long clock;
	/** Each task with the tick it falls due at, in the order they were scheduled. */
	private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		this.tasks.put(task, this.clock + delay);
	}

	public long getClock() {
		return this.clock;
	}

	/** Moves the clock on one tick at a time, running the tasks that fall due in order. */
	public void tick(long ticks) {
		for (long end = this.clock + ticks; this.clock < end; ) {
			this.clock++;
			for (Runnable task : new ArrayList<Runnable>(this.tasks.keySet())) {
				if (this.tasks.get(task) <= this.clock) {
					this.tasks.remove(task);
					task.run();
				}
			}
		}
	}
}
