// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
