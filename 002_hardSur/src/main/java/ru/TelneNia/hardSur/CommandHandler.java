/*
 * Routes the plugin's three commands to handlers: "hardsur" (with help, info, reload and debug
 * subcommands), "live" and "deadcompass". The handlers read and change player state through the
 * injected managers. Player state is a status string in PlayerData ("alive", "wounded", "dead"),
 * and the debug and revive paths move a player between states by calling the wounded, spectator,
 * marker and data managers in a fixed order. Each message is fetched by key with a Russian
 * default, and most have '&' colour codes translated before sending. Every handler returns true,
 * so only a command name not handled here makes onCommand return false.
 */
package ru.TelneNia.hardSur;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bukkit command executor that holds no state of its own beyond the managers passed in at
 * construction.
 */
public class CommandHandler implements CommandExecutor {
    private final PlayerDataManager dataManager;
    private final DeathMarkerManager markerManager;
    private final DeathSpectatorManager spectatorManager;
    private final ConfigManager configManager;
    private final DeathCompassManager compassManager;
    private final TextConfigManager textConfig;
    private final WoundedPlayerManager woundedManager;
    /**
     * Used to look up online players, to schedule the delayed spectator switch in debug, and (when
     * it is a HardSur) to trigger a full config reload.
     */
    private final JavaPlugin plugin;

    /**
     * Resolves a message for any sender: players get the Player overload of getText, while the
     * console and other senders get the path-only overload. The later player-only handlers call
     * textConfig directly with a Player instead.
     */
    private String tr(CommandSender sender, String path, String def) {
        if (sender instanceof Player) {
            return textConfig.getText((Player) sender, path, def);
        } else {
            return textConfig.getText(path, def);
        }
    }

    public CommandHandler(PlayerDataManager dataManager, DeathMarkerManager markerManager, DeathSpectatorManager spectatorManager, ConfigManager configManager, DeathCompassManager compassManager, TextConfigManager textConfig, WoundedPlayerManager woundedManager, JavaPlugin plugin) {
        this.dataManager = dataManager;
        this.markerManager = markerManager;
        this.spectatorManager = spectatorManager;
        this.configManager = configManager;
        this.compassManager = compassManager;
        this.textConfig = textConfig;
        this.woundedManager = woundedManager;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Command names are matched case-insensitively, and the first match returns, so at most
        // one handler runs per call.
        if (command.getName().equalsIgnoreCase("hardsur")) {
            if (args.length == 0) {
                String msg = tr(sender, "messages.use-help", "Используйте: /hardsur help");
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                return true;
            }

            // Lowercasing the subcommand lets "/hardsur HELP" or "Info" reach the same branch; an
            // empty args array was already answered above, so args[0] is safe here.
            String subCommand = args[0].toLowerCase();
            if (subCommand.equals("help")) {
                return handleHelp(sender);
            } else if (subCommand.equals("info")) {
                return handleInfo(sender, args);
            } else if (subCommand.equals("reload")) {
                return handleReload(sender);
            } else if (subCommand.equals("debug")) {
                return handleDebug(sender, args);
            } else {
                String msg = tr(sender, "messages.unknown-command", "Неизвестная команда. Используйте: /hardsur help");
                sender.sendMessage(ChatColor.RED + msg);
                return true;
            }
        }

        if (command.getName().equalsIgnoreCase("live")) {
            return handleLive(sender, args);
        }

        if (command.getName().equalsIgnoreCase("deadcompass")) {
            return handleDeadCompass(sender, args);
        }

        return false;
    }

