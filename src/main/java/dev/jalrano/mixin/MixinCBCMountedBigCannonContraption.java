/*
 * Tags cannon projectiles with the place and team they were fired from. The HEAD injection on
 * fireShot and fireShotFromMortar stores the mount position and a resolved team in two
 * thread-locals. The entity-spawn redirects inside those same methods read both values and write
 * them onto any JalranoCannonSource projectile. The RETURN injection then clears both. A redirect
 * only sees these values while the firing method runs on the same thread. Every injection uses
 * require = 0, so a target method or call that is not found is skipped instead of failing the
 * mixin.
 */
package dev.jalrano.mixin;

import dev.jalrano.protect.ClaimGuard;
import dev.jalrano.protect.JalranoCannonOwner;
import dev.jalrano.protect.JalranoCannonSource;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.jalrano.war.lifecycle.WarTrace;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * CBC 炮弹溯源：开火期间记录炮台方块位置与所属队伍，并盖到生成的炮弹实体上
 * （{@link JalranoCannonSource}），供后续保护判定以炮台位置为准。
 */
@Mixin(value = MountedBigCannonContraption.class, remap = false)
public abstract class MixinCBCMountedBigCannonContraption {

    /** 炮台所在方块位置，fireShot 期间有效。 */
    private static final ThreadLocal<BlockPos> JALRANO$MOUNT_POS = new ThreadLocal<>();
    /** 炮台所属队伍（UUID），fireShot 期间有效；无法解析时不设置。 */
    private static final ThreadLocal<UUID> JALRANO$SOURCE_TEAM = new ThreadLocal<>();

    // === 开火入口：只读炮位，不侵入 ===

    @Inject(
            method = {"fireShot", "fireShotFromMortar"},
            at = @At("HEAD"), remap = false, require = 0)
    private void jalrano$captureMountHead(final ServerLevel level, final PitchOrientedContraptionEntity entity,
                                         final CallbackInfo ci) {
        // With no entity, nothing is stored. Any projectile spawned in this call is then stamped
        // with its own position and a null team.
        if (entity == null) return;
        final BlockPos mount = entity.m_20183_().m_7949_();
        JALRANO$MOUNT_POS.set(mount);
        // The team thread-local is only written when a team resolves. Otherwise it reads as null,
        // because the RETURN hook clears it after each completed shot.
        final UUID team = jalrano$resolveFiringTeam(level, entity, mount);
        if (team != null) JALRANO$SOURCE_TEAM.set(team);
        // The trace line records the mount, a short team id and the rider's name, or "none" when
        // there is no rider.
        WarTrace.log("explosion", "cbc-fire mount={} team={} passenger={}",
                mount, WarTrace.idShort(team),
                entity.m_146895_() == null ? "none" : entity.m_146895_().m_7755_().getString());
    }

    @Inject(
            method = {"fireShot", "fireShotFromMortar"},
            at = @At("RETURN"), remap = false, require = 0)
    private void jalrano$captureMountReturn(final ServerLevel level, final PitchOrientedContraptionEntity entity,
                                           final CallbackInfo ci) {
        // Both thread-locals are cleared so that a later spawn on this thread, outside a firing
        // call, cannot inherit this shot's mount or team.
        JALRANO$MOUNT_POS.remove();
        JALRANO$SOURCE_TEAM.remove();
    }

