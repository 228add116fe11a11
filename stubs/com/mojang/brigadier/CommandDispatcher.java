// Stand-in for Brigadier's CommandDispatcher: runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    // then() puts the newest literal first, so registering a name again shadows the old one.
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // The input is cut at every single space, so no argument can span a space; Brigadier reads
        // arguments through a StringReader, where quoted and greedy strings can.
        String[] tokens = input.split(" ", -1);
        var args = new HashMap<String, Object>();
        Command<S> command = walk(tokens, tokens.length, source, args).getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return command.run(new CommandContext<>(source, args));
    }

    /**
     * Takes the raw input and source here; in Brigadier this method takes the ParseResults
     * returned by parse.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        String[] tokens = input.split(" ", -1);
        String partial = tokens[tokens.length - 1];
        var args = new HashMap<String, Object>();
        SuggestionsBuilder result = new SuggestionsBuilder(partial);
        try {
            for (var child : walk(tokens, tokens.length - 1, source, args).getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                if (child.getType() == null && child.getName().startsWith(partial)) {
                    result.suggest(child.getName());
                } else if (child.getSuggestionsProvider() != null) {
                    child.getSuggestionsProvider().getSuggestions(new CommandContext<>(source, args),
                            new SuggestionsBuilder(partial)).join().getList().forEach(result::suggest);
                }
            }
        } catch (CommandSyntaxException e) {
            // Earlier tokens don't parse or a provider failed: return what we have.
        }
        return result.buildFuture();
    }

    // Follows the first count tokens from the root, putting parsed arguments into args.
    private ArgumentBuilder<S, ?> walk(String[] tokens, int count, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        next:
        for (int i = 0; i < count; i++) {
            CommandSyntaxException error = null;
            for (var child : node.getChildren()) {
                if (!child.canUse(source) || child.getType() == null && !child.getName().equals(tokens[i])) {
                    continue;
                }
                try {
                    if (child.getType() != null) {
                        args.put(child.getName(), child.getType().parse(tokens[i]));
                    }
                    node = child;
                    continue next;
                } catch (CommandSyntaxException e) {
                    error = error == null ? e : error;
                }
            }
            throw error != null ? error : new CommandSyntaxException(UNKNOWN);
        }
        return node;
    }
}
