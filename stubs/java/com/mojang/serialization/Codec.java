// Stand-in for DataFixerUpper's Codec (not served by any registry here): values are encoded to and
// decoded from a plain tree of strings, lists and maps, which the game's saves write as JSON.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(value -> value, tree -> (String) tree);

    /**
     * Returns the tree itself; DataFixerUpper's encode takes DynamicOps and returns a DataResult.
     */
    Object encode(A value);

    /**
     * A tree of the wrong shape throws ClassCastException, not an error DataResult.
     */
    A decode(Object tree);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object tree) {
                return decoder.apply(tree);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return of(list -> list.stream().map(this::encode).toList(),
                tree -> new ArrayList<>(((List<?>) tree).stream().map(this::decode).toList()));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            Map<Object, Object> tree = new LinkedHashMap<>();
            map.forEach((key, value) -> tree.put(keyCodec.encode(key), valueCodec.encode(value)));
            return tree;
        }, tree -> {
            Map<K, V> map = new LinkedHashMap<>();
            ((Map<?, ?>) tree).forEach((key, value) -> map.put(keyCodec.decode(key), valueCodec.decode(value)));
            return map;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tree -> to.apply(decode(tree)));
    }
}
