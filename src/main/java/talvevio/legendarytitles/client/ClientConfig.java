/*
 * Declares the client-side display and debug options in one "display" section, builds the spec
 * once in the static block, and registers it as a client config file. The value handles are read
 * elsewhere through get(), for example to gate debug logging here and title rendering elsewhere.
 * The spec must be registered before any get() call can return the loaded value.
 */
package talvevio.legendarytitles.client;

import talvevio.legendarytitles.LegendaryTitles;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ClientConfig {
    
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC;
    
    public static final ModConfigSpec.BooleanValue SHOW_OWN_TITLE;
    public static final ModConfigSpec.BooleanValue SHOW_OTHER_TITLES;
    public static final ModConfigSpec.BooleanValue SHOW_MY_TITLE_TO_OTHERS;
    public static final ModConfigSpec.BooleanValue ENABLE_DEBUG_LOGS;
    
    static {
        // Every option between push and pop lands under the [display] table in the TOML file.
        BUILDER.push("display");
        
        SHOW_OWN_TITLE = BUILDER
                .comment("Show your own title rendered above your head")
                .translation("legendarytitles.config.showOwnTitle")
                .define("showOwnTitle", true);
        
        SHOW_OTHER_TITLES = BUILDER
                .comment("Show other players' titles rendered above their heads")
                .translation("legendarytitles.config.showOtherTitles")
                .define("showOtherTitles", true);
        
        SHOW_MY_TITLE_TO_OTHERS = BUILDER
                .comment("Allow other players to see your title")
                .translation("legendarytitles.config.showMyTitleToOthers")
                .define("showMyTitleToOthers", true);
        
        ENABLE_DEBUG_LOGS = BUILDER
                .comment("Enable debug logs (development use only - causes lag)")
                .translation("legendarytitles.config.enableDebugLogs")
                .define("enableDebugLogs", false);
        
        BUILDER.pop();
        // Built only after every define call, so all four values belong to this spec.
        SPEC = BUILDER.build();
    }
    
    public static void register(IEventBus modEventBus, ModContainer modContainer) {
        // The explicit file name gives this client config its own TOML file, named apart from the
        // mod's default config name.
        modContainer.registerConfig(ModConfig.Type.CLIENT, SPEC, "legendarytitles-client.toml");
    }
    
    /**
     * Debug logging hook gated by the debug config option
     */
    public static void debugLog(String message) {
        // Checked on every call, so toggling the option takes effect without a restart; messages
        // go out at info level, not debug.
        if (ENABLE_DEBUG_LOGS.get()) {
            LegendaryTitles.LOGGER.info(message);
        }
    }
}
