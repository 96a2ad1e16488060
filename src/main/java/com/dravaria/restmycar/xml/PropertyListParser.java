package com.dravaria.restmycar.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads a property list (XML plist) whose root dictionary maps each key to a dictionary of values.
 * An &lt;integer&gt; value becomes an Integer; every other value becomes a String (&lt;true/&gt;
 * and &lt;false/&gt; become "true" and "false"). The stream is closed after reading.
 */
public class PropertyListParser {

	private final LinkedHashMap<String, HashMap<String, Object>> configurations = new LinkedHashMap<String, HashMap<String, Object>>();

	public PropertyListParser(InputStream input) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "plist");
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "dict");
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String key = readKey(parser);
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "dict");
				HashMap<String, Object> entry = new HashMap<String, Object>();
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String name = readKey(parser);
					parser.nextTag();
					entry.put(name, readValue(parser));
				}
				configurations.put(key, entry);
			}
		} catch (XmlPullParserException e) {
			throw new IOException("Malformed property list: " + e.getMessage(), e);
		} catch (NumberFormatException e) {
			throw new IOException("Malformed integer in property list: " + e.getMessage(), e);
		} finally {
			input.close();
		}
	}

	private static String readKey(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "key");
		return parser.nextText();
	}

	private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
		String type = parser.getName();
		if ("true".equals(type) || "false".equals(type)) {
			parser.nextTag();
			return type;
		}
		String text = parser.nextText();
		if ("integer".equals(type)) {
			return Integer.valueOf(text.trim());
		}
		return text;
	}

	/** The keys of the root dictionary, in file order. */
	public Iterable<String> getConfigurationKeys() {
		return configurations.keySet();
	}

	/** The dictionary under a root key, or null when the key is absent. */
	public HashMap<String, Object> getConfigurationMap(String key) {
		return configurations.get(key);
	}
}
