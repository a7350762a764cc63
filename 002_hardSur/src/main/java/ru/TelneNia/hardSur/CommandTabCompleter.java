/*
 * Builds tab-completion suggestions. For hardsur it offers subcommands, player names or status
 * words, chosen by argument position and the hardsur.admin permission. For any other command it
 * offers, at the first argument, the online players whose stored status is dead. Every list is
 * then cut to the entries that start with what the sender has typed so far, ignoring case.
 */
package ru.TelneNia.hardSur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CommandTabCompleter implements TabCompleter {
    private final PlayerDataManager dataManager;

    public CommandTabCompleter(PlayerDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> options = new ArrayList<>();
        boolean admin = sender.hasPermission("hardsur.admin");

        if (command.getName().equalsIgnoreCase("hardsur")) {
            if (args.length == 1) {
                options.add("help");
                if (admin) {
                    options.addAll(Arrays.asList("info", "reload", "debug"));
                }
            } else if (admin && args.length == 2 && (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("debug"))) {
                // Second argument of info or debug: every online player's name, whatever their
                // status.
                for (Player player : sender.getServer().getOnlinePlayers()) {
                    options.add(player.getName());
                }
            } else if (admin && args.length == 3 && args[0].equalsIgnoreCase("debug")) {
                // Third argument of debug takes a status word, as in /hardsur debug <player> dead.
                options.addAll(Arrays.asList("dead", "wounded", "alive"));
            }
        } else if (args.length == 1) {
            // /live и /deadcompass: только мертвые игроки в сети
            for (Player player : sender.getServer().getOnlinePlayers()) {
                PlayerData data = dataManager.getPlayerData(player);
                if (data != null && "dead".equals(data.getStatus())) {
                    options.add(player.getName());
                }
            }
        }

        // Оставляем только варианты, начинающиеся с уже введенного текста
        String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        // For example, typed "De" becomes "de", so "debug" stays and "help" is dropped; an empty
        // last argument keeps every option.
        options.removeIf(option -> !option.toLowerCase().startsWith(typed));
        return options;
    }
}
