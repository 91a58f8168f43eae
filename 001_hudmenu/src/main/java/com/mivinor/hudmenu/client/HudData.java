package com.mivinor.hudmenu.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.function.Function;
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

/**
 * Static store for the HUD menu: icon references per mapping name, the ordered HUD entries (at
 * most MAX_HUD_MAPPINGS), HUD position and scale, and a snapshot of key state. It is persisted as
 * JSON under the config directory, and the user data file takes precedence over the preset file.
 */
public final class HudData {
    public static final int MAX_HUD_MAPPINGS = 9;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path DIRECTORY = FMLPaths.CONFIGDIR.get().resolve("Hud_Menu");
    private static final Path ICON_DIRECTORY = DIRECTORY.resolve("icons");
    private static final Path DATA_FILE = DIRECTORY.resolve("hud-menu.json");
    private static final Path PRESET_FILE = DIRECTORY.resolve("hud-menu-preset.json");
    private static final float DEFAULT_HUD_X = 0.98F;
    private static final float DEFAULT_HUD_Y = 0.02F;
    private static final float DEFAULT_HUD_SCALE = 1.0F;
    private static final float MIN_HUD_SCALE = 0.75F;
    private static final float MAX_HUD_SCALE = 2.0F;
    private static final Map<String, String> ICONS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, TextureSize> RESOURCE_SIZES = new LinkedHashMap<>();
    private static final List<String> HUD_ORDER = new ArrayList<>();
    private static final List<PendingActivation> PENDING_ACTIVATIONS = new ArrayList<>();
    private static KeyMapping[] cachedMappingSource;
    private static List<KeyMapping> cachedMappings = List.of();
    private static Map<String, KeyMapping> cachedMappingsByName = Map.of();
    private static float hudX = DEFAULT_HUD_X;
    private static float hudY = DEFAULT_HUD_Y;
    private static float hudScale = DEFAULT_HUD_SCALE;
    private static Map<String, String> keySnapshot = Map.of();
    private static boolean loaded;

