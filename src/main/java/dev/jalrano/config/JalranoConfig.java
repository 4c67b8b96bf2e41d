/*
 * Defines the mod's server-side gameplay settings as a Forge configuration spec and exposes them
 * through static handles. The static initializer creates one builder, lets the nested Server
 * constructor define its entries section by section, and only then builds SERVER_SPEC from it.
 * register() hands that spec to Forge as a SERVER config under a fixed file name. Callers read
 * settings through the typed value fields on SERVER. The bounds, defaults and list-element checks
 * for every entry are declared in the Server constructor.
 */
package dev.jalrano.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * jalrano gameplay config, registered as a SERVER config.
 */
public final class JalranoConfig {
    /**
     * Frozen result of the builder, which Forge uses to validate, read and write the TOML file. It
     * is assigned after SERVER because only entries defined before build() become part of it.
     */
    public static final ForgeConfigSpec SERVER_SPEC;
    /**
     * Entry handles bound to SERVER_SPEC. A handle exists as soon as the class initializes, but it
     * reports file values only once Forge has loaded the SERVER config for a running server.
     */
    public static final Server SERVER;

    static {
        // A single builder is shared by every section. The Server constructor mutates it through
        // push, define and pop, so the constructor must finish before build() is called on the
        // next line.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        SERVER = new Server(b);
        SERVER_SPEC = b.build();
    }

    /**
     * This is a static holder only, so instantiation is blocked.
     */
    private JalranoConfig() {}

    /**
     * Registers the server config spec under {@code jalrano-server.toml}.
     */
    public static void register() {
        // ModLoadingContext.get() resolves the mod container currently being loaded, so this call
        // belongs in mod construction. The explicit name replaces the default file name that Forge
        // derives from the mod id, and SERVER configs are kept per world rather than in the shared
        // config folder.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SERVER_SPEC, "jalrano-server.toml");
    }

    /**
     * Typed handles for every entry, grouped by the TOML section that defines them. The divider
     * comments between groups mirror the push/pop blocks in the constructor, and those blocks fix
     * the on-disk key paths.
     */
    public static final class Server {
        // ---- timing ----------------------------------------------------
        public final ForgeConfigSpec.IntValue preWarSeconds;
        /**
         * Its lower bound is 60, unlike the other phase lengths, so the combat phase cannot be
         * configured shorter than one minute.
         */
        public final ForgeConfigSpec.IntValue activeSeconds;
        public final ForgeConfigSpec.IntValue pillageSeconds;
        public final ForgeConfigSpec.IntValue preRepairSeconds;
        public final ForgeConfigSpec.IntValue cooldownSeconds;
        /**
         * Also bounded below by 60 seconds, which rules out a reminder interval under one minute.
         */
        public final ForgeConfigSpec.IntValue preWarReminderIntervalSeconds;

        // ---- declare ---------------------------------------------------
        public final ForgeConfigSpec.IntValue declareTokenCount;
        public final ForgeConfigSpec.IntValue declareMinOnlineDefenders;
        public final ForgeConfigSpec.IntValue declareMinOnlineDefenderPercent;

        // ---- delay (/war delay) ---------------------------------------
        public final ForgeConfigSpec.IntValue delayTokenCount;
        /**
         * Measured in hours rather than seconds like the timing section. The lower bound of 1
         * means each accepted delay adds at least one hour.
         */
        public final ForgeConfigSpec.IntValue delayHours;
        public final ForgeConfigSpec.IntValue delayMaxStacks;

        // ---- audit log -------------------------------------------------
        public final ForgeConfigSpec.IntValue auditLogRotationDays;

        // ---- combat ----------------------------------------------------
        public final ForgeConfigSpec.IntValue defenderPlaceCooldownSeconds;
        /**
         * Holds the amplifier handed to the attackers' marker effect; the value is not itself a
         * speed factor.
         */
        public final ForgeConfigSpec.IntValue attackerMiningFatigueAmplifier;
        /**
         * The pattern lists hold raw strings. Their element validators only check the type, so a
         * malformed glob or tag reference passes the spec unchanged.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> attackerPlaceAllowPatterns;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> defenderPlaceDenyPatterns;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> defenderPlaceCooldownBypassPatterns;
        /**
         * Matched against item IDs, unlike the three lists above, which name blocks.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> bothUseDenyPatterns;

        // ---- death -----------------------------------------------------
        public final ForgeConfigSpec.IntValue deathHoldInitialSeconds;
        public final ForgeConfigSpec.IntValue deathHoldWindowSeconds;
        public final ForgeConfigSpec.IntValue deathHoldIncrementSeconds;
        /**
         * Kept as a plain String, and the spec does not check that it names an existing dimension.
         */
        public final ForgeConfigSpec.ConfigValue<String> deathTeleportDimension;
        /**
         * X and Z are bounded to plus or minus 30,000,000, the vanilla horizontal world limit,
         * while Y gets a much narrower band.
         */
        public final ForgeConfigSpec.IntValue deathTeleportX;
        public final ForgeConfigSpec.IntValue deathTeleportY;
        public final ForgeConfigSpec.IntValue deathTeleportZ;

