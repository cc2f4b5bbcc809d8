/*
 * Claims a reward and equips a title through client packets, restarts the server, and checks that
 * both come back. The claim returns from the player's attachment and the title from the world's
 * saved data. The client's caches are refilled from the server once the player joins again.
 */
package talvevio.legendarytitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import talvevio.legendarytitles.client.ClientTitleCache;
import talvevio.legendarytitles.data.ClaimedRewardsCapability;
import talvevio.legendarytitles.data.WorldTitleData;
import talvevio.legendarytitles.network.ClaimRewardPacket;
import talvevio.legendarytitles.network.EquipTitlePacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

class PersistenceTest {

    @Test
    void claimsAndTitlesSurviveLogoutAndAServerRestart() throws Exception {
        Example game = TestGame.boot(Dist.CLIENT);
        ServerPlayer alice = game.join("Alice");
        game.award(alice, "story/mine_stone");
        game.client.getConnection().send(new ClaimRewardPacket("minecraft", "story/mine_stone"));
        game.client.getConnection().send(new EquipTitlePacket("minecraft", "story/mine_stone", true));
        assertTrue(ClientTitleCache.isClaimed("minecraft", "story/mine_stone"));

        game.restartServer();
        // Logging out emptied the client's caches.
        assertTrue(ClientTitleCache.getConfigs().isEmpty());
        assertNull(ClientTitleCache.getConfig("minecraft"));

        ServerPlayer again = game.join("Alice");
        // These reads go to the server after the restart, so they pass only if the attachment and
        // the saved data were written and read back.
        assertTrue(ClaimedRewardsCapability.isClaimed(again, "minecraft", "story/mine_stone"));
        assertEquals(new WorldTitleData.PlayerTitleEntry("minecraft", "story/mine_stone", true),
                WorldTitleData.get(game.server).getPlayerTitleEntry(again.getUUID()));
        assertTrue(ClientTitleCache.isClaimed("minecraft", "story/mine_stone"));
        // The display name comes from the server's config for the stored achievement id, since the
        // stored entry holds only ids.
        assertEquals("Stone Breaker", ClientTitleCache.getMyTitle().displayName());
    }
}
