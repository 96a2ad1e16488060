/*
 * Feeds PropertyListParser small plist documents as UTF-8 bytes, shaped as a dict of dicts keyed
 * by id. Keys come back in document order, integer values become Integer, and string, real, true
 * and false all come back as text. A non-numeric integer must make the constructor throw
 * IOException.
 */
package com.dravaria.restmycar.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PropertyListParserTest {

	/**
	 * The constructor reads the whole stream, which is why parse alone is expected to throw for
	 * the malformed list.
	 */
	private static PropertyListParser parse(String xml) throws IOException {
		return new PropertyListParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void integersAreIntegersAndEverythingElseText() throws IOException {
		PropertyListParser parser = parse("<?xml version=\"1.0\"?><plist version=\"1.0\"><dict>"
				+ "<key>9</key><dict><key>id</key><integer>9</integer><key>latitude</key><string>48.2</string>"
				+ "<key>rate</key><real>1.5</real><key>roofed</key><true/><key>elevator</key><false/></dict>"
				+ "<key>3</key><dict><key>id</key><integer>3</integer></dict></dict></plist>");
		List<String> keys = new ArrayList<String>();
		for (String key : parser.getConfigurationKeys()) {
			keys.add(key);
		}
		// Keys keep document order, 9 before 3, rather than being sorted.
		assertEquals(Arrays.asList("9", "3"), keys);
		HashMap<String, Object> unit = parser.getConfigurationMap("9");
		assertEquals(Integer.valueOf(9), unit.get("id"));
		assertEquals("48.2", unit.get("latitude"));
		assertEquals("1.5", unit.get("rate"));
		assertEquals("true", unit.get("roofed"));
		assertEquals("false", unit.get("elevator"));
	}

	@Test
	public void malformedListIsAnIOException() {
		try {
			parse("<plist><dict><key>1</key><dict><key>id</key><integer>one</integer></dict></dict></plist>");
			fail();
		} catch (IOException expected) {
		}
	}
}
