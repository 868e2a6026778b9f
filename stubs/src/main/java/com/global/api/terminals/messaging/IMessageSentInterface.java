/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.messaging;

/** Told of the text of each message sent to a terminal. */
public interface IMessageSentInterface {
	void messageSent(String message);
}
