// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the client's state, with no window or renderer.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public final Options f_91066_;
    public Screen f_91080_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final MouseHandler f_91067_;
    public final Font f_91062_ = new Font();
    private final Window window = new Window();
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager();
    private final Consumer<String> output;

    /** Host: one client per start; it replaces the one before. */
    public Minecraft(Path gameDirectory, Consumer<String> output) {
        instance = this;
        this.output = output;
        f_91067_ = new MouseHandler(this);
        f_91067_.moveTo(window.m_85445_() / 2.0, window.m_85446_() / 2.0);
        f_91066_ = new Options(gameDirectory);
        KeyMapping.m_90854_();
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    /** The old screen goes; a new one is laid out at the GUI size, and no screen gives the mouse back to the game. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        print(screen == null ? "screen: none" : "screen: " + screen.getClass().getSimpleName() + " \"" + screen.title().getString() + "\"");
        if (screen == null) {
            f_91067_.m_91601_();
        } else {
            f_91067_.m_91602_();
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** Host: a line of what the game shows. */
    public void print(String line) {
        output.accept(line);
    }
}
