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

    private ArrayList<Records> mRecords;
    private ArrayList<Records> mRecordsFull;
    AtmHolder.OnItemClickListener onItemClickListener;
    Context context;
    public AtmAdapter(ArrayList<Records> list) {
        mRecords = list;
        // mRecordsFull is a separate list holding the same elements as at construction; later
        // changes to the passed list show in mRecords only.
        mRecordsFull = new ArrayList<>(mRecords);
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
        // position indexes mRecords, so getItemCount must keep returning its size.
        Records record = mRecords.get(position);
        holder.title.setText(record.getTitle());
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }
}
