/*
 * Describes one app page: its toolbar colors, title, which icons it shows, and how to build its
 * fragment. The flags are fixed at construction and read through getters; of the private settings,
 * only the info icon and the two layout ids can be changed afterwards. The fragment is reached
 * through a FragmentHolder stored in the arguments table, and prepare, copy and getFragment each
 * create that holder if it is absent. Copies made with keepFragment put the very same holder
 * object in both tables, so the source and the copy end up showing one fragment instance.
 */
package app.briefing3;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.event.BaseMarketFragment;
import app.event.PageView;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Page settings plus an arguments table keyed by PageRegistry.PageProperty. The public constructor
 * always seeds layout_ID and fragment_class_name. The fragment entry holds a FragmentHolder
 * that is created when first needed.
 */
public class PageConfig {
    /**
     * The page's own index. getLayoutId returns it, while getFragment reads the copy stored in
     * arguments.
     */
    private PageRegistry.PageIndex layoutId;
    private int narrowLayout;
    private int wideLayout;
    private int toolbarColorRes;
    private int titleColor;
    private int backgroundColorRes;
    private boolean isSelectable;
    private int requestCode;
    private boolean isLocked;
    private String subtitle;
    private boolean hasAlertIcon;
    private String title;
    private boolean hasSettingsIcon;
    private boolean isRetained;
    private boolean hasInfoIcon;
    private boolean hasRefreshIcon;
    private boolean hasSearchIcon;
    private boolean hasTweetIcon;
    private String fragmentClassName;
    /**
     * Keyed by PageRegistry.PageProperty. Hashtable rejects null keys and values, so every entry
     * put here must be non-null.
     */
    public Hashtable arguments;

    /**
     * The copy takes the given layoutId, but narrowLayout and wideLayout are not copied and stay 0. Its
     * arguments table starts empty. Without keepLayoutArgs it therefore lacks the layout_ID and
     * fragment_class_name entries that getFragment reads.
     */
    public PageConfig copy(boolean keepLayoutArgs, PageRegistry.PageIndex layoutId, boolean keepFragment) {
        // Uses the private no-argument constructor, which leaves every field not assigned below at
        // its default.
        PageConfig config = new PageConfig();
        config.layoutId = layoutId;
        config.hasInfoIcon = this.hasInfoIcon;
        config.hasRefreshIcon = this.hasRefreshIcon;
        config.hasTweetIcon = this.hasTweetIcon;
        config.hasSearchIcon = this.hasSearchIcon;
        config.fragmentClassName = this.fragmentClassName;
        config.hasSettingsIcon = this.hasSettingsIcon;
        config.hasAlertIcon = this.hasAlertIcon;
        config.title = this.title;
        config.toolbarColorRes = this.toolbarColorRes;
        config.titleColor = this.titleColor;
        config.backgroundColorRes = this.backgroundColorRes;
        config.isSelectable = this.isSelectable;
        config.requestCode = this.requestCode;
        config.isLocked = this.isLocked;
        config.subtitle = this.subtitle;
        config.isRetained = this.isRetained;
        // A new table, so later puts on the copy never reach this config's arguments, though the
        // values themselves are the same objects.
        config.arguments = new Hashtable();

        if (keepLayoutArgs) {
            Set keys = this.arguments.keySet();
            for(Iterator iter = keys.iterator();iter.hasNext();) {
                PageRegistry.PageProperty prop = (PageRegistry.PageProperty)iter.next();
                // The fragment entry is skipped here so that only keepFragment decides whether the
                // holder is shared.
                if (prop != PageRegistry.PageProperty.fragment) {
                    // With keepLayoutArgs, the copied layout_ID entry is this config's, not the
                    // layoutId passed in. As a result, getFragment on the copy builds for the
                    // original page index while getLayoutId reports the new one.
                    config.arguments.put(prop, this.arguments.get(prop));
                }
            }
        }
        if (keepFragment) {
            FragmentHolder holder = (FragmentHolder)this.arguments.get(PageRegistry.PageProperty.fragment);
            // Creating the holder on the source first makes the source and the copy share one
            // object, so a fragment later set through either is seen by both.
            if (holder == null) {
                holder = new FragmentHolder();
                this.arguments.put(PageRegistry.PageProperty.fragment, holder);
            }
            config.arguments.put(PageRegistry.PageProperty.fragment, holder);
        }
        return config;
    }

    public int getToolbarColorRes() {
        return this.toolbarColorRes;
    }

    public Object getArgument(PageRegistry.PageProperty prop, Object defaultValue) {
        // Returns the default when the key is absent or maps to null. A null prop makes
        // Hashtable.get throw, and the catch also turns that into the default.
        Object res = defaultValue;
        try {
            Object value = this.arguments.get(prop);
            if (value != null) {
               res = value;
            }
        } catch(Exception e) {
            // fall back to the default value
        }
        return res;
    }

    public PageRegistry.PageIndex getLayoutId() {
        return this.layoutId;
    }

    public String getTitle() {
        return this.title;
    }

    public int getBackgroundColorRes()
    {
        return this.backgroundColorRes;
    }
    public int getNarrowLayout() {
        return this.narrowLayout;
    }