        // ---- repair ----------------------------------------------------
        public final ForgeConfigSpec.IntValue repairChunksPerTick;
        public final ForgeConfigSpec.IntValue repairBatchAuditSeconds;
        /**
         * An exclusive lower bound for the baseline scan, so the default of 50 records blocks from
         * Y 51 upward.
         */
        public final ForgeConfigSpec.IntValue baselineMinY;
        public final ForgeConfigSpec.IntValue baselineChunksPerSecond;
        public final ForgeConfigSpec.IntValue baselineLeadSeconds;
        /**
         * Uses the same pattern syntax as the combat lists, but it is applied to captured blocks
         * during repair rather than to placement.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> noRegenBlockPatterns;

        // ---- createBigCannons ------------------------------------------
        public final ForgeConfigSpec.IntValue cannonCarriageHealth;
        /**
         * The only floating-point entry, hence a DoubleValue rather than an IntValue.
         */
        public final ForgeConfigSpec.DoubleValue cannonCarriageStepHeight;

        // ---- peacetime entity protection -------------------------------
        public final ForgeConfigSpec.BooleanValue protectArmorStands;
        public final ForgeConfigSpec.BooleanValue protectPassiveMobs;
        public final ForgeConfigSpec.BooleanValue protectHostileMobs;
        public final ForgeConfigSpec.BooleanValue protectRecruits;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> extraProtectedEntityPatterns;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> alwaysAttackableEntityPatterns;

