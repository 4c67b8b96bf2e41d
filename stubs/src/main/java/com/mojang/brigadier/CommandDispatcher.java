// Stand-in for Brigadier: the command tree; runs input by walking it word by word.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    /**
     * Walks the tree from the root: at each step a literal child whose word matches wins, else the first
     * argument child that parses. Children whose requirement fails are not visible to the source.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw error("Expected whitespace to end one argument, but found trailing data", reader);
                }
                reader.skip();
            }
            int start = reader.getCursor();
            int end = input.indexOf(ARGUMENT_SEPARATOR_CHAR, start);
            String word = input.substring(start, end < 0 ? input.length() : end);
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> lit && lit.getLiteral().equals(word) && child.canUse(source)) {
                    next = child;
                    reader.setCursor(start + word.length());
                    break;
                }
            }
            CommandSyntaxException argumentError = null;
            if (next == null) {
                // Brigadier itself parses every candidate child and keeps the best result rather
                // than stopping at the first one that parses.
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                    reader.setCursor(start);
                    try {
                        Object value = arg.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                            throw error("Expected whitespace to end one argument, but found trailing data", reader);
                        }
                        arguments.put(arg.getName(), value);
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        argumentError = e;
                    }
                }
            }
            if (next == null) {
                if (argumentError != null) throw argumentError;
                reader.setCursor(start);
                throw error(node == root ? "Unknown command" : "Incorrect argument for command", reader);
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) {
            throw error("Unknown or incomplete command", reader);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        // The exception type is null here, unlike Brigadier, which throws its built-in dispatcher
        // exception types for these errors.
        return new CommandSyntaxException(null, new LiteralMessage(message), reader.getString(), reader.getCursor());
    }
}
