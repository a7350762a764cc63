/*
 * Loads and saves PlayerData as pretty-printed JSON files named by player UUID inside a
 * player_status folder, with an in-memory cache by UUID. getPlayerData checks the cache, then the
 * file. If neither has a record, it creates an alive record and writes it at once. Each status
 * change edits the cached object and saves the whole record immediately. removeFromCache writes
 * the record before dropping it. Nick lookups read files directly and bypass the cache.
 */
package ru.TelneNia.hardSur;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class PlayerDataManager {
    private final File dataFolder;
    private final Gson gson;
    private final Map<UUID, PlayerData> cache;
    private final DateTimeFormatter timestampFormatter;

    public PlayerDataManager(File pluginDataFolder) {
        this.dataFolder = new File(pluginDataFolder, "player_status");
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }

        this.gson = new GsonBuilder().setPrettyPrinting().create();
        this.cache = new HashMap<>();

        // Timestamps use a fixed UTC+03:00 offset, formatted as hour:minute:second then
        // day/month/year.
        this.timestampFormatter = DateTimeFormatter.ofPattern("HH:mm:ss dd/MM/yyyy")
                .withZone(ZoneOffset.of("+03:00"));
    }

    public PlayerData getPlayerData(Player player) {
        UUID uuid = player.getUniqueId();

        // The cached object itself is returned, so callers change shared state when they modify
        // it.
        if (cache.containsKey(uuid)) {
            return cache.get(uuid);
        }

        // A read failure is rethrown, but an empty file still falls through to a new record that
        // overwrites it.
        File playerFile = new File(dataFolder, uuid.toString() + ".json");

        if (playerFile.exists()) {
            try (FileReader reader = new FileReader(playerFile)) {
                PlayerData data = gson.fromJson(reader, PlayerData.class);
                // Пустой файл дает null: создаем данные заново
                if (data != null) {
                    cache.put(uuid, data);
                    return data;
                }
            } catch (IOException e) {
                // Файл есть, но не читается: не перезаписываем сохраненные данные
                throw new UncheckedIOException(e);
            }
            return createNewPlayerData(player);
        } else {
            return createNewPlayerData(player);
        }
    }

    /**
     * The new record is saved straight away, so its file exists after the first lookup.
     */
    private PlayerData createNewPlayerData(Player player) {
        PlayerData data = new PlayerData(
                player.getName(),
                player.getUniqueId().toString(),
                "alive",
                null,
                0
        );
        cache.put(player.getUniqueId(), data);
        savePlayerData(player.getUniqueId(), data);
        return data;
    }

    public void setPlayerDead(Player player) {
        PlayerData data = getPlayerData(player);

        // Если был ранен или уже мертв, увеличиваем счетчик смертей подряд
        String previousStatus = data.getStatus();
        // A previous status of dead or wounded adds one; alive, any other value or null resets the
        // counter to 0. Going alive to dead gives 0, and a following wounded to dead gives 1.
        if ("dead".equals(previousStatus) || "wounded".equals(previousStatus)) {
            data.setConsecutiveDeaths(data.getConsecutiveDeaths() + 1);
        } else {
            // Иначе сбрасываем счетчик
            data.setConsecutiveDeaths(0);
        }

        data.setStatus("dead");
        // The total always grows by one, whatever the previous status was.
        data.setTotalDeaths(data.getTotalDeaths() + 1);

        // Сбрасываем счетчики использованной еды при смерти
        data.resetFoodCounters();

        // Получаем мир и измерение
        World world = player.getWorld();
        String dimension = getDimension(world);

        // Получаем текущее время
        String timestamp = timestampFormatter.format(Instant.now());

        // Проверяем координаты игрока
        double x = player.getLocation().getX();
        double y = player.getLocation().getY();
        double z = player.getLocation().getZ();

        // A death outside the world's height range, such as falling into the void, is recorded at
        // the spawn of the server's first world, and the dimension is forced to overworld.
        if (y < world.getMinHeight() || y > world.getMaxHeight()) {
            World overworld = player.getServer().getWorlds().get(0);
            x = overworld.getSpawnLocation().getX();
            y = overworld.getSpawnLocation().getY();
            z = overworld.getSpawnLocation().getZ();
            world = overworld;
            dimension = "overworld";
        }

        // The world name is stored so that DeathMarkerManager can later look the world up by name.
        LastDeath lastDeath = new LastDeath(x, y, z, world.getName(), dimension, timestamp);
        data.setLastDeath(lastDeath);
        savePlayerData(player.getUniqueId(), data);
    }

    public void setPlayerAlive(Player player) {
        PlayerData data = getPlayerData(player);
        data.setStatus("alive");
        // Reviving clears any remaining recovery timer.
        data.setRecoveryTimer(0);
        savePlayerData(player.getUniqueId(), data);
    }

    public void setPlayerWounded(Player player, int recoveryTime) {
        PlayerData data = getPlayerData(player);
        data.setStatus("wounded");
        data.setRecoveryTimer(recoveryTime);
        savePlayerData(player.getUniqueId(), data);
    }

    public void savePlayerData(UUID uuid, PlayerData data) {
        File playerFile = new File(dataFolder, uuid.toString() + ".json");
        // FileWriter replaces the whole file each time. An I/O error is only printed, so the
        // caller sees no failure and the cached data stays as it was.
        try (FileWriter writer = new FileWriter(playerFile)) {
            gson.toJson(data, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getDimension(World world) {
        // Any environment other than the three known ones is stored as "unknown".
        switch (world.getEnvironment()) {
            case NORMAL: return "overworld";
            case NETHER: return "nether";
            case THE_END: return "the_end";
            default: return "unknown";
        }
    }

    public void removeFromCache(UUID uuid) {
        PlayerData data = cache.get(uuid);
        // Players who are not cached are left alone, and no file is written for them.
        if (data != null) {
            savePlayerData(uuid, data);
            cache.remove(uuid);
        }
    }

    public boolean isPlayerAlive(Player player) {
        // Like getPlayerData, this creates and saves a new alive record if the player has none.
        PlayerData data = getPlayerData(player);
        return "alive".equals(data.getStatus());
    }

    public PlayerData getPlayerDataByNick(String nick) {
        // Scans every .json file and compares nicknames case-insensitively, returning the first
        // match in listing order. Results come from disk and are not added to the cache.
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return null;

        for (File file : files) {
            try (FileReader reader = new FileReader(file)) {
                PlayerData data = gson.fromJson(reader, PlayerData.class);
                if (data != null && data.getNick() != null && data.getNick().equalsIgnoreCase(nick)) {
                    return data;
                }
            } catch (IOException e) {
                // Пропускаем нечитаемые файлы
            }
        }
        return null;
    }

    /**
     * Unlike getPlayerData, a missing or unreadable file gives null rather than a new record or an
     * exception. An empty file also gives null and is not cached.
     */
    public PlayerData getPlayerDataByUUID(UUID uuid) {
        if (cache.containsKey(uuid)) {
            return cache.get(uuid);
        }

        File playerFile = new File(dataFolder, uuid.toString() + ".json");
        if (!playerFile.exists()) return null;

        try (FileReader reader = new FileReader(playerFile)) {
            PlayerData data = gson.fromJson(reader, PlayerData.class);
            if (data != null) {
                cache.put(uuid, data);
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
