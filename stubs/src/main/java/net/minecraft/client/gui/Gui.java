// Stand-in for Minecraft: the in-game HUD (a plain placeholder).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    public Gui(Minecraft minecraft) {
    }
}
