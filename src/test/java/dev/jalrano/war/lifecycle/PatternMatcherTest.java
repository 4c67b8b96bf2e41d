/*
 * Compiles block, item and entity patterns and checks which ones match and which are dropped.
 */
package dev.jalrano.war.lifecycle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalrano.ServerHarness;
import dev.jalrano.registry.JalranoItems;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** PatternMatcher: ids (bare ids read as minecraft), ns:*, #tags, '*', bad patterns dropped. */
class PatternMatcherTest extends ServerHarness {

    @Test
    void idsNamespacesTagsAndBadPatterns() {
        start();
        // Surrounding spaces are ignored, so " stone " matches stone. The gold block and the water
        // bucket match through the forge tags.
        PatternMatcher m = PatternMatcher.compile(List.of(" stone ", "jalrano:*", "#forge:storage_blocks",
                "#minecraft:zombies", "#forge:buckets", "Bad Id", "#create:*", "*:*"));
        assertTrue(m.matchesBlock(Blocks.STONE.m_49966_()));
        assertTrue(m.matchesBlock(Blocks.GOLD_BLOCK.m_49966_()));
        // Dirt matches nothing, which shows that "*:*" is not read as a wildcard.
        assertFalse(m.matchesBlock(Blocks.DIRT.m_49966_()));
        assertTrue(m.matchesItem(new ItemStack(JalranoItems.WAR_TOKEN.get())));
        assertTrue(m.matchesItem(new ItemStack(Items.WATER_BUCKET)));
        assertFalse(m.matchesItem(new ItemStack(Items.DIRT)));
        assertTrue(m.matchesEntity(EntityType.ZOMBIE));
        assertFalse(m.matchesEntity(EntityType.COW));
        // A list made only of dropped patterns, the empty string included, compiles to an empty
        // matcher.
        assertTrue(PatternMatcher.compile(List.of("Bad Id", "#create:*", "")).isEmpty());
        PatternMatcher any = PatternMatcher.compile(List.of("*"));
        assertTrue(any.matchesEntity(EntityType.COW));
        // A bare "*" matches any entity, but the empty item stack still fails.
        assertFalse(any.matchesItem(ItemStack.EMPTY));
    }
}
