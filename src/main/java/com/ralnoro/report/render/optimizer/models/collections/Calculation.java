package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

/**
 * A calculation of a model.
 */
public class Calculation
{
	/** The expression. */
	private final ExpressionInterface _expression;

	/**
	 * @param expression the expression.
	 */
	public Calculation(ExpressionInterface expression)
	{
		_expression = expression;
	}

	/**
	 * @return the expression.
	 */
	public ExpressionInterface getExpression()
	{
		return _expression;
	}
}
