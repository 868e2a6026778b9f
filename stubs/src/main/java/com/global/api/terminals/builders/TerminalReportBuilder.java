/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.builders;

import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.ingenico.IngenicoDevice;

/** Report and last-receipt requests: only the type, set when the builder is made. */
public class TerminalReportBuilder extends TerminalBuilder<TerminalReportBuilder> {
	public TerminalReportBuilder(IngenicoDevice device, DeviceMessage message) {
		super(device, message);
	}
}
