/*
 * Confirms the wrapped JsResult on click; onJsConfirm attaches it as the Yes button, so the page's
 * confirm() call returns true.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmOkListener implements DialogInterface.OnClickListener {
      public final JsResult result;
  
      public JsConfirmOkListener(JsResult result) {
        this.result = result;
      }
  
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
      }
    }
