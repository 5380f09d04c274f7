/*
 * Dialog fragment listing one type of the device's ringtones, optionally headed by the default
 * sound and a silent row. The Builder writes the fragment's fields before show; onCreateDialog
 * then fills two parallel lists and checks the row whose uri equals the current one. A tap
 * previews that row, and the positive button passes the last tapped row's name and uri to the
 * listener.
 */
package app.ringtone.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's ringtones of one type (optionally with the default and a silent entry), with
 * the current one checked; the positive button hands the chosen name and uri to the listener.
 */
public class RingtonePickerDialog extends DialogFragment {

    public interface RingtonePickerListener {
        void onRingtonePicked(String ringtoneName, Uri ringtoneUri);
    }

    private Uri currentRingtoneUri;
    private boolean displayDefault;
    private boolean displaySilent;
    private int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
    private int positiveButtonText = android.R.string.ok;
    private RingtonePickerListener listener;
    private Ringtone playingRingtone;

    /**
     * Index i of names and of uris describes the same row; loadRingtones clears and refills both
     * together.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        loadRingtones(context);
        // indexOf compares with equals, so an unknown or null current uri gives -1: no row starts
        // checked, and OK reports nothing until a row is tapped.
        int checked = uris.indexOf(currentRingtoneUri);
        // A one-element array lets the lambdas, which need an effectively final variable, still
        // record the last tap.
        final int[] selected = {checked};
        return new AlertDialog.Builder(context)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, (dialog, which) -> {
                    selected[0] = which;
                    // Stopping the previous preview first means taps in quick succession never
                    // play over each other.
                    if (playingRingtone != null) {
                        playingRingtone.stop();
                    }
                    Ringtone ringtone = RingtoneManager.getRingtone(context, uris.get(which));
                    playingRingtone = ringtone;
                    // getRingtone can return null for a uri it cannot play; the row still counts
                    // as selected.
                    if (ringtone != null) {
                        ringtone.play();
                    }
                })
                .setPositiveButton(positiveButtonText, (dialog, which) -> {
                    if (selected[0] >= 0 && listener != null) {
                        listener.onRingtonePicked(names.get(selected[0]), uris.get(selected[0]));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs for OK, cancel and outside taps alike, so no preview outlives the dialog.
        if (playingRingtone != null) {
            playingRingtone.stop();
            playingRingtone = null;
        }
    }

    /**
     * Rows come in the order default, silent, then the system list, and a system tone whose uri is
     * already listed is skipped: with both extras on and three tones, one of them equal to the
     * default uri, there are four rows.
     */
    private void loadRingtones(Context context) {
        names.clear();
        uris.clear();
        if (displayDefault) {
            Uri defaultUri = RingtoneUtils.getDefaultRingtoneUri(context);
            Ringtone ringtone = RingtoneManager.getRingtone(context, defaultUri);
            names.add(ringtone != null ? ringtone.getTitle(context) : "Default");
            uris.add(defaultUri);
        }
        if (displaySilent) {
            names.add("Silent");
            // The listener receives Uri.EMPTY for the silent row.
            uris.add(Uri.EMPTY);
        }
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(ringtoneType);
        Cursor cursor = manager.getCursor();
        // Without a cursor only the extra rows remain.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            Uri uri = manager.getRingtoneUri(cursor.getPosition());
            if (!uris.contains(uri)) {
                names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                uris.add(uri);
            }
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * Setters write straight into this instance's fields, which onCreateDialog reads.
         */
        private final RingtonePickerDialog dialog = new RingtonePickerDialog();

        public Builder(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCurrentRingtoneUri(Uri uri) {
            dialog.currentRingtoneUri = uri;
            return this;
        }

        public Builder displayDefaultRingtone(boolean display) {
            dialog.displayDefault = display;
            return this;
        }

        public Builder displaySilentRingtone(boolean display) {
            dialog.displaySilent = display;
            return this;
        }

        public Builder setRingtoneType(int type) {
            dialog.ringtoneType = type;
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            dialog.positiveButtonText = resId;
            return this;
        }

        public Builder setListener(RingtonePickerListener listener) {
            dialog.listener = listener;
            return this;
        }

        public void show() {
            dialog.show(fragmentManager, RingtonePickerDialog.class.getSimpleName());
        }
    }
}