    private HudData() {}

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // Set before any file access, so a failed read is not retried and later calls keep the
        // defaults set in the catch block.
        loaded = true;
        try {
            Files.createDirectories(ICON_DIRECTORY);
            // The preset is only a fallback; once hud-menu.json exists, the preset is not read
            // here.
            Path source = Files.exists(DATA_FILE) ? DATA_FILE : PRESET_FILE;
            if (!Files.exists(source)) {
                keySnapshot = currentKeyState();
                return;
            }
            JsonObject root = GSON.fromJson(Files.readString(source, StandardCharsets.UTF_8), JsonObject.class);
            if (root != null) {
                applyRoot(root, true);
            }
            keySnapshot = currentKeyState();
        } catch (Exception ignored) {
            ICONS.clear();
            HUD_ORDER.clear();
            hudX = DEFAULT_HUD_X;
            hudY = DEFAULT_HUD_Y;
            hudScale = DEFAULT_HUD_SCALE;
            // The snapshot is taken on every path so that syncExternalKeyChanges does not treat
            // the startup state as an external change.
            keySnapshot = currentKeyState();
        }
    }

    public static synchronized void save() {
        // Loads first so a save issued before any load cannot overwrite the file on disk with
        // defaults.
        load();
        try {
            Files.createDirectories(ICON_DIRECTORY);
            writeFile(DATA_FILE);
            if (Minecraft.m_91087_().f_91066_ != null) {
                Minecraft.m_91087_().f_91066_.m_92169_();
            }
        } catch (IOException ignored) {
        }
    }

    public static synchronized void savePreset() {
        load();
        Minecraft minecraft = Minecraft.m_91087_();
        // The preset is written only when a player exists and passes both checks; otherwise this
        // returns without writing.
        if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_7500_() || minecraft.f_91074_.m_8088_() < 2) {
            return;
        }
        try {
            Files.createDirectories(ICON_DIRECTORY);
            writeFile(PRESET_FILE);
        } catch (IOException ignored) {
        }
    }

    public static synchronized void resetToPreset() {
        load();
        try {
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

    public static synchronized void resetAllToDefaults() {
        load();
        resetToDefaultsInMemory();
        save();
    }

    /**
     * Changes memory only; callers persist afterwards with save().
     */
    private static void resetToDefaultsInMemory() {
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
        HUD_ORDER.clear();
        hudX = DEFAULT_HUD_X;
        hudY = DEFAULT_HUD_Y;
        hudScale = DEFAULT_HUD_SCALE;
    }

    public static Path presetFile() {
        return PRESET_FILE;
    }

    public static Path iconDirectory() {
        load();
        return ICON_DIRECTORY;
    }

    /**
     * Returns "" when the mapping has no icon, never null.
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
        // Null or blank clears the icon and also removes the mapping from the HUD order.
        if (reference == null || reference.isBlank()) {
            clearIcon(mappingName);
            return;
        }
        // Unsafe references are ignored silently; the existing icon is kept.
        if (!isSafeIconReference(reference)) {
            return;
        }
        ICONS.put(mappingName, reference);
        normalizeOrder();
        save();
    }

    public static synchronized void clearIcon(String mappingName) {
        load();
        ICONS.remove(mappingName);
        // A mapping without an icon may not stay on the HUD.
        HUD_ORDER.remove(mappingName);
        save();
    }

    public static synchronized void reset(KeyMapping mapping) {
        load();
        mapping.m_90848_(mapping.m_90861_());
        KeyMapping.m_90854_();
        ICONS.remove(mapping.m_90860_());
        HUD_ORDER.remove(mapping.m_90860_());
        save();
    }

    /**
     * The result is cached by identity of the source array, so it is rebuilt only when that array
     * is replaced. The three-item fallback used before options exist is not cached.
     */
    public static synchronized List<KeyMapping> mappings() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_ == null || minecraft.f_91066_.f_92059_ == null) {
            return List.of(HudMenuClient.editorKeyMapping(), HudMenuClient.toggleKeyMapping(), HudMenuClient.mouseKeyMapping());
        }
        KeyMapping[] source = minecraft.f_91066_.f_92059_;
        if (source == cachedMappingSource) {
            return cachedMappings;
        }
        Map<String, KeyMapping> byName = new LinkedHashMap<>();
        for (KeyMapping mapping : source) {
            // When names repeat, the first mapping in the array wins. The mod's own mappings are
            // added only if their names are not already present.
            byName.putIfAbsent(mapping.m_90860_(), mapping);
        }
        byName.putIfAbsent(HudMenuClient.editorKeyMapping().m_90860_(), HudMenuClient.editorKeyMapping());
        byName.putIfAbsent(HudMenuClient.toggleKeyMapping().m_90860_(), HudMenuClient.toggleKeyMapping());
        byName.putIfAbsent(HudMenuClient.mouseKeyMapping().m_90860_(), HudMenuClient.mouseKeyMapping());
        cachedMappingSource = source;
        cachedMappingsByName = Map.copyOf(byName);
        cachedMappings = byName.values().stream()
                .sorted(Comparator.comparing(HudData::displayName, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing((Function<KeyMapping, String>) KeyMapping::m_90860_))
                .toList();
        return cachedMappings;
    }

    public static synchronized KeyMapping mapping(String name) {
        mappings();
        return cachedMappingsByName.get(name);
    }

    public static String displayName(KeyMapping mapping) {
        String text = Component.m_237115_(mapping.m_90860_()).getString();
        return text.equals(mapping.m_90860_()) ? mapping.m_90860_() : text;
    }

    public static String keyLabel(KeyMapping mapping) {
        if (mapping.m_90862_()) {
            return Component.m_237115_("hudmenu.unbound").getString();
        }
        String text = mapping.m_90863_().getString();
        if (text.isBlank()) {
            return Component.m_237115_("hudmenu.unbound").getString();
        }
        // Direction keys are recognised by the suffix of their key name and shown as arrows
        // instead of the localized label.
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

    public static synchronized List<String> hudMappings() {
        load();
        return List.copyOf(HUD_ORDER);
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
     * Does not save; the caller must call save(). Values are clamped to 0..1, and a non-finite
     * value falls back to the default corner.
     */
    public static synchronized void setHudPosition(float x, float y) {
        load();
        hudX = normalized(x, DEFAULT_HUD_X);
        hudY = normalized(y, DEFAULT_HUD_Y);
    }

    public static synchronized void setHudScale(float scale) {
        load();
        // Example: 3.0 becomes 2.0, 0.5 becomes 0.75, and NaN becomes 1.0.
        hudScale = normalizedScale(scale);
    }

    /**
     * Writes the data file only when key state differs from the last snapshot. writeFile refreshes
     * the snapshot, so repeated calls with no change do nothing.
     */
    public static synchronized void syncExternalKeyChanges() {
        load();
        Map<String, String> current = currentKeyState();
        if (current.equals(keySnapshot)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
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

    public static synchronized void resetHudMenuKeysToDefaults() {
        load();
        HudMenuClient.editorKeyMapping().m_90848_(HudMenuClient.editorKeyMapping().m_90861_());
        HudMenuClient.toggleKeyMapping().m_90848_(HudMenuClient.toggleKeyMapping().m_90861_());
        HudMenuClient.mouseKeyMapping().m_90848_(HudMenuClient.mouseKeyMapping().m_90861_());
        KeyMapping.m_90854_();
        save();
    }

    /**
     * Mappings that have an icon but are not on the HUD, in mappings() order.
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

    public static synchronized void moveHudMapping(String mappingName, int targetIndex) {
        load();
        if (!HUD_ORDER.remove(mappingName)) {
            return;
        }
        // The index is relative to the list after removal. Example: [a, b, c] with a moved to 2
        // gives [b, c] and then [b, c, a].
        targetIndex = Math.max(0, Math.min(targetIndex, HUD_ORDER.size()));
        HUD_ORDER.add(targetIndex, mappingName);
        save();
    }

    public static synchronized void addHudMapping(String mappingName, int targetIndex) {
        load();
        // Requires an icon, rejects duplicates, and refuses once 9 entries exist; the index is
        // clamped as in moveHudMapping.
        if (!ICONS.containsKey(mappingName) || HUD_ORDER.contains(mappingName) || HUD_ORDER.size() >= MAX_HUD_MAPPINGS) {
            return;
        }
        targetIndex = Math.max(0, Math.min(targetIndex, HUD_ORDER.size()));
        HUD_ORDER.add(targetIndex, mappingName);
        save();
    }

    public static synchronized void removeHudMapping(String mappingName) {
        load();
        if (HUD_ORDER.remove(mappingName)) {
            save();
        }
    }

    public static synchronized List<String> imageFiles() {
        load();
        // Only plain files directly in the icon directory are listed, not subdirectories. Any I/O
        // error yields an empty list.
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

    public static List<ResourceLocation> resourceTextures() {
        return Minecraft.m_91087_().m_91098_().m_214159_("textures", path -> isImageFile(path.toString()))
                .keySet()
                .stream()
                .filter(location -> location.m_135815_().startsWith("textures/"))
                .sorted(Comparator.comparing(ResourceLocation::toString, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    public static boolean isImageFile(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }

    /**
     * Accepts only the item:, resource: and file: prefixes. A file reference must be a single
     * image file name with no separators and no "..", so it cannot leave the icon directory. The
     * reference must not be null.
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
        return !fileName.isBlank() && !fileName.contains("/") && !fileName.contains("\\") && !fileName.contains("..") && isImageFile(fileName);
    }

    public static Path resolveImage(String reference) {
        if (!reference.startsWith("file:")) {
            return null;
        }
        String fileName = reference.substring("file:".length());
        if (!isSafeIconReference(reference)) {
            return null;
        }
        Path path = ICON_DIRECTORY.resolve(fileName).normalize();
        // A second check on the normalized path: the file must sit directly in the icon directory.
        return path.getParent().equals(ICON_DIRECTORY) ? path : null;
    }

    public static ResourceLocation resourceLocation(String reference) {
        if (!reference.startsWith("resource:")) {
            return null;
        }
        return ResourceLocation.m_135820_(reference.substring("resource:".length()));
    }

    public static TextureSize resourceTextureSize(ResourceLocation location) {
        if (location == null) {
            return TextureSize.DEFAULT;
        }
        TextureSize cached = RESOURCE_SIZES.get(location);
        if (cached != null) {
            return cached;
        }
        // Failed reads are cached as the 1x1 default and are not retried for that location.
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
        }
        RESOURCE_SIZES.put(location, size);
        return size;
    }

    /**
     * Returns the empty stack for non-item references, unparsable ids and the item excluded below.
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
     * Simulates a press. The matching release happens later in releasePendingActivations, so that
     * must be called afterwards or the input stays pressed.
     */
    public static void activate(KeyMapping mapping) {
        if (tryActivateSophisticatedBackpacks(mapping)) {
            return;
        }

        InputConstants.Key original = mapping.getKey();
        InputConstants.Key input = original;
        if (mapping.m_90862_()) {
            // Unbound mappings are triggered through a temporary F24 binding
            input = InputConstants.Type.KEYSYM.m_84895_(313);
            // A temporary binding, restored to the original below once the press events have been
            // posted.
            mapping.m_90848_(input);
            KeyMapping.m_90854_();
        }
        KeyMapping.m_90837_(input, true);
        KeyMapping.m_90835_(input);

        mapping.m_7249_(true);
        // Action 1 is press and 0 is release, following GLFW's convention.
        postInput(input, 1);
        // F11
        if (input.m_84868_() == InputConstants.Type.KEYSYM && input.m_84873_() == 300) {
            Minecraft.m_91087_().m_91268_().m_85438_();
        }
        PENDING_ACTIVATIONS.add(new PendingActivation(mapping, input));

        if (!input.equals(original)) {
            mapping.m_90848_(original);
            KeyMapping.m_90854_();
        }
    }

    /**
     * Only names containing both substrings are handled. Any reflection or runtime failure returns
     * false so the normal key simulation runs instead.
     */
    private static boolean tryActivateSophisticatedBackpacks(KeyMapping mapping) {
        String name = mapping.m_90860_().toLowerCase(Locale.ROOT);
        if (!name.contains("sophisticatedbackpacks") || !name.contains("open_backpack")) {
            return false;
        }
        try {
            Class<?> handler = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.client.KeybindHandler");
            Method action = handler.getDeclaredMethod("sendBackpackOpenOrCloseMessage");
            action.setAccessible(true);
            action.invoke(null);
            return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    public static void releasePendingActivations() {
        if (PENDING_ACTIVATIONS.isEmpty()) {
            return;
        }
        // Iterates a copy so that handlers posting new activations do not disturb the loop. All
        // entries are cleared afterwards.
        for (PendingActivation activation : List.copyOf(PENDING_ACTIVATIONS)) {
            KeyMapping.m_90837_(activation.input(), false);
            activation.mapping().m_7249_(false);
            postInput(activation.input(), 0);
        }
        PENDING_ACTIVATIONS.clear();
    }

    private static void postInput(InputConstants.Key input, int action) {
        if (input.m_84868_() == InputConstants.Type.MOUSE) {
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(input.m_84873_(), action, 0));
            return;
        }
        // For scancode inputs, the scancode goes in the second argument and the key argument takes
        // that constant's value.
        int key = input.m_84868_() == InputConstants.Type.SCANCODE ? InputConstants.f_84822_.m_84873_() : input.m_84873_();
        int scanCode = input.m_84868_() == InputConstants.Type.SCANCODE ? input.m_84873_() : 0;
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, 0));
    }

    private record PendingActivation(KeyMapping mapping, InputConstants.Key input) {
    }

    public record TextureSize(int width, int height) {
        private static final TextureSize DEFAULT = new TextureSize(1, 1);
    }

    /**
     * Saves the current state of every mapping's key, not just changed ones, and refreshes the
     * snapshot so the write is not seen as an external change.
     */
    private static void writeFile(Path path) throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("version", 3);
        root.addProperty("hud_x", hudX);
        root.addProperty("hud_y", hudY);
        root.addProperty("hud_scale", hudScale);

        JsonObject icons = new JsonObject();
        ICONS.forEach(icons::addProperty);
        root.add("icons", icons);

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
     * Clears first, so a missing section means empty. Non-finite or out-of-range position and
     * scale values are clamped. A non-numeric value throws, and the callers' catch blocks handle
     * it.
     */
    private static void applyRoot(JsonObject root, boolean applyKeys) {
        ICONS.clear();
        HUD_ORDER.clear();
        hudX = root.has("hud_x") ? normalized(root.get("hud_x").getAsFloat(), DEFAULT_HUD_X) : DEFAULT_HUD_X;
        hudY = root.has("hud_y") ? normalized(root.get("hud_y").getAsFloat(), DEFAULT_HUD_Y) : DEFAULT_HUD_Y;
        hudScale = root.has("hud_scale") ? normalizedScale(root.get("hud_scale").getAsFloat()) : DEFAULT_HUD_SCALE;

        JsonObject icons = root.getAsJsonObject("icons");
        if (icons != null) {
            for (Map.Entry<String, JsonElement> entry : icons.entrySet()) {
                if (entry.getValue().isJsonPrimitive() && isSafeIconReference(entry.getValue().getAsString())) {
                    ICONS.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }

        JsonArray order = root.getAsJsonArray("order");
        if (order != null) {
            for (JsonElement element : order) {
                if (element.isJsonPrimitive()) {
                    HUD_ORDER.add(element.getAsString());
                }
            }
        } else {
            // Files without "order" put every loaded icon on the HUD; normalizeOrder then trims
            // the list to 9.
            HUD_ORDER.addAll(ICONS.keySet());
        }

        if (applyKeys) {
            JsonObject keys = root.getAsJsonObject("keys");
            if (keys != null) {
                for (Map.Entry<String, JsonElement> entry : keys.entrySet()) {
                    if (!entry.getValue().isJsonPrimitive()) {
                        continue;
                    }
                    for (KeyMapping mapping : mappings()) {
                        if (mapping.m_90860_().equals(entry.getKey())) {
                            try {
                                // Unparsable key names are skipped and leave that mapping's
                                // current binding unchanged.
                                mapping.m_90848_(InputConstants.m_84851_(entry.getValue().getAsString()));
                            } catch (RuntimeException ignored) {
                            }
                        }
                    }
                }
                KeyMapping.m_90854_();
            }
        }
        normalizeOrder();
    }

    /**
     * Drops names that are unknown or have no icon, then keeps only the first 9 entries.
     */
    private static synchronized void normalizeOrder() {
        Set<String> valid = mappings().stream().map(KeyMapping::m_90860_).collect(Collectors.toSet());
        HUD_ORDER.removeIf(id -> !valid.contains(id) || !ICONS.containsKey(id));
        if (HUD_ORDER.size() > MAX_HUD_MAPPINGS) {
            HUD_ORDER.subList(MAX_HUD_MAPPINGS, HUD_ORDER.size()).clear();
        }
    }

    private static float normalized(float value, float fallback) {
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : fallback;
    }

    private static float normalizedScale(float value) {
        return Float.isFinite(value) ? Math.max(MIN_HUD_SCALE, Math.min(MAX_HUD_SCALE, value)) : DEFAULT_HUD_SCALE;
    }

    private static Map<String, String> currentKeyState() {
        Map<String, String> state = new LinkedHashMap<>();
        for (KeyMapping mapping : mappings()) {
            state.put(mapping.m_90860_(), mapping.getKey().m_84874_());
        }
        return state;
    }

    // Detects the key binds screen's "reset all" having just restored every vanilla key to its default
    private static boolean isVanillaResetAllTransition(Minecraft minecraft, Map<String, String> current) {
        // The screen is matched by class-name suffix. Mappings named key.hudmenu.* are excluded.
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
        // True only when every other key is now at its default and at least one of them was
        // non-default in the last snapshot.
        return allVanillaDefaults && hadNonDefaultVanillaKey;
    }
}
