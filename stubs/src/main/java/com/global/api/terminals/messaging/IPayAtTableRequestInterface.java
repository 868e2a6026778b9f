/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.messaging;

import com.global.api.terminals.ingenico.pat.PATRequest;

/** Told of each request a terminal sends in the Pay@Table listening mode. */
public interface IPayAtTableRequestInterface {
	void onPayAtTableRequest(PATRequest request);
}
