// Stand-in for FTB Chunks: its claim protection on Forge events (blocks, explosions, PvP, attacks on non-living entities).
package dev.ftb.mods.ftbchunks;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public final class FTBChunks {
    private static final Set<IEventBus> REGISTERED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** FTB Chunks' world setting pvp_mode: PvP in claimed chunks always, never, or as each claiming team sets it. */
    public enum PvPMode { ALWAYS, NEVER, PER_TEAM }

    private static PvPMode pvpMode = PvPMode.ALWAYS;

    private FTBChunks() {}

    /** Host: adds FTB Chunks' protection listeners to the bus (a second call for the same bus does nothing). */
    public static void register(IEventBus bus) {
        if (!REGISTERED.add(bus)) return;
        bus.addListener(EventPriority.NORMAL, false, BlockEvent.BreakEvent.class, FTBChunks::onBreak);
        bus.addListener(EventPriority.NORMAL, false, BlockEvent.EntityPlaceEvent.class, FTBChunks::onPlace);
        bus.addListener(EventPriority.NORMAL, false, PlayerInteractEvent.RightClickBlock.class, FTBChunks::onRightClickBlock);
        // Architectury hands FTB Chunks these Forge events at HIGH priority.
        bus.addListener(EventPriority.HIGH, false, ExplosionEvent.Detonate.class, FTBChunks::onDetonate);
        bus.addListener(EventPriority.HIGH, false, AttackEntityEvent.class, FTBChunks::onAttackEntity);
        bus.addListener(EventPriority.HIGH, false, LivingHurtEvent.class, FTBChunks::onLivingHurt);
    }

    /** Host: sets pvp_mode; FTB Chunks' default, ALWAYS, at each server start. */
    public static void setPvpMode(PvPMode mode) {
        pvpMode = mode;
    }

    private static ClaimedChunkManager manager() {
        return FTBChunksAPI.api().getManager();
    }

    static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() != null
                && manager().shouldPreventInteraction(event.getPlayer(), InteractionHand.MAIN_HAND, event.getPos(), Protection.EDIT_BLOCK, null)) {
            event.setCanceled(true);
        }
    }

    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() != null
                && manager().shouldPreventInteraction(event.getEntity(), InteractionHand.MAIN_HAND, event.getPos(), Protection.EDIT_BLOCK, null)) {
            event.setCanceled(true);
        }
    }

    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (manager().shouldPreventInteraction(event.getEntity(), InteractionHand.MAIN_HAND, event.getPos(), Protection.INTERACT_BLOCK, null)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Blocks in a claim that does not allow explosions are taken out of the explosion, whatever its source
     * (FTB Chunks' protect_unknown_explosions is on by default).
     */
    static void onDetonate(ExplosionEvent.Detonate event) {
        event.getAffectedBlocks().removeIf(pos -> {
            ClaimedChunk claim = manager().getChunk(new ChunkDimPos(event.getLevel(), pos));
            return claim != null && !claim.getTeamData().canExplosionsDamageTerrain();
        });
    }

    /** A player may not attack a non-living entity (item frame, painting...) in a claim of a team he is no member or ally of. */
    static void onAttackEntity(AttackEntityEvent event) {
        Entity target = event.getTarget();
        if (!(target instanceof LivingEntity)
                && manager().shouldPreventInteraction(event.getEntity(), InteractionHand.MAIN_HAND, target.m_20183_(), Protection.ATTACK_NONLIVING_ENTITY, target)) {
            event.setCanceled(true);
        }
    }

    /**
     * A player may not hurt a player when either stands in a claim without PvP. FTB Chunks' hook runs on
     * Forge's LivingAttackEvent, which the stand-in host does not post; it runs here on the hurt event.
     */
    static void onLivingHurt(LivingHurtEvent event) {
        if (pvpMode != PvPMode.ALWAYS && event.getEntity() instanceof Player target
                && event.getSource().m_7639_() instanceof Player attacker && (noPvpAt(attacker) || noPvpAt(target))) {
            event.setCanceled(true);
        }
    }

    private static boolean noPvpAt(Player player) {
        ClaimedChunk claim = manager().getChunk(new ChunkDimPos(player.m_9236_(), player.m_20183_()));
        return claim != null && (pvpMode == PvPMode.NEVER || !claim.getTeamData().allowPVP());
    }
}
