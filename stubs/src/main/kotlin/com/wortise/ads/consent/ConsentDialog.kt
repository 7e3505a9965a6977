// Stand-in for the Wortise consent dialog (no registry serves the SDK, see WortiseSdk): a plain
// dialog; the stand-in never asks for consent.
package com.wortise.ads.consent

import android.app.Dialog
import android.content.Context

class ConsentDialog(context: Context) : Dialog(context)
