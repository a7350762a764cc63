/*
 * Builds a paged 54-slot chest menu that lists death markers as player heads and lets a player aim
 * their compass at one. openGUI sorts marker UUIDs from DeathMarkerManager so markers in the
 * viewer's environment come first. It fills up to 45 slots per page with heads whose text comes
 * from TextConfigManager and adds arrow buttons in the bottom row. The custom holder tags the
 * inventory so the click and drag handlers recognise it and read the current page. A click reopens
 * the menu on another page or, when a head is clicked while holding the death compass, sets the
 * player's compass target to that marker.
 */
package ru.TelneNia.hardSur;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class DeathCompassGUI implements Listener {
    private final DeathMarkerManager markerManager;
    private final PlayerDataManager dataManager;
    private final ConfigManager configManager;
    private final TextConfigManager textConfig;

    // Number of items per page (all slots except bottom row reserved for navigation).
    private static final int ITEMS_PER_PAGE = 45;
    
    /**
     * Bottom-right slot of the 6x9 menu; slot 45 below is bottom-left, so navigation never
     * collides with marker slots 0 to 44.
     */
    private static final int NEXT_PAGE_SLOT = 53;
    private static final int PREV_PAGE_SLOT = 45;

    /**
     * Marks an inventory as this menu and carries its page state. The event handlers identify the
     * menu by checking the top inventory's holder type, so the title text does not matter.
     */
    private static final class DeathCompassGuiHolder implements InventoryHolder {
        private final int page;
        private final int totalPages;
        /**
         * Not final because Bukkit.createInventory needs the holder before the inventory exists,
         * so openGUI sets it right after creation.
         */
        private Inventory inventory;

        private DeathCompassGuiHolder(int page, int totalPages) {
            this.page = page;
            this.totalPages = totalPages;
        }

        public int getPage() {
            return page;
        }

        public int getTotalPages() {
            return totalPages;
        }

        private void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    public DeathCompassGUI(DeathMarkerManager markerManager, PlayerDataManager dataManager, 
                          ConfigManager configManager, TextConfigManager textConfig) {
        this.markerManager = markerManager;
        this.dataManager = dataManager;
        this.configManager = configManager;
        this.textConfig = textConfig;
    }

    public void openGUI(Player player, int page) {
        // Copies the keys into a new list so sorting never reorders the manager's own map.
        List<UUID> markers = new ArrayList<>(markerManager.getDeathMarkers().keySet());
        
        if (markers.isEmpty()) {
            player.sendMessage(ChatColor.GRAY + textConfig.getText(player, "messages.no-death-markers", "Нет активных меток смерти."));
            return;
        }

        // Markers in the player's current dimension come first.
        markers.sort((uuid1, uuid2) -> {
            Location marker1 = markerManager.getDeathMarker(uuid1);
            Location marker2 = markerManager.getDeathMarker(uuid2);
            // A marker that has vanished between calls compares as equal, so it keeps its relative
            // position instead of throwing.
            if (marker1 == null || marker2 == null) return 0;
            boolean sameDim1 = marker1.getWorld().getEnvironment() == player.getWorld().getEnvironment();
            boolean sameDim2 = marker2.getWorld().getEnvironment() == player.getWorld().getEnvironment();
            if (sameDim1 && !sameDim2) return -1;
            if (!sameDim1 && sameDim2) return 1;
            return 0;
        });

        // Example: 46 markers gives ceil(46 / 45.0) = 2 pages. The list is non-empty here, so
        // there is always at least one page.
        int totalPages = (int) Math.ceil(markers.size() / (double) ITEMS_PER_PAGE);
        // Clamps an out-of-range request: asking for page 5 with 2 pages opens page index 1, and
        // -1 opens page 0.
        if (page < 0) page = 0;
        if (page >= totalPages) page = totalPages - 1;

        String title = textConfig.getText(player, "messages.gui-title", "Метки Смерти ({page}/{total})")
                .replace("{page}", String.valueOf(page + 1))
                .replace("{total}", String.valueOf(totalPages));

        DeathCompassGuiHolder holder = new DeathCompassGuiHolder(page, totalPages);
        // Creates 54 slots, 45 for markers plus a bottom row whose first and last slots are the
        // navigation buttons.
        Inventory inv = Bukkit.createInventory(holder, 54, ChatColor.DARK_RED + title);
        holder.setInventory(inv);

        // Example: page index 1 with 50 markers covers list indices 45 to 49, placed in slots 0 to
        // 4.
        int startIndex = page * ITEMS_PER_PAGE;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, markers.size());

        for (int i = startIndex; i < endIndex; i++) {
            UUID uuid = markers.get(i);
            Location marker = markerManager.getDeathMarker(uuid);
            
            // A skipped entry leaves its slot empty, but it still counts toward the page and total
            // page numbers.
            if (marker == null) continue;

            PlayerData data = dataManager.getPlayerDataByUUID(uuid);
            if (data == null) continue;

            // Compares environments, not worlds, so two separate NORMAL worlds count as the same
            // dimension here. The distance block below additionally requires the identical world.
            boolean sameDimension = marker.getWorld().getEnvironment() == player.getWorld().getEnvironment();

            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
            
            if (skullMeta != null) {
                String displayName = ChatColor.YELLOW + data.getNick();
                if (!sameDimension) {
                    displayName += ChatColor.RED + " [Другое измерение]";
                }
                skullMeta.setDisplayName(displayName);

                List<String> lore = new ArrayList<>();
                
                // Show coordinates if enabled in config
                if (configManager.showCompassCoordinates()) {
                    String coordsText = textConfig.getText(player, "messages.gui-coordinates", "Координаты: {x}, {y}, {z}")
                            .replace("{x}", String.valueOf((int)marker.getX()))
                            .replace("{y}", String.valueOf((int)marker.getY()))
                            .replace("{z}", String.valueOf((int)marker.getZ()));
                    lore.add(ChatColor.GRAY + coordsText);
                }
                
                // Calculate and show distance if in the same world
                if (marker.getWorld() == player.getWorld()) {
                    double distance = player.getLocation().distance(marker);
                    String distanceText = textConfig.getText(player, "messages.gui-distance", "Расстояние: {distance} блоков")
                            .replace("{distance}", String.format("%.1f", distance));
                    lore.add(ChatColor.GRAY + distanceText);
                    
                    // Show direction if enabled in config
                    if (configManager.showCompassDirection()) {
                        String direction = getDirection(player.getLocation(), marker);
                        String directionText = textConfig.getText(player, "messages.gui-direction", "Направление: {direction}")
                                .replace("{direction}", direction);
                        lore.add(ChatColor.GRAY + directionText);
                    }
                }
                
                String dimensionName = getDimensionName(player, marker.getWorld().getEnvironment());
                String dimensionText = textConfig.getText(player, "messages.gui-dimension", "Измерение: {dimension}")
                        .replace("{dimension}", dimensionName);
                lore.add(ChatColor.GRAY + dimensionText);
                lore.add("");
                
                if (sameDimension) {
                    String clickText = textConfig.getText(player, "messages.gui-click-to-point", "Нажмите, чтобы направить компас");
                    lore.add(ChatColor.GREEN + clickText);
                } else {
                    String diffDimText = textConfig.getText(player, "messages.gui-different-dimension", "Другое измерение - компас не может быть настроен");
                    lore.add(ChatColor.RED + diffDimText);
                }
                
                skullMeta.setLore(lore);
                // Stores the marker owner's UUID on the head; onInventoryClick reads it back to
                // find which marker was chosen.
                skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer(uuid));
                skull.setItemMeta(skullMeta);
            }
            
            // Converts the list index into a slot on this page, so each page starts at slot 0.
            inv.setItem(i - startIndex, skull);
        }

        // Add navigation buttons
        if (page > 0) {
            ItemStack prevPage = new ItemStack(Material.ARROW);
            ItemMeta prevMeta = prevPage.getItemMeta();
            if (prevMeta != null) {
                prevMeta.setDisplayName(ChatColor.YELLOW + "Предыдущая страница");
                prevPage.setItemMeta(prevMeta);
            }
            inv.setItem(PREV_PAGE_SLOT, prevPage);
        }

        if (page < totalPages - 1) {
            ItemStack nextPage = new ItemStack(Material.ARROW);
            ItemMeta nextMeta = nextPage.getItemMeta();
            if (nextMeta != null) {
                nextMeta.setDisplayName(ChatColor.YELLOW + "Следующая страница");
                nextPage.setItemMeta(nextMeta);
            }
            inv.setItem(NEXT_PAGE_SLOT, nextPage);
        }

        player.openInventory(inv);
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Inventory top = event.getView().getTopInventory();
        // Drags that never touch this menu, such as drags entirely in the player's own inventory,
        // are left alone.
        if (!(top.getHolder() instanceof DeathCompassGuiHolder)) return;

        int topSize = top.getSize();
        // Raw slots below the top inventory's size belong to the menu, so one touched menu slot
        // cancels the whole drag.
        for (int rawSlot : event.getRawSlots()) {
            if (rawSlot >= 0 && rawSlot < topSize) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof DeathCompassGuiHolder)) return;

        // Cancels before the slot check, so clicks in the player's own inventory while the menu is
        // open, such as shift-clicks, are also blocked.
        event.setCancelled(true);

        // Only allow actions performed in the top (GUI) inventory.
        int rawSlot = event.getRawSlot();
        if (rawSlot < 0 || rawSlot >= top.getSize()) return;

        // Checks for next page
        if (event.getSlot() == NEXT_PAGE_SLOT) {
            DeathCompassGuiHolder holder = (DeathCompassGuiHolder) top.getHolder();
            int currentPage = holder.getPage();
            // Repeats the page bound so a click on the empty slot 53 on the last page does
            // nothing.
            if (currentPage < holder.getTotalPages() - 1) {
                openGUI(player, currentPage + 1);
            }
            return;
        }

        // Check for previous page
        if (event.getSlot() == PREV_PAGE_SLOT) {
            DeathCompassGuiHolder holder = (DeathCompassGuiHolder) top.getHolder();
            int currentPage = holder.getPage();
            if (currentPage > 0) {
                openGUI(player, currentPage - 1);
            }
            return;
        }

        ItemStack clicked = event.getCurrentItem();
        // Empty slots and navigation arrows that did not match above end here without effect.
        if (clicked == null || clicked.getType() != Material.PLAYER_HEAD) return;

        // Must be holding the Death Compass
        ItemStack heldItem = player.getInventory().getItemInMainHand();
        if (!isDeathCompass(heldItem)) {
            heldItem = player.getInventory().getItemInOffHand();
        }

        if (!isDeathCompass(heldItem)) {
            String msg = textConfig.getText(player, "messages.compass-must-hold", "Вы должны держать Компас Смерти в руке.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            player.closeInventory();
            return;
        }

        ItemMeta meta = clicked.getItemMeta();
        if (!(meta instanceof SkullMeta)) return;

        SkullMeta skullMeta = (SkullMeta) meta;
        if (skullMeta.getOwningPlayer() == null) return;

        // The target is resolved from the head's stored owner UUID, not from its display name.
        UUID targetUUID = skullMeta.getOwningPlayer().getUniqueId();
        PlayerData targetData = dataManager.getPlayerDataByUUID(targetUUID);
        // A missing player record only changes the name shown in messages; the marker can still be
        // targeted.
        String playerName = (targetData != null) ? targetData.getNick() : "игрок";

        Location marker = markerManager.getDeathMarker(targetUUID);
        // The marker may have been removed after the menu opened, in which case the click is
        // ignored and the menu stays open.
        if (marker == null) return;

        // Check dimension
        if (marker.getWorld().getEnvironment() != player.getWorld().getEnvironment()) {
            String msg = textConfig.getText(player, "messages.compass-different-dimension", "Игрок {player} находится в другом измерении. Компас не может быть настроен.")
                    .replace("{player}", playerName);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            player.closeInventory();
            return;
        }

        player.setCompassTarget(marker);
        String msg = textConfig.getText(player, "messages.compass-pointed", "Компас теперь указывает на метку смерти игрока {player}!")
                .replace("{player}", playerName);
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
        player.closeInventory();
    }

    /**
     * Requires a COMPASS whose display name, after colour codes are stripped, equals the fixed
     * name exactly. An unnamed compass or one with another name returns false.
     */
    private boolean isDeathCompass(ItemStack item) {
        if (item == null || item.getType() != Material.COMPASS) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) return false;
        
        String displayName = ChatColor.stripColor(meta.getDisplayName());
        return "Компас Смерти".equals(displayName);
    }

    /**
     * Returns one of eight direction labels, starting from the first label for the 0 degree sector
     * and moving clockwise in 45-degree sectors.
     */
    private String getDirection(Location from, Location to) {
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        // atan2(dz, dx) measures from +X toward +Z. Example: dx = 0, dz = -10 gives -90, which the
        // next line shifts to 0, the first label. dx = 10, dz = 0 gives 0, shifted to 90, the
        // third label.
        double angle = Math.toDegrees(Math.atan2(dz, dx));
        angle = (angle + 90) % 360;
        // Java's % keeps the sign of the dividend, so -180 + 90 = -90 stays negative and becomes
        // 270 here.
        if (angle < 0) {
            angle += 360;
        }
        if (angle >= 337.5 || angle < 22.5) {
            return "С";
        } else if (angle >= 22.5 && angle < 67.5) {
            return "СВ";
        } else if (angle >= 67.5 && angle < 112.5) {
            return "В";
        } else if (angle >= 112.5 && angle < 157.5) {
            return "ЮВ";
        } else if (angle >= 157.5 && angle < 202.5) {
            return "Ю";
        } else if (angle >= 202.5 && angle < 247.5) {
            return "ЮЗ";
        } else if (angle >= 247.5 && angle < 292.5) {
            return "З";
        } else {
            return "СЗ";
        }
    }

    /**
     * Builds a key such as dimensions.nether and looks it up for the viewer's language.
     * Environments other than the three listed return the fixed fallback without reading the
     * config.
     */
    private String getDimensionName(Player viewer, World.Environment env) {
        String dimPath = "dimensions.";
        
        switch (env) {
            case NORMAL:
                dimPath += "overworld";
                break;
            case NETHER:
                dimPath += "nether";
                break;
            case THE_END:
                dimPath += "the_end";
                break;
            default:
                return "Неизвестно";
        }
        return textConfig.getText(viewer, dimPath, "Неизвестно");
    }
}
