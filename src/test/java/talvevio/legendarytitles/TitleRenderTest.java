/*
 * Checks, with the client booted, one local player and one remote player, that each player's
 * equipped title reaches the name-tag pass. It also checks that the two client display settings
 * and a player's own visibility packet each hide only the titles they cover. The local player
 * equips through the client's connection. The remote one hands its packet straight to the server.
 */
package talvevio.legendarytitles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.Example;

import talvevio.legendarytitles.client.ClientConfig;
import talvevio.legendarytitles.network.EquipTitlePacket;
import talvevio.legendarytitles.network.UpdateTitleVisibilityPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class TitleRenderTest {

    @Test
    void equippedTitlesAreDrawnAboveHeadsAsTheSettingsAllow() throws Exception {
        Example game = TestGame.boot(Dist.CLIENT);
        ServerPlayer alice = game.join("Alice");
        ServerPlayer bob = game.joinRemote("Bob");
        game.award(alice, "story/mine_stone");
        game.award(bob, "story/smelt_iron");
        game.client.getConnection().send(new EquipTitlePacket("minecraft", "story/mine_stone", true));
        // Bob has no client in this process, so his packet goes to the server directly, as if he
        // had sent it.
        PayloadRegistrar.toServer(bob, new EquipTitlePacket("minecraft", "story/smelt_iron", true));

        var tags = game.client.renderNameTags();
        assertEquals(List.of("Stone Breaker"), tags.get(alice.getUUID()));
        assertEquals(List.of("Iron Forger"), tags.get(bob.getUUID()));

        ClientConfig.SHOW_OWN_TITLE.set(false);
        tags = game.client.renderNameTags();
        assertEquals(List.of(), tags.get(alice.getUUID()));
        assertEquals(List.of("Iron Forger"), tags.get(bob.getUUID()));

        ClientConfig.SHOW_OWN_TITLE.set(true);
        ClientConfig.SHOW_OTHER_TITLES.set(false);
        tags = game.client.renderNameTags();
        assertEquals(List.of("Stone Breaker"), tags.get(alice.getUUID()));
        assertEquals(List.of(), tags.get(bob.getUUID()));

        ClientConfig.SHOW_OTHER_TITLES.set(true);
        // Both client settings allow other titles again here, so an empty list can only come from
        // Bob's own hide request held on the server side.
        PayloadRegistrar.toServer(bob, new UpdateTitleVisibilityPacket(false));
        assertEquals(List.of(), game.client.renderNameTags().get(bob.getUUID()));
    }
}
