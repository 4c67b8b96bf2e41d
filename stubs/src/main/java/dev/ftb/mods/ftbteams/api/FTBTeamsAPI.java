// Stand-in for FTB Teams: API entry point that hands out the team manager.
package dev.ftb.mods.ftbteams.api;

public final class FTBTeamsAPI {
    private static final API INSTANCE = new API();

    private FTBTeamsAPI() {}

    public static API api() {
        return INSTANCE;
    }

    /** The API object; the manager is always loaded in the stand-in server. */
    public static final class API {
        private final TeamManager manager = new TeamManager();

        private API() {}

        public TeamManager getManager() {
            return manager;
        }
    }
}
