/*
 * Common dialog base; setOnResultListener has an empty body and ignores both arguments.
 */
package dialogs;

import androidx.appcompat.app.AppCompatDialogFragment;

public class BaseDialogFragment extends AppCompatDialogFragment implements Modal{
   public void setOnResultListener(ResultListener listener, PopupResult result) {}
}
