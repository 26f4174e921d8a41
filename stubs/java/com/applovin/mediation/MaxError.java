/* Stand-in for AppLovin MAX's com.applovin.mediation.MaxError (an ad service): a plain stand-in. */
package com.applovin.mediation;

/**
 * No methods, unlike MAX's MaxError, which gives a code and message.
 */
public interface MaxError {
}
