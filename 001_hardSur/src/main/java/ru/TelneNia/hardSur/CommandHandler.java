/*
 * Routes the plugin's commands to private handlers: hardsur with its help, info, reload and debug
 * subcommands, then live and deadcompass. Each handler checks the sender, permission and
 * arguments, then reads or changes player state through the injected managers. Status strings kept
 * by the data manager ("alive", "wounded", "dead") drive most decisions. The debug and revive
 * paths keep spectator mode, the death marker and wounded state in step with that status by
 * calling the managers in a fixed order. Every message is looked up by key in the text config with
 * a built-in fallback, and its {placeholders} are replaced before sending.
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
 * A single executor serves every command name it knows, because onCommand compares
 * command.getName() rather than the typed label, so aliases reach the same handlers.
 */
public class CommandHandler implements CommandExecutor {

    /**
     * Source of truth for per-player status, death counts, recovery timer and last death, looked
     * up by Player, nick or UUID.
     */
    private final PlayerDataManager dataManager;
    /**
     * Holds death-marker locations keyed by player UUID; revive and compass lookups need a marker
     * to exist.
     */
    private final DeathMarkerManager markerManager;
    private final DeathSpectatorManager spectatorManager;
    private final ConfigManager configManager;
    private final DeathCompassManager compassManager;
    /**
     * Supplies configurable message text; each call passes a fallback used when the key is absent.
     */
    private final TextConfigManager textConfig;
    private final WoundedPlayerManager woundedManager;
    /**
     * Used for server player lookups, for scheduling the delayed spectator switch, and, when it is
     * a HardSur, for reloading configs.
     */
    private final JavaPlugin plugin;

