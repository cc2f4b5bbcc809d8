/*
 * Draws a client-side panel that lists every mod with title configs and, for the selected mod, its
 * achievement titles, with completion state, rewards and actions. Configs come from
 * ClientTitleCache (synced from the server) and fall back to ConfigManager's local configs. Clicks
 * send equip, claim and visibility packets, and toggles write client config values. Operators in
 * creative mode can rename a title inline: the new name is written into the in-memory config and
 * the matching JSON file. Hit-testing in mouseClicked repeats the pixel layout computed in
 * renderAchievementList, so both must change together.
 */
package talvevio.legendarytitles.client.screen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.client.ClientAdvancementProgressCache;
import talvevio.legendarytitles.client.ClientConfig;
import talvevio.legendarytitles.client.ClientTitleCache;
import talvevio.legendarytitles.config.ConfigManager;
import talvevio.legendarytitles.network.ClaimRewardPacket;
import talvevio.legendarytitles.network.EquipTitlePacket;
import talvevio.legendarytitles.network.RequestPlayerDataPacket;
import talvevio.legendarytitles.network.UpdateTitleVisibilityPacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.lwjgl.glfw.GLFW;

public class LegendaryTitlesScreen extends Screen {

    /**
     * Drawn 1:1 behind the panel; its 512x256 size must match BG_WIDTH and BG_HEIGHT, which are
     * passed as both the drawn region and the full texture size.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(LegendaryTitles.MODID, "textures/gui/legendary_tittle_background.png");

    private static final int BG_WIDTH = 512;
    private static final int BG_HEIGHT = 256;

    /**
     * Width of the left mod column; the divider line, the mod row hit area and the scroll split in
     * mouseScrolled all sit at startX plus this value.
     */
    private static final int MOD_LIST_WIDTH = 110;
    /**
     * Achievement rows are 50 px tall and spaced 53 px apart (this plus 3), both when drawing and
     * when hit-testing.
     */
    private static final int ENTRY_HEIGHT = 50;
    /**
     * Panel size that startX and startY are centred and clamped for; the background texture
     * extends past it by 56 px left and 18 px up.
     */
    private static final int SCREEN_WIDTH = 400;
    private static final int SCREEN_HEIGHT = 220;
    private static final int BUTTON_WIDTH = 80;
    private static final int BUTTON_HEIGHT = 14;

    /**
     * Sorted union of mod ids from local and server configs, rebuilt on every frame by
     * refreshModList.
     */
    private List<String> modIds;
    /**
     * Stays null only while no config exists; otherwise refreshModList selects the first sorted
     * id.
     */
    private String selectedMod = null;
    /**
     * Index of the first visible row in the filtered and sorted achievement list; reset to 0 when
     * the mod or the filter changes.
     */
    private int scrollOffset = 0;
    /**
     * Index of the first of up to seven visible mod rows.
     */
    private int modScrollOffset = 0;
    /**
     * Set once a data request has been sent, so the extra init calls on resize do not send it
     * again for this screen instance.
     */
    private boolean requestedData = false;
    /**
     * Top-left corner of the panel, recomputed each frame so every later coordinate follows window
     * resizes.
     */
    private int startX, startY;

    private Button showOwnTitleButton;
    private Button showOtherTitlesButton;
    private Button showMyTitleToOthersButton;

    /**
     * Off by default: only completed achievements are listed. On: every enabled achievement is
     * listed, completed ones first.
     */
    private boolean showAllAchievements = false;
    /**
     * Set in createFilterCheckbox and shared by the checkbox drawing and its click test.
     */
    private int checkboxX, checkboxY;
    private static final int CHECKBOX_SIZE = 10;

    // Edit mode variables
    private boolean isEditing = false;
    /**
     * Exists only while isEditing is true; recreateEditWidgets creates it and closeEditMode
     * removes it and nulls it.
     */
    private EditBox editBox = null;
    private String editingModId = null;
    private String editingPath = null;
    private Button editConfirmButton = null;
    /**
     * Text the edit box is seeded with. It is set when editing starts and reused if the widgets
     * are rebuilt.
     */
    private String editValue = "";

    /**
     * The title key is resolved by the Screen base class. The mod list is filled here so
     * selectedMod has a default before the first frame.
     */
    public LegendaryTitlesScreen() {
        super(Component.translatable("legendarytitles.screen.title"));
        this.refreshModList();
    }

    @Override
    protected void init() {
        // Minecraft calls init on first open and again after each resize, once the widget list has
        // been cleared, so the widgets below are rebuilt every time.
        super.init();

        // The request goes out only when a connection exists; if there is none, the flag stays
        // false and the next init tries again.
        if (!requestedData) {
            ClientPacketListener c = Minecraft.getInstance().getConnection();
            if (c != null) {
                c.send(new RequestPlayerDataPacket());
                requestedData = true;
            }
        }

        recalculatePosition();
        createToggleButtons();
        createFilterCheckbox();

        // Recreate edit widgets if editing
        if (isEditing) {
            // The resize path cleared the edit box and confirm button, so an edit in progress gets
            // them back at the recomputed position.
            recreateEditWidgets();
        }
    }

    /**
     * Centres the 400x220 panel and then clamps it to a 5 px margin. For example, width 854 gives
     * (854-400)/2 = 227 and the bounds keep 227. Width 380 gives -10, the min pulls it to -25, and
     * the max lifts it to 5, so the left edge stays visible even when the panel overflows on the
     * right.
     */
    private void recalculatePosition() {
        this.startX = (this.width - SCREEN_WIDTH) / 2;
        this.startY = (this.height - SCREEN_HEIGHT) / 2;

        this.startX = Math.max(5, Math.min(this.startX, this.width - SCREEN_WIDTH - 5));
        this.startY = Math.max(5, Math.min(this.startY, this.height - SCREEN_HEIGHT - 5));
    }

