/*
 * Interface constants are implicitly static and final, so this one AppSetup is shared by every
 * user of SharedHolder.instance.
 */
package app.shared;

import setup.AppSetup;

public interface SharedHolder {
    AppSetup instance = new AppSetup();
}
