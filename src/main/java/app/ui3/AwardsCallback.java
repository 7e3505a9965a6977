/*
 * Carries export results from a background task to the main thread. It holds three file names with
 * their saved flags and passes them all unchanged to FavoritesFragment.showSavedFilesDialog.
 */
package app.ui3;

/**
 * Posted by MyAnimeListExportTask to the main thread: shows which of the three export files were
 * saved.
 */
public final class AwardsCallback implements Runnable {
    public final FavoritesFragment presenter;
    public final String localName;
    public final String xmlFileName;
    public final String backupName;
    public final boolean localSaved;
    public final boolean backupSaved;
    public final boolean xmlSaved;

    /**
     * Names come in the order local, xml, backup, but flags come in the order local, backup, xml;
     * run forwards both in these same orders.
     */
    public AwardsCallback(FavoritesFragment presenter, String localName, String xmlFileName, String backupName, boolean localSaved, boolean backupSaved, boolean xmlSaved) {
        this.presenter = presenter;
        this.localName = localName;
        this.xmlFileName = xmlFileName;
        this.backupName = backupName;
        this.localSaved = localSaved;
        this.backupSaved = backupSaved;
        this.xmlSaved = xmlSaved;
    }

    @Override
    public void run() {
        presenter.showSavedFilesDialog(localName, xmlFileName, backupName, localSaved, backupSaved, xmlSaved);
    }
}
