/*
 * Keeps per-player flag records in memory, one FlagData per check type under each player UUID, and
 * mirrors them to flags.yml in the plugin data folder. The constructor loads the file,
 * addOrUpdateFlag and restoreFlag feed records in, and saveFlagsData writes the whole map back.
 * Adding, updating or removing a record asks the GuiManager to redraw every open GUI.
 */
package me.norbeza.donutsus.manager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.norbeza.donutsus.DonutSus;
import me.norbeza.donutsus.model.FlagData;
import me.norbeza.donutsus.util.SchedulerUtil;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class FlagManager {

    private final DonutSus plugin;
    /**
     * Insertion order is kept, so players appear in first-flag order both in getFlaggedPlayers and
     * in the numbering used by saveFlagsData.
     */
    private final Map<UUID, List<FlagData>> flaggedPlayers = new LinkedHashMap<>();
    private final File flagsFile;

    public FlagManager(DonutSus plugin) {
        this.plugin = plugin;
        this.flagsFile = new File(plugin.getDataFolder(), "flags.yml");
        // Loading here means stored records exist before any flag arrives; a missing file or one
        // without a flags section leaves the map empty.
        loadFlags();
    }

    /**
     * Check types match ignoring case, so "Speed" and "speed" share one record. A match gets the
     * new currentVl, totalVl plus one, a fresh time and the new world, while the player name stays
     * as first recorded. A new check starts at totalVl 1, so a third flag on the same check shows
     * 3.
     */
    public void addOrUpdateFlag(UUID uuid, String playerName, String checkType, int currentVl, int totalVl, String world) {
        flaggedPlayers.putIfAbsent(uuid, new ArrayList<>());
        List<FlagData> playerFlags = flaggedPlayers.get(uuid);

        FlagData existing = null;
        for (FlagData fd : playerFlags) {
            if (fd.getCheckType().equalsIgnoreCase(checkType)) {
                existing = fd;
                break;
            }
        }

        if (existing != null) {
            existing.setCurrentVl(currentVl);
            existing.setTotalVl(existing.getTotalVl() + 1);
            existing.setLastFlagTime(System.currentTimeMillis());
            existing.setWorld(world);
        } else {
            playerFlags.add(new FlagData(uuid, playerName, checkType, currentVl, 1, world));
        }
        refreshAllOpenGuis();
    }

    /**
     * Unlike addOrUpdateFlag, this keeps the given totalVl and timestamp, never changes an
     * existing record and does not redraw GUIs.
     */
    public void restoreFlag(UUID uuid, String playerName, String checkType, int currentVl, int totalVl, String world, long lastFlagTime) {
        flaggedPlayers.putIfAbsent(uuid, new ArrayList<>());
        List<FlagData> playerFlags = flaggedPlayers.get(uuid);

        // Skip checks that are already recorded for this player
        boolean exists = false;
        for (FlagData fd : playerFlags) {
            if (fd.getCheckType().equalsIgnoreCase(checkType)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            FlagData fd = new FlagData(uuid, playerName, checkType, currentVl, totalVl, world);
            fd.setLastFlagTime(lastFlagTime);
            playerFlags.add(fd);
        }
    }

    /**
     * Every check of every player becomes its own numbered row, so a player with two checks
     * followed by another with one yields flags.0, flags.1 and flags.2, the first two sharing a
     * uuid.
     */
    public void saveFlagsData() {
        YamlConfiguration yml = new YamlConfiguration();
        int index = 0;

        // Loop through every map entry and every individual check separately
        for (Map.Entry<UUID, List<FlagData>> entry : flaggedPlayers.entrySet()) {
            for (FlagData fd : entry.getValue()) {
                String key = "flags." + (index++);
                yml.set(key + ".uuid", fd.getPlayerUUID().toString());
                yml.set(key + ".name", fd.getPlayerName());
                yml.set(key + ".check", fd.getCheckType());
                yml.set(key + ".currentVl", fd.getCurrentVl());
                yml.set(key + ".totalVl", fd.getTotalVl());
                yml.set(key + ".world", fd.getWorld());
                yml.set(key + ".time", fd.getLastFlagTime());
            }
        }

        // A failed write is only logged as a warning and not rethrown, so callers cannot tell it
        // failed.
        try {
            yml.save(flagsFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save flags: " + e.getMessage());
        }
    }

    private void loadFlags() {
        if (!flagsFile.exists()) return;

        YamlConfiguration yml = YamlConfiguration.loadConfiguration(flagsFile);
        ConfigurationSection section = yml.getConfigurationSection("flags");
        if (section == null) return;

        // Rows are regrouped by uuid, so the numbering in the file does not matter; rows are
        // appended as is, without the duplicate check of restoreFlag.
        for (String key : section.getKeys(false)) {
            try {
                // A missing or malformed uuid makes this throw, and the catch below drops just
                // that row; missing numbers read as 0.
                UUID uuid = UUID.fromString(section.getString(key + ".uuid"));
                String name = section.getString(key + ".name");
                String check = section.getString(key + ".check");
                int currentVl = section.getInt(key + ".currentVl");
                int totalVl = section.getInt(key + ".totalVl");
                String world = section.getString(key + ".world");
                long time = section.getLong(key + ".time");

                flaggedPlayers.putIfAbsent(uuid, new ArrayList<>());
                FlagData fd = new FlagData(uuid, name, check, currentVl, totalVl, world);
                fd.setLastFlagTime(time);
                flaggedPlayers.get(uuid).add(fd);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Drops every check for the player at once.
     */
    public void removeFlag(UUID uuid) {
        flaggedPlayers.remove(uuid);
        refreshAllOpenGuis();
    }

    /**
     * Builds one summary per player: check, current VL, world and time come from the most recent
     * record, while totalVl is the sum over all checks. For checks A (total 3, time 100) and B
     * (total 2, time 200) the summary shows B with total 5. The summaries are new objects, so
     * changing them leaves stored data untouched.
     */
    public List<FlagData> getFlaggedPlayers() {
        List<FlagData> result = new ArrayList<>();
        for (List<FlagData> playerFlags : flaggedPlayers.values()) {
            if (playerFlags.isEmpty()) continue;

            FlagData latest = playerFlags.stream()
                    .max(Comparator.comparingLong(FlagData::getLastFlagTime))
                    .orElse(playerFlags.get(0));

            int totalFlagCount = playerFlags.stream().mapToInt(FlagData::getTotalVl).sum();

            // Create a composite object for display
            FlagData composite = new FlagData(latest.getPlayerUUID(), latest.getPlayerName(), latest.getCheckType(), latest.getCurrentVl(), totalFlagCount, latest.getWorld());
            composite.setLastFlagTime(latest.getLastFlagTime());
            result.add(composite);
        }
        return result;
    }

    /**
     * Known players get the live stored list, so edits to it change state; unknown players get a
     * new empty list that is not stored.
     */
    public List<FlagData> getFlags(UUID uuid) {
        return flaggedPlayers.getOrDefault(uuid, new ArrayList<>());
    }

    /**
     * Returns the first record in insertion order, which is not necessarily the most recent one.
     */
    public FlagData getFlag(UUID uuid) {
        List<FlagData> flags = flaggedPlayers.get(uuid);
        return flags != null && !flags.isEmpty() ? flags.get(0) : null;
    }

    public boolean isFlagged(UUID uuid) {
        return flaggedPlayers.containsKey(uuid) && !flaggedPlayers.get(uuid).isEmpty();
    }

    /**
     * The null check covers a call made before the GuiManager exists.
     */
    private void refreshAllOpenGuis() {
        SchedulerUtil.runTask(plugin, () -> {
            if (plugin.getGuiManager() != null) {
                plugin.getGuiManager().refreshAll();
            }
        });
    }
}
