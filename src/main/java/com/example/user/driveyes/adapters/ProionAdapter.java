/*
 * Shows a list of Proion items as cards and, on a tap, opens FormProionFragment for the tapped
 * item. The constructor keeps the list together with the company name and two IDs.
 * onBindViewHolder fills each card's name, HTML-rendered extra text and image. The click listener
 * set up in each ViewHolder reads the item at the holder's current position and passes its fields,
 * plus the stored company values, to the form through a Bundle. The Context given to the
 * constructor must be a MainActivity, because the click handler casts it to reach the fragment
 * manager.
 */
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
import com.example.user.driveyes.fragments.FormProionFragment;
import com.example.user.driveyes.models.Proion;
import com.example.user.driveyes.utils.Utils;

import java.util.List;

public class ProionAdapter extends RecyclerView.Adapter<ProionAdapter.ViewHolder>{
    private final List<Proion> values;
    Context context;
    String motherCompanyID,branchID,company;
    Utils utils = new Utils();

    /**
     * A non-static inner class, so each holder's click listener can read the adapter's list,
     * context, company and IDs directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView brandTextview, moreTextview;
        public final ImageView image;

        public ViewHolder(View view) {
            super(view);
            brandTextview = view.findViewById(R.id.cardView_brand);
            moreTextview = view.findViewById(R.id.cardView_more);
            image = view.findViewById(R.id.cardView_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction fragmentTransaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FormProionFragment();
                    Bundle b = new Bundle();
                    b.putString("parent","companyList");
                    b.putString("company",company);
                    // The position is read when the card is tapped, not when it was bound, so a
                    // recycled holder opens the item it currently shows.
                    b.putString("brand",values.get(getAdapterPosition()).getName());
                    b.putString("more",values.get(getAdapterPosition()).getMore());
                    b.putString("imageUrl", values.get(getAdapterPosition()).getImageUrl());
                    b.putString("motherCompanyID", motherCompanyID);
                    b.putString("branchID", branchID);
                    fragment.setArguments(b);
                    fragmentTransaction.replace(R.id.content, fragment);
                    // Naming the back-stack entry lets the back button return from the form to
                    // this list.
                    fragmentTransaction.addToBackStack("proionList");
                    fragmentTransaction.commit();
                }
            });
        }
    }

    public ProionAdapter(List<Proion> items, String motherCompanyID, String company, String branchID, Context context) {
        this.company = company;
        this.branchID = branchID;
        this.motherCompanyID = motherCompanyID;
        values = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.primary_card, parent, false);
        Log.d("parent:","adapter");

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.brandTextview.setText(values.get(position).getName());
        // Html.fromHtml turns markup in the extra text into styled text, so tags show as
        // formatting rather than as raw characters.
        holder.moreTextview.setText(Html.fromHtml(values.get(position).getMore()));
        // A null or empty URL falls back to a fixed drawable; setting it also replaces any picture
        // left on a recycled holder by an earlier row.
        if (values.get(position).getImageUrl() == null || values.get(position).getImageUrl().isEmpty()) {
            holder.image.setImageResource(R.drawable.ic_image_blue_24dp);
        } else {
            utils.loadImageView(context, holder.image, values.get(position).getImageUrl());
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}
