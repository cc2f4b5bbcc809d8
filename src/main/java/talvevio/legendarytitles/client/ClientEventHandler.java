/*
 * Empties the client title caches when the local player leaves a server, so no titles or render
 * entries carry over to the next connection.
 */
package talvevio.legendarytitles.client;

import talvevio.legendarytitles.LegendaryTitles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = LegendaryTitles.MODID, value = Dist.CLIENT)
public class ClientEventHandler {
    
    @SubscribeEvent
    public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        TitleRenderer.clearCache();
        ClientTitleCache.clear();
    }
}
