package com.jd.cpa.security;

/**
 * The result type under the short name the app's splash callback takes; it is a CpaResult.
 */
public class i extends CpaResult {
}
