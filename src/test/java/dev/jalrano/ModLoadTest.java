package dev.jalrano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.jalrano.registry.JalranoEffects;
import dev.jalrano.registry.JalranoItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** A1: the host loads the mod, its registry entries resolve, subscribers and commands are registered, compat inits run. */
class ModLoadTest extends ServerHarness {

    @Test
    void modLoadRegistersItemsEffectsAndCommands() {
        start("ftbultimine");
        assertEquals(JalranoItems.WAR_TOKEN.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("jalrano:war_token")));
        assertEquals(16, new ItemStack(JalranoItems.WAR_TOKEN.get()).m_41741_());
        assertEquals(Rarity.RARE, JalranoItems.WAR_TOKEN.get().getRarity());
        assertEquals(JalranoEffects.SIEGE_FATIGUE.get(),
                ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("jalrano:siege_fatigue")));
        ServerPlayer alice = join("Alice", true);
        assertTrue(runText(alice, "/war status").contains("war override is OFF"));
        // The FTB Ultimine compat init (enqueued in common setup) refuses combatants of a war in combat.
        team("Red", alice);
        team("Blue", join("Bob", false));
        run(alice, "/war admin declare Blue");
        run(alice, "/war admin rush");
        assertFalse(FTBUltimine.canUltimine(alice));
        assertTrue(FTBUltimine.canUltimine(join("Carol", false)));
    }
}
