/*
 * Empty marker interface with no members for types to implement.
 */
package com.tencent.ad.landing;

public interface AdMarker {
}
