// Stand-in for Forge 47 (stubs/, not Forge): a value made when first asked for, or none.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return new LazyOptional<>(null);
    }

    public Optional<T> resolve() {
        return supplier == null ? Optional.empty() : Optional.ofNullable(supplier.get());
    }
}
