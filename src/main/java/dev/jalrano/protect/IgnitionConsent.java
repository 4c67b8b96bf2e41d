package dev.jalrano.protect;

/**
 * Records the server tick in which a player last used an ignition item on
 * a block, so {@link FireSpreadGuard#isPlacementAllowed} can allow
 * claimed-chunk fire placement in that same tick.
 *
 * <p>Consent is per server tick only; which player granted it is not
 * tracked.</p>
 */
public final class IgnitionConsent {

    private IgnitionConsent() {}

    /** Server-tick number at which most recently granted. -1 = never. */
    private static volatile long grantTick = -1L;

    /** Grant consent for the remainder of this server tick. */
    public static void grant(long currentTick) { grantTick = currentTick; }

    /** Returns true iff {@link #grant} was called with this tick number. */
    public static boolean isGranted(long currentTick) { return grantTick == currentTick; }
}
