/*
 * Shows a dialog with one tab per track type. Each tab is a TrackSelectionFragment wrapping
 * ExoPlayer's TrackSelectionView. Nothing in this class adds to the public fragments map or to
 * tabTypes, and the pager adapter reads both. Each fragment keeps the user's disabled flag and
 * overrides in its fields as the selection changes. OK calls clickListener with BUTTON_POSITIVE
 * and then dismisses. Both the dialog and its fragments retain their instances, so these fields
 * survive configuration changes.
 */
package app.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Diálogo para seleccionar pistas de vídeo y audio del reproductor
public final class TrackSelectionDialog extends DialogFragment {

  /**
   * Declares no methods.
   */
  public interface TrackListener {}

  /**
   * Video, then audio. getPageTitle can title only these two types.
   */
  public static final ImmutableList<Integer> SUPPORTED_TRACK_TYPES =
      ImmutableList.of(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO);

  /**
   * Keyed by track type.
   */
  public final SparseArray<TrackSelectionFragment> fragments;
  /**
   * Tab order as track types. Each entry must be a key in fragments, or getItem returns null for
   * that tab.
   */
  public final ArrayList<Integer> tabTypes;

  public DialogInterface.OnClickListener clickListener;
  public DialogInterface.OnDismissListener dismissListener;

  public TrackSelectionDialog() {
    fragments = new SparseArray<>();
    tabTypes = new ArrayList<>();
    // Retener la instancia de la ventana de diálogo a través de los cambios de estado.
    setRetainInstance(true);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new AppCompatDialog(requireActivity(), R.style.TrackSelectionDialogThemeOverlay);
    try {
      // If setting the title fails, the error is ignored and the dialog shows no title.
      dialog.setTitle(titleId);
    }catch(Exception ignored){}

    return dialog;
  }
  public int titleId;

  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.track_selection_dialog, container, false);
    TabLayout tabLayout = rootView.findViewById(R.id.track_selection_dialog_tab_layout);
    ViewPager viewPager = rootView.findViewById(R.id.track_selection_dialog_view_pager);
    Button cancelButton = rootView.findViewById(R.id.track_selection_dialog_cancel_button);
    Button okButton = rootView.findViewById(R.id.track_selection_dialog_ok_button);

    viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
    tabLayout.setupWithViewPager(viewPager);
    // The tab strip appears only when more than one fragment exists.
    tabLayout.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
    cancelButton.setOnClickListener(v -> dismiss());
    okButton.setOnClickListener(v -> {
      if (clickListener != null) {
        // Passes the current dialog so the listener can read the fragments' chosen state before
        // dismiss runs.
        clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
      }
      dismiss();
    });
    return rootView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Called without a null check, so dismissListener must be set before the dialog is dismissed.
    dismissListener.onDismiss(dialog);
  }


  public final class TrackPagerAdapter extends FragmentPagerAdapter {

    public TrackPagerAdapter(FragmentManager fragmentManager) {
      // Only the visible page's fragment is resumed; the others stay at a lower lifecycle state.
      super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
      return tabTypes.size();
    }

    @Override
    public Fragment getItem(int position) {
      // Maps position to track type, then track type to fragment. For example, with tabTypes
      // holding video then audio, position 1 returns the fragment stored under C.TRACK_TYPE_AUDIO.
      return fragments.get(tabTypes.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
      Resources resources = getResources();
      @C.TrackType int trackType = tabTypes.get(position);
      if (trackType == C.TRACK_TYPE_AUDIO) {
        return resources.getString(R.string.exo_track_selection_title_audio);
      } else if (trackType == C.TRACK_TYPE_VIDEO) {
        return resources.getString(R.string.exo_track_selection_title_video);
      }
      // Any track type other than audio or video throws here.
      throw new IllegalArgumentException();
    }
  }

  public static final class TrackSelectionFragment extends Fragment
      implements TrackSelectionView.TrackSelectionListener {

    public List<Tracks.Group> trackGroups;
    public boolean allowAdaptiveSelections;
    public boolean allowMultipleOverrides;

    public boolean disabled;
    /**
     * Current per-group overrides, first passed into the view and then replaced on each change.
     */
    public Map<TrackGroup,TrackSelectionOverride> overrides;

    public TrackSelectionFragment() {
      // Retener la instancia de la ventana de diálogo a través de los cambios de estado.
      setRetainInstance(true);
    }



    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.exo2_track_selection_dialog, container, false);
      TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
      // Adds a row that disables the whole track type. Choosing it reaches onTrackSelectionChanged
      // as isDisabled.
      trackSelectionView.setShowDisableOption(true);
      trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
      trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
      // Fields set before the view is created become the view's starting state, and this fragment
      // receives every later change.
      trackSelectionView.init(
          trackGroups,
          disabled,
          overrides,
          /* trackNameProvider= */ null,
          /* listener= */ this);
      return rootView;
    }

    @Override
    public void onTrackSelectionChanged(boolean isDisabled, Map<TrackGroup,TrackSelectionOverride> overrides) {
      // Only stores the new state. Nothing is applied to a player here, so the dialog's caller
      // must read these fields.
      disabled = isDisabled;
      this.overrides = overrides;
    }

  }
}
