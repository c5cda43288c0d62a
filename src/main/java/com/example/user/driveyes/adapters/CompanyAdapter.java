package com.example.user.driveyes.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.example.user.driveyes.fragments.ListFragment;
import com.example.user.driveyes.models.Company;
import com.example.user.driveyes.utils.Utils;

import java.util.List;

/**
 * Binds each Company to a primary_card row; tapping a row opens a ListFragment for that company
 * inside MainActivity's content container.
 */
public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {

  // Store a member variable for the companies
  private final List<Company> values;

  // Store the context for easy access
  Context context;

  Utils utils = new Utils();


  // Pass in the company list into the constructor
  public CompanyAdapter(List<Company> values, Context context) {
    // The list is held by reference, so changes made to it by the caller only show after the
    // adapter is notified.
    this.values = values;
    // Must be a MainActivity, because the click handler casts it to reach the support fragment
    // manager.
    this.context = context;
  }


  // Usually involves inflating a layout from XML and returning the holder
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    // Inflate the custom layout
    View contactView = inflater.inflate(R.layout.primary_card, parent, false);
    // Return a new holder instance

    Log.d("parent:", "adapter");

    return new ViewHolder(contactView);
  }

  // Involves populating data into the item through holder
  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    // Brand and type come straight from the model; a null value leaves the TextView empty.
    viewHolder.brandTextview.setText(values.get(position).getBrandName());
    viewHolder.moreTextview.setText(values.get(position).getCompanyType());

    Log.d("url", String.valueOf(values.get(position).getImageUrl()));

    // Rows are recycled, so the image must be set on every bind; a null or empty URL falls back to
    // the placeholder so a reused row never keeps an earlier company's picture.
    if (values.get(position).getImageUrl() == null || values.get(position).getImageUrl().isEmpty())
      viewHolder.image.setImageResource(R.drawable.ic_image_blue_24dp);

    else if (values.get(position).getImageUrl() != null && !values.get(position).getImageUrl().isEmpty())
      utils.loadImageView(context, viewHolder.image, values.get(position).getImageUrl());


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
    public final TextView brandTextview;
    public final TextView moreTextview;
    public final ImageView image;


    // We also create a constructor that accepts the entire item row
    // and does the view lookups to find each subview
    public ViewHolder(View itemView) {
      // Stores the itemView in a public final member variable that can be used
      // to access the context from any ViewHolder instance.
      super(itemView);
      brandTextview = itemView.findViewById(R.id.cardView_brand);
      moreTextview = itemView.findViewById(R.id.cardView_more);
      image = itemView.findViewById(R.id.cardView_image);


      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The cast throws ClassCastException if the adapter was built with any context other
          // than MainActivity.
          FragmentTransaction transaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();

          // replace the Fragment that is placed inside a ViewGroup (using the id)
          Fragment fragment = new ListFragment();

          Bundle args = new Bundle();
          args.putString("parent","companyList");
          // getAdapterPosition is read at click time, so the arguments match the row under the
          // finger even after items move; it returns NO_POSITION (-1) while a layout is pending,
          // and values.get(-1) would then throw.
          args.putString("brand",values.get(getAdapterPosition()).getBrandName());
          args.putString("more",values.get(getAdapterPosition()).getComment());
          args.putString("companyId",values.get(getAdapterPosition()).getCompanyId());

          fragment.setArguments(args);


          // Replacing R.id.content swaps the whole screen, and the back stack entry lets Back
          // return to the company list.
          transaction.replace(R.id.content,fragment);

          // only use addToBackStack if you want to be able to reverse this transaction by going back
          transaction.addToBackStack("companyList");


          // Commit the transaction
          transaction.commit();
        }
      });
    }


  }

}
