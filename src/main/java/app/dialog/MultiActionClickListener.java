/*
 * Handles a dialog button whose action number decides how the untyped owner and payload are cast
 * and used. The four paths open a resolved app link and exit, report a tag, confirm a
 * parental-control password, or act on an address picked from a list. The clicked index matters
 * only in the default branch.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MyAdBlocksWebViewActivity;

import app.listeners.ParentalCancelListener;
import app.ui3.LinkClickListener;
import app.ui3.RecentsFragment;
import browser.ActivityLauncher;

import app.settings.PreferenceStore2;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {

	public final int action;
	public final Object owner;
	public final Object payload;

	public MultiActionClickListener(Object owner, Object payload, int action) {
		this.action = action;
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index) {
		switch (this.action) {
			case 0: {
				DialogHelper helper = (DialogHelper) this.owner;
				Context context = (Context) this.payload;
				PreferenceStore2 store = new PreferenceStore2(context);
				// The link comes from a new PreferenceStore2 built on the payload context. The
				// process exits right after the view intent is started and the dialog is
				// cancelled.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(store.resolveUrl(context, "app", 0)));
				helper.context.startActivity(intent);
				dialogInterface.cancel();
				System.exit(0);
				break;
			}
			case 1: {
				DialogHelper helper = (DialogHelper) this.owner;
				String tag = (String) this.payload;
				dialogInterface.cancel();
				helper.listener.onResult(0, tag);
				break;
			}
			case 2: {
				RecentsFragment fragment = (RecentsFragment) this.owner;
				EditText passwordField = (EditText) this.payload;
				String password = passwordField.getText().toString();
				// An empty password only shows a toast. A non-empty one opens a second
				// confirmation dialog whose OK button hands the password to LinkClickListener with
				// action 1.
				if (!TextUtils.isEmpty(password)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
					builder.setPositiveButton(R.string.ok, new LinkClickListener(fragment, password, 1));
					builder.setNegativeButton(R.string.cancel, new ParentalCancelListener(fragment, 4));
					builder.setCancelable(true);
					builder.setTitle("");
					builder.setMessage("\u00bfEst\u00e1s seguro deseas poner control parental con contrase\u00f1a "
							+ password + " ?");
					builder.create().show();
				} else {
					Toast.makeText(fragment.context, "Contrase\u00f1a debe tener al menos 1 caracter", Toast.LENGTH_LONG).show();
				}
				break;
			}
			default: {
				ActivityLauncher launcher = (ActivityLauncher) this.owner;
				String address = (String) this.payload;
				// Index 0 opens an email chooser addressed to the payload, and indexes 1 and 2
				// both copy it to the clipboard and show a toast. Any other index does nothing.
				// The launcher's callback must be a MyAdBlocksWebViewActivity, or the casts fail.
				if (index == 0) {
					Context activity = (MyAdBlocksWebViewActivity) launcher.callback;
					activity.startActivity(Intent.createChooser(new Intent("android.intent.action.SENDTO",
							Uri.fromParts("mailto", address, null)), activity.getString(R.string.email)));
				} else if (index == 1 || index == 2) {
					((MyAdBlocksWebViewActivity) launcher.callback).copyToClipboard(address);
					Toast toast = launcher.makeToast(launcher.context.getString(R.string.message_copy_to_clipboard));
					toast.show();
				}
			}
		}
	}

}
