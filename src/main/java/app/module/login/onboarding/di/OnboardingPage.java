package app.module.login.onboarding.di;

import app.api.auth.BaseItem;

import java.io.Serializable;

/**
 * Paging values are kept exactly as given, with no range checks; zero or negative values pass
 * through.
 */
public class OnboardingPage extends BaseItem implements Serializable {
    public int page;
    public int pageSize;
    public int total;

    public OnboardingPage(int page, int pageSize, int total) {
        this.page = page;
        this.pageSize = pageSize;
        this.total = total;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getTotal() {
        return this.total;
    }

    public int getPage() {
        return this.page;
    }

    /**
     * The onboarding screen builds each page from its title string, description string and image
     * drawable, in the constructor's order.
     */
    public int getTitle() {
        return this.page;
    }

    public int getDescription() {
        return this.pageSize;
    }

    public int getImageResId() {
        return this.total;
    }
}
