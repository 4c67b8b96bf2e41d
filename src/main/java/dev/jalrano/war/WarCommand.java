/*
 * Builds the /war Brigadier tree; each literal runs a static handler that checks the caller's FTB
 * team, rank, war and phase before asking the WarManager singleton to act. The declaration toggle,
 * global protection override, enemy-to-self spoof set and war records are read and written through
 * WarState for the current server. Token-costing commands run every cheaper check first, deduct
 * war tokens through consumeTokens last, and give them back if the manager call then fails. A
 * rejected command reports why and returns 0; other results are 1, a count, or the flag just read
 * or set.
 */
package dev.jalrano.war;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.protect.ClaimGuard;
import dev.jalrano.registry.JalranoItems;
import dev.jalrano.war.lifecycle.ActiveWar;
import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.WarBroadcast;
import dev.jalrano.war.lifecycle.WarManager;
import dev.jalrano.war.lifecycle.WarPhase;
import dev.jalrano.war.lifecycle.WarRoles;
import dev.jalrano.war.lifecycle.WarTrace;
import dev.jalrano.war.snapshot.WarBaseline;
import dev.jalrano.war.snapshot.WarRepair;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.data.TeamArgument;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Brigadier registration for the {@code /war} command tree: war lifecycle (declare, rush, delay,
 * surrender), admin tooling and debug knobs.
 *
 * <h3>Command surface</h3>
 * <ul>
 *   <li>{@code /war} — show current override state + active war count</li>
 *   <li>{@code /war status} — alias</li>
 *   <li>{@code /war list} — list active wars with remaining timer</li>
 *   <li>{@code /war info <team>} — show that team's current war (phase, remaining timer, opponent)</li>
 *   <li>{@code /war declare <team>} — declare war; consumes the configured number of war tokens
 *       from your inventory; caller must be {@code Officer} or {@code Owner} rank in their team
 *       and the defender must meet the online-member requirement</li>
 *   <li>{@code /war rush} — defender-only: skip PRE_WAR and start ACTIVE immediately</li>
 *   <li>{@code /war delay} — defender Officer+: postpone PRE_WAR by the configured hours;
 *       consumes war tokens; capped by {@code delay.maxStacks}</li>
 *   <li>{@code /war surrender pillage} — defender-only: forfeit and grant the attacker a pillage
 *       window</li>
 *   <li>{@code /war surrender tributes} — defender-only: request tribute-surrender; does NOT end
 *       the war</li>
 *   <li>{@code /war surrender tributes confirm} — attacker-only: accept the tribute request and end
 *       the war</li>
 *   <li>{@code /war surrender cancel} — defender-only: withdraw a pending tribute request</li>
 *   <li>{@code /war end <team>} — OP-only: force-end the named team's active war</li>
 *   <li>{@code /war adminreset} — OP-only: wipe every active war and cooldown record; requires
 *       {@code /war adminreset confirm} to actually clear</li>
 *   <li>{@code /war repair} / {@code /war repair status} — per-war snapshot/restore counters
 *       (captured, restored/skipped, pending, ETA); visible to any player</li>
 *   <li>{@code /war help} — list player and admin commands</li>
 *   <li>{@code /war debug enemy status|on|off|add|remove|clear} — OP-only: debug enemy-to-self
 *       spoof</li>
 *   <li>{@code /war reload} — OP-only: re-read {@code jalrano-server.toml} from disk</li>
 *   <li>{@code /war trace on|off|status} — OP-only: live-toggle {@link WarTrace}</li>
 *   <li>{@code /war diag} — OP-only: dump the caller's team, current chunk's owner, global war
 *       flag, and per-war classification</li>
 *   <li>{@code /war admin declare|rush|surrender|pillage|advance} — OP-only: solo test harness</li>
 *   <li>{@code /war admin role attacker|defender|none|clear|status} — OP-only: tag the caller with
 *       a {@link CombatantRole.Side} override</li>
 *   <li>{@code /war admin globaloverride on|off|status} — OP-only: global protection bypass</li>
 *   <li>{@code /war admin toggle on|off|status} — OP-only: master switch for {@code /war declare}</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class WarCommand {

    /**
     * Only static handlers live here; the private constructor keeps the class from being
     * instantiated.
     */
    private WarCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Forge raises this event when the server builds its command dispatcher, and the whole
        // tree is attached through register below.
        register(event.getDispatcher());
    }

    /**
     * Logs the resolved war state on server start. Calls {@link WarState#refreshCache} first so
     * {@link WarState}'s static cache is populated.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        WarState.refreshCache(event.getServer());
        WarState s = WarState.get(event.getServer());
        // The war flag comes from the static cache filled by refreshCache just above, while the
        // declaration toggle and the two counts come from the saved state object s. Only the sizes
        // of the war and spoof collections are logged, not their contents.
        JalraNo.LOG.info(
            "[jalrano/war] state on startup: war={}, declareToggle={}, lifecycleWars={}, spoofedTeams={}",
            WarState.isActiveCached() ? "ON" : "OFF",
            s.isAllowDeclarations() ? "ENABLED" : "DISABLED",
            s.getActiveWars().size(),
            s.getSpoofedTeams().size());
    }

    /**
     * The tree is one chained builder expression; a subcommand exists only if it is attached to
     * root here.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Shared gate for every admin subtree, the same level-2 check printHelp uses to decide
        // whether to show the admin block. A requires on a literal makes that literal and all of
        // its children unusable for callers who fail it, so children such as adminreset confirm
        // need no gate of their own.
        Predicate<CommandSourceStack> opOnly = src -> src.m_6761_(2);

        // Bare /war and /war status both run printStatus, as does /war admin globaloverride with
        // no argument. Each executes lambda returns the handler's int as the command result, and
        // handlers that declare CommandSyntaxException let Brigadier report that exception to the
        // caller. Every team argument is parsed by the FTB Teams TeamArgument and read back under
        // the name team.
        LiteralArgumentBuilder<CommandSourceStack> root =
            Commands.m_82127_("war")
                .executes(ctx -> printStatus(ctx.getSource()))
                .then(Commands.m_82127_("status")
                    .executes(ctx -> printStatus(ctx.getSource())))
                // /war help — OP callers get the admin block appended, non-OP see only the
                // player-facing surface.
                .then(Commands.m_82127_("help")
                    .executes(ctx -> printHelp(ctx.getSource())))
                .then(Commands.m_82127_("info")
                    .then(Commands.m_82129_("team", TeamArgument.create())
                        .executes(ctx -> warInfo(ctx.getSource(), TeamArgument.get(ctx, "team")))))
                .then(Commands.m_82127_("declare")
                    .then(Commands.m_82129_("team", TeamArgument.create())
                        .executes(ctx -> declareLifecycle(
                            ctx.getSource(),
                            TeamArgument.get(ctx, "team")))))
                // /war surrender — split into `pillage`, the `tributes` request/confirm subtree and
                // `cancel`; the bare literal prints usage.
                .then(Commands.m_82127_("surrender")
                    .executes(ctx -> surrenderUsage(ctx.getSource()))
                    .then(Commands.m_82127_("pillage")
                        .executes(ctx -> surrender(ctx.getSource(), true)))
                    .then(Commands.m_82127_("tributes")
                        .executes(ctx -> surrenderTributesRequest(ctx.getSource()))
                        .then(Commands.m_82127_("confirm")
                            .executes(ctx -> surrenderTributesConfirm(ctx.getSource()))))
                    .then(Commands.m_82127_("cancel")
                        .executes(ctx -> surrenderCancel(ctx.getSource()))))
                .then(Commands.m_82127_("rush")
                    .executes(ctx -> rush(ctx.getSource())))
                .then(Commands.m_82127_("delay")
                    .executes(ctx -> delay(ctx.getSource())))
                .then(Commands.m_82127_("end")
                    .requires(opOnly)
                    .then(Commands.m_82129_("team", TeamArgument.create())
                        .executes(ctx -> forceEnd(ctx.getSource(), TeamArgument.get(ctx, "team")))))
                // /war adminreset — bare literal only warns; `confirm` performs the wipe.
                .then(Commands.m_82127_("adminreset")
                    .requires(opOnly)
                    .executes(ctx -> {
                        // The warning is sent as a failure message, and no war state is read or
                        // changed on this path.
                        ctx.getSource().m_81352_(Component.m_237113_(
                            "[jalrano] /war adminreset wipes ALL wars and cooldowns. "
                                + "Run `/war adminreset confirm` to proceed."));
                        // Returning 0 marks the unconfirmed run as a no-op result.
                        return 0;
                    })
                    .then(Commands.m_82127_("confirm")
                        .executes(ctx -> adminReset(ctx.getSource()))))
                .then(Commands.m_82127_("list")
                    .executes(ctx -> listLifecycle(ctx.getSource())))
                // /war repair (alias: /war repair status) — any-player snapshot/restore counters.
                .then(Commands.m_82127_("repair")
                    .executes(ctx -> repairStatus(ctx.getSource()))
                    .then(Commands.m_82127_("status")
                        .executes(ctx -> repairStatus(ctx.getSource()))))
                // /war debug — OP-only subtree holding the enemy-to-self spoof.
                .then(Commands.m_82127_("debug")
                    .requires(opOnly)
                    .then(Commands.m_82127_("enemy")
                        .executes(ctx -> printSpoofStatus(ctx.getSource()))
                        .then(Commands.m_82127_("status")
                            .executes(ctx -> printSpoofStatus(ctx.getSource())))
                        .then(Commands.m_82127_("on")
                            .executes(ctx -> setSpoof(ctx.getSource(), true)))
                        .then(Commands.m_82127_("off")
                            .executes(ctx -> setSpoof(ctx.getSource(), false)))
                        .then(Commands.m_82127_("add")
                            .then(Commands.m_82129_("team", TeamArgument.create())
                                .executes(ctx -> setSpoofTeam(ctx.getSource(), TeamArgument.get(ctx, "team"), true))))
                        .then(Commands.m_82127_("remove")
                            .then(Commands.m_82129_("team", TeamArgument.create())
                                .executes(ctx -> setSpoofTeam(ctx.getSource(), TeamArgument.get(ctx, "team"), false))))
                        .then(Commands.m_82127_("clear")
                            .executes(ctx -> clearSpoof(ctx.getSource())))))
                .then(Commands.m_82127_("reload")
                    .requires(opOnly)
                    .executes(ctx -> reloadConfig(ctx.getSource())))
                // /war trace on|off|status — toggles WarTrace at runtime without a restart.
                .then(Commands.m_82127_("trace")
                    .requires(opOnly)
                    .executes(ctx -> traceStatus(ctx.getSource()))
                    .then(Commands.m_82127_("status")
                        .executes(ctx -> traceStatus(ctx.getSource())))
                    .then(Commands.m_82127_("on")
                        .executes(ctx -> setTrace(ctx.getSource(), true)))
                    .then(Commands.m_82127_("off")
                        .executes(ctx -> setTrace(ctx.getSource(), false))))
                // /war diag — live classification dump for admin debugging.
                .then(Commands.m_82127_("diag")
                    .requires(opOnly)
                    .executes(ctx -> diagSelf(ctx.getSource())))
                // /war admin ... — OP-only solo test harness.
                .then(Commands.m_82127_("admin")
                    .requires(opOnly)
                    .then(Commands.m_82127_("declare")
                        .executes(ctx -> adminDeclare(ctx.getSource(), null))
                        .then(Commands.m_82129_("team", TeamArgument.create())
                            .executes(ctx -> adminDeclare(ctx.getSource(), TeamArgument.get(ctx, "team")))))
                    .then(Commands.m_82127_("rush")
                        .executes(ctx -> adminRush(ctx.getSource())))
                    .then(Commands.m_82127_("surrender")
                        .executes(ctx -> adminSurrender(ctx.getSource(), false)))
                    .then(Commands.m_82127_("pillage")
                        .executes(ctx -> adminSurrender(ctx.getSource(), true)))
                    .then(Commands.m_82127_("advance")
                        .executes(ctx -> adminAdvance(ctx.getSource())))
                    // /war admin role — solo-test the combatant-side detection.
                    .then(Commands.m_82127_("role")
                        .executes(ctx -> adminRoleStatus(ctx.getSource()))
                        .then(Commands.m_82127_("status")
                            .executes(ctx -> adminRoleStatus(ctx.getSource())))
                        .then(Commands.m_82127_("attacker")
                            .executes(ctx -> adminSetRole(ctx.getSource(), CombatantRole.Side.ATTACKER)))
                        .then(Commands.m_82127_("defender")
                            .executes(ctx -> adminSetRole(ctx.getSource(), CombatantRole.Side.DEFENDER)))
                        .then(Commands.m_82127_("none")
                            .executes(ctx -> adminSetRole(ctx.getSource(), CombatantRole.Side.NONE)))
                        .then(Commands.m_82127_("clear")
                            .executes(ctx -> adminClearRole(ctx.getSource()))))
                    // /war admin globaloverride on|off|status — global protection bypass.
                    .then(Commands.m_82127_("globaloverride")
                        .executes(ctx -> printStatus(ctx.getSource()))
                        .then(Commands.m_82127_("status")
                            .executes(ctx -> printStatus(ctx.getSource())))
                        .then(Commands.m_82127_("on")
                            .executes(ctx -> setState(ctx.getSource(), true)))
                        .then(Commands.m_82127_("off")
                            .executes(ctx -> setState(ctx.getSource(), false))))
                    // /war admin toggle on|off|status — master switch for player-facing /war declare.
                    .then(Commands.m_82127_("toggle")
                        .executes(ctx -> printToggleStatus(ctx.getSource()))
                        .then(Commands.m_82127_("status")
                            .executes(ctx -> printToggleStatus(ctx.getSource())))
                        .then(Commands.m_82127_("on")
                            .executes(ctx -> setAllowDeclarations(ctx.getSource(), true)))
                        .then(Commands.m_82127_("off")
                            .executes(ctx -> setAllowDeclarations(ctx.getSource(), false)))));

        // Only the root literal is registered; every subcommand built above is reachable solely
        // through it.
        dispatcher.register(root);
    }

    // -------------------------------------------------------------------------------------------
    // /war admin toggle — master switch for player-facing /war declare
    // -------------------------------------------------------------------------------------------

    private static int printToggleStatus(CommandSourceStack src) {
        // Reads the flag from the persisted state object rather than the static cache. The result
        // is 1 when enabled and 0 when disabled, so a caller can store the flag as a number.
        boolean allow = WarState.get(src.m_81377_()).isAllowDeclarations();
        Component msg = Component.m_237113_("[jalrano] /war declare is ")
            .m_7220_(Component.m_237113_(allow ? "ENABLED" : "DISABLED")
                .m_130940_(allow ? ChatFormatting.GREEN : ChatFormatting.RED));
        src.m_288197_(() -> msg, false);
        return allow ? 1 : 0;
    }

    private static int setAllowDeclarations(CommandSourceStack src, boolean value) {
        MinecraftServer server = src.m_81377_();
        WarState state = WarState.get(server);
        // The previous value is kept so an unchanged request can be reported as already set and
        // left out of the log. The setter still runs when nothing changes.
        boolean before = state.isAllowDeclarations();
        state.setAllowDeclarations(value);
        Component msg;
        // Example: /war admin toggle on while declarations are already enabled gives a gray
        // already ENABLED line, no log entry, and a result of 1, because the result mirrors the
        // requested value rather than whether anything changed.
        if (before == value) {
            msg = Component.m_237113_("[jalrano] /war declare already " + (value ? "ENABLED" : "DISABLED"))
                .m_130940_(ChatFormatting.GRAY);
        } else {
            msg = Component.m_237113_("[jalrano] /war declare " + (value ? "ENABLED" : "DISABLED")
                    + (value ? " — players may open new wars" : " — players cannot open new wars"))
                .m_130940_(value ? ChatFormatting.GREEN : ChatFormatting.RED);
            JalraNo.LOG.info("[jalrano/war] declare-toggle changed by {} -> {}",
                src.m_81368_(), value ? "ON" : "OFF");
        }
        src.m_288197_(() -> msg, true);
        return value ? 1 : 0;
    }

    // -------------------------------------------------------------------------------------------
    // /war trace on|off|status  —  runtime trace toggle for WarTrace
    // -------------------------------------------------------------------------------------------

    private static int traceStatus(CommandSourceStack src) {
        // Red marks trace logging as on and green as off, the same colours setState uses for the
        // override; the result is 1 when on.
        boolean on = WarTrace.isEnabled();
        Component msg = Component.m_237113_("[jalrano] trace logging is " + (on ? "ON" : "OFF"))
            .m_130940_(on ? ChatFormatting.RED : ChatFormatting.GREEN);
        src.m_288197_(() -> msg, false);
        return on ? 1 : 0;
    }

    private static int setTrace(CommandSourceStack src, boolean enable) {
        // Unlike the declaration and override toggles, no previous value is read, so repeating on
        // or off still reports ENABLED or DISABLED and is never reported as already set.
        WarTrace.setEnabled(enable);
        Component msg = Component.m_237113_("[jalrano] trace logging " + (enable ? "ENABLED" : "DISABLED"))
            .m_130940_(enable ? ChatFormatting.RED : ChatFormatting.GREEN);
        src.m_288197_(() -> msg, true);
        return enable ? 1 : 0;
    }

    // -------------------------------------------------------------------------------------------
    // /war diag  —  live class dump for admin debugging
    // -------------------------------------------------------------------------------------------

    private static int diagSelf(CommandSourceStack src) throws CommandSyntaxException {
        // All values are gathered before the first line is sent, so every diag line describes the
        // same position, team and claim.
        ServerPlayer player = src.m_81375_();
        UUID pid = player.m_20148_();
        String pname = player.m_7755_().getString();
        String dim = player.m_284548_().m_46472_().m_135782_().toString();
        BlockPos pos = player.m_20183_();

        Optional<Team> teamOpt = FTBTeamsAPI.api().getManager().getTeamForPlayer(player);
        // pteam stays null when the caller has no FTB team; the war loop below relies on that to
        // report playerAtt and playerDef as false without asking WarRoles.
        UUID pteam = teamOpt.map(Team::getId).orElse(null);
        String pteamName = teamOpt.map(WarCommand::cleanName).orElse("<none>");

        ClaimedChunk claim = ClaimGuard.claimAt(player.m_284548_(), pos);
        // A claimed chunk whose owner id cannot be read is also shown as <unclaimed>, because
        // safeTeamId returns null in that case.
        UUID claimTeam = claim == null ? null : safeTeamId(claim);
        String claimTeamName = claimTeam == null ? "<unclaimed>" : teamNameOrId(claimTeam);

        WarState state = WarState.get(src.m_81377_());
        Collection<ActiveWar> wars = state.getActiveWars();

        diagLine(src, "player=" + pname + " uuid=" + pid);
        diagLine(src, "dim=" + dim + " pos=" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_());
        diagLine(src, "pteam=" + pteamName + " id=" + pteam);
        diagLine(src, "chunk owner=" + claimTeamName + " id=" + claimTeam);
        // globalWar is the persisted override flag, the same one printStatus reports, not whether
        // any war exists.
        diagLine(src, "globalWar=" + (state.isActive() ? "ON" : "OFF") + " activeWars=" + wars.size());

        // With no wars the five header lines are still sent and the result is 0.
        if (wars.isEmpty()) {
            diagLine(src, "no active wars; nothing to classify against");
            return 0;
        }
        // One line per war record. playerAtt and playerDef come from WarRoles for the caller's
        // team, while claimIsDefender only compares the current chunk's owner with the defender
        // id, so standing in an attacker-owned chunk shows false. combatPhase is the phase's own
        // isCombatPhase flag.
        for (ActiveWar w : wars) {
            String att = teamNameOrId(w.getAttackerTeamId());
            String def = teamNameOrId(w.getDefenderTeamId());
            boolean pAtt = pteam != null && WarRoles.isAttackerSide(w, pteam);
            boolean pDef = pteam != null && WarRoles.isDefenderSide(w, pteam);
            boolean claimIsDefender = claimTeam != null && claimTeam.equals(w.getDefenderTeamId());
            diagLine(src, "war " + att + " -> " + def
                + " phase=" + w.getPhase()
                + " ticks=" + w.getTicksRemaining()
                + " | playerAtt=" + pAtt
                + " playerDef=" + pDef
                + " claimIsDefender=" + claimIsDefender
                + " combatPhase=" + w.getPhase().isCombatPhase());
        }
        // The result is the number of wars classified.
        return wars.size();
    }

    private static void diagLine(CommandSourceStack src, String line) {
        // Each diag line goes both to the caller and to the server log at info level, so a dump
        // can still be read after the chat scrolls away.
        src.m_288197_(() -> Component.m_237113_("[jalrano/diag] " + line).m_130940_(ChatFormatting.AQUA), false);
        JalraNo.LOG.info("[jalrano/diag] {}", line);
    }

    // -------------------------------------------------------------------------------------------
    // /war reload
    // -------------------------------------------------------------------------------------------

    private static int reloadConfig(CommandSourceStack src) {
        // getDeclaredField only looks at fields declared on the spec's exact runtime class, so if
        // childConfig is not found the lookup throws NoSuchFieldException, which the catch below
        // turns into a reload failed message. setAccessible lets the read succeed even when the
        // field is private.
        try {
            // The spec's backing file config is not exposed, so read it reflectively.
            Field f = JalranoConfig.SERVER_SPEC.getClass().getDeclaredField("childConfig");
            f.setAccessible(true);
            Object cc = f.get(JalranoConfig.SERVER_SPEC);
            // A null or non-FileConfig value means the spec has no file behind it yet, so the
            // command stops before touching disk.
            if (!(cc instanceof FileConfig fc)) {
                src.m_81352_(Component.m_237113_("[jalrano] config not yet loaded; cannot reload"));
                return 0;
            }
            // load rereads the file from disk into fc, and setConfig then hands that freshly
            // loaded config back to the spec.
            fc.load();
            JalranoConfig.SERVER_SPEC.setConfig((CommentedConfig) fc);
            // Record the reload in the audit log.
            WarManager mgr = WarManager.get();
            // The audit log may be absent; the reload still succeeds and is logged without it.
            if (mgr.audit() != null) {
                mgr.audit().reloaded(src.m_81368_());
            }
            // The path shown to the caller and written to the log is the file the config was just
            // loaded from.
            String path = fc.getNioPath().toString();
            src.m_288197_(() -> Component.m_237113_("[jalrano] reloaded " + path)
                .m_130940_(ChatFormatting.GREEN), true);
            JalraNo.LOG.info("[jalrano/war] config reloaded from {} by {}", path, src.m_81368_());
            return 1;
        } catch (Throwable t) {
            src.m_81352_(Component.m_237113_("[jalrano] reload failed: " + t.getMessage()));
            JalraNo.LOG.warn("[jalrano/war] config reload failed", t);
            return 0;
        }
    }

    // -------------------------------------------------------------------------------------------
    // /war (override)
    // -------------------------------------------------------------------------------------------

    private static int printStatus(CommandSourceStack src) {
        MinecraftServer server = src.m_81377_();
        WarState state = WarState.get(server);
        // war override is the persisted global flag; the result is 1 when it is on.
        boolean active = state.isActive();
        Component msg = Component.m_237113_("[jalrano] war override is ")
            .m_7220_(Component.m_237113_(active ? "ON" : "OFF")
                .m_130940_(active ? ChatFormatting.RED : ChatFormatting.GREEN));
        src.m_288197_(() -> msg, false);
        // The active-war and spoof lines appear only when their collections are non-empty, so a
        // quiet server prints just the override line.
        Collection<ActiveWar> wars = state.getActiveWars();
        if (!wars.isEmpty()) {
            Component warsMsg = Component.m_237113_("[jalrano] " + wars.size() + " active war(s) — use /war list")
                .m_130940_(ChatFormatting.RED);
            src.m_288197_(() -> warsMsg, false);
        }
        Set<UUID> spoofed = state.getSpoofedTeams();
        if (!spoofed.isEmpty()) {
            // The set is printed in its default string form, so spoofed teams appear as raw UUIDs
            // rather than names.
            Component dbg = Component.m_237113_("[jalrano] DEBUG: " + spoofed.size()
                    + " team(s) spoofed enemy-to-self " + spoofed)
                .m_130940_(ChatFormatting.RED);
            src.m_288197_(() -> dbg, false);
        }
        return active ? 1 : 0;
    }

    private static int setState(CommandSourceStack src, boolean value) {
        MinecraftServer server = src.m_81377_();
        WarState state = WarState.get(server);
        // Same shape as setAllowDeclarations: the setter runs unconditionally, and only a real
        // change produces the coloured message, the log entry and the broadcast.
        boolean before = state.isActive();
        state.setActive(value);
        Component msg;
        if (before == value) {
            msg = Component.m_237113_("[jalrano] global override already " + (value ? "ON" : "OFF"))
                .m_130940_(ChatFormatting.GRAY);
        } else {
            msg = Component.m_237113_("[jalrano] global override " + (value ? "ENABLED" : "DISABLED")
                    + " — protections " + (value ? "BYPASSED" : "ACTIVE"))
                .m_130940_(value ? ChatFormatting.RED : ChatFormatting.GREEN);
            JalraNo.LOG.info("[jalrano/war] state changed by {} -> {}",
                src.m_81368_(), value ? "ON" : "OFF");

            // Notify every online player of the change in either direction.
            if (value) {
                Component bcast = Component.m_237113_("[jalrano] global protection override ENABLED by "
                        + src.m_81368_()
                        + " — claim protections are BYPASSED until /war admin globaloverride off")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
                // Sent to each online player directly, so players without operator rights also
                // learn that claim protections are bypassed.
                for (ServerPlayer p : server.m_6846_().m_11314_()) {
                    p.m_213846_(bcast);
                }
            } else {
                Component bcast = Component.m_237113_("[jalrano] global protection override DISABLED by "
                        + src.m_81368_() + " — claim protections restored")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);
                // The restore notice reaches the same audience as the enable notice.
                for (ServerPlayer p : server.m_6846_().m_11314_()) {
                    p.m_213846_(bcast);
                }
            }
        }
        // The caller's own message is sent in both cases, including the already ON or OFF one.
        src.m_288197_(() -> msg, true);
        return value ? 1 : 0;
    }

    // -------------------------------------------------------------------------------------------
    // /war debug enemy status + lifecycle commands
    // -------------------------------------------------------------------------------------------

    private static int printSpoofStatus(CommandSourceStack src) {
        // Reads the persisted spoof set; the result is its size, 0 when empty.
        Set<UUID> spoofed = WarState.get(src.m_81377_()).getSpoofedTeams();
        Component msg;
        if (spoofed.isEmpty()) {
            msg = Component.m_237113_("[jalrano] no teams currently spoofed enemy-to-self")
                .m_130940_(ChatFormatting.GRAY);
        } else {
            msg = Component.m_237113_("[jalrano] " + spoofed.size() + " team(s) spoofed enemy-to-self: " + spoofed)
                .m_130940_(ChatFormatting.RED);
        }
        src.m_288197_(() -> msg, false);
        return spoofed.size();
    }

    /**
     * Declare war. Requires declarations to be enabled, the caller to be Officer or Owner of their
     * team, a different target team, neither team already at war, the defender out of post-war
     * cooldown, the defender's online-member requirement, and enough {@link JalranoItems#WAR_TOKEN}
     * in the caller's inventory.
     */
    private static int declareLifecycle(CommandSourceStack src, Team defender) throws CommandSyntaxException {
        // The enter trace below is matched by a WarTrace.exit before every return in this method,
        // so any new early return needs its own exit call to keep the trace balanced.
        ServerPlayer player = src.m_81375_();

        WarTrace.enter("declare",
            "actor={} defender={} defenderId={}",
            player.m_7755_().getString(), cleanName(defender), WarTrace.idShort(defender.getId()));

        // The server-wide toggle is checked first, before any team lookup, so a disabled server
        // rejects even callers without a team.
        if (!WarState.get(src.m_81377_()).isAllowDeclarations()) {
            WarTrace.exit("declare", "FAIL reason=declarations-disabled");
            src.m_81352_(Component.m_237113_("[jalrano] /war declare is currently disabled by the server"));
            return 0;
        }

        Optional<Team> selfOpt = FTBTeamsAPI.api().getManager().getTeamForPlayer(player);
        if (selfOpt.isEmpty()) {
            WarTrace.exit("declare", "FAIL reason=no-attacker-team actor={}",
                player.m_7755_().getString());
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        Team attacker = selfOpt.get();

        WarTrace.log("declare", "attacker={} attackerId={}",
            cleanName(attacker), WarTrace.idShort(attacker.getId()));

        // The rank is the caller's rank in their own team; only isOfficerOrBetter passes, and the
        // failure message names the rank actually held.
        TeamRank attRank = attacker.getRankForPlayer(player.m_20148_());
        if (!attRank.isOfficerOrBetter()) {
            WarTrace.exit("declare", "FAIL reason=rank-too-low rank={}",
                attRank.name());
            src.m_81352_(Component.m_237113_("[jalrano] /war declare requires Officer or Owner rank in "
                + cleanName(attacker) + " (you are " + attRank.name() + ")"));
            return 0;
        }

        if (attacker.getId().equals(defender.getId())) {
            WarTrace.exit("declare", "FAIL reason=self-target");
            src.m_81352_(Component.m_237113_("[jalrano] cannot declare war on your own team"));
            return 0;
        }

        // All war lookups go through the WarManager singleton rather than the server's WarState.
        WarManager mgr = WarManager.get();
        // Any war record for the attacker blocks the declaration; unlike the defender checks
        // below, there is no cooldown exception here.
        ActiveWar existing = mgr.warForTeam(attacker.getId());
        if (existing != null) {
            WarTrace.exit("declare", "FAIL reason=attacker-already-at-war");
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(attacker)
                + " is already in an active war"));
            return 0;
        }
        // A defender whose war is in COOLDOWN gets the cooldown message below.
        if (mgr.warForTeam(defender.getId()) != null && !mgr.isDefenderInCooldown(defender.getId())) {
            WarTrace.exit("declare", "FAIL reason=defender-already-at-war");
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(defender)
                + " is already in an active war"));
            return 0;
        }
        // Example: a defender whose war record is in cooldown passes the previous check because
        // isDefenderInCooldown is true there, and is rejected here with the cooldown message
        // instead of already in an active war.
        if (mgr.isDefenderInCooldown(defender.getId())) {
            WarTrace.exit("declare", "FAIL reason=defender-in-cooldown");
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(defender)
                + " is under post-war cooldown"));
            return 0;
        }

        // meetsOnlineRequirement sends its own failure message, so only the trace exit is needed
        // here. It runs before the token step, so a defender with too few players online costs the
        // attacker nothing.
        if (!meetsOnlineRequirement(defender, src)) {
            WarTrace.exit("declare", "FAIL reason=online-requirement");
            return 0;
        }

        // Tokens are taken only after every other gate has passed. A configured count of 0 or less
        // makes declaring free, because consumeTokens then returns true at once.
        int tokenCount = JalranoConfig.SERVER.declareTokenCount.get();
        if (!consumeTokens(player, tokenCount, src)) {
            WarTrace.exit("declare", "FAIL reason=insufficient-tokens need={}", tokenCount);
            return 0;
        }

        // A null result means the manager refused to create the war even though the checks above
        // passed; the tokens already taken are handed back below as single-item stacks, one per
        // token.
        ActiveWar war = mgr.declareWar(attacker.getId(), defender.getId(), src.m_81368_());
        if (war == null) {
            WarTrace.exit("declare", "FAIL reason=war-creation-failed (race?) tokens-refunded={}",
                tokenCount);
            src.m_81352_(Component.m_237113_("[jalrano] declare failed (race condition?) — tokens not consumed"));
            // The tokens were already consumed above — give them back.
            for (int i = 0; i < tokenCount; i++) {
                player.m_150109_().m_36054_(new ItemStack(JalranoItems.WAR_TOKEN.get()));
            }
            return 0;
        }
        // Ticks are converted at 20 per second for the trace line, truncating, so 72000 ticks
        // becomes 3600 seconds.
        long preWarSec = war.getTicksRemaining() / 20L;
        JalraNo.LOG.info("[jalrano/war] lifecycle declare warId={} attacker={} defender={} by={}",
            war.getWarId(), attacker.getId(), defender.getId(), src.m_81368_());
        WarTrace.exit("declare", "OK warId={} attacker={} defender={} preWarSec={}",
            WarTrace.idShort(war.getWarId()), cleanName(attacker), cleanName(defender),
            preWarSec);
        // No success message is sent from this method; the result 1 is its only direct sign of
        // success.
        return 1;
    }

    /** Defender-only: skip PRE_WAR and start ACTIVE immediately. */
    private static int rush(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // Only the caller's own team is considered; a player without one is rejected before
        // WarManager is consulted.
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        WarManager mgr = WarManager.get();
        ActiveWar war = mgr.warForTeam(self.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        // Being in the war is not enough: the team must be the defender, so an attacker trying to
        // rush is rejected here.
        if (!self.getId().equals(war.getDefenderTeamId())) {
            src.m_81352_(Component.m_237113_("[jalrano] only the defender team may /war rush"));
            return 0;
        }
        // Only PRE_WAR can be rushed; the message includes the current phase, for example
        // current=ACTIVE.
        if (war.getPhase() != WarPhase.PRE_WAR) {
            src.m_81352_(Component.m_237113_("[jalrano] /war rush only valid in PRE_WAR (current="
                + war.getPhase() + ")"));
            return 0;
        }
        // The manager has the final say and may still refuse; no success message is sent from
        // here.
        if (!mgr.rush(war)) {
            src.m_81352_(Component.m_237113_("[jalrano] rush failed"));
            return 0;
        }
        return 1;
    }

    /** Defender Officer+: postpone PRE_WAR by the configured hours, consuming tokens. */
    private static int delay(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        WarManager mgr = WarManager.get();
        ActiveWar war = mgr.warForTeam(self.getId());
        // Same lookup chain as rush: caller's team, its war, defender side, then PRE_WAR, before
        // any delay-specific check.
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        if (!self.getId().equals(war.getDefenderTeamId())) {
            src.m_81352_(Component.m_237113_("[jalrano] only the defender team may /war delay"));
            return 0;
        }
        if (war.getPhase() != WarPhase.PRE_WAR) {
            src.m_81352_(Component.m_237113_("[jalrano] /war delay only valid in PRE_WAR (current="
                + war.getPhase() + ")"));
            return 0;
        }
        // Unlike declare, the rank check comes after the war and phase checks, so a non-officer
        // whose war is outside PRE_WAR sees the phase error first.
        TeamRank rank = self.getRankForPlayer(player.m_20148_());
        if (!rank.isOfficerOrBetter()) {
            src.m_81352_(Component.m_237113_("[jalrano] /war delay requires Officer or Owner rank in "
                + cleanName(self) + " (you are " + rank.name() + ")"));
            return 0;
        }
        int maxStacks = JalranoConfig.SERVER.delayMaxStacks.get();
        // A maximum of 0 or less disables delay outright. Otherwise the number already applied to
        // this war is compared with the cap: with maxStacks=2 and two delays applied, a third
        // attempt is refused with (2/2).
        if (maxStacks <= 0) {
            src.m_81352_(Component.m_237113_("[jalrano] /war delay is disabled (delay.maxStacks=0)"));
            return 0;
        }
        if (war.getDelaysApplied() >= maxStacks) {
            src.m_81352_(Component.m_237113_("[jalrano] /war delay cap reached for this war ("
                + war.getDelaysApplied() + "/" + maxStacks + ")"));
            return 0;
        }

        int hours = JalranoConfig.SERVER.delayHours.get();
        int tokenCount = JalranoConfig.SERVER.delayTokenCount.get();
        // Tokens are taken only after every gate has passed; delay's cost and hours come from
        // their own config entries, separate from declare's.
        if (!consumeTokens(player, tokenCount, src)) {
            WarTrace.log("delay", "FAIL warId={} actor={} reason=insufficient-tokens need={}",
                WarTrace.idShort(war.getWarId()), player.m_7755_().getString(), tokenCount);
            return 0;
        }
        // The 3600L literal makes the multiplication long, so 6 hours becomes 21,600,000 ms
        // without int overflow.
        long addMs = hours * 3600L * 1000L;
        // delayPreWar returns 0 to signal failure, in which case the tokens are handed back one
        // item at a time; any other value is logged as fenceMs.
        long fence = mgr.delayPreWar(war, addMs, src.m_81368_());
        if (fence == 0L) {
            src.m_81352_(Component.m_237113_("[jalrano] delay failed (race?) — refunding tokens"));
            for (int i = 0; i < tokenCount; i++) {
                player.m_150109_().m_36054_(new ItemStack(JalranoItems.WAR_TOKEN.get()));
            }
            return 0;
        }
        JalraNo.LOG.info("[jalrano/war] delay warId={} +{}h cost={} actor={} fenceMs={}",
            war.getWarId(), hours, tokenCount, src.m_81368_(), fence);
        return 1;
    }

    /** Defender-only: surrender during ACTIVE, optionally granting the attacker a pillage window. */
    private static int surrender(CommandSourceStack src, boolean pillage) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        WarManager mgr = WarManager.get();
        ActiveWar war = mgr.warForTeam(self.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        // Only the defender may surrender, and only during ACTIVE; the pillage flag passes
        // straight to WarManager.surrender. The tree calls this handler only with pillage=true,
        // from /war surrender pillage.
        if (!self.getId().equals(war.getDefenderTeamId())) {
            src.m_81352_(Component.m_237113_("[jalrano] only the defender team may /war surrender"));
            return 0;
        }
        if (war.getPhase() != WarPhase.ACTIVE) {
            src.m_81352_(Component.m_237113_("[jalrano] /war surrender only valid in ACTIVE (current="
                + war.getPhase() + ")"));
            return 0;
        }
        if (!mgr.surrender(war, pillage)) {
            src.m_81352_(Component.m_237113_("[jalrano] surrender failed"));
            return 0;
        }
        return 1;
    }

    /** {@code /war surrender} with no subcommand — usage hint. */
    private static int surrenderUsage(CommandSourceStack src) {
        // Sent as a failure message with result 0, listing the two options with each option name
        // highlighted.
        src.m_81352_(Component.m_237113_("[jalrano] /war surrender requires an option: ")
            .m_7220_(Component.m_237113_("pillage").m_130940_(ChatFormatting.AQUA))
            .m_7220_(Component.m_237113_(" (grant attacker a pillage window) or "))
            .m_7220_(Component.m_237113_("tributes").m_130940_(ChatFormatting.AQUA))
            .m_7220_(Component.m_237113_(" (request tribute surrender; attackers confirm with `/war surrender tributes confirm`)")));
        return 0;
    }

    /**
     * {@code /war surrender tributes} — defender requests tribute surrender. Does not change the
     * phase; notifies the attacker team. Re-issuing the request updates
     * {@link ActiveWar#getTributesRequestedAtMs()}.
     */
    private static int surrenderTributesRequest(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        WarManager mgr = WarManager.get();
        ActiveWar war = mgr.warForTeam(self.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        if (!self.getId().equals(war.getDefenderTeamId())) {
            src.m_81352_(Component.m_237113_("[jalrano] only the defender team may /war surrender tributes"));
            return 0;
        }
        if (war.getPhase() != WarPhase.ACTIVE) {
            src.m_81352_(Component.m_237113_("[jalrano] /war surrender tributes only valid in ACTIVE ("
                + "current=" + war.getPhase() + ")"));
            return 0;
        }
        // The stored value is wall-clock milliseconds rather than ticks, and the phase stays
        // ACTIVE.
        war.setTributesRequestedAtMs(System.currentTimeMillis());
        // Mark the state dirty so the request timestamp is saved.
        WarState.get(src.m_81377_()).m_77762_();
        // The attacker team is notified only after the timestamp is stored and the state marked
        // dirty.
        WarBroadcast.tributesRequested(
            src.m_81377_(), war);
        // Confirmation back to the defender.
        src.m_288197_(() -> Component.m_237113_("[jalrano] tribute-surrender request sent to "
            + teamNameOrId(war.getAttackerTeamId())).m_130940_(ChatFormatting.GRAY), false);
        JalraNo.LOG.info("[jalrano/war] tributes requested warId={} defender={} actor={}",
            war.getWarId(), war.getDefenderTeamId(), src.m_81368_());
        return 1;
    }

    /**
     * {@code /war surrender tributes confirm} — attacker accepts the outstanding tribute-surrender
     * request, ending the war through {@link WarManager#surrender} without pillage. Rejected if
     * {@link ActiveWar#isTributesRequested()} is {@code false}.
     */
    private static int surrenderTributesConfirm(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        WarManager mgr = WarManager.get();
        ActiveWar war = mgr.warForTeam(self.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        // Mirrors the request handler with the sides swapped: here only the attacker may act, the
        // war must still be ACTIVE, and a request must still be pending.
        if (!self.getId().equals(war.getAttackerTeamId())) {
            src.m_81352_(Component.m_237113_("[jalrano] only the attacker team may confirm a tribute surrender"));
            return 0;
        }
        if (war.getPhase() != WarPhase.ACTIVE) {
            src.m_81352_(Component.m_237113_("[jalrano] /war surrender tributes confirm only valid in ACTIVE ("
                + "current=" + war.getPhase() + ")"));
            return 0;
        }
        if (!war.isTributesRequested()) {
            src.m_81352_(Component.m_237113_("[jalrano] no tribute-surrender request from "
                + teamNameOrId(war.getDefenderTeamId())
                + "; defender must run /war surrender tributes first"));
            return 0;
        }
        // Announce the acceptance before the surrender is applied.
        WarBroadcast.tributesAccepted(src.m_81377_(), war, src.m_81368_());
        if (!mgr.surrender(war, /*pillage=*/false)) {
            src.m_81352_(Component.m_237113_("[jalrano] surrender failed"));
            return 0;
        }
        // Reached only after the surrender succeeded; the log names the attacker team and the
        // confirming player.
        JalraNo.LOG.info("[jalrano/war] tributes confirmed warId={} attacker={} actor={}",
            war.getWarId(), war.getAttackerTeamId(), src.m_81368_());
        return 1;
    }

    /**
     * {@code /war surrender cancel} — defender-only: withdraw a pending tribute-surrender request.
     * Fails if none is outstanding.
     */
    private static int surrenderCancel(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        // Unlike the request and confirm handlers, there is no phase check: a pending request is
        // withdrawn in whatever phase the war is in.
        ActiveWar war = WarManager.get().warForTeam(self.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        if (!self.getId().equals(war.getDefenderTeamId())) {
            src.m_81352_(Component.m_237113_("[jalrano] only the defender team may /war surrender cancel"));
            return 0;
        }
        if (!war.isTributesRequested()) {
            src.m_81352_(Component.m_237113_("[jalrano] nothing to cancel — no pending surrender request"));
            return 0;
        }
        // The request is cleared and the state marked dirty so the withdrawal is saved before the
        // broadcast goes out.
        war.clearTributesRequest();
        WarState.get(src.m_81377_()).m_77762_();
        WarBroadcast.tributesCancelled(src.m_81377_(), war, src.m_81368_());
        JalraNo.LOG.info("[jalrano/war] surrender cancelled warId={} defender={} actor={}",
            war.getWarId(), war.getDefenderTeamId(), src.m_81368_());
        return 1;
    }

    /** OP-only: force an active war into COOLDOWN. */
    private static int forceEnd(CommandSourceStack src, Team team) {
        WarManager mgr = WarManager.get();
        // The team may be either side of the war; whether the war can still be ended is left to
        // WarManager.forceEnd, whose false result is reported as a failure.
        ActiveWar war = mgr.warForTeam(team.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] "
                + cleanName(team) + " is not in any active war"));
            return 0;
        }
        // The phase is captured before the force-end changes it, so the message and log can show
        // where the war came from, for example was ACTIVE.
        WarPhase from = war.getPhase();
        // The reason handed to the manager is admin: followed by the caller's name.
        if (!mgr.forceEnd(war, "admin:" + src.m_81368_())) {
            src.m_81352_(Component.m_237113_("[jalrano] force-end failed (already in COOLDOWN?)"));
            return 0;
        }
        String att = teamNameOrId(war.getAttackerTeamId());
        String def = teamNameOrId(war.getDefenderTeamId());
        Component msg = Component.m_237113_("[jalrano] ADMIN force-ended war "
            + att + " vs " + def + " (was " + from + ") — entering COOLDOWN")
            .m_130940_(ChatFormatting.GOLD);
        src.m_288197_(() -> msg, false);
        JalraNo.LOG.info("[jalrano/war] force-end warId={} from={} by={}",
            war.getWarId(), from, src.m_81368_());
        return 1;
    }

    // --------------------------------------------------------------------------------------------
    // /war adminreset confirm
    // --------------------------------------------------------------------------------------------
    private static int adminReset(CommandSourceStack src) {
        WarState state = WarState.get(src.m_81377_());

        // Release each war's repair and baseline resources and delete its baseline directory,
        // then clear every active war.
        for (ActiveWar w : List.copyOf(state.getActiveWars())) {
            WarRepair.releaseAll(src.m_81377_(), w);
            WarBaseline.releaseAll(w.getWarId());
            WarBaseline.deleteWarBaselineDir(src.m_81377_(), w.getWarId());
        }
        // The wipe's count is both reported and returned, so a reset on a server with no wars
        // gives 0.
        int removed = state.clearAllActiveWars();

        // Audit: record who wiped how many wars.
        WarManager mgr = WarManager.get();
        // As with reload, a missing audit log does not stop the reset.
        if (mgr.audit() != null) {
            mgr.audit().write("admin_reset", "actor=" + src.m_81368_() + " removed=" + removed);
        }

        Component msg = Component.m_237113_("[jalrano] ADMIN RESET — wiped " + removed + " war(s) and all cooldown immunity")
            .m_130940_(ChatFormatting.GOLD);
        src.m_288197_(() -> msg, true);
        JalraNo.LOG.info("[jalrano/war] admin reset removed={} by={}", removed, src.m_81368_());
        return removed;
    }

    /**
     * {@code /war repair} (alias {@code /war repair status}) — per-war snapshot/restore counters,
     * visible to any player: baseline progress, captured, restored/skipped, pending, and ETA.
     */
    private static int repairStatus(CommandSourceStack src) {
        Collection<ActiveWar> wars = WarState.get(src.m_81377_()).getActiveWars();
        // A configured rate below 1 is raised to 1 so the ETA division below never divides by
        // zero.
        int chunksPerTick = JalranoConfig.SERVER.repairChunksPerTick.get();
        if (chunksPerTick < 1) chunksPerTick = 1;

        int shown = 0;
        for (ActiveWar w : wars) {
            long total = w.getRepairTotal();
            int pendingChunks = w.snapshot().totalCapturedChunks();
            int scopeChunks = w.snapshot().totalScopeChunks();
            // A baseline counts as in progress only once scheduled and while not yet complete.
            boolean baselineActive = w.isBaselineScheduled() && !w.isBaselineComplete();
            // Skip wars with no repair data, no baseline scope and no baseline in progress.
            if (total == 0L && pendingChunks == 0 && scopeChunks == 0 && !baselineActive) continue;
            // Example: a war that has never captured, scoped or scheduled anything is skipped and
            // not counted in shown.
            shown++;

            String att = teamNameOrId(w.getAttackerTeamId());
            String def = teamNameOrId(w.getDefenderTeamId());
            // REPAIR wars are yellow, COOLDOWN green and every other phase gray.
            ChatFormatting color = w.getPhase() == WarPhase.REPAIR
                ? ChatFormatting.YELLOW
                : (w.getPhase() == WarPhase.COOLDOWN ? ChatFormatting.GREEN : ChatFormatting.GRAY);

            src.m_288197_(() -> Component.m_237113_("[jalrano] " + att + " -> " + def
                + " [" + w.getPhase() + "]")
                .m_130944_(color, ChatFormatting.BOLD), false);

            // Baseline walker progress line.
            int baselinePerSec = Math.max(1, JalranoConfig.SERVER.baselineChunksPerSecond.get());
            if (baselineActive) {
                int pendingScope = WarBaseline.pendingChunks(w.getWarId());
                // Scanned is the scope minus what is still pending, floored at 0. Example: scope
                // 1000 with 250 pending at 100 per second shows walking 750/1000 chunks eta=3s,
                // since 250/100 = 2.5 rounds up.
                int scanned = Math.max(0, scopeChunks - pendingScope);
                long bEta = pendingScope > 0
                    ? (long) Math.ceil((double) pendingScope / baselinePerSec) : 0L;
                src.m_288197_(() -> Component.m_237113_("  baseline=walking "
                    + scanned + "/" + scopeChunks + " chunks"
                    + " eta=" + bEta + "s"
                    + " @" + baselinePerSec + "/s")
                    .m_130940_(ChatFormatting.AQUA), false);
            } else if (w.isBaselineComplete()) {
                // After completion only the captured chunk count is shown; a scheduled baseline
                // that is still walking is reported by the branch above instead.
                src.m_288197_(() -> Component.m_237113_("  baseline=ready"
                    + " captured=" + w.snapshot().totalCapturedChunks() + " chunks")
                    .m_130940_(ChatFormatting.DARK_AQUA), false);
            }

            // ETA converts chunks per tick to chunks per second at 20 ticks per second and rounds
            // up: 90 pending at 2 per tick is 90/40 = 2.25, shown as 3 s. It is printed only while
            // the war is in REPAIR.
            long etaSec = pendingChunks > 0
                ? (long) Math.ceil((double) pendingChunks / (chunksPerTick * 20))
                : 0L;

            // Number of baseline schematics stored on disk for this war; negative means unknown.
            int schemsOnDisk = WarBaseline.countSchemsOnDisk(src.m_81377_(), w.getWarId());

            // captured prefers the war's repair total and falls back to the pending snapshot count
            // when that total is 0; a negative schematic count prints as ?.
            String line = "  scopeChunks=" + scopeChunks
                + " captured=" + (total > 0L ? total : pendingChunks)
                + " schemsOnDisk=" + (schemsOnDisk < 0 ? "?" : schemsOnDisk)
                + " restored=" + w.getRepairRestored()
                + " skipped=" + w.getRepairSkipped()
                + " pending=" + pendingChunks
                + (w.getPhase() == WarPhase.REPAIR
                    ? " eta=" + etaSec + "s @" + chunksPerTick + " chunk/tick"
                    : "");
            src.m_288197_(() -> Component.m_237113_(line).m_130940_(ChatFormatting.GRAY), false);
        }

        if (shown == 0) {
            src.m_288197_(() -> Component.m_237113_("[jalrano] no wars with snapshot data")
                .m_130940_(ChatFormatting.GRAY), false);
        }
        // The result is the number of wars that produced output; 0 comes with the no-data line.
        return shown;
    }

    private static int listLifecycle(CommandSourceStack src) {
        Collection<ActiveWar> wars = WarState.get(src.m_81377_()).getActiveWars();
        if (wars.isEmpty()) {
            src.m_288197_(() -> Component.m_237113_("[jalrano] no active wars")
                .m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        src.m_288197_(() -> Component.m_237113_("[jalrano] " + wars.size() + " active war(s):")
            .m_130940_(ChatFormatting.RED), false);
        for (ActiveWar w : wars) {
            String att = teamNameOrId(w.getAttackerTeamId());
            String def = teamNameOrId(w.getDefenderTeamId());
            // Seconds are truncated, so 39 remaining ticks shows as 1s.
            long sec = w.getTicksRemaining() / 20L;
            // Combat phases are red, COOLDOWN green and every other phase yellow; warInfo uses the
            // same colours.
            ChatFormatting color = w.getPhase().isCombatPhase()
                ? ChatFormatting.RED
                : (w.getPhase() == WarPhase.COOLDOWN ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
            src.m_288197_(() -> Component.m_237113_("  " + att + " -> " + def
                    + " [" + w.getPhase() + " " + sec + "s]")
                .m_130940_(color), false);
        }
        return wars.size();
    }

    private static String teamNameOrId(UUID id) {
        // A team id that FTB Teams cannot resolve is shown as its UUID string.
        return FTBTeamsAPI.api().getManager().getTeamByID(id)
            .map(WarCommand::cleanName)
            .orElse(id.toString());
    }

    /** Plain-text team name, falling back to the team id if the name can't be read. */
    private static String cleanName(Team t) {
        // Any Throwable while reading or rendering the name falls back to the team id.
        try {
            return t.getName().getString();
        } catch (Throwable th) {
            return t.getId().toString();
        }
    }

    // --------------------------------------------------------------------------------------------
    // /war debug enemy — spoof a team as enemy-to-self
    //
    // `on`/`off` act on the caller's current FTB team; `add`/`remove <team>` act on a named team,
    // e.g. the owner of a chunk the caller wants to test against.
    // --------------------------------------------------------------------------------------------

    private static int setSpoof(CommandSourceStack src, boolean enable) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Optional<Team> teamOpt = FTBTeamsAPI.api().getManager().getTeamForPlayer(player);
        if (teamOpt.isEmpty()) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        Team team = teamOpt.get();
        // The spoof is applied before the chunk check, so the caller's own team is changed even
        // when the warning then suggests a different team.
        applySpoof(src, team, enable);

        // Warn when the player is standing in a chunk owned by a team other than their own, and
        // point them at `add <chunkOwningTeamName>` instead.
        ClaimedChunk here = ClaimGuard.claimAt(player.m_284548_(), player.m_20183_());
        // The warning appears only in a claimed chunk whose owner id is readable and differs from
        // the caller's team; unclaimed chunks and the caller's own claims stay silent.
        if (here != null) {
            UUID hereId = safeTeamId(here);
            if (hereId != null && !hereId.equals(team.getId())) {
                String hereName = teamNameOrId(hereId);
                Component drift = Component.m_237113_(
                        "[jalrano] WARNING: chunk you're standing in is owned by team "
                        + hereName + " — different from your active team " + cleanName(team)
                        + ". Use `/war debug enemy add " + hereName + "` to spoof the chunk owner instead.")
                    .m_130940_(ChatFormatting.YELLOW);
                src.m_288197_(() -> drift, false);
            }
        }
        return enable ? 1 : 0;
    }

    private static int setSpoofTeam(CommandSourceStack src, Team team, boolean enable) {
        // Same path as setSpoof, but for a named team and with no chunk-owner warning; the result
        // mirrors enable, not whether anything changed.
        applySpoof(src, team, enable);
        return enable ? 1 : 0;
    }

    /** Clears every spoofed team and returns the number cleared. */
    private static int clearSpoof(CommandSourceStack src) {
        WarState state = WarState.get(src.m_81377_());
        Set<UUID> before = state.getSpoofedTeams();
        if (before.isEmpty()) {
            src.m_288197_(() -> Component.m_237113_("[jalrano] spoof set already empty")
                .m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        // Each entry goes through removeSpoofedTeam, the same call applySpoof uses for a single
        // team.
        for (UUID id : before) {
            state.removeSpoofedTeam(id);
        }
        Component msg = Component.m_237113_("[jalrano] cleared " + before.size() + " spoofed team(s)")
            .m_130940_(ChatFormatting.GREEN);
        src.m_288197_(() -> msg, true);
        JalraNo.LOG.info("[jalrano/war] debug enemy CLEAR ({} entries) by {}",
            before.size(), src.m_81368_());
        return before.size();
    }

    private static void applySpoof(CommandSourceStack src, Team team, boolean enable) {
        UUID teamId = team.getId();
        WarState state = WarState.get(src.m_81377_());
        // Both add and remove report whether the set actually changed; an unchanged request gets a
        // gray already spoofed or already unspoofed line and no log entry.
        boolean changed = enable ? state.addSpoofedTeam(teamId) : state.removeSpoofedTeam(teamId);

        // Report whether the static cache agrees with the change just made.
        boolean cacheHas = WarState.isSpoofed(teamId);
        Component msg;
        if (!changed) {
            msg = Component.m_237113_("[jalrano] team " + cleanName(team) + " already "
                    + (enable ? "spoofed" : "unspoofed"))
                .m_130940_(ChatFormatting.GRAY);
        } else {
            msg = Component.m_237113_("[jalrano] team " + cleanName(team)
                    + (enable ? " is now ENEMY-TO-SELF (debug)" : " is no longer enemy-to-self")
                    + " — cache " + (cacheHas == enable ? "OK" : "STALE"))
                .m_130940_(enable ? ChatFormatting.RED : ChatFormatting.GREEN);
            JalraNo.LOG.info("[jalrano/war] debug enemy {} for team {} ({}) by {} cacheConsistent={}",
                enable ? "ON" : "OFF", teamId, cleanName(team), src.m_81368_(), cacheHas == enable);
        }
        src.m_288197_(() -> msg, true);
    }

    @Nullable
    private static UUID safeTeamId(ClaimedChunk chunk) {
        try {
            // Any Throwable along this chain yields null, which callers treat as an owner they
            // cannot read.
            return chunk.getTeamData().getTeam().getId();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * @return true when the defender team has at least the configured minimum of online members
     *         and the online count is at least the configured percentage of total members.
     *         Emits a command-source failure on rejection.
     */
    private static boolean meetsOnlineRequirement(Team defender, CommandSourceStack src) {
        // Both thresholds are read from config on each call, and the counts come from the
        // defender's current member lists.
        int min = JalranoConfig.SERVER.declareMinOnlineDefenders.get();
        int minPct = JalranoConfig.SERVER.declareMinOnlineDefenderPercent.get();
        int total = Math.max(0, defender.getMembers().size());
        int online = defender.getOnlineMembers().size();
        WarTrace.log("declare", "online-check defender={} total={} online={} min={} minPct={}",
            cleanName(defender), total, online, min, minPct);
        // The absolute minimum is checked first; with a minimum of 0 this check never fails.
        if (online < min) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(defender)
                + " needs " + min + " defender(s) online (" + online + " currently)"));
            return false;
        }
        // Integer division truncates the percentage: with 7 members and 2 online, 200/7 gives 28,
        // which fails a 30% rule. A team with no members skips this check and passes once the
        // minimum is met.
        if (total > 0) {
            int pct = (online * 100) / total;
            if (pct < minPct) {
                src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(defender)
                    + " needs " + minPct + "% of its members online (" + pct + "% currently)"));
                return false;
            }
        }
        return true;
    }

    /**
     * @return {@code true} iff the player had at least {@code required} war tokens in the main
     *         inventory and offhand and they were consumed. Emits a command-source failure otherwise.
     */
    private static boolean consumeTokens(ServerPlayer player, int required, CommandSourceStack src) {
        // A cost of 0 or less needs no tokens and leaves the inventory untouched.
        if (required <= 0) return true;
        Item token = JalranoItems.WAR_TOKEN.get();
        Inventory inv = player.m_150109_();
        // The first pass only counts, so nothing is removed unless the full amount is present; the
        // main inventory and offhand lists are the only places scanned.
        int found = 0;
        for (ItemStack s : inv.f_35974_) {
            if (s.m_41720_() == token) found += s.m_41613_();
        }
        for (ItemStack s : inv.f_35976_) {
            if (s.m_41720_() == token) found += s.m_41613_();
        }
        if (found < required) {
            src.m_81352_(Component.m_237113_("[jalrano] need " + required
                + "x jalrano:war_token (have " + found + ")"));
            return false;
        }
        // The second pass takes from the main inventory in slot order and then from the offhand
        // until the cost is met. Example: cost 3 with 2 tokens in the first matching slot and 5 in
        // the offhand takes those 2, then 1 from the offhand, leaving 4 there.
        int remaining = required;
        for (int i = 0; i < inv.f_35974_.size() && remaining > 0; i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s.m_41720_() == token) {
                int take = Math.min(s.m_41613_(), remaining);
                s.m_41774_(take);
                remaining -= take;
            }
        }
        for (int i = 0; i < inv.f_35976_.size() && remaining > 0; i++) {
            ItemStack s = inv.f_35976_.get(i);
            if (s.m_41720_() == token) {
                int take = Math.min(s.m_41613_(), remaining);
                s.m_41774_(take);
                remaining -= take;
            }
        }
        return true;
    }

    // --------------------------------------------------------------------------------------------
    // /war admin ... — solo test harness
    // --------------------------------------------------------------------------------------------

    /**
     * Admin: declare through {@link WarManager#adminDeclareWar} without the rank, online-requirement
     * or token checks. Targets the caller's own team when no team is given.
     */
    private static int adminDeclare(CommandSourceStack src, @Nullable Team defender)
        throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team attacker = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (attacker == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        // With no team named, the caller's own team is both attacker and defender, which lets one
        // player drive a war alone.
        Team target = (defender != null) ? defender : attacker;
        WarManager mgr = WarManager.get();
        if (mgr.warForTeam(attacker.getId()) != null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(attacker)
                + " is already in an active war (use /war end first)"));
            return 0;
        }
        // When target is the attacker object itself the second check is skipped, since the first
        // already covered that team.
        if (target != attacker && mgr.warForTeam(target.getId()) != null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(target)
                + " is already in an active war (use /war end first)"));
            return 0;
        }
        // The manager may still refuse, and a null result is reported as a generic failure; no
        // tokens are involved, so there is nothing to refund.
        ActiveWar war = mgr.adminDeclareWar(attacker.getId(), target.getId(), src.m_81368_());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] admin declare failed"));
            return 0;
        }
        JalraNo.LOG.info("[jalrano/war] ADMIN declare warId={} attacker={} defender={} by={}",
            war.getWarId(), attacker.getId(), target.getId(), src.m_81368_());
        return 1;
    }

    /** Admin: skip PRE_WAR → ACTIVE. Mirrors {@code /war rush} but without the defender-only gate. */
    private static int adminRush(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        // The caller's team may be either side; the only gates are the team lookup, an existing
        // war and PRE_WAR.
        ActiveWar war = WarManager.get().warForTeam(self.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        if (war.getPhase() != WarPhase.PRE_WAR) {
            src.m_81352_(Component.m_237113_("[jalrano] /war admin rush only valid in PRE_WAR (current="
                + war.getPhase() + ")"));
            return 0;
        }
        if (!WarManager.get().rush(war)) {
            src.m_81352_(Component.m_237113_("[jalrano] admin rush failed"));
            return 0;
        }
        return 1;
    }

    /**
     * Admin: surrender the caller's war, with or without pillage, bypassing the defender-only gate
     * of {@code /war surrender}. The war must still be in {@link WarPhase#ACTIVE}.
     */
    private static int adminSurrender(CommandSourceStack src, boolean pillageOverride)
        throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        ActiveWar war = WarManager.get().warForTeam(self.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        if (war.getPhase() != WarPhase.ACTIVE) {
            src.m_81352_(Component.m_237113_("[jalrano] /war admin "
                + (pillageOverride ? "pillage" : "surrender")
                + " only valid in ACTIVE (current=" + war.getPhase()
                + ") — use /war admin advance to step through phases"));
            return 0;
        }
        // pillageOverride is true for /war admin pillage and false for /war admin surrender; the
        // phase error above points at advance as the way to reach ACTIVE.
        if (!WarManager.get().surrender(war, pillageOverride)) {
            src.m_81352_(Component.m_237113_("[jalrano] admin "
                + (pillageOverride ? "pillage" : "surrender") + " failed"));
            return 0;
        }
        return 1;
    }

    /** Admin: move the caller's war one phase forward via {@link WarManager#adminAdvancePhase}. */
    private static int adminAdvance(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Team self = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
        if (self == null) {
            src.m_81352_(Component.m_237113_("[jalrano] no FTB team found for " + player.m_7755_().getString()));
            return 0;
        }
        ActiveWar war = WarManager.get().warForTeam(self.getId());
        if (war == null) {
            src.m_81352_(Component.m_237113_("[jalrano] " + cleanName(self) + " is not in any war"));
            return 0;
        }
        // The phase is read before and after the manager call, so the message shows the step
        // taken, for example PRE_WAR -> ACTIVE.
        WarPhase from = war.getPhase();
        if (!WarManager.get().adminAdvancePhase(war)) {
            src.m_81352_(Component.m_237113_("[jalrano] admin advance failed (server not ready?)"));
            return 0;
        }
        Component msg = Component.m_237113_("[jalrano] ADMIN advanced war from "
            + from + " -> " + war.getPhase())
            .m_130940_(ChatFormatting.GOLD);
        src.m_288197_(() -> msg, false);
        JalraNo.LOG.info("[jalrano/war] ADMIN advance warId={} {} -> {} by={}",
            war.getWarId(), from, war.getPhase(), src.m_81368_());
        return 1;
    }

    /** Admin: tag the caller with a {@link CombatantRole.Side} override. */
    private static int adminSetRole(CommandSourceStack src, CombatantRole.Side side)
        throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // NONE is stored as a real override, distinct from clearing, which passes null; the
        // override is keyed by the caller's UUID and needs no team or war.
        WarManager.get().setRoleOverride(player.m_20148_(), side);
        Component msg = Component.m_237113_("[jalrano] ADMIN role override set: "
            + side + " — applies inside any defender claim of an active combat-phase war")
            .m_130940_(ChatFormatting.GOLD);
        src.m_288197_(() -> msg, false);
        JalraNo.LOG.info("[jalrano/war] ADMIN role override player={} side={} by={}",
            player.m_20148_(), side, src.m_81368_());
        return 1;
    }

    /** Admin: clear the caller's role override, resuming real classification. */
    private static int adminClearRole(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // Passing null removes the caller's entry instead of storing NONE.
        WarManager.get().setRoleOverride(player.m_20148_(), null);
        Component msg = Component.m_237113_("[jalrano] ADMIN role override CLEARED — resuming real classification")
            .m_130940_(ChatFormatting.GREEN);
        src.m_288197_(() -> msg, false);
        JalraNo.LOG.info("[jalrano/war] ADMIN role override CLEARED player={} by={}",
            player.m_20148_(), src.m_81368_());
        return 1;
    }

    /** Admin: print the caller's current role override, if any. */
    private static int adminRoleStatus(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        CombatantRole.Side side = WarManager.get().getRoleOverride(player.m_20148_());
        // total counts every override on the server, not just the caller's; the result is 1 only
        // when the caller has one.
        int total = WarManager.get().roleOverrides().size();
        Component msg;
        if (side == null) {
            msg = Component.m_237113_("[jalrano] no role override for " + player.m_7755_().getString()
                + " (server-wide overrides=" + total + ")")
                .m_130940_(ChatFormatting.GRAY);
        } else {
            msg = Component.m_237113_("[jalrano] role override for " + player.m_7755_().getString()
                + " = " + side + " (server-wide overrides=" + total + ")")
                .m_130940_(ChatFormatting.GOLD);
        }
        src.m_288197_(() -> msg, false);
        return (side == null) ? 0 : 1;
    }

    /**
     * {@code /war help}: command reference. Non-OP callers see the player-facing surface with
     * one-line descriptions; callers with permission level 2 also see the admin block.
     */
    private static int printHelp(CommandSourceStack src) {
        // Same level-2 check as the opOnly gate, so the admin block is shown to exactly the
        // callers who can run the commands it lists.
        boolean op = src.m_6761_(2);

        helpHeader(src, "CnC War commands");
        helpSection(src, "Anyone");
        helpLine(src, "/war", "show current war state");
        helpLine(src, "/war status", "alias of /war");
        helpLine(src, "/war list", "list active wars and remaining time");
        helpLine(src, "/war info <team>", "show that team's current war (phase + ETA)");
        helpLine(src, "/war repair [status]", "snapshot/repair counters per war (pending, ETA)");
        helpLine(src, "/war help", "this listing");

        helpSection(src, "Officer or Owner of a team");
        helpLine(src, "/war declare <team>", "declare war (consumes war tokens)");

        helpSection(src, "Defender team");
        helpLine(src, "/war rush", "skip PRE_WAR and start ACTIVE now");
        helpLine(src, "/war surrender pillage", "end ACTIVE early; grants attacker a pillage window");
        helpLine(src, "/war surrender tributes", "request tribute surrender (attackers must confirm)");
        helpLine(src, "/war surrender cancel", "retract a pending tribute-surrender request");
        helpLine(src, "/war delay", "Officer+: postpone PRE_WAR (cost: war tokens)");

        helpSection(src, "Attacker team");
        helpLine(src, "/war surrender tributes confirm",
            "accept defender's tribute-surrender request -> PRE_REPAIR");

        if (op) {
            helpSection(src, "Admin (op level 2+)");
            helpLine(src, "/war end <team>", "force-end the war involving <team>");
            helpLine(src, "/war adminreset confirm", "wipe ALL wars + cooldown immunity");
            helpLine(src, "/war reload", "reread jalrano-server.toml");
            helpLine(src, "/war trace <on|off|status>", "runtime trace logging");
            helpLine(src, "/war diag", "dump caller's team / chunk / war classification");
            helpLine(src, "/war debug enemy ...", "spoof a team enemy-to-self for solo testing");
            helpLine(src, "/war admin declare [team]", "solo-test declare bypassing all gates");
            helpLine(src, "/war admin rush|surrender|pillage|advance", "solo-test phase transitions");
            helpLine(src, "/war admin role <attacker|defender|none|clear|status>",
                "force the caller's combatant side");
            helpLine(src, "/war admin globaloverride <on|off|status>",
                "toggle the global protection bypass");
            helpLine(src, "/war admin toggle <on|off|status>",
                "master switch for /war declare");
        }
        // Always returns 1, with or without the admin block.
        return 1;
    }

    private static void helpHeader(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_("=== " + text + " ===")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
            false);
    }

    private static void helpSection(CommandSourceStack src, String heading) {
        src.m_288197_(() -> Component.m_237113_("[" + heading + "]")
                .m_130940_(ChatFormatting.YELLOW),
            false);
    }

    private static void helpLine(CommandSourceStack src, String cmd, String desc) {
        // Command in aqua, description in gray after a dash, indented two spaces under its section
        // heading.
        Component msg = Component.m_237113_("  " + cmd + " ")
            .m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_("- " + desc).m_130940_(ChatFormatting.GRAY));
        src.m_288197_(() -> msg, false);
    }

    /**
     * {@code /war info <team>} — read-only summary of the named team's current war. No admin gate —
     * any player can look up any team.
     */
    private static int warInfo(CommandSourceStack src, Team team) {
        WarManager mgr = WarManager.get();
        ActiveWar war = mgr.warForTeam(team.getId());
        if (war == null) {
            src.m_288197_(() -> Component.m_237113_("[jalrano] "
                    + cleanName(team) + " is not in any active war")
                .m_130940_(ChatFormatting.GRAY),
                false);
            return 0;
        }
        // Any team that is not the attacker is labelled DEFENDER, and the opponent is the other
        // side's id.
        boolean isAttacker = team.getId().equals(war.getAttackerTeamId());
        String side = isAttacker ? "ATTACKER" : "DEFENDER";
        String opponent = teamNameOrId(isAttacker
            ? war.getDefenderTeamId() : war.getAttackerTeamId());
        // timer is the tick countdown in seconds at 20 ticks per second, separate from the
        // wall-clock fence below.
        long etaSec = war.getTicksRemaining() / 20L;
        // The fence is wall-clock milliseconds, and 0 or less means none is set. Remaining seconds
        // are clamped at 0 and truncated: a fence 90,500 ms ahead shows 90s, and one already
        // passed is left out of the line.
        long fenceMs = war.getDelayedUntilEpochMs();
        long fenceSec = fenceMs > 0L
            ? Math.max(0L, (fenceMs - System.currentTimeMillis()) / 1000L) : 0L;
        ChatFormatting color = war.getPhase().isCombatPhase()
            ? ChatFormatting.RED
            : (war.getPhase() == WarPhase.COOLDOWN ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
        // The header names the team, its side and its opponent in bold, coloured as in
        // listLifecycle.
        src.m_288197_(() -> Component.m_237113_("[jalrano] "
            + cleanName(team) + " (" + side + ") vs " + opponent)
            .m_130944_(color, ChatFormatting.BOLD),
            false);
        src.m_288197_(() -> Component.m_237113_("  phase=" + war.getPhase()
                + " timer=" + etaSec + "s"
                + (fenceSec > 0L ? " wall-clock-fence=" + fenceSec + "s" : "")
                + " delaysApplied=" + war.getDelaysApplied())
            .m_130940_(ChatFormatting.GRAY),
            false);
        return 1;
    }
}
