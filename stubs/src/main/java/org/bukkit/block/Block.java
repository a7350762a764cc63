// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();

    void setType(Material type);
}
