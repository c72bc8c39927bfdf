/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.search.route.DrivingRoutePlanOption). */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

    public enum DrivingPolicy {
        /**
         * Only ECAR_TIME_FIRST here; the SDK's enum has more values, such as ECAR_DIS_FIRST.
         */
        ECAR_TIME_FIRST
    }

    PlanNode from, to;
    DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        this.policy = policy;
        return this;
    }
}
