// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Runs tasks on server ticks; a tick comes only when the server is told to tick. */
public class StandInScheduler implements BukkitScheduler {
    private final Logger logger;
    private final List<Task> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    StandInScheduler(Logger logger) {
        this.logger = logger;
    }

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(delay, 1);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    public long getCurrentTick() {
        return currentTick;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.stream().filter(task -> task.id == taskId).forEach(Task::cancel);
    }

    void cancelTasks(Plugin plugin) {
        tasks.stream().filter(task -> task.plugin == plugin).forEach(Task::cancel);
    }

    /** One server tick: every task that is due runs, in the order it was scheduled. */
    void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            try {
                task.runnable.run();
            } catch (RuntimeException | LinkageError e) {
                logger.log(Level.WARNING, "Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", e);
            }
            // A period of 0 gives one run here, whereas Bukkit turns a period of 0 into 1 and
            // repeats every tick.
            if (task.period > 0) {
                task.nextRun = currentTick + task.period;
            } else {
                task.cancelled = true;
            }
        }
        tasks.removeIf(Task::isCancelled);
    }
}
