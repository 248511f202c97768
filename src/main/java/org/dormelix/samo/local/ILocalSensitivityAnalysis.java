/*
 * Marker type grouping local sensitivity analyses; it adds no members.
 */
package org.dormelix.samo.local;

import org.dormelix.samo.ISensitivityAnalysis;

public interface ILocalSensitivityAnalysis extends ISensitivityAnalysis {

}
