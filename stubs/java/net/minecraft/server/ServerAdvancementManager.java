// Stand-in for the game's advancements (the game cannot be had here): a small part of the game's
// tree, each with its display (title, description, toast, chat) and criteria.
package net.minecraft.server;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /**
     * Fixed at construction, where the game loads advancements from data packs on each reload.
     */
    public ServerAdvancementManager() {
        // id, title, description ("" for no display), shown (toast and chat), criteria
        add("story/root", "Minecraft", "The heart and story of the game", false, "crafting_table");
        add("story/mine_stone", "Stone Age", "Mine stone with your new pickaxe", true, "get_stone");
        add("story/upgrade_tools", "Getting an Upgrade", "Make a better pickaxe", true, "stone_pickaxe");
        add("story/smelt_iron", "Acquire Hardware", "Smelt an iron ingot", true, "iron");
        add("story/mine_diamond", "Diamonds!", "Acquire diamonds", true, "diamond");
        add("story/enter_the_nether", "We Need to Go Deeper", "Build, light and enter a Nether Portal", true, "entered_nether");
        add("story/form_obsidian", "Ice Bucket Challenge", "Obtain a block of obsidian", true, "obsidian");
        add("adventure/sleep_in_bed", "Sweet Dreams", "Sleep in a bed to change your respawn point", true, "slept_in_bed");
        // The game's A Balanced Diet has a criterion for every food, but there are only four here.
        add("husbandry/balanced_diet", "A Balanced Diet", "Eat everything that is edible", true, "apple", "bread", "carrot", "golden_apple");
        add("recipes/misc/charcoal", "", "", false, "has_log");
    }

    private void add(String path, String title, String description, boolean shown, String... criteria) {
        ResourceLocation id = ResourceLocation.parse(path);
        Optional<DisplayInfo> display = title.isEmpty() ? Optional.empty()
                : Optional.of(new DisplayInfo(Component.literal(title), Component.literal(description), shown, shown));
        Map<String, String> criteriaMap = new LinkedHashMap<>();
        // Every criterion gets the impossible trigger here, so only award moves progress; the
        // game's criteria carry their own triggers.
        Arrays.stream(criteria).forEach(name -> criteriaMap.put(name, "minecraft:impossible"));
        advancements.put(id, new AdvancementHolder(id, new Advancement(display, criteriaMap)));
    }

    /** Null for an id the game does not have. */
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
