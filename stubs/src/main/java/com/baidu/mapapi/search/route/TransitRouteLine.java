/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.search.route.TransitRouteLine). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public static class TransitStep extends RouteStep {

        public enum TransitRouteStepType {
            /**
             * Only these two step types exist here; the SDK's enum also has SUBWAY.
             */
            BUSLINE, WAKLING
        }

        private final TransitRouteStepType stepType;

        TransitStep(TransitRouteStepType stepType, List<LatLng> wayPoints, int distance, int duration) {
            super(wayPoints, distance, duration);
            this.stepType = stepType;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }
    }

    TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
        super(starting, terminal, steps);
    }
}
