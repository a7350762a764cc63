/*
 * Puts a dead player into spectator mode at their death marker and keeps them near it.
 * setSpectatorMode needs DeathMarkerManager to already hold a marker for the player; without one
 * it does nothing. It records the marker as the player's centre. checkSpectatorBounds then
 * teleports the player back when they stray beyond the configured radius or stand inside a non-air
 * block. removeSpectatorMode(Player) also restores survival mode, while the UUID overload only
 * forgets the centre.
 */
package ru.TelneNia.hardSur;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class DeathSpectatorManager {
    /**
     * Presence of a UUID here is what isSpectator reports as spectator status.
     */
    private final Map<UUID, Location> spectatorCenters;
    private final ConfigManager configManager;
    private final DeathMarkerManager markerManager;

    public DeathSpectatorManager(ConfigManager configManager, DeathMarkerManager markerManager) {
        this.spectatorCenters = new HashMap<>();
        this.configManager = configManager;
        this.markerManager = markerManager;
    }

    public void setSpectatorMode(Player player) {
        Location marker = markerManager.getDeathMarker(player.getUniqueId());
        if (marker != null) {
            player.setGameMode(GameMode.SPECTATOR);
            player.teleport(marker);
            spectatorCenters.put(player.getUniqueId(), marker);
        }
    }

    public void checkSpectatorBounds(Player player) {
        // Players never put into spectator mode through this class are ignored.
        if (!spectatorCenters.containsKey(player.getUniqueId())) return;

        Location center = spectatorCenters.get(player.getUniqueId());
        if (center == null) return;

        int radius = configManager.getSpectatorRadius();
        Location playerLoc = player.getLocation();

        // Игрок в пределах радиуса
        if (playerLoc.getWorld() == center.getWorld() && playerLoc.distance(center) <= radius) {

            // Проверяем, не в блоке ли игрок
            Block block = playerLoc.getBlock();
            Material blockType = block.getType();

            // Если в блоке, телепортируем в ближайший воздух над маркером
            if (blockType != Material.AIR && blockType != Material.CAVE_AIR && blockType != Material.VOID_AIR) {
                Location safeLoc = findSafeLocation(center);
                player.teleport(safeLoc);
            }
            return;
        }

        // Игрок вышел за пределы радиуса: телепортируем на маркер смерти + 1 блок вверх
        Location safeLoc = center.clone();
        // The marker location is copied before raising it, so the stored centre keeps its original
        // Y.
        safeLoc.setY(safeLoc.getY() + 1.0); // Поднимаем на 1 блок
        player.teleport(safeLoc);
    }

    /**
     * Checks the centre's Y and up to 5 blocks above it and returns the lowest air position. A
     * marker at y 64 inside stone with the first air at 67 gives 67. If none of the six is air,
     * the result is centre + 1.
     */
    private Location findSafeLocation(Location center) {
        // Запасная точка: на 1 блок выше центра
        Location safeLoc = center.clone();
        safeLoc.setY(safeLoc.getY() + 1.0);

        // Ищем безопасную локацию в радиусе 5 блоков по вертикали
        for (int y = 0; y <= 5; y++) {
            Location testLoc = center.clone();
            testLoc.setY(testLoc.getY() + y);

            Block testBlock = testLoc.getBlock();
            Material blockType = testBlock.getType();
            if (blockType == Material.AIR || blockType == Material.CAVE_AIR || blockType == Material.VOID_AIR) {
                return testLoc;
            }
        }

        // Если не нашли воздух, возвращаем на 1 блок выше центра
        return safeLoc;
    }

    public void removeSpectatorMode(UUID uuid) {
        spectatorCenters.remove(uuid);
    }

    public void removeSpectatorMode(Player player) {
        spectatorCenters.remove(player.getUniqueId());
        // Survival mode is set even when the player was not tracked as a spectator.
        player.setGameMode(GameMode.SURVIVAL);
    }

    public boolean isSpectator(UUID uuid) {
        return spectatorCenters.containsKey(uuid);
    }

    public Location getSpectatorCenter(UUID uuid) {
        return spectatorCenters.get(uuid);
    }
}
