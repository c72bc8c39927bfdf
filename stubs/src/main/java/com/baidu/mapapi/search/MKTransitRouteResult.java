/*
 * Stand-in for Baidu's older map SDK (v2): the plans of a transit search and the taxi fare for the trip.
 */
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRouteResult {

    private final List<MKTransitRoutePlan> plans;
    private final int taxiPrice;

    MKTransitRouteResult(List<MKTransitRoutePlan> plans, int taxiPrice) {
        this.plans = plans;
        this.taxiPrice = taxiPrice;
    }

    public int getNumPlan() {
        return plans.size();
    }

    /** Null out of range. */
    public MKTransitRoutePlan getPlan(int index) {
        return index >= 0 && index < plans.size() ? plans.get(index) : null;
    }

    /** Yuan. */
    public int getTaxiPrice() {
        return taxiPrice;
    }
}
