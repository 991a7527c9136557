/*
 * Defines a protobuf message for a named numeric user metric. It holds the shared context fields,
 * metric_name, a double metric_value and a repeated MapFieldEntry list of tags. Its fields and tag
 * numbers are identical to Monitor's, so the two differ only in message type and in which SubPack
 * list holds them. It is built either through the public constructor or through the nested
 * Builder, and the tags list is handled separately from the other values.
 */
package com.ctrip.ubt.protobuf;

import java.util.List;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/** UBT 上报数据 protobuf 消息（wire 运行时） */
public final class UserMetric extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = INT64)
    public final Long sequence;

    @ProtoField(tag = 2, type = INT64)
    public final Long ts;

    @ProtoField(tag = 3, type = INT64)
    public final Long sid;

    @ProtoField(tag = 4, type = INT64)
    public final Long pvid;

    @ProtoField(tag = 5, type = STRING)
    public final String page;

    @ProtoField(tag = 6, type = STRING)
    public final String metric_name;

    /**
     * A boxed Double, so a missing value stays null instead of reading as 0.0.
     */
    @ProtoField(tag = 7, type = DOUBLE)
    public final Double metric_value;

    @ProtoField(tag = 8, type = INT32)
    public final Integer realtime;

    @ProtoField(tag = 9, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> tags;

    /**
     * Takes nine positional arguments in tag order; page and metric_name are both Strings, so
     * passing them swapped compiles without complaint.
     */
    public UserMetric(Long sequence, Long ts, Long sid, Long pvid, String page, String metric_name, Double metric_value, Integer realtime, List<MapFieldEntry> tags) {
        this.sequence = sequence;
        this.ts = ts;
        this.sid = sid;
        this.pvid = pvid;
        this.page = page;
        this.metric_name = metric_name;
        this.metric_value = metric_value;
        this.realtime = realtime;
        // tags goes through immutableCopyOf, while the other arguments are kept as passed.
        this.tags = immutableCopyOf(tags);
    }

    private UserMetric(Builder builder) {
        this(builder.sequence, builder.ts, builder.sid, builder.pvid, builder.page, builder.metric_name, builder.metric_value, builder.realtime, builder.tags);
        setBuilder(builder);
    }

    /**
     * The public fields let callers assign tags directly and bypass the checkForNulls call in
     * tags(...).
     */
    public static final class Builder extends Message.Builder<UserMetric> {
        public Long sequence;
        public Long ts;
        public Long sid;
        public Long pvid;
        public String page;
        public String metric_name;
        public Double metric_value;
        public Integer realtime;
        public List<MapFieldEntry> tags;

        public Builder() {
        }

        public Builder(UserMetric message) {
            super(message);
            if (message == null) return;
            this.sequence = message.sequence;
            this.ts = message.ts;
            this.sid = message.sid;
            this.pvid = message.pvid;
            this.page = message.page;
            this.metric_name = message.metric_name;
            this.metric_value = message.metric_value;
            this.realtime = message.realtime;
            // The tags list passes through copyOf instead of reusing the message's reference.
            this.tags = copyOf(message.tags);
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder ts(Long ts) {
            this.ts = ts;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder pvid(Long pvid) {
            this.pvid = pvid;
            return this;
        }

        public Builder page(String page) {
            this.page = page;
            return this;
        }

        public Builder metric_name(String metric_name) {
            this.metric_name = metric_name;
            return this;
        }

        public Builder metric_value(Double metric_value) {
            this.metric_value = metric_value;
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder tags(List<MapFieldEntry> tags) {
            this.tags = checkForNulls(tags);
            return this;
        }

        @Override
        public UserMetric build() {
            return new UserMetric(this);
        }
    }
}
