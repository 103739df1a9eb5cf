/*
 * Shows Notif entries in item_notif cards, each with its message and creation date. Binding a row
 * also calls updateNotif on the hosting activity with that entry's title, so the adapter must be
 * built with a NotifActivity; any other Activity makes onBindViewHolder throw ClassCastException.
 * The card click listener is empty, so tapping does nothing.
 */
package com.selridor.joss.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selridor.joss.NotifActivity;
import com.selridor.joss.R;
import com.selridor.joss.model.Notif;

import java.util.List;

public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.MyViewHolder>  {

    private Activity activity;
    private List<Notif> notifList;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, message, tanggal;
        private CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.message_notif);
            tanggal = view.findViewById(R.id.tanggal_notif);
            cardView= itemView.findViewById(R.id.cv_notif);
        }

    }


    /**
     * The list is kept by reference; rows reflect its current contents when they are bound.
     */
    public NotifAdapter(Activity activity,List<Notif> notifList ) {

        this.activity = activity;
        this.notifList = notifList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = activity.getLayoutInflater().inflate(R.layout.item_notif, parent, false);

        return new NotifAdapter.MyViewHolder(view);

    }
    @Override
    public void onBindViewHolder(NotifAdapter.MyViewHolder holder, int position) {
        Notif notif = notifList.get(position);
        holder.message.setText(notif.getMessage());
        holder.tanggal.setText(notif.getCreatedAt());

        // Casting here ties the adapter to NotifActivity; it is repeated on every bind.
        NotifActivity notifActivity = (NotifActivity) activity;

        // Runs each time a row binds, including rebinding while scrolling, so one entry can
        // trigger updateNotif more than once.
        notifActivity.updateNotif(notif.getTitle());


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no action on click
            }
        });

    }


    @Override
    public int getItemCount() {
        // notifList must be non-null, because size is called on it directly.
        return notifList.size();
    }

}
