// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack output;
    private String[] rows;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String group = "";

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.output = result.clone();
    }

    /**
     * No check for one to three rows of equal length, which Bukkit throws on.
     */
    public ShapedRecipe shape(String... shape) {
        this.rows = shape.clone();
        return this;
    }

    /**
     * Takes symbols absent from the shape, where Bukkit throws.
     */
    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> result = new HashMap<>();
        for (Map.Entry<Character, Material> entry : ingredients.entrySet()) {
            result.put(entry.getKey(), new ItemStack(entry.getValue()));
        }
        return result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public ItemStack getResult() {
        return output.clone();
    }
}
