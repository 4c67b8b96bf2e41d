// Stand-in for Minecraft: a player with a name, inventory and abilities.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public float getEyeHeight() {
        return 1.62f;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    /** displayClientMessage: nothing to show on a plain player. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** playNotifySound: nothing to play on a plain player. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
