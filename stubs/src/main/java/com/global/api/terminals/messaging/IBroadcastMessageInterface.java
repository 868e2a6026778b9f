/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.messaging;

/** Told of each broadcast the terminal sends while a request runs. */
public interface IBroadcastMessageInterface {
	void broadcastReceived(String code, String message);
}
