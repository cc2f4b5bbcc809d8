// Stand-in for the game's items (the game cannot be had here): a small part of them.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", 64);
    public static final Item BOOK = register("book", 64);

    static {
        for (String id : new String[] { "stone", "bread", "apple", "carrot", "golden_apple", "iron_ingot", "diamond",
                "obsidian", "cobblestone", "crafting_table", "experience_bottle" }) {
            register(id, 64);
        }
        for (String id : new String[] { "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "diamond_pickaxe", "diamond_sword",
                "enchanted_book", "potion", "red_bed", "iron_chestplate" }) {
            register(id, 1);
        }
    }

    private static Item register(String id, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), new Item(maxStackSize));
    }

    /** Makes sure every item above is registered. */
    public static void init() {
    }
}