    /**
     * Stacks three 80x14 buttons in the panel's top-right corner, at x = startX+315 and y offsets
     * 1, 17 and 33 (a 2 px gap). Each click flips one ClientConfig value, relabels the button and
     * saves the spec.
     */
    private void createToggleButtons() {
        int buttonX = this.startX + SCREEN_WIDTH - BUTTON_WIDTH - 5;
        int buttonY1 = this.startY + 1;
        int buttonY2 = this.startY + 1 + BUTTON_HEIGHT + 2;
        int buttonY3 = this.startY + 1 + (BUTTON_HEIGHT + 2) * 2;

        showOwnTitleButton = Button.builder(
                getToggleText("legendarytitles.button.own", ClientConfig.SHOW_OWN_TITLE.get()),
                (button) -> {
                    // The new value is read from the config rather than from the button label, so
                    // the toggle matches the stored setting even if it changed elsewhere.
                    boolean newValue = !ClientConfig.SHOW_OWN_TITLE.get();
                    ClientConfig.SHOW_OWN_TITLE.set(newValue);
                    button.setMessage(getToggleText("legendarytitles.button.own", newValue));
                    ClientConfig.SPEC.save();
                    ClientConfig.debugLog("SHOW_OWN_TITLE changed to: " + newValue);
                }
        ).bounds(buttonX, buttonY1, BUTTON_WIDTH, BUTTON_HEIGHT).build();

        showOtherTitlesButton = Button.builder(
                getToggleText("legendarytitles.button.others", ClientConfig.SHOW_OTHER_TITLES.get()),
                (button) -> {
                    boolean newValue = !ClientConfig.SHOW_OTHER_TITLES.get();
                    ClientConfig.SHOW_OTHER_TITLES.set(newValue);
                    button.setMessage(getToggleText("legendarytitles.button.others", newValue));
                    ClientConfig.SPEC.save();
                    ClientConfig.debugLog("SHOW_OTHER_TITLES changed to: " + newValue);
                }
        ).bounds(buttonX, buttonY2, BUTTON_WIDTH, BUTTON_HEIGHT).build();

        showMyTitleToOthersButton = Button.builder(
                getToggleText("legendarytitles.button.show_others", ClientConfig.SHOW_MY_TITLE_TO_OTHERS.get()),
                (button) -> {
                    boolean newValue = !ClientConfig.SHOW_MY_TITLE_TO_OTHERS.get();
                    ClientConfig.SHOW_MY_TITLE_TO_OTHERS.set(newValue);
                    button.setMessage(getToggleText("legendarytitles.button.show_others", newValue));
                    ClientConfig.SPEC.save();

                    // Only this setting affects other players, so it is also sent to the server;
                    // with no connection the change stays local.
                    ClientPacketListener c = Minecraft.getInstance().getConnection();
                    if (c != null) {
                        c.send(new UpdateTitleVisibilityPacket(newValue));
                    }
                }
        ).bounds(buttonX, buttonY3, BUTTON_WIDTH, BUTTON_HEIGHT).build();

        // Registered as renderable widgets, so super.render draws them and the base Screen routes
        // clicks to them.
        this.addRenderableWidget(showOwnTitleButton);
        this.addRenderableWidget(showOtherTitlesButton);
        this.addRenderableWidget(showMyTitleToOthersButton);
    }

    /**
     * Sets only the coordinates. The checkbox is drawn by renderCustomCheckbox and toggled in
     * mouseClicked, not by a vanilla widget.
     */
    private void createFilterCheckbox() {
        // Checkbox en la parte superior izquierda
        this.checkboxX = this.startX + 5;
        this.checkboxY = this.startY + 5;
    }

    /**
     * Both keys are resolved to plain strings and joined into a literal such as label plus ": "
     * plus the on or off word. The result does not change when the language changes until the
     * button is relabelled.
     */
    private Component getToggleText(String translationKey, boolean enabled) {
        String stateKey = enabled ? "legendarytitles.button.on" : "legendarytitles.button.off";
        String state = Component.translatable(stateKey).getString();
        String label  = Component.translatable(translationKey).getString();
        return Component.literal(label + ": " + state);
    }

    /**
     * Called every frame after recalculatePosition, with the same offsets as createToggleButtons.
     * It returns early if the buttons do not exist yet.
     */
    private void updateButtonPositions() {
        if (showOwnTitleButton == null || showOtherTitlesButton == null || showMyTitleToOthersButton == null) return;

        int buttonX = this.startX + SCREEN_WIDTH - BUTTON_WIDTH - 5;
        this.showOwnTitleButton.setX(buttonX);
        this.showOwnTitleButton.setY(this.startY + 1);

        this.showOtherTitlesButton.setX(buttonX);
        this.showOtherTitlesButton.setY(this.startY + 1 + BUTTON_HEIGHT + 2);

        this.showMyTitleToOthersButton.setX(buttonX);
        this.showMyTitleToOthersButton.setY(this.startY + 1 + (BUTTON_HEIGHT + 2) * 2);
    }

    /**
     * Server configs are added after local ones, so a mod id present in both is listed once. The
     * list is sorted alphabetically so its order is stable across frames, because HashMap key
     * order is not.
     */
    private void refreshModList() {
        Map<String, ConfigManager.ModAchievementsConfig> configs = new HashMap<>();
        configs.putAll(ConfigManager.getAllConfigs());
        configs.putAll(ClientTitleCache.getConfigs());
        modIds = new ArrayList<>(configs.keySet());
        Collections.sort(modIds);
        // An existing selection is kept even if its id has left the list; only a null selection is
        // replaced.
        if (selectedMod == null && !modIds.isEmpty()) selectedMod = modIds.get(0);
    }

