// Stand-in for the loader's API (the loader cannot be had here).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.minecraft.resources.ResourceLocation;

public class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = new Registry<>(ResourceLocation.parse("neoforge:attachment_types"));
}
