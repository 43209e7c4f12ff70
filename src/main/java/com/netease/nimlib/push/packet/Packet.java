/*
 * Holds a header's three fields. PacketWriter writes them and PacketReader reads them in the order
 * sid, cid, resCode.
 */
package com.netease.nimlib.push.packet;

/**
 * A packet header: service id, command id and, in a reply, the result code.
 */
public class Packet {
    /**
     * Bytes a header takes: sid, cid, then resCode as a big-endian short.
     */
    public static final int HEADER_SIZE = 4;

    /**
     * sid and cid are signed bytes, so they range from -128 to 127. All three fields start at 0.
     */
    private byte sid;

    private byte cid;

    private short resCode;

    public Packet() {
    }

    /**
     * resCode stays 0.
     */
    public Packet(byte sid, byte cid) {
        this.sid = sid;
        this.cid = cid;
    }

    public byte getSid() {
        return sid;
    }

    public void setSid(byte sid) {
        this.sid = sid;
    }

    public byte getCid() {
        return cid;
    }

    public void setCid(byte cid) {
        this.cid = cid;
    }

    public short getResCode() {
        return resCode;
    }

    public void setResCode(short resCode) {
        this.resCode = resCode;
    }

    @Override
    public String toString() {
        return "Packet{sid=" + sid + ", cid=" + cid + ", resCode=" + resCode + "}";
    }
}
