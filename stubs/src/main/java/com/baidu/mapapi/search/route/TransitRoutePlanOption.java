/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.search.route.TransitRoutePlanOption). */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

    public enum TransitPolicy {
        /**
         * Only this one policy exists here; the SDK also has EBUS_NO_SUBWAY, EBUS_TRANSFER_FIRST
         * and EBUS_WALK_FIRST.
         */
        EBUS_TIME_FIRST
    }

    PlanNode from, to;
    String city;
    TransitPolicy policy = TransitPolicy.EBUS_TIME_FIRST;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }

    public TransitRoutePlanOption policy(TransitPolicy policy) {
        this.policy = policy;
        return this;
    }
}
