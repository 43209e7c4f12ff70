/*
 * Builds one probe request per address. Its header is fixed at SID_LINK and CID_PROBE with result
 * code 0, and its ProbeData stays null until setData.
 */
package com.netease.nimlib.push.link.request;

import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.data.ProbeData;

/**
 * A request on the link to an address: the probe's header and its data.
 */
public class LinkRequest {
    public static final byte SID_LINK = 1;

    public static final byte CID_PROBE = 1;

    /**
     * Read only by toString.
     */
    private final LbsAddress address;

    /**
     * Created with the object and never replaced, so getHeader returns the same Packet each time
     * and changes to it alter this request.
     */
    private final Packet header = new Packet(SID_LINK, CID_PROBE);

    private ProbeData data;

    public LinkRequest(LbsAddress address) {
        this.address = address;
    }

    public Packet getHeader() {
        return header;
    }

    public ProbeData getData() {
        return data;
    }

    public void setData(ProbeData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LinkRequest{" + address + ", " + header + "}";
    }
}
