/*
 * Translates an integer ad state into one of three parameterless Firebase Analytics events, using
 * the instance fetched for the context at construction.
 */
package app.settings;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AdAnalytics {
  public FirebaseAnalytics analytics;
  public AdAnalytics(Context context) {
    this.analytics = FirebaseAnalytics.getInstance(context);
    new PreferenceStore2();
  }

  /**
   * Values other than 0, -1 and 1 log nothing.
   */
  public final void logAdState(int i) {
    if (i == 0) {
      this.analytics.logEvent("full_ads_activating", null);
    } else if (i == -1) {
      this.analytics.logEvent("full_ads_not_showing", null);
    } else if (i == 1) {
      this.analytics.logEvent("full_ads_showing", null);
    }
  }
}
