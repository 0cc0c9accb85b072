package com.Welbetix.serverselector;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import com.google.gson.JsonParser;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Builds PLAYER_HEAD items for the GUI. Each call returns a new item, and a source that can't be read
 * gives a plain head, since the callers expect an item back.
 */
public class SkullHelper {

    // The value is a head's Base64 "textures" property: {"textures":{"SKIN":{"url":"..."}}}
    public static ItemStack createHeadFromTextureValue(String textureValue) {
        try {
            String json = new String(Base64.getDecoder().decode(textureValue), StandardCharsets.UTF_8);
            String url = JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
            return createHeadFromTextureURL(url);
        } catch (RuntimeException e) {
            return new ItemStack(Material.PLAYER_HEAD);
        }
    }

    public static ItemStack createHeadFromTextureURL(String url) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID());
        PlayerTextures textures = profile.getTextures();
        try {
            textures.setSkin(new URL(url));
        } catch (MalformedURLException e) {
            return head;
        }
        profile.setTextures(textures);

        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwnerProfile(profile);
        head.setItemMeta(meta);
        return head;
    }

    public static ItemStack createPlayerHeadFromName(String name) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(Bukkit.getOfflinePlayer(name));
        head.setItemMeta(meta);
        return head;
    }

    // An online player is found by name, so this is the player's own head.
    public static ItemStack createPlayerHeadFromOnlinePlayer(Player player) {
        return createPlayerHeadFromName(player.getName());
    }
}
