/*
 * Holds a cannon's owner player and team; CannonOwnership writes both on placement and reads the
 * team on mount.
 */
package dev.jalrano.protect;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Ownership stamped on cannons. */
public interface JalranoCannonOwner {
  @Nullable UUID jalrano$getOwnerPlayer();
  @Nullable UUID jalrano$getOwnerTeam();
  void jalrano$setOwner(@Nullable UUID ownerPlayer, @Nullable UUID ownerTeam);
}
