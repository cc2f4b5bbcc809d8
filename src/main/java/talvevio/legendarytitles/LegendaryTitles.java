/*
 * Sets up the mod at load time: it registers a saved per-holder attachment for claimed rewards and
 * hooks the login and advancement handler classes onto the game event bus. It also queues default
 * config generation for common setup and, on the client only, registers the client config. The
 * constructor must attach the attachment register to the mod bus, or CLAIMED_REWARDS never
 * resolves.
 */
package talvevio.legendarytitles;

import talvevio.legendarytitles.client.ClientConfig;
import talvevio.legendarytitles.config.ConfigGenerator;
import talvevio.legendarytitles.data.ClaimedRewardsCapability;
import talvevio.legendarytitles.events.AdvancementEventHandler;
import talvevio.legendarytitles.events.PlayerLoginHandler;

import java.util.HashMap;
import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(LegendaryTitles.MODID)
public class LegendaryTitles {
    
    public static final String MODID = "legendarytitles";
    public static final Logger LOGGER = LogManager.getLogger();
    
    // Data attachments for tracking claimed rewards
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = 
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, MODID);
    
    /**
     * Resolves only after the mod bus fires registration. Each holder without saved data starts
     * with an empty map, and the codec makes the data persist with its holder.
     */
    public static final Supplier<AttachmentType<ClaimedRewardsCapability.ClaimedRewardsData>> CLAIMED_REWARDS = 
            ATTACHMENTS.register("claimed_rewards", 
                    () -> AttachmentType.builder(() -> 
                            new ClaimedRewardsCapability.ClaimedRewardsData(new HashMap<>()))
                    .serialize(ClaimedRewardsCapability.ClaimedRewardsData.CODEC)
                    .build());
    
    /**
     * FML injects both parameters when it builds the mod instance, so every registration here
     * happens before any lifecycle event fires.
     */
    public LegendaryTitles(ModContainer modContainer, IEventBus modEventBus) {
        // Register data attachments
        ATTACHMENTS.register(modEventBus);
        
        // Register server-side event handlers
        NeoForge.EVENT_BUS.register(AdvancementEventHandler.class);
        // Registering a class, not an instance, means only its static @SubscribeEvent methods
        // receive events.
        NeoForge.EVENT_BUS.register(PlayerLoginHandler.class);
        
        modEventBus.addListener(this::setup);
        
        // Client-only registration stays behind this dist check so a dedicated server never loads
        // the client config classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Register client config
            ClientConfig.register(modEventBus, modContainer);
        }
    }
    
    /**
     * enqueueWork defers default config generation to run on the main thread after parallel setup
     * finishes.
     */
    private void setup(final FMLCommonSetupEvent event) {
        // Bootstrap default configs
        event.enqueueWork(ConfigGenerator::bootstrapDefaults);
    }
}
