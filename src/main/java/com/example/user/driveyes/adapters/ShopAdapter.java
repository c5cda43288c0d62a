/*
 * Lists Shop entries as cards showing address, tmima and distance, and on a tap opens ShopFragment
 * for that shop. When a card is tapped, the listener takes the shop's mother company ID and its
 * own ID, then scans the shared Utils.companies list for the company with that ID and adds its
 * about text, phone and email to the arguments. Those three keys are set only if Utils.companies
 * is already filled and holds a match; otherwise they are left out. The Context must be a
 * MainActivity, because the click handler casts it to reach the fragment manager.
 */
package com.example.user.driveyes.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.fragments.ShopFragment;
import com.example.user.driveyes.models.CompanyFull;
import com.example.user.driveyes.models.Shop;
import com.example.user.driveyes.utils.Utils;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {
    private final List<Shop> values;
    Context context;
    String companyName;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView addressTextview, tmimaTextview, distanceTextview;

        public ViewHolder(View view) {
            super(view);
            addressTextview = view.findViewById(R.id.cardView_brand);
            tmimaTextview = view.findViewById(R.id.cardView_tmima);
            distanceTextview = view.findViewById(R.id.cardView_more);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new ShopFragment();
                    Bundle b = new Bundle();
                    // Both "parent" and "title" take the address as currently displayed in the
                    // card, not a field read from the model.
                    b.putString("parent", String.valueOf(addressTextview.getText()));
                    b.putString("title", String.valueOf(addressTextview.getText()));
                    b.putString("companyName", companyName);
                    b.putString("motherCompanyID", values.get(getAdapterPosition()).getMotherCompanyID());
                    // The shop's own ID is passed on as the branch ID.
                    b.putString("branchID", values.get(getAdapterPosition()).getId());
                    // The company's details come from the companies that the company list loaded.
                    for (CompanyFull c : Utils.companies) {
                        // The loop does not stop at a match, so if several companies share the ID,
                        // the last one's details overwrite the earlier ones.
                        if (c.getId().equals(values.get(getAdapterPosition()).getMotherCompanyID())) {
                            b.putString("companyInfo", c.getAbout());
                            b.putString("companyPhone", c.getPhone());
                            b.putString("companyemail", c.getEmail());
                        }
                    }
                    fragment.setArguments(b);
                    fragmentTransaction.replace(R.id.content, fragment);
                    fragmentTransaction.addToBackStack("shopList");
                    fragmentTransaction.commit();
                }
            });
        }
    }

    public ShopAdapter(List<Shop> items, String companyName, Context context) {
        values = items;
        this.context = context;
        this.companyName = companyName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.secondary_card, parent, false);
        Log.d("parent:", "adapter");

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.addressTextview.setText(values.get(position).getAddress());
        // A null tmima is shown as an empty string, so a recycled holder does not keep the
        // previous row's text.
        if (values.get(position).getTmima() != null)
            holder.tmimaTextview.setText(values.get(position).getTmima());
        else
            holder.tmimaTextview.setText("");
        holder.distanceTextview.setText(values.get(position).getDistance());


    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}
