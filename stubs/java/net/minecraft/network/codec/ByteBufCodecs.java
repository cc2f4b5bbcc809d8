// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.network.codec;

import java.util.Collection;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);

    /** The element count as a VarInt, then each element. */
    static <B extends FriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory,
            StreamCodec<? super B, V> element) {
        return StreamCodec.of((buf, values) -> {
            buf.writeVarInt(values.size());
            values.forEach(value -> element.encode(buf, value));
        }, buf -> {
            int size = buf.readVarInt();
            // The game's codec caps the capacity handed to the factory at 65536, while this stub
            // passes the decoded count unchanged.
            C values = factory.apply(size);
            for (int i = 0; i < size; i++) values.add(element.decode(buf));
            return values;
        });
    }
}
