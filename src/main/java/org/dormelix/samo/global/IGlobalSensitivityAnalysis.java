/*
 * Empty marker type with no members of its own; Morris, SRC and Sobol implement it.
 */
package org.dormelix.samo.global;

import org.dormelix.samo.ISensitivityAnalysis;

public interface IGlobalSensitivityAnalysis extends ISensitivityAnalysis {

}