    private boolean handleHelp(CommandSender sender) {
        // Admins get four extra lines (info, debug, reload and an admin title); everyone else sees
        // only help, live and deadcompass.
        if (sender.hasPermission("hardsur.admin")) {
            sender.sendMessage(ChatColor.GOLD + tr(sender, "messages.help-admin-title", "=== HardSur - Список команд (Админ) ==="));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-hardsur-help", "/hardsur help - Показать этот список"));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-hardsur-info", "/hardsur info <ник> - Информация об игроке"));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-live", "/live [ник] - Возродить мертвого игрока"));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-deadcompass", "/deadcompass <ник> - Направить Компас Смерти на метку"));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-debug", "/hardsur debug <ник> <состояние> - Установить состояние игрока"));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-reload", "/hardsur reload - Перезагрузить конфигурацию"));
        } else {
            sender.sendMessage(ChatColor.GOLD + tr(sender, "messages.help-player-title", "=== HardSur - Список команд ==="));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-hardsur-help", "/hardsur help - Показать этот список"));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-live", "/live [ник] - Возродить мертвого игрока"));
            sender.sendMessage(ChatColor.YELLOW + tr(sender, "messages.help-deadcompass", "/deadcompass <ник> - Направить Компас Смерти на метку"));
        }
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("hardsur.admin")) {
            String msg = tr(sender, "messages.no-permission", "У вас нет прав для использования этой команды.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }


        // The reload runs only when the plugin instance is a HardSur. Otherwise nothing is
        // reloaded and no reply is sent, but true is still returned.
        if (plugin instanceof HardSur) {
            ((HardSur) plugin).reloadAllConfigs();
            String msg = tr(sender, "messages.reload-success", "Конфигурация успешно перезагружена!");
            sender.sendMessage(ChatColor.GREEN + msg);
        }
        return true;
    }

    private boolean handleInfo(CommandSender sender, String[] args) {
        if (!sender.hasPermission("hardsur.admin")) {
            String msg = tr(sender, "messages.no-permission", "У вас нет прав для использования этой команды.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // args[0] is "info", so the nick must be args[1]; fewer than two arguments only prints
        // usage.
        if (args.length < 2) {
            String msg = tr(sender, "messages.info-usage", "Используйте: /hardsur info <ник>");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        String nick = args[1];
        // Lookup is by the nick stored in player data, not through the server's online player
        // list; null means no record matched.
        PlayerData data = dataManager.getPlayerDataByNick(nick);
        if (data == null) {
            String msg = tr(sender, "messages.info-player-not-found", "Игрок с ником '{nick}' не найден.").replace("{nick}", nick);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }


        String title = tr(sender, "messages.info-title", "=== &6Информация об игроке: &f{player} &6===").replace("{player}", data.getNick());
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', title));

        String uuid = tr(sender, "messages.info-uuid", "UUID: &f{uuid}").replace("{uuid}", data.getUuid());
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', uuid));

        // Status colour: "alive" is green (&a), "wounded" gold (&6), and anything else red (&c),
        // including "dead" and any unexpected value.
        String status = data.getStatus();
        String statusColor;
        if ("alive".equals(status)) {
            statusColor = "&a";
        } else if ("wounded".equals(status)) {
            statusColor = "&6";
        } else {
            statusColor = "&c";
        }
        String statusMsg = tr(sender, "messages.info-status", "Статус: {status}").replace("{status}", statusColor + status);
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', statusMsg));

        // The recovery timer is treated as seconds and shown as m:ss, for example 125 gives 125/60
        // = 2 and 125%60 = 5, so "2:05". It is shown only for wounded players with a positive
        // timer.
        if ("wounded".equals(status) && data.getRecoveryTimer() > 0) {
            int minutes = data.getRecoveryTimer() / 60;
            int seconds = data.getRecoveryTimer() % 60;
            String timeString = String.format("%d:%02d", minutes, seconds);
            String timerMsg = tr(sender, "messages.info-recovery-timer", "Таймер восстановления: &f{time}").replace("{time}", timeString);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', timerMsg));
        }

        String deathsMsg = tr(sender, "messages.info-total-deaths", "Всего смертей: &f{deaths}").replace("{deaths}", String.valueOf(data.getTotalDeaths()));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', deathsMsg));

        // A null last death means no death was recorded, and a single "no data" line replaces the
        // whole death block.
        LastDeath lastDeath = data.getLastDeath();
        if (lastDeath != null) {
            String deathTitle = tr(sender, "messages.info-last-death-title", "--- &cПоследняя смерть &7---");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', deathTitle));

            // Coordinates are cast to int, which truncates toward zero, so X = -12.7 is shown as
            // -12, not -13.
            String coords = tr(sender, "messages.info-last-death-coords", "Координаты: &fX={x}, Y={y}, Z={z}")
                    .replace("{x}", String.valueOf((int)lastDeath.getX()))
                    .replace("{y}", String.valueOf((int)lastDeath.getY()))
                    .replace("{z}", String.valueOf((int)lastDeath.getZ()));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', coords));

            String world = tr(sender, "messages.info-last-death-world", "Мир: &f{world}").replace("{world}", lastDeath.getWorld());
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', world));

            String dimension = tr(sender, "messages.info-last-death-dimension", "Измерение: &f{dimension}").replace("{dimension}", lastDeath.getDimension());
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', dimension));

            String time = tr(sender, "messages.info-last-death-time", "Время: &f{time}").replace("{time}", lastDeath.getTimestamp());
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', time));
        } else {
            String none = tr(sender, "messages.info-last-death-none", "Последняя смерть: &cнет данных");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', none));
        }

        return true;
    }


    private boolean handleDebug(CommandSender sender, String[] args) {
        if (!sender.hasPermission("hardsur.admin")) {
            String msg = tr(sender, "messages.no-permission", "У вас нет прав для использования этой команды.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // Both a nick (args[1]) and a state (args[2]) are required; the state is lowercased, so
        // "DEAD" works.
        if (args.length < 3) {
            String usage = tr(sender, "messages.debug-usage", "Используйте: /hardsur debug <ник> <состояние>");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', usage));
            String states = tr(sender, "messages.debug-states", "Состояния: dead, wounded, alive");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', states));
            return true;
        }

        String nick = args[1];
        String state = args[2].toLowerCase();

        // Debug only acts on players who are currently online; an offline nick gets the not-found
        // message.
        Player targetPlayer = plugin.getServer().getPlayer(nick);
        if (targetPlayer == null || !targetPlayer.isOnline()) {
            String msg = tr(sender, "messages.debug-player-not-found", "Игрок {player} не найден или не в сети.").replace("{player}", nick);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }


        // Each state case first undoes what the current state applied (wounded effects, or
        // spectator mode and marker) before applying the new state, so the managers never hold
        // leftovers from the previous state.
        switch (state) {
            case "dead": {
                PlayerData currentData = dataManager.getPlayerData(targetPlayer);
                // A wounded player's effects and health changes are stripped first so they don't
                // carry over into the dead state.
                if (currentData != null && "wounded".equals(currentData.getStatus())) {
                    woundedManager.removeWoundedEffectsAndHealth(targetPlayer);
                }
                // Status is set to dead before the marker is created, and the marker is taken from
                // the player's current position.
                dataManager.setPlayerDead(targetPlayer);
                markerManager.createDeathMarker(targetPlayer);

                // Spectator mode is applied one tick later (1L) and only if the player is still
                // online and still recorded as dead. A state change made during that tick, such as
                // another debug command, therefore cancels the switch.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (targetPlayer.isOnline()) {
                            PlayerData checkData = dataManager.getPlayerData(targetPlayer);
                            if (checkData != null && "dead".equals(checkData.getStatus())) {
                                spectatorManager.setSpectatorMode(targetPlayer);
                            }
                        }
                    }
                }.runTaskLater(plugin, 1L);

                String deadMsg = tr(sender, "messages.debug-set-dead", "Игрок {player} установлен в состояние 'мертв'.").replace("{player}", nick);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', deadMsg));
                break;
            }

            case "wounded": {
                PlayerData woundedData = dataManager.getPlayerData(targetPlayer);
                // Leaving the dead state needs the spectator mode and the death marker removed,
                // otherwise a wounded player would stay a spectator with a revivable marker.
                if (woundedData != null && "dead".equals(woundedData.getStatus())) {
                    spectatorManager.removeSpectatorMode(targetPlayer);
                    markerManager.removeDeathMarker(targetPlayer.getUniqueId());
                }
                woundedManager.setPlayerWounded(targetPlayer);
                String woundedMsg = tr(sender, "messages.debug-set-wounded", "Игрок {player} установлен в состояние 'ранен'.").replace("{player}", nick);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', woundedMsg));
                break;
            }

            case "alive": {
                // Same dead-state cleanup as the wounded case, then heal, mark alive, and force
                // SURVIVAL in case the player was left in spectator or another mode.
                PlayerData aliveData = dataManager.getPlayerData(targetPlayer);
                if (aliveData != null && "dead".equals(aliveData.getStatus())) {
                    spectatorManager.removeSpectatorMode(targetPlayer);
                    markerManager.removeDeathMarker(targetPlayer.getUniqueId());
                }
                woundedManager.healPlayer(targetPlayer);
                dataManager.setPlayerAlive(targetPlayer);
                targetPlayer.setGameMode(GameMode.SURVIVAL);
                String aliveMsg = tr(sender, "messages.debug-set-alive", "Игрок {player} установлен в состояние 'жив'.").replace("{player}", nick);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', aliveMsg));
                break;
            }

            // An unknown state returns early with the list of valid states, and nothing is changed
            // for the player.
            default: {
                String unknown = tr(sender, "messages.debug-unknown-state", "Неизвестное состояние: {state}").replace("{state}", state);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', unknown));
                String available = tr(sender, "messages.debug-available-states", "Доступные состояния: dead, wounded, alive");
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', available));
                return true;
            }
        }

        return true;
    }

    private boolean handleLive(CommandSender sender, String[] args) {
        // Reviving needs a position to measure the marker distance from, so only players can use
        // /live.
        if (!(sender instanceof Player)) {
            String msg = tr(sender, "messages.only-players", "Эта команда доступна только игрокам.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        Player reviver = (Player) sender;

        // With no argument, the nearest dead player whose marker lies within the revive radius is
        // chosen automatically.
        if (args.length == 0) {
            Player targetPlayer = findNearestDeadPlayer(reviver);
            if (targetPlayer == null) {
                String msg = textConfig.getText(reviver, "messages.live-no-nearby-dead", "Рядом нет мертвых игроков для возрождения.");
                reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                return true;
            }
            return revivePlayer(reviver, targetPlayer);
        } else {
            String targetName = args[0];
            // getPlayer finds only online players, so a dead player who has logged out cannot be
            // revived by name.
            Player targetPlayer = reviver.getServer().getPlayer(targetName);

            if (targetPlayer == null || !targetPlayer.isOnline()) {
                String msg = textConfig.getText(reviver, "messages.live-player-not-found", "Игрок {player} не найден или не в сети.").replace("{player}", targetName);
                reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                return true;
            }

            // Self-revival is blocked here for the named form; the nearest-player search skips the
            // reviver on its own.
            if (reviver.getUniqueId().equals(targetPlayer.getUniqueId())) {
                String msg = textConfig.getText(reviver, "messages.live-cannot-self", "Вы не можете возродить себя.");
                reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                return true;
            }

            return revivePlayer(reviver, targetPlayer);
        }
    }

    private Player findNearestDeadPlayer(Player reviver) {
        // nearestDistance starts at radius + 1, so any marker inside the radius beats it. For
        // example, with a radius of 10 and markers at 4 and 7 blocks, the 4-block marker wins.
        int radius = configManager.getReviveCommandRadius();
        Player nearest = null;
        double nearestDistance = radius + 1;

        for (Player player : reviver.getServer().getOnlinePlayers()) {
            if (player.getUniqueId().equals(reviver.getUniqueId())) {
                continue;
            }

            // Players the data manager reports as alive are skipped; the rest qualify only if they
            // also have a death marker.
            if (dataManager.isPlayerAlive(player)) {
                continue;
            }

            Location marker = markerManager.getDeathMarker(player.getUniqueId());
            // The world check must come before distance(), because Bukkit's Location.distance
            // throws an IllegalArgumentException for locations in different worlds.
            if (marker == null || marker.getWorld() != reviver.getWorld()) {
                continue;
            }

            // Distance is measured to the death marker, not to the dead player's current position.
            double distance = reviver.getLocation().distance(marker);
            if (distance <= radius && distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }

        return nearest;
    }

    private boolean revivePlayer(Player reviver, Player target) {
        // Guards run in order: target not alive, marker exists, reviver in the marker's world and
        // within the radius. Only after all three pass is any state changed.
        if (dataManager.isPlayerAlive(target)) {
            String msg = textConfig.getText(reviver, "messages.live-already-alive", "Игрок {player} уже жив.").replace("{player}", target.getName());
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        Location marker = markerManager.getDeathMarker(target.getUniqueId());
        if (marker == null) {
            String msg = textConfig.getText(reviver, "messages.live-marker-not-found", "Метка смерти игрока {player} не найдена.").replace("{player}", target.getName());
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        int radius = configManager.getReviveCommandRadius();
        // The || short-circuits, so distance() is never called across worlds, which would throw.
        if (reviver.getWorld() != marker.getWorld() || reviver.getLocation().distance(marker) > radius) {
            String tooFar = textConfig.getText(reviver, "messages.live-too-far", "Вы слишком далеко от метки смерти игрока {player}.").replace("{player}", target.getName());
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', tooFar));
            String radiusInfo = textConfig.getText(reviver, "messages.live-radius-info", "Необходимо находиться в радиусе {radius} блоков от метки.").replace("{radius}", String.valueOf(radius));
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', radiusInfo));
            return true;
        }

        // The target returns wounded rather than fully alive. It is set to SURVIVAL and teleported
        // to the marker location (read before the marker is removed), then the marker and
        // spectator mode are cleared.
        woundedManager.setPlayerWounded(target);

        target.setGameMode(GameMode.SURVIVAL);
        target.teleport(marker);
        markerManager.removeDeathMarker(target.getUniqueId());
        spectatorManager.removeSpectatorMode(target);

        // The reviver's message uses the reviver's text lookup, and the target's message uses the
        // target's own.
        String success = textConfig.getText(reviver, "messages.live-success", "Вы успешно возродили игрока {player}!").replace("{player}", target.getName());
        reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', success));
        String targetMsg = textConfig.getText(target, "messages.live-target-message", "Игрок {reviver} возродил вас! Вы ранены и нуждаетесь в восстановлении.").replace("{reviver}", reviver.getName());
        target.sendMessage(ChatColor.translateAlternateColorCodes('&', targetMsg));

        return true;
    }

    private boolean handleDeadCompass(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            String msg = tr(sender, "messages.only-players", "Эта команда доступна только игрокам.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        Player player = (Player) sender;
        // Only the main hand is checked, so a compass in the off hand is not accepted.
        ItemStack item = player.getInventory().getItemInMainHand();

        if (item == null || item.getType() != Material.COMPASS) {
            String msg = textConfig.getText(player, "messages.compass-must-hold", "Вы должны держать Компас Смерти в руке.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        ItemMeta meta = item.getItemMeta();
        // A real Death Compass is recognised only by its exact dark-red display name; a plain or
        // renamed compass gets the same "must hold" message as any other item.
        if (meta == null || !meta.hasDisplayName() || !meta.getDisplayName().equals(ChatColor.DARK_RED + "Компас Смерти")) {
            String msg = textConfig.getText(player, "messages.compass-must-hold", "Вы должны держать Компас Смерти в руке.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // The nick is checked after the held item, so a player holding the wrong item is told
        // about the item first, even with no arguments.
        if (args.length < 1) {
            String msg = textConfig.getText(player, "messages.deadcompass-usage", "Используйте: /deadcompass <ник>");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        String targetNick = args[0];
        UUID targetUUID = null;
        // Only players with an active death marker can be targeted. Their stored nick is matched
        // case-insensitively, and the first matching marker found wins.
        for (UUID uuid : markerManager.getDeathMarkers().keySet()) {
            PlayerData data = dataManager.getPlayerDataByUUID(uuid);
            if (data != null && data.getNick().equalsIgnoreCase(targetNick)) {
                targetUUID = uuid;
                break;
            }
        }

        if (targetUUID == null) {
            String msg = textConfig.getText(player, "messages.compass-player-not-found", "Игрок {player} не найден или у него нет активной метки смерти.").replace("{player}", targetNick);
            player.sendMessage(ChatColor.RED + msg);
            return true;
        }

        // If the marker has gone by this point, the else branch replies with the same not-found
        // message used above.
        Location marker = markerManager.getDeathMarker(targetUUID);
        if (marker != null) {
            // Worlds are compared by environment, not identity: two separate normal worlds pass
            // this check, while the overworld against the nether fails.
            if (marker.getWorld().getEnvironment() != player.getWorld().getEnvironment()) {
                String msg = textConfig.getText(player, "messages.compass-different-dimension", "Игрок {player} находится в другом измерении. Компас не может быть настроен.").replace("{player}", targetNick);
                player.sendMessage(ChatColor.RED + msg);
                return true;
            }
            // setCompassTarget changes the location that this player's compasses point to; the
            // held item itself is not modified.
            player.setCompassTarget(marker);
            String msg = textConfig.getText(player, "messages.compass-pointed", "Компас теперь указывает на метку смерти игрока {player}!").replace("{player}", targetNick);
            player.sendMessage(ChatColor.GREEN + msg);
        } else {
            String msg = textConfig.getText(player, "messages.compass-player-not-found", "Игрок {player} не найден или у него нет активной метки смерти.").replace("{player}", targetNick);
            player.sendMessage(ChatColor.RED + msg);
        }

        return true;
    }
}
