// Stand-in for Bukkit's scheduler: counts ticks, 20 a second, and runs each task of an enabled plug-in once its delay has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(JavaPlugin plugin, Runnable runnable, long due) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		// Bukkit rejects tasks from disabled plug-ins; this queues them.
		tasks.add(new Task(plugin, task, currentTick + delay));
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public void tick() {
		currentTick++;
		List<Task> due = new ArrayList<>();
		tasks.removeIf(task -> task.due <= currentTick && due.add(task));
		for (Task task : due) {
			if (task.plugin.isEnabled()) {
				task.runnable.run();
			}
		}
	}
}
