// Stand-in for the game's API (the game cannot be had here): criteria map each name to its trigger.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display, Map<String, String> criteria) {
}
