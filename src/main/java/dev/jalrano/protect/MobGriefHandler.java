/*
 * Cancels block destruction by a Wither or Ender Dragon on the server when the target block lies
 * in a claimed chunk whose owning team is not currently a war zone; unclaimed blocks and
 * client-side events pass untouched.
 */
package dev.jalrano.protect;

import dev.jalrano.war.lifecycle.WarPermissions;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stops Wither and Ender Dragon block destruction inside claimed chunks, unless the claim's team
 * is currently a war zone.
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class MobGriefHandler {

    private MobGriefHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDestroyBlock(LivingDestroyBlockEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof WitherBoss) && !(entity instanceof EnderDragon)) return;
        if (entity.m_9236_().m_5776_()) return;

        ClaimedChunk claim = dev.jalrano.protect.ClaimGuard.claimAt(entity.m_9236_(), event.getPos());
        if (claim == null) return;

        // The war-zone test is keyed only by the claim's team id, so whether a block is protected
        // depends on that team's war state, not on the individual chunk.
        if (WarPermissions.targetIsWarZone(entity.m_9236_(), WarPermissions.teamIdOf(claim.getTeamData())))
            return;

        event.setCanceled(true);
    }
}
