package com.zenlano.Smoothfm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Binds each Records title into a row; clicks on a row are handled in AtmHolder, not here.
 */
public class AtmAdapter extends RecyclerView.Adapter<AtmHolder> {

    private ArrayList<Records> mAtms;
    private ArrayList<Records> mAtmsFull;
    AtmHolder.OnItemClickListener onItemClickListener;
    Context context;
    public AtmAdapter(ArrayList<Records> list) {
        mAtms = list;
        // mAtmsFull is a separate list holding the same elements as at construction; later changes
        // to the passed list show in mAtms only.
        mAtmsFull = new ArrayList<>(mAtms);
    }

    @NonNull
    @Override
    public AtmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recycler_layoutt, parent, false);
        return new AtmHolder(view,context,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull AtmHolder holder, int position) {
        // position indexes mAtms, so getItemCount must keep returning its size.
        Records atm = mAtms.get(position);
        holder.title.setText(atm.getTitle());
    }

    @Override
    public int getItemCount() {
        return mAtms.size();
    }
}
