package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Builds and runs the parent query.
 */
public interface ParentQueryBuilderInterface
{
	/**
	 * @param libref the library of the table created.
	 * @param sasTableName the name of the table created.
	 * @return the parent query, run.
	 */
	ParentQueryModel createQuery(String libref, String sasTableName) throws OptimizationException;
}
