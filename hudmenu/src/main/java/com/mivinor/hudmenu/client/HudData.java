/*
 * Holds the client-side HUD menu settings as static state and stores them as pretty-printed JSON
 * in the config directory's Hud_Menu folder, next to an icons subfolder. Each public method that
 * touches settings calls load() first, which reads the saved data file, or else the preset file,
 * once per run. Most setters then change the in-memory maps and list and call save(), which
 * rewrites the data file together with the current key bindings. The HUD shows up to nine mapping
 * names from HUD_ORDER, and refreshVisibility() filters that order by each mapping's
 * DisplayCondition into visibleHudOrder. activate() simulates a key press for a mapping and queues
 * it, so releasePendingActivations() can send the matching release later.
 */
package com.mivinor.hudmenu.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;

/**
 * Static-only holder whose private constructor blocks instances; most methods are synchronized on
 * the class object, so those calls run one at a time.
 */
public final class HudData {
    /**
     * Upper bound on HUD_ORDER's length: addHudMapping refuses to grow past it, and
     * normalizeStoredOrder cuts longer stored orders, e.g. twelve entries keep the first nine.
     */
    public static final int MAX_HUD_MAPPINGS = 9;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Creating ICON_DIRECTORY on load and before each write also creates this parent folder.
     */
    private static final Path DIRECTORY = FMLPaths.CONFIGDIR.get().resolve("Hud_Menu");
    private static final Path ICON_DIRECTORY = DIRECTORY.resolve("icons");
    /**
     * DATA_FILE holds the player's own settings; PRESET_FILE is read when DATA_FILE is absent or
     * by resetToPreset, and is written only by savePreset.
     */
    private static final Path DATA_FILE = DIRECTORY.resolve("hud-menu.json");
    private static final Path PRESET_FILE = DIRECTORY.resolve("hud-menu-preset.json");
    /**
     * Default position values; setHudPosition and applyRoot clamp positions to 0..1 through
     * normalized().
     */
    private static final float DEFAULT_HUD_X = 0.98F;
    private static final float DEFAULT_HUD_Y = 0.02F;
    private static final float DEFAULT_HUD_SCALE = 1.0F;
    private static final KeyBadgePosition DEFAULT_KEY_BADGE_POSITION = KeyBadgePosition.ABOVE;
    private static final boolean DEFAULT_SHOW_HOVER_TOOLTIPS = true;
    private static final ExpandBehavior DEFAULT_EXPAND_BEHAVIOR = ExpandBehavior.MANUAL;
    private static final int DEFAULT_AUTO_COLLAPSE_SECONDS = 3;
    /**
     * Bounds used by normalizedScale, e.g. a stored 3.5 is read back as 2.0 and 0.5 as 0.75.
     */
    private static final float MIN_HUD_SCALE = 0.75F;
    private static final float MAX_HUD_SCALE = 2.0F;
    /**
     * Mapping name to icon reference with an item:, resource: or file: prefix; only references
     * that pass isSafeIconReference are stored. Insertion order matters, because it becomes the
     * HUD order when a file has no order array.
     */
    private static final Map<String, String> ICONS = new LinkedHashMap<>();
    /**
     * Per-mapping display rules; a mapping without an entry counts as ALWAYS, and applyRoot drops
     * entries whose mapping has no icon.
     */
    private static final Map<String, DisplayCondition> CONDITIONS = new LinkedHashMap<>();
    /**
     * Texture dimensions per resource, so each image is decoded once and then reused; failures are
     * cached as TextureSize.DEFAULT as well.
     */
    private static final Map<ResourceLocation, TextureSize> RESOURCE_SIZES = new LinkedHashMap<>();
    /**
     * Ordered mapping names shown on the HUD; normalizeStoredOrder keeps it to names present in
     * ICONS and to at most MAX_HUD_MAPPINGS entries.
     */
    private static final List<String> HUD_ORDER = new ArrayList<>();
    /**
     * Presses sent by activate that still need their release from releasePendingActivations.
     */
    private static final List<PendingActivation> PENDING_ACTIVATIONS = new ArrayList<>();
    /**
     * The key mapping array the caches were built from; mappings() compares it by reference, so a
     * different array rebuilds the caches and setting this to null forces a rebuild.
     */
    private static KeyMapping[] cachedMappingSource;
    private static List<KeyMapping> cachedMappings = List.of();
    private static Map<String, KeyMapping> cachedMappingsByName = Map.of();
    private static float hudX = DEFAULT_HUD_X;
    private static float hudY = DEFAULT_HUD_Y;
    private static float hudScale = DEFAULT_HUD_SCALE;
    private static KeyBadgePosition keyBadgePosition = DEFAULT_KEY_BADGE_POSITION;
    private static boolean showHoverTooltips = DEFAULT_SHOW_HOVER_TOOLTIPS;
    private static ExpandBehavior expandBehavior = DEFAULT_EXPAND_BEHAVIOR;
    private static int autoCollapseSeconds = DEFAULT_AUTO_COLLAPSE_SECONDS;
    /**
     * Name-to-key map taken after load and after each writeFile; syncExternalKeyChanges compares
     * against it to notice bindings changed outside this class.
     */
    private static Map<String, String> keySnapshot = Map.of();
    /**
     * Result of the last refreshVisibility pass; lastVisibilityCheck starts at Long.MIN_VALUE so
     * the five-tick window test fails, and visibilityDirty forces a recompute after any edit.
     */
    private static List<String> visibleHudOrder = List.of();
    private static long lastVisibilityCheck = Long.MIN_VALUE;
    private static boolean visibilityDirty = true;
    /**
     * Set by applyRoot, which trims HUD_ORDER only against ICONS; refreshVisibility later drops
     * names that match no current mapping.
     */
    private static boolean orderNeedsMappingValidation;
    /**
     * Guards load so the files are read at most once per run.
     */
    private static boolean loaded;

