// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots of items; as a player's inventory slot 0 is the main hand, as a crafting table slot 0 is the result. */
public class StandInInventory implements PlayerInventory, CraftingInventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return items[0] == null ? new ItemStack(Material.AIR) : items[0];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    /**
     * The off hand is always empty in this stub, while Bukkit returns the item held there.
     */
    @Override
    public ItemStack getItemInOffHand() {
        return new ItemStack(Material.AIR);
    }

    @Override
    public ItemStack getResult() {
        return items[0];
    }

    @Override
    public void setResult(ItemStack newResult) {
        setItem(0, newResult);
    }
}
