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
import com.example.user.driveyes.fragments.FormGeneralFragment;
import com.example.user.driveyes.models.Employee;

import java.util.List;

/**
 * Binds employees to primary_card rows; every tap opens the same general form with fixed
 * arguments.
 */
public class EmployeesAdapter extends RecyclerView.Adapter<EmployeesAdapter.ViewHolder> {

  // Store a member variable for the list items
  private final List<Employee> values;

  // Store the context for easy access
  Context context;

  /**
   * Never assigned or read; onBindViewHolder uses its own position parameter instead.
   */
  Integer position;

  // Pass in the employee list into the constructor
  public EmployeesAdapter(List<Employee> values, Context context) {
    this.values = values;
    this.context = context;
  }


  // Usually involves inflating a layout from XML and returning the holder
  @Override
  public EmployeesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    // Inflate the custom layout
    View contactView = inflater.inflate(R.layout.primary_card, parent, false);
    // Return a new holder instance
    return new ViewHolder(contactView);
  }

  // Involves populating data into the item through holder
  @Override
  public void onBindViewHolder(EmployeesAdapter.ViewHolder viewHolder, int position) {
    viewHolder.nameTextview.setText(values.get(position).getName());
    viewHolder.dutyTextview.setText(values.get(position).getDuty());

    // The avatar is picked by row position, not by employee; position 0 and anything past 5 fall
    // through to the default image.
    if(position == 1)
      viewHolder.image.setImageResource(R.drawable.demo_woman1);
    else if(position == 2)
      viewHolder.image.setImageResource(R.drawable.demo_man1);
    else if(position == 3)
      viewHolder.image.setImageResource(R.drawable.demo_man2);
    else if(position == 4)
      viewHolder.image.setImageResource(R.drawable.demo_man3);
    else if(position == 5)
      viewHolder.image.setImageResource(R.drawable.demo_stephanie2);
    else{
      // Every position gets some image, so recycled rows always show the picture for their own
      // position.
      viewHolder.image.setImageResource(R.drawable.demo_man1);
    }
  }

  // Return the total count of items
  @Override
  public int getItemCount() {
    return values.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameTextview;
    public final TextView dutyTextview;
    public final ImageView image;

    // We also create a constructor that accepts the entire item row
    // and does the view lookups to find each subview
    public ViewHolder(View itemView) {
      // Stores the itemView in a public final member variable that can be used
      // to access the context from any ViewHolder instance.
      super(itemView);

      nameTextview = itemView.findViewById(R.id.cardView_brand);
      dutyTextview = itemView.findViewById(R.id.cardView_more);
      image = itemView.findViewById(R.id.cardView_image);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The context passed to the constructor must be a MainActivity, or this cast throws.
          FragmentTransaction transaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();

          // replace the Fragment that is placed inside a ViewGroup (using the id)
          Fragment fragment = new FormGeneralFragment();

          Bundle args = new Bundle( );
          // The title and company are constants, so the form opens the same way whichever row is
          // tapped.
          args.putString("title","Yπάλληλος");
          args.putString("company","Σκλαβενίτης");

          fragment.setArguments(args);

          transaction.replace(R.id.content,fragment);

          // only use addToBackStack if you want to be able to reverse this transaction by going back
          transaction.addToBackStack("employeesList");

          // Commit the transaction
          transaction.commit();
        }
      });
    }
  }
}
