/*
 * Declares the Forge mod entry class under id "hudmenu"; its constructor does nothing.
 */
package com.mivinor.hudmenu;

import net.minecraftforge.fml.common.Mod;

@Mod(HudMenu.MOD_ID)
public final class HudMenu
{
    public static final String MOD_ID = "hudmenu";

    public HudMenu()
    {
    }
}
