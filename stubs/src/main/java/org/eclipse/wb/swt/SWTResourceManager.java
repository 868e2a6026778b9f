/* Stand-in for WindowBuilder's SWTResourceManager helper: fonts and system colours, cached. */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/** Shared fonts and colours from the default Display; callers must not dispose them. */
public class SWTResourceManager {
	private static final Map<String, Font> fonts = new HashMap<>();

	public static Color getColor(int systemColorId) {
		return Display.getDefault().getSystemColor(systemColorId);
	}

	public static Font getFont(String name, int height, int style) {
		return fonts.computeIfAbsent(name + '|' + height + '|' + style,
				key -> new Font(Display.getDefault(), name, height, style));
	}
}
