/*
 * Reads the clock on each call and packs it into 8 big-endian bytes, so two packs of one instance
 * may differ.
 */
package com.netease.nimlib.push.packet.data;

import com.netease.nimlib.util.TimeUtils;

import java.nio.ByteBuffer;

/**
 * The probe's body: the time it was packed, in milliseconds.
 */
public class ProbeData {
    public byte[] pack() {
        return ByteBuffer.allocate(Long.BYTES).putLong(TimeUtils.currentTimeMillis()).array();
    }
}
