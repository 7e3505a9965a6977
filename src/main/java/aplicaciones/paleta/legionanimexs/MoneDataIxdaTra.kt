/*
 * Grants the SDK consent only when the stored location-report flag equals 1 and the region check
 * passes, then starts the SDK in every case.
 */
package aplicaciones.paleta.legionanimexs

import com.ixdatra.Ixdatra

internal suspend fun moneDataIxdaTra(application: MyApplication) {
  val locationReport = application.settings.getLocationReport()
  val isValidRegion = application.settings.isValidRegion()
if(locationReport == 1 && isValidRegion ){
    Ixdatra.Consent.set(application, true)
}


  Ixdatra.start(application)
}