    /**
     * 解析本次开火的所属队伍。优先级：
     * <ol>
     *   <li>炮台上的玩家所在 FTB 队伍</li>
     *   <li>炮台所乘载具上的玩家所在 FTB 队伍</li>
     *   <li>控制器上记录的所有者队伍</li>
     *   <li>炮台所在区块 claim 的队伍</li>
     * </ol>
     * 均无结果时返回 null。
     */
    @Nullable
    private static UUID jalrano$resolveFiringTeam(final Level level,
                                                 final PitchOrientedContraptionEntity entity,
                                                 final BlockPos mount) {
        // 1. 炮台上的玩家
        final Entity rider = entity.m_146895_();
        // Only a Player rider counts. A rider whose team lookup yields null falls through to the
        // vehicle check instead of ending the search.
        if (rider instanceof Player p) {
            final UUID t = jalrano$teamIdOfPlayer(p.m_20148_());
            if (t != null) return t;
        }
        // 1b. 炮台所乘载具上的玩家
        final Entity vehicle = entity.m_20202_();
        // Example: a cannon with no rider of its own, carried by a vehicle whose rider is a player
        // of team B, resolves to B here.
        if (vehicle != null) {
            final Entity vr = vehicle.m_146895_();
            if (vr instanceof Player vp) {
                final UUID t = jalrano$teamIdOfPlayer(vp.m_20148_());
                if (t != null) return t;
            }
        }
        // 1c. 控制器上记录的所有者队伍
        final ControlPitchContraption controller = entity.getController();
        // A controller only counts if it implements JalranoCannonOwner. A null stamped team falls
        // through to the claim lookup.
        if (controller instanceof JalranoCannonOwner owner) {
            final UUID stamped = owner.jalrano$getOwnerTeam();
            if (stamped != null) return stamped;
        }
        // 2. 炮台所在区块 claim
        final ClaimedChunk claim = ClaimGuard.claimAt(level, mount);
        // This is the last resort, the claim team at the mount. An unmanned cannon in team C's
        // claim, with no owner stamped on its controller, fires as C. Unclaimed ground gives null.
        if (claim != null) return WarPermissions.teamIdOf(claim.getTeamData());
        return null;
    }

    /** 玩家所在 FTB 队伍的 UUID；查不到或 FTB 调用失败时为 null。 */
    @Nullable
    private static UUID jalrano$teamIdOfPlayer(final UUID playerId) {
        if (playerId == null) return null;
        try {
            // Any Throwable from the FTB Teams call is caught and read as no team, so a failed
            // lookup cannot abort the firing method.
            final Optional<Team> t = FTBTeamsAPI.api().getManager().getTeamForPlayerID(playerId);
            return t.map(Team::getId).orElse(null);
        } catch (final Throwable ignored) {
            return null;
        }
    }

    // === 让炮弹带上记录：拦截三种可能的 addFreshEntity 调用目标 ===

    /** ServerLevel，SRG 名目标。 */
    @Redirect(
            method = {"fireShot", "fireShotFromMortar"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;m_7967_(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = false),
            require = 0, remap = false)
    private boolean jalrano$stampMountPosSrg(final ServerLevel level, final Entity projectile) {
        // The projectile is stamped before the spawn call, so the source data is already on it
        // when it enters the level. The spawn call's boolean is returned unchanged.
        jalrano$stamp(projectile);
        return level.m_7967_(projectile);
    }

    /** ServerLevel，Mojmap 名目标（经 remap）。 */
    @Redirect(
            method = {"fireShot", "fireShotFromMortar"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true),
            require = 0, remap = false)
    private boolean jalrano$stampMountPosMoj(final ServerLevel level, final Entity projectile) {
        // This does the same stamping for the descriptor spelled with the mapped method name.
        // Because of require = 0, a descriptor that matches nothing simply adds no redirect.
        jalrano$stamp(projectile);
        return level.m_7967_(projectile);
    }

    /** Level 基类目标（经 remap）。 */
    @Redirect(
            method = {"fireShot", "fireShotFromMortar"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true),
            require = 0, remap = false)
    private boolean jalrano$stampMountPosBase(final Level level, final Entity projectile) {
        // This covers a spawn call made through the Level base type instead of ServerLevel.
        jalrano$stamp(projectile);
        return level.m_7967_(projectile);
    }

    /**
     * Projectiles that do not implement JalranoCannonSource pass through unstamped.
     */
    private static void jalrano$stamp(final Entity projectile) {
        if (projectile instanceof JalranoCannonSource src) {
            final BlockPos mount = JALRANO$MOUNT_POS.get();
            // When no mount was captured, the projectile's own position is used, so a source
            // position is always written. The team may still be null.
            src.jalrano$setSourcePos(mount != null ? mount : projectile.m_20183_());
            src.jalrano$setSourceTeam(JALRANO$SOURCE_TEAM.get());
        }
    }
}
