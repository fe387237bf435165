// Stand-in for Minecraft's FriendlyByteBuf (stubs/): writes into bytes, or reads from them.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private final DataInputStream in;

    public FriendlyByteBuf() {
        in = null;
    }

    public FriendlyByteBuf(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    /** Writes a UTF-8 string after its length. */
    public void m_130070_(String text) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        try { out.writeInt(utf.length); out.write(utf); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Reads what m_130070_ wrote. */
    public String m_130277_() {
        try { return new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void writeDouble(double value) {
        try { out.writeDouble(value); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public double readDouble() {
        try { return in.readDouble(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
