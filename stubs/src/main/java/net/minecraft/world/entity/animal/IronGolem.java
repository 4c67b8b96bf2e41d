// Stand-in for Minecraft: an iron golem.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Unlike vanilla, not a NeutralMob here.
 */
public class IronGolem extends AbstractGolem {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
        setMaxHealth(100.0f);
        setHealth(100.0f);
    }
}
