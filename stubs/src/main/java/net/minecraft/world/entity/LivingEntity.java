// Stand-in for Minecraft: an entity with health and active status effects.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float maxHealth = 20.0f;
    private float health = 20.0f;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    // ---- effects

    /** addEffect: adds the effect, or upgrades an existing one (higher amplifier, or same amplifier and longer). */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old != null) {
            boolean stronger = instance.m_19564_() > old.m_19564_();
            boolean longer = instance.m_19564_() == old.m_19564_()
                    && (instance.isInfiniteDuration()
                        || (!old.isInfiniteDuration() && instance.m_19557_() > old.m_19557_()));
            if (!stronger && !longer) return false;
        }
        activeEffects.put(instance.m_19544_(), instance);
        return true;
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    /** Host: counts every effect down one tick and removes the ones that ran out. */
    public void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tickDown()) it.remove();
        }
    }

    // ---- health

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(health, maxHealth));
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        if (health > maxHealth) health = maxHealth;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !isDeadOrDying();
    }

    /** hurt: takes the amount off the health of a living entity. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        setHealth(health - amount);
        return true;
    }

    /** Moves the entity to the point; true when it moved. */
    public boolean m_20984_(double x, double y, double z, boolean showParticles) {
        m_6034_(x, y, z);
        return true;
    }
}
