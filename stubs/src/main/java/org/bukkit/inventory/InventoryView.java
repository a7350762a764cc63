// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    String getTitle();

    /** The slot in the top or the bottom inventory that a raw slot of this view stands for. */
    default int convertSlot(int rawSlot) {
        int topSize = getTopInventory().getSize();
        return rawSlot < topSize ? rawSlot : rawSlot - topSize;
    }

    /** The top or the bottom inventory, as the raw slot falls. */
    default Inventory getInventory(int rawSlot) {
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    default ItemStack getItem(int slot) {
        if (slot < 0) {
            return null;
        }
        Inventory inventory = getInventory(slot);
        int index = convertSlot(slot);
        return index < inventory.getSize() ? inventory.getItem(index) : null;
    }
}
