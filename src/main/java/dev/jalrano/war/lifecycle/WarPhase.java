package dev.jalrano.war.lifecycle;

/**
 * Lifecycle phases of a jalrano conflict with a declaring side
 * ("attacker") and a responding side ("defender").
 */
public enum WarPhase {
    PRE_WAR,
    ACTIVE,
    PILLAGE,
    PRE_REPAIR,
    REPAIR,
    COOLDOWN;

    /**
     * ACTIVE and PILLAGE are the only phases the WarPermissions checks treat as live combat.
     */
    public boolean isCombatPhase() {
        return this == ACTIVE || this == PILLAGE;
    }

    /** True during PILLAGE, when defender rebuilding is restricted. */
    public boolean restrictsDefenderRebuild() {
        return this == PILLAGE;
    }
}
