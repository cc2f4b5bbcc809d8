// Stand-in for the loader's API (the loader cannot be had here).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the server's player on the server, the local player on the client. */
    Player player();

    void enqueueWork(Runnable work);
}
