/*
 * Opens level selection for one section. On click it writes the user and section ids into the list
 * screen's shared state bundle, then starts LevelSelectActivity with that bundle as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import cz.dorsator.merkur.LevelSelectActivity;
import cz.dorsator.merkur.ListOfSections;

public final class SectionClickListener implements android.view.View.OnClickListener {
    private ListOfSections sections;
    private final int userId;
    private final int sectionId;

    public SectionClickListener(final ListOfSections sections, final int userId, final int sectionId)
    {
        super();
        this.sections = sections;
        this.userId = userId;
        this.sectionId = sectionId;
    }

    @Override
    public final void onClick(final View view) {
        // The bundle is shared, so each click overwrites the ids of the previous one before they
        // are copied into the new intent.
        ListOfSections.getSectionState(this.sections).putInt("userID", this.userId);
        ListOfSections.getSectionState(this.sections).putInt("sectionID", this.sectionId);
        final Intent chosenSection = new Intent(this.sections, LevelSelectActivity.class).putExtras(ListOfSections.getSectionState(this.sections));
        this.sections.startActivity(chosenSection);
    }

}
