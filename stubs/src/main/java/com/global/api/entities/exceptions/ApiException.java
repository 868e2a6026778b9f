/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.entities.exceptions;

public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}
}
