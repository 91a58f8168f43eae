// Stand-in for Minecraft 1.20.1 (stubs/, not the game): textures registered under an id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        textures.put(location, texture);
    }

    public void m_118513_(ResourceLocation location) {
        textures.remove(location);
    }
}
