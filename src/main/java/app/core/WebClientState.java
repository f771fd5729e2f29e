/*
 * Mutable record with one field, injectedUrl, which starts null.
 */
package app.core;

/**
 * What the portal's web client has done so far: the page the credential script last ran on.
 */
public final class WebClientState {
    public String injectedUrl;
}
