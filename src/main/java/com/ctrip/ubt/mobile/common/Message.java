/*
 * Holds one queued UBT record as serialized SubPack bytes, along with its type, priority, version,
 * time-to-live and creation time. It decodes the bytes back on demand and orders records for
 * priority queues.
 */
package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.protobuf.Package.SubPack;
import com.squareup.wire.Wire;

/**
 * 队列中的一条 UBT 数据（SubPack 的 protobuf 字节）
 */
public class Message implements Comparable<Message> {
    private static final Wire wire = new Wire();

    /**
     * Row id from the database. It stays -1 for a record that was never stored, and
     * QueueStorageService.delete skips such records.
     */
    public long id = -1;
    public String type;
    public short priority;
    public String ver;
    public long ttl;
    public long createTime;
    public byte[] data;

    public Message(String type, short priority, String ver, long ttl, long createTime, byte[] data) {
        this.type = type;
        this.priority = priority;
        this.ver = ver;
        this.ttl = ttl;
        this.createTime = createTime;
        this.data = data;
    }

    public Message(String type, short priority, String ver, long ttl, SubPack subPack) {
        // Stamps the creation time as now and serializes the SubPack once, so later reads go
        // through getSubPack.
        this(type, priority, ver, ttl, System.currentTimeMillis(), subPack.toByteArray());
    }

    public boolean isExpired() {
        // A ttl of zero or less never expires. For example, createTime 1000 with ttl 500 counts as
        // expired once the clock passes 1500.
        return ttl > 0 && createTime + ttl < System.currentTimeMillis();
    }

    public SubPack getSubPack() throws java.io.IOException {
        return wire.parseFrom(data, SubPack.class);
    }

    /** 优先级高的先发，同优先级先进先发 */
    @Override
    public int compareTo(Message another) {
        if (priority != another.priority) {
            // The shorts are widened to int, so the difference cannot overflow. For example,
            // priorities 99 and 10 give 10 - 99 = -89, which puts 99 first.
            return another.priority - priority;
        }
        // Ties on priority go to the older createTime first.
        return createTime < another.createTime ? -1 : (createTime == another.createTime ? 0 : 1);
    }
}
