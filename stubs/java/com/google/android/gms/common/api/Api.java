// Stand-in for Play services' Api: a marker naming a service that a GoogleApiClient is built for.
package com.google.android.gms.common.api;

/**
 * Takes no options type parameter here, unlike Play services' generic Api.
 */
public final class Api {
}
