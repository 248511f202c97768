/*
 * Wraps a multivariate generator so each draw comes back as a map from parameter name to
 * coordinate, matched by list position.
 */
package org.dormelix.samo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import umontreal.ssj.randvarmulti.RandomMultivariateGen;
import umontreal.ssj.rng.RandomStream;

public class Sampler implements ISampler {

	private List<String> parameters;
	
	private RandomMultivariateGen generator;
	
	public Sampler(List<String> parameters, RandomMultivariateGen generator) {
		// Checking sizes here lets nextPoint size its buffer by the list and fill every
		// coordinate.
		if(parameters.size() != generator.getDimension()) throw new IllegalArgumentException("Dimensions not equal!");
		this.parameters = parameters;
		this.generator = generator;
	}
	
	@Override
	public Map<String, Double> nextPoint() {
		Map<String, Double> point = new HashMap<String, Double>();
		double[] p = new double[parameters.size()];
		
		generator.nextPoint(p);
		
		for(int i = 0; i < parameters.size(); i++) {
			// A name listed twice keeps only its later coordinate.
			point.put(parameters.get(i), p[i]);
		}		
		
		return point;
	}
	
	public void setStream(RandomStream stream) {
		generator.setStream(stream);
	}

	@Override
	public int getDimension() {
		return generator.getDimension();
	}

}
