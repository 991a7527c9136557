/*
 * Defines one immutable protobuf message for the Wire runtime. It carries the sequence, ts, sid
 * and pvid numbers, a page string, a type string, a realtime integer and two free-form strings,
 * common and data. Instances come either from the public all-fields constructor or from the nested
 * Builder, whose public mutable fields are staged and then frozen by build(). Every field is a
 * boxed type, so an unset value is held as null rather than as a protobuf default.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/** UBT 上报数据 protobuf 消息（wire 运行时） */
public final class Hybrid extends Message {
    /**
     * Pins the Java serialization id instead of letting it be computed from the class shape.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Each tag number is the field's identity in the encoded bytes, so renumbering or reusing one
     * breaks decoding of data written with the old layout.
     */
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
    public final String type;

    @ProtoField(tag = 7, type = INT32)
    public final Integer realtime;

    @ProtoField(tag = 8, type = STRING)
    public final String common;

    @ProtoField(tag = 9, type = STRING)
    public final String data;

    /**
     * Stores each argument as given, nulls included; no field is checked here.
     */
    public Hybrid(Long sequence, Long ts, Long sid, Long pvid, String page, String type, Integer realtime, String common, String data) {
        this.sequence = sequence;
        this.ts = ts;
        this.sid = sid;
        this.pvid = pvid;
        this.page = page;
        this.type = type;
        this.realtime = realtime;
        this.common = common;
        this.data = data;
    }

    /**
     * This is the route used by build(): it passes the builder's current values through the public
     * constructor, then registers the builder with the base Message via setBuilder.
     */
    private Hybrid(Builder builder) {
        this(builder.sequence, builder.ts, builder.sid, builder.pvid, builder.page, builder.type, builder.realtime, builder.common, builder.data);
        setBuilder(builder);
    }

    /**
     * Mutable staging area where setters can be called in any order and repeatedly, with the last
     * value winning. build() may be called more than once, and each call produces a new message
     * from the current state.
     */
    public static final class Builder extends Message.Builder<Hybrid> {
        public Long sequence;
        public Long ts;
        public Long sid;
        public Long pvid;
        public String page;
        public String type;
        public Integer realtime;
        public String common;
        public String data;

        public Builder() {
        }

        /**
         * Seeds a builder from an existing message so a modified copy can be built; a null message
         * still reaches super and leaves every field null.
         */
        public Builder(Hybrid message) {
            super(message);
            if (message == null) return;
            this.sequence = message.sequence;
            this.ts = message.ts;
            this.sid = message.sid;
            this.pvid = message.pvid;
            this.page = message.page;
            this.type = message.type;
            this.realtime = message.realtime;
            this.common = message.common;
            this.data = message.data;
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

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder common(String common) {
            this.common = common;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        @Override
        public Hybrid build() {
            return new Hybrid(this);
        }
    }
}
