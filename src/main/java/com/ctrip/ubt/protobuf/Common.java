/*
 * Defines the common section of a UBT record as a wire protobuf message: app id, visitor id,
 * client id and two repeated key/value lists. Fields are final, so each value is set once, either
 * by the constructor or by collecting it in the Builder and calling build().
 */
package com.ctrip.ubt.protobuf;

import java.util.List;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/** UBT 上报数据 protobuf 消息（wire 运行时） */
public final class Common extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers identify fields in the encoded bytes, so changing one makes previously encoded
     * data decode into a different field.
     */
    @ProtoField(tag = 1, type = STRING)
    public final String appid;

    @ProtoField(tag = 2, type = STRING)
    public final String vid;

    @ProtoField(tag = 3, type = STRING)
    public final String cid;

    /**
     * Repeated fields hold lists of MapFieldEntry, encoded under tag 4 and tag 5.
     */
    @ProtoField(tag = 4, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> agent;

    @ProtoField(tag = 5, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> custvars;

    public Common(String appid, String vid, String cid, List<MapFieldEntry> agent, List<MapFieldEntry> custvars) {
        this.appid = appid;
        this.vid = vid;
        this.cid = cid;
        this.agent = immutableCopyOf(agent);
        this.custvars = immutableCopyOf(custvars);
    }

    private Common(Builder builder) {
        // build() comes through here, so both paths store fields the same way; setBuilder then
        // hands the builder to the wire base class.
        this(builder.appid, builder.vid, builder.cid, builder.agent, builder.custvars);
        setBuilder(builder);
    }

    /**
     * Setters return the builder so calls can be chained, and unset fields stay null when passed
     * to the constructor.
     */
    public static final class Builder extends Message.Builder<Common> {
        public String appid;
        public String vid;
        public String cid;
        public List<MapFieldEntry> agent;
        public List<MapFieldEntry> custvars;

        public Builder() {
        }

        public Builder(Common message) {
            super(message);
            // A null message leaves every builder field unset.
            if (message == null) return;
            this.appid = message.appid;
            this.vid = message.vid;
            this.cid = message.cid;
            this.agent = copyOf(message.agent);
            this.custvars = copyOf(message.custvars);
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder agent(List<MapFieldEntry> agent) {
            this.agent = checkForNulls(agent);
            return this;
        }

        public Builder custvars(List<MapFieldEntry> custvars) {
            this.custvars = checkForNulls(custvars);
            return this;
        }

        @Override
        public Common build() {
            return new Common(this);
        }
    }
}
