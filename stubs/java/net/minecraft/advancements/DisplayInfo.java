// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, Component description, boolean showToast, boolean announceChat) {
    public Component getDescription() {
        return description;
    }

    public boolean shouldShowToast() {
        return showToast;
    }

    public boolean shouldAnnounceChat() {
        return announceChat;
    }
}
