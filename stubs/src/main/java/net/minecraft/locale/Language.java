// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the en_us entries of every loaded lang file.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    private Language() {
    }

    /** Host: reads assets/NS/lang/en_us.json of every resource root. */
    public static void load(ResourceManager resources) {
        ENTRIES.clear();
        for (Resource resource : resources.m_214159_("lang", location -> location.m_135815_().endsWith("/en_us.json")).values()) {
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                new Gson().fromJson(reader, JsonObject.class).entrySet()
                        .forEach(entry -> ENTRIES.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException | RuntimeException broken) {
                throw new IllegalStateException("Unreadable lang file", broken);
            }
        }
    }

    /** A key with no entry shows itself. */
    public static String translate(String key) {
        return ENTRIES.getOrDefault(key, key);
    }
}
