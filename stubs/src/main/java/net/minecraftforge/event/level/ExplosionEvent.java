// Stand-in for Forge: explosion events; Detonate carries the mutable affected block and entity lists.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /** After the affected blocks and entities are known; handlers edit the lists. */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;
        private final List<Entity> entityList;

        /** The lists are kept as given (mutable); the explosion acts on what remains in them. */
        public Detonate(Level level, Explosion explosion, List<BlockPos> affectedBlocks, List<Entity> entityList) {
            super(level, explosion);
            this.affectedBlocks = affectedBlocks;
            this.entityList = entityList;
        }

        public List<BlockPos> getAffectedBlocks() {
            return affectedBlocks;
        }

        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
