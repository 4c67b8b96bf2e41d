// Stand-in for Recruits: a recruit mob with the player who owns it.
package com.talhanation.recruits.entities;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AbstractRecruitEntity extends Mob {
    private UUID ownerUUID;

    public AbstractRecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) {
        super(type, level);
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    /** Host: the owning player (null = none). */
    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }
}
