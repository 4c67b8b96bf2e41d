// Stand-in for Create Big Cannons: the cannon carriage entity, its damage and its goggle tooltip.
package rbasamoyai.createbigcannons.cannon_control.carriage;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;

public class CannonCarriageEntity extends Entity implements ControlPitchContraption {
    private float damage;

    public CannonCarriageEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getDamage() {
        return damage;
    }

    /** Each hit adds ten times its amount; past 40 the carriage pops (is removed). */
    public boolean m_6469_(DamageSource source, float amount) {
        damage += amount * 10.0f;
        if (damage > 40.0f) {
            m_146870_();
        }
        return true;
    }

    public void m_7378_(CompoundTag tag) {
        damage = tag.m_128457_("Damage");
    }

    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Damage", damage);
    }

    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.m_237113_("Cannon Carriage"));
        return true;
    }
}
