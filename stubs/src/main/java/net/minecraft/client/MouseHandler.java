// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the pointer, in window pixels, and whether the game holds it.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean grabbed;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }

    public boolean m_91600_() {
        return grabbed;
    }

    public void m_91601_() {
        if (!grabbed) {
            grabbed = true;
            minecraft.print("mouse: grabbed");
        }
    }

    public void m_91602_() {
        if (grabbed) {
            grabbed = false;
            minecraft.print("mouse: released");
        }
    }

    /** Host: moves the pointer to a point of the GUI. */
    public void moveTo(double guiX, double guiY) {
        xpos = guiX * minecraft.m_91268_().guiScale();
        ypos = guiY * minecraft.m_91268_().guiScale();
    }
}
