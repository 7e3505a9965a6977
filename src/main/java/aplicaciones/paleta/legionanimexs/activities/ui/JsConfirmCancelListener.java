/*
 * Cancels the wrapped JsResult on click; onJsConfirm attaches it as the No button, so the page's
 * confirm() call returns false.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
      public final JsResult result;
  
      public JsConfirmCancelListener(JsResult result) {
        this.result = result;
      }
  
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
      }
    }