    /**
     * Only stores the references and checks none of them for null, so a null manager fails only
     * when a handler first uses it.
     */
    public CommandHandler(PlayerDataManager dataManager, DeathMarkerManager markerManager,
                          DeathSpectatorManager spectatorManager, ConfigManager configManager,
                          DeathCompassManager compassManager, TextConfigManager textConfig,
                          WoundedPlayerManager woundedManager, JavaPlugin plugin) {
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

        // Any path that recognises the command returns true, so the server prints its registered
        // usage text only when no name matches and false is returned.
        if (command.getName().equalsIgnoreCase("hardsur")) {
            // A bare /hardsur shows a short hint instead of the full help; '&' colour codes in the
            // configured text are translated before sending.
            if (args.length == 0) {
                String msg = textConfig.getText("messages.use-help",
                        "\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435: /hardsur help");
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                return true;
            }

            // Lower-casing makes subcommands case-insensitive; for example, "/hardsur INFO Bob"
            // reaches handleInfo, while args[1] keeps its original case.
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
                // This message is only prefixed with red and is not run through '&' translation,
                // unlike most messages in this class.
                String msg = textConfig.getText("messages.unknown-command",
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043a\u043e\u043c\u0430\u043d\u0434\u0430. \u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435: /hardsur help");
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

    /**
     * No permission is required to read help; holders of hardsur.admin get a title plus six lines
     * covering every command, and others get a title plus the three lines for help, live and
     * deadcompass.
     */
    private boolean handleHelp(CommandSender sender) {
        if (sender.hasPermission("hardsur.admin")) {
            sender.sendMessage(ChatColor.GOLD + textConfig.getText("messages.help-admin-title",
                    "=== HardSur - \u0421\u043f\u0438\u0441\u043e\u043a \u043a\u043e\u043c\u0430\u043d\u0434 (\u0410\u0434\u043c\u0438\u043d) ==="));

            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-hardsur-help",
                    "/hardsur help - \u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u044d\u0442\u043e\u0442 \u0441\u043f\u0438\u0441\u043e\u043a"));
            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-hardsur-info",
                    "/hardsur info <\u043d\u0438\u043a> - \u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e\u0431 \u0438\u0433\u0440\u043e\u043a\u0435"));
            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-live",
                    "/live [\u043d\u0438\u043a] - \u0412\u043e\u0437\u0440\u043e\u0434\u0438\u0442\u044c \u043c\u0435\u0440\u0442\u0432\u043e\u0433\u043e \u0438\u0433\u0440\u043e\u043a\u0430"));
            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-deadcompass",
                    "/deadcompass <\u043d\u0438\u043a> - \u041d\u0430\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u041a\u043e\u043c\u043f\u0430\u0441 \u0421\u043c\u0435\u0440\u0442\u0438 \u043d\u0430 \u043c\u0435\u0442\u043a\u0443"));
            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-debug",
                    "/hardsur debug <\u043d\u0438\u043a> <\u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435> - \u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 \u0438\u0433\u0440\u043e\u043a\u0430"));
            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-reload",
                    "/hardsur reload - \u041f\u0435\u0440\u0435\u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043a\u043e\u043d\u0444\u0438\u0433\u0443\u0440\u0430\u0446\u0438\u044e"));
        } else {
            sender.sendMessage(ChatColor.GOLD + textConfig.getText("messages.help-player-title",
                    "=== HardSur - \u0421\u043f\u0438\u0441\u043e\u043a \u043a\u043e\u043c\u0430\u043d\u0434 ==="));
            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-hardsur-help",
                    "/hardsur help - \u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u044d\u0442\u043e\u0442 \u0441\u043f\u0438\u0441\u043e\u043a"));
            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-live",
                    "/live [\u043d\u0438\u043a] - \u0412\u043e\u0437\u0440\u043e\u0434\u0438\u0442\u044c \u043c\u0435\u0440\u0442\u0432\u043e\u0433\u043e \u0438\u0433\u0440\u043e\u043a\u0430"));
            sender.sendMessage(ChatColor.YELLOW + textConfig.getText("messages.help-deadcompass",
                    "/deadcompass <\u043d\u0438\u043a> - \u041d\u0430\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u041a\u043e\u043c\u043f\u0430\u0441 \u0421\u043c\u0435\u0440\u0442\u0438 \u043d\u0430 \u043c\u0435\u0442\u043a\u0443"));
        }

        return true;
    }

    /**
     * Reload is admin-only and reports back only when the plugin is a HardSur instance; otherwise
     * it sends nothing but still returns true.
     */
    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("hardsur.admin")) {
            String msg = textConfig.getText("messages.no-permission",
                    "\u0423 \u0432\u0430\u0441 \u043d\u0435\u0442 \u043f\u0440\u0430\u0432 \u0434\u043b\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u044f \u044d\u0442\u043e\u0439 \u043a\u043e\u043c\u0430\u043d\u0434\u044b.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        if (plugin instanceof HardSur) {
            ((HardSur) plugin).reloadAllConfigs();
            // The success text is fetched after reloadAllConfigs, so it comes from the freshly
            // loaded text config.
            String msg = textConfig.getText("messages.reload-success",
                    "\u041a\u043e\u043d\u0444\u0438\u0433\u0443\u0440\u0430\u0446\u0438\u044f \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u043f\u0435\u0440\u0435\u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u0430!");
            sender.sendMessage(ChatColor.GREEN + msg);
        }

        return true;
    }

    /**
     * Admin-only report built from stored PlayerData found by nick, so it does not look up an
     * online Player object for the target.
     */
    private boolean handleInfo(CommandSender sender, String[] args) {
        if (!sender.hasPermission("hardsur.admin")) {
            String msg = textConfig.getText("messages.no-permission",
                    "\u0423 \u0432\u0430\u0441 \u043d\u0435\u0442 \u043f\u0440\u0430\u0432 \u0434\u043b\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u044f \u044d\u0442\u043e\u0439 \u043a\u043e\u043c\u0430\u043d\u0434\u044b.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // args[0] is the subcommand itself, so a nick requires at least two elements.
        if (args.length < 2) {
            String msg = textConfig.getText("messages.info-usage",
                    "\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435: /hardsur info <\u043d\u0438\u043a>");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        String nick = args[1];
        PlayerData data = dataManager.getPlayerDataByNick(nick);

        if (data == null) {
            String msg = textConfig.getText("messages.info-player-not-found",
                    "\u0418\u0433\u0440\u043e\u043a \u0441 \u043d\u0438\u043a\u043e\u043c '{nick}' \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d.").replace("{nick}", nick);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // The stored nick is shown rather than the typed one, so the title uses the saved spelling
        // even if the admin typed it in another case.
        String title = textConfig.getText("messages.info-title",
                "=== &6\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e\u0431 \u0438\u0433\u0440\u043e\u043a\u0435: &f{player} &6===").replace("{player}", data.getNick());
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', title));

        String uuid = textConfig.getText("messages.info-uuid",
                "UUID: &f{uuid}").replace("{uuid}", data.getUuid());
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', uuid));

        String status = data.getStatus();
        // Green for "alive", gold for "wounded", and red for anything else, including "dead" or an
        // unexpected value; the code is prepended so it is translated along with the template.
        String statusColor = "alive".equals(status) ? "&a" :
                "wounded".equals(status) ? "&6" : "&c";
        String statusMsg = textConfig.getText("messages.info-status",
                "\u0421\u0442\u0430\u0442\u0443\u0441: {status}").replace("{status}", statusColor + status);
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', statusMsg));

        // The timer line appears only for wounded players with a positive timer, so a zero or
        // negative value prints nothing.
        if ("wounded".equals(status) && data.getRecoveryTimer() > 0) {
            // The timer is in seconds and is split into minutes and zero-padded seconds; for
            // example, 125 becomes 2 and 5, printed as "2:05".
            int minutes = data.getRecoveryTimer() / 60;
            int seconds = data.getRecoveryTimer() % 60;
            String timeString = String.format("%d:%02d", minutes, seconds);
            String timerMsg = textConfig.getText("messages.info-recovery-timer",
                    "\u0422\u0430\u0439\u043c\u0435\u0440 \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f: &f{time}").replace("{time}", timeString);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', timerMsg));
        }

        String deathsMsg = textConfig.getText("messages.info-total-deaths",
                "\u0412\u0441\u0435\u0433\u043e \u0441\u043c\u0435\u0440\u0442\u0435\u0439: &f{deaths}").replace("{deaths}", String.valueOf(data.getTotalDeaths()));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', deathsMsg));

        // With no recorded death, a single fallback line is sent instead of the coordinate, world,
        // dimension and time lines.
        LastDeath lastDeath = data.getLastDeath();
        if (lastDeath != null) {
            String deathTitle = textConfig.getText("messages.info-last-death-title",
                    "--- &c\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u044f\u044f \u0441\u043c\u0435\u0440\u0442\u044c &7---");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', deathTitle));

            // The (int) casts truncate toward zero, so -12.7 is shown as -12, not -13.
            String coords = textConfig.getText("messages.info-last-death-coords",
                    "\u041a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b: &fX={x}, Y={y}, Z={z}")
                    .replace("{x}", String.valueOf((int)lastDeath.getX()))
                    .replace("{y}", String.valueOf((int)lastDeath.getY()))
                    .replace("{z}", String.valueOf((int)lastDeath.getZ()));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', coords));

            String world = textConfig.getText("messages.info-last-death-world",
                    "\u041c\u0438\u0440: &f{world}").replace("{world}", lastDeath.getWorld());
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', world));

            String dimension = textConfig.getText("messages.info-last-death-dimension",
                    "\u0418\u0437\u043c\u0435\u0440\u0435\u043d\u0438\u0435: &f{dimension}").replace("{dimension}", lastDeath.getDimension());
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', dimension));

            // The timestamp is inserted exactly as stored, with no formatting applied here.
            String time = textConfig.getText("messages.info-last-death-time",
                    "\u0412\u0440\u0435\u043c\u044f: &f{time}").replace("{time}", lastDeath.getTimestamp());
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', time));
        } else {
            String none = textConfig.getText("messages.info-last-death-none",
                    "\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u044f\u044f \u0441\u043c\u0435\u0440\u0442\u044c: &c\u043d\u0435\u0442 \u0434\u0430\u043d\u043d\u044b\u0445");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', none));
        }

        return true;
    }

    /**
     * Admin tool that forces an online player into dead, wounded or alive, tearing down the
     * previous state's side effects before applying the new one.
     */
    private boolean handleDebug(CommandSender sender, String[] args) {
        if (!sender.hasPermission("hardsur.admin")) {
            String msg = textConfig.getText("messages.no-permission",
                    "\u0423 \u0432\u0430\u0441 \u043d\u0435\u0442 \u043f\u0440\u0430\u0432 \u0434\u043b\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u044f \u044d\u0442\u043e\u0439 \u043a\u043e\u043c\u0430\u043d\u0434\u044b.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // Needs the subcommand, the nick and the state; with fewer, it prints usage plus the list
        // of accepted states.
        if (args.length < 3) {
            String usage = textConfig.getText("messages.debug-usage",
                    "\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435: /hardsur debug <\u043d\u0438\u043a> <\u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435>");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', usage));
            String states = textConfig.getText("messages.debug-states",
                    "\u0421\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u044f: dead, wounded, alive");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', states));
            return true;
        }

        String nick = args[1];
        // Lower-cased so "DEAD" or "Alive" match the switch cases.
        String state = args[2].toLowerCase();

        // Unlike info, debug needs an online Player, because it changes effects, game mode and
        // spectator state directly.
        Player targetPlayer = plugin.getServer().getPlayer(nick);
        if (targetPlayer == null || !targetPlayer.isOnline()) {
            String msg = textConfig.getText("messages.debug-player-not-found",
                    "\u0418\u0433\u0440\u043e\u043a {player} \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d \u0438\u043b\u0438 \u043d\u0435 \u0432 \u0441\u0435\u0442\u0438.").replace("{player}", nick);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        switch (state) {
            case "dead":
                PlayerData currentData = dataManager.getPlayerData(targetPlayer);
                // Wounded effects and health changes are cleared first so they do not carry over
                // into the dead state.
                if (currentData != null && "wounded".equals(currentData.getStatus())) {
                    woundedManager.removeWoundedEffectsAndHealth(targetPlayer);
                }
                dataManager.setPlayerDead(targetPlayer);
                // The marker is created after the status becomes dead, giving revive and compass
                // commands a location to work with.
                markerManager.createDeathMarker(targetPlayer);
                // The switch to spectator runs one tick later and rechecks both online presence
                // and a "dead" status, so a logout or a state change within that tick is not
                // overridden.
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
                String deadMsg = textConfig.getText("messages.debug-set-dead",
                        "\u0418\u0433\u0440\u043e\u043a {player} \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d \u0432 \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 '\u043c\u0435\u0440\u0442\u0432'.").replace("{player}", nick);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', deadMsg));
                break;

            case "wounded":
                PlayerData woundedData = dataManager.getPlayerData(targetPlayer);
                // Coming from dead, spectator mode and the marker are removed before applying
                // wounded; otherwise the player would stay spectating with a stale marker.
                if (woundedData != null && "dead".equals(woundedData.getStatus())) {
                    spectatorManager.removeSpectatorMode(targetPlayer);
                    markerManager.removeDeathMarker(targetPlayer.getUniqueId());
                }
                woundedManager.setPlayerWounded(targetPlayer);
                String woundedMsg = textConfig.getText("messages.debug-set-wounded",
                        "\u0418\u0433\u0440\u043e\u043a {player} \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d \u0432 \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 '\u0440\u0430\u043d\u0435\u043d'.").replace("{player}", nick);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', woundedMsg));
                break;

            case "alive":
                // Same dead-state cleanup as wounded, then heal, mark alive, and force SURVIVAL so
                // a former spectator can play again.
                PlayerData aliveData = dataManager.getPlayerData(targetPlayer);
                if (aliveData != null && "dead".equals(aliveData.getStatus())) {
                    spectatorManager.removeSpectatorMode(targetPlayer);
                    markerManager.removeDeathMarker(targetPlayer.getUniqueId());
                }
                woundedManager.healPlayer(targetPlayer);
                dataManager.setPlayerAlive(targetPlayer);
                targetPlayer.setGameMode(GameMode.SURVIVAL);
                String aliveMsg = textConfig.getText("messages.debug-set-alive",
                        "\u0418\u0433\u0440\u043e\u043a {player} \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d \u0432 \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 '\u0436\u0438\u0432'.").replace("{player}", nick);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', aliveMsg));
                break;

            // An unrecognised state changes nothing and echoes the lower-cased input along with
            // the accepted values.
            default:
                String unknown = textConfig.getText("messages.debug-unknown-state",
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u043e\u0435 \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435: {state}").replace("{state}", state);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', unknown));
                String available = textConfig.getText("messages.debug-available-states",
                        "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u044b\u0435 \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u044f: dead, wounded, alive");
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', available));
                return true;
        }

        return true;
    }

    /**
     * Console senders are refused because both the proximity search and the distance check use the
     * reviver's own location.
     */
    private boolean handleLive(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            String msg = textConfig.getText("messages.only-players",
                    "\u042d\u0442\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u0430 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u0442\u043e\u043b\u044c\u043a\u043e \u0438\u0433\u0440\u043e\u043a\u0430\u043c.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        Player reviver = (Player) sender;

        // With no argument, the nearest eligible dead player is picked automatically; with a nick,
        // that player is targeted and any further arguments are ignored.
        if (args.length == 0) {
            Player targetPlayer = findNearestDeadPlayer(reviver);

            if (targetPlayer == null) {
                String msg = textConfig.getText("messages.live-no-nearby-dead",
                        "\u0420\u044f\u0434\u043e\u043c \u043d\u0435\u0442 \u043c\u0435\u0440\u0442\u0432\u044b\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u0434\u043b\u044f \u0432\u043e\u0437\u0440\u043e\u0436\u0434\u0435\u043d\u0438\u044f.");
                reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                return true;
            }

            return revivePlayer(reviver, targetPlayer);
        }

        String targetName = args[0];
        Player targetPlayer = reviver.getServer().getPlayer(targetName);

        if (targetPlayer == null || !targetPlayer.isOnline()) {
            String msg = textConfig.getText("messages.live-player-not-found",
                    "\u0418\u0433\u0440\u043e\u043a {player} \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d \u0438\u043b\u0438 \u043d\u0435 \u0432 \u0441\u0435\u0442\u0438.")
                    .replace("{player}", targetName);
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // Self-revival is blocked here by UUID; the automatic search already skips the reviver.
        if (reviver.getUniqueId().equals(targetPlayer.getUniqueId())) {
            String msg = textConfig.getText("messages.live-cannot-self",
                    "\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0432\u043e\u0437\u0440\u043e\u0434\u0438\u0442\u044c \u0441\u0435\u0431\u044f.");
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        return revivePlayer(reviver, targetPlayer);
    }

    /**
     * Returns the online, non-alive player whose death marker is closest to the reviver in the
     * same world and within the configured radius, or null.
     */
    private Player findNearestDeadPlayer(Player reviver) {
        int radius = configManager.getReviveCommandRadius();
        Player nearest = null;
        // Starting one above the radius means the first in-range marker always replaces it; for
        // example, with radius 10 and markers at 4, 7 and 12 blocks, 12 is rejected and 4 wins.
        double nearestDistance = radius + 1;

        for (Player player : reviver.getServer().getOnlinePlayers()) {
            if (player.getUniqueId().equals(reviver.getUniqueId())) {
                continue;
            }

            // Only players the data manager reports as not alive are candidates.
            if (dataManager.isPlayerAlive(player)) {
                continue;
            }

            // Distance is measured to the death marker, not to the dead player's current position.
            Location marker = markerManager.getDeathMarker(player.getUniqueId());
            if (marker == null) {
                continue;
            }

            // The worlds must match before Location.distance is called, since Bukkit throws
            // IllegalArgumentException when measuring between different worlds.
            if (reviver.getWorld() != marker.getWorld()) {
                continue;
            }

            double distance = reviver.getLocation().distance(marker);
            // The strict less-than keeps the earlier player on an exact tie, so iteration order of
            // the online players decides ties.
            if (distance <= radius && distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }

        return nearest;
    }

    /**
     * Checks in order that the target is not alive, that a marker exists, and that the reviver is
     * within range, then performs the revive; each failure sends one message and stops.
     */
    private boolean revivePlayer(Player reviver, Player target) {
        if (dataManager.isPlayerAlive(target)) {
            String msg = textConfig.getText("messages.live-already-alive",
                    "\u0418\u0433\u0440\u043e\u043a {player} \u0443\u0436\u0435 \u0436\u0438\u0432.")
                    .replace("{player}", target.getName());
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        Location marker = markerManager.getDeathMarker(target.getUniqueId());
        if (marker == null) {
            String msg = textConfig.getText("messages.live-marker-not-found",
                    "\u041c\u0435\u0442\u043a\u0430 \u0441\u043c\u0435\u0440\u0442\u0438 \u0438\u0433\u0440\u043e\u043a\u0430 {player} \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u0430.")
                    .replace("{player}", target.getName());
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        int radius = configManager.getReviveCommandRadius();
        // The short-circuit || skips the distance call when the worlds differ, which would
        // otherwise throw.
        if (reviver.getWorld() != marker.getWorld() || reviver.getLocation().distance(marker) > radius) {
            String msg = textConfig.getText("messages.live-too-far",
                    "\u0412\u044b \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u0434\u0430\u043b\u0435\u043a\u043e \u043e\u0442 \u043c\u0435\u0442\u043a\u0438 \u0441\u043c\u0435\u0440\u0442\u0438 \u0438\u0433\u0440\u043e\u043a\u0430 {player}.")
                    .replace("{player}", target.getName());
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));

            // Telling the reviver the configured radius lets them see how close they must stand.
            String radiusInfo = textConfig.getText("messages.live-radius-info",
                    "\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u043d\u0430\u0445\u043e\u0434\u0438\u0442\u044c\u0441\u044f \u0432 \u0440\u0430\u0434\u0438\u0443\u0441\u0435 {radius} \u0431\u043b\u043e\u043a\u043e\u0432 \u043e\u0442 \u043c\u0435\u0442\u043a\u0438.")
                    .replace("{radius}", String.valueOf(radius));
            reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', radiusInfo));
            return true;
        }

        // A revived player becomes wounded, not fully alive; it is set to SURVIVAL and moved to
        // the marker. The marker Location was read before removal, so removing it afterwards does
        // not affect the teleport.
        woundedManager.setPlayerWounded(target);
        target.setGameMode(GameMode.SURVIVAL);
        target.teleport(marker);
        markerManager.removeDeathMarker(target.getUniqueId());
        spectatorManager.removeSpectatorMode(target);

        String success = textConfig.getText("messages.live-success",
                "\u0412\u044b \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0432\u043e\u0437\u0440\u043e\u0434\u0438\u043b\u0438 \u0438\u0433\u0440\u043e\u043a\u0430 {player}!")
                .replace("{player}", target.getName());
        reviver.sendMessage(ChatColor.translateAlternateColorCodes('&', success));

        // Both sides are told: the reviver gets a success message and the target learns who
        // revived them.
        String targetMsg = textConfig.getText("messages.live-target-message",
                "\u0418\u0433\u0440\u043e\u043a {reviver} \u0432\u043e\u0437\u0440\u043e\u0434\u0438\u043b \u0432\u0430\u0441! \u0412\u044b \u0440\u0430\u043d\u0435\u043d\u044b \u0438 \u043d\u0443\u0436\u0434\u0430\u0435\u0442\u0435\u0441\u044c \u0432 \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0438.")
                .replace("{reviver}", reviver.getName());
        target.sendMessage(ChatColor.translateAlternateColorCodes('&', targetMsg));

        return true;
    }

    /**
     * Points the holder's compass at the death marker of the named player; this requires holding a
     * specially named compass.
     */
    private boolean handleDeadCompass(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            String msg = textConfig.getText("messages.only-players",
                    "\u042d\u0442\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u0430 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u0442\u043e\u043b\u044c\u043a\u043e \u0438\u0433\u0440\u043e\u043a\u0430\u043c.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        Player player = (Player) sender;
        // Only the main hand is checked, so a compass in the off hand is rejected.
        ItemStack item = player.getInventory().getItemInMainHand();

        if (item == null || item.getType() != Material.COMPASS) {
            String msg = textConfig.getText("messages.compass-must-hold",
                    "\u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0434\u0435\u0440\u0436\u0430\u0442\u044c \u041a\u043e\u043c\u043f\u0430\u0441 \u0421\u043c\u0435\u0440\u0442\u0438 \u0432 \u0440\u0443\u043a\u0435.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        ItemMeta meta = item.getItemMeta();
        // The item must carry exactly the dark-red display name compared here; a renamed compass,
        // or one with different colour codes, fails this check.
        if (meta == null || !meta.hasDisplayName() ||
                !meta.getDisplayName().equals(ChatColor.DARK_RED + "\u041a\u043e\u043c\u043f\u0430\u0441 \u0421\u043c\u0435\u0440\u0442\u0438")) {
            String msg = textConfig.getText("messages.compass-must-hold",
                    "\u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0434\u0435\u0440\u0436\u0430\u0442\u044c \u041a\u043e\u043c\u043f\u0430\u0441 \u0421\u043c\u0435\u0440\u0442\u0438 \u0432 \u0440\u0443\u043a\u0435.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // This argument check runs after the item checks, so a player without the compass sees the
        // compass message even when no nick was given.
        if (args.length < 1) {
            String msg = textConfig.getText("messages.deadcompass-usage",
                    "\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435: /deadcompass <\u043d\u0438\u043a>");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        String targetNick = args[0];
        UUID targetUUID = null;

        // Only players with an active death marker can be targeted, online or not; their stored
        // nick is matched case-insensitively, and the first match in the marker map's iteration
        // order wins.
        for (UUID uuid : markerManager.getDeathMarkers().keySet()) {
            PlayerData data = dataManager.getPlayerDataByUUID(uuid);
            if (data != null && data.getNick().equalsIgnoreCase(targetNick)) {
                targetUUID = uuid;
                break;
            }
        }

        if (targetUUID == null) {
            String msg = textConfig.getText("messages.compass-player-not-found",
                    "\u0418\u0433\u0440\u043e\u043a {player} \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d \u0438\u043b\u0438 \u0443 \u043d\u0435\u0433\u043e \u043d\u0435\u0442 \u0430\u043a\u0442\u0438\u0432\u043d\u043e\u0439 \u043c\u0435\u0442\u043a\u0438 \u0441\u043c\u0435\u0440\u0442\u0438.")
                    .replace("{player}", targetNick);
            player.sendMessage(ChatColor.RED + msg);
            return true;
        }

        // The found key is looked up again; the else branch handles the case where that lookup
        // returns null.
        Location marker = markerManager.getDeathMarker(targetUUID);
        if (marker != null) {
            // Environments are compared rather than worlds, so two separate worlds of the same
            // type (for example, two normal worlds) pass this check.
            if (marker.getWorld().getEnvironment() != player.getWorld().getEnvironment()) {
                String msg = textConfig.getText("messages.compass-different-dimension",
                        "\u0418\u0433\u0440\u043e\u043a {player} \u043d\u0430\u0445\u043e\u0434\u0438\u0442\u0441\u044f \u0432 \u0434\u0440\u0443\u0433\u043e\u043c \u0438\u0437\u043c\u0435\u0440\u0435\u043d\u0438\u0438. \u041a\u043e\u043c\u043f\u0430\u0441 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0435\u043d.")
                        .replace("{player}", targetNick);
                player.sendMessage(ChatColor.RED + msg);
                return true;
            }

            // The compass target is set on the Player, not stored on the item, and then points at
            // the marker location.
            player.setCompassTarget(marker);
            String msg = textConfig.getText("messages.compass-pointed",
                    "\u041a\u043e\u043c\u043f\u0430\u0441 \u0442\u0435\u043f\u0435\u0440\u044c \u0443\u043a\u0430\u0437\u044b\u0432\u0430\u0435\u0442 \u043d\u0430 \u043c\u0435\u0442\u043a\u0443 \u0441\u043c\u0435\u0440\u0442\u0438 \u0438\u0433\u0440\u043e\u043a\u0430 {player}!")
                    .replace("{player}", targetNick);
            player.sendMessage(ChatColor.GREEN + msg);
        } else {
            String msg = textConfig.getText("messages.compass-player-not-found",
                    "\u0418\u0433\u0440\u043e\u043a {player} \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d \u0438\u043b\u0438 \u0443 \u043d\u0435\u0433\u043e \u043d\u0435\u0442 \u0430\u043a\u0442\u0438\u0432\u043d\u043e\u0439 \u043c\u0435\u0442\u043a\u0438 \u0441\u043c\u0435\u0440\u0442\u0438.")
                    .replace("{player}", targetNick);
            player.sendMessage(ChatColor.RED + msg);
        }

        return true;
    }
}
