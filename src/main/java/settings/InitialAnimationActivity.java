package settings;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import app.host.BaseActivity;

import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Settings.preferences.PinDialogPreference;

/**
 * The settings screen: a toolbar over the app's preference screen (R.xml.preferences). It slides
 * in from the right when opened and slides out when closed, unless it was started with the boolean
 * extra "SkipInitialAnimation" (opening it from the settings tab), in which case it simply appears
 * and disappears.
 */
public class InitialAnimationActivity extends BaseActivity {

    public static final String EXTRA_SKIP_INITIAL_ANIMATION = "SkipInitialAnimation";

    private boolean skipInitialAnimation = false;

    /**
     * Shows the app's preferences. PinDialogPreference is a plain DialogPreference, which
     * PreferenceFragmentCompat cannot show by itself, so its dialog is provided here.
     */
    public static class SettingsPreferenceFragment extends PreferenceFragmentCompat {
        private static final String DIALOG_TAG = "settings.pin_dialog";
        private ContextThemeWrapper styledContext;

        /**
         * The preferences get a ContextThemeWrapper (with the preference theme) around the
         * activity, as PreferenceFragmentCompat 1.0 gave them; the ISO* preferences find their
         * Activity as the base context of that wrapper.
         */
        @Override
        public Context getContext() {
            Context host = super.getContext();
            if (host == null) {
                return null;
            }
            if (styledContext == null || styledContext.getBaseContext() != host) {
                TypedValue value = new TypedValue();
                host.getTheme().resolveAttribute(R.attr.preferenceTheme, value, true);
                styledContext = new ContextThemeWrapper(host, value.resourceId != 0 ? value.resourceId : R.style.PreferenceThemeOverlay);
            }
            return styledContext;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            if (preference instanceof PinDialogPreference) {
                if (getParentFragmentManager().findFragmentByTag(DIALOG_TAG) == null) {
                    PinDialogFragment dialog = PinDialogFragment.newInstance(preference.getKey());
                    dialog.setTargetFragment(this, 0);
                    dialog.show(getParentFragmentManager(), DIALOG_TAG);
                }
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }
    }

    /**
     * Shows the preference's dialog layout. The text of its first EditText is stored under the
     * preference's key when the dialog is closed with the positive button.
     */
    public static class PinDialogFragment extends PreferenceDialogFragmentCompat {
        private EditText input;

        public static PinDialogFragment newInstance(String key) {
            PinDialogFragment fragment = new PinDialogFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        private static EditText findEditText(View view) {
            if (view instanceof EditText) {
                return (EditText) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    EditText found = findEditText(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
            input = findEditText(view);
            Preference preference = getPreference();
            if (input != null && preference.getSharedPreferences() != null) {
                input.setText(preference.getSharedPreferences().getString(preference.getKey(), ""));
            }
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            Preference preference = getPreference();
            if (positiveResult && input != null && preference.getSharedPreferences() != null) {
                String value = input.getText().toString();
                if (preference.callChangeListener(value)) {
                    preference.getSharedPreferences().edit().putString(preference.getKey(), value).apply();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipInitialAnimation = getIntent().getBooleanExtra(EXTRA_SKIP_INITIAL_ANIMATION, false);

        setContentView(R.layout.settings_activity_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings_title);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContent, new SettingsPreferenceFragment())
                    .commit();
        }

        if (skipInitialAnimation) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.slide_in_from_right, 0);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (skipInitialAnimation) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(0, R.anim.slide_out_to_right);
        }
    }
}
