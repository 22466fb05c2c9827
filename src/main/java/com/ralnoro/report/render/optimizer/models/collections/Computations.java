package com.ralnoro.report.render.optimizer.models.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculations of a model.
 */
public class Computations
{
	/** The calculations. */
	private final List _calculations = new ArrayList();

	/**
	 * @param calculation the calculation to add.
	 */
	public void addCalculation(Calculation calculation)
	{
		_calculations.add(calculation);
	}

	/**
	 * @return the calculations.
	 */
	public List getCalculations()
	{
		return _calculations;
	}
}
