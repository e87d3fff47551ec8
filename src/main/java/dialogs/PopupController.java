/*
 * Base for content fragments hosted in a PopupDialogFragment: keeps a title string and the dialog
 * that hosts it.
 */
package dialogs;

import app.event.BaseMarketFragment;

public class PopupController
         extends BaseMarketFragment {
    String tag;
    protected BaseDialogFragment popup;
    @Override
    public void setPopup(BaseDialogFragment parent){
        popup = parent;
    }
    public void setTag(String tag){
        this.tag = tag;
    }
}
