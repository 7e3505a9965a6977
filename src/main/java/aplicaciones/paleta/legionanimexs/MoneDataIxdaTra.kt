package aplicaciones.paleta.legionanimexs

import com.ixdatra.Ixdatra

internal suspend fun moneDataIxdaTra(application: MyApplication) {
  val monedataadmobint = application.settings.getLocationReport()
  val monadat = application.settings.isValidRegion()
// Consent is set only when the report value is 1 and the region is valid; start always runs.
if(monedataadmobint == 1 && monadat ){
    Ixdatra.Consent.set(application, true)
}


  Ixdatra.start(application)
}
