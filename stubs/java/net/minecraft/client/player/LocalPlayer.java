// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** The permission level the server gave this player, and whether it plays in creative. */
    public int permissionLevel;
    public boolean creative;

    public LocalPlayer(UUID uuid, ClientLevel level) {
        super(uuid, level);
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public boolean isCreative() {
        return creative;
    }
}
