package com.tencent.ad.landing;

/**
 * Handler an embedding app may hand to AdLandingView for the landing page's requests; the view
 * only keeps it.
 */
public interface RequestHandler {
}
