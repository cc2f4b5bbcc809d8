// Stand-in for the game's registries (the game cannot be had here), holding a small part of the
// game's attributes, enchantments, potions and items.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM.location(), ResourceLocation.parse("air"));
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE.location());
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT.location());
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION.location());
    private static final Map<ResourceLocation, Registry<?>> BY_NAME = Map.of(
            Registries.ITEM.location(), ITEM, Registries.ATTRIBUTE.location(), ATTRIBUTE,
            Registries.ENCHANTMENT.location(), ENCHANTMENT, Registries.POTION.location(), POTION);

    static {
        // The attack damage 1.0 and movement speed 0.1 given here are a player's base values,
        // while the game's attributes default to 2.0 and 0.7.
        Map.of("generic.max_health", 20.0, "generic.armor", 0.0, "generic.attack_damage", 1.0,
                "generic.attack_speed", 4.0, "generic.movement_speed", 0.1, "generic.luck", 0.0)
                .forEach((id, base) -> ATTRIBUTE.register(ResourceLocation.parse(id), new Attribute(base)));
        for (String id : new String[] { "sharpness", "efficiency", "unbreaking", "mending", "protection", "fortune" }) {
            ENCHANTMENT.register(ResourceLocation.parse(id), new Enchantment());
        }
        for (String id : new String[] { "healing", "swiftness", "night_vision", "fire_resistance", "regeneration" }) {
            POTION.register(ResourceLocation.parse(id), new Potion());
        }
        Items.init();
    }

    public static Registry<?> byName(ResourceLocation name) {
        return BY_NAME.get(name);
    }
}
