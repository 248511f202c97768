/*
 * Checks elasticities and differential importance measures by hand for y = a^2 + b. Two classes
 * are tested, DifferentialImportance and DifferentiationSAMO. They take the same inputs and must
 * give the same four numbers.
 */
package org.dormelix.samo.local;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dormelix.samo.IModel;
import org.junit.Test;

public class DifferentialImportanceTest {

    /** y = a^2 + b, with derivatives 4 and 1 at the base case (2, 1), where y = 5. */
    private static final IModel MODEL = new IModel() {
        @Override
        public double value(Map<String, Double> x) {
            return x.get("a") * x.get("a") + x.get("b");
        }

        @Override
        public Set<String> getParameters() {
            return new HashSet<>(Arrays.asList("a", "b"));
        }
    };

    private static Map<String, Double> point(double a, double b) {
        Map<String, Double> point = new HashMap<>();
        point.put("a", a);
        point.put("b", b);
        return point;
    }

    /**
     * Derivatives are passed in, not taken from the model, so these values are what the measures
     * use.
     */
    private static final Map<String, Double> DERIVATIVES = point(4, 1);
    private static final Map<String, Double> BASE = point(2, 1);
    // Moves of 1 and 3: first-order changes 4 and 3.
    private static final Map<String, Double> SENSITIVITY = point(3, 4);

    @Test
    public void differentialImportanceByHand() {
        DifferentialImportance di = new DifferentialImportance(MODEL, DERIVATIVES, BASE,
                SENSITIVITY);
        // Elasticity is derivative times base value over base y: 4 * 2 / 5 = 1.6 for a, 1 * 1 / 5
        // = 0.2 for b.
        assertEquals(4.0 * 2 / 5, di.elasticity("a"), 1e-12);
        assertEquals(1.0 * 1 / 5, di.elasticity("b"), 1e-12);
        // Each first-order change is derivative times move: 4 * 1 = 4 for a, 1 * 3 = 3 for b. Each
        // share is over their sum 7.
        assertEquals(4.0 / 7, di.differentialImportanceMeasure("a"), 1e-12);
        assertEquals(3.0 / 7, di.differentialImportanceMeasure("b"), 1e-12);
    }

    @Test
    public void differentiationSAMOByHand() {
        // Same expected values, so the two classes must agree.
        DifferentiationSAMO di = new DifferentiationSAMO(MODEL, DERIVATIVES, BASE, SENSITIVITY);
        assertEquals(4.0 * 2 / 5, di.elasticity("a"), 1e-12);
        assertEquals(1.0 * 1 / 5, di.elasticity("b"), 1e-12);
        assertEquals(4.0 / 7, di.differentialImportanceMeasure("a"), 1e-12);
        assertEquals(3.0 / 7, di.differentialImportanceMeasure("b"), 1e-12);
    }

}
