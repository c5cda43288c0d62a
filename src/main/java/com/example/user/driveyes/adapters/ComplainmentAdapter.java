package com.example.user.driveyes.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.fragments.ComplainmentFragment;
import com.example.user.driveyes.models.Complaint;

import java.util.List;

/**
 * Binds each Complaint to a third_date_card row; tapping opens a ComplainmentFragment with that
 * row's date, victim and body.
 */
public class ComplainmentAdapter extends RecyclerView.Adapter<ComplainmentAdapter.ViewHolder> {

  // Store a member variable for the complainments
  private final List<Complaint> values;

  // Store the context for easy access
  Context context;

  // Pass in the complainment list into the constructor
  public ComplainmentAdapter(List<Complaint> values, Context context) {
    // The list is held by reference; the caller must notify the adapter after changing it.
    this.values = values;
    this.context = context;
  }


  // Usually involves inflating a layout from XML and returning the holder
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    // Inflate the custom layout
    View contactView = inflater.inflate(R.layout.third_date_card, parent, false);
    // Return a new holder instance


    return new ViewHolder(contactView);
  }

  // Involves populating data into the item through holder
  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    viewHolder.dateTextview.setText(values.get(position).getDate());
    viewHolder.moreTextview.setText(values.get(position).getBody());
    viewHolder.personTextview.setText(values.get(position).getVictim());


    // The icon follows the complaint's category, as in ComplaintAdapter's rows.
    ComplaintAdapter.setTypeIcon(viewHolder.image, values.get(position).getType());

  }

  // Return the total count of items
  @Override
  public int getItemCount() {
    return values.size();
  }

  // Provide a direct reference to each of the views within a data item
  // Used to cache the views within the item layout for fast access
  public class ViewHolder extends RecyclerView.ViewHolder {
    // Your holder should contain a member variable
    // for any view that will be set as you render a row
    public final TextView dateTextview;
    public final TextView moreTextview;
    public final TextView personTextview;
    public final ImageView image;


    // We also create a constructor that accepts the entire item row
    // and does the view lookups to find each subview
    public ViewHolder(View itemView) {
      // Stores the itemView in a public final member variable that can be used
      // to access the context from any ViewHolder instance.
      super(itemView);
      dateTextview = itemView.findViewById(R.id.cardView_date_textView);
      moreTextview = itemView.findViewById(R.id.cardView_more);
      personTextview = itemView.findViewById(R.id.cardView_person);
      image = itemView.findViewById(R.id.cardView_image2);


      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The context passed to the constructor must be a MainActivity, or this cast throws.
          FragmentTransaction transaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();

          // replace the Fragment that is placed inside a ViewGroup (using the id)
          Fragment fragment = new ComplainmentFragment();

          Bundle args = new Bundle( );
          // The "parent" tag tells the opened fragment which screen it was reached from.
          args.putString("parent","menuMainBot");
          // Positions are read at click time; getAdapterPosition returns -1 during a pending
          // layout, and get(-1) would then throw.
          args.putString("date", values.get(getAdapterPosition()).getDate());
          args.putString("victim", values.get(getAdapterPosition()).getVictim());
          args.putString("body", values.get(getAdapterPosition()).getBody());


          fragment.setArguments(args);


          transaction.replace(R.id.content,fragment);

          // only use addToBackStack if you want to be able to reverse this transaction by going back
          transaction.addToBackStack("complainmentList");

          // Commit the transaction
          transaction.commit();
        }
      });
    }


  }

}
