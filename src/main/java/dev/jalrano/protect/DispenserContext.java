package dev.jalrano.protect;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;

/**
 * Per-thread stack of dispenser positions currently dispensing, so code running
 * during a dispense can find the dispenser that triggered it.
 */
public final class DispenserContext {

    private DispenserContext() {
    }

    /**
     * Per thread, so dispenses on different threads never see each other's positions.
     */
    private static final ThreadLocal<ArrayDeque<BlockPos>> STACK =
            ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Each push must be paired with a pop. Nesting works as a stack, and pop on an empty stack
     * does nothing.
     */
    public static void push(BlockPos pos) {
        STACK.get().push(pos);
    }

    public static void pop() {
        ArrayDeque<BlockPos> s = STACK.get();
        if (!s.isEmpty()) s.pop();
    }

    /** Innermost dispenser position, or null when none is dispensing. */
    public static BlockPos current() {
        ArrayDeque<BlockPos> s = STACK.get();
        return s.isEmpty() ? null : s.peek();
    }
}
