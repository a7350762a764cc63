// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInSkullMeta extends StandInItemMeta implements SkullMeta {
    private OfflinePlayer owner;

    @Override
    public OfflinePlayer getOwningPlayer() {
        return owner;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public StandInSkullMeta clone() {
        return (StandInSkullMeta) super.clone();
    }

    @Override
    public String toString() {
        return super.toString() + (owner == null ? "" : " owner " + owner.getName());
    }
}
