/*
 * Shows surveys as date cards. Tapping a card asks Manager to load that survey's content by its ID
 * and title. Each card shows the survey's start value and title beside the same fixed image.
 */
package com.example.user.driveyes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.user.driveyes.R;
import com.example.user.driveyes.models.Survey;
import com.example.user.driveyes.utils.Manager;

import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.ViewHolder>{
    private final List<Survey> values;
    Context context;
    /**
     * One Manager instance serves the click listeners of every holder this adapter creates.
     */
    Manager manager = new Manager();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateTextview, moreTextview, personTextview;
        public final ImageView image;

        public ViewHolder(View view) {
            super(view);
            dateTextview = view.findViewById(R.id.cardView_date_textView);
            moreTextview = view.findViewById(R.id.cardView_more);
            personTextview = view.findViewById(R.id.cardView_person);
            image = view.findViewById(R.id.cardView_image2);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder loads the survey it
                    // currently shows.
                    manager.loadSurveyContent(context, values.get(getAdapterPosition()).getId(), values.get(getAdapterPosition()).getTitle());
                }
            });
        }
    }

    public SurveyAdapter(List<Survey> items, Context context) {
        values = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.third_date_card, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.dateTextview.setText(values.get(position).getStart());
        holder.personTextview.setText(values.get(position).getTitle());
        // The same drawable is used for every survey row.
        holder.image.setImageResource(R.drawable.katastima);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

}
