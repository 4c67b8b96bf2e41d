// Stand-in for FTB Chunks: a kind of protected action and who may do it in a claim.
package dev.ftb.mods.ftbchunks.api;

import java.util.UUID;

@FunctionalInterface
public interface Protection {
    Protection EDIT_BLOCK = Protection::memberOrAlly;
    Protection INTERACT_BLOCK = Protection::memberOrAlly;
    Protection ATTACK_NONLIVING_ENTITY = Protection::memberOrAlly;

    /** True when the player may do this action in a chunk claimed with this team data. */
    boolean allows(ChunkTeamData claimData, UUID playerId);

    static boolean memberOrAlly(ChunkTeamData claimData, UUID playerId) {
        return claimData.isTeamMember(playerId) || claimData.isAlly(playerId);
    }
}
