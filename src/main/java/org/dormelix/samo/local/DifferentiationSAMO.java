/*
 * Computes local sensitivity measures from supplied first-order partial derivatives and two
 * parameter points: elasticity scales a derivative by the base-case ratio of parameter to model
 * value, and the differential importance measure gives one parameter's share of the summed
 * derivative-weighted shifts.
 */
package org.dormelix.samo.local;

import java.util.Map;

import org.dormelix.samo.IModel;

/**
 * Interpretation of a (real) metamodel through partial derivatives.
 */
public class DifferentiationSAMO implements ILocalSensitivityAnalysis {

	private IModel model;
	private Map<String, Double> firstOrderDerivatives;
	private Map<String, Double> baseCase;
	private Map<String, Double> sensitivityCase;

	public DifferentiationSAMO(IModel model,
			Map<String, Double> firstOrderDerivatives,
			Map<String, Double> baseCase, Map<String, Double> sensitivityCase) {
		this.model = model;
		this.firstOrderDerivatives = firstOrderDerivatives;
		this.baseCase = baseCase;
		this.sensitivityCase = sensitivityCase;
	}

	/**
	 * Example: derivative 2, base value 3, model value 12 gives 2 * 3 / 12 = 0.5.
	 */
	public double elasticity(String parameter) {
		return firstOrderDerivatives.get(parameter)
				* (baseCase.get(parameter) / model.value(baseCase));
	}

	public double differentialImportanceMeasure(String parameter) {
		double d = 0;
		double numerator = firstOrderDerivatives.get(parameter)
				* (sensitivityCase.get(parameter) - baseCase.get(parameter));
		double denominator = 0;
		// Each model parameter needs entries in all three maps, or unboxing a missing value fails.
		for (String parameter2 : model.getParameters()) {
			denominator += firstOrderDerivatives.get(parameter2)
					* (sensitivityCase.get(parameter2) - baseCase
							.get(parameter2));
		}
		try {
			// A zero denominator yields an infinite or NaN result.
			d = numerator / denominator;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

}
