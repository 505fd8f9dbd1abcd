// Stand-in for the old AdMob mediation API's MediationAdRequest (outside SDK): passed on, never read.
package com.google.ads.mediation;

public class MediationAdRequest {
}
