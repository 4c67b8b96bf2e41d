// Stand-in for Minecraft: a damage cause with its direct and responsible entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** Direct and causing entity are the same (a melee hit). */
    public DamageSource(String msgId, @Nullable Entity attacker) {
        this(msgId, attacker, attacker);
    }

    /** No entity involved (fall, lava, ...). */
    public DamageSource(String msgId) {
        this(msgId, null, null);
    }

    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
