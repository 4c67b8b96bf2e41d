// Stand-in for Create: marker for blocks that are train tracks.
package com.simibubi.create.content.trains.track;

public interface ITrackBlock {
}
