package org.dormelix.samo.local;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.dormelix.samo.IModel;
import org.dormelix.samo.util.PowerSet;

/**
 * Compares model output at a base point with output after moving chosen parameters to a second
 * point, caching each shifted evaluation per parameter set.
 */
public class OneAtATimeSAMO implements ILocalSensitivityAnalysis {

	private IModel model;
	private Set<String> modelParameters;
	private Map<String, Double> baseCase;
	/**
	 * The sensitivity case is the second point in the parameter space which
	 * will be used to calculate the SAMO values. This point might or might not
	 * be equivalent to the base case.
	 */
	private Map<String, Double> sensitivityCase;
	private double baseValue;
	private double sensitivityValue;

	/**
	 * Map containing sets of parameters and the respective value
	 */
	private Map<Set<String>, Double> values;

	public OneAtATimeSAMO(IModel model, Map<String, Double> baseCase,
			Map<String, Double> sensitivityCase) {
		this.model = model;
		this.modelParameters = model.getParameters();
		this.baseCase = baseCase;
		this.sensitivityCase = sensitivityCase;
		// Evaluated once here so every effect and normalize reuse them; reset recomputes them.
		this.baseValue = this.model.value(baseCase);
		this.sensitivityValue = this.model.value(sensitivityCase);
		this.values = new HashMap<Set<String>, Double>();
	}

	/**
	 * Returns the model value at the base case (the first point in the
	 * parameter space) shifted along the given axes to the values of the
	 * second point in parameter space.
	 */
	private double getModelValue(Set<String> parameters) {
		// check whether this set of parameters has already been computed,
		// return, if available.
		if (values.containsKey(parameters)) {
			return values.get(parameters);
		}

		// otherwise, compute the value for the given parameter
		double value = model.value(shift(parameters, baseCase, sensitivityCase));
		// save the new value
		values.put(parameters, value);

		return value;
	}

	/**
	 * Move the given set of parameters from the first point of the parameter
	 * space to the second.
	 */
	private Map<String, Double> shift(Set<String> parameters,
			Map<String, Double> from, Map<String, Double> to) {
		Map<String, Double> argument = new HashMap<String, Double>();

				// Only parameters the model reported at construction are set; other names in the
				// given set are ignored.
				for (String param : this.modelParameters) {
					if (!parameters.contains(param)) {
						argument.put(param, from.get(param));
					} else {
						argument.put(param, to.get(param));
					}
				}

		return argument;

	}

	public double individualEffect(String parameter) {
		Set<String> parameters = new HashSet<String>();
		parameters.add(parameter);

		return getModelValue(parameters) - this.baseValue;
	}

	/**
	 * Output at the sensitivity case minus output with only this parameter left at its base value.
	 */
	public double totalEffect(String parameter) {
		Set<String> parameters = new HashSet<String>(model.getParameters());
		parameters.remove(parameter);

		return this.sensitivityValue - getModelValue(parameters);
	}

	public double totalInteractionEffect(String parameter) {
		// substract individual effect from total effect to obtain total
		// interaction effect
		return totalEffect(parameter) - individualEffect(parameter);
	}

	/**
	 * Divides by the overall change, e.g. effect 3 over change 12 gives 0.25; equal outputs at
	 * both cases give an infinite or NaN result.
	 */
	public double normalize(double effect) {
		return effect / (this.sensitivityValue - this.baseValue);
	}

	/**
	 * A set's interaction is its joint effect minus the interaction of every nonempty proper
	 * subset, expanded with alternating signs. For {a,b}: f(a,b) - base - individual(a) -
	 * individual(b).
	 */
	public double interactionEffect(Set<String> parameters) {
		double interactionEffect = 0;

		Queue<Set<String>> positiveEffects = new ArrayDeque<Set<String>>();
		Queue<Set<String>> negativeEffects = new ArrayDeque<Set<String>>();

		positiveEffects.add(parameters);

		while (positiveEffects.size() + negativeEffects.size() > 0) {
			Set<String> effect;
			int sign;
			if (positiveEffects.size() > 0) {
				effect = positiveEffects.remove();
				sign = 1;
			} else {
				effect = negativeEffects.remove();
				sign = -1;
			}
			if (effect.size() == 1) {
				// parameter alone --> add individual effect to sum
				String parameter = effect.iterator().next();
				interactionEffect += sign * individualEffect(parameter);
			} else {
				// parameter set --> add the value to the interaction effect
				interactionEffect += sign
						* (getModelValue(effect) - this.baseValue);

				// get power set and sort into positive and negative list
				PowerSet<String> powerset = new PowerSet<String>(effect);
				while (powerset.hasNext()) {
					Set<String> subset = powerset.next();
					// A subset reached from several parents is queued each time, so it counts with
					// that multiplicity.
					if (subset.size() > 0 && subset.size() < effect.size()) {
						if (sign == -1) {
							positiveEffects.add(subset);
						} else {
							negativeEffects.add(subset);
						}
					}
				}
			}
		}

		return interactionEffect;
	}

	/**
	 * Prepare another OAT step by deleting previous settings
	 */
	public void reset() {
		// The cases are held by reference, so cached values and both outputs are rebuilt to
		// reflect any changes to them.
		this.values = new HashMap<Set<String>, Double>();
		this.baseValue = this.model.value(baseCase);
		this.sensitivityValue = this.model.value(sensitivityCase);
	}
}
