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
import com.example.user.driveyes.models.Company;
import com.example.user.driveyes.models.Complaint;

import java.util.List;

/**
 * Binds complaints to third_date_card rows, with the company name taken from a second list that is
 * parallel to the complaint list.
 */
public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ViewHolder> {

  // Store a member variable for the complaints and their companies
  private final List<Complaint> values;
  /**
   * Must line up index by index with values and be at least as long, because both lists are read
   * with the same position.
   */
  private final List<Company> companies;

  // Store the context for easy access
  Context context;

  // Pass in the complaint and company lists into the constructor
  public ComplaintAdapter(List<Complaint> values, Context context, List<Company> companies) {
    this.values = values;
    this.context = context;
    this.companies = companies;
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
    // Turn "yyyy-MM-ddT..." into "dd.MM.yyyy"
    String unclenedDate;
    unclenedDate = values.get(position).getDate();
    // Expects an ISO-like value such as "2023-04-07T10:15:00"; the result is "2023-04-07". A date
    // without "T" makes indexOf return -1 and substring throw, and a null date throws as well.
    unclenedDate = unclenedDate.substring(0, unclenedDate.indexOf("T"));
    String dates[] = unclenedDate.split("-");
    // Reorders the parts to day.month.year, so "2023-04-07" becomes "07.04.2023". Fewer than three
    // dash-separated parts throws ArrayIndexOutOfBoundsException.
    unclenedDate = dates[2] + "." + dates[1] + "." + dates[0];

    viewHolder.dateTextview.setText(unclenedDate);

    // Reads the company at the same index, so a shorter companies list throws here.
    viewHolder.moreTextview.setText(companies.get(position).getBrandName());

    viewHolder.personTextview.setText(values.get(position).getVictim());

    setTypeIcon(viewHolder.image, values.get(position).getType());


  }

  // Maps the Greek category text to an icon by exact match. A null type or any other text gets
  // the placeholder, so recycled rows never keep a stale icon. ComplainmentAdapter's rows use it
  // too.
  static void setTypeIcon(ImageView image, String type) {
    if (type != null) {
      if (type.equals("Γενικό σχόλιο"))
        image.setImageResource(R.drawable.geniko_grey);

      else if (type.equals("Σχόλιο υπαλλήλου"))
        image.setImageResource(R.drawable.ypallilos_grey);

      else if (type.equals("Προϊόν"))
        image.setImageResource(R.drawable.proionta_grey);

      else if (type.equals("Όχημα"))
        image.setImageResource(R.drawable.oxhma);

      else image.setImageResource(R.drawable.ic_image_blue_24dp);
    } else
      image.setImageResource(R.drawable.ic_image_blue_24dp);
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
    /**
     * Looked up but never bound in onBindViewHolder; the company name is shown in moreTextview
     * instead.
     */
    public final TextView companyTextview;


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
      companyTextview = itemView.findViewById(R.id.cardView_more2);


      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The context must be a MainActivity, or this cast throws.
          FragmentTransaction transaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();

          // replace the Fragment that is placed inside a ViewGroup (using the id)
          Fragment fragment = new ComplainmentFragment();

          Bundle args = new Bundle( );
          args.putString("parent","menuMainBot");
          // The raw, unformatted date is passed on, not the dd.MM.yyyy text shown in the row.
          args.putString("date", values.get(getAdapterPosition()).getDate());
          args.putString("category", values.get(getAdapterPosition()).getType());
          args.putString("victim", values.get(getAdapterPosition()).getVictim());
          args.putString("body", values.get(getAdapterPosition()).getBody());
          args.putString("imageUrl", values.get(getAdapterPosition()).getImageUrl());
          // Uses the same parallel index as the bind, so the companies list must stay aligned with
          // values.
          args.putString("company", companies.get(getAdapterPosition()).getBrandName());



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
