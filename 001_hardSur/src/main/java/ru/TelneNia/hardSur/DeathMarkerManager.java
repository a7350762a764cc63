/*
 * Keeps one in-memory marker location per player UUID, built from the player's stored last death,
 * and draws every marker as a vertical column of particles. createDeathMarker reads the LastDeath
 * from PlayerDataManager and resolves its world, falling back to the server's first world. It
 * replaces an out-of-range Y with that world's spawn. When the marker block or the block above it
 * is water, lava or solid, it moves the marker to a two-block air gap that findSafeLocation finds.
 * Each displayMarkers call reads the particle settings afresh from ConfigManager and draws all
 * markers once. Markers exist only in this map.
 */
package ru.TelneNia.hardSur;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class DeathMarkerManager {
    /**
     * Keyed by player UUID, so each player has at most one marker; a later createDeathMarker for
     * the same player replaces the earlier location.
     */
    private final Map<UUID, Location> deathMarkers;
    private final ConfigManager configManager;
    private final PlayerDataManager dataManager;

    public DeathMarkerManager(ConfigManager configManager, PlayerDataManager dataManager) {
        this.deathMarkers = new HashMap<>();
        this.configManager = configManager;
        this.dataManager = dataManager;
    }

    public void createDeathMarker(Player player) {
        PlayerData data = dataManager.getPlayerData(player);
        // With no recorded death there is nothing to place, and any marker the player already has
        // is left as it was.
        if (data == null || data.getLastDeath() == null) return;

        LastDeath lastDeath = data.getLastDeath();
        World world = player.getServer().getWorld(lastDeath.getWorld());
        // Bukkit's getWorld by name returns null when no loaded world has the stored name; the
        // first world in the server's list is used instead.
        if (world == null) world = player.getServer().getWorlds().get(0);

        Location markerLocation = new Location(world, lastDeath.getX(), lastDeath.getY(), lastDeath.getZ());

        // Проверяем Y координату
        if (markerLocation.getY() < world.getMinHeight() || markerLocation.getY() > world.getMaxHeight()) {
            // A Y outside [minHeight, maxHeight] sends the marker to the same world's spawn, for
            // example y = -100 in a world whose minimum is -64. The safety check below then runs
            // on the spawn point.
            markerLocation = world.getSpawnLocation();
        }

        // ПРОВЕРЯЕМ БЕЗОПАСНОСТЬ ЛОКАЦИИ (вода/лава)
        if (isInUnsafeLocation(markerLocation)) {
            Location safeLocation = findSafeLocation(markerLocation);
            if (safeLocation != null) {
                markerLocation = safeLocation;
            }
        }

        deathMarkers.put(player.getUniqueId(), markerLocation);

    }

    public void removeDeathMarker(UUID uuid) {
        deathMarkers.remove(uuid);
    }

    public Location getDeathMarker(UUID uuid) {
        return deathMarkers.get(uuid);
    }

    public boolean hasDeathMarker(UUID uuid) {
        return deathMarkers.containsKey(uuid);
    }

    public Map<UUID, Location> getDeathMarkers() {
        // Returns a new map, so adding or removing entries through the result does not change the
        // stored markers; the Location objects inside are the same ones held here.
        return new HashMap<>(deathMarkers);
    }

    public void displayMarkers() {
        Particle particle = configManager.getDeathMarkerParticle();
        int height = configManager.getDeathMarkerHeight();
        int count = configManager.getDeathMarkerParticleCount();
        double spread = configManager.getDeathMarkerParticleSpread();

        for (Map.Entry<UUID, Location> entry : deathMarkers.entrySet()) {
            Location loc = entry.getValue();
            // Markers whose world is gone are skipped rather than drawn.
            if (loc == null || loc.getWorld() == null) continue;

            // The bound is inclusive, so height 3 gives four layers at Y+0 to Y+3. Each layer is
            // shifted 0.5 on X and Z from the marker location.
            for (int i = 0; i <= height; i++) {
                Location particleLoc = loc.clone().add(0.5, i, 0.5);
                // The same spread is used on all three axes, and the final extra value is 0.
                loc.getWorld().spawnParticle(particle, particleLoc, count, spread, spread, spread, 0);
            }
        }
    }

    /**
     * Проверяет, находится ли локация в воде/лаве
     */
    private boolean isInUnsafeLocation(Location loc) {
        // A marker is unsafe when its own block or the block above it fails isUnsafeBlock, since a
        // player needs two blocks of height. A missing world counts as safe here.
        World world = loc.getWorld();
        if (world == null) return false;

        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();

        // Проверяем блок, в котором находится маркер
        Block block = world.getBlockAt(x, y, z);
        if (isUnsafeBlock(block.getType())) {
            return true;
        }

        // Проверяем блок выше маркера (для игрока высота 1.8 блока)
        Block blockAbove = world.getBlockAt(x, y + 1, z);
        if (isUnsafeBlock(blockAbove.getType())) {
            return true;
        }

        return false;
    }

    // Список опасных блоков
    private boolean isUnsafeBlock(Material type) {
        // 1. Вода (все варианты)
        if (type == Material.WATER ||
                type == Material.KELP ||
                type == Material.KELP_PLANT ||
                type == Material.SEAGRASS ||
                type == Material.TALL_SEAGRASS ||
                type == Material.BUBBLE_COLUMN ||
                type.name().contains("WATER")) {
            // Besides the listed types, any material whose enum name contains WATER counts as
            // water, such as WATER_CAULDRON.
            return true;
        }

        // 2. Лава
        if (type == Material.LAVA ||
                type == Material.LAVA_CAULDRON ||
                type.name().contains("LAVA")) {
            // Any material whose enum name contains LAVA also counts.
            return true;
        }

        // 3. Воздух (основные типы)
        if (type == Material.AIR ||
                type == Material.CAVE_AIR ||
                type == Material.VOID_AIR) {
            // The three air types are reported as safe before the solidity test runs.
            return false; // Конкретно false для воздуха
        }

        // 4. Дополнительные проверки для других блоков
        try {
            // Используем isSolid() где доступно
            if (!type.isSolid()) {
                // Non-solid blocks such as torches or flowers count as safe here, because water
                // and lava were already caught above. Solid blocks fall through to the final true,
                // so a marker inside stone is unsafe. If isSolid throws, the name list in
                // isPassableBlock decides instead.
                return false; // Если не твердый, считаем безопасным
            }
        } catch (Exception e) {
            // Если произошла ошибка (старые версии), проверяем список блоков, через которые можно пройти
            return !isPassableBlock(type);
        }

        // 5. Все остальные считаем опасными для спавна маркера
        return true;
    }

    // Вспомогательный метод для проверки "проходимых" блоков
    private boolean isPassableBlock(Material type) {
        // Matches by substring of the enum name, so every *_SIGN, *_BUTTON or REDSTONE_WIRE type
        // matches. It is used only when isSolid throws, and a match makes isUnsafeBlock return
        // false.
        String name = type.name();
        return name.contains("SIGN") ||         // Таблички
                name.contains("BANNER") ||       // Знамена
                name.contains("HEAD") ||         // Головы
                name.contains("SKULL") ||        // Черепа
                name.contains("PRESSURE_PLATE") || // Нажимные плиты
                name.contains("RAIL") ||         // Рельсы
                name.contains("BUTTON") ||       // Кнопки
                name.contains("LEVER") ||        // Рычаги
                name.contains("TRIPWIRE") ||     // Растяжки
                name.contains("STRING") ||       // Нити
                name.contains("VINE") ||         // Лозы
                name.contains("LADDER") ||       // Лестницы
                name.contains("SCAFFOLDING") ||  // Подмости
                name.contains("COBWEB") ||       // Паутина
                name.contains("TORCH") ||        // Факелы
                name.contains("REDSTONE") ||     // Редстоун
                name.contains("REPEATER") ||     // Повторители
                name.contains("COMPARATOR") ||   // Компараторы
                name.contains("FLOWER_POT") ||   // Цветочные горшки
                name.contains("TALL_GRASS") ||   // Высокая трава
                name.contains("FERN") ||         // Папоротник
                name.contains("DEAD_BUSH") ||    // Мертвый куст
                name.contains("SNOW");           // Снег (начальный слой)
    }

    /**
     * Ищет безопасную локацию рядом с опасной
     */
    private Location findSafeLocation(Location startLoc) {
        // Returns null only when the location has no world. If neither the column search nor the
        // ring search finds a spot, the result is the start column centred at maxSearchHeight,
        // whatever block is there.
        World world = startLoc.getWorld();
        if (world == null) return null;

        int startX = startLoc.getBlockX();
        int startY = startLoc.getBlockY();
        int startZ = startLoc.getBlockZ();

        // Проверяем текущую локацию и несколько блоков выше
        int maxSearchHeight = Math.min(startY + 50, world.getMaxHeight() - 1);

        // The first pass scans the start column upward and takes the lowest Y where the block and
        // the block above are both air.
        for (int y = startY; y <= maxSearchHeight; y++) {
            Location checkLoc = new Location(world, startX, y, startZ);
            Block block = checkLoc.getBlock();
            Material type = block.getType();

            // Нашли безопасный блок (не вода/лава и можно стоять)
            if (!isUnsafeBlock(type) &&
                    (type == Material.AIR || type == Material.CAVE_AIR || type == Material.VOID_AIR)) {

                // Проверяем, что над этим блоком тоже воздух (для высоты игрока)
                Block blockAbove = world.getBlockAt(startX, y + 1, startZ);
                Material typeAbove = blockAbove.getType();

                if (!isUnsafeBlock(typeAbove) &&
                        (typeAbove == Material.AIR || typeAbove == Material.CAVE_AIR || typeAbove == Material.VOID_AIR)) {

                    // The returned X and Z are block centres (+0.5), and Y is the whole-block
                    // height that was found.
                    return new Location(world, startX + 0.5, y, startZ + 0.5);
                }
            }
        }

        // Если не нашли, ищем ближайшее безопасное место по горизонтали
        int searchRadius = 5;
        // The second pass checks square rings at distance 1 to 5 around the start column. Each
        // column is scanned from startY to the same ceiling, and the first hit wins. A nearer ring
        // therefore always wins over a farther one, and within a ring lower x and then lower z
        // come first.
        for (int radius = 1; radius <= searchRadius; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Only the ring's border cells are visited, since inner cells belong to
                    // smaller rings. Ring 1 has 8 columns and ring 5 has 40.
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int checkX = startX + x;
                        int checkZ = startZ + z;

                        // Проверяем все Y от начальной до максимальной
                        for (int y = startY; y <= maxSearchHeight; y++) {
                            Location checkLoc = new Location(world, checkX, y, checkZ);
                            Block block = checkLoc.getBlock();
                            Material type = block.getType();

                            if (!isUnsafeBlock(type) &&
                                    (type == Material.AIR || type == Material.CAVE_AIR || type == Material.VOID_AIR)) {

                                Block blockAbove = world.getBlockAt(checkX, y + 1, checkZ);
                                Material typeAbove = blockAbove.getType();

                                if (!isUnsafeBlock(typeAbove) &&
                                        (typeAbove == Material.AIR || typeAbove == Material.CAVE_AIR || typeAbove == Material.VOID_AIR)) {

                                    return new Location(world, checkX + 0.5, y, checkZ + 0.5);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Если совсем ничего не нашли, возвращаем локацию на максимальной высоте
        return new Location(world, startX + 0.5, maxSearchHeight, startZ + 0.5);
    }
}
