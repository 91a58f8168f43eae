// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a registry whose unknown ids give its default.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /** Host: adds an entry. */
    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T m_7745_(ResourceLocation id) {
        return byId.containsKey(id) ? byId.get(id) : byId.get(defaultKey);
    }

    public ResourceLocation m_7981_(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    public ResourceLocation m_122315_() {
        return defaultKey;
    }

    /** Host: every entry, in the order registered. */
    public List<T> values() {
        return List.copyOf(byId.values());
    }
}
