/*
 * Checks OneAtATime against hand arithmetic for y = a b c + a between two cases. Individual
 * effects move one parameter from base and subtract base y. Total effects subtract y with that
 * parameter left at base from final y. Interaction effects come from inclusion and exclusion over
 * subsets. Other tests reuse MODEL, point and set.
 */
package org.dormelix.samo.local;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.dormelix.samo.IModel;
import org.junit.Test;

public class OneAtATimeTest {

    /**
     * y = a b c + a, moved from (1, 1, 1), where y = 2, to (3, 4, 2), where y = 27. Moving a, b
     * or c alone gives 6, 5 or 3; leaving a, b or c at base gives 9, 9 or 15; moving a and b
     * gives 15.
     */
    static final IModel MODEL = new IModel() {
        @Override
        public double value(Map<String, Double> x) {
            return x.get("a") * x.get("b") * x.get("c") + x.get("a");
        }

        @Override
        public Set<String> getParameters() {
            return new LinkedHashSet<>(Arrays.asList("a", "b", "c"));
        }
    };

    /**
     * A fresh mutable map, so a test can change it after handing it to a constructor.
     */
    static Map<String, Double> point(double a, double b, double c) {
        Map<String, Double> point = new HashMap<>();
        point.put("a", a);
        point.put("b", b);
        point.put("c", c);
        return point;
    }

    static Set<String> set(String... parameters) {
        return new HashSet<>(Arrays.asList(parameters));
    }

    @Test
    public void effectsMatchHandArithmetic() {
        OneAtATime oat = new OneAtATime(MODEL, point(1, 1, 1), point(3, 4, 2));
        // Each individual effect is y with only that parameter moved minus 2: 6 - 2 = 4, 5 - 2 =
        // 3, 3 - 2 = 1.
        assertEquals(4.0, oat.individualEffect("a"), 1e-12);
        assertEquals(3.0, oat.individualEffect("b"), 1e-12);
        assertEquals(1.0, oat.individualEffect("c"), 1e-12);
        // Each total effect is 27 minus y with that parameter left at base: 27 - 9 = 18 and 27 -
        // 15 = 12.
        assertEquals(18.0, oat.totalEffect("a"), 1e-12);
        assertEquals(12.0, oat.totalEffect("c"), 1e-12);
        // The total effect minus the individual one: 18 - 4 = 14.
        assertEquals(14.0, oat.totalInteractionEffect("a"), 1e-12);
        // 15 - 6 - 5 + 2
        assertEquals(6.0, oat.interactionEffect(set("a", "b")), 1e-12);
        // 27 - 15 - (a, c: 8) - (b, c: 9) + 6 + 5 + 3 - 2
        assertEquals(6.0, oat.interactionEffect(set("a", "b", "c")), 1e-12);
        // Divides by 27 - 2 = 25.
        assertEquals(0.2, oat.normalize(5.0), 1e-12);
    }

    @Test
    public void resetReadsChangedCases() {
        Map<String, Double> base = point(1, 1, 1);
        OneAtATime oat = new OneAtATime(MODEL, base, point(3, 4, 2));
        assertEquals(4.0, oat.individualEffect("a"), 1e-12);
        base.put("b", 2.0);
        oat.reset();
        // (3 * 2 + 3) - (2 + 1)
        assertEquals(6.0, oat.individualEffect("a"), 1e-12);
        // The new full change is 27 - 3 = 24.
        assertEquals(1.0 / 4, oat.normalize(6.0), 1e-12);
    }

}
