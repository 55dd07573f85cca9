/*
 * Routes of the backend replacement for the other version's requests (Constants.host and the ui tree).
 */
package com.elnetro.hunt.server;

class V3Api {

	static void install(HuntServer s) {
	}
}
