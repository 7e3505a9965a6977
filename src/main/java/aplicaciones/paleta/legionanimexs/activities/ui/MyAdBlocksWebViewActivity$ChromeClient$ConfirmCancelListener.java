package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * "No" button of a confirm dialog; cancel() makes the page's confirm() return false.
 */
public final class MyAdBlocksWebViewActivity$ChromeClient$ConfirmCancelListener implements DialogInterface.OnClickListener {
      public final JsResult result;
  
      public MyAdBlocksWebViewActivity$ChromeClient$ConfirmCancelListener(JsResult result) {
        this.result = result;
      }
  
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
      }
    }
