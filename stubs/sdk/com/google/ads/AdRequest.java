/*
 * Stand-in for the ad SDK's ad request, which no registry serves and which is not rebuilt.
 */
package com.google.ads;

public class AdRequest {
}
