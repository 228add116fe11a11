// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growing byte buffer with var-longs, booleans and bounded UTF-8 strings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    private int readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        return bytes[readerIndex++];
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) {
                throw new IllegalStateException("VarLong too big");
            }
            int next = readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public void writeUtf(String text, int max) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        // Minecraft throws Netty's EncoderException here and DecoderException in readUtf, but this
        // stub throws IllegalArgumentException and IllegalStateException instead.
        if (text.length() > max || utf.length > max * 3) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        }
        writeVarLong(utf.length);
        for (byte b : utf) {
            writeByte(b);
        }
    }

    public String readUtf(int max) {
        long length = readVarLong();
        if (length > max * 3L || length > readableBytes()) {
            throw new IllegalStateException("Encoded string too long: " + length + " bytes, max " + max * 3);
        }
        String text = new String(bytes, readerIndex, (int) length, StandardCharsets.UTF_8);
        readerIndex += (int) length;
        if (text.length() > max) {
            throw new IllegalStateException("String too long: " + text.length() + " characters, max " + max);
        }
        return text;
    }
}
