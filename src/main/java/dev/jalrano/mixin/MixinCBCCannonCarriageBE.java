package dev.jalrano.mixin;

import dev.jalrano.protect.JalranoCannonOwner;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import rbasamoyai.createbigcannons.cannon_control.carriage.CannonCarriageBlockEntity;

/**
 * Holds the owning player and team for a carriage block entity. jalrano$setOwner always replaces
 * both, so passing null clears that part.
 */
@Mixin(value = CannonCarriageBlockEntity.class, remap = false)
public abstract class MixinCBCCannonCarriageBE implements JalranoCannonOwner {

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
}
