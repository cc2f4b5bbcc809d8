// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
