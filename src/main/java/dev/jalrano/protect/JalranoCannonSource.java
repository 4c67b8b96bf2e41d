/*
 * Nullable accessors for a cannon's source block position and source team UUID, each settable
 * independently.
 */
package dev.jalrano.protect;

import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/** Cannon source position and team. */
public interface JalranoCannonSource {
  @Nullable
  BlockPos jalrano$getSourcePos();
  void jalrano$setSourcePos(@Nullable BlockPos pos);

  @Nullable
  UUID jalrano$getSourceTeam();
  void jalrano$setSourceTeam(@Nullable UUID team);
}
