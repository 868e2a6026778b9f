/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.variables;

/** Status of a Pay@Table transaction outcome; UNKNOWN stands for any other word. */
public enum TransactionStatus {
	SUCCESS, DECLINED, CANCELLED, UNKNOWN
}
