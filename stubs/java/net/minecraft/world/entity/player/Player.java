// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    /** Stacks this player dropped into the world, and the system messages shown to it. */
    public final List<ItemStack> dropped = new ArrayList<>();
    public final List<Component> messages = new ArrayList<>();

    public Player(UUID uuid, Level level) {
        super(uuid, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Never null here; the game gives null for an attribute the player lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        // No item entity is spawned, and includeThrowerName is ignored.
        if (!stack.isEmpty()) dropped.add(stack);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }
}
