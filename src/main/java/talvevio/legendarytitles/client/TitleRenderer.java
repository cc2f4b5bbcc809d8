package talvevio.legendarytitles.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import talvevio.legendarytitles.LegendaryTitles;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;

/**
 * Handles rendering of titles above players' heads
 * Hooks into the name tag render event
 */
@EventBusSubscriber(modid = LegendaryTitles.MODID, value = Dist.CLIENT)
public class TitleRenderer {
    
    private static final float SCALE = 0.025F;
    /**
     * Packs maximum block and sky light, so titles draw at full brightness whatever the
     * surroundings.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    
    // Cache rendered title components per player UUID
    private static final Map<UUID, TitleCacheEntry> renderCache = new ConcurrentHashMap<>();
    
    /**
     * Holds the styled component and its pixel width so neither is rebuilt every frame.
     */
    private static class TitleCacheEntry {
        final String displayName;
        final Component component;
        final float width;
        
        TitleCacheEntry(String displayName, Font font) {
            this.displayName = displayName;
            // Create styled component once (golden color, bold)
            this.component = Component.literal(displayName)
                .withStyle(style -> style.withColor(0xFFD700).withBold(true));
            this.width = font.width(this.component);
        }
    }
    
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        
        boolean isLocalPlayer = player.getUUID().equals(mc.player.getUUID());
        
        // Respect config settings
        if (isLocalPlayer && !ClientConfig.SHOW_OWN_TITLE.get()) return;
        if (!isLocalPlayer && !ClientConfig.SHOW_OTHER_TITLES.get()) return;
        
        // Check if we should render other player's title
        if (!isLocalPlayer && !ClientTitleCache.isShowingTitleToOthers(player.getUUID())) {
            return;
        }
        
        // Get the title for this player
        ClientTitleCache.PlayerTitle title = ClientTitleCache.getPlayerTitle(player.getUUID());
        if (title.isEmpty()) return;
        
        // Render the title above the player
        renderTitle(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), player, title.displayName(), mc);
    }
    
    private static void renderTitle(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Player player, String titleText, Minecraft mc) {
        // Get or create cached component
        TitleCacheEntry cached = renderCache.computeIfAbsent(player.getUUID(), 
            k -> new TitleCacheEntry(titleText, mc.font));
        
        // Update if title changed
        if (!cached.displayName.equals(titleText)) {
            cached = new TitleCacheEntry(titleText, mc.font);
            renderCache.put(player.getUUID(), cached);
        }
        
        poseStack.pushPose();
        
        // Position above player head
        float yOffset = player.getBbHeight() + 0.8F;
        if (player.isCrouching()) {
            yOffset -= 0.25F;
        }
        poseStack.translate(0.0, yOffset, 0.0);
        
        // Billboard: face camera
        poseStack.mulPose(Axis.YP.rotationDegrees(-mc.gameRenderer.getMainCamera().getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(mc.gameRenderer.getMainCamera().getXRot()));
        
        // Scale text
        poseStack.scale(-SCALE, -SCALE, SCALE);
        
        // Centres the text: a 60-pixel-wide title starts at -30.
        float xOffset = -cached.width / 2.0f;
        
        // Render using cached component
        mc.font.drawInBatch(
            cached.component,
            xOffset, 0,
            0xFFD700,  // Golden color
            false,  // No shadow
            poseStack.last().pose(),
            buffer,
            Font.DisplayMode.NORMAL,
            0,  // background
            FULL_BRIGHT
        );
        
        // Must pair with pushPose so this transform does not leak into the rest of the name tag
        // render.
        poseStack.popPose();
    }
    
    /**
     * Clear the render cache
     */
    public static void clearCache() {
        renderCache.clear();
    }
}
