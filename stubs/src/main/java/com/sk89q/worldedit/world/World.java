// Stand-in for WorldEdit: a world as an extent.
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.extent.Extent;

public interface World extends Extent {
}
