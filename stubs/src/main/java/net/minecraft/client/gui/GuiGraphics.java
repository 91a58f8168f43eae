// Stand-in for Minecraft 1.20.1 (stubs/, not the game): records each draw as a line instead of drawing it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final List<String> lines;
    private int fills;

    /** Host: draws into lines, positions taken after the pose's transform. */
    public GuiGraphics(Minecraft minecraft, List<String> lines) {
        this.minecraft = minecraft;
        this.lines = lines;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        lines.add("outline " + box(x, y, width, height));
    }

    /**
     * The UV arguments and texture size are ignored, and only the target box is recorded.
     */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        lines.add("texture " + texture + " " + box(x, y, width, height));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        lines.add("text \"" + text + "\" " + point(x, y));
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280203_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            lines.add("item " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + " " + point(x, y));
        }
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        m_280203_(stack, x, y);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        lines.add("tooltip \"" + text.getString() + "\" " + point(x, y));
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        // Records only the item's name, while Minecraft's item tooltip lists every line of the
        // item's tooltip.
        m_280557_(font, stack.m_41786_(), x, y);
    }

    /**
     * Scissor calls do nothing here, so nothing is clipped and rows outside a list's box are still
     * recorded; Minecraft clips drawing to the rectangle.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public void m_280618_() {
    }

    /** Host: how many rectangles were filled. */
    public int fills() {
        return fills;
    }

    private String point(float x, float y) {
        Vector3f at = pose.matrix().transformPosition(new Vector3f(x, y, 0.0F));
        return Math.round(at.x) + "," + Math.round(at.y);
    }

    /** A rotated or scaled box is given by the square on screen that holds its four corners. */
    private String box(int x, int y, int width, int height) {
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            Vector3f at = pose.matrix().transformPosition(new Vector3f(x + (corner % 2) * width, y + (corner / 2) * height, 0.0F));
            minX = Math.min(minX, at.x);
            minY = Math.min(minY, at.y);
            maxX = Math.max(maxX, at.x);
            maxY = Math.max(maxY, at.y);
        }
        return Math.round(minX) + "," + Math.round(minY) + " " + Math.round(maxX - minX) + "x" + Math.round(maxY - minY);
    }
}
