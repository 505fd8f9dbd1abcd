/*
 * Single-method contract: implementers start their forgot flow when startForgotFlow is called.
 */
package com.mileren.newton.oauth.flows;

public interface IForgotFlow {
	void startForgotFlow();
}