    public int getWideLayout()
    {
        return this.wideLayout;
    }

    public int getTitleColor() {
        return this.titleColor;
    }

    public boolean isRetainedState() {
        return this.isRetained;
    }

    public boolean isSelectable() {
        return this.isSelectable;
    }

    public boolean hasAlertIcon() {
        return this.hasAlertIcon;
    }

    public boolean hasInfoIcon() {
        return this.hasInfoIcon;
    }

    public boolean hasRefreshIcon() {
        return this.hasRefreshIcon;
    }

    public boolean hasSearchIcon() {
        return this.hasSearchIcon;
    }

    public boolean hasSettingsIcon() {
        return this.hasSettingsIcon;
    }

    public boolean hasTweetIcon() {
        return this.hasTweetIcon;
    }

    /**
     * Creates the holder and its fragment on first use. Once the holder has a fragment, later calls
     * return it unchanged. The fragment is built from the fragment_class_name and layout_ID
     * arguments.
     */
    public FragmentHolder getFragment(Context context) {
        FragmentHolder holder = (FragmentHolder)this.arguments.get(PageRegistry.PageProperty.fragment);
        if (holder == null) {
            holder = new FragmentHolder();
            this.arguments.put(PageRegistry.PageProperty.fragment, holder);
        }

        // A holder created by prepare or copy has no page yet, so the first call here builds it.
        if(holder.getPage() == null) {
            String fName = (String)this.arguments.get(PageRegistry.PageProperty.fragment_class_name);
            PageRegistry.PageIndex pItem = (PageRegistry.PageIndex)this.arguments.get(PageRegistry.PageProperty.layout_ID);
            // Both arguments come from the table; on a copy made without keepLayoutArgs they are
            // absent and null is passed.
            PageView f = BaseMarketFragment.newInstance(context, fName, pItem);

            // market fragments also get the page indexes
            if (f instanceof BaseMarketFragment) {
                BaseMarketFragment bf = (BaseMarketFragment)f;
                // narrowLayout and wideLayout are passed on as the narrow and wide layout ids.
                bf.setNarrowLayoutId(this.narrowLayout);
                bf.setWideLayoutId(this.wideLayout);
            }

            ((Fragment)f).setRetainInstance(true);
            // The tab type is the page index from the arguments table, not the layoutId field.
            f.setTabType(pItem);

            holder.setPage(f);
            this.arguments.put(PageRegistry.PageProperty.fragment, holder);
        }

        return holder;
    }

    /**
     * Makes sure the fragment holder entry exists before navigation reads it.
     */
    public void prepare() {
        // Leaves an existing holder and its fragment untouched.
        if (this.arguments.get(PageRegistry.PageProperty.fragment) == null) {
            this.arguments.put(PageRegistry.PageProperty.fragment, new FragmentHolder());
        }
    }

    public void setNarrowLayout(int layout)
    {
        this.narrowLayout = layout;
    }

    public void setHasInfoIcon(boolean hasInfoIcon)
    {
        this.hasInfoIcon = hasInfoIcon;
    }

    public void setWideLayout(int layout)
    {
        this.wideLayout = layout;
    }

    /**
     * Only copy uses this constructor; the arguments table stays null until copy assigns it.
     */
    private PageConfig()
    {
    }

    /**
     * narrowLayout and wideLayout are not parameters; they stay 0 until their setters are called.
     */
    public PageConfig(boolean IsRetainedState, Context context, PageRegistry.PageIndex layoutId, boolean hasInfoIcon, boolean hasRefreshIcon, boolean hasTweetIcon, boolean hasSearchIcon, boolean hasSettingsIcon, boolean hasAlertIcon, boolean IsSelectable, int toolbarColorRes, int backgroundColorRes, int titleColor, int RequestCode, boolean IsLocked, String subTitle, String Title, String FragmentClassName)
    {
        this.layoutId = layoutId;
        this.hasInfoIcon = hasInfoIcon;
        this.hasRefreshIcon = hasRefreshIcon;
        this.hasTweetIcon = hasTweetIcon;
        this.hasSearchIcon = hasSearchIcon;
        this.fragmentClassName = FragmentClassName;
        this.hasSettingsIcon = hasSettingsIcon;
        this.hasAlertIcon = hasAlertIcon;
        this.isSelectable = IsSelectable;
        this.toolbarColorRes = toolbarColorRes;
        this.titleColor = titleColor;
        this.backgroundColorRes = backgroundColorRes;
        this.title = Title;
        this.requestCode = RequestCode;
        this.isLocked = IsLocked;
        this.subtitle = subTitle;
        this.isRetained = IsRetainedState;
        // Built fresh for each config, so pages never share arguments unless copy shares the
        // fragment holder.
        this.arguments = new Hashtable();
        // Because Hashtable refuses null values, a null layoutId or FragmentClassName makes this
        // constructor throw NullPointerException.
        this.arguments.put(PageRegistry.PageProperty.layout_ID, this.layoutId);
        this.arguments.put(PageRegistry.PageProperty.fragment_class_name, this.fragmentClassName);
    }

}
