/*
 * Collects header and body bytes in an in-memory stream. Callers chain putHeader, then putBody,
 * then getBuffer.
 */
package com.netease.nimlib.push.packet.pack;

import com.netease.nimlib.push.packet.Packet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Writes a packet: its header, then its body.
 */
public class PacketWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public PacketWriter putHeader(Packet header) {
        // Fills a 4-byte buffer to capacity. putShort writes big-endian, which matches
        // PacketReader's getShort.
        ByteBuffer bytes = ByteBuffer.allocate(Packet.HEADER_SIZE)
                .put(header.getSid()).put(header.getCid()).putShort(header.getResCode());
        out.write(bytes.array(), 0, Packet.HEADER_SIZE);
        return this;
    }

    public PacketWriter putBody(byte[] body) {
        out.write(body, 0, body.length);
        return this;
    }

    /**
     * The packet written so far, ready to read.
     */
    public ByteBuffer getBuffer() {
        // toByteArray copies, so later puts don't change a buffer already returned. A header plus
        // an 8-byte probe body gives 12 bytes.
        return ByteBuffer.wrap(out.toByteArray());
    }
}
