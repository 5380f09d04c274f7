/*
 * Contract for loading the events of the given accounts between start and end into a date label
 * and progress bar.
 */
package app.feature.mail.ui.event;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public interface AvailabilityPresenter {

    void loadEvents(List<String> accountIds, int start, int end
            , TextView dateView, ProgressBar progressBar
    );
}