    /**
     * Editing needs permission level 2 or higher and creative mode; with no local player it is
     * refused.
     */
    private boolean canEdit() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;
        return player.hasPermissions(2) && player.isCreative();
    }

    /**
     * A null current title starts the box empty. The widgets are built at once so the box appears
     * in this click's frame.
     */
    private void startEditing(String modId, String path, String currentTitle) {
        this.isEditing = true;
        this.editingModId = modId;
        this.editingPath = path;
        this.editValue = currentTitle != null ? currentTitle : "";

        // Recreate widgets to ensure proper position
        recreateEditWidgets();
    }

    /**
     * Returns without creating widgets unless a full edit target is set, so init can call it
     * unconditionally.
     */
    private void recreateEditWidgets() {
        if (!isEditing || editingModId == null || editingPath == null) {
            return;
        }

        // Calculate proper edit box position
        int listX = startX + MOD_LIST_WIDTH + 8;
        // Matches the title's x after the 12 px edit button and its 4 px gap: listX + 30 + 12 + 4,
        // which is startX + 164.
        int editX = listX + 30 + 12 + 4; // textX (with edit button)
        // Default position of the first visible row's title, used when the entry is not among the
        // three visible rows.
        int editY = startY + 50 + 4; // offset inside the entry

        // Find the position of the editing entry
        ConfigManager.ModAchievementsConfig config = getConfig(editingModId);
        if (config != null && config.achievements != null) {
            List<Map.Entry<String, ConfigManager.AchievementEntry>> entries = getFilteredEntries(config);
            int idx = 0;
            for (int i = 0; i < entries.size(); i++) {
                // Looks up the row's position in the same filtered order that
                // renderAchievementList uses. If the path is absent, idx stays 0.
                if (entries.get(i).getKey().equals(editingPath)) {
                    idx = i;
                    break;
                }
            }

            int visibleIdx = idx - scrollOffset;
            if (visibleIdx >= 0 && visibleIdx < 3) {
                // Row pitch is 53 (ENTRY_HEIGHT + 3). For example, the third visible row
                // (visibleIdx 2) puts the box at startY + 50 + 106 + 4 = startY + 160.
                editY = startY + 50 + visibleIdx * 53 + 4;
            }
        }

        // Create edit box with compact size
        editBox = new EditBox(font, editX, editY, 110, 14, Component.translatable("legendarytitles.editbox.hint"));
        editBox.setValue(editValue);
        editBox.setMaxLength(50);
        editBox.setFocused(true);
        // Focus is held for the whole edit, so keyPressed and charTyped can forward input without
        // any focus change.
        editBox.setCanLoseFocus(false);
        editBox.setTextColor(0xFFFFFFFF);
        editBox.setBordered(true);

        // Create confirm button
        String confirmText = Component.translatable("legendarytitles.button.confirm").getString();
        // The 24x14 button sits 5 px to the right of the 110 px box.
        editConfirmButton = Button.builder(
                Component.literal(confirmText),
                button -> saveEdit()
        ).bounds(editX + 115, editY, 24, 14).build();

        this.addRenderableWidget(editBox);
        this.addRenderableWidget(editConfirmButton);
    }

    // Helper method to get filtered entries
    private List<Map.Entry<String, ConfigManager.AchievementEntry>> getFilteredEntries(
            ConfigManager.ModAchievementsConfig config) {
        // Collects only enabled entries, so disabled achievements never appear, are never counted
        // in the filtered view, and cannot be clicked.
        List<Map.Entry<String, ConfigManager.AchievementEntry>> entries = new ArrayList<>();

        for (Map.Entry<String, ConfigManager.AchievementEntry> e : config.achievements.entrySet()) {
            if (!e.getValue().enabled) continue;
            entries.add(e);
        }

        if (!showAllAchievements) {
            // Completion is checked against selectedMod, not against the config argument's own mod
            // id.
            entries.removeIf(e -> !ClientTitleCache.isCompleted(selectedMod, e.getKey()));
        }

        // Completed entries sort first because the comparison swaps the arguments. List.sort is
        // stable, so entries with the same state keep the map's iteration order.
        entries.sort((a, b) -> {
            boolean ca = ClientTitleCache.isCompleted(selectedMod, a.getKey());
            boolean cb = ClientTitleCache.isCompleted(selectedMod, b.getKey());
            return Boolean.compare(cb, ca);
        });

        return entries;
    }

    /**
     * Blank or whitespace-only input closes the editor without changing anything.
     */
    private void saveEdit() {
        if (!isEditing || editBox == null) return;

        String newTitle = editBox.getValue().trim();
        if (!newTitle.isEmpty() && editingModId != null && editingPath != null) {
            // Update cache
            ConfigManager.ModAchievementsConfig config = ClientTitleCache.getConfigs().get(editingModId);
            if (config == null) {
                config = ConfigManager.getConfig(editingModId);
            }

            if (config != null && config.achievements != null) {
                ConfigManager.AchievementEntry entry = config.achievements.get(editingPath);
                if (entry != null) {
                    entry.display_name = newTitle;

                    // Save to config file
                    saveConfigToDisk(editingModId, config);
                }
            }
        }

        closeEditMode();
    }

    /**
     * Writes to CONFIG_DIR/<modId>.json. It only rewrites a file that already has an
     * "achievements" object containing the edited path, and in that case it changes only
     * display_name. When the file or the key is missing, the change stays in memory. Other keys
     * are kept, but the file is written back with pretty printing.
     */
    private void saveConfigToDisk(String modId, ConfigManager.ModAchievementsConfig config) {
        try {
            Path configPath = ConfigManager.CONFIG_DIR.resolve(modId + ".json");

            // Ensure directory exists
            if (!Files.exists(configPath.getParent())) {
                // Creates the config directory if it is missing. A missing file is still not
                // created afterwards.
                Files.createDirectories(configPath.getParent());
            }

            // Only update an existing file
            if (Files.exists(configPath)) {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                String content = Files.readString(configPath);
                JsonObject root = JsonParser.parseString(content).getAsJsonObject();

                // Update the specific achievement's display name
                if (root.has("achievements")) {
                    JsonObject achievements = root.getAsJsonObject("achievements");
                    if (achievements.has(editingPath)) {
                        JsonObject entry = achievements.getAsJsonObject(editingPath);
                        // The value comes from the in-memory config, which saveEdit has just
                        // updated, so the file receives the trimmed title.
                        entry.addProperty("display_name", config.achievements.get(editingPath).display_name);

                        // Write back to file
                        Files.writeString(configPath, gson.toJson(root));
                    }
                }
            }
        } catch (IOException e) {
            // Only IOException is caught. The in-memory rename from saveEdit stays even when the
            // write fails.
            LegendaryTitles.LOGGER.error("Could not save the title name to the config of {}", modId, e);
        }
    }

    /**
     * Every field is null-checked or simply reset, so this is called freely from saveEdit, Escape,
     * an outside click and onClose, whether or not an edit is open.
     */
    private void closeEditMode() {
        if (editBox != null) {
            this.removeWidget(editBox);
        }
        if (editConfirmButton != null) {
            this.removeWidget(editConfirmButton);
        }

        this.editBox = null;
        this.editConfirmButton = null;
        this.isEditing = false;
        this.editingModId = null;
        this.editingPath = null;
        this.editValue = "";
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Semi-transparent black over the whole window; it is the only backdrop, because
        // renderBackground is overridden to draw nothing.
        g.fill(0, 0, this.width, this.height, 0x88000000);

        // Rebuilt every frame, so configs that arrive from the server after the screen opened
        // appear without reopening it.
        refreshModList();
        recalculatePosition();
        updateButtonPositions();

        // Offsets that line the texture's artwork up with the panel: 56 px left and 18 px above
        // startX and startY.
        int bgX = this.startX - 56;
        int bgY = this.startY - 18;

        // Reset color to full opacity
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Blending is enabled around the blit so the texture's alpha shows, then disabled so later
        // fills draw as before.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.blit(BACKGROUND_TEXTURE, bgX, bgY, 0, 0, BG_WIDTH, BG_HEIGHT, BG_WIDTH, BG_HEIGHT);
        RenderSystem.disableBlend();
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        int colorDividing = colorGold();

        // Vertical divider between the mod column and the achievement list, from 20 to 200 px
        // below the panel top.
        g.vLine(this.startX + MOD_LIST_WIDTH, this.startY + 20, this.startY + 200, colorDividing);
        g.drawCenteredString(this.font, this.title, this.startX + SCREEN_WIDTH / 2, this.startY - 7, colorDividing);

        // Render custom checkbox
        renderCustomCheckbox(g, mouseX, mouseY);

        renderModList(g, mouseX, mouseY);
        if (selectedMod != null) renderAchievementList(g, mouseX, mouseY);

        // Render edit widgets on top
        if (isEditing && editBox != null) {
            // The edit box is drawn here after the list so it covers the row's title area.
            editBox.render(g, mouseX, mouseY, pt);
        }

        // Runs last so the registered widgets (toggle buttons, confirm button) are drawn over the
        // custom drawing.
        super.render(g, mouseX, mouseY, pt);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // No renderizar ningún fondo de cajas
    }

    public void renderDirtBackground(GuiGraphics guiGraphics) {}

    /**
     * The hover box is padded by 2 px on each side. The label is drawn 4 px to the right of the 10
     * px box, and mouseClicked widens the click area to cover the label.
     */
    private void renderCustomCheckbox(GuiGraphics g, int mouseX, int mouseY) {
        // Check if mouse is hovering over checkbox
        int hitboxPadding = 2; // Extra padding for easier clicking
        boolean isHovered = mouseX >= checkboxX - hitboxPadding &&
                mouseX <= checkboxX + CHECKBOX_SIZE + hitboxPadding &&
                mouseY >= checkboxY - hitboxPadding &&
                mouseY <= checkboxY + CHECKBOX_SIZE + hitboxPadding;

        // Checkbox border - brighter when hovering
        int borderColor = isHovered ? 0xFFFFFFFF : 0xFFAAAAAA;
        g.fill(checkboxX - 1, checkboxY - 1,
                checkboxX + CHECKBOX_SIZE + 1, checkboxY + CHECKBOX_SIZE + 1, borderColor);

        // Checkbox background (dark)
        int bgColor = 0xFF3D3D5C;
        g.fill(checkboxX, checkboxY,
                checkboxX + CHECKBOX_SIZE, checkboxY + CHECKBOX_SIZE, bgColor);

        // Checked state (golden fill)
        if (showAllAchievements) {
            int checkColor = colorGold();
            // Fill the inside of the checkbox
            g.fill(checkboxX + 2, checkboxY + 2,
                    checkboxX + CHECKBOX_SIZE - 2, checkboxY + CHECKBOX_SIZE - 2, checkColor);
        }

        // Etiquette
        String label = Component.translatable("legendarytitles.checkbox.show_all").getString();
        g.drawString(this.font, label, checkboxX + CHECKBOX_SIZE + 4, checkboxY, 0xFFFFFFFF);
    }

    /**
     * Draws at most seven rows from modScrollOffset, each 20 px tall at a 24 px pitch starting 20
     * px below the panel top. The hover colour overrides the selected colour.
     */
    private void renderModList(GuiGraphics g, int mouseX, int mouseY) {
        int y = this.startY + 20;
        for (int i = modScrollOffset; i < Math.min(modIds.size(), modScrollOffset + 7); i++) {
            String modId = modIds.get(i);
            boolean isSelected = modId.equals(selectedMod);
            int bg = isSelected ? 0xFF5A6A8A : 0xFF3D3D5C;
            if (mouseX >= this.startX + 5 && mouseX <= this.startX + MOD_LIST_WIDTH - 5 &&
                    mouseY >= y && mouseY <= y + 20) bg = 0xFF4A5568;
            g.fill(this.startX + 5, y, this.startX + MOD_LIST_WIDTH - 5, y + 20, bg);
            // The icon is looked up again every frame for every row.
            ItemStack modIcon = getModIcon(modId);
            g.renderItem(modIcon, this.startX + 8, y + 2);
            ConfigManager.ModAchievementsConfig config = getConfig(modId);
            String displayName = config != null ? config.mod_name : modId;
            // Names longer than 13 characters are cut to 12 plus "..". For example, a 15-character
            // name is shown as 14 characters.
            if (displayName.length() > 13) displayName = displayName.substring(0, 12) + "..";
            g.drawString(this.font, displayName, this.startX + 28, y + 6, 0xFFFFFFFF);
            if (isSelected) g.drawString(this.font, Component.translatable("legendarytitles.ui.arrow"), this.startX + MOD_LIST_WIDTH - 4, y + 6, colorGold());
            y += 24;
        }
    }

    /**
     * The server-synced config wins over the local one, which is read only when the cache has no
     * entry for the id.
     */
    private ConfigManager.ModAchievementsConfig getConfig(String modId) {
        ConfigManager.ModAchievementsConfig serverConfig = ClientTitleCache.getConfigs().get(modId);
        if (serverConfig != null) return serverConfig;
        return ConfigManager.getConfig(modId);
    }

    /**
     * Uses the icon of the first enabled entry, in the map's iteration order, whose icon id
     * resolves to an item other than air. Unknown ids resolve to air in the item registry and are
     * skipped; if nothing matches, a book is shown.
     */
    private ItemStack getModIcon(String modId) {
        ConfigManager.ModAchievementsConfig config = getConfig(modId);
        if (config != null && config.achievements != null) {
            for (ConfigManager.AchievementEntry entry : config.achievements.values()) {
                if (entry.enabled && entry.icon != null && !entry.icon.isEmpty()) {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.icon));
                    if (item != Items.AIR) return new ItemStack(item);
                }
            }
        }
        return new ItemStack(Items.BOOK);
    }

    /**
     * Unlike getModIcon, this does not check enabled. A missing, empty or unknown icon falls back
     * to a book.
     */
    private ItemStack getAchievementIcon(String modId, String path) {
        ConfigManager.ModAchievementsConfig config = getConfig(modId);
        if (config != null && config.achievements != null) {
            ConfigManager.AchievementEntry entry = config.achievements.get(path);
            if (entry != null && entry.icon != null && !entry.icon.isEmpty()) {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.icon));
                if (item != Items.AIR) return new ItemStack(item);
            }
        }
        return new ItemStack(Items.BOOK);
    }

    /**
     * Rewards count only when the item list or the attribute map is non-empty. An empty rewards
     * object draws no claim button and blocks claiming.
     */
    private boolean hasRewards(ConfigManager.AchievementEntry entry) {
        if (entry == null || entry.rewards == null) return false;
        boolean hasItems = entry.rewards.items != null && !entry.rewards.items.isEmpty();
        boolean hasAttributes = entry.rewards.attributes != null && !entry.rewards.attributes.isEmpty();
        return hasItems || hasAttributes;
    }

    /**
     * Renders the header, a counter and up to three rows. The layout numbers here (listX =
     * startX+118, entryW = 274, buttons 55x18 at listX+216, rows at y+6 and y+28) are repeated in
     * mouseClicked and recreateEditWidgets.
     */
    private void renderAchievementList(GuiGraphics g, int mouseX, int mouseY) {
        ConfigManager.ModAchievementsConfig config = getConfig(selectedMod);
        if (config == null || config.achievements == null) return;

        int listW = SCREEN_WIDTH - MOD_LIST_WIDTH - 10;
        g.drawString(this.font, config.mod_name, this.startX + MOD_LIST_WIDTH + 10, this.startY + 25, colorGold());

        List<Map.Entry<String, ConfigManager.AchievementEntry>> entries = getFilteredEntries(config);

        // For each enabled entry, finds its key by identity in the same map and checks completion.
        // An entry with no match checks the empty path. The total is over all enabled entries,
        // ignoring the filter.
        long totalCompleted = config.achievements.values().stream()
                .filter(e -> e.enabled)
                .filter(e -> ClientTitleCache.isCompleted(selectedMod, config.achievements.entrySet().stream()
                        .filter(en -> en.getValue() == e).findFirst().map(Map.Entry::getKey).orElse("")))
                .count();
        long totalEnabled = config.achievements.values().stream().filter(e -> e.enabled).count();
        String counterText;
        if (showAllAchievements) {
            counterText = Component.translatable("legendarytitles.counter.all", totalCompleted, totalEnabled).getString();
        } else {
            // In the filtered view, the counter shows how many completed entries are listed,
            // because the filter drops incomplete ones.
            counterText = Component.translatable("legendarytitles.counter.filtered", entries.size()).getString();
        }
        g.drawString(this.font, counterText, this.startX + MOD_LIST_WIDTH + 10, this.startY + 36, 0xFFAAAAAA);

        int y = this.startY + 50;
        int visibleEntries = 3;
        int listX = this.startX + MOD_LIST_WIDTH + 8;
        int entryW = listW - 6;
        int btnW = 55;
        int btnH = 18;
        int btnX = listX + entryW - btnW - 3;
        // scrollOffset is bounded by mouseScrolled against the current list size; endIdx is still
        // clamped in case the list shrinks.
        int startIdx = scrollOffset;
        int endIdx = Math.min(entries.size(), scrollOffset + visibleEntries);

        for (int i = startIdx; i < endIdx; i++) {
            Map.Entry<String, ConfigManager.AchievementEntry> pair = entries.get(i);
            String path = pair.getKey();
            ConfigManager.AchievementEntry entry = pair.getValue();
            boolean isCompleted = ClientTitleCache.isCompleted(selectedMod, path);
            boolean isClaimed = ClientTitleCache.isClaimed(selectedMod, path);
            ClientTitleCache.PlayerTitle myTitle = ClientTitleCache.getMyTitle();
            // Compares both the mod id and the path, so the same path under another mod is not
            // highlighted.
            boolean isEquipped = myTitle.modId().equals(selectedMod) && myTitle.path().equals(path);

            // A 1 px coloured frame, produced by filling the full row and then a dark fill inset
            // by 1: gold when equipped, green when completed, grey otherwise.
            int bg = isEquipped ? 0xFFFFD700 : (isCompleted ? 0xFF2E7D32 : 0xFF424242);
            g.fill(listX, y, listX + entryW, y + ENTRY_HEIGHT, bg);
            g.fill(listX + 1, y + 1, listX + entryW - 1, y + ENTRY_HEIGHT - 1, 0xFF1A1A2E);

            g.renderItem(getAchievementIcon(selectedMod, path), listX + 5, y + 10);

            // The tooltip covers the 16x16 item icon drawn at listX+5, y+10.
            if (mouseX >= listX + 5 && mouseX <= listX + 21 && mouseY >= y + 10 && mouseY <= y + 26) {
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.literal(entry.original_name).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));

                // The advancement id is the selected mod id as namespace plus the entry key as
                // path, and it is used both for the description lookup and the progress cache.
                ResourceLocation advId = ResourceLocation.fromNamespaceAndPath(selectedMod, path);

                ClientPacketListener connection = Minecraft.getInstance().getConnection();
                if (connection != null) {
                    // The description is shown only when the client's advancement list has this id
                    // and it has display info; otherwise the tooltip skips straight to progress
                    // and status.
                    AdvancementHolder holder = connection.getAdvancements().get(advId);
                    if (holder != null && holder.value().display().isPresent()) {
                        DisplayInfo display = holder.value().display().get();
                        Component desc = display.getDescription();
                        String descText = desc.getString();

                        // Greedy word wrap at 150 px. Each word is added to the current line
                        // unless the line is non-empty and the result would be wider, in which
                        // case the line is emitted and the word starts a new one. A single word
                        // wider than 150 px stays on its own line.
                        String[] words = descText.split(" ");
                        StringBuilder line = new StringBuilder();
                        int maxWidth = 150; // Ancho en pixeles

                        for (String word : words) {
                            if (this.font.width(line + " " + word) > maxWidth && line.length() > 0) {
                                tooltip.add(Component.literal(line.toString()).withStyle(ChatFormatting.GRAY));
                                line = new StringBuilder(word);
                            } else {
                                if (line.length() > 0) line.append(" ");
                                line.append(word);
                            }
                        }
                        if (line.length() > 0) {
                            tooltip.add(Component.literal(line.toString()).withStyle(ChatFormatting.GRAY));
                        }
                    }
                }

                // Keyed by the full "namespace:path" string; an empty result means no progress
                // line.
                String progressText = ClientAdvancementProgressCache.getProgressText(advId.toString());
                if (!progressText.isEmpty()) {
                    tooltip.add(Component.literal(progressText).withStyle(ChatFormatting.AQUA));
                }

                tooltip.add(Component.empty());
                if (isCompleted) {
                    tooltip.add(Component.translatable("legendarytitles.tooltip.completed").withStyle(ChatFormatting.GREEN));
                } else {
                    tooltip.add(Component.translatable("legendarytitles.tooltip.locked").withStyle(ChatFormatting.RED));
                }
                g.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
            }

            int textX = listX + 30;
            int textY = y + 6;

            // Edit button and title (hidden if editing this entry)
            boolean isEditingThis = isEditing && selectedMod.equals(editingModId) && path.equals(editingPath);

            // 12 px gold square 3 px above the title baseline. When shown, it pushes the title 16
            // px right, which is where recreateEditWidgets puts the edit box.
            if (canEdit() && !isEditingThis) {
                int editSize = 12;
                int editX = textX;
                int editY = textY - 3;
                boolean hoverEdit = mouseX >= editX && mouseX <= editX + editSize &&
                        mouseY >= editY && mouseY <= editY + editSize;
                int editColor = hoverEdit ? 0xFFFFE066 : colorGold();
                g.fill(editX, editY, editX + editSize, editY + editSize, editColor);
                String editIcon = Component.translatable("legendarytitles.button.edit").getString();
                g.drawCenteredString(this.font, editIcon, editX + editSize / 2, editY + 2, 0xFF000000);
                textX += editSize + 4;
            }

            // Only show title if not editing this entry
            if (!isEditingThis) {
                // An empty or null display name falls back to original_name. Titles over 32
                // characters are cut to 30 plus "..".
                String titulo = entry.display_name != null && !entry.display_name.isEmpty() ?
                        entry.display_name : entry.original_name;
                if (titulo.length() > 32) titulo = titulo.substring(0, 30) + "..";
                int nameColor = isEquipped ? 0xFFFFD700 : (isCompleted ? 0xFFFFFFFF : 0xFFAAAAAA);
                g.drawString(this.font, titulo, textX, textY, nameColor);
            }
            textY += 12;

            if (entry.rewards != null && entry.rewards.attributes != null && !entry.rewards.attributes.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Double> a : entry.rewards.attributes.entrySet()) {
                    if (sb.length() > 0) sb.append(" ");
                    // Values are truncated to whole numbers, so a reward of 2.5 shows as "+2" and
                    // -1.5 shows as "+-1". The line is cut to 34 characters plus ".." once it
                    // passes 36.
                    sb.append("+").append((int) (double) a.getValue()).append(" ").append(getAttrName(a.getKey()));
                }
                String s = sb.toString();
                if (s.length() > 36) s = s.substring(0, 34) + "..";
                g.drawString(this.font, s, textX, textY, 0xFFFFD700);
                textY += 9;
            }

            if (entry.rewards != null && entry.rewards.items != null && !entry.rewards.items.isEmpty()) {
                int ix = textX;
                // Items step 32 px apart and the loop stops once the next x would pass textX+80.
                // That draws at most three items, at offsets 0, 32 and 64. Items that resolve to
                // air take no slot.
                for (ConfigManager.ItemReward ir : entry.rewards.items) {
                    Item it = BuiltInRegistries.ITEM.get(ResourceLocation.parse(ir.item));
                    if (it != Items.AIR) {
                        ItemStack st = new ItemStack(it, ir.count);

                        // Components are applied only with a client level, because enchantments
                        // and potions are looked up in the level's registries. Without one, the
                        // item is drawn plain.
                        if (ir.components != null && !ir.components.entrySet().isEmpty()) {
                            JsonObject comps = ir.components;
                            Minecraft minecraft = Minecraft.getInstance();
                            ClientLevel level = minecraft.level;
                            if (level != null) {
                                RegistryAccess registryAccess = level.registryAccess();
                                HolderLookup.RegistryLookup<Enchantment> enchantLookup = registryAccess.lookupOrThrow(Registries.ENCHANTMENT);
                                HolderLookup.RegistryLookup<Potion> potionLookup = registryAccess.lookupOrThrow(Registries.POTION);

                                // Handle stored_enchantments (enchanted books, etc.)
                                if (comps.has("minecraft:stored_enchantments")) {
                                    JsonObject se = comps.getAsJsonObject("minecraft:stored_enchantments");
                                    JsonObject levels = se.getAsJsonObject("levels");
                                    // Builds the set from the "levels" object, mapping enchantment
                                    // id to level. Ids missing from the registry are skipped and
                                    // the rest are kept.
                                    ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                                    for (Map.Entry<String, JsonElement> e : levels.entrySet()) {
                                        ResourceLocation enchId = ResourceLocation.parse(e.getKey());
                                        int lvl = e.getValue().getAsInt();
                                        Holder.Reference<Enchantment> enchHolder = enchantLookup
                                                .get(ResourceKey.create(Registries.ENCHANTMENT, enchId))
                                                .orElse(null);
                                        if (enchHolder != null) {
                                            mutable.set(enchHolder, lvl);
                                        }
                                    }
                                    ItemEnchantments enchantments = mutable.toImmutable();
                                    // The component is set only when the built value is not the
                                    // shared EMPTY instance, so the item keeps its own default
                                    // otherwise.
                                    if (enchantments != ItemEnchantments.EMPTY) {
                                        st.set(DataComponents.STORED_ENCHANTMENTS, enchantments);
                                    }
                                }

                                // Handle enchantments (equipped items, etc.)
                                if (comps.has("minecraft:enchantments")) {
                                    JsonObject eo = comps.getAsJsonObject("minecraft:enchantments");
                                    JsonObject levels = eo.getAsJsonObject("levels");
                                    ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                                    for (Map.Entry<String, JsonElement> e : levels.entrySet()) {
                                        ResourceLocation enchId = ResourceLocation.parse(e.getKey());
                                        int lvl = e.getValue().getAsInt();
                                        Holder.Reference<Enchantment> enchHolder = enchantLookup
                                                .get(ResourceKey.create(Registries.ENCHANTMENT, enchId))
                                                .orElse(null);
                                        if (enchHolder != null) {
                                            mutable.set(enchHolder, lvl);
                                        }
                                    }
                                    ItemEnchantments enchantments = mutable.toImmutable();
                                    if (enchantments != ItemEnchantments.EMPTY) {
                                        st.set(DataComponents.ENCHANTMENTS, enchantments);
                                    }
                                }

                                // Handle potion_contents
                                if (comps.has("minecraft:potion_contents")) {
                                    JsonObject pc = comps.getAsJsonObject("minecraft:potion_contents");
                                    // Only the base "potion" id is read. Any other keys in
                                    // potion_contents are ignored, and an unknown id leaves the
                                    // stack unchanged.
                                    if (pc.has("potion")) {
                                        ResourceLocation potionId = ResourceLocation.parse(pc.get("potion").getAsString());
                                        Holder.Reference<Potion> potionHolder = potionLookup
                                                .get(ResourceKey.create(Registries.POTION, potionId))
                                                .orElse(null);
                                        if (potionHolder != null) {
                                            PotionContents contents = new PotionContents(potionHolder);
                                            st.set(DataComponents.POTION_CONTENTS, contents);
                                        }
                                    }
                                }
                            }
                        }

                        int itemX = ix;
                        int itemY = textY - 2;
                        g.renderItem(st, itemX, itemY);
                        // The count label sits 14 px right of the item and 6 px below its top.
                        g.drawString(this.font, "x" + ir.count, ix + 14, textY + 4, 0xFFFFFFFF);

                        if (mouseX >= itemX && mouseX <= itemX + 16 &&
                                mouseY >= itemY && mouseY <= itemY + 16) {
                            // Vanilla item tooltip, so it lists the enchantments or potion set
                            // above.
                            g.renderTooltip(this.font, st, mouseX, mouseY);
                        }

                        ix += 32;
                        if (ix > textX + 80) break;
                    }
                }
            }

            // Completed rows always get the equip button. The reward button appears only when
            // hasRewards is true, gold while unclaimed and grey with the ok label after claiming.
            if (isCompleted) {
                int btnY1 = y + 6; // EQUIPAR
                int btnY2 = y + 28; // OBTENER
                boolean hover1 = mouseX >= btnX && mouseX <= btnX + btnW &&
                        mouseY >= btnY1 && mouseY <= btnY1 + btnH;
                // When equipped, the button keeps the hover shade and shows the on label. Clicking
                // it again still re-sends the equip packet.
                int c1 = isEquipped ? 0xFF4A5568 : (hover1 ? 0xFF4A5568 : 0xFF2D3748);
                g.fill(btnX, btnY1, btnX + btnW, btnY1 + btnH, c1);
                g.hLine(btnX, btnX + btnW, btnY1, 0xFF1A202C);
                g.hLine(btnX, btnX + btnW, btnY1 + btnH, 0xFF4A5568);
                g.vLine(btnX, btnY1, btnY1 + btnH, 0xFF1A202C);
                g.vLine(btnX + btnW, btnY1, btnY1 + btnH, 0xFF4A5568);
                String lab1 = isEquipped ? Component.translatable("legendarytitles.button.on").getString() : Component.translatable("legendarytitles.button.use").getString();
                g.drawCenteredString(this.font, lab1, btnX + btnW / 2, btnY1 + 5, 0xFFFFFFFF);

                boolean hasReward = hasRewards(entry);

                if (hasReward) {
                    if (!isClaimed) {
                        boolean hover2 = mouseX >= btnX && mouseX <= btnX + btnW &&
                                mouseY >= btnY2 && mouseY <= btnY2 + btnH;
                        int c2 = hover2 ? 0xFFFFE066 : 0xFFFFD700;
                        g.fill(btnX, btnY2, btnX + btnW, btnY2 + btnH, c2);
                        g.hLine(btnX, btnX + btnW, btnY2, 0xFFB8860B);
                        g.hLine(btnX, btnX + btnW, btnY2 + btnH, 0xFFFFE066);
                        g.vLine(btnX, btnY2, btnY2 + btnH, 0xFFB8860B);
                        g.vLine(btnX + btnW, btnY2, btnY2 + btnH, 0xFFFFE066);
                        String lab2 = Component.translatable("legendarytitles.button.get").getString();
                        g.drawCenteredString(this.font, lab2, btnX + btnW / 2, btnY2 + 5, 0xFF000000);
                    } else {
                        g.fill(btnX, btnY2, btnX + btnW, btnY2 + btnH, 0xFF2D3748);
                        g.hLine(btnX, btnX + btnW, btnY2, 0xFF1A202C);
                        g.hLine(btnX, btnX + btnW, btnY2 + btnH, 0xFF4A5568);
                        g.vLine(btnX, btnY2, btnY2 + btnH, 0xFF1A202C);
                        g.vLine(btnX + btnW, btnY2, btnY2 + btnH, 0xFF4A5568);
                        String labOk = Component.translatable("legendarytitles.button.ok").getString();
                        g.drawCenteredString(this.font, labOk, btnX + btnW / 2, btnY2 + 5, 0xFFFFFFFF);
                    }
                }
            } else {
                // Locked rows draw both slots as dark placeholders. mouseClicked skips the buttons
                // of incomplete rows, so these never respond.
                int btnY1 = y + 6; // LOCK
                int btnY2 = y + 28;  // EMPTY
                g.fill(btnX, btnY1, btnX + btnW, btnY1 + btnH, 0xFF1A202C);
                g.hLine(btnX, btnX + btnW, btnY1, 0xFF0F1419);
                g.hLine(btnX, btnX + btnW, btnY1 + btnH, 0xFF2D3748);
                g.vLine(btnX, btnY1, btnY1 + btnH, 0xFF0F1419);
                g.vLine(btnX + btnW, btnY1, btnY1 + btnH, 0xFF2D3748);
                String labLock = Component.translatable("legendarytitles.button.lock").getString();
                g.drawCenteredString(this.font, labLock, btnX + btnW / 2, btnY1 + 5, 0xFF718096);
                g.fill(btnX, btnY2, btnX + btnW, btnY2 + btnH, 0xFF0F1419);
                g.hLine(btnX, btnX + btnW, btnY2, 0xFF0F1419);
                g.hLine(btnX, btnX + btnW, btnY2 + btnH, 0xFF2D3748);
                g.vLine(btnX, btnY2, btnY2 + btnH, 0xFF0F1419);
                g.vLine(btnX + btnW, btnY2, btnY2 + btnH, 0xFF2D3748);
                String labEmpty = Component.translatable("legendarytitles.button.empty").getString();
                g.drawCenteredString(this.font, labEmpty, btnX + btnW / 2, btnY2 + 5, 0xFF4A5568);
            }

            // Advances to the next row at the 53 px pitch that recreateEditWidgets and
            // mouseClicked also use.
            y += ENTRY_HEIGHT + 3;
        }
    }

    /**
     * Shared gold used for the divider, title, selection arrow, checkbox fill and edit button.
     */
    private int colorGold() { return 0xFFD4AF37; }

    /**
     * Drops the namespace, then translates the five known generic attributes. Anything else drops
     * "generic." and is shown raw: "minecraft:generic.max_health" uses its translation, and
     * "minecraft:generic.luck" becomes "luck". An id with no colon is used whole.
     */
    private String getAttrName(String id) {
        String[] p = id.split(":");
        String n = p.length > 1 ? p[1] : p[0];
        // The map is rebuilt and its five strings retranslated on every call, once per attribute
        // per row per frame.
        Map<String, String> m = new HashMap<>();
        m.put("generic.max_health", Component.translatable("legendarytitles.attr.generic.max_health").getString());
        m.put("generic.attack_damage", Component.translatable("legendarytitles.attr.generic.attack_damage").getString());
        m.put("generic.attack_speed", Component.translatable("legendarytitles.attr.generic.attack_speed").getString());
        m.put("generic.movement_speed", Component.translatable("legendarytitles.attr.generic.movement_speed").getString());
        m.put("generic.armor", Component.translatable("legendarytitles.attr.generic.armor").getString());
        return m.getOrDefault(n, n.replace("generic.", ""));
    }

    /**
     * Checks targets in priority order, and the first match consumes the click: the filter
     * checkbox, then the open editor, then the mod rows, then the achievement row buttons.
     * Anything else goes to the base Screen, which handles the registered toggle buttons.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Check if clicking on checkbox or its label
        int hitboxPadding = 2;
        String label = Component.translatable("legendarytitles.checkbox.show_all").getString();
        int labelWidth = this.font.width(label);

        // The click area spans the box plus its label: from checkboxX-2 to checkboxX + 10 + 4 +
        // label width + 2.
        if (mouseX >= checkboxX - hitboxPadding &&
                mouseX <= checkboxX + CHECKBOX_SIZE + 4 + labelWidth + hitboxPadding &&
                mouseY >= checkboxY - hitboxPadding &&
                mouseY <= checkboxY + CHECKBOX_SIZE + hitboxPadding) {

            // Toggle checkbox state
            this.showAllAchievements = !this.showAllAchievements;
            // Clicking the checkbox toggles the filter even while an edit is open. The open edit
            // is left as it is.
            this.scrollOffset = 0; // Reset scroll when filtering changes
            return true;
        }

        // If editing, handle edit box and confirm button first
        if (isEditing) {
            // The confirm button is checked directly here because the earlier return stops the
            // click from reaching the base Screen's widget handling.
            if (editBox != null && editBox.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }

            if (editConfirmButton != null && editConfirmButton.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }

            // Click outside cancels edit
            closeEditMode();
            return true;
        }

        int my = this.startY + 20;
        for (int i = modScrollOffset; i < Math.min(modIds.size(), modScrollOffset + 7); i++) {
            // Same geometry as renderModList: seven rows, 20 px tall at a 24 px pitch. Selecting a
            // mod resets the achievement scroll to the top.
            if (mouseX >= this.startX + 5 && mouseX <= this.startX + MOD_LIST_WIDTH - 5 &&
                    mouseY >= my && mouseY <= my + 20) { selectedMod = modIds.get(i); scrollOffset = 0; return true; }
            my += 24;
        }

        if (selectedMod != null) {
            ConfigManager.ModAchievementsConfig cfg = getConfig(selectedMod);
            if (cfg != null && cfg.achievements != null) {
                // Rebuilds the same filtered and sorted list that was rendered, so index i here is
                // the row drawn at position i.
                List<Map.Entry<String, ConfigManager.AchievementEntry>> entries = getFilteredEntries(cfg);

                int y = this.startY + 50;
                int listX = this.startX + MOD_LIST_WIDTH + 8;
                int listW = SCREEN_WIDTH - MOD_LIST_WIDTH - 10;
                int entryW = listW - 6;
                int btnW = 55;
                int btnH = 18;
                int btnX = listX + entryW - btnW - 3;
                int startIdx = scrollOffset;
                int endIdx = Math.min(entries.size(), scrollOffset + 3);

                for (int i = startIdx; i < endIdx; i++) {
                    String path = entries.get(i).getKey();
                    ConfigManager.AchievementEntry entry = entries.get(i).getValue();
                    boolean isComp = ClientTitleCache.isCompleted(selectedMod, path);

                    // Check edit button click
                    if (canEdit()) {
                        // This hit area matches the button drawn in renderAchievementList (row top
                        // plus 6, less 3).
                        int editSize = 12;
                        int editX = listX + 30;
                        int editY = y + 3;

                        if (mouseX >= editX && mouseX <= editX + editSize &&
                                mouseY >= editY && mouseY <= editY + editSize) {

                            // Get current title
                            String currentTitle = entry.display_name != null ? entry.display_name : "";
                            startEditing(selectedMod, path, currentTitle);
                            return true;
                        }
                    }

                    // Check equip/get buttons
                    if (!isComp) { y += ENTRY_HEIGHT + 3; continue; }
                    boolean isClaimed = ClientTitleCache.isClaimed(selectedMod, path);
                    int btnY1 = y + 6;  // EQUIPAR
                    int btnY2 = y + 28; // OBTENER

                    if (mouseX >= btnX && mouseX <= btnX + btnW &&
                            mouseY >= btnY1 && mouseY <= btnY1 + btnH) {
                        ClientPacketListener connection = Minecraft.getInstance().getConnection();
                        if (connection != null) {
                            // The packet also carries the current visibility setting, so the
                            // server receives both in one message.
                            connection.send(new EquipTitlePacket(selectedMod, path, ClientConfig.SHOW_MY_TITLE_TO_OTHERS.get()));
                        }
                        String displayName = getDisplayName(selectedMod, path);
                        // The cache is set right away, without waiting for the server, so the gold
                        // equipped frame appears on the next frame.
                        ClientTitleCache.setMyTitle(selectedMod, path, displayName);
                        return true;
                    }

                    boolean hasReward = hasRewards(entry);

                    // Claiming requires rewards and no recorded claim, the same conditions under
                    // which the gold button is drawn.
                    if (hasReward && !isClaimed &&
                            mouseX >= btnX && mouseX <= btnX + btnW &&
                            mouseY >= btnY2 && mouseY <= btnY2 + btnH) {
                        ClientPacketListener connection = Minecraft.getInstance().getConnection();
                        if (connection != null) {
                            connection.send(new ClaimRewardPacket(selectedMod, path));
                        }
                        return true;
                    }
                    y += ENTRY_HEIGHT + 3;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * While editing, Enter saves, and Escape only cancels the edit and returns before super, so
     * the screen stays open. Other keys go to the edit box and its result is returned without
     * falling through to the screen.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While editing, the edit box captures the keys
        if (isEditing && editBox != null) {
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                saveEdit();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeEditMode();
                return true;
            }
            return editBox.keyPressed(keyCode, scanCode, modifiers);
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * While editing, typed characters go only to the edit box; otherwise they take the normal
     * screen path.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (isEditing && editBox != null) {
            return editBox.charTyped(codePoint, modifiers);
        }
        return super.charTyped(codePoint, modifiers);
    }

    /**
     * Scrolling is ignored while editing, because the edit box's row position was computed once
     * from scrollOffset.
     */
    @Override
    public boolean mouseScrolled(double mx, double my, double deltaX, double deltaY) {
        if (isEditing) return true;

        // The pointer's x decides which list scrolls: left of the divider scrolls the mods. A
        // positive deltaY (wheel up) moves toward the top.
        if (mx < this.startX + MOD_LIST_WIDTH) {
            if (deltaY > 0 && modScrollOffset > 0) modScrollOffset--;
            // The bound is size minus 7. With seven or fewer mods it is zero or negative, so the
            // list never scrolls.
            if (deltaY < 0 && modScrollOffset < modIds.size() - 7) modScrollOffset++;
            return true;
        }
        if (selectedMod != null) {
            ConfigManager.ModAchievementsConfig cfg = getConfig(selectedMod);
            if (cfg != null && cfg.achievements != null) {
                List<Map.Entry<String, ConfigManager.AchievementEntry>> entries = getFilteredEntries(cfg);
                // Lets the last row reach the bottom of the three visible rows. For example, 5
                // entries allow offsets 0 to 2, and 3 or fewer allow none.
                int max = Math.max(0, entries.size() - 3);
                if (deltaY > 0 && scrollOffset > 0) scrollOffset--;
                if (deltaY < 0 && scrollOffset < max) scrollOffset++;
                return true;
            }
        }
        return super.mouseScrolled(mx, my, deltaX, deltaY);
    }

    @Override
    public void onClose() {
        // An open edit is discarded, not saved, when the screen closes.
        closeEditMode();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Returns the entry's display_name exactly as stored, which can be null or empty, with no
     * fallback to original_name. It returns the literal "Title" only when the config or entry is
     * missing.
     */
    private String getDisplayName(String modId, String path) {
        ConfigManager.ModAchievementsConfig config = getConfig(modId);
        if (config != null && config.achievements != null) {
            ConfigManager.AchievementEntry entry = config.achievements.get(path);
            return entry != null ? entry.display_name : "Title";
        }
        return "Title";
    }
}
