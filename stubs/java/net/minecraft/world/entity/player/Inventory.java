// Stand-in for the game's API (the game cannot be had here): the 36 slots of a player.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[36];

    /** Fills matching stacks, then empty slots; false when part of the stack is left in it. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < items.length && !stack.isEmpty(); slot++) {
                ItemStack held = items[slot];
                if (pass == 0 && held != null && ItemStack.isSameItemSameComponents(held, stack)) {
                    int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                    held.setCount(held.getCount() + moved);
                    stack.setCount(stack.getCount() - moved);
                } else if (pass == 1 && held == null) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                    items[slot] = stack.copyWithCount(moved);
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        return stack.isEmpty();
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (ItemStack held : items) {
            if (held != null && held.getItem() == item) count += held.getCount();
        }
        return count;
    }
}
