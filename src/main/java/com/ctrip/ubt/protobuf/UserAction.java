/*
 * Defines a protobuf message for one user action. It holds the shared context fields (sequence,
 * ts, sid, pvid, page, realtime) plus action_code, target and category strings and a repeated
 * MapFieldEntry list named extra_data. Its shape mirrors PageView: tags 6 to 8 hold strings
 * instead of the prevpvid, prevpage and duration fields, and realtime and extra_data keep the same
 * tags 9 and 10. Values enter through the public constructor or through the nested Builder, whose
 * build() passes the staged values to that same constructor.
 */
package com.ctrip.ubt.protobuf;

import java.util.List;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/** UBT 上报数据 protobuf 消息（wire 运行时） */
public final class UserAction extends Message {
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
     * action_code, target and category are three independent optional strings; nothing here ties
     * them together or requires any of them.
     */
    @ProtoField(tag = 6, type = STRING)
    public final String action_code;

    @ProtoField(tag = 7, type = STRING)
    public final String target;

    @ProtoField(tag = 8, type = STRING)
    public final String category;

    @ProtoField(tag = 9, type = INT32)
    public final Integer realtime;

    @ProtoField(tag = 10, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> extra_data;

    /**
     * Takes ten positional arguments, several of the same type, so swapping two Strings or two
     * Longs compiles silently; the Builder's named setters avoid that.
     */
    public UserAction(Long sequence, Long ts, Long sid, Long pvid, String page, String action_code, String target, String category, Integer realtime, List<MapFieldEntry> extra_data) {
        this.sequence = sequence;
        this.ts = ts;
        this.sid = sid;
        this.pvid = pvid;
        this.page = page;
        this.action_code = action_code;
        this.target = target;
        this.category = category;
        this.realtime = realtime;
        // Only extra_data gets immutableCopyOf; every other value is kept as passed.
        this.extra_data = immutableCopyOf(extra_data);
    }

    private UserAction(Builder builder) {
        this(builder.sequence, builder.ts, builder.sid, builder.pvid, builder.page, builder.action_code, builder.target, builder.category, builder.realtime, builder.extra_data);
        setBuilder(builder);
    }

    /**
     * The fields are public, so callers may assign them directly and skip the checkForNulls call
     * made by extra_data(...).
     */
    public static final class Builder extends Message.Builder<UserAction> {
        public Long sequence;
        public Long ts;
        public Long sid;
        public Long pvid;
        public String page;
        public String action_code;
        public String target;
        public String category;
        public Integer realtime;
        public List<MapFieldEntry> extra_data;

        public Builder() {
        }

        /**
         * A null message leaves a blank builder after the super call.
         */
        public Builder(UserAction message) {
            super(message);
            if (message == null) return;
            this.sequence = message.sequence;
            this.ts = message.ts;
            this.sid = message.sid;
            this.pvid = message.pvid;
            this.page = message.page;
            this.action_code = message.action_code;
            this.target = message.target;
            this.category = message.category;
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

        public Builder action_code(String action_code) {
            this.action_code = action_code;
            return this;
        }

        public Builder target(String target) {
            this.target = target;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        /**
         * checkForNulls runs on the list before it is stored, unlike the scalar setters.
         */
        public Builder extra_data(List<MapFieldEntry> extra_data) {
            this.extra_data = checkForNulls(extra_data);
            return this;
        }

        @Override
        public UserAction build() {
            return new UserAction(this);
        }
    }
}
