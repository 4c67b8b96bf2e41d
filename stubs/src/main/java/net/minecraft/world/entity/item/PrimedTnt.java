// Stand-in for Minecraft: lit TNT that remembers who lit it.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class PrimedTnt extends Entity implements TraceableEntity {
    @Nullable private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    /** TNT lit at a position; the igniter (a player lighting it, or null) becomes its owner. */
    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.TNT, level);
        m_6034_(x, y, z);
        this.owner = owner;
    }

    /** getOwner: who lit the TNT, or null. */
    @Override
    @Nullable
    public LivingEntity m_19749_() {
        return owner;
    }
}
