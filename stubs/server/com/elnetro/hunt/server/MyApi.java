/*
 * Routes of the backend replacement for the one version's Me tab: profile card, resume, contact details, success cases (issue 9).
 */
package com.elnetro.hunt.server;

class MyApi {

	static void install(HuntServer s) {
	}
}
