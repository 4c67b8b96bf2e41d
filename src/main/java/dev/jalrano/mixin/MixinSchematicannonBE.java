/*
 * Stops Create's schematicannon from launching a block or belt at a target inside a claim that the
 * cannon's own position may not edit. At the head of launchBlockOrBelt, the cannon's level and
 * position go to CreateGuard together with the target. A refusal cancels the void method, so
 * nothing is launched and nothing is placed.
 */
package dev.jalrano.mixin;

import com.simibubi.create.content.schematics.cannon.SchematicannonBlockEntity;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * C04 — Create schematicannon. {@code launchBlockOrBelt} launches nothing at a target in a claim the
 * cannon's position may not edit.
 */
@Mixin(value = SchematicannonBlockEntity.class, remap = false)
public abstract class MixinSchematicannonBE {

    @Inject(method = "launchBlockOrBelt", at = @At("HEAD"), cancellable = true, remap = false)
    private void jalrano$gateLaunch(final BlockPos target, final ItemStack icon, final BlockState blockState,
                                   final BlockEntity blockEntity, final CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a BlockEntity itself; at
        // runtime this is the cannon's block entity.
        final BlockEntity self = (BlockEntity) (Object) this;
        final Level level = self.m_58904_();
        // A block entity not yet placed in a level has nothing to check against, so the hook
        // leaves the launch alone.
        if (level == null) return;
        if (CreateGuard.shouldBlockSchematicPlace(level, self.m_58899_(), target)) {
            JalraNo.LOG.debug("[jalrano/C04] schematicannon at {} may not place at {}", self.m_58899_(), target);
            // Cancelling a void method returns before its body runs.
            ci.cancel();
        }
    }
}
