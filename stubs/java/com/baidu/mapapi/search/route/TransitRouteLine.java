package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's TransitRouteLine (no registry serves the SDK): a transit route,
 * here one ride along the straight line between its ends.
 */
public class TransitRouteLine extends RouteLine {
    private final List<TransitStep> steps = new ArrayList<TransitStep>();

    TransitRouteLine(LatLng starting, LatLng terminal, double speed) {
        super(starting, terminal, speed);
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public static class TransitStep {
        private final String instructions;

        TransitStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
