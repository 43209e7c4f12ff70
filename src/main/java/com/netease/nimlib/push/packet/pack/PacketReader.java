/*
 * Wraps the bytes without copying them. readHeader takes 4 bytes from the current position,
 * leaving the position at the body; a second call would read the next 4 bytes.
 */
package com.netease.nimlib.push.packet.pack;

import com.netease.nimlib.push.packet.Packet;

import java.nio.ByteBuffer;

/**
 * Reads what PacketWriter writes. A reply too short for a header throws BufferUnderflowException.
 */
public class PacketReader {
    private final ByteBuffer buffer;

    public PacketReader(byte[] bytes) {
        this.buffer = ByteBuffer.wrap(bytes);
    }

    public void readHeader(Packet packet) {
        packet.setSid(buffer.get());
        packet.setCid(buffer.get());
        packet.setResCode(buffer.getShort());
    }
}
