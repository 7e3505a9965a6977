/*
 * Confirms the wrapped JsResult on click; onJsAlert attaches it as the dialog's only button, which
 * lets the page's alert() call return.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsAlertOkListener implements DialogInterface.OnClickListener {
      public final JsResult result;
  
      public JsAlertOkListener(JsResult result) {
        this.result = result;
      }
  
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
      }
    }
