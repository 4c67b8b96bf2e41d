/*
 * Builds coloured chat announcements for war lifecycle events and sends them only to online
 * players whose team is a combatant in that war. Each public method does nothing if the server or
 * war is null, reads times and team ids from the ActiveWar, and builds a message from the
 * prefix/text/bold helpers. It then hands the message to send(), which picks one goat horn sound
 * and goes through forEachCombatant to deliver the message and sound to each matching player. Team
 * names come from FTB Teams and fall back to the first eight characters of the team UUID.
 */
package dev.jalrano.war.lifecycle;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class WarBroadcast {

    private static final String PREFIX = "[War] ";

    private WarBroadcast() {}

    public static void declared(MinecraftServer server, ActiveWar war, String declarerName) {
        if (server == null || war == null) {
            return;
        }
        // Ticks are divided by 20 and truncated, so 1210 ticks remaining shows as 60s.
        long secs = war.getTicksRemaining() / 20L;
        MutableComponent msg = prefix(ChatFormatting.RED)
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getAttackerTeamId())))
                .m_7220_(text(" has declared war on ", ChatFormatting.GRAY))
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getDefenderTeamId())))
                .m_7220_(text(" — pre-war ends in " + secs + "s.", ChatFormatting.GRAY));
        send(server, war, msg);
    }

    public static void preWarReminder(MinecraftServer server, ActiveWar war) {
        if (server == null || war == null) {
            return;
        }
        long secs = war.getTicksRemaining() / 20L;
        MutableComponent msg = prefix(ChatFormatting.YELLOW)
                .m_7220_(text("Pre-war: combat begins in " + secs + "s — ", ChatFormatting.GRAY))
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getAttackerTeamId())))
                .m_7220_(text(" vs ", ChatFormatting.GRAY))
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getDefenderTeamId())))
                .m_7220_(text(".", ChatFormatting.GRAY));
        send(server, war, msg);
    }

    public static void rush(MinecraftServer server, ActiveWar war) {
        if (server == null || war == null) {
            return;
        }
        MutableComponent msg = prefix(ChatFormatting.GOLD)
                .m_7220_(text("⚔ ", ChatFormatting.GOLD).m_130940_(ChatFormatting.BOLD))
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getDefenderTeamId())))
                .m_7220_(text(" RUSHED to combat — war is now ", ChatFormatting.GOLD).m_130940_(ChatFormatting.BOLD))
                .m_7220_(text("ACTIVE", ChatFormatting.RED).m_130940_(ChatFormatting.BOLD))
                .m_7220_(text("!", ChatFormatting.GOLD).m_130940_(ChatFormatting.BOLD));
        send(server, war, msg);
    }

    public static void surrender(MinecraftServer server, ActiveWar war, boolean pillage) {
        if (server == null || war == null) {
            return;
        }
        long secs = war.getTicksRemaining() / 20L;
        // The pillage flag only chooses the wording. Both forms show the remaining ticks as
        // seconds.
        String tail = pillage
                ? " — pillage window opens (" + secs + "s)."
                : " — pre-repair window (" + secs + "s).";
        MutableComponent msg = prefix(ChatFormatting.YELLOW)
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getDefenderTeamId())))
                .m_7220_(text(" surrendered" + tail, ChatFormatting.GRAY));
        send(server, war, msg);
    }

    public static void tributesRequested(MinecraftServer server, ActiveWar war) {
        if (server == null || war == null) {
            return;
        }
        MutableComponent msg = prefix(ChatFormatting.GOLD)
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getDefenderTeamId())))
                .m_7220_(text(" wants to surrender to ", ChatFormatting.GRAY))
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getAttackerTeamId())))
                .m_7220_(text(" with tributes. Once collected, an attacker must run ",
                        ChatFormatting.GRAY))
                .m_7220_(text("/war surrender tributes confirm", ChatFormatting.AQUA))
                .m_7220_(text(".", ChatFormatting.GRAY));
        send(server, war, msg);
    }

    public static void tributesAccepted(MinecraftServer server, ActiveWar war, String actorName) {
        if (server == null || war == null) {
            return;
        }
        MutableComponent msg = prefix(ChatFormatting.GOLD)
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getAttackerTeamId())))
                .m_7220_(text(" accepted the tribute surrender (" + safe(actorName) + ").",
                        ChatFormatting.GRAY));
        send(server, war, msg);
    }

    public static void tributesCancelled(MinecraftServer server, ActiveWar war, String actorName) {
        if (server == null || war == null) {
            return;
        }
        MutableComponent msg = prefix(ChatFormatting.YELLOW)
                .m_7220_(bold(ChatFormatting.YELLOW, teamName(war.getDefenderTeamId())))
                .m_7220_(text(" retracted their tribute-surrender request (" + safe(actorName) + ").",
                        ChatFormatting.GRAY));
        send(server, war, msg);
    }

    public static void delayed(MinecraftServer server, ActiveWar war, long addedSeconds, String actorName) {
        if (server == null || war == null) {
            return;
        }
        // Splits the added seconds into whole hours and leftover minutes and drops any seconds, so
        // 5400 gives "1h 30m", 3600 gives "1h", 90 gives "1m" and 30 gives "0m".
        long hours = addedSeconds / 3600L;
        long mins = (addedSeconds % 3600L) / 60L;
        String human = hours > 0 ? (hours + "h" + (mins > 0 ? " " + mins + "m" : "")) : (mins + "m");

        // Time left until the delay fence, clamped at zero so a fence already in the past shows
        // "0m" instead of a negative value. A fence 7500 s ahead shows "2h 5m".
        long fenceSecs = Math.max(0L,
                (war.getDelayedUntilEpochMs() - System.currentTimeMillis()) / 1000L);
        long fenceHours = fenceSecs / 3600L;
        long fenceMins = (fenceSecs % 3600L) / 60L;
        String fenceHuman = fenceHours > 0 ? (fenceHours + "h" + (fenceMins > 0 ? " " + fenceMins + "m" : ""))
                : (fenceMins + "m");

        MutableComponent msg = prefix(ChatFormatting.AQUA)
                .m_7220_(text(safe(actorName) + " delayed combat by " + human
                        + " — pre-war now ends in ~" + fenceHuman + " (delay #" + war.getDelaysApplied() + ").",
                        ChatFormatting.GRAY));
        send(server, war, msg);
    }

    public static void forceEnded(MinecraftServer server, ActiveWar war, String reason) {
        if (server == null || war == null) {
            return;
        }
        // The remaining ticks here are shown as the cooldown, so the caller must have already
        // moved the war into its cooldown timing.
        long secs = war.getTicksRemaining() / 20L;
        MutableComponent msg = prefix(ChatFormatting.RED)
                .m_7220_(text("Admin force-ended this war (" + safe(reason) + ") — cooldown " + secs + "s.",
                        ChatFormatting.GRAY));
        send(server, war, msg);
    }

    public static void phaseChange(MinecraftServer server, ActiveWar war, WarPhase from, WarPhase to) {
        if (server == null || war == null) {
            return;
        }
        long secs = war.getTicksRemaining() / 20L;
        // A switch expression with no default must name every WarPhase constant, so a new phase
        // won't compile until it gets a message here. The from phase only changes the PRE_REPAIR
        // wording.
        Component body = switch (to) {
            case ACTIVE -> text("Pre-war ended. Combat begins now (" + secs + "s).", ChatFormatting.RED);
            case PILLAGE -> text("Combat ended. Pillage window opens (" + secs + "s).", ChatFormatting.GOLD);
            case PRE_REPAIR -> text((from == WarPhase.PILLAGE ? "Pillage" : "Combat") + " ended. Pre-repair window (" + secs + "s).",
                    ChatFormatting.YELLOW);
            case REPAIR -> text("Pre-repair ended. Auto-repair beginning.", ChatFormatting.GREEN);
            case COOLDOWN -> text("Repair complete. Cooldown (" + secs + "s).", ChatFormatting.GREEN);
            case PRE_WAR -> text("Returned to pre-war.", ChatFormatting.GRAY);
        };
        // The prefix colour comes from colorFor, which may differ from the body colour.
        // PRE_REPAIR, for example, has a yellow prefix and a yellow body, while REPAIR has a green
        // prefix and a green body.
        MutableComponent msg = prefix(colorFor(to)).m_7220_(body);
        send(server, war, msg);
    }

    public static void ended(MinecraftServer server, ActiveWar war) {
        if (server == null || war == null) {
            return;
        }
        MutableComponent msg = prefix(ChatFormatting.GREEN)
                .m_7220_(text("War concluded. Defender immunity lifted.", ChatFormatting.GRAY));
        send(server, war, msg);
    }

    // Sends the message to every online combatant of the war, with one random goat horn sound.
    private static void send(MinecraftServer server, ActiveWar war, Component msg) {
        // The sound is chosen once per message, so every recipient hears the same horn variant. A
        // null result means the message goes out silently.
        SoundEvent horn = randomGoatHorn();
        forEachCombatant(server, war, sp -> {
            sp.m_213846_(msg);
            if (horn != null) {
                sp.m_6330_(horn, SoundSource.MASTER, 1.0f, 1.0f);
            }
        });
    }

    private static SoundEvent randomGoatHorn() {
        try {
            // Any failure while reading or picking a variant, including an empty or null list,
            // gives null instead of stopping the broadcast.
            List<? extends Holder<SoundEvent>> variants = SoundEvents.f_215702_;
            if (variants == null || variants.isEmpty()) {
                return null;
            }
            int idx = ThreadLocalRandom.current().nextInt(variants.size());
            return variants.get(idx).m_203334_();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void forEachCombatant(MinecraftServer server, ActiveWar war, Consumer<ServerPlayer> sink) {
        // A player is skipped when their team lookup returns null or when WarRoles doesn't count
        // that team as a combatant in this war. Spectators and players on uninvolved teams get
        // nothing.
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            UUID teamId = CombatantRole.teamIdOf(sp.m_20148_());
            if (teamId == null) {
                continue;
            }
            if (!WarRoles.isCombatant(war, teamId)) {
                continue;
            }
            sink.accept(sp);
        }
    }

    private static MutableComponent prefix(ChatFormatting color) {
        return Component.m_237113_(PREFIX).m_130944_(color, ChatFormatting.BOLD);
    }

    private static MutableComponent text(String s, ChatFormatting color) {
        return Component.m_237113_(s).m_130940_(color);
    }

    /**
     * The argument order is reversed from text(), with colour first and then the string. Swapping
     * them won't compile, since the types differ.
     */
    private static MutableComponent bold(ChatFormatting color, String s) {
        return Component.m_237113_(s).m_130944_(color, ChatFormatting.BOLD);
    }

    /**
     * Phases with no explicit case, PRE_WAR and PRE_REPAIR, get a yellow prefix.
     */
    private static ChatFormatting colorFor(WarPhase phase) {
        return switch (phase) {
            case ACTIVE -> ChatFormatting.RED;
            case PILLAGE -> ChatFormatting.GOLD;
            case REPAIR, COOLDOWN -> ChatFormatting.GREEN;
            default -> ChatFormatting.YELLOW;
        };
    }

    private static String teamName(UUID teamId) {
        if (teamId == null) {
            return "?";
        }
        try {
            Optional<Team> t = FTBTeamsAPI.api().getManager().getTeamByID(teamId);
            // An unknown team id and a lookup that throws both end in the eight-character UUID
            // prefix, so the message always has some name.
            return t.map(Team::getShortName)
                    .orElse(teamId.toString().substring(0, 8));
        } catch (Throwable ignored) {
            return teamId.toString().substring(0, 8);
        }
    }

    /**
     * Null and empty strings both show as "?" so actor names and reasons never leave a blank in
     * the text.
     */
    private static String safe(String s) {
        return (s == null || s.isEmpty()) ? "?" : s;
    }
}
