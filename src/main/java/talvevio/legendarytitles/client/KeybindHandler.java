/*
 * Creates the key mapping that opens the titles screen during the key registration event. The tick
 * handler treats a null mapping as not yet registered.
 */
package talvevio.legendarytitles.client;

import com.mojang.blaze3d.platform.InputConstants;

import talvevio.legendarytitles.LegendaryTitles;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side keybind registration and handling
 */
@EventBusSubscriber(modid = LegendaryTitles.MODID, value = Dist.CLIENT)
public class KeybindHandler {
    
    /**
     * Stays null until onRegisterKeyMappings runs, so readers must null-check it.
     */
    public static KeyMapping OPEN_GUI;
    
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        OPEN_GUI = new KeyMapping(
            "key.legendarytitles.open",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_I,
            "key.categories.legendarytitles"
        );
        event.register(OPEN_GUI);
    }
}
