/*
 * Declares an empty package-private class with no members.
 */
package com.jalrelia.sdk.datamgr.ad;

final class TrackingHelper {
}
