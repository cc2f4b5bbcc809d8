// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.world.item.alchemy;

public class Potion {
}
