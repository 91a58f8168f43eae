// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a texture, never uploaded here.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
