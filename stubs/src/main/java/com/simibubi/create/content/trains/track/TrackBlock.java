// Stand-in for Create: the train track block.
package com.simibubi.create.content.trains.track;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class TrackBlock extends Block implements ITrackBlock {
    public TrackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
