/*
 * Runs the siege fatigue effect's client setup under both dists within one test by writing
 * FMLEnvironment.dist directly. Under the client dist it starts the server and checks that no
 * client pack id contains cnpc_contentback. It then collects the extension that initializeClient
 * offers and draws the inventory and HUD icons into a recording GuiGraphics, comparing the
 * recorded blits. Finally it switches to DEDICATED_SERVER and expects initializeClient to add
 * nothing.
 */
package dev.jalrano.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.jalrano.ServerHarness;
import dev.jalrano.registry.JalranoEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;

/** I5: the siege fatigue icon is drawn on a client dist (inventory and HUD); I4: no skin pack without cnpc_contentback. */
class SiegeFatigueClientTest extends ServerHarness {

    @Test
    void iconDrawnOnClientOnly() {
        // The dist is set before start, so the server and the mod load both see a client.
        FMLEnvironment.dist = Dist.CLIENT;
        start();
        assertTrue(ds.clientPacks().stream().noneMatch(p -> p.getId().contains("cnpc_contentback")));
        List<IClientMobEffectExtensions> exts = new ArrayList<>();
        JalranoEffects.SIEGE_FATIGUE.get().initializeClient(exts::add);
        MobEffectInstance effect = new MobEffectInstance(JalranoEffects.SIEGE_FATIGUE.get(), 100);
        // g records each blit in g.blits in call order, so index 0 is the inventory icon and index
        // 1 is the HUD icon.
        GuiGraphics g = new GuiGraphics();
        assertTrue(exts.get(0).renderInventoryIcon(effect, new EffectRenderingInventoryScreen<>(), g, 10, 20, 5));
        assertTrue(exts.get(0).renderGuiIcon(effect, new Gui(Minecraft.m_91087_()), g, 10, 20, 0, 1));
        var sprite = Minecraft.m_91087_().m_91306_().m_118732_(MobEffects.f_19599_);
        // The inventory icon was drawn with x 10 and y 20, and the record holds 16 and 27 (10 + 6,
        // 20 + 7), then 5 and an 18 by 18 size.
        assertEquals(new GuiGraphics.Blit(16, 27, 5, 18, 18, sprite), g.blits.get(0));
        // The HUD icon was drawn with x 10 and y 20, and the record holds 13 and 23 (10 + 3, 20 +
        // 3), then 0.
        assertEquals(new GuiGraphics.Blit(13, 23, 0, 18, 18, sprite), g.blits.get(1));

        // dist is a static field, so this line also leaves it set to the dedicated server for
        // whatever runs afterwards.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        exts.clear();
        JalranoEffects.SIEGE_FATIGUE.get().initializeClient(exts::add);
        assertTrue(exts.isEmpty());
    }
}
