package app.briefing;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.briefing3.BriefingGroup;

import com.calvaren.IsoToday.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {

        public View touchSurface;
        public View itemView;
        public BriefingGroup group;
        public CheckBox checkBox;

        public FilterViewHolder(View view){

            super(view);
            itemView = view;
            touchSurface = (View)itemView.findViewById(R.id.touchSurface);
            checkBox = (CheckBox)itemView.findViewById(R.id.filterItemCheckBox);
            // group is null here and is set later by FilterAdapter.bindItem. The listener reads
            // the field at click time, so it updates whichever group the holder is bound to then.
            // The guard ensures one click listener per checkbox.
            if (checkBox != null && !checkBox.hasOnClickListeners()){
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        group.selected = (((CheckBox) v).isChecked());
                    }
                });
            }
        }


}
