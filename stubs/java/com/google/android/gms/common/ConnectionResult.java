// Stand-in for Play services' ConnectionResult: the outcome of a failed client connection.
package com.google.android.gms.common;

/**
 * Carries no error code here, unlike Play services' ConnectionResult.
 */
public class ConnectionResult {
}
