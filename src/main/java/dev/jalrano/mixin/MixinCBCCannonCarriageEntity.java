/*
 * Adds owner tracking, a configured step height, configured health and a health tooltip line to
 * cannon carriage entities. The owner fields are filled by the carriage block hand-off and
 * persisted through the entity's NBT read and write hooks. Two constants inside m_6469_ are
 * swapped: 10.0f becomes 1.0f, and 40.0f becomes the configured carriage health. The goggle
 * tooltip then reports remaining health against that same configured maximum, so the displayed cap
 * matches the damage check.
 */
package dev.jalrano.mixin;

import dev.jalrano.config.JalranoConfig;
import dev.jalrano.protect.JalranoCannonOwner;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import rbasamoyai.createbigcannons.cannon_control.carriage.CannonCarriageEntity;

@Mixin(value = CannonCarriageEntity.class, remap = false)
public abstract class MixinCBCCannonCarriageEntity implements JalranoCannonOwner {

    /**
     * Both fields are null until set, loaded from NBT or copied from the carriage block.
     */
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

    /**
     * The hook runs at the end of construction, so every new carriage, whether spawned or loaded,
     * gets the server config step height.
     */
    @Inject(method = "<init>", at = @At("TAIL"), remap = false, require = 0)
    private void jalrano$applyStepHeight(EntityType<?> type,
                                        Level level,
                                        CallbackInfo ci) {
        // The config holds a double, which is unboxed and then narrowed to the float the setter
        // takes.
        float step = (float) (double) JalranoConfig.SERVER.cannonCarriageStepHeight.get();
        ((CannonCarriageEntity) (Object) this).m_274367_(step);
    }

    @Inject(method = "m_7378_", at = @At("TAIL"), remap = false, require = 0)
    private void jalrano$readOwner(CompoundTag tag,
                                  CallbackInfo ci) {
        // A missing key loads as null, so saved data without owner tags clears any owner already
        // in memory.
        jalrano$ownerPlayer = tag.m_128403_("JalranoOwnerPlayer") ? tag.m_128342_("JalranoOwnerPlayer") : null;
        jalrano$ownerTeam = tag.m_128403_("JalranoOwnerTeam") ? tag.m_128342_("JalranoOwnerTeam") : null;
    }

    @Inject(method = "m_7380_", at = @At("TAIL"), remap = false, require = 0)
    private void jalrano$writeOwner(CompoundTag tag,
                                   CallbackInfo ci) {
        // Only non-null owners are written, which keeps the tags absent for unowned carriages and
        // matches the read side.
        if (jalrano$ownerPlayer != null) tag.m_128362_("JalranoOwnerPlayer", jalrano$ownerPlayer);
        if (jalrano$ownerTeam != null) tag.m_128362_("JalranoOwnerTeam", jalrano$ownerTeam);
    }

    /**
     * Every 10.0f literal in m_6469_ becomes 1.0f. With require = 0, a failed match leaves the
     * original value silently.
     */
    @ModifyConstant(
        method = "m_6469_", constant = @Constant(floatValue = 10.0f), remap = false, require = 0)
    private float jalrano$dampenDamageMultiplier(float original) {
        return 1.0f;
    }

    /**
     * The 40.0f literal is replaced by the configured health, the same value the tooltip shows as
     * its maximum.
     */
    @ModifyConstant(
        method = "m_6469_", constant = @Constant(floatValue = 40.0f), remap = false, require = 0)
    private float jalrano$carriageHealth(float original) {
        return (float) JalranoConfig.SERVER.cannonCarriageHealth.get();
    }

    @Inject(method = "addToGoggleTooltip", at = @At("TAIL"), remap = false, require = 0)
    private void jalrano$appendHealthGoggleLine(List<Component> tooltip,
                                               boolean isPlayerSneaking,
                                               CallbackInfoReturnable<Boolean> cir) {
        CannonCarriageEntity self = (CannonCarriageEntity) (Object) this;
        int max = JalranoConfig.SERVER.cannonCarriageHealth.get();
        // Remaining health is the configured max minus accumulated damage, rounded and clamped at
        // zero. With max 40 and damage 12.6, round(27.4) shows 27 / 40. Damage of 45 shows 0 / 40
        // rather than a negative number.
        int remaining = Math.max(0, Math.round(max - self.getDamage()));
        tooltip.add(Component.m_237113_(" ")
                .m_7220_(Component.m_237113_("\u2764 ").m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_("Health: ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(remaining + " / " + max).m_130940_(ChatFormatting.WHITE)));
    }
}
