package aplicaciones.paleta.legionanimexs.neocast

import android.view.Menu
import aplicaciones.paleta.legionanimexs.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * Controles expandidos de Chromecast (sucesor de ExpandedControlsActivity): el marco de Cast dibuja
 * los controles y este menú agrega el botón para elegir el dispositivo.
 */
class ExpandedControlsNeoActivity : ExpandedControllerActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.casty_discovery, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.casty_media_route_menu_item)
        return true
    }
}
