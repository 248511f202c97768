/*
 * Compares OneAtATimeSAMO with OneAtATime on the shared model and cases from OneAtATimeTest,
 * effect by effect. It also checks that reset makes OneAtATimeSAMO re-read a base map changed
 * after construction.
 */
package org.dormelix.samo.local;

import static org.dormelix.samo.local.OneAtATimeTest.MODEL;
import static org.dormelix.samo.local.OneAtATimeTest.point;
import static org.dormelix.samo.local.OneAtATimeTest.set;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/**
 * The earlier version against OneAtATime, whose effects OneAtATimeTest checks by hand.
 */
public class OneAtATimeSAMOTest {

    @Test
    public void effectsEqualOneAtATime() {
        // Both objects get their own base and final maps, so neither can see the other's.
        OneAtATimeSAMO samo = new OneAtATimeSAMO(MODEL, point(1, 1, 1), point(3, 4, 2));
        OneAtATime oat = new OneAtATime(MODEL, point(1, 1, 1), point(3, 4, 2));
        for (String parameter : MODEL.getParameters()) {
            assertEquals(oat.individualEffect(parameter), samo.individualEffect(parameter), 1e-12);
            assertEquals(oat.totalEffect(parameter), samo.totalEffect(parameter), 1e-12);
            assertEquals(oat.totalInteractionEffect(parameter),
                    samo.totalInteractionEffect(parameter), 1e-12);
        }
        // Interaction effects are compared for a pair and for all three parameters.
        assertEquals(oat.interactionEffect(set("a", "b")), samo.interactionEffect(set("a", "b")),
                1e-12);
        assertEquals(oat.interactionEffect(set("a", "b", "c")),
                samo.interactionEffect(set("a", "b", "c")), 1e-12);
        // normalize divides by the full change 27 - 2 = 25, so 5 gives 0.2.
        assertEquals(0.2, samo.normalize(5.0), 1e-12);
    }

    @Test
    public void resetReadsChangedCases() {
        Map<String, Double> base = point(1, 1, 1);
        OneAtATimeSAMO samo = new OneAtATimeSAMO(MODEL, base, point(3, 4, 2));
        assertEquals(4.0, samo.individualEffect("a"), 1e-12);
        // Changes the map the object was given, which has no effect until reset.
        base.put("b", 2.0);
        samo.reset();
        // The new base y is 1 * 2 * 1 + 1 = 3, and moving a alone gives 9, so 6. The full change
        // is 27 - 3 = 24, hence 6 / 24.
        assertEquals(6.0, samo.individualEffect("a"), 1e-12);
        assertEquals(1.0 / 4, samo.normalize(6.0), 1e-12);
    }

}
