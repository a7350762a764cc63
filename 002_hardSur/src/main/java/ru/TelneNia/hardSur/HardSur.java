/*
 * Runs a hardcore survival mode. A death marks the player dead and leaves a marker where they
 * died. After respawn they become a spectator there until someone uses /live near the marker.
 * Wounded players recover over a timer that food and potion effects act on. onEnable builds the
 * managers in dependency order, sets world game rules, binds three commands to one handler, adds
 * two custom recipes and starts three repeating tasks. The event handlers then send each player
 * event to the managers by the status string stored in PlayerData ("alive", "wounded" or "dead").
 * Quit and disable drop per-player state. shownActionBarMessages keeps each hint from repeating
 * while a player stays near a marker.
 */
package ru.TelneNia.hardSur;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class HardSur extends JavaPlugin implements Listener {
    
    private PlayerDataManager dataManager;
    private ConfigManager configManager;
    private TextConfigManager textConfigManager;
    private DeathLogger deathLogger;
    
    private DeathMarkerManager markerManager;
    private DeathSpectatorManager spectatorManager;
    private DeathCompassManager compassManager;
    private DeathCompassGUI compassGUI;
    private WoundedPlayerManager woundedManager;
    
    /**
     * Maps a living player's UUID to the set of marker UUIDs whose revive hint they have already
     * seen while in range. An entry is removed when the player leaves that marker's radius, so
     * re-entering shows the hint again. The whole entry is dropped on quit.
     */
    private final Map<UUID, Set<UUID>> shownActionBarMessages = new ConcurrentHashMap<>();
    
    @Override
    public void onEnable() {
        // Any exception during setup is caught below and disables the plugin, so a half-built
        // plugin never keeps running with null managers.
        try {
            getLogger().info("=== Начало загрузки плагина HardSur ===");
            
            File dataFolder = getDataFolder();
            getLogger().info("Папка данных: " + dataFolder.getAbsolutePath());
            // The folder is created before PlayerDataManager and DeathLogger, which both take it
            // as their storage location.
            if (!dataFolder.exists()) {
                boolean created = dataFolder.mkdirs();
                getLogger().info("Папка данных создана: " + created);
            } else {
                getLogger().info("Папка данных уже существует");
            }
            
            getLogger().info("Инициализация ConfigManager...");
            // Construction order matters: configManager is passed to nearly every later manager,
            // and markerManager must exist before the spectator, compass and GUI managers that
            // receive it.
            configManager = new ConfigManager(this);
            getLogger().info("ConfigManager инициализирован");
            
            getLogger().info("Инициализация TextConfigManager...");
            textConfigManager = new TextConfigManager(this);
            getLogger().info("TextConfigManager инициализирован");
            
            getLogger().info("Инициализация PlayerDataManager...");
            dataManager = new PlayerDataManager(getDataFolder());
            getLogger().info("PlayerDataManager инициализирован");
            
            getLogger().info("Инициализация DeathLogger...");
            deathLogger = new DeathLogger(getDataFolder(), configManager);
            getLogger().info("DeathLogger инициализирован");
            
            getLogger().info("Инициализация DeathMarkerManager...");
            markerManager = new DeathMarkerManager(configManager, dataManager);
            getLogger().info("DeathMarkerManager инициализирован");
            
            getLogger().info("Инициализация DeathSpectatorManager...");
            spectatorManager = new DeathSpectatorManager(configManager, markerManager);
            getLogger().info("DeathSpectatorManager инициализирован");
            
            getLogger().info("Инициализация DeathCompassManager...");
            compassManager = new DeathCompassManager(markerManager, dataManager, configManager);
            getLogger().info("DeathCompassManager инициализирован");
            
            getLogger().info("Инициализация DeathCompassGUI...");
            compassGUI = new DeathCompassGUI(markerManager, dataManager, configManager, textConfigManager);
            getLogger().info("DeathCompassGUI инициализирован");
            
            getLogger().info("Инициализация WoundedPlayerManager...");
            woundedManager = new WoundedPlayerManager(configManager, dataManager, this);
            getLogger().info("WoundedPlayerManager инициализирован");
            
            getLogger().info("Регистрация событий...");
            getServer().getPluginManager().registerEvents(this, this);
            // The GUI is a separate listener and needs its own registration to receive inventory
            // events.
            getServer().getPluginManager().registerEvents(compassGUI, this);
            getLogger().info("События зарегистрированы");
            
            getLogger().info("Настройка игровых правил...");
            for (World world : getServer().getWorlds()) {
                // Immediate respawn skips the death screen, so onPlayerRespawn fires right after
                // death and the player is moved to their marker at once. Here REDUCED_DEBUG_INFO
                // is only ever set to true. It is not turned off when the option is disabled;
                // reloadAllConfigs does that.
                world.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, true);
                if (configManager.hideF3Coordinates()) {
                    world.setGameRule(GameRule.REDUCED_DEBUG_INFO, true);
                }
            }
            getLogger().info("Игровые правила настроены");
            
            getLogger().info("Инициализация CommandHandler...");
            // One handler and one tab completer serve all three commands. They tell the commands
            // apart from the command they receive.
            CommandHandler commandHandler = new CommandHandler(dataManager, markerManager, spectatorManager, configManager, compassManager, textConfigManager, woundedManager, this);
            getLogger().info("CommandHandler инициализирован");
            
            getLogger().info("Инициализация CommandTabCompleter...");
            CommandTabCompleter tabCompleter = new CommandTabCompleter(dataManager);
            getLogger().info("CommandTabCompleter инициализирован");
            
            getLogger().info("Регистрация команд...");
            PluginCommand hardsurCmd = getCommand("hardsur");
            PluginCommand liveCmd = getCommand("live");
            PluginCommand deadcompassCmd = getCommand("deadcompass");
            
            // A command missing from plugin.yml is only logged; loading continues and the other
            // commands still work.
            if (hardsurCmd != null) {
                hardsurCmd.setExecutor(commandHandler);
                hardsurCmd.setTabCompleter(tabCompleter);
                getLogger().info("Команда 'hardsur' зарегистрирована");
            } else {
                getLogger().severe("Команда 'hardsur' не найдена в plugin.yml!");
            }
            
            if (liveCmd != null) {
                liveCmd.setExecutor(commandHandler);
                liveCmd.setTabCompleter(tabCompleter);
                getLogger().info("Команда 'live' зарегистрирована");
            } else {
                getLogger().severe("Команда 'live' не найдена в plugin.yml!");
            }
            
            if (deadcompassCmd != null) {
                deadcompassCmd.setExecutor(commandHandler);
                deadcompassCmd.setTabCompleter(tabCompleter);
                getLogger().info("Команда 'deadcompass' зарегистрирована");
            } else {
                getLogger().severe("Команда 'deadcompass' не найдена в plugin.yml!");
            }
            
            getLogger().info("Регистрация рецепта компаса смерти...");
            registerDeathCompassRecipe();
            getLogger().info("Рецепт зарегистрирован");
            
            getLogger().info("Регистрация рецепта часов медика...");
            registerMedicClockRecipe();
            getLogger().info("Рецепт часов медика зарегистрирован");
            
            getLogger().info("Запуск периодических задач...");
            startParticleTask();
            startCompassCheckTask();
            startActionBarTask();
            getLogger().info("Периодические задачи запущены");
            
            getLogger().info("=== Плагин HardSur успешно загружен! ===");
            
        } catch (Exception e) {
            getLogger().severe("=== КРИТИЧЕСКАЯ ОШИБКА при загрузке плагина HardSur ===");
            getLogger().severe("Сообщение: " + e.getMessage());
            getLogger().severe("Класс: " + e.getClass().getName());
            e.printStackTrace();
            
            getServer().getPluginManager().disablePlugin(this);
        }
    }
    
    /**
     * Перезагружает все конфигурации плагина
     */
    public void reloadAllConfigs() {
        // Unlike onEnable, this sets REDUCED_DEBUG_INFO in both directions, so turning the option
        // off in config takes effect without a restart.
        configManager.loadConfig();
        textConfigManager.reloadTextConfig();
        for (World world : getServer().getWorlds()) {
            world.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, true);
            if (configManager.hideF3Coordinates()) {
                world.setGameRule(GameRule.REDUCED_DEBUG_INFO, true);
            } else {
                world.setGameRule(GameRule.REDUCED_DEBUG_INFO, false);
            }
        }
        
    }
    
    @Override
    public void onDisable() {
        // Guarded because onEnable may have failed before dataManager was built. Only cache
        // entries for online players are dropped here.
        if (dataManager != null) {
            for (Player player : getServer().getOnlinePlayers()) {
                dataManager.removeFromCache(player.getUniqueId());
            }
        }
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The result is used without a null check here, unlike in the other handlers. A changed
        // nick is written back at once, so stored data follows renames.
        PlayerData data = dataManager.getPlayerData(event.getPlayer());
        if (!data.getNick().equals(event.getPlayer().getName())) {
            data.setNick(event.getPlayer().getName());
            dataManager.savePlayerData(event.getPlayer().getUniqueId(), data);
        }
        
        NamespacedKey compassKey = new NamespacedKey(this, "death_compass");
        // Players must discover the recipes to see them in the recipe book; players online during
        // startup get them in the register methods instead.
        event.getPlayer().discoverRecipe(compassKey);
        
        NamespacedKey medicClockKey = new NamespacedKey(this, "medic_clock");
        event.getPlayer().discoverRecipe(medicClockKey);
        
        String status = data.getStatus();
        
        if ("dead".equals(status)) {
            // Quitting removes the marker, so a dead player rejoining gets a fresh one at their
            // current location.
            markerManager.createDeathMarker(event.getPlayer());
            
            // Runs 20 ticks (about one second) later, and re-reads the status before switching to
            // spectator. A player revived or disconnected in that time is left alone.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (event.getPlayer().isOnline()) {
                        PlayerData checkData = dataManager.getPlayerData(event.getPlayer());
                        if (checkData != null && "dead".equals(checkData.getStatus())) {
                            spectatorManager.setSpectatorMode(event.getPlayer());
                        }
                    }
                }
            }.runTaskLater(this, 20L);
            
        } else if ("wounded".equals(status)) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Reapplies the wounded state a second after join if the manager still reports
                    // the player as wounded.
                    if (event.getPlayer().isOnline() && woundedManager.isPlayerWounded(event.getPlayer())) {
                        woundedManager.setPlayerWounded(event.getPlayer());
                    }
                }
            }.runTaskLater(this, 20L);
        }
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        dataManager.setPlayerDead(event.getEntity());
        deathLogger.logDeath(event.getEntity());
        
        // Forces items and experience to drop even when the keepInventory game rule is on.
        event.setKeepInventory(false);
        event.setKeepLevel(false);
        
        markerManager.createDeathMarker(event.getEntity());
    }
    
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        PlayerData data = dataManager.getPlayerData(event.getPlayer());
        // Only dead players are redirected. Wounded or alive players respawn normally.
        if (data == null || !"dead".equals(data.getStatus())) {
            return;
        }
        
        Location marker = markerManager.getDeathMarker(event.getPlayer().getUniqueId());
        
        // With no marker the vanilla respawn location stands and no spectator switch is made here.
        if (marker != null) {
            event.setRespawnLocation(marker);
            
            // Delayed one tick so the game mode change happens after the respawn has finished, not
            // during the event. The status is checked again in case it changed meanwhile.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (event.getPlayer().isOnline()) {
                        PlayerData checkData = dataManager.getPlayerData(event.getPlayer());
                        if (checkData != null && "dead".equals(checkData.getStatus())) {
                            spectatorManager.setSpectatorMode(event.getPlayer());
                        }
                    }
                }
            }.runTaskLater(this, 1L);
        }
    }
    
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        
        // Spectators are kept within bounds and never get revive hints. The early return skips the
        // PlayerData lookup for them.
        if (spectatorManager.isSpectator(player.getUniqueId())) {
            spectatorManager.checkSpectatorBounds(player);
            return;
        }
        
        PlayerData data = dataManager.getPlayerData(player);
        if (data != null && "alive".equals(data.getStatus())) {
            checkNearDeathMarkers(player);
        }
    }
    
    /**
     * Shows a living player the /live hint once per marker they come within getReviveCommandRadius
     * blocks of. Markers in another world are skipped, since distance across worlds is not
     * defined. Example with radius 5: at distance 3.2 the hint is sent and the marker added to the
     * set. Later calls send nothing. Moving to 7 removes it, and returning within 5 sends it
     * again. The loop returns at the first in-range marker, so markers after it in iteration order
     * are neither hinted nor cleared in that call.
     */
    private void checkNearDeathMarkers(Player player) {
        int radius = configManager.getReviveCommandRadius();
        Location playerLoc = player.getLocation();
        UUID playerUUID = player.getUniqueId();
        
        Set<UUID> shownMarkers = shownActionBarMessages.computeIfAbsent(
            playerUUID, k -> new HashSet<>()
        );
        
        for (UUID markerUUID : markerManager.getDeathMarkers().keySet()) {
            Location marker = markerManager.getDeathMarker(markerUUID);
            // The marker is fetched again by UUID because it may be removed between reading keySet
            // and this lookup.
            if (marker == null || marker.getWorld() != playerLoc.getWorld()) {
                continue;
            }
            
            double distance = playerLoc.distance(marker);
            if (distance <= radius) {
                if (!shownMarkers.contains(markerUUID)) {
                    String message = textConfigManager.getText(
                        player,
                        "messages.actionbar-revive-hint",
                        "&eЧтобы реанимировать используй /live"
                    );
                    
                    // sendActionBar(String) is looked up by reflection because the base Bukkit
                    // Player interface does not declare it. If the server API lacks it or the call
                    // throws, the text goes to chat instead.
                    try {
                        Method method = Player.class.getMethod("sendActionBar", String.class);
                        method.invoke(player, message);
                    } catch (Exception e) {
                        player.sendMessage(message);
                    }
                    
                    shownMarkers.add(markerUUID);
                }
                return;
            } else {
                shownMarkers.remove(markerUUID);
            }
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Clears this player's state in every manager, so nothing stale survives a reconnect.
        UUID playerUUID = event.getPlayer().getUniqueId();
        dataManager.removeFromCache(playerUUID);
        markerManager.removeDeathMarker(playerUUID);
        spectatorManager.removeSpectatorMode(playerUUID);
        compassManager.removePlayer(playerUUID);
        woundedManager.removePlayer(playerUUID);
        shownActionBarMessages.remove(playerUUID);
    }
    
    @EventHandler
    public void onPlayerItemConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        Material foodType = event.getItem().getType();
        
        // A true result means the food was fully handled by the wounded logic, so the timer
        // increase step is skipped.
        if (woundedManager.processFoodConsumption(player, foodType)) {
            return;
        }
        
        woundedManager.processFoodTimerIncrease(player, foodType);
    }
    
    @EventHandler
    public void onEntityPotionEffect(EntityPotionEffectEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        
        final Player player = (Player) event.getEntity();
        
        // Only newly added effects matter. The check runs one tick later, when the event has
        // finished and the new effect is on the player, and only if they are still online.
        if (event.getAction() == EntityPotionEffectEvent.Action.ADDED) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (player.isOnline()) {
                        woundedManager.processPotionEffects(player);
                    }
                }
            }.runTaskLater(this, 1L);
        }
    }
    
    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        // Both custom recipes are shaped, so any other recipe type is ignored before the key
        // comparison.
        if (!(event.getRecipe() instanceof ShapedRecipe)) {
            return;
        }
        
        ShapedRecipe recipe = (ShapedRecipe) event.getRecipe();
        NamespacedKey deathCompassKey = new NamespacedKey(this, "death_compass");
        NamespacedKey medicClockKey = new NamespacedKey(this, "medic_clock");
        
        // The result is rebuilt with the same name, lore and hidden Mending as the recipe's
        // output. onPlayerInteract recognizes the items only by material plus exact colored
        // display name.
        if (recipe.getKey().equals(deathCompassKey)) {
            ItemStack result = event.getInventory().getResult();
            if (result == null || result.getType() != Material.COMPASS) {
                return;
            }
            
            ItemMeta meta = result.getItemMeta();
            // Items with no meta are left unchanged.
            if (meta == null) return;
            
            meta.setDisplayName(ChatColor.DARK_RED + "Компас Смерти");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Нажать ПКМ держа в руках");
            lore.add(ChatColor.GRAY + "Или использовать /deadcompass <ник>");
            meta.setLore(lore);
            
            // The true flag bypasses level restrictions. With the enchant list hidden, Mending
            // only adds the glint.
            meta.addEnchant(Enchantment.MENDING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            
            result.setItemMeta(meta);
        } else if (recipe.getKey().equals(medicClockKey)) {
            ItemStack result = event.getInventory().getResult();
            if (result == null || result.getType() != Material.CLOCK) {
                return;
            }
            
            ItemMeta meta = result.getItemMeta();
            if (meta == null) return;
            
            meta.setDisplayName(ChatColor.GOLD + "Часы Медика");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Показывает таймер восстановления");
            meta.setLore(lore);
            
            meta.addEnchant(Enchantment.MENDING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            
            result.setItemMeta(meta);
        }
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right clicks, in air or on a block, use the custom items; left clicks and physical
        // actions pass through.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        
        if (item == null) {
            return;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return;
        }
        
        // The name must match exactly, color prefix included; a compass with any other name, e.g.
        // a renamed one, behaves as a vanilla compass. Cancelling stops the normal item use, and
        // the GUI opens at page 0.
        if (item.getType() == Material.COMPASS && meta.getDisplayName().equals(ChatColor.DARK_RED + "Компас Смерти")) {
            event.setCancelled(true);
            compassGUI.openGUI(player, 0);
            return;
        }
        
        if (item.getType() == Material.CLOCK && meta.getDisplayName().equals(ChatColor.GOLD + "Часы Медика")) {
            event.setCancelled(true);
            
            if (woundedManager.isPlayerWounded(player)) {
                // The recovery time is treated as seconds: 125 becomes 125/60 = 2 minutes and
                // 125%60 = 5 seconds, shown as "2:05" thanks to %02d.
                int recoveryTime = woundedManager.getRecoveryTime(player);
                if (recoveryTime > 0) {
                    int minutes = recoveryTime / 60;
                    int seconds = recoveryTime % 60;
                    String timeString = String.format("%d:%02d", minutes, seconds);
                    
                    int accelerationPercent = woundedManager.getRecoveryAccelerationPercent(player);
                    
                    String messageTemplate = textConfigManager.getText(player, "messages.medic-clock-timer", "&eДо восстановления: &f{time}");
                    String message = messageTemplate.replace("{time}", timeString);
                    
                    // The speed-up suffix is added only when the percentage is positive, so a
                    // player with no speed-up sees just the timer.
                    if (accelerationPercent > 0) {
                        String accelerationTemplate = textConfigManager.getText(player, "messages.medic-clock-acceleration", " &7| &aУскорение: &f+{acceleration}%");
                        String accelerationText = accelerationTemplate.replace("{acceleration}", String.valueOf(accelerationPercent));
                        message += accelerationText;
                    }
                    
                    try {
                        Method method = Player.class.getMethod("sendActionBar", String.class);
                        method.invoke(player, message);
                    } catch (Exception e) {
                        player.sendMessage(message);
                    }
                } else {
                    String msg = textConfigManager.getText(player, "messages.medic-clock-fully-recovered", "&aВы полностью восстановлены!");
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                }
            } else {
                PlayerData data = dataManager.getPlayerData(player);
                // The manager does not report the player as wounded, yet the stored status is
                // "wounded" with the timer at zero or below. This also counts as fully recovered,
                // not as never wounded.
                if (data != null && "wounded".equals(data.getStatus()) && data.getRecoveryTimer() <= 0) {
                    String msg = textConfigManager.getText(player, "messages.medic-clock-fully-recovered", "&aВы полностью восстановлены!");
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                } else {
                    String msg = textConfigManager.getText(player, "messages.medic-clock-not-wounded", "&7Вы не ранены.");
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                }
            }
        }
    }
    
    /**
     * The output compass carries the custom name, lore and hidden Mending, so the crafting preview
     * already shows the finished item before onCraftItem re-applies the same meta.
     */
    private void registerDeathCompassRecipe() {
        ItemStack compass = new ItemStack(Material.COMPASS);
        ItemMeta meta = compass.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.DARK_RED + "Компас Смерти");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Нажать ПКМ держа в руках");
            lore.add(ChatColor.GRAY + "Или использовать /deadcompass <ник>");
            meta.setLore(lore);
            meta.addEnchant(Enchantment.MENDING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            compass.setItemMeta(meta);
        }
        
        NamespacedKey key = new NamespacedKey(this, "death_compass");
        ShapedRecipe recipe = new ShapedRecipe(key, compass);
        // Four bones on the edges around a compass in the center; the corners stay empty.
        recipe.shape(" B ", "BCB", " B ");
        recipe.setIngredient('B', Material.BONE);
        recipe.setIngredient('C', Material.COMPASS);
        
        recipe.setGroup("hardsur_compass");
        
        getServer().addRecipe(recipe);
        
        // Covers players already online when the recipe is added; later joiners get it in
        // onPlayerJoin.
        for (Player player : getServer().getOnlinePlayers()) {
            player.discoverRecipe(key);
        }
    }
    
    private void registerMedicClockRecipe() {
        ItemStack clock = new ItemStack(Material.CLOCK);
        ItemMeta meta = clock.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + "Часы Медика");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Показывает таймер восстановления");
            meta.setLore(lore);
            meta.addEnchant(Enchantment.MENDING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            clock.setItemMeta(meta);
        }
        
        NamespacedKey key = new NamespacedKey(this, "medic_clock");
        ShapedRecipe recipe = new ShapedRecipe(key, clock);
        // Four golden carrots on the edges around a clock in the center, with empty corners.
        recipe.shape(" G ", "GCG", " G ");
        recipe.setIngredient('G', Material.GOLDEN_CARROT);
        recipe.setIngredient('C', Material.CLOCK);
        
        recipe.setGroup("hardsur_medic_clock");
        
        getServer().addRecipe(recipe);
        
        for (Player player : getServer().getOnlinePlayers()) {
            player.discoverRecipe(key);
        }
    }
    
    /**
     * Draws the markers every 5 ticks, four times a second at the normal 20 ticks per second.
     */
    private void startParticleTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                markerManager.displayMarkers();
            }
        }.runTaskTimer(this, 0L, 5L);
    }
    
    /**
     * Checks each online player's compass every 40 ticks, about every two seconds.
     */
    private void startCompassCheckTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : getServer().getOnlinePlayers()) {
                    compassManager.checkCompass(player);
                }
            }
        }.runTaskTimer(this, 0L, 40L);
    }
    
    /**
     * Runs the hint check every 10 ticks as well as on movement, so a player who stands still
     * while a marker appears nearby still gets the hint within half a second.
     */
    private void startActionBarTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : getServer().getOnlinePlayers()) {
                    if (dataManager.isPlayerAlive(player)) {
                        checkNearDeathMarkers(player);
                    }
                }
            }
        }.runTaskTimer(this, 0L, 10L);
    }
}
