// Stand-in for FTB Teams: command argument that names a team by short name, name or id.
package dev.ftb.mods.ftbteams.data;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;

public class TeamArgument implements ArgumentType<Team> {
    private static final SimpleCommandExceptionType TEAM_NOT_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("Team not found"));

    private TeamArgument() {}

    public static TeamArgument create() {
        return new TeamArgument();
    }

    public static Team get(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Team.class);
    }

    @Override
    public Team parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readString();
        Optional<Team> team = FTBTeamsAPI.api().getManager().getTeamByName(text);
        if (team.isEmpty()) {
            try {
                team = FTBTeamsAPI.api().getManager().getTeamByID(UUID.fromString(text));
            } catch (IllegalArgumentException notAnId) {
                team = Optional.empty();
            }
        }
        return team.orElseThrow(TEAM_NOT_FOUND::create);
    }
}
