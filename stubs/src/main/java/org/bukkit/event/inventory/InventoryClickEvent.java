// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * Plain raw-minus-top-size here; Bukkit also remaps player hotbar slots.
     */
    public int getSlot() {
        return transaction.convertSlot(rawSlot);
    }

    public ItemStack getCurrentItem() {
        return transaction.getItem(rawSlot);
    }
}
