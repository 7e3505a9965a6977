/*
 * Dismisses the dialog, reads the chosen index from item[0] and runs that action on the photo's
 * image url. Indexes 0 to 2 load the image with Picasso into a target that sets the wallpaper,
 * shares the bitmap or saves it. Every higher index saves straight from the url through the
 * activity helper. Each branch except sharing asks for the storage permission first.
 */
package app.listeners;

import android.content.DialogInterface;

import aplicaciones.paleta.legionanimexs.activities.ui.PhotoActivity;

import com.squareup.picasso.Picasso;

/**
 * OK of the photo's "what to do with the image" list: the entry chosen in item[0] (wallpaper,
 * share, save, jigsaw, own jigsaw) runs as the photo menu runs it.
 */
public final class FilterClickListener implements DialogInterface.OnClickListener {
    public final PhotoActivity photo;
    /**
     * This one-element array is read only when the button is clicked, so any write to item[0]
     * before then decides the action.
     */
    public final int[] item;
    public final int code;

    public FilterClickListener(PhotoActivity photo, int[] item, int code) {
        this.photo = photo;
        this.item = item;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (item[0]) {
            case 0:
                if (photo.activityHelper.requestStoragePermission(photo)) {
                    // Ads are loaded before the image request starts, and the share branch does
                    // the same without a permission check.
                    photo.loadAdsOnce();
                    Picasso.get().load(photo.imageUrl).into(new WallpaperTarget(photo));
                }
                break;
            case 1:
                photo.loadAdsOnce();
                Picasso.get().load(photo.imageUrl).into(new ShareImageTarget(photo, photo));
                break;
            case 2:
                if (photo.activityHelper.requestStoragePermission(photo)) {
                    photo.loadAdsOnce();
                    Picasso.get().load(photo.imageUrl).into(new SaveImageTarget(photo));
                }
                break;
            // Every index above 2 takes this branch, which skips Picasso.
            default:
                if (photo.activityHelper.requestStoragePermission(photo)) {
                    photo.activityHelper.saveImageFromUrl(photo.imageUrl, photo);
                }
        }
    }
}
