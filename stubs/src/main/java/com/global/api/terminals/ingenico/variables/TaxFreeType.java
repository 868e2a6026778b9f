/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.variables;

public enum TaxFreeType {
	CREDIT, CASH
}
