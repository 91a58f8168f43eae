/*
 * Loads image files named by references into textures and caches one entry per absolute path in a
 * static map shared by all calls. An entry checked less than a second ago is returned without
 * touching the disk. Otherwise, the file's modification time decides whether to reuse the entry or
 * load the image again. Any I/O or runtime failure gives null. sizeFor reads its dimensions from
 * the entry that textureFor has just refreshed.
 */
package com.mivinor.hudmenu.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public final class IconTextures {
    /**
     * One second, in nanoseconds.
     */
    private static final long FILE_CHECK_INTERVAL_NANOS = 1_000_000_000L;
    private static final Map<String, LoadedTexture> CACHE = new HashMap<>();

    private IconTextures() {}

    public static ResourceLocation textureFor(String reference) {
        Path path = HudData.resolveImage(reference);
        if (path == null) return null;
        try {
            String key = path.toAbsolutePath().toString();
            LoadedTexture loaded = CACHE.get(key);
            long now = System.nanoTime();
            // Recently checked entries are reused without touching the file system
            if (loaded != null && now - loaded.lastCheckedNanos() < FILE_CHECK_INTERVAL_NANOS) return loaded.location();
            // A missing file gives null but leaves any cached entry in place.
            if (!Files.exists(path)) return null;
            long modified = Files.getLastModifiedTime(path).toMillis();
            if (loaded != null && loaded.modified() == modified) {
                // Records cannot be changed, so only the check time is renewed by storing a copy.
                CACHE.put(key, new LoadedTexture(loaded.modified(), loaded.location(), loaded.width(), loaded.height(), now));
                return loaded.location();
            }
            // The old location goes through the same call that clear applies to each cached
            // location, before the file is read again.
            if (loaded != null) Minecraft.m_91087_().m_91097_().m_118513_(loaded.location());
            try (InputStream input = Files.newInputStream(path)) {
                NativeImage image = NativeImage.m_85058_(input);
                int width = image.m_84982_();
                int height = image.m_85084_();
                DynamicTexture texture = new DynamicTexture(image);
                ResourceLocation location = ResourceLocation.fromNamespaceAndPath("hudmenu",
                        "player_icons/" + Integer.toUnsignedString(key.hashCode()));
                Minecraft.m_91087_().m_91097_().m_118495_(location, texture);
                CACHE.put(key, new LoadedTexture(modified, location, width, height, now));
                return location;
            }
        } catch (IOException | RuntimeException ignored) {
            return null;
        }
    }

    public static HudData.TextureSize sizeFor(String reference) {
        Path path = HudData.resolveImage(reference);
        // Called first so the cache entry exists and is up to date before its size is read.
        ResourceLocation location = textureFor(reference);
        if (path == null || location == null) return null;
        LoadedTexture loaded = CACHE.get(path.toAbsolutePath().toString());
        return loaded == null ? null : new HudData.TextureSize(loaded.width(), loaded.height());
    }

    public static void clear() {
        for (LoadedTexture texture : CACHE.values()) Minecraft.m_91087_().m_91097_().m_118513_(texture.location());
        CACHE.clear();
    }

    /**
     * modified is in milliseconds from the file system; lastCheckedNanos comes from
     * System.nanoTime and is only compared as a difference.
     */
    private record LoadedTexture(long modified, ResourceLocation location, int width, int height, long lastCheckedNanos) {}
}
