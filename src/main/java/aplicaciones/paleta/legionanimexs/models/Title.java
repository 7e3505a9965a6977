/*
 * Groups a list of EpisodeExpandable children under a title string for an expandable RecyclerView.
 */
package aplicaciones.paleta.legionanimexs.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Title extends ExpandableGroup<EpisodeExpandable> {
    public Title(String title, List<EpisodeExpandable> items) {
        super(title, items);
    }
}
