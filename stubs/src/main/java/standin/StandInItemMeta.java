// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Stores any level and ignores the third argument, where the Bukkit server refuses a level
        // outside the enchantment's start and max unless that argument is true.
        return !Integer.valueOf(level).equals(enchants.put(ench, level));
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = getLore();
            copy.enchants = getEnchants();
            copy.flags = getItemFlags();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    /** As the console's look shows it. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (displayName != null) {
            text.append(" \"").append(ChatColor.stripColor(displayName)).append('"');
        }
        if (lore != null) {
            text.append(" lore [").append(ChatColor.stripColor(String.join(" | ", lore))).append(']');
        }
        for (Map.Entry<Enchantment, Integer> enchant : enchants.entrySet()) {
            text.append(" enchant ").append(enchant.getKey().getKey().getKey()).append(' ').append(enchant.getValue());
        }
        if (!flags.isEmpty()) {
            text.append(" flags ").append(flags);
        }
        return text.toString();
    }
}
