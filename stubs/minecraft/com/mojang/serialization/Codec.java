// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;
import net.minecraft.nbt.*;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(b -> ByteTag.valueOf(b), t -> ((ByteTag) t).getAsByte() != 0);
    Codec<Integer> INT = of(IntTag::valueOf, t -> ((IntTag) t).getAsInt());
    Codec<String> STRING = of(StringTag::valueOf, t -> ((StringTag) t).getAsString());

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default Codec<List<A>> listOf() {
        return of(list -> {
            ListTag tag = new ListTag();
            for (A a : list) tag.add(encodeStart(NbtOps.INSTANCE, a).getOrThrow());
            return tag;
        }, tag -> ((ListTag) tag).stream().map(t -> parse(NbtOps.INSTANCE, t).getOrThrow()).toList());
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encodeStart(NbtOps.INSTANCE, from.apply(s)).getOrThrow(), t -> to.apply(parse(NbtOps.INSTANCE, t).getOrThrow()));
    }

    /**
     * Every codec here ignores its ops argument and reads and writes NBT tags directly, unlike
     * DataFixerUpper, where a codec works with whatever DynamicOps it is given.
     */
    static <A> Codec<A> of(Function<A, Tag> write, Function<Tag, A> read) {
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return attempt(() -> (T) write.apply(value)); }
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return attempt(() -> read.apply((Tag) input)); }
        };
    }

    private static <R> DataResult<R> attempt(Supplier<R> action) {
        try {
            return DataResult.success(Objects.requireNonNull(action.get(), "No value"));
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }
}