    private HudData() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // Set before any I/O, so a failure below still counts as loaded; the catch restores
        // defaults instead of retrying on the next call.
        loaded = true;
        try {
            // Creating the icon folder also creates Hud_Menu, so writeFile and imageFiles() find
            // both.
            Files.createDirectories(ICON_DIRECTORY);
            // Prefer the saved data; fall back to the preset when no data file exists yet.
            Path source = Files.exists(DATA_FILE) ? DATA_FILE : PRESET_FILE;
            // First run with neither file: the built-in defaults stay, and the current bindings
            // become the baseline for syncExternalKeyChanges.
            if (!Files.exists(source)) {
                keySnapshot = currentKeyState();
                return;
            }
            // Gson returns null for an empty file, which leaves the defaults in place; malformed
            // JSON or values of the wrong type throw and end up in the catch below.
            JsonObject root = GSON.fromJson(Files.readString(source, StandardCharsets.UTF_8), JsonObject.class);
            if (root != null) {
                // true means the stored key bindings are also applied to the live mappings.
                applyRoot(root, true);
            }
            keySnapshot = currentKeyState();
        } catch (Exception ignored) {
            ICONS.clear();
            CONDITIONS.clear();
            HUD_ORDER.clear();
            hudX = DEFAULT_HUD_X;
            hudY = DEFAULT_HUD_Y;
            hudScale = DEFAULT_HUD_SCALE;
            keyBadgePosition = DEFAULT_KEY_BADGE_POSITION;
            showHoverTooltips = DEFAULT_SHOW_HOVER_TOOLTIPS;
            expandBehavior = DEFAULT_EXPAND_BEHAVIOR;
            autoCollapseSeconds = DEFAULT_AUTO_COLLAPSE_SECONDS;
            visibilityDirty = true;
            orderNeedsMappingValidation = false;
            keySnapshot = currentKeyState();
        }
    }

    /**
     * Writes DATA_FILE, then asks the game options object to save as well; I/O errors are
     * swallowed without notice.
     */
    public static synchronized void save() {
        load();
        try {
            Files.createDirectories(ICON_DIRECTORY);
            writeFile(DATA_FILE);
            // Also save the game options so the key bindings are persisted there too.
            if (Minecraft.m_91087_().f_91066_ != null) {
                Minecraft.m_91087_().f_91066_.m_92169_();
            }
        } catch (IOException ignored) {
        }
    }

    public static synchronized void savePreset() {
        load();
        Minecraft minecraft = Minecraft.m_91087_();
        // Writes only when a player exists, m_7500_ returns true and m_8088_ is at least 2;
        // otherwise the call does nothing and gives no feedback.
        if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_7500_() || minecraft.f_91074_.m_8088_() < 2) {
            return;
        }
        try {
            Files.createDirectories(ICON_DIRECTORY);
            writeFile(PRESET_FILE);
        } catch (IOException ignored) {
        }
    }

    /**
     * Restores all settings from the preset file. Keys are replaced with the preset's
     * bindings; icons, conditions, layout, and HUD placement all come from the preset.
     * Falls back to the built-in defaults when no preset file exists or it cannot be read.
     */
    public static synchronized void resetToPreset() {
        load();
        try {
            // In every branch, save() then writes the result to DATA_FILE, so the reset survives a
            // restart.
            if (Files.exists(PRESET_FILE)) {
                JsonObject root = GSON.fromJson(Files.readString(PRESET_FILE, StandardCharsets.UTF_8), JsonObject.class);
                if (root != null) {
                    applyRoot(root, true);
                } else {
                    resetToDefaultsInMemory();
                }
            } else {
                resetToDefaultsInMemory();
            }
        } catch (Exception ignored) {
            resetToDefaultsInMemory();
        }
        save();
    }

    /**
     * Resets everything to the factory defaults: vanilla + mod keys, icons, conditions,
     * HUD order, and all layout settings.
     */
    public static synchronized void resetAllToDefaults() {
        // load() runs first so a later lazy load cannot replace these defaults with the old data
        // file.
        load();
        resetToDefaultsInMemory();
        save();
    }

    /** Wipes in-memory state to factory defaults without touching the persist files. */
    private static void resetToDefaultsInMemory() {
        // The game options bindings and the three HUD menu mappings are each set to their m_90861_
        // value, and KeyMapping.m_90854_ runs once after all of them. The menu mappings are
        // handled separately because mappings() adds them even when the options array lacks them.
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_ != null && minecraft.f_91066_.f_92059_ != null) {
            for (KeyMapping mapping : minecraft.f_91066_.f_92059_) {
                mapping.m_90848_(mapping.m_90861_());
            }
        }
        HudMenuClient.editorKeyMapping().m_90848_(HudMenuClient.editorKeyMapping().m_90861_());
        HudMenuClient.toggleKeyMapping().m_90848_(HudMenuClient.toggleKeyMapping().m_90861_());
        HudMenuClient.mouseKeyMapping().m_90848_(HudMenuClient.mouseKeyMapping().m_90861_());
        KeyMapping.m_90854_();
        ICONS.clear();
        CONDITIONS.clear();
        HUD_ORDER.clear();
        hudX = DEFAULT_HUD_X;
        hudY = DEFAULT_HUD_Y;
        hudScale = DEFAULT_HUD_SCALE;
        keyBadgePosition = DEFAULT_KEY_BADGE_POSITION;
        showHoverTooltips = DEFAULT_SHOW_HOVER_TOOLTIPS;
        expandBehavior = DEFAULT_EXPAND_BEHAVIOR;
        autoCollapseSeconds = DEFAULT_AUTO_COLLAPSE_SECONDS;
        visibilityDirty = true;
        orderNeedsMappingValidation = false;
    }

    public static Path presetFile() {
        return PRESET_FILE;
    }

    public static Path iconDirectory() {
        load();
        return ICON_DIRECTORY;
    }

    /**
     * An empty string means no icon; hasIcon relies on that.
     */
    public static synchronized String iconFor(String mappingName) {
        load();
        return ICONS.getOrDefault(mappingName, "");
    }

    public static synchronized boolean hasIcon(String mappingName) {
        return !iconFor(mappingName).isEmpty();
    }

    public static synchronized void setIcon(String mappingName, String reference) {
        load();
        // A blank reference acts as a full removal through clearIcon; a reference that fails
        // isSafeIconReference is ignored and nothing is saved.
        if (reference == null || reference.isBlank()) {
            clearIcon(mappingName);
            return;
        }
        if (!isSafeIconReference(reference)) {
            return;
        }
        ICONS.put(mappingName, reference);
        // Giving a mapping an icon does not place it on the HUD, which is addHudMapping's job;
        // normalizeOrder only drops order entries that lack an icon or a live mapping.
        normalizeOrder();
        visibilityDirty = true;
        save();
    }

    /**
     * Removing the icon also drops the mapping's condition and HUD slot, so conditions and order
     * entries exist only for mappings that have an icon.
     */
    public static synchronized void clearIcon(String mappingName) {
        load();
        ICONS.remove(mappingName);
        CONDITIONS.remove(mappingName);
        HUD_ORDER.remove(mappingName);
        visibilityDirty = true;
        save();
    }

    /**
     * Restores one binding to its m_90861_ value, clears every piece of HUD data under that
     * mapping's name, then saves.
     */
    public static synchronized void reset(KeyMapping mapping) {
        load();
        mapping.m_90848_(mapping.m_90861_());
        KeyMapping.m_90854_();
        ICONS.remove(mapping.m_90860_());
        CONDITIONS.remove(mapping.m_90860_());
        HUD_ORDER.remove(mapping.m_90860_());
        visibilityDirty = true;
        save();
    }

    /**
     * Builds a de-duplicated, name-keyed list of the game's key mappings plus the three HUD menu
     * mappings, sorted case-insensitively by display name and then by raw name. Before the game
     * options exist, only the three menu mappings are returned and nothing is cached.
     */
    public static synchronized List<KeyMapping> mappings() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_ == null || minecraft.f_91066_.f_92059_ == null) {
            return List.of(HudMenuClient.editorKeyMapping(), HudMenuClient.toggleKeyMapping(),
                    HudMenuClient.mouseKeyMapping());
        }
        KeyMapping[] source = minecraft.f_91066_.f_92059_;
        if (source == cachedMappingSource) {
            return cachedMappings;
        }
        Map<String, KeyMapping> byName = new LinkedHashMap<>();
        for (KeyMapping mapping : source) {
            // putIfAbsent keeps the first mapping for a repeated name, so duplicates in the array
            // are dropped and the menu mappings below are added only when the array lacks them.
            byName.putIfAbsent(mapping.m_90860_(), mapping);
        }
        byName.putIfAbsent(HudMenuClient.editorKeyMapping().m_90860_(), HudMenuClient.editorKeyMapping());
        byName.putIfAbsent(HudMenuClient.toggleKeyMapping().m_90860_(), HudMenuClient.toggleKeyMapping());
        byName.putIfAbsent(HudMenuClient.mouseKeyMapping().m_90860_(), HudMenuClient.mouseKeyMapping());
        // The cache is reused until the options hold a different array object.
        cachedMappingSource = source;
        cachedMappingsByName = Map.copyOf(byName);
        cachedMappings = byName.values().stream()
                .sorted(Comparator.comparing(HudData::displayName, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(KeyMapping::m_90860_))
                .toList();
        return cachedMappings;
    }

    /**
     * Refreshes the cache first; returns null for unknown names, and for every name until an
     * options array has been seen once.
     */
    public static synchronized KeyMapping mapping(String name) {
        mappings();
        return cachedMappingsByName.get(name);
    }

    /**
     * The translation of the mapping's name is the text used for sorting and display.
     */
    public static String displayName(KeyMapping mapping) {
        String text = Component.m_237115_(mapping.m_90860_()).getString();
        return text.equals(mapping.m_90860_()) ? mapping.m_90860_() : text;
    }

    /**
     * Shows the translated unbound label when the mapping reports unbound or its key text is
     * blank. Keys whose internal name ends in .up, .down, .left or .right become arrows, e.g. a
     * name ending in .left shows ←. Any other key uses its display text.
     */
    public static String keyLabel(KeyMapping mapping) {
        if (mapping.m_90862_()) {
            return Component.m_237115_("hudmenu.unbound").getString();
        }
        String text = mapping.m_90863_().getString();
        if (text.isBlank()) {
            return Component.m_237115_("hudmenu.unbound").getString();
        }
        String keyName = mapping.getKey().m_84874_().toLowerCase(Locale.ROOT);
        if (keyName.endsWith(".up")) {
            return "↑";
        }
        if (keyName.endsWith(".down")) {
            return "↓";
        }
        if (keyName.endsWith(".left")) {
            return "←";
        }
        if (keyName.endsWith(".right")) {
            return "→";
        }
        return text;
    }

    /**
     * Returns a copy, so callers cannot change HUD_ORDER; it may still hold names that have not
     * yet been checked against live mappings.
     */
    public static synchronized List<String> hudMappings() {
        load();
        return List.copyOf(HUD_ORDER);
    }

    /**
     * Returns the immutable list built by refreshVisibility; it is empty until that method has run
     * with a player and a level present.
     */
    public static synchronized List<String> visibleHudMappings() {
        load();
        return visibleHudOrder;
    }

    public static synchronized DisplayCondition conditionFor(String mappingName) {
        load();
        return CONDITIONS.getOrDefault(mappingName, DisplayCondition.ALWAYS);
    }

    public static synchronized void setCondition(String mappingName, DisplayCondition condition) {
        load();
        // null or ALWAYS removes the entry, since a missing entry already means ALWAYS. An invalid
        // condition is not stored, yet it still marks visibility dirty and saves.
        if (condition == null || condition.type() == ConditionType.ALWAYS) {
            CONDITIONS.remove(mappingName);
        } else if (condition.isValid()) {
            CONDITIONS.put(mappingName, condition);
        }
        visibilityDirty = true;
        save();
    }

    public static synchronized void refreshVisibility() {
        load();
        Minecraft minecraft = Minecraft.m_91087_();
        // With no player or level nothing is visible, and the reset time makes the next pass with
        // a world recompute.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            visibleHudOrder = List.of();
            lastVisibilityCheck = Long.MIN_VALUE;
            return;
        }
        if (orderNeedsMappingValidation) {
            // Clearing the cached array reference forces mappings() to rebuild, so this deferred
            // check sees the current mappings.
            cachedMappingSource = null;
            normalizeOrder();
            orderNeedsMappingValidation = false;
            visibilityDirty = true;
        }

        long gameTime = minecraft.f_91073_.m_46467_();
        // Example: after a check at time 100, calls at 100 to 104 reuse the list and 105
        // recomputes; a time earlier than the last check also recomputes.
        if (!visibilityDirty && gameTime >= lastVisibilityCheck && gameTime < lastVisibilityCheck + 5L) {
            return;
        }

        lastVisibilityCheck = gameTime;
        visibilityDirty = false;
        List<String> visible = new ArrayList<>();
        for (String mappingName : HUD_ORDER) {
            if (matchesCondition(CONDITIONS.getOrDefault(mappingName, DisplayCondition.ALWAYS))) {
                visible.add(mappingName);
            }
        }
        visibleHudOrder = List.copyOf(visible);
    }

    public static synchronized float hudX() {
        load();
        return hudX;
    }

    public static synchronized float hudY() {
        load();
        return hudY;
    }

    public static synchronized float hudScale() {
        load();
        return hudScale;
    }

    /**
     * Each coordinate is clamped to 0..1, and NaN or infinite input becomes the default. Nothing
     * is saved here, so the position reaches disk on the next save().
     */
    public static synchronized void setHudPosition(float x, float y) {
        load();
        hudX = normalized(x, DEFAULT_HUD_X);
        hudY = normalized(y, DEFAULT_HUD_Y);
    }

    /**
     * Clamped to 0.75..2.0; as with setHudPosition, writing waits for a later save().
     */
    public static synchronized void setHudScale(float scale) {
        load();
        hudScale = normalizedScale(scale);
    }

    public static synchronized KeyBadgePosition keyBadgePosition() {
        load();
        return keyBadgePosition;
    }

    public static synchronized void setKeyBadgePosition(KeyBadgePosition position) {
        load();
        // null selects the default, so keyBadgePosition stays non-null for writeFile's
        // serializedName call.
        keyBadgePosition = position == null ? DEFAULT_KEY_BADGE_POSITION : position;
        save();
    }

    public static synchronized boolean showHoverTooltips() {
        load();
        return showHoverTooltips;
    }

    public static synchronized void setShowHoverTooltips(boolean show) {
        load();
        showHoverTooltips = show;
        save();
    }

    public static synchronized ExpandBehavior expandBehavior() {
        load();
        return expandBehavior;
    }

    public static synchronized int autoCollapseSeconds() {
        load();
        return autoCollapseSeconds;
    }

    public static synchronized void setHudBehavior(ExpandBehavior behavior, int timeoutSeconds) {
        load();
        expandBehavior = behavior == null ? DEFAULT_EXPAND_BEHAVIOR : behavior;
        // Timeout is clamped to 1..10 seconds, e.g. 0 becomes 1 and 30 becomes 10; reading
        // auto_collapse_seconds uses the same clamp.
        autoCollapseSeconds = Math.max(1, Math.min(10, timeoutSeconds));
        save();
    }

    /**
     * Compares currentKeyState with keySnapshot and, when they differ, rewrites DATA_FILE, which
     * also refreshes keySnapshot through writeFile. It does not call save(), so the game options
     * file is not written here.
     */
    public static synchronized void syncExternalKeyChanges() {
        load();
        Map<String, String> current = currentKeyState();
        if (current.equals(keySnapshot)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // When every binding outside the HUD menu has just returned to its default on the key
        // binds screen, the HUD menu's own bindings are reset as well.
        if (isVanillaResetAllTransition(minecraft, current)) {
            resetHudMenuKeysToDefaults();
            current = currentKeyState();
        }
        try {
            Files.createDirectories(ICON_DIRECTORY);
            writeFile(DATA_FILE);
        } catch (IOException ignored) {
        }
    }

    /**
     * Restores only the three HUD menu mappings to their m_90861_ values, runs KeyMapping.m_90854_
     * once and saves.
     */
    public static synchronized void resetHudMenuKeysToDefaults() {
        load();
        HudMenuClient.editorKeyMapping().m_90848_(HudMenuClient.editorKeyMapping().m_90861_());
        HudMenuClient.toggleKeyMapping().m_90848_(HudMenuClient.toggleKeyMapping().m_90861_());
        HudMenuClient.mouseKeyMapping().m_90848_(HudMenuClient.mouseKeyMapping().m_90861_());
        KeyMapping.m_90854_();
        save();
    }

    /**
     * Lists, in mappings() order, mappings that have an icon but no HUD slot. normalizeOrder runs
     * first, so names cut from the order, such as those past the nine-slot limit, appear here.
     */
    public static synchronized List<String> poolMappings() {
        load();
        normalizeOrder();
        Set<String> active = new LinkedHashSet<>(HUD_ORDER);
        return mappings().stream()
                .map(KeyMapping::m_90860_)
                .filter(ICONS::containsKey)
                .filter(name -> !active.contains(name))
                .toList();
    }

    /**
     * Removes the name, then reinserts it at the clamped index, which is measured after the
     * removal: moving a to index 2 in [a, b, c] gives [b, c, a]. Unknown names change nothing and
     * are not saved.
     */
    public static synchronized void moveHudMapping(String mappingName, int targetIndex) {
        load();
        if (!HUD_ORDER.remove(mappingName)) {
            return;
        }
        targetIndex = Math.max(0, Math.min(targetIndex, HUD_ORDER.size()));
        HUD_ORDER.add(targetIndex, mappingName);
        visibilityDirty = true;
        save();
    }

    public static synchronized void addHudMapping(String mappingName, int targetIndex) {
        load();
        // Quietly refuses names without an icon, names already placed and any addition once nine
        // slots are used.
        if (!ICONS.containsKey(mappingName) || HUD_ORDER.contains(mappingName) || HUD_ORDER.size() >= MAX_HUD_MAPPINGS) {
            return;
        }
        // The index is clamped, e.g. -3 inserts first and 99 appends.
        targetIndex = Math.max(0, Math.min(targetIndex, HUD_ORDER.size()));
        HUD_ORDER.add(targetIndex, mappingName);
        visibilityDirty = true;
        save();
    }

    public static synchronized void removeHudMapping(String mappingName) {
        load();
        // Saves only when something was actually removed.
        if (HUD_ORDER.remove(mappingName)) {
            visibilityDirty = true;
            save();
        }
    }

    /**
     * Lists the bare names of PNG and JPEG files directly inside the icon folder, sorted
     * case-insensitively; any I/O error, such as a missing folder, yields an empty list.
     */
    public static synchronized List<String> imageFiles() {
        load();
        try (Stream<Path> stream = Files.list(ICON_DIRECTORY)) {
            return stream.filter(Files::isRegularFile)
                    .filter(path -> isImageFile(path.getFileName().toString()))
                    .map(path -> path.getFileName().toString())
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
        } catch (IOException ignored) {
            return List.of();
        }
    }

    /**
     * Lists built-in image textures under {@code textures/} that can be assigned as icons.
     */
    public static List<ResourceLocation> resourceTextures() {
        // Filters twice: the resource manager's filter matches image extensions, and the textures/
        // prefix check keeps only locations that pass isSafeIconReference's resource: rule.
        return Minecraft.m_91087_().m_91098_()
                .m_214159_("textures", path -> isImageFile(path.toString()))
                .keySet()
                .stream()
                .filter(location -> location.m_135815_().startsWith("textures/"))
                .sorted(Comparator.comparing(ResourceLocation::toString, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    /**
     * Extension check only, ignoring case: photo.PNG and a.jpeg pass, icon.gif fails; file
     * contents are never read.
     */
    public static boolean isImageFile(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }

    /**
     * Accepts three forms: item: whose remainder m_135820_ turns into a non-null location;
     * resource: naming a PNG or JPEG under textures/; and file: naming a bare image file. Any
     * other prefix is rejected.
     */
    public static boolean isSafeIconReference(String reference) {
        if (reference.startsWith("item:")) {
            return ResourceLocation.m_135820_(reference.substring("item:".length())) != null;
        }
        if (reference.startsWith("resource:")) {
            ResourceLocation resource = resourceLocation(reference);
            return resource != null && resource.m_135815_().startsWith("textures/") && isImageFile(resource.m_135815_());
        }
        if (!reference.startsWith("file:")) {
            return false;
        }
        String fileName = reference.substring("file:".length());
        // Example: file:sword.png passes, while file:../x.png, file:sub/x.png, file:a\b.png and
        // file:x.txt fail.
        return !fileName.isBlank()
                && !fileName.contains("/")
                && !fileName.contains("\\")
                && !fileName.contains("..")
                && isImageFile(fileName);
    }

    /**
     * Maps a file: reference to a path inside ICON_DIRECTORY; other prefixes and rejected names
     * give null.
     */
    public static Path resolveImage(String reference) {
        if (!reference.startsWith("file:")) {
            return null;
        }
        String fileName = reference.substring("file:".length());
        if (!isSafeIconReference(reference)) {
            return null;
        }
        Path path = ICON_DIRECTORY.resolve(fileName).normalize();
        // After normalize, the parent must equal ICON_DIRECTORY, so only a direct child of the
        // icon folder is returned.
        return path.getParent().equals(ICON_DIRECTORY) ? path : null;
    }

    /**
     * Returns null unless the reference starts with resource:; the remainder goes to m_135820_.
     */
    public static ResourceLocation resourceLocation(String reference) {
        if (!reference.startsWith("resource:")) {
            return null;
        }
        return ResourceLocation.m_135820_(reference.substring("resource:".length()));
    }

    /**
     * Decodes the image only to read its width and height, closes it and caches the result. A
     * missing, unreadable or undecodable resource is cached as 1x1 and is not retried.
     */
    public static TextureSize resourceTextureSize(ResourceLocation location) {
        if (location == null) {
            return TextureSize.DEFAULT;
        }
        TextureSize cached = RESOURCE_SIZES.get(location);
        if (cached != null) {
            return cached;
        }
        TextureSize size = TextureSize.DEFAULT;
        try {
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(location);
            if (resource.isPresent()) {
                try (InputStream input = resource.get().m_215507_()) {
                    NativeImage image = NativeImage.m_85058_(input);
                    size = new TextureSize(image.m_84982_(), image.m_85084_());
                    image.close();
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // Invalid resources use the default source size.
        }
        RESOURCE_SIZES.put(location, size);
        return size;
    }

    /**
     * Looks up an item: reference in the item registry. A wrong prefix, a null id, or an item that
     * is null or Items.f_41852_ gives ItemStack.f_41583_, which matchesCondition drops through its
     * m_41619_ filter.
     */
    public static ItemStack itemStack(String reference) {
        if (!reference.startsWith("item:")) {
            return ItemStack.f_41583_;
        }
        ResourceLocation id = ResourceLocation.m_135820_(reference.substring("item:".length()));
        if (id == null) {
            return ItemStack.f_41583_;
        }
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        return item == null || item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item);
    }

    /**
     * ALWAYS passes even without a player, and the backpack type is handed to OptionalModItems.
     * Item types first build the set of items the references resolve to and fail when none
     * resolve, so a condition naming only unknown items hides its mapping.
     */
    private static boolean matchesCondition(DisplayCondition condition) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (condition.type() == ConditionType.ALWAYS) {
            return true;
        }
        if (minecraft.f_91074_ == null) {
            return false;
        }
        if (condition.type() == ConditionType.SOPHISTICATED_BACKPACK) {
            return OptionalModItems.hasEquippedSophisticatedBackpack(minecraft.f_91074_);
        }
        Set<Item> requiredItems = condition.itemReferences().stream()
                .map(HudData::itemStack)
                .filter(stack -> !stack.m_41619_())
                .map(ItemStack::m_41720_)
                .collect(Collectors.toSet());
        if (requiredItems.isEmpty()) {
            return false;
        }
        // INVENTORY checks the f_35974_ and f_35976_ lists; EQUIPPED checks f_35975_, the stacks
        // from m_21205_ and m_21206_, and curio slots; CURIOS checks curio slots only. Matching
        // any one required item is enough.
        return switch (condition.type()) {
            case INVENTORY -> minecraft.f_91074_.m_150109_().f_35974_.stream().anyMatch(stack -> requiredItems.contains(stack.m_41720_()))
                    || minecraft.f_91074_.m_150109_().f_35976_.stream().anyMatch(stack -> requiredItems.contains(stack.m_41720_()));
            case EQUIPPED -> minecraft.f_91074_.m_150109_().f_35975_.stream().anyMatch(stack -> requiredItems.contains(stack.m_41720_()))
                    || requiredItems.contains(minecraft.f_91074_.m_21205_().m_41720_())
                    || requiredItems.contains(minecraft.f_91074_.m_21206_().m_41720_())
                    || OptionalModItems.isCurioEquipped(minecraft.f_91074_, stack -> requiredItems.contains(stack.m_41720_()));
            case CURIOS -> OptionalModItems.isCurioEquipped(minecraft.f_91074_, stack -> requiredItems.contains(stack.m_41720_()));
            // Covers ALWAYS and SOPHISTICATED_BACKPACK only for form, since both have already
            // returned above.
            default -> true;
        };
    }

    /**
     * Tries the backpack action first; otherwise it presses the bound input through KeyMapping,
     * marks the mapping down with m_7249_ and posts a Forge press event. The release is deferred
     * through PENDING_ACTIVATIONS and is only sent when releasePendingActivations runs.
     */
    public static void activate(KeyMapping mapping) {
        if (tryActivateSophisticatedBackpacks(mapping)) {
            return;
        }
        InputConstants.Key original = mapping.getKey();
        InputConstants.Key input = original;
        if (mapping.m_90862_()) {
            // Temporarily bind an unbound mapping to a spare key so the press can be simulated.
            input = InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_F24);
            mapping.m_90848_(input);
            KeyMapping.m_90854_();
        }
        KeyMapping.m_90837_(input, true);
        KeyMapping.m_90835_(input);
        mapping.m_7249_(true);
        // Use the same Forge input path as the physical key so mods also observe the press.
        postInput(input, GLFW.GLFW_PRESS);

        // F11 toggles fullscreen directly on the window.
        if (input.m_84868_() == InputConstants.Type.KEYSYM
                && input.m_84873_() == GLFW.GLFW_KEY_F11) {
            Minecraft.m_91087_().m_91268_().m_85438_();
        }

        // The queued entry keeps the input actually pressed, so the later release hits the same
        // key even though the binding is restored just below.
        PENDING_ACTIVATIONS.add(new PendingActivation(mapping, input));

        // Only the spare binding added above is undone; a mapping that was already bound compares
        // equal and is left as it is.
        if (!input.equals(original)) {
            mapping.m_90848_(original);
            KeyMapping.m_90854_();
        }
    }

    /**
     * Matches mapping names that contain both substrings, ignoring case, and invokes a static
     * method on the named handler class by reflection.
     */
    private static boolean tryActivateSophisticatedBackpacks(KeyMapping mapping) {
        String name = mapping.m_90860_().toLowerCase(Locale.ROOT);
        if (!name.contains("sophisticatedbackpacks") || !name.contains("open_backpack")) {
            return false;
        }
        try {
            Class<?> handler = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.client.KeybindHandler");
            Method action = handler.getDeclaredMethod("sendBackpackOpenOrCloseMessage");
            action.setAccessible(true);
            action.invoke(null);
            return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Keep the input-based fallback when the optional integration is unavailable.
            return false;
        }
    }

    /**
     * For each queued press, clears the pressed state, calls m_7249_(false) and posts a Forge
     * release event, then empties the queue. Looping over a copy keeps the iteration intact if an
     * event listener calls activate meanwhile.
     */
    public static void releasePendingActivations() {
        if (PENDING_ACTIVATIONS.isEmpty()) {
            return;
        }
        for (PendingActivation activation : List.copyOf(PENDING_ACTIVATIONS)) {
            KeyMapping.m_90837_(activation.input(), false);
            activation.mapping().m_7249_(false);
            postInput(activation.input(), GLFW.GLFW_RELEASE);
        }
        PENDING_ACTIVATIONS.clear();
    }

    /**
     * Mouse inputs post a MouseButton.Post event with their code. Scancode inputs post a Key event
     * that uses f_84822_'s code as the key and their own code as the scancode. Other inputs post
     * their code with scancode 0, and modifiers are 0 in both events.
     */
    private static void postInput(InputConstants.Key input, int action) {
        if (input.m_84868_() == InputConstants.Type.MOUSE) {
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(input.m_84873_(), action,
                    0));
        } else {
            int key = input.m_84868_() == InputConstants.Type.SCANCODE
                    ? InputConstants.f_84822_.m_84873_() : input.m_84873_();
            int scanCode = input.m_84868_() == InputConstants.Type.SCANCODE ? input.m_84873_() : 0;
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action,
                    0));
        }
    }

    /**
     * Pairs the mapping with the exact input pressed, which can differ from its current binding.
     */
    private record PendingActivation(KeyMapping mapping, InputConstants.Key input) {
    }

    /**
     * Writes every layout setting, the icons, the conditions (with an items array only when there
     * are items), the order, and every mapping's current key name. Refreshing keySnapshot
     * afterwards stops syncExternalKeyChanges from treating what was just written as an outside
     * change.
     */
    private static void writeFile(Path path) throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("version", 6);
        root.addProperty("hud_x", hudX);
        root.addProperty("hud_y", hudY);
        root.addProperty("hud_scale", hudScale);
        root.addProperty("key_badge_position", keyBadgePosition.serializedName());
        root.addProperty("show_hover_tooltips", showHoverTooltips);
        root.addProperty("expand_behavior", expandBehavior.serializedName());
        root.addProperty("auto_collapse_seconds", autoCollapseSeconds);

        JsonObject icons = new JsonObject();
        ICONS.forEach(icons::addProperty);
        root.add("icons", icons);

        JsonObject conditions = new JsonObject();
        CONDITIONS.forEach((mappingName, condition) -> {
            JsonObject value = new JsonObject();
            value.addProperty("type", condition.type().serializedName());
            if (!condition.itemReferences().isEmpty()) {
                JsonArray items = new JsonArray();
                condition.itemReferences().forEach(items::add);
                value.add("items", items);
            }
            conditions.add(mappingName, value);
        });
        root.add("conditions", conditions);

        JsonArray order = new JsonArray();
        HUD_ORDER.forEach(order::add);
        root.add("order", order);

        JsonObject keys = new JsonObject();
        for (KeyMapping mapping : mappings()) {
            keys.addProperty(mapping.m_90860_(), mapping.getKey().m_84874_());
        }
        root.add("keys", keys);

        Files.writeString(path, GSON.toJson(root), StandardCharsets.UTF_8);
        keySnapshot = currentKeyState();
    }

    /**
     * Replaces all in-memory state from a parsed root: missing fields take defaults, numbers are
     * clamped, and icons and conditions are kept only when they pass their checks. applyKeys
     * decides whether the keys object rebinds live mappings.
     */
    private static void applyRoot(JsonObject root, boolean applyKeys) {
        ICONS.clear();
        CONDITIONS.clear();
        HUD_ORDER.clear();
        hudX = root.has("hud_x") ? normalized(root.get("hud_x").getAsFloat(), DEFAULT_HUD_X) : DEFAULT_HUD_X;
        hudY = root.has("hud_y") ? normalized(root.get("hud_y").getAsFloat(), DEFAULT_HUD_Y) : DEFAULT_HUD_Y;
        hudScale = root.has("hud_scale") ? normalizedScale(root.get("hud_scale").getAsFloat()) : DEFAULT_HUD_SCALE;
        keyBadgePosition = root.has("key_badge_position")
                ? KeyBadgePosition.fromSerializedName(root.get("key_badge_position").getAsString())
                : DEFAULT_KEY_BADGE_POSITION;
        showHoverTooltips = root.has("show_hover_tooltips")
                ? root.get("show_hover_tooltips").getAsBoolean()
                : DEFAULT_SHOW_HOVER_TOOLTIPS;
        expandBehavior = root.has("expand_behavior")
                ? ExpandBehavior.fromSerializedName(root.get("expand_behavior").getAsString())
                : DEFAULT_EXPAND_BEHAVIOR;
        autoCollapseSeconds = root.has("auto_collapse_seconds")
                ? Math.max(1, Math.min(10, root.get("auto_collapse_seconds").getAsInt()))
                : DEFAULT_AUTO_COLLAPSE_SECONDS;

        JsonObject icons = root.getAsJsonObject("icons");
        if (icons != null) {
            for (Map.Entry<String, com.google.gson.JsonElement> entry : icons.entrySet()) {
                if (entry.getValue().isJsonPrimitive()
                        && isSafeIconReference(entry.getValue().getAsString())) {
                    ICONS.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }

        JsonObject conditions = root.getAsJsonObject("conditions");
        if (conditions != null) {
            for (Map.Entry<String, com.google.gson.JsonElement> entry : conditions.entrySet()) {
                if (!entry.getValue().isJsonObject()) {
                    continue;
                }
                JsonObject value = entry.getValue().getAsJsonObject();
                // A missing type reads as always, and fromSerializedName also turns unknown names
                // into ALWAYS.
                ConditionType type = ConditionType.fromSerializedName(value.has("type")
                        ? value.get("type").getAsString() : "always");
                List<String> items = new ArrayList<>();
                com.google.gson.JsonElement itemsElement = value.get("items");
                if (itemsElement != null && itemsElement.isJsonArray()) {
                    JsonArray itemArray = itemsElement.getAsJsonArray();
                    for (com.google.gson.JsonElement item : itemArray) {
                        if (item.isJsonPrimitive()) {
                            items.add(item.getAsString());
                        }
                    }
                } else if (value.has("item") && value.get("item").isJsonPrimitive()) {
                    items.add(value.get("item").getAsString());
                }
                // The constructor filters the references, and isValid then drops item-based
                // conditions that have none left.
                DisplayCondition condition = new DisplayCondition(type, items);
                if (condition.isValid()) {
                    CONDITIONS.put(entry.getKey(), condition);
                }
            }
        }

        JsonArray order = root.getAsJsonArray("order");
        if (order != null) {
            for (com.google.gson.JsonElement element : order) {
                if (element.isJsonPrimitive()) {
                    HUD_ORDER.add(element.getAsString());
                }
            }
        } else {
            // Without an order array, every mapping with an icon is placed in the icons object's
            // order; normalizeStoredOrder below trims that to nine.
            HUD_ORDER.addAll(ICONS.keySet());
        }

        if (applyKeys) {
            JsonObject keys = root.getAsJsonObject("keys");
            if (keys != null) {
                for (Map.Entry<String, com.google.gson.JsonElement> entry : keys.entrySet()) {
                    if (!entry.getValue().isJsonPrimitive()) {
                        continue;
                    }
                    // Bindings are matched by exact name against mappings(); names with no live
                    // mapping are skipped, and a RuntimeException while applying a value skips
                    // just that one entry.
                    for (KeyMapping mapping : mappings()) {
                        if (mapping.m_90860_().equals(entry.getKey())) {
                            try {
                                mapping.m_90848_(InputConstants.m_84851_(entry.getValue().getAsString()));
                            } catch (RuntimeException ignored) {
                            }
                        }
                    }
                }
                // KeyMapping.m_90854_ runs once after all bindings are applied, not once per key.
                KeyMapping.m_90854_();
            }
        }
        // Only icon presence and the nine-slot limit are checked now; the check against live
        // mappings waits for refreshVisibility.
        normalizeStoredOrder();
        orderNeedsMappingValidation = true;
        // Conditions for mappings without an icon are dropped, matching the rule clearIcon keeps.
        CONDITIONS.keySet().removeIf(mappingName -> !ICONS.containsKey(mappingName));
        visibilityDirty = true;
    }

    /**
     * Extends normalizeStoredOrder with a check against live mappings: each remaining entry must
     * have an icon, sit within the first nine, and name a mapping returned by mappings().
     */
    private static synchronized void normalizeOrder() {
        normalizeStoredOrder();
        Set<String> valid = mappings().stream().map(KeyMapping::m_90860_).collect(Collectors.toSet());
        HUD_ORDER.removeIf(id -> !valid.contains(id));
    }

    private static void normalizeStoredOrder() {
        HUD_ORDER.removeIf(id -> !ICONS.containsKey(id));
        if (HUD_ORDER.size() > MAX_HUD_MAPPINGS) {
            HUD_ORDER.subList(MAX_HUD_MAPPINGS, HUD_ORDER.size()).clear();
        }
    }

    /**
     * Clamps to 0..1 and swaps NaN or an infinity for the fallback, e.g. 1.4 gives 1.0 and -0.2
     * gives 0.0.
     */
    private static float normalized(float value, float fallback) {
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : fallback;
    }

    private static float normalizedScale(float value) {
        return Float.isFinite(value) ? Math.max(MIN_HUD_SCALE, Math.min(MAX_HUD_SCALE, value)) : DEFAULT_HUD_SCALE;
    }

    /**
     * Name-to-key-name map over mappings(), in the same order; used as the comparable snapshot of
     * all bindings.
     */
    private static Map<String, String> currentKeyState() {
        Map<String, String> state = new LinkedHashMap<>();
        for (KeyMapping mapping : mappings()) {
            state.put(mapping.m_90860_(), mapping.getKey().m_84874_());
        }
        return state;
    }

    /**
     * True only while the open screen's class name ends in KeyBindsScreen, every mapping outside
     * the key.hudmenu. prefix is now at its default, and the snapshot had at least one such
     * mapping off its default. If the snapshot was already all defaults, the result is false.
     */
    private static boolean isVanillaResetAllTransition(Minecraft minecraft, Map<String, String> current) {
        if (minecraft.f_91080_ == null || !minecraft.f_91080_.getClass().getName().endsWith("KeyBindsScreen")) {
            return false;
        }
        boolean allVanillaDefaults = true;
        boolean hadNonDefaultVanillaKey = false;
        for (KeyMapping mapping : mappings()) {
            if (mapping.m_90860_().startsWith("key.hudmenu.")) {
                continue;
            }
            String defaultName = mapping.m_90861_().m_84874_();
            String currentName = current.get(mapping.m_90860_());
            if (!defaultName.equals(currentName)) {
                allVanillaDefaults = false;
            }
            String previousName = keySnapshot.get(mapping.m_90860_());
            if (previousName != null && !defaultName.equals(previousName)) {
                hadNonDefaultVanillaKey = true;
            }
        }
        return allVanillaDefaults && hadNonDefaultVanillaKey;
    }

    /**
     * Width and height of a resource image; DEFAULT is 1x1 and is used for null, missing or
     * unreadable resources.
     */
    public record TextureSize(int width, int height) {
        private static final TextureSize DEFAULT = new TextureSize(1, 1);
    }

    /**
     * serializedName is the JSON form; fromSerializedName returns ALWAYS for unknown or null
     * names, so bad data shows the mapping instead of hiding it.
     */
    public enum ConditionType {
        ALWAYS("always"),
        INVENTORY("inventory"),
        EQUIPPED("equipped"),
        CURIOS("curios"),
        SOPHISTICATED_BACKPACK("sophisticated_backpack");

        private final String serializedName;

        ConditionType(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return serializedName;
        }

        public static ConditionType fromSerializedName(String name) {
            for (ConditionType type : values()) {
                if (type.serializedName.equals(name)) {
                    return type;
                }
            }
            return ALWAYS;
        }
    }

    /**
     * Unknown or null names fall back to ABOVE, the default position.
     */
    public enum KeyBadgePosition {
        ABOVE("above"),
        BELOW("below"),
        HIDDEN("hidden");

        private final String serializedName;

        KeyBadgePosition(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return serializedName;
        }

        public static KeyBadgePosition fromSerializedName(String name) {
            for (KeyBadgePosition position : values()) {
                if (position.serializedName.equals(name)) {
                    return position;
                }
            }
            return DEFAULT_KEY_BADGE_POSITION;
        }
    }

    /**
     * Unknown or null names fall back to MANUAL, the default behavior.
     */
    public enum ExpandBehavior {
        MANUAL("manual"),
        HOLD("hold"),
        TIMED("timed");

        private final String serializedName;

        ExpandBehavior(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return serializedName;
        }

        public static ExpandBehavior fromSerializedName(String name) {
            for (ExpandBehavior behavior : values()) {
                if (behavior.serializedName.equals(name)) {
                    return behavior;
                }
            }
            return DEFAULT_EXPAND_BEHAVIOR;
        }
    }

    /**
     * The canonical constructor turns a null type into ALWAYS and reduces the item references to
     * distinct item: strings that pass isSafeIconReference, capped at 128, as an immutable list.
     */
    public record DisplayCondition(ConditionType type, List<String> itemReferences) {
        private static final int MAX_ITEMS = 128;
        public static final DisplayCondition ALWAYS = new DisplayCondition(ConditionType.ALWAYS, List.of());

        public DisplayCondition {
            if (type == null) {
                type = ConditionType.ALWAYS;
            }
            itemReferences = itemReferences == null ? List.of() : itemReferences.stream()
                    .filter(reference -> reference != null && reference.startsWith("item:") && isSafeIconReference(reference))
                    .distinct()
                    .limit(MAX_ITEMS)
                    .toList();
        }

        /**
         * ALWAYS and SOPHISTICATED_BACKPACK need no items; every other type needs at least one
         * reference that survived the constructor's filtering.
         */
        public boolean isValid() {
            return type == ConditionType.ALWAYS || type == ConditionType.SOPHISTICATED_BACKPACK
                    || !itemReferences.isEmpty();
        }
    }
}
