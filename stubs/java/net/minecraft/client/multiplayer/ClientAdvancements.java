// Stand-in for the game's API (the game cannot be had here): the advancements the server sent.
package net.minecraft.client.multiplayer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerAdvancementManager;

public class ClientAdvancements {
    private final ServerAdvancementManager server;

    public ClientAdvancements(ServerAdvancementManager server) {
        this.server = server;
    }

    public AdvancementHolder get(ResourceLocation id) {
        return server.get(id);
    }
}
