/*
 * Builds and shows the app's Spanish-language AlertDialogs: bulk episode marking, install and
 * update prompts, auto-seen and pro offers, player and provider notices, and download
 * instructions. The constructor used decides which host is available. The Activity one sets
 * activity and listener, the Context one sets context, and each show method returns silently when
 * the field it needs is null. Buttons are wired to listener objects that receive this helper plus
 * an action value or a preference store, so the follow-up work happens in those listeners. Every
 * show method wraps its work in a catch-all that drops any exception.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import aplicaciones.paleta.legionanimexs.R;

import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;

import app.listeners.CancelClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.DismissDialogListener;

import callbacks.AsyncRequestListener;

public final class DialogHelper {
   /**
    * Set only by the Activity constructor; methods that check activity show nothing on a helper
    * built from a Context.
    */
   public Activity activity;
   /**
    * Set only by the Context constructor; methods that check context show nothing on a helper
    * built from an Activity.
    */
   public Context context;
   /**
    * Null when the helper was built from a Context.
    */
   public AsyncRequestListener listener;
   public final PreferenceStore settings;

   public DialogHelper(Activity activity, AsyncRequestListener listener) {
      this.activity = activity;
      this.listener = listener;
      this.settings = new PreferenceStore(activity, false);
   }

   public DialogHelper(Context context) {
      this.context = context;
      this.settings = new PreferenceStore(context, false);
   }

   /**
    * Both buttons receive the same action string, allAsSeen or allAsNotSeen, together with this
    * helper.
    */
   public final void showMarkAllSeenDialog(boolean markSeen) {
      try {
         if(this.activity != null) {
            String action;
            if(markSeen) {
               action = "allAsSeen";
            } else {
               action = "allAsNotSeen";
            }

            AlertDialog.Builder builder = DialogFactory.newBuilder(this.activity);
            builder.setPositiveButton(R.string.ok, new DialogActionListener(this, action, 2));
            builder.setNegativeButton(R.string.cancel, new MultiActionClickListener(this, action, 1));
            builder.setTitle(R.string.warning);
            // For markSeen true the message ends in como visto?, and for false it ends in como No
            // visto?.
            StringBuilder message = (new StringBuilder()).append("¿Está seguro desea marcar todos los episodios como ");
            String prefix;
            if(markSeen) {
               prefix = "";
            } else {
               prefix = "No ";
            }

            builder.setMessage(message.append(prefix).append("visto?").toString());
            builder.create().show();
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * The helper's own context builds the dialog, while target is what the buttons receive. Tienda
    * goes through a DeviceHelper made for target, and Sitio goes through this helper with target.
    */
   public final void showInstallWarningDialog(Context target) {
      try {
         if(this.context != null) {
            DeviceHelper deviceHelper = new DeviceHelper(target);
            AlertDialog.Builder builder = DialogFactory.newBuilder(this.context);
            builder.setPositiveButton("Tienda", new DialogActionListener(deviceHelper, target, 0));
            builder.setNegativeButton("Sitio", new MultiActionClickListener(this, target, 0));
            // Not cancelable, so the user cannot dismiss it with back or an outside tap and must
            // press one of the two buttons.
            builder.setCancelable(false);
            builder.setTitle("¡Cuidado!");
            builder.setMessage("Es posible que está app no haya sido instalada a través de la Play Store o quizá ocurrió un problema durante la instalación. \n\nPor favor asegúrate de instalarla desde la Play Store o desde nuestro sitio oficial.");
            builder.create().show();
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Both buttons share the single PreferenceStore2 instance created here.
    */
   public final void showAutoSeenDialog() {
      try {
         if(this.context != null) {
            PreferenceStore2 store = new PreferenceStore2();
            AlertDialog.Builder builder = DialogFactory.newBuilder(this.context);
            builder.setPositiveButton(R.string.ok, new DialogActionListener(this, store, 1));
            builder.setNegativeButton(R.string.cancel, new ConfirmClickListener(this, store, 1));
            // Sets an empty title, so only the message text is shown.
            builder.setTitle("");
            builder.setMessage(R.string.want_to_activate_automatic_seen);
            builder.create().show();
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Shows only when getFlagF returns exactly "1", and any other value shows nothing. A null
    * return would throw inside the check and be swallowed by the catch.
    */
   public final void showProUpgradeDialog() {
      try {
         if(this.activity != null) {
            if((new PreferenceStore2()).getFlagF(this.activity).equals("1")) {
               AlertDialog.Builder builder = DialogFactory.newBuilder(this.activity);
               builder.setPositiveButton("Ir a tienda-legión.", new ThemeClickListener(this, 4));
               builder.setNegativeButton(R.string.cancel, new MenuClickListener(this, 3));
               builder.setTitle("Contenido Sub-Inglés Pro");
               builder.setMessage("Le invitamos a convertirse en usuario pro para poder disfrutar del contenido sub-inglés y otras sorpresas.");
               builder.create().show();
            }
         }
      } catch (Exception e) {
         return;
      }

   }

   public final void showWarningMessage(String message) {
      try {
         // TextUtils.isEmpty covers both null and empty, so neither one shows a dialog.
         if(this.activity != null && !TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = DialogFactory.newBuilder(this.activity);
            builder.setPositiveButton(R.string.ok, new VideoMenuClickListener(this, 2));
            builder.setNegativeButton(R.string.cancel, new ThemeClickListener(this, 1));
            builder.setTitle(R.string.warning);
            builder.setMessage(message);
            builder.create().show();
         }
      } catch (Exception e) {
         return;
      }

   }

   public final void showUnsupportedSourceDialog() {
      try {
         if(this.context != null) {
            AlertDialog.Builder builder = DialogFactory.newBuilder(this.context);
            // Its only button uses a shared static listener rather than one bound to this helper.
            builder.setPositiveButton(R.string.ok, CancelClickListener.unsupportedSourceOk);
            builder.setTitle("Atención!");
            builder.setMessage("No fue posible reproducir ni descargar en esta opción para el episodio seleccionado, favor de intentar en otra opción como F1S, FJK , etc. Puede ayudar a la comunidad oprimiendo el icono de banderita.");
            builder.create().show();
         }
      } catch (Exception e) {
         return;
      }

   }

   public final void showProviderNoticeDialog(String provider) {
      try {
         // Providers F1C, F1A, F4 and A4, and any name containing F2, get no notice. For example,
         // F2X is skipped by the contains check while F3 passes. A null provider with a non-null
         // context throws here and is swallowed.
         if(this.context != null && !provider.equals("F1C") && !provider.equals("F1A") && !provider.equals("F4") && !provider.equals("A4") && !provider.contains("F2")) {
            PreferenceStore2 store = new PreferenceStore2();
            AlertDialog.Builder builder = DialogFactory.newBuilder(this.context);
            builder.setPositiveButton(R.string.ok, DismissDialogListener.cancelSlot6);
            // The notice is shown only when consumeFirstTimeFlag for slot 2 returns 1.
            if(store.consumeFirstTimeFlag(this.context, 2) == 1) {
               builder.setTitle("Aviso Importante");
               builder.setMessage("Está usando proveedor " + provider + ", si el reproductor no le es compatible se le invita a usar el icono de play morado de la barra superior cuando aparezca por si prefiere verlo en app de vídeos externa" + " o intentar con otro proveedor F3,F4,F5. \n" + " No ponemos publicidad por cada episodio solo es 1 esporadicamente con fines de mantener la app, si ve un comportamiento raro favor de contactarnos.Gracias");
               builder.create().show();
            }
         }
      } catch (Exception e) {
         return;
      }

   }

   public final void showInfoDialog(String message) {
      try {
         if(this.activity != null) {
            // Unlike the other dialogs, this one creates its builder directly instead of going
            // through DialogFactory, and it offers only a cancel button.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setNegativeButton(R.string.cancel, CancelClickListener.infoCancel);
            builder.setTitle("Informativo");
            builder.setMessage(message);
            builder.create().show();
         }
      } catch (Exception e) {
         return;
      }

   }

   public final void showInstructionsDialog() {
      try {
         if(this.context != null) {
            PreferenceStore2 store = new PreferenceStore2();
            SharedPreferences preferences = this.context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE);
            // Reads the flag directly from the MyNeoPreference file. A missing key counts as true,
            // so the instructions keep showing until something stores false under that key.
            if(preferences.getBoolean(PreferenceStore2.instructionKeys[0], true)) {
               AlertDialog.Builder builder = DialogFactory.newBuilder(this.context);
               // This button hands this helper and the store to its listener.
               builder.setNegativeButton("No volver a mostrar", new ConfirmClickListener(this, store, 0));
               builder.setPositiveButton(R.string.ok, DialogCancelListener.instructionsOk);
               builder.setTitle("Instrucciones");
               builder.setMessage("1- Iniciar el vídeo para poder detectar el enlace de descarga\n2- Seleccionar forma de descarga.\n3-Ser feliz :)\n\n**Si por error cierra pantalla de opciones, arriba estará icono descarga morado");
               builder.create().show();
            }
         }
      } catch (Exception e) {
         return;
      }

   }

   public final void showUpdateDialog(int mode, Context target) {
      try {
         if(this.activity != null) {
            PreferenceStore2 store = new PreferenceStore2();
            DeviceHelper deviceHelper = new DeviceHelper(target);
            AlertDialog.Builder builder = DialogFactory.newBuilder(this.activity);
            // The OK listener gets mode, a DeviceHelper for target, target and a fresh store,
            // while cancel gets the helper, the same store and target.
            builder.setPositiveButton(R.string.ok, new UpdateClickListener(this, mode, deviceHelper, target, store));
            builder.setNegativeButton(R.string.cancel, new UpdateDialogListener(this, store, target));
            builder.setTitle(R.string.want_update);
            // No message is set, so the dialog shows only the title and the buttons.
            builder.create().show();
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Needs the Context constructor; it shows any message under a fixed title with a single OK
    * button.
    */
   public final void showAttentionDialog(String message) {
      try {
         if(this.context != null) {
            AlertDialog.Builder builder = DialogFactory.newBuilder(this.context);
            builder.setPositiveButton(R.string.ok, DismissDialogListener.cancelSlot4);
            builder.setTitle("Atención");
            builder.setMessage(message);
            builder.create().show();
         }
      } catch (Exception e) {
         return;
      }

   }
}
