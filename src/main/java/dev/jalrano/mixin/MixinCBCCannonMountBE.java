/*
 * Stores the owning player and team on a cannon mount block entity and persists them in the block
 * entity's save data. The read and write hooks use the same tag keys as the carriage entity. Both
 * hooks return early when the tag is a client packet, so the owner UUIDs stay out of client sync
 * data and are kept only in server-side saves.
 */
package dev.jalrano.mixin;

import dev.jalrano.protect.JalranoCannonOwner;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;

@Mixin(
    value = CannonMountBlockEntity.class,
    remap = false
)
public abstract class MixinCBCCannonMountBE implements JalranoCannonOwner {

    @Unique private UUID jalrano$ownerPlayer;
    @Unique private UUID jalrano$ownerTeam;

    @Override
    public @Nullable UUID jalrano$getOwnerPlayer() {
        return jalrano$ownerPlayer;
    }

    @Override
    public @Nullable UUID jalrano$getOwnerTeam() {
        return jalrano$ownerTeam;
    }

    @Override
    public void jalrano$setOwner(@Nullable UUID playerId, @Nullable UUID teamId) {
        jalrano$ownerPlayer = playerId;
        jalrano$ownerTeam = teamId;
    }

    @Inject(
        method = "write",
        at = @At("TAIL"),
        remap = false,
        require = 0
    )
    private void jalrano$writeOwner(
        CompoundTag tag,
        boolean clientPacket,
        CallbackInfo ci) {
        // Owner data is written only to save data, never to client packets.
        if (clientPacket) return;
        if (jalrano$ownerPlayer != null) tag.m_128362_("JalranoOwnerPlayer", jalrano$ownerPlayer);
        if (jalrano$ownerTeam != null) tag.m_128362_("JalranoOwnerTeam", jalrano$ownerTeam);
    }

    @Inject(
        method = "read",
        at = @At("TAIL"),
        remap = false,
        require = 0
    )
    private void jalrano$readOwner(
        CompoundTag tag,
        boolean clientPacket,
        CallbackInfo ci) {
        // Client packets carry no owner tags. Returning early here stops a sync packet from
        // clearing the owner through the null fallback below.
        if (clientPacket) return;
        // A full load without the key resets the field to null, so the stored owner always mirrors
        // the saved tag.
        jalrano$ownerPlayer = tag.m_128403_("JalranoOwnerPlayer") ? tag.m_128342_("JalranoOwnerPlayer") : null;
        jalrano$ownerTeam = tag.m_128403_("JalranoOwnerTeam") ? tag.m_128342_("JalranoOwnerTeam") : null;
    }
}
