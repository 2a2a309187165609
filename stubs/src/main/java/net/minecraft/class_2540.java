// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540) on a real netty heap buffer.
package net.minecraft;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_2540 extends UnpooledHeapByteBuf {
    public class_2540() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int result = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
    }

    public class_2540 method_10794(class_2487 tag) {
        if (tag == null) {
            writeByte(0);
            return this;
        }
        writeByte(10);
        try {
            // An IOException is rethrown here as an UncheckedIOException, where Minecraft wraps it
            // in netty's EncoderException.
            tag.write(new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * No limit is set on the tag's size here, while Minecraft's reader stops a tag that grows too
     * large.
     */
    public class_2487 method_10798() {
        if (readByte() == 0) return null;
        try {
            return class_2487.read(new ByteBufInputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public class_2540 method_10793(class_1799 stack) {
        if (stack.method_7960()) {
            writeBoolean(false);
            return this;
        }
        writeBoolean(true);
        class_1792 item = stack.method_7909();
        method_10804(class_1792.method_7880(item));
        writeByte(stack.method_7947());
        method_10794(item.method_7846() || item.method_7887() ? stack.method_7969() : null);
        return this;
    }

    public class_1799 method_10819() {
        if (!readBoolean()) return class_1799.field_8037;
        class_1799 stack = new class_1799(class_1792.method_7875(method_10816()), readByte());
        stack.method_7980(method_10798());
        return stack;
    }
}
