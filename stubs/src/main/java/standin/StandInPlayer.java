// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInPlayer extends StandInEntity implements Player {
    private String locale = "en_us";
    private boolean op;
    private boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20.0;
    private final AttributeInstance maxHealth = new AttributeInstance() {
        private double base = 20.0;

        @Override
        public double getBaseValue() {
            return base;
        }

        @Override
        public void setBaseValue(double value) {
            base = value;
        }

        // Returns the base alone; the server's value also applies attribute modifiers.
        @Override
        public double getValue() {
            return base;
        }
    };
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    /** The tick at which each effect ends. */
    private final Map<PotionEffectType, Long> effectEnds = new LinkedHashMap<>();
    private final StandInInventory inventory = new StandInInventory(null, 36, "Inventory");
    final Set<NamespacedKey> recipes = new LinkedHashSet<>();
    private StandInView openView;
    ItemStack cursor;
    private Location compassTarget;

    StandInPlayer(StandInServer server, String name, Location location) {
        super(server, EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name, location);
    }

    void setOnline(boolean online, String locale) {
        this.online = online;
        if (locale != null) {
            this.locale = locale;
        }
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(op, permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + getName() + "] " + ChatColor.stripColor(message));
    }

    @Override
    public void sendActionBar(String message) {
        server.print("[action bar to " + getName() + "] " + ChatColor.stripColor(message));
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        // Sets the mode without the PlayerGameModeChangeEvent the server fires, so no listener can
        // cancel it.
        gameMode = mode;
    }

    @Override
    public double getHealth() {
        return Math.min(health, maxHealth.getValue());
    }

    @Override
    public void setHealth(double health) {
        // A value of 0 is only stored; on the server it also kills the player.
        if (health < 0 || health > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health value (" + health + ") must be between 0 and " + maxHealth.getValue());
        }
        this.health = health;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Only MAX_HEALTH is served; other attributes a server player has, such as movement speed,
        // give null.
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(this,
                effects.containsKey(effect.getType()) ? EntityPotionEffectEvent.Action.CHANGED : EntityPotionEffectEvent.Action.ADDED);
        server.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        effects.put(effect.getType(), effect);
        boolean endless = effect.getDuration() == PotionEffect.INFINITE_DURATION || effect.getDuration() == Integer.MAX_VALUE;
        effectEnds.put(effect.getType(), endless ? Long.MAX_VALUE : server.getScheduler().getCurrentTick() + effect.getDuration());
        return true;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        return addPotionEffect(effect);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
        effectEnds.remove(type);
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** Ends the effects whose time is up. */
    void tickEffects(long tick) {
        for (PotionEffectType type : new ArrayList<>(effects.keySet())) {
            if (effectEnds.get(type) <= tick) {
                removePotionEffect(type);
            }
        }
    }

    long effectEnd(PotionEffectType type) {
        return effectEnds.get(type);
    }

    /** What a respawn resets: the effects end, and health is full. */
    void respawn(Location location) {
        effects.clear();
        effectEnds.clear();
        this.location = location.clone();
        health = maxHealth.getValue();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new StandInView(this, inventory);
        return openView;
    }

    @Override
    public InventoryView getOpenInventory() {
        // Null before any open and after a close, where the server always gives a view, at least
        // the player's own inventory.
        return openView;
    }

    @Override
    public void closeInventory() {
        // Fires no InventoryCloseEvent, unlike the server.
        openView = null;
    }

    @Override
    public boolean discoverRecipe(NamespacedKey recipe) {
        return recipes.add(recipe);
    }

    @Override
    public void setCompassTarget(Location location) {
        compassTarget = location.clone();
    }

    @Override
    public Location getCompassTarget() {
        return compassTarget;
    }
}
