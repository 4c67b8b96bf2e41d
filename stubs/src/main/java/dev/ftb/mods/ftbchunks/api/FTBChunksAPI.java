// Stand-in for FTB Chunks: API entry point that hands out the claim manager.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

public final class FTBChunksAPI {
    private static final API INSTANCE = new API();

    private FTBChunksAPI() {}

    public static API api() {
        return INSTANCE;
    }

    /** The API object; the manager is always loaded in the stand-in server. */
    public static final class API {
        private final ClaimedChunkManager manager = new ClaimedChunkManagerImpl();

        private API() {}

        public boolean isManagerLoaded() {
            return true;
        }

        public ClaimedChunkManager getManager() {
            return manager;
        }
    }
}
