/*
 * Tracks which players hold the death compass in the main hand and offers two compass actions. The
 * first lists in chat the markers in the player's world, with distance and optional direction. The
 * second aims the compass at a marker chosen by nickname. Marker locations come from
 * DeathMarkerManager and nicknames from PlayerDataManager, both keyed by the same UUIDs.
 */
package ru.TelneNia.hardSur;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DeathCompassManager {
    private final DeathMarkerManager markerManager;
    private final PlayerDataManager dataManager;
    private final ConfigManager configManager;
    /**
     * Holds the UUIDs of players whose main hand held the compass at their last check. The
     * contains checks in checkCompass keep duplicates out, and removePlayer drops a single entry.
     */
    private final List<UUID> playersWithCompass;

    public DeathCompassManager(DeathMarkerManager markerManager, PlayerDataManager dataManager, ConfigManager configManager) {
        this.markerManager = markerManager;
        this.dataManager = dataManager;
        this.configManager = configManager;
        this.playersWithCompass = new ArrayList<>();
    }

    /**
     * Compares the whole display name including the DARK_RED prefix, so a compass named "Компас
     * Смерти" in another colour does not count here. Each call adds or removes the UUID, so the
     * list reflects the hand as of the last call.
     */
    public void checkCompass(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        boolean hasCompass = false;

        if (item != null && item.getType() == Material.COMPASS) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.hasDisplayName() &&
                    meta.getDisplayName().equals(ChatColor.DARK_RED + "Компас Смерти")) {
                hasCompass = true;
            }
        }

        if (hasCompass) {
            if (!playersWithCompass.contains(player.getUniqueId())) {
                playersWithCompass.add(player.getUniqueId());
            }
        } else {
            if (playersWithCompass.contains(player.getUniqueId())) {
                playersWithCompass.remove(player.getUniqueId());
            }
        }
    }

    /**
     * Lists only markers in the identical World object as the player, because distance across
     * worlds is rejected. Markers whose player data is missing are left out. The order follows the
     * marker map's key order.
     */
    private void showDeathMarkers(Player player) {
        List<String> markers = new ArrayList<>();

        for (UUID uuid : markerManager.getDeathMarkers().keySet()) {
            Location marker = markerManager.getDeathMarker(uuid);
            if (marker != null && marker.getWorld() == player.getWorld()) {
                PlayerData data = dataManager.getPlayerDataByUUID(uuid);
                if (data == null) continue;

                // The distance is formatted to one decimal place, so 12.345 blocks is shown as
                // 12.3.
                double distance = player.getLocation().distance(marker);
                String message = ChatColor.YELLOW + data.getNick() +
                        ChatColor.WHITE + " - " +
                        ChatColor.GREEN + String.format("%.1f", distance) +
                        ChatColor.WHITE + " блоков";

                if (configManager.showCompassDirection()) {
                    String direction = getDirection(player.getLocation(), marker);
                    message += ChatColor.GRAY + " (" + direction + ")";
                }

                markers.add(message);
            }
        }

        if (markers.isEmpty()) {
            player.sendMessage(ChatColor.GRAY + "Нет активных меток смерти поблизости.");
        } else {
            player.sendMessage(ChatColor.GOLD + "=== " + ChatColor.RED + "Метки Смерти" + ChatColor.GOLD + " ===");
            for (String marker : markers) {
                player.sendMessage(marker);
            }
        }
    }

    public void removePlayer(UUID uuid) {
        playersWithCompass.remove(uuid);
    }

    public void showDeathMarkersOnClick(Player player) {
        showDeathMarkers(player);
    }

    /**
     * Uses the same eight-sector mapping as DeathCompassGUI.getDirection, with 0° meaning north
     * (-Z). For example, a target due south (dz +10) gives 90 + 90 = 180, which is "Ю".
     */
    private String getDirection(Location from, Location to) {
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        double angle = Math.toDegrees(Math.atan2(dz, dx));
        angle = (angle + 90) % 360;
        if (angle < 0) angle += 360;

        if (angle >= 337.5 || angle < 22.5) return "С";
        if (angle >= 22.5 && angle < 67.5) return "СВ";
        if (angle >= 67.5 && angle < 112.5) return "В";
        if (angle >= 112.5 && angle < 157.5) return "ЮВ";
        if (angle >= 157.5 && angle < 202.5) return "Ю";
        if (angle >= 202.5 && angle < 247.5) return "ЮЗ";
        if (angle >= 247.5 && angle < 292.5) return "З";
        return "СЗ";
    }

    /**
     * Aims at the first marker, in map key order, whose owner's nickname matches ignoring case.
     * Returns false when no nickname matches or the matched marker has no location. No world or
     * dimension check is made here.
     */
    public boolean pointCompassToMarker(Player player, String targetNick) {
        for (UUID uuid : markerManager.getDeathMarkers().keySet()) {
            PlayerData data = dataManager.getPlayerDataByUUID(uuid);
            if (data != null && data.getNick().equalsIgnoreCase(targetNick)) {
                Location marker = markerManager.getDeathMarker(uuid);
                if (marker != null) {
                    player.setCompassTarget(marker);
                    return true;
                }
            }
        }
        return false;
    }
}
