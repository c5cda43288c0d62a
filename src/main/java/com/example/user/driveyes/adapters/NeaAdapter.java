package com.example.user.driveyes.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
import com.example.user.driveyes.fragments.ItemViewFragment;
import com.example.user.driveyes.models.Neo;
import com.example.user.driveyes.utils.Utils;

import java.util.List;

/**
 * Binds Neo news items to primary_card rows; tapping one opens an ItemViewFragment with the name,
 * raw HTML text and image URL.
 */
public class NeaAdapter extends RecyclerView.Adapter<NeaAdapter.ViewHolder> {

  // Store a member variable for the news items
  private final List<Neo> values;

  // Store the context for easy access
  Context context;

  /**
   * One Utils instance is shared by all rows to load remote images.
   */
  Utils utils = new Utils();


  // Pass in the news list into the constructor
  public NeaAdapter(List<Neo> values, Context context) {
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
    View contactView = inflater.inflate(R.layout.primary_card, parent, false);
    // Return a new holder instance

    Log.d("parent:", "adapter");

    return new ViewHolder(contactView);
  }

  // Involves populating data into the item through holder
  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    viewHolder.brandTextview.setText(values.get(position).getName());
    // The text is stored as HTML and rendered into styled text; a null value here would fail
    // inside Html.fromHtml.
    viewHolder.moreTextview.setText(Html.fromHtml(values.get(position).getMore()));

    // A null or empty URL falls back to the placeholder, so a recycled row never keeps another
    // item's image.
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
          // The context must be a MainActivity, or this cast throws.
          FragmentTransaction transaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();

          // replace the Fragment that is placed inside a ViewGroup (using the id)
          Fragment fragment = new ItemViewFragment();

          Bundle args = new Bundle();
          // Uses the same "parent" value as the company list, so the target fragment cannot tell
          // the two apart by this key.
          args.putString("parent","companyList");
          args.putString("brand",values.get(getAdapterPosition()).getName());
          // The unrendered HTML is passed on, so the receiving fragment has to render it itself.
          args.putString("more",values.get(getAdapterPosition()).getMore());
          args.putString("image",values.get(getAdapterPosition()).getImageUrl());


          fragment.setArguments(args);


          transaction.replace(R.id.content,fragment);

          // only use addToBackStack if you want to be able to reverse this transaction by going back
          transaction.addToBackStack("neaList");


          // Commit the transaction
          transaction.commit();
        }
      });
    }


  }

}
