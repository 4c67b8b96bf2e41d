// Stand-in for Minecraft: an inventory screen that lists active effects (a plain placeholder).
package net.minecraft.client.gui.screens.inventory;

public class EffectRenderingInventoryScreen<T> {

    public EffectRenderingInventoryScreen() {
    }
}
