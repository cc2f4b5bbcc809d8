// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;

public class Entity {
    private final UUID uuid;
    private final Level level;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public boolean crouching;

    public Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    /**
     * Always 1.8 here, while the game's height follows size and pose, so a crouching player is
     * shorter.
     */
    public float getBbHeight() {
        return 1.8F;
    }

    public boolean isCrouching() {
        return crouching;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> attachment = type.get();
        return (T) attachments.computeIfAbsent(attachment, t -> attachment.createDefault());
    }

    public <T> void setData(Supplier<AttachmentType<T>> type, T value) {
        attachments.put(type.get(), value);
    }

    /** What the game saves with the entity. */
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }
}
