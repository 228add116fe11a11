// Stand-in for Brigadier's ArgumentBuilder: builders double as the tree's nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.*;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private final String name;
    private final ArgumentType<?> type;
    SuggestionProvider<S> provider;
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public T then(ArgumentBuilder<S, ?> argument) {
        // Literals go first: the dispatcher takes the first match, and a literal beats an argument.
        children.add(argument.type == null ? 0 : children.size(), argument);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    // Read by the dispatcher; a null type marks a literal.
    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public SuggestionProvider<S> getSuggestionsProvider() { return provider; }
    public List<ArgumentBuilder<S, ?>> getChildren() { return Collections.unmodifiableList(children); }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }
}
