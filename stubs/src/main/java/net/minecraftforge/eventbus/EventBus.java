// Stand-in for Forge: the event bus implementation (priorities, cancellation, typed listeners).
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Forge works out the event type of a Consumer from the lambda object itself, while this stub
 * reads the caller's class file. So addListener without an event class fails unless exactly one
 * Consumer lambda or method reference is created before addListener on the calling line; a
 * Consumer built elsewhere or passed in as a variable needs the explicit class.
 */
public class EventBus implements IEventBus {

    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> action, Object owner) {}

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }

    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, "
                            + "but requires exactly one argument that is a subtype of Event");
                }
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                add(new Listener(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(),
                        event -> invoke(m, receiver, event), target));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) resolveCallSiteEventType();
        addListener(priority, receiveCanceled, type, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(new Listener(eventType, priority, receiveCanceled, event -> consumer.accept(eventType.cast(event)), consumer));
    }

    private void add(Listener l) {
        // Keep the list ordered by priority; registration order within one priority.
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority().ordinal() <= l.priority().ordinal()) i++;
        listeners.add(i, l);
    }

    @Override
    public boolean post(Event event) {
        // A listener's exception leaves post directly here, while Forge first hands it to the
        // bus's exception handler.
        for (Listener l : listeners) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.action().accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    /**
     * The event type of a Consumer given to addListener is the lambda's instantiated method type. It is
     * not kept on the lambda object, so it is read from the caller's bytecode: in the calling method, the
     * Consumer lambda made last before the addListener call on the caller's line.
     */
    private static Class<?> resolveCallSiteEventType() {
        StackWalker.StackFrame frame = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(s -> s.filter(f -> f.getDeclaringClass() != EventBus.class
                        && !IEventBus.class.isAssignableFrom(f.getDeclaringClass())).findFirst())
                .orElseThrow();
        Class<?> caller = frame.getDeclaringClass();
        ClassLoader loader = caller.getClassLoader() != null ? caller.getClassLoader() : ClassLoader.getSystemClassLoader();
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(caller.getName().replace('.', '/') + ".class")) {
            if (in == null) throw new IOException("class file not found");
            new ClassReader(in).accept(node, 0);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + caller.getName()
                    + " to find the event type of an addListener lambda; pass the event class", e);
        }
        Set<Type> found = new java.util.LinkedHashSet<>();
        for (MethodNode m : node.methods) {
            if (!m.name.equals(frame.getMethodName()) || !m.desc.equals(frame.getDescriptor())) continue;
            int line = -1;
            Type lastLambdaArg = null;
            for (AbstractInsnNode insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                if (insn instanceof org.objectweb.asm.tree.LineNumberNode ln) {
                    line = ln.line;
                } else if (insn instanceof InvokeDynamicInsnNode indy
                        && indy.bsm.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                        && Type.getReturnType(indy.desc).getInternalName().equals("java/util/function/Consumer")
                        && indy.bsmArgs.length >= 3 && indy.bsmArgs[2] instanceof Type t
                        && t.getArgumentTypes().length == 1) {
                    lastLambdaArg = t.getArgumentTypes()[0];
                } else if (insn instanceof MethodInsnNode call && call.name.equals("addListener")) {
                    if (lastLambdaArg != null && (frame.getLineNumber() < 0 || line == frame.getLineNumber())) {
                        found.add(lastLambdaArg);
                    }
                    lastLambdaArg = null;
                }
            }
        }
        if (found.size() != 1) {
            throw new IllegalArgumentException("Cannot resolve the event type of the addListener lambda at "
                    + frame + " (found " + found + "); pass the event class");
        }
        try {
            Class<?> type = Class.forName(found.iterator().next().getClassName(), false, loader);
            if (!Event.class.isAssignableFrom(type)) throw new IllegalArgumentException(type + " is not an Event");
            return type;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
