/*
 * Adapts a list of Profil entries for list widgets through ArrayAdapter, filling each row with the
 * entry's name, NIK and email. Every getView call inflates a new activity_profile view, wraps it
 * in the nested holder, binds the entry at that position and returns the inflated view. The
 * constructor casts its Context to Activity, so a non-Activity context throws ClassCastException.
 */
package com.selridor.joss.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selridor.joss.R;
import com.selridor.joss.model.Profil;

import java.util.List;

/**
 * ArrayAdapter over profile entries; getView builds each row through the ViewHolder-style methods
 * below.
 */
public class ProfilAdapter extends ArrayAdapter<Profil> {


    private List<Profil> data;
    private Activity activity;

    public ProfilAdapter(Context activity, List<Profil> data) {
        // The same list goes to ArrayAdapter, so ArrayAdapter's getCount and the data field refer
        // to one list.
        super(activity, R.layout.activity_profile, data);
        this.data = data;
        this.activity = (Activity) activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = onCreateViewHolder(parent, 0);
        onBindViewHolder(viewHolder, position);
        return viewHolder.itemView;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.activity_profile, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        // The position comes from ArrayAdapter, so it stays below the list size that getCount
        // reports.
        Profil item = data.get(i);

        viewHolder.txt_teks.setText(item.getNama());
        viewHolder.txt_nik.setText(item.getNik());
        viewHolder.txt_email.setText(item.getEmail());
    }


    /**
     * Not an ArrayAdapter override; ListView sizing uses getCount, and this returns 0 for a null
     * list.
     */
    public int getItemCount() {
        return (null != data ? data.size() : 0);
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold itemView and the looked-up TextViews for one
     * row.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_teks;
        private TextView txt_email;
        private TextView txt_nik;
        private View container;

        public ViewHolder(View view) {
            super(view);
            txt_teks = view.findViewById(R.id.lbl_nama);
            txt_email = view.findViewById(R.id.lbl_email);
            txt_nik = view.findViewById(R.id.lbl_nik);

        }
    }
}
