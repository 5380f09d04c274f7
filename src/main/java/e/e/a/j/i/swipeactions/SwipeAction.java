/*
 * Serializable item for one swipe action choice, holding an id, an icon resource, a display title
 * and a selection flag that the presenter sets when the id matches the stored preference.
 */
package e.e.a.j.i.swipeactions;

import app.api.auth.BaseItem;
import app.format.DisplayUtils;

import java.io.Serializable;

public class SwipeAction extends BaseItem implements Serializable {
    public int id;
    public int iconResId;
    public String title;
    public boolean selected;

    public SwipeAction() {
    }

    public SwipeAction(int id, int iconResId, String email) {
        this.id = id;
        this.iconResId = iconResId;
        // The title is computed once here from the id and email, so later changes to id do not
        // refresh it.
        this.title = DisplayUtils.getSwipeActionLabel(id, email);
        this.selected = false;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
