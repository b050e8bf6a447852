/*
 * Runs tasks and teleports players on either Folia or a plain Bukkit server. FOLIA is fixed once,
 * when the class loads, by whether Folia's RegionizedServer class can be found. runTask,
 * runAtFixedRate and teleport then either reach Folia's API by reflection or make the ordinary
 * Bukkit call. Tasks on Folia go to the global region scheduler, which hands its task handle to a
 * Consumer that just runs the Runnable. The reflective paths print a failure's stack trace instead
 * of throwing, so a caller cannot tell whether the task was scheduled.
 */
package me.norbeza.donutsus.util;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class SchedulerUtil {

    private static final boolean FOLIA = hasClass("io.papermc.paper.threadedregions.RegionizedServer");

    public static boolean isFolia() {
        return FOLIA;
    }

    public static void runTask(Plugin plugin, Runnable task) {
        if (FOLIA) {
            // Folia's global region scheduler is reached reflectively
            try {
                Object scheduler = globalRegionScheduler();
                scheduler.getClass().getMethod("run", Plugin.class, Consumer.class)
                    .invoke(scheduler, plugin, (Consumer<Object>) t -> task.run());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Bukkit.getScheduler().runTask(plugin, task);
        }
    }

    public static void runAtFixedRate(Plugin plugin, Runnable task, long delay, long period) {
        if (FOLIA) {
            try {
                Object scheduler = globalRegionScheduler();
                scheduler.getClass().getMethod("runAtFixedRate", Plugin.class, Consumer.class, long.class, long.class)
                    .invoke(scheduler, plugin, (Consumer<Object>) t -> task.run(), delay, period);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period);
        }
    }

    public static void teleport(Plugin plugin, Player player, Location location) {
        if (FOLIA) {
            try {
                // teleportAsync is looked up on the player's own class, and its returned future is
                // dropped, so the move may finish after this method returns.
                player.getClass().getMethod("teleportAsync", Location.class).invoke(player, location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            player.teleport(location);
        }
    }

    private static Object globalRegionScheduler() throws ReflectiveOperationException {
        return Bukkit.getServer().getClass().getMethod("getGlobalRegionScheduler").invoke(Bukkit.getServer());
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