        /**
         * Each push opens a nested TOML table and its pop closes it, so every push here is matched
         * by a pop before the next section starts. A comment() call attaches its text to the next
         * push or define on the builder.
         */
        Server(ForgeConfigSpec.Builder b) {
            // This section comment sits on the timing table. The ticks-remaining storage it
            // describes is not handled by the spec, which stores only seconds.
            b.comment("Phase durations in real-time seconds. Stored on disk as ticks-remaining,",
                    "so timers pause while the server is offline (one in-game second of pre-war",
                    "needs one second of server uptime to elapse).").push("timing");

            // The lower bound of 0 permits a zero-length pre-war phase, and the default of 7200
            // seconds equals 2 hours.
            preWarSeconds = b.comment("PRE_WAR phase length. Combatants are notified but no",
                    "permission changes apply yet. Default 7200 = 2h.")
                    .defineInRange("preWarSeconds", 7200, 0, Integer.MAX_VALUE);
            activeSeconds = b.comment("ACTIVE combat phase length. Default 7200 = 2h.")
                    .defineInRange("activeSeconds", 7200, 60, Integer.MAX_VALUE);
            // Bounded below by 0 like preWarSeconds, so a zero-length pillage window is accepted.
            pillageSeconds = b.comment("PILLAGE phase entered after defender surrenders with",
                    "pillage option accepted. Default 900 = 15m.")
                    .defineInRange("pillageSeconds", 900, 0, Integer.MAX_VALUE);
            // The default of 1200 seconds gives 20 minutes between combat end and the repair
            // sweep.
            preRepairSeconds = b.comment("Buffer between ACTIVE/PILLAGE end and the auto-repair",
                    "sweep. Defender can manually rebuild during this window.",
                    "Default 1200 = 20m.")
                    .defineInRange("preRepairSeconds", 1200, 0, Integer.MAX_VALUE);
            // The default of 43200 seconds is 12 × 3600, that is, 12 hours of immunity.
            cooldownSeconds = b.comment("Defender immunity after a war. New /war declare against",
                    "this team is rejected during cooldown. Default 43200 = 12h.")
                    .defineInRange("cooldownSeconds", 43200, 0, Integer.MAX_VALUE);
            preWarReminderIntervalSeconds = b.comment("How often to remind combatants of the",
                    "remaining PRE_WAR time. Default 1800 = 30m.")
                    .defineInRange("preWarReminderIntervalSeconds", 1800, 60, Integer.MAX_VALUE);
            // Closes the timing table; leaving out a pop would nest every later section inside it.
            b.pop();

            // The declare and delay tables both use the key tokenCount. The two stay distinct
            // because each key path includes its section name.
            b.comment("Declaration prerequisites and cost.").push("declare");
            // The lower bound of 0 allows declarations that consume no tokens.
            declareTokenCount = b.comment("jalrano:war_token items consumed from the declarer's",
                    "inventory at /war declare. Default 1.")
                    .defineInRange("tokenCount", 1, 0, Integer.MAX_VALUE);
            // With the default of 1, a defender team with nobody online fails this threshold.
            declareMinOnlineDefenders = b.comment("Minimum number of defender-team members that",
                    "must be online at declare time. Gates the",
                    "attacker against declaring on an empty team.",
                    "Attacker presence is intentionally unrestricted.",
                    "Default 1.")
                    .defineInRange("minOnlineDefenders", 1, 0, Integer.MAX_VALUE);
            // Bounded 0..100 because it is a percentage of team size. It is defined separately
            // from the absolute count above, and each has its own bounds.
            declareMinOnlineDefenderPercent = b.comment("Minimum percent of the defender team's",
                    "members that must be online at declare time.",
                    "Default 20.")
                    .defineInRange("minOnlineDefenderPercent", 20, 0, 100);
            b.pop();

            // Per its own comment, this section works in wall-clock time rather than uptime like
            // the timing section. The spec stores only the three numbers.
            b.comment("PRE_WAR delay command (/war delay). Owner/officer of either",
                    "combatant team can postpone combat by delayHours of wall-clock",
                    "time at the cost of delayTokenCount war tokens. Multiple delays",
                    "stack from the current fence (not from the moment of the call),",
                    "so back-to-back invocations always add the full window.").push("delay");
            // A value of 0 makes delays free, and the default cost is 5 tokens per call.
            delayTokenCount = b.comment("jalrano:war_token items consumed per /war delay.",
                    "Default 5. Set 0 to allow free delays.")
                    .defineInRange("tokenCount", 5, 0, Integer.MAX_VALUE);
            delayHours = b.comment("How many real-time hours each /war delay adds to the",
                    "PRE_WAR fence. Default 24. Wall-clock — not affected by",
                    "server TPS or downtime.")
                    .defineInRange("hours", 24, 1, Integer.MAX_VALUE);
            // Caps how many delays stack per war. With the defaults of 24 hours and 1 stack, a war
            // can be pushed back by at most 24 hours, and raising this to 3 allows up to 72.
            delayMaxStacks = b.comment("Maximum number of /war delay invocations a single war",
                    "may accumulate. Default 1 (one postpone per war). Set 0",
                    "to disable /war delay entirely; set a large number to",
                    "allow indefinite stalling.")
                    .defineInRange("maxStacks", 1, 0, Integer.MAX_VALUE);
            b.pop();

            // The log path and pruning behaviour described in this section comment are outside the
            // spec, which only stores the day count.
            b.comment("War audit log rotation. jalrano appends one line per lifecycle",
                    "event to <serverDir>/logs/jalrano-war.log. On server start the file",
                    "is pruned of any line older than the configured number of days so",
                    "the file does not grow without bound on long-running servers.")
                    .push("audit");
            // With the default of 30, lines older than 30 days are dropped at start-up, and 0
            // turns pruning off.
            auditLogRotationDays = b.comment("Discard audit lines older than this many days at",
                    "server start. Default 30. Set 0 to disable rotation",
                    "(append-only forever).")
                    .defineInRange("logRotationDays", 30, 0, Integer.MAX_VALUE);
            b.pop();

            // All four pattern lists and both numeric combat entries live under the combat table.
            b.comment("Combat permissions inside the defender's claims while ACTIVE.").push("combat");

            // Capped at 600 seconds, and 0 removes the wait between defender placements.
            defenderPlaceCooldownSeconds = b.comment("Per-player rate limit on defender block placement",
                    "(seconds between placements). Default 3.")
                    .defineInRange("defenderPlaceCooldownSeconds", 3, 0, 600);
            // Bounded 0..999. With the default of 100, breaking runs at 1/101 of normal speed, so
            // a block that takes 1 second normally takes about 101 seconds. At 999 the factor is
            // 1/1000.
            attackerMiningFatigueAmplifier = b.comment("Siege Fatigue amplifier applied to attackers while",
                    "inside defender claims. Custom marker effect; both",
                    "client and server scale break speed by",
                    "1 / (1 + amplifier). 0 = disabled, 1 = 2x slower,",
                    "9 = 10x, 99 = 100x, 100 = 101x (default),",
                    "999 = 1000x slower. Range 0..999.")
                    .defineInRange("attackerMiningFatigueAmplifier", 100, 0, 999);
            // The default list is built with List.of, which is immutable. The validator o -> o
            // instanceof String rejects non-string elements in the loaded list.
            attackerPlaceAllowPatterns = b.comment("Block IDs an attacker may place inside defender",
                    "claims. Glob '*' wildcards and '#namespace:tag'",
                    "tag refs supported.")
                    .defineList("attackerPlaceAllowPatterns",
                            List.of(
                                    "minecraft:vine",
                                    "minecraft:ladder",
                                    "minecraft:scaffolding",
                                    "minecraft:gravel",
                                    "minecraft:sand",
                                    "minecraft:red_sand",
                                    "createbigcannons:*"
                            ),
                            o -> o instanceof String);
            // This deny list and the cooldown bypass list below use the same matching syntax as
            // the allow list.
            defenderPlaceDenyPatterns = b.comment("Block IDs a defender may NOT place inside their own",
                    "claims while ACTIVE. Same syntax as the allow list.")
                    .defineList("defenderPlaceDenyPatterns",
                            List.of(
                                    "minecraft:obsidian",
                                    "minecraft:crying_obsidian"
                            ),
                            o -> o instanceof String);
            // List.<String>of() fixes the element type to String for an empty default, where
            // List.of() alone gives the compiler nothing to infer it from.
            defenderPlaceCooldownBypassPatterns = b.comment("Block IDs a defender may place WITHOUT being subject",
                    "to defenderPlaceCooldownSeconds. Same syntax as the",
                    "allow list (glob '*' wildcards and '#namespace:tag'",
                    "tag refs supported). Bypass-matching placements",
                    "neither consume nor reset the per-player cooldown",
                    "timer, so they can be spammed freely. Defaults to",
                    "empty (every block placement counts against the",
                    "cooldown). The deny list is checked first -- a block",
                    "matching both lists is still denied.")
                    .defineList("defenderPlaceCooldownBypassPatterns",
                            List.<String>of(),
                            o -> o instanceof String);
            bothUseDenyPatterns = b.comment("Item IDs neither side may use (right-click) inside",
                    "the defender's claims while ACTIVE.")
                    .defineList("bothUseDenyPatterns",
                            List.of(
                                    "minecraft:water_bucket",
                                    "minecraft:lava_bucket"
                            ),
                            o -> o instanceof String);
            b.pop();

            // Death handling uses three timing values plus a destination made of a dimension and
            // integer coordinates.
            b.comment("Combatant death handling. On death, combatants are held at a configured",
                    "location for an escalating window before soft-teleporting back to bed/spawn.").push("death");

            // The minimum of 1 second means the initial hold cannot be set to zero.
            deathHoldInitialSeconds = b.comment("Initial hold time after first death (seconds).",
                    "Default 5.")
                    .defineInRange("deathHoldInitialSeconds", 5, 1, 600);
            // A window of 0 is allowed. With the defaults of 5 plus 5, a second death within 120
            // seconds of the first gives a 10-second hold, and a third gives 15.
            deathHoldWindowSeconds = b.comment("Sliding-window length: subsequent deaths within",
                    "this many seconds add deathHoldIncrementSeconds.",
                    "Default 120 = 2m.")
                    .defineInRange("deathHoldWindowSeconds", 120, 0, 3600);
            deathHoldIncrementSeconds = b.comment("Seconds added to the hold timer for each",
                    "subsequent death within the window. Default 5.")
                    .defineInRange("deathHoldIncrementSeconds", 5, 0, 600);
            // define with a String default makes the value type String, with no range or format
            // check attached.
            deathTeleportDimension = b.comment("Dimension to teleport combatants to on death.",
                    "Default minecraft:overworld.")
                    .define("deathTeleportDimension", "minecraft:overworld");
            // These three coordinates have no comment() call, so their TOML entries carry no
            // description.
            deathTeleportX = b.defineInRange("deathTeleportX", 0, -30_000_000, 30_000_000);
            // Y is bounded to plus or minus 2048, a far narrower band than X and Z, and defaults
            // to 100.
            deathTeleportY = b.defineInRange("deathTeleportY", 100, -2048, 2048);
            deathTeleportZ = b.defineInRange("deathTeleportZ", 0, -30_000_000, 30_000_000);
            b.pop();

            // This section comment explains the per-chunk WorldEdit schematic flow; the entries
            // below only tune its pace and scope.
            b.comment("Auto-repair pacing. The baseline is captured per defender chunk into a Sponge",
                    ".schem file via WorldEdit; REPAIR pastes one schem per chunk per tick with an",
                    "AIR target mask so live blocks placed during the war are left alone.").push("repair");
            // The range is 1..64 chunks per tick. At 20 ticks per second the upper bound pastes
            // 1280 chunks per second, so the 1200-chunk example finishes in about 19 ticks.
            repairChunksPerTick = b.comment("How many captured chunks the REPAIR drainer pastes per server tick.",
                    "Each paste is a single WorldEdit EditSession over one chunk's worth",
                    "of stored blocks; the schem file is deleted on success. Default 1 =",
                    "20 chunks/sec, enough to repair a 1200-chunk claim in ~60s.")
                    .defineInRange("repairChunksPerTick", 1, 1, 64);
            // Capped at 3600 seconds, and 0 turns batch summaries off.
            repairBatchAuditSeconds = b.comment("How often (real-time seconds) to emit a batch summary line to",
                    "the audit log during REPAIR (restored / skipped / remaining).",
                    "Default 30. Set 0 to disable batch summaries.")
                    .defineInRange("repairBatchAuditSeconds", 30, 0, 3600);
            baselineMinY = b.comment("Minimum Y coordinate (exclusive) for the pre-ACTIVE baseline scan.",
                    "Only blocks at Y > baselineMinY are recorded for repair. Default 50",
                    "skips deep underground / cave terrain that the defender doesn't care",
                    "about restoring.")
                    .defineInRange("baselineMinY", 50, -2048, 2048);
            // At the upper bound of 1000, the 50-chunk claim from the default example takes 0.05
            // seconds instead of 2.5.
            baselineChunksPerSecond = b.comment("How many chunks the baseline scanner walks per real-time second.",
                    "Higher values finish the snapshot faster at the cost of a heavier",
                    "tick load while scanning. Default 20 = a 50-chunk claim baselines",
                    "in ~2.5s.")
                    .defineInRange("baselineChunksPerSecond", 20, 1, 1000);
            // With the defaults, a 5-second head start at 20 chunks per second covers 100 chunks
            // before ACTIVE begins.
            baselineLeadSeconds = b.comment("How many seconds before ACTIVE entry the baseline scan starts. Gives",
                    "the scanner a head-start so most of the claim is already snapshotted by",
                    "the time damage is allowed. Default 5.")
                    .defineInRange("baselineLeadSeconds", 5, 0, 600);
            noRegenBlockPatterns = b.comment("Block IDs the auto-repair sweep will NOT restore. Matched cells in",
                    "each captured chunk are stripped from the clipboard before paste, so",
                    "wherever an attacker mined out (for example) a raw_iron_block during",
                    "ACTIVE, the cell stays AIR after REPAIR instead of reappearing for",
                    "free. Same syntax as attackerPlaceAllowPatterns: exact ids, namespace",
                    "globs ('namespace:*'), '*' for any, '#namespace:tag' for tag refs.",
                    "Default '#forge:storage_blocks' covers all raw and ingot storage",
                    "blocks (vanilla and any modded blocks following the Forge tag",
                    "convention).")
                    .defineList("noRegenBlockPatterns",
                            List.of("#forge:storage_blocks"),
                            o -> o instanceof String);
            b.pop();

            // Two tunables for the Create: Big Cannons carriage entity, one integer and one
            // double.
            b.comment("Create: Big Cannons entity tunables.").push("createBigCannons");
            // The range is 1..10000. With the default of 50 and raw damage counted 1:1, one
            // 30-damage shell leaves 20 points, so a second shell pops the carriage.
            cannonCarriageHealth = b.comment("Hit points a wheeled CBC cannon carriage absorbs before",
                    "disassembling (\"popping\"). Raw incoming damage is",
                    "accumulated 1:1 -- a vanilla bare-hand punch deals 1, a",
                    "diamond sword ~7, a cannon shell 30+. Default 50 (CBC's",
                    "stock value behaves as ~4 raw damage which is why a single",
                    "shot pops the carriage instantly).")
                    .defineInRange("cannonCarriageHealth", 50, 1, 10000);
            // 0.5625 is 0.5 plus 0.0625, which is 1/16 of a block. The upper bound of 2.0 allows
            // climbing two full blocks.
            cannonCarriageStepHeight = b.comment("Maximum block height (in metres) the wheeled CBC carriage",
                    "can roll over without operator intervention. CBC's stock",
                    "value inherits Entity's 0.0 so the carriage stalls on a",
                    "single slab. Default 0.5625 = one slab top plus a 1/16",
                    "clearance, which also covers the bottom step of a stairs",
                    "block but stops short of full-height blocks. Set to 0 to",
                    "restore stock behaviour.")
                    .defineInRange("cannonCarriageStepHeight", 0.5625, 0.0, 2.0);
            b.pop();

            // This section comment describes the gaps in FTB Chunks' own checks; the entries below
            // are the toggles and pattern lists for the extra gate.
            b.comment("Peacetime entity protection inside FTB Chunks claims.",
                    "FTB Chunks 2001.x only gates left-click attacks on non-living entities",
                    "(item frames, paintings, minecarts) and player-vs-player damage.",
                    "Living entities -- armor stands, animals, villagers, recruits, mobs --",
                    "remain attackable by foreign players in claimed chunks. This section",
                    "extends the gate so a foreign player attacking a protected entity in a",
                    "claim is denied while no war is active. Bypasses (always allowed):",
                    "claim member, claim ally, the entity's owner, claim with allowPVP=true.")
                    .push("peacetime");
            // Booleans use define with a boolean default, which gives BooleanValue handles without
            // range checks.
            protectArmorStands = b.comment("Cancel foreign-player damage to armor stands in",
                    "claims. ArmorStand extends LivingEntity in vanilla",
                    "1.20.1 so it slips FTB Chunks' ATTACK_NONLIVING gate",
                    "despite the config comment claiming coverage. Default true.")
                    .define("protectArmorStands", true);
            protectPassiveMobs = b.comment("Cancel foreign-player damage to passive mobs in claims.",
                    "Covers vanilla Animal subclasses (cows, pigs, sheep,",
                    "horses, donkeys, llamas, wolves, cats, parrots, etc.),",
                    "AbstractVillager (villagers, wandering traders) and",
                    "iron golems. Default true.")
                    .define("protectPassiveMobs", true);
            // This is the only category toggle that defaults to false.
            protectHostileMobs = b.comment("Cancel foreign-player damage to hostile mobs in claims.",
                    "Covers vanilla Enemy implementors (zombies, skeletons,",
                    "creepers, spiders, ...). Off by default so a player",
                    "can still defend themselves from monsters that wander",
                    "into a foreign claim. Default false.")
                    .define("protectHostileMobs", false);
            // A toggle for Recruits-mod entities, matched by the namespace pattern named in its
            // own comment.
            protectRecruits = b.comment("Cancel foreign-player damage to Recruits-mod entities",
                    "in claims. Matched as `recruits:*` so subclassed and",
                    "modded recruits are all covered. Default true.")
                    .define("protectRecruits", true);
            // Empty by default. As in the cooldown bypass list, List.<String>of() fixes the
            // element type for the empty list.
            extraProtectedEntityPatterns = b.comment("Extra entity ID patterns to protect in addition to the",
                    "category toggles above. Same syntax as the block lists",
                    "(glob '*' wildcards and '#namespace:tag' tag refs).",
                    "Use to cover modded entities not caught by the vanilla",
                    "Animal/Enemy/AbstractVillager hierarchies (e.g. modded",
                    "pets, custom NPCs).")
                    .defineList("extraProtectedEntityPatterns",
                            List.<String>of(),
                            o -> o instanceof String);
            // Per its comment, a match here takes precedence over every category toggle and over
            // extraProtectedEntityPatterns.
            alwaysAttackableEntityPatterns = b.comment("Entity ID patterns that are NEVER protected, even when",
                    "they would otherwise match one of the category toggles or",
                    "the extra list. Checked first; a match here short-circuits",
                    "the guard and falls through to vanilla behaviour. Default",
                    "empty.")
                    .defineList("alwaysAttackableEntityPatterns",
                            List.<String>of(),
                            o -> o instanceof String);
            // The last pop closes the peacetime table, leaving the builder at its root before
            // build() runs in the static initializer.
            b.pop();
        }
    }
}
