/*
 * Pairs a parsed reply header with the PacketReader that read it, so the body can be read next.
 * toString shows only the header.
 */
package com.netease.nimlib.biz.response;

import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;

public class ResponseUnpacker {
    /**
     * A reply's header, and the reader left at its body.
     */
    public static class UnpackResult {
        public Packet packet;

        public PacketReader reader;

        @Override
        public String toString() {
            return "UnpackResult{" + packet + "}";
        }
    }
}
