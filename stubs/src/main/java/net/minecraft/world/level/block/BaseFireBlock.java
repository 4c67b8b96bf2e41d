// Stand-in for Minecraft: base of fire blocks (replaceable, destroyed by pistons).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties.replaceable().pushReaction(PushReaction.DESTROY));
    }
}
