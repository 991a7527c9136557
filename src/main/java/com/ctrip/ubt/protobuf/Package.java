/*
 * Defines the outer envelope: a Package holds a timestamp and a repeated list of SubPack. Each
 * SubPack groups one Common value with repeated lists of every event message type here (PageView,
 * UserAction, UserMetric, Monitor, UserTrace, Hybrid). Data is assembled bottom-up: leaf messages
 * are built first, gathered into SubPack builders, and the SubPacks into a Package builder, whose
 * build() yields the immutable tree. At both levels every list is stored via immutableCopyOf and
 * every list setter runs checkForNulls.
 */
package com.ctrip.ubt.protobuf;

import java.util.List;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/** UBT 上报数据 protobuf 消息（wire 运行时） */
public final class Package extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Envelope-level timestamp, separate from the ts that each event message carries.
     */
    @ProtoField(tag = 1, type = INT64)
    public final Long ts;

    /**
     * Tag 2 repeats, so several SubPacks may share one Package, each with its own Common.
     */
    @ProtoField(tag = 2, label = REPEATED, messageType = SubPack.class)
    public final List<SubPack> subpack;

    public Package(Long ts, List<SubPack> subpack) {
        this.ts = ts;
        this.subpack = immutableCopyOf(subpack);
    }

    private Package(Builder builder) {
        this(builder.ts, builder.subpack);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Package> {
        public Long ts;
        public List<SubPack> subpack;

        public Builder() {
        }

        public Builder(Package message) {
            super(message);
            if (message == null) return;
            this.ts = message.ts;
            this.subpack = copyOf(message.subpack);
        }

        public Builder ts(Long ts) {
            this.ts = ts;
            return this;
        }

        public Builder subpack(List<SubPack> subpack) {
            this.subpack = checkForNulls(subpack);
            return this;
        }

        @Override
        public Package build() {
            return new Package(this);
        }
    }

    /**
     * Nested static message, so its full name is Package.SubPack; its tags 1 to 7 are numbered
     * independently of the outer message's tags.
     */
    public static final class SubPack extends Message {
        private static final long serialVersionUID = 0L;

        /**
         * Has no type attribute, unlike the scalar fields, because it holds a nested message. It
         * is single, not repeated, so each SubPack carries at most one Common beside its lists.
         */
        @ProtoField(tag = 1)
        public final Common common;

        @ProtoField(tag = 2, label = REPEATED, messageType = PageView.class)
        public final List<PageView> pv;

        @ProtoField(tag = 3, label = REPEATED, messageType = UserAction.class)
        public final List<UserAction> action;

        @ProtoField(tag = 4, label = REPEATED, messageType = UserMetric.class)
        public final List<UserMetric> metric;

        @ProtoField(tag = 5, label = REPEATED, messageType = Monitor.class)
        public final List<Monitor> monitor;

        @ProtoField(tag = 6, label = REPEATED, messageType = UserTrace.class)
        public final List<UserTrace> trace;

        @ProtoField(tag = 7, label = REPEATED, messageType = Hybrid.class)
        public final List<Hybrid> hybrid;

        /**
         * Each of the six lists is passed through immutableCopyOf, while common is stored as given
         * and may be null.
         */
        public SubPack(Common common, List<PageView> pv, List<UserAction> action, List<UserMetric> metric, List<Monitor> monitor, List<UserTrace> trace, List<Hybrid> hybrid) {
            this.common = common;
            this.pv = immutableCopyOf(pv);
            this.action = immutableCopyOf(action);
            this.metric = immutableCopyOf(metric);
            this.monitor = immutableCopyOf(monitor);
            this.trace = immutableCopyOf(trace);
            this.hybrid = immutableCopyOf(hybrid);
        }

        private SubPack(Builder builder) {
            this(builder.common, builder.pv, builder.action, builder.metric, builder.monitor, builder.trace, builder.hybrid);
            setBuilder(builder);
        }

        public static final class Builder extends Message.Builder<SubPack> {
            public Common common;
            public List<PageView> pv;
            public List<UserAction> action;
            public List<UserMetric> metric;
            public List<Monitor> monitor;
            public List<UserTrace> trace;
            public List<Hybrid> hybrid;

            public Builder() {
            }

            /**
             * Each list goes through copyOf, while common is assigned directly.
             */
            public Builder(SubPack message) {
                super(message);
                if (message == null) return;
                this.common = message.common;
                this.pv = copyOf(message.pv);
                this.action = copyOf(message.action);
                this.metric = copyOf(message.metric);
                this.monitor = copyOf(message.monitor);
                this.trace = copyOf(message.trace);
                this.hybrid = copyOf(message.hybrid);
            }

            public Builder common(Common common) {
                this.common = common;
                return this;
            }

            /**
             * Like every other list setter here, this runs checkForNulls on the argument before
             * storing it.
             */
            public Builder pv(List<PageView> pv) {
                this.pv = checkForNulls(pv);
                return this;
            }

            public Builder action(List<UserAction> action) {
                this.action = checkForNulls(action);
                return this;
            }

            public Builder metric(List<UserMetric> metric) {
                this.metric = checkForNulls(metric);
                return this;
            }

            public Builder monitor(List<Monitor> monitor) {
                this.monitor = checkForNulls(monitor);
                return this;
            }

            public Builder trace(List<UserTrace> trace) {
                this.trace = checkForNulls(trace);
                return this;
            }

            public Builder hybrid(List<Hybrid> hybrid) {
                this.hybrid = checkForNulls(hybrid);
                return this;
            }

            @Override
            public SubPack build() {
                return new SubPack(this);
            }
        }
    }
}
