/*
 * Defines a key/value pair of strings as a Wire protobuf message, used as the element type of the
 * repeated tags and extra_data lists in the other messages here. Both strings may be null, and the
 * nested Builder stages them until build().
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/** UBT 上报数据 protobuf 消息（wire 运行时） */
public final class MapFieldEntry extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = STRING)
    public final String key;

    @ProtoField(tag = 2, type = STRING)
    public final String value;

    public MapFieldEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Passes both builder values through the public constructor, then registers the builder via
     * setBuilder.
     */
    private MapFieldEntry(Builder builder) {
        this(builder.key, builder.value);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<MapFieldEntry> {
        public String key;
        public String value;

        public Builder() {
        }

        /**
         * A null message yields a builder with both fields unset.
         */
        public Builder(MapFieldEntry message) {
            super(message);
            if (message == null) return;
            this.key = message.key;
            this.value = message.value;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public MapFieldEntry build() {
            return new MapFieldEntry(this);
        }
    }
}
