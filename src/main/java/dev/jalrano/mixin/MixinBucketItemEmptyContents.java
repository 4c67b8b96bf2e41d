package dev.jalrano.mixin;

import dev.jalrano.protect.DispenserContext;
import dev.jalrano.protect.DispenserFluidGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * DispenserFluidGuard hook: during a dispense, a bucket empties nothing (returns false) into a
 * claim the dispenser may not edit. Forge's ItemStack-aware {@code emptyContents}, which the
 * dispense behaviour calls with no player, is Forge's own method and keeps its name (no remap).
 */
@Mixin(BucketItem.class)
public abstract class MixinBucketItemEmptyContents {

    @Inject(method = "emptyContents(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/phys/BlockHitResult;Lnet/minecraft/world/item/ItemStack;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void jalrano$gateDispenserFluid(final Player player, final Level level, final BlockPos pos,
                                           final BlockHitResult hit, final ItemStack container,
                                           final CallbackInfoReturnable<Boolean> cir) {
        final BlockPos dispenser = DispenserContext.current();
        if (dispenser != null && DispenserFluidGuard.shouldBlock(level, dispenser, pos)) cir.setReturnValue(false);
    }
}
