/*
 * Lists Mohon records in item_perizinanku_proses cards showing the record id, its mohon id and
 * izin name on two lines, the status name, the note and the creation time. The add, change, remove
 * and clearData methods edit the caller's list and then send the matching RecyclerView
 * notification, so only the affected rows are redrawn. Tapping a card opens DetailMohonActivity
 * with the record id in the "id" extra and "isUpdate" set to true.
 */
package com.selridor.joss.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridor.joss.DetailMohonActivity;
import com.selridor.joss.R;
import com.selridor.joss.model.Mohon;

import java.util.List;
import java.util.Map;

public class PerizinanProsesAdapter extends RecyclerView.Adapter<PerizinanProsesAdapter.ViewHolder>  {


    private List<Mohon> data;
    private Activity activity;
    private String status;
    Map<Integer, Object> deletedItems;

    public PerizinanProsesAdapter(Activity activity, List<Mohon> data, String status) {

        this.data = data;
        this.activity = activity;
        this.status = status;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_perizinanku_proses, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }
    /**
     * position may range from 0 to the current size inclusive; outside that List.add throws
     * IndexOutOfBoundsException before any notification is sent.
     */
    public void add(int position, Mohon item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The item is passed as the change payload; since only the two-argument onBindViewHolder is
     * overridden, the row is simply rebound in full.
     */
    public void change(int position, Mohon item) {
        data.set(position, item);
        notifyItemChanged(position, item);
    }

    /**
     * notifyDataSetChanged is used because every row disappears at once.
     */
    public void clearData() {
        data.clear(); //clear the data
        notifyDataSetChanged(); //notify the adapter
    }


    /**
     * intValue forces List.remove(int), which removes by index; without it remove(Object) would
     * search for an equal Integer element and usually remove nothing while notifyItemRemoved still
     * fired.
     */
    public void remove(Integer position) {
        data.remove(position.intValue());
        notifyItemRemoved(position);
    }



    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        final Mohon item = data.get(i);

        // The int is converted first because setText(int) would treat the number as a string
        // resource id.
        viewHolder.id.setText(Integer.toString(item.getId()));
        // getIzinku and getStatus must be non-null or binding throws NullPointerException.
        viewHolder.txt_teks.setText(item.getMohon_id()+"\r\n"+item.getIzinku().getName());
        viewHolder.status.setText(item.getStatus().getName());
        viewHolder.keterangan.setText(item.getNote());
        viewHolder.waktu.setText(item.getCreatedAt());

        // item is final and captured, so the click uses the record bound to this row at bind time.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = item.getId();
                Intent detailIntent = new Intent(activity, DetailMohonActivity.class);
                detailIntent.putExtra("id",id);
                detailIntent.putExtra("isUpdate",true);
                activity.startActivity(detailIntent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != data ? data.size() : 0);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_teks;
        private TextView waktu;
        private ImageView img_menu;
        private TextView status;
        private TextView keterangan;
        private TextView klasifikasi;
        private TextView id;

        private View container;


        public ViewHolder(View view) {
            super(view);
            txt_teks        = view.findViewById(R.id.nama_perizinan);
            waktu           = view.findViewById(R.id.waktu_proses);
            status          = view.findViewById(R.id.status_proses);
            img_menu        = view.findViewById(R.id.image_perizinan_proses);
            keterangan      = view.findViewById(R.id.keterangan);
            klasifikasi     = view.findViewById(R.id.klasifikasi);
            id              = view.findViewById(R.id.lbl_id);
            container=view.findViewById(R.id.cv_proses);
        }

        /**
         * Hides the card only; the item stays in the list and the item count does not change.
         */
        public void hideView() {
            container.setVisibility(View.GONE);
        }
    }
}
