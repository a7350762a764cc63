// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.yaml.snakeyaml.Yaml;

/** The server, its plugin manager and item factory; the game's own part of each player action. */
public class StandInServer implements Server, PluginManager, ItemFactory {
    private final PrintStream out;
    private final File pluginsFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInScheduler scheduler = new StandInScheduler(logger);
    private final List<World> worlds = new ArrayList<>();
    /** Every player that has been on this server, by lower-case name. */
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<StandInPlayer> online = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[to CONSOLE] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            // This console passes every check, including permissions whose default is false,
            // whereas Bukkit's console counts as an operator and is refused those permissions.
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Server getServer() {
            return StandInServer.this;
        }
    };

    public StandInServer(PrintStream out, File pluginsFolder) {
        this.out = out;
        this.pluginsFolder = pluginsFolder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord logRecord) {
                print("[" + logRecord.getLevel() + "] " + logRecord.getMessage());
                if (logRecord.getThrown() != null) {
                    logRecord.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        worlds.add(new StandInWorld(this, "world", World.Environment.NORMAL, -64, 320));
        worlds.add(new StandInWorld(this, "world_nether", World.Environment.NETHER, 0, 256));
        worlds.add(new StandInWorld(this, "world_the_end", World.Environment.THE_END, 0, 256));
        Bukkit.setServer(this);
    }

    void print(String line) {
        out.println(line);
    }

    /** Loads the plugin whose plugin.yml the class loader holds, as a server loads a jar from plugins/, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        URL url = loader instanceof URLClassLoader ? ((URLClassLoader) loader).findResource("plugin.yml") : loader.getResource("plugin.yml");
        if (url == null) {
            throw new IOException("Jar does not contain plugin.yml");
        }
        Map<String, Object> description;
        try (InputStream in = url.openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = JavaPluginLoader.loadPlugin(this, loader, name, (String) description.get("main"), new File(pluginsFolder, name));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, values) -> commands.put(command.toLowerCase(),
                new PluginCommand(command, values == null ? null : (String) values.get("usage"), plugin)));
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        permissions.forEach((permission, values) -> permissionDefaults.put(permission, String.valueOf(values.get("default"))));
        plugins.add(plugin);
        logger.info("Enabling " + name + " v" + description.get("version"));
        try {
            JavaPluginLoader.enablePlugin(plugin);
        } catch (RuntimeException | LinkageError e) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name + " (Is it up to date?)", e);
            disablePlugin(plugin);
        }
        return plugin;
    }

    public void shutdown() {
        for (JavaPlugin plugin : plugins) {
            disablePlugin(plugin);
        }
    }

    boolean hasPermission(boolean op, String permission) {
        // Only the spellings "true", "false" and "not op" are recognised; any other value, such as
        // "notop" or "!op", which Bukkit also accepts, falls through to the operator rule.
        switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
                return !op;
            default:
                return op;
        }
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(online));
    }

    /** The online player of that name, else the one whose name starts with it most closely. */
    @Override
    public Player getPlayer(String name) {
        String lower = name.toLowerCase();
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (Player player : online) {
            String candidate = player.getName().toLowerCase();
            if (candidate.equals(lower)) {
                return player;
            }
            if (candidate.startsWith(lower) && candidate.length() - lower.length() < delta) {
                found = player;
                delta = candidate.length() - lower.length();
            }
        }
        return found;
    }

    /** The player of that name, made the first time the name is seen. */
    public StandInPlayer player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(this, name, worlds.get(0).getSpawnLocation()));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public boolean isOnline() {
                return false;
            }
        };
    }

    @Override
    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    @Override
    public World getWorld(String name) {
        // The name must match exactly in case here, whereas Bukkit's server looks worlds up by the
        // lower-cased name.
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        // Keys are stored lower-case, so a name with capitals gives null here, whereas Bukkit's
        // command map lower-cases the name before the lookup.
        return commands.get(name);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        return recipes.add(recipe);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public ItemFactory getItemFactory() {
        return this;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        if (material == Material.AIR) {
            return null;
        }
        // Only player heads get a specialised meta here, whereas Bukkit hands out
        // material-specific meta types such as those for potions, books and leather armour.
        return material == Material.PLAYER_HEAD ? new StandInSkullMeta() : new StandInItemMeta();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and priority and ignoreCancelled are not read, so
        // handlers run in registration order and also see cancelled events; Bukkit also registers
        // declared non-public handlers, orders them by priority and skips cancelled events where
        // asked.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Object[] {listener, method, plugin});
            }
        }
    }

    /** Hands the event to every handler that takes it; one that throws is logged and the rest still run. */
    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (InvocationTargetException e) {
                    logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + ((Plugin) handler[2]).getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            logger.info("Disabling " + plugin.getName());
            try {
                JavaPluginLoader.disablePlugin((JavaPlugin) plugin);
            } catch (RuntimeException | LinkageError e) {
                logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
            handlers.removeIf(handler -> handler[2] == plugin);
            scheduler.cancelTasks(plugin);
        }
    }

    /** Runs the given ticks; the particles shown by look are those of these ticks. */
    public void tick(int ticks) {
        for (World world : worlds) {
            ((StandInWorld) world).particles.clear();
        }
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (StandInPlayer player : getOnlinePlayers()) {
                player.tickEffects(scheduler.getCurrentTick());
            }
        }
    }

    public void join(StandInPlayer player, String locale) {
        if (player.isOnline()) {
            return;
        }
        player.setOnline(true, locale == null ? "en_us" : locale);
        online.add(player);
        print(player.getName() + " joined the game");
        callEvent(new PlayerJoinEvent(player));
    }

    public void quit(StandInPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        online.remove(player);
        player.setOnline(false, null);
        print(player.getName() + " left the game");
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0].toLowerCase(), Arrays.copyOfRange(parts, 1, parts.length));
    }

    public List<String> tabComplete(CommandSender sender, String buffer) {
        String[] parts = buffer.split(" ", -1);
        if (parts.length == 1) {
            List<String> names = new ArrayList<>();
            commands.keySet().stream().filter(name -> name.startsWith(parts[0].toLowerCase())).forEach(names::add);
            return names;
        }
        PluginCommand command = commands.get(parts[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** The player walks to the place unless the move is cancelled or a handler teleported them meanwhile. */
    public void move(StandInPlayer player, Location to) {
        int teleports = player.teleports;
        PlayerMoveEvent event = new PlayerMoveEvent(player, to);
        callEvent(event);
        if (!event.isCancelled() && player.teleports == teleports) {
            player.location = event.getTo().clone();
        }
    }

    /** The player dies where they stand, then respawns at once. */
    public void kill(StandInPlayer player) {
        player.closeInventory();
        PlayerDeathEvent death = new PlayerDeathEvent(player);
        callEvent(death);
        if (!death.getKeepInventory()) {
            // Without keepInventory the items just vanish here, whereas the game drops them into
            // the world where the player died.
            player.getInventory().clear();
        }
        print(player.getName() + " died");
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, worlds.get(0).getSpawnLocation());
        callEvent(respawn);
        player.respawn(respawn.getRespawnLocation());
    }

    /** The grid is read row by row; the shaped recipe it matches, if any, puts its result in the main hand. */
    public void craft(StandInPlayer player, Material[] grid) {
        for (Recipe recipe : recipes) {
            // Only shaped recipes are tried, and a shape is matched only as written, whereas the
            // game also matches shapeless recipes and mirrored arrangements of shaped ones.
            if (recipe instanceof ShapedRecipe && matches((ShapedRecipe) recipe, grid)) {
                StandInInventory table = new StandInInventory(null, 10, "Crafting");
                for (int i = 0; i < 9; i++) {
                    table.setItem(i + 1, new ItemStack(grid[i]));
                }
                table.setResult(recipe.getResult());
                CraftItemEvent event = new CraftItemEvent(recipe, new StandInView(player, table));
                callEvent(event);
                if (!event.isCancelled()) {
                    player.getInventory().setItemInMainHand(table.getResult());
                }
                return;
            }
        }
        print("No recipe matches");
    }

    private static boolean matches(ShapedRecipe recipe, Material[] grid) {
        String[] shape = recipe.getShape();
        Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
        for (int top = 0; top + shape.length <= 3; top++) {
            for (int left = 0; left + shape[0].length() <= 3; left++) {
                boolean match = true;
                for (int cell = 0; cell < 9 && match; cell++) {
                    int row = cell / 3 - top;
                    int column = cell % 3 - left;
                    boolean inShape = row >= 0 && row < shape.length && column >= 0 && column < shape[0].length();
                    ItemStack wanted = inShape ? ingredients.get(shape[row].charAt(column)) : null;
                    match = grid[cell] == (wanted == null ? Material.AIR : wanted.getType());
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A right click into the air with what the main hand holds. */
    public void use(StandInPlayer player) {
        callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
    }

    /** A click on a raw slot of the open view picks its item up onto the cursor, unless cancelled. */
    public void click(StandInPlayer player, int rawSlot) {
        StandInView view = openView(player);
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        callEvent(event);
        if (!event.isCancelled() && player.getOpenInventory() == view) {
            Inventory inventory = view.getInventory(rawSlot);
            ItemStack taken = inventory.getItem(event.getSlot());
            inventory.setItem(event.getSlot(), player.cursor);
            player.cursor = taken;
        }
    }

    /** A drag spreads the stack in the main hand over the raw slots, one item a slot, unless cancelled. */
    public void drag(StandInPlayer player, Set<Integer> rawSlots) {
        StandInView view = openView(player);
        InventoryDragEvent event = new InventoryDragEvent(view, rawSlots);
        callEvent(event);
        // The spread stack comes from the main hand here, whereas in the game a drag spreads the
        // stack held on the cursor, and a left drag splits it evenly over the slots.
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (event.isCancelled() || player.getOpenInventory() != view) {
            return;
        }
        for (int rawSlot : rawSlots) {
            if (hand.getType() == Material.AIR || hand.getAmount() == 0) {
                break;
            }
            Inventory inventory = view.getInventory(rawSlot);
            ItemStack one = hand.clone();
            one.setAmount(1);
            inventory.setItem(view.convertSlot(rawSlot), one);
            hand.setAmount(hand.getAmount() - 1);
        }
        if (hand.getAmount() == 0) {
            player.getInventory().setItemInMainHand(null);
        }
    }

    private static StandInView openView(StandInPlayer player) {
        if (player.getOpenInventory() == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        return (StandInView) player.getOpenInventory();
    }

    public void eat(StandInPlayer player, Material food) {
        // Only the event is raised, and nothing follows from it here, whereas the game uses up the
        // item and applies its food effects unless the event is cancelled.
        callEvent(new PlayerItemConsumeEvent(player, new ItemStack(food)));
    }
}
