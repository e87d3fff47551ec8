package app.about;

/**
 * Tablet variant of the main activity layout's about page (MAIN_TABLET_ACTIVITY_LAYOUT_INDEX);
 * it behaves like AboutFragment.
 */
public class AboutTabletFragment extends AboutFragment {
}
