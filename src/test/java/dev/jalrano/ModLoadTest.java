package dev.jalrano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalrano.registry.JalranoEffects;
import dev.jalrano.registry.JalranoItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** A1: the host loads the mod, its registry entries resolve and the /war command is registered. */
class ModLoadTest extends ServerHarness {

    @Test
    void modLoadRegistersItemsEffectsAndCommands() {
        start();
        assertEquals(JalranoItems.WAR_TOKEN.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("jalrano:war_token")));
        assertEquals(16, new ItemStack(JalranoItems.WAR_TOKEN.get()).m_41741_());
        assertEquals(Rarity.RARE, JalranoItems.WAR_TOKEN.get().getRarity());
        assertEquals(JalranoEffects.SIEGE_FATIGUE.get(),
                ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("jalrano:siege_fatigue")));
        assertTrue(runText(join("Alice", false), "/war status").contains("war override is OFF"));
    }
}
