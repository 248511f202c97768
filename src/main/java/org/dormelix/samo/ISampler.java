/*
 * Draws random points as name-to-value maps and reports their coordinate count.
 */
package org.dormelix.samo;

import java.util.Map;

public interface ISampler {
	
	public Map<String, Double> nextPoint();
	
	public int getDimension();
	
}
