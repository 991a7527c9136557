/*
 * Defines a protobuf message for one trace event: the shared context fields, a trace_code string
 * and a repeated MapFieldEntry list named extra_data. It is the smallest of the event messages,
 * with eight tags, so realtime sits at tag 7 and extra_data at 8, rather than at 9 and 10 as in
 * PageView and UserAction. The nested Builder stages values, and build() feeds them to the public
 * constructor.
 */
package com.ctrip.ubt.protobuf;

import java.util.List;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/** UBT 上报数据 protobuf 消息（wire 运行时） */
public final class UserTrace extends Message {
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

    /**
     * trace_code is the only field that sets this message apart from the shared context, and
     * nothing checks it for null.
     */
    @ProtoField(tag = 6, type = STRING)
    public final String trace_code;

    @ProtoField(tag = 7, type = INT32)
    public final Integer realtime;

    @ProtoField(tag = 8, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> extra_data;

    public UserTrace(Long sequence, Long ts, Long sid, Long pvid, String page, String trace_code, Integer realtime, List<MapFieldEntry> extra_data) {
        this.sequence = sequence;
        this.ts = ts;
        this.sid = sid;
        this.pvid = pvid;
        this.page = page;
        this.trace_code = trace_code;
        this.realtime = realtime;
        // Only extra_data passes through immutableCopyOf.
        this.extra_data = immutableCopyOf(extra_data);
    }

    private UserTrace(Builder builder) {
        this(builder.sequence, builder.ts, builder.sid, builder.pvid, builder.page, builder.trace_code, builder.realtime, builder.extra_data);
        setBuilder(builder);
    }

    /**
     * The public fields allow direct assignment, which skips the checkForNulls call made by
     * extra_data(...).
     */
    public static final class Builder extends Message.Builder<UserTrace> {
        public Long sequence;
        public Long ts;
        public Long sid;
        public Long pvid;
        public String page;
        public String trace_code;
        public Integer realtime;
        public List<MapFieldEntry> extra_data;

        public Builder() {
        }

        /**
         * After super(message), a null argument leaves every field unset.
         */
        public Builder(UserTrace message) {
            super(message);
            if (message == null) return;
            this.sequence = message.sequence;
            this.ts = message.ts;
            this.sid = message.sid;
            this.pvid = message.pvid;
            this.page = message.page;
            this.trace_code = message.trace_code;
            this.realtime = message.realtime;
            this.extra_data = copyOf(message.extra_data);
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

        public Builder trace_code(String trace_code) {
            this.trace_code = trace_code;
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder extra_data(List<MapFieldEntry> extra_data) {
            this.extra_data = checkForNulls(extra_data);
            return this;
        }

        @Override
        public UserTrace build() {
            return new UserTrace(this);
        }
    }
}
