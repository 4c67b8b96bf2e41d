// Stand-in for Minecraft: an applied effect with duration and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    /** Duration that never runs out. */
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier,
                             boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** Host: counts one tick down; false once the effect has run out. */
    public boolean tickDown() {
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
