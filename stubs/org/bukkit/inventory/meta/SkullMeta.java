// Stand-in for the Bukkit API (not served here): a player head's owner, or the profile that carries its skin.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owningPlayer;
    private PlayerProfile ownerProfile;

    public boolean setOwningPlayer(OfflinePlayer owner) {
        owningPlayer = owner;
        return true;
    }

    public void setOwnerProfile(PlayerProfile profile) {
        ownerProfile = profile;
    }

    @Override
    public String toString() {
        return super.toString() + (owningPlayer != null ? " owner=" + owningPlayer.getName() : "")
                + (ownerProfile != null ? " skin=" + ownerProfile.getTextures().getSkin() : "");
    }
}
