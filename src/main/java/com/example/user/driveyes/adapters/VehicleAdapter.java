/*
 * Shows vehicles as cards with the vehicle number, its extra text and a fixed image. A tap opens
 * FormGeneralFragment with a single fixed title argument. No data from the tapped vehicle is put
 * into the Bundle, so the same form opens whichever row is tapped. The Context must be a
 * MainActivity, because the click handler casts it to get the fragment manager.
 */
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
import com.example.user.driveyes.models.Vehicle;

import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ViewHolder> {
    private final List<Vehicle> values;
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameTextview;
        public final TextView dutyTextview;
        public final ImageView image;

        public ViewHolder(View view) {
            super(view);
            nameTextview = view.findViewById(R.id.cardView_brand);
            dutyTextview = view.findViewById(R.id.cardView_more);
            image = view.findViewById(R.id.cardView_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast fails unless the adapter was built with a MainActivity as its
                    // Context.
                    FragmentTransaction fragmentTransaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FormGeneralFragment();
                    Bundle b=new Bundle();
                    // The title is the only argument the form receives; it does not depend on the
                    // adapter position.
                    b.putString("title","Όχημα");
                    fragment.setArguments(b);
                    fragmentTransaction.replace(R.id.content, fragment);
                    // The named back-stack entry lets the back button return from the form to the
                    // vehicle list.
                    fragmentTransaction.addToBackStack("vehicleList");
                    fragmentTransaction.commit();
                }
            });
        }
    }

    public VehicleAdapter(List<Vehicle> items, Context context) {
        values = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.extra_card, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The view looked up as the "brand" text shows the vehicle's number.
        holder.nameTextview.setText(values.get(position).getNumber());
        holder.dutyTextview.setText(values.get(position).getMore());
        // Every row gets the same grey vehicle drawable, with no per-item image.
        holder.image.setImageResource(R.drawable.oxima_grey);

    }

    @Override
    public int getItemCount() {
        return values.size();
    }

}
