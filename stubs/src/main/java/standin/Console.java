// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** The server console: one action a line (README.md lists them); what happens is printed as plain text. */
public final class Console {
    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    /** java -jar stand-in-server.jar PLUGIN.jar: the server folder is the current directory. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar stand-in-server-1.0-server.jar PLUGIN.jar");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(out, new File("plugins"));
        URL jar = new File(args[0]).toURI().toURL();
        server.loadPlugin(new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader()));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            continue;
        }
        server.shutdown();
    }

    /** Carries out one line; false once the line is stop. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                return true;
            }
            if (w[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
            } else if (w.length > 1 && w[1].startsWith("/")) {
                server.dispatchCommand(online(w[0]), line.substring(line.indexOf('/') + 1).trim());
            } else {
                return act(w, line);
            }
        } catch (RuntimeException e) {
            server.print("? " + line.trim() + ": " + e.getMessage());
        }
        return true;
    }

    private boolean act(String[] w, String line) {
        switch (w[0]) {
            case "join":
                server.join(server.player(w[1]), w.length > 2 ? w[2] : null);
                break;
            case "quit":
                server.quit(online(w[1]));
                break;
            case "op":
                server.player(w[1]).setOp(true);
                server.print("Made " + w[1] + " a server operator");
                break;
            case "tab":
                server.print("[tab " + w[1] + "] " + String.join(", ", server.tabComplete(online(w[1]), line.substring(line.indexOf('/') + 1))));
                break;
            case "move":
                StandInPlayer mover = online(w[1]);
                server.move(mover, new Location(w.length > 5 ? world(w[5]) : mover.getWorld(), number(w[2]), number(w[3]), number(w[4])));
                break;
            case "die":
                server.kill(online(w[1]));
                break;
            case "block":
                world(w[1]).getBlockAt((int) number(w[2]), (int) number(w[3]), (int) number(w[4])).setType(material(w[5]));
                break;
            case "spawn":
                EntityType type = EntityType.valueOf(w[1].toUpperCase(Locale.ROOT));
                Location at = new Location(world(w[2]), number(w[3]), number(w[4]), number(w[5]));
                ((StandInWorld) at.getWorld()).addEntity(new StandInEntity(server, type, UUID.randomUUID(), type.name(), at));
                break;
            case "hold":
                online(w[1]).getInventory().setItemInMainHand(new ItemStack(material(w[2])));
                break;
            case "craft":
                server.craft(online(w[1]), Arrays.stream(w, 2, 11).map(Console::material).toArray(Material[]::new));
                break;
            case "use":
                server.use(online(w[1]));
                break;
            case "click":
                server.click(online(w[1]), Integer.parseInt(w[2]));
                break;
            case "drag":
                Set<Integer> slots = new LinkedHashSet<>();
                Arrays.stream(w, 2, w.length).map(Integer::valueOf).forEach(slots::add);
                server.drag(online(w[1]), slots);
                break;
            case "eat":
                server.eat(online(w[1]), material(w[2]));
                break;
            case "effect":
                PotionEffectType effect = PotionEffectType.getByName(w[2]);
                if (effect == null) {
                    throw new IllegalArgumentException("unknown effect " + w[2]);
                }
                // The duration is given in seconds and turned into ticks at 20 a second; the
                // amplifier is fixed at 0, while the game's /effect command lets it be chosen.
                online(w[1]).addPotionEffect(new PotionEffect(effect, Integer.parseInt(w[3]) * 20, 0));
                break;
            case "tick":
                server.tick(Integer.parseInt(w[1]));
                break;
            case "look":
                World world = server.getWorld(w[1]);
                server.print(world != null ? world.toString() : look(online(w[1])));
                break;
            case "stop":
                server.shutdown();
                return false;
            default:
                throw new IllegalArgumentException("unknown action");
        }
        return true;
    }

    private String look(StandInPlayer player) {
        StringBuilder text = new StringBuilder(String.format(Locale.ROOT, "%s: %s at %s, health %.1f/%.1f",
                player.getName(), player.getGameMode(), player.getLocation(), player.getHealth(), player.getAttribute(Attribute.MAX_HEALTH).getValue()));
        for (PotionEffect effect : player.getActivePotionEffects()) {
            long end = player.effectEnd(effect.getType());
            text.append("\n  effect ").append(effect.getType()).append(' ').append(effect.getAmplifier() + 1)
                    .append(end == Long.MAX_VALUE ? " endless" : " " + (end - server.getScheduler().getCurrentTick()) / 20 + "s");
        }
        text.append("\n  hand: ").append(describe(player.getInventory().getItemInMainHand()));
        if (!player.recipes.isEmpty()) {
            text.append("\n  recipes: ").append(player.recipes);
        }
        if (player.getCompassTarget() != null) {
            text.append("\n  compass: ").append(player.getCompassTarget());
        }
        if (player.cursor != null) {
            text.append("\n  cursor: ").append(describe(player.cursor));
        }
        if (player.getOpenInventory() != null) {
            Inventory top = player.getOpenInventory().getTopInventory();
            text.append("\n  open: \"").append(ChatColor.stripColor(player.getOpenInventory().getTitle())).append('"');
            for (int slot = 0; slot < top.getSize(); slot++) {
                if (top.getItem(slot) != null) {
                    text.append("\n    ").append(slot).append(": ").append(describe(top.getItem(slot)));
                }
            }
        }
        return text.toString();
    }

    private static String describe(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return "nothing";
        }
        ItemMeta meta = item.getItemMeta();
        return item + (meta == null ? "" : meta.toString());
    }

    private StandInPlayer online(String name) {
        for (StandInPlayer player : server.getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException(name + " is not online");
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }
}
