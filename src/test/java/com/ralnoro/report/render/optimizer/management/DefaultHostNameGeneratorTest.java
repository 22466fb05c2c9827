/*
 * Checks how DefaultHostNameGenerator turns a resolved host name into a short identifier, giving
 * it fixed names through a lambda HostNameResolver that replaces the real host lookup.
 */
package com.ralnoro.report.render.optimizer.management;

import org.junit.Test;

import java.net.UnknownHostException;

import static org.junit.Assert.assertEquals;

public class DefaultHostNameGeneratorTest {
	private static String hostName(HostNameResolver resolver) {
		DefaultHostNameGenerator generator = new DefaultHostNameGenerator();
		generator.setHostNameResolver(resolver);
		return generator.getHostName();
	}

	@Test
	public void keepsTwoLevelsWithLegalCharactersAndAtMost16() {
		// Only the first two labels of web-01.example.com are kept, and both '-' and '.' become
		// '_'.
		assertEquals("web_01_example", hostName(() -> "web-01.example.com"));
		// The two labels give averyveryverylongname_example, and only its first 16 characters are
		// kept.
		assertEquals("averyveryverylon", hostName(() -> "averyveryverylongname.example.com"));
		// When the resolver throws UnknownHostException, the result is localhost.
		assertEquals("localhost", hostName(() -> {
			throw new UnknownHostException("unresolved");
		}));
	}
}
