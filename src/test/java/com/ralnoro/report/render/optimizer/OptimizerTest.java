/*
 * Checks that Optimizer.isOn reads the system property named by PROPERTY_ON each time it is called
 * and is on while the property is unset; clearOption removes the property after each test so the
 * next one starts unset.
 */
package com.ralnoro.report.render.optimizer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class OptimizerTest {
	@After
	public void clearOption() {
		System.clearProperty(Optimizer.PROPERTY_ON);
	}

	@Test
	public void isOnFollowsItsOption() {
		assertTrue(Optimizer.isOn());
		System.setProperty(Optimizer.PROPERTY_ON, "false");
		assertFalse(Optimizer.isOn());
		System.setProperty(Optimizer.PROPERTY_ON, "true");
		assertTrue(Optimizer.isOn());
	}
}
