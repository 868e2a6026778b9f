/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message on the wire between the simulator and the terminal, as one line of text: a command
 * word, then ";KEY=VALUE" fields. Inside keys and values a backslash escapes "\", ";", "=" and
 * line breaks (written as "\n" and "\r").
 */
public class DeviceMessage {
	private final String command;
	private final Map<String, String> fields = new LinkedHashMap<>();

	public DeviceMessage(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	/** A null value leaves the field out. */
	public DeviceMessage put(String key, Object value) {
		if (value != null) {
			fields.put(key, value.toString());
		}
		return this;
	}

	/** The field's value, or null when the message has no such field. */
	public String get(String key) {
		return fields.get(key);
	}

	public Map<String, String> getFields() {
		return fields;
	}

	@Override
	public String toString() {
		StringBuilder line = new StringBuilder(escape(command));
		for (Map.Entry<String, String> field : fields.entrySet()) {
			line.append(';').append(escape(field.getKey())).append('=').append(escape(field.getValue()));
		}
		return line.toString();
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch (c) {
			case '\\': case ';': case '=': out.append('\\').append(c); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/** Reads one line written by toString. */
	public static DeviceMessage parse(String line) {
		DeviceMessage message = null;
		StringBuilder part = new StringBuilder();
		String key = null;
		for (int i = 0; i <= line.length(); i++) {
			char c = i < line.length() ? line.charAt(i) : ';';
			if (c == '\\' && i + 1 < line.length()) {
				char next = line.charAt(++i);
				part.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
			} else if (c == '=' && key == null && message != null) {
				key = part.toString();
				part.setLength(0);
			} else if (c == ';') {
				if (message == null) {
					message = new DeviceMessage(part.toString());
				} else if (key != null) {
					message.put(key, part.toString());
				}
				key = null;
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		return message;
	}
}
