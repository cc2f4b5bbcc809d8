package talvevio.legendarytitles.client;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.client.screen.LegendaryTitlesScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client tick handler for keybind processing
 */
@EventBusSubscriber(modid = LegendaryTitles.MODID, value = Dist.CLIENT)
public class ClientTickHandler {
    
    /**
     * Runs at the end of each client tick; the loop drains every queued press so none fires on a
     * later tick.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Null check: KeybindHandler might not be registered yet
        if (KeybindHandler.OPEN_GUI == null) {
            return;
        }
        
        Minecraft mc = Minecraft.getInstance();
        
        // Don't process while a screen is open
        if (mc.screen != null) {
            // Presses are not consumed while any screen is open.
            return;
        }
        
        // Check if keybind was pressed
        while (KeybindHandler.OPEN_GUI.consumeClick()) {
            // Open the Legendary Titles GUI
            mc.setScreen(new LegendaryTitlesScreen());
        }
    }
}
