/*
 * Holds one filter row's checkbox and writes the checked state from each click into the
 * FilterOption last bound to it.
 */
package app.briefing2;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public FilterOption filter;
    public CheckBox checkBox;

    public FilterViewHolder(View view) {
        super(view);
        rootView = view;
        checkBox = (CheckBox)view.findViewById(R.id.filterItemCheckBox);
        if(checkBox.hasOnClickListeners() == false) {

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox box = (CheckBox) view;
                    // filter is read at click time, so a click updates whichever option bindFilter
                    // assigned most recently.
                    filter.checked = box.isChecked();
                }
            });
        }
    }
}
