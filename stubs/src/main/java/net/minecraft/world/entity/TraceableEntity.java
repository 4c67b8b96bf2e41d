// Stand-in for Minecraft: an entity that remembers who caused it.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

public interface TraceableEntity {
    @Nullable
    Entity m_19749_();
}
