/*
 * Checks that PowerSet over four items has size 16 and that iteration yields 16 subsets. Each
 * subset is made only of the items and all are distinct. The set includes both the empty set and
 * the full set.
 */
package org.dormelix.samo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PowerSetTest {

    @Test
    public void enumeratesEveryDistinctSubsetOnce() {
        Set<String> items = new HashSet<>(Arrays.asList("a", "b", "c", "d"));
        PowerSet<String> powerSet = new PowerSet<>(items);
        // 2^4 = 16.
        assertEquals(16, powerSet.size());

        Set<Set<String>> subsets = new HashSet<>();
        int count = 0;
        for (Set<String> subset : powerSet) {
            assertTrue(items.containsAll(subset));
            // Collecting into a HashSet makes a repeated subset show up as a size below 16.
            subsets.add(subset);
            count++;
        }
        assertEquals(16, count);
        assertEquals(16, subsets.size());
        assertTrue(subsets.contains(Collections.emptySet()));
        assertTrue(subsets.contains(items));
    }

}
