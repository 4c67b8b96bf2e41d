// Stand-in for Create: a track material and the track block made of it.
package com.simibubi.create.content.trains.track;

public class TrackMaterial {
    private final TrackBlock block;

    public TrackMaterial(TrackBlock block) {
        this.block = block;
    }

    public TrackBlock getBlock() {
        return block;
    }
}
