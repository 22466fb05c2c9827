/* Stand-in for the intelligent query engine: an expression of a calculation. */
package com.ralnoro.iquery.metadata.expr;

import java.util.List;

/**
 * An expression, made of resources such as columns.
 */
public interface ExpressionInterface
{
	/**
	 * @param resourceClass the class of resources wanted.
	 * @param depth how deep in the expression to look.
	 * @return the resources of that class.
	 */
	List getResources(Class resourceClass, int depth);
}
